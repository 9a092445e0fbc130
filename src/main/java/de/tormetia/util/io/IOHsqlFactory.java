/*
 * Returns a new IOHsql each time createIO is called.
 */
package de.tormetia.util.io;

/**
 * IO-Hsql factory --> IIOFactory
 * 
 */
public class IOHsqlFactory implements IIOFactory {
    
    /**
     * Constructor.
     */
    public IOHsqlFactory() {
    }
    
    @Override
    public IIO createIO() {
        return new IOHsql();
    }
    
}
