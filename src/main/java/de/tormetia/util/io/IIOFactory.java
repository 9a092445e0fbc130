package de.tormetia.util.io;

/**
 * A factory interface for IO-implementations.
 * 
 */
public interface IIOFactory {
    
    /**
     * Creates the desired IO-implementation.
     * 
     * @return IIO
     */
    public IIO createIO();
}
