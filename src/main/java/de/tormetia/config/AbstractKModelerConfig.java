/*
 * Binds each constructed instance to a configuration key, and reads, writes and reloads that key's
 * value in a Resource. Construction adds the instance to a static list. Its position in that list
 * picks the public field of the runtime class whose name becomes its key. Instances built without
 * a URL share one default Resource, created by the first instance that needs it.
 */
package de.tormetia.config;

import java.io.File;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractKModelerConfig {
	protected final static Logger LOGGER = Logger.getLogger(KModelerConfig.class.getName());
	private final static String PATTERN_SPLIT_VALUES = "\\s*,\\s*";

	/**
	 * Construction order sets each instance's index, so the Nth instance built takes the name of
	 * the Nth entry in getFields().
	 */
	private final static ArrayList<AbstractKModelerConfig> values = new ArrayList<AbstractKModelerConfig>();
	// Shared by all instances, created lazily from the first default resource URL requested
	private static Resource DEFAULT_RESOURCE_CONFIG;
	
	private final Field[] FIELDS;
	private final int index;
	private Resource config;

	protected abstract URL getDefaultResourceUrl();

	public final String key;

	public AbstractKModelerConfig() {
		this((URL) null);
	}

	public AbstractKModelerConfig(File file) {
		this(toUrl(file));
	}

	public AbstractKModelerConfig(URL url) {
		FIELDS = this.getClass().getFields();
		values.add(this);
		this.index = values.size() - 1;
		this.config = (url == null ? getDefaultResource() : getResource(url));
		// Example: a field named MAX_SIZE gives the key "max.size".
		this.key = this.name().toLowerCase().replace('_', '.');
	}
	
	public String name() {
		return FIELDS[index].getName();
	}

	/**
	 * Returns null on a malformed URL, which makes the constructor fall back to the default
	 * resource.
	 */
	private static final URL toUrl(File file) {
		try {
			return file.toURI().toURL();
		} catch (MalformedURLException e) {
			LOGGER.log(Level.SEVERE, "Error by accessing file " + file, e);
		}

		return null;
	}

	private Resource getDefaultResource() {
		if (DEFAULT_RESOURCE_CONFIG == null) {
			DEFAULT_RESOURCE_CONFIG = getResource(this.getDefaultResourceUrl());
		}
		return DEFAULT_RESOURCE_CONFIG;
	}
	
	private static Resource getResource(URL url) {
		return new Resource() {
			@Override public URL getUrl() {
				return url;
			}
		};
	}

	public String getValue() {
		return this.config.get(this.key);
	}

	public boolean getBooleanValue() {
		// parseBoolean yields false for null or for any value other than "true" in any letter
		// case.
		return (boolean) Boolean.parseBoolean(this.config.get(this.key));
	}

	public String[] getStringArrayValue() {
		return getStringArrayValue(this.config, this.key);
	}

	public static String[] getStringArrayValue(Resource config, String key) {
		// Splitting " a , b,c" yields " a", "b" and "c": whitespace is removed only around commas.
		return config.get(key).split(PATTERN_SPLIT_VALUES);
	}

	public static String[] getStringArrayValue(Properties properties, String key) {
		return properties.getProperty(key).split(PATTERN_SPLIT_VALUES);
	}

	public boolean isEmpty() {
		final String value = this.getValue();
		return value == null || value.isEmpty();
	}

	public void setValue(String value) {
		this.config.set(this.key, value);
	}
	
	public void reload() {
		this.config.reload();
	}
}
