package de.tormetia.util;

import java.io.Serializable;
import java.util.Base64;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Turns objects into bytes or Base64 text with Java serialization and back. Failures are thrown
 * as the unchecked SerializationException of commons-lang3.
 */
public class Serializer {

    /**
     * Base64 text of the serialized object. The text holds no "<" or ">", so the clipboard row
     * delimiters of CutCopyPasteControl never occur in it.
     */
    public static String toString(Serializable object) {
        return Base64.getEncoder().encodeToString(SerializationUtils.serialize(object));
    }

    public static Object fromString(String text) {
        return fromByteArray(Base64.getDecoder().decode(text));
    }

    /**
     * Takes an Object because callers pass a Shape; the object must be serializable at run time
     * (GeneralPath is).
     */
    public static byte[] toByteArray(Object object) {
        return SerializationUtils.serialize((Serializable) object);
    }

    public static Object fromByteArray(byte[] bytes) {
        return SerializationUtils.deserialize(bytes);
    }
}
