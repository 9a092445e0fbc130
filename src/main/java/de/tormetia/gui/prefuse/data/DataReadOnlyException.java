package de.tormetia.gui.prefuse.data;

/**
 * Exception signaling an attempt to modify read-only data.
 */
@SuppressWarnings("serial")
public class DataReadOnlyException extends RuntimeException
{
    /**
     * Creates a new DataReadOnlyException.
     */
    public DataReadOnlyException()
    {
        // Unchecked, as it extends RuntimeException, so write methods need not declare it and
        // callers need not catch it.
        super();
    }

    /**
     * Creates a new DataReadOnlyException.
     * @param message the exception message.
     * @param cause the cause of the exception.
     */
    public DataReadOnlyException( String message, Throwable cause )
    {
        // Message and cause are handed unchanged to RuntimeException.
        super( message, cause );
    }

    /**
     * Creates a new DataReadOnlyException.
     * @param message the exception message.
     */
    public DataReadOnlyException( String message )
    {
        super( message );
    }

    /**
     * Creates a new DataReadOnlyException.
     * @param cause the cause of the exception.
     */
    public DataReadOnlyException( Throwable cause )
    {
        super( cause );
    }
}
