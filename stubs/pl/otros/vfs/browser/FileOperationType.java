/*
 * Stand-in for pl.otros.vfs.browser.FileOperationType (OtrosVfsBrowser), a library no package
 * registry serves. This is a small replacement written from the program's callers, not the
 * library's code.
 */
package pl.otros.vfs.browser;

/**
 * What the user picks a file for: OPEN needs an existing file, SAVE also accepts a new name.
 */
public enum FileOperationType
{
    OPEN,
    SAVE
}
