/*
 * Looks up message text by locale name and key in the shared MESSAGES map; overloads without a
 * locale read KModelerConfig.LOCALE on each call.
 */
package de.tormetia.i18n;

import de.tormetia.config.AbstractKModelerConfig;
import de.tormetia.config.KModelerConfig;
import de.tormetia.util.PropertiesUtils;

import java.text.MessageFormat;
import java.util.TreeSet;

/**
 * i18n Messages class singleton
 */
public class Messages extends PropertiesUtils {
	
	public static final Messages MESSAGES = new Messages();
	
	/**
	 * Must stay below MESSAGES, since static fields initialize in textual order.
	 */
	public static TreeSet<String> LOCALES = new TreeSet<String>(MESSAGES.getPropertiesMap().keySet());
	
	public static String get(String key) {
		return get(KModelerConfig.LOCALE.getValue(), key);
	}
	
	public static String[] getStringArray(String key) {
		return AbstractKModelerConfig.getStringArrayValue(MESSAGES.getPropertiesMap().get(KModelerConfig.LOCALE.getValue()), key);
	}
	
	/**
	 * A call with exactly two strings binds to get(fileName, key) instead, because Java prefers
	 * the non-varargs overload.
	 */
	public static String get(String key, Object... args) {
		return get(KModelerConfig.LOCALE.getValue(), key, args);
	}
	
	public static String get(String fileName, String key) {
		return MESSAGES.getProperty(fileName, key);
	}
	
	public static String get(String fileName, String key, Object... args) {
		return MessageFormat.format(MESSAGES.getProperty(fileName, key), args);
	}
	
	public static String de_DE(String key) {
		return get("de_DE", key);
	}
	
}
