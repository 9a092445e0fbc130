package de.tormetia.gui;

/**
 * The error severity: {@code ERROR}, {@code INFO} or {@code WARNING}.
 *
 */
public enum ESeverity {
    /**
     * A fatal error.
     */
    ERROR,

	/**
     * An informational message.
     */
    INFO,

    /**
     * A warning.
     */
    WARNING
}
