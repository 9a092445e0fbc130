package de.tormetia.util.io;

/**
 * IO-Factory.
 * 
 */
public class IOFactory {
    
    /**
     * Creates an IO-implementation factory.
     * 
     * @param ext
     * @return IIOFactory
     */
    public static IIOFactory createFactory(String ext) {
        // Matching ignores case, so "KMOD" also selects HSQL.
        if (ext.toLowerCase().equals("kmod")) {
            return new IOHsqlFactory();
        }
        else if (ext.toLowerCase().equals("xml")) {
            return new IOXmlFactory();
        }
        // Any extension other than "kmod" or "xml" also falls back to XML.
        return new IOXmlFactory();
    }
}
