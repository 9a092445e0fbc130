/*
 * Returns a new IOXml, with its own VFS manager, each time createIO is called.
 */
package de.tormetia.util.io;

/**
 * IO-Xml-factory --> IIOFactory.
 * 
 */
public class IOXmlFactory implements IIOFactory {
    
    /**
     * Constructor.
     */
    public IOXmlFactory() {
    }
    
    @Override
    public IIO createIO() {
        return new IOXml();
    }
}
