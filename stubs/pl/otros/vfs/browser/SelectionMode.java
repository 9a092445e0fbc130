/*
 * Stand-in for pl.otros.vfs.browser.SelectionMode (OtrosVfsBrowser), a library no package
 * registry serves. This is a small replacement written from the program's callers, not the
 * library's code.
 */
package pl.otros.vfs.browser;

/**
 * What the dialog may return: FILES_ONLY enters a chosen folder instead of returning it,
 * DIRS_AND_FILES returns folders as well.
 */
public enum SelectionMode
{
    FILES_ONLY,
    DIRS_AND_FILES
}
