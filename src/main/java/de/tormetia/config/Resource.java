/*
 * Keeps a properties file in memory, read from the URL that a subclass returns from getUrl. Reads
 * go through get; each set writes the whole table back and then rereads it.
 */
package de.tormetia.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Resource
{
	private final static Logger LOGGER = Logger.getLogger(Resource.class.getName());
	
	private final URL url;
	private Properties properties = new Properties();
	
	public Resource()
	{
		// The constructor calls getUrl before the subclass's own fields are set, so an override
		// must not depend on instance state.
		this.url = getUrl();
		
		reload();
	}
	
	public synchronized void reload()
	{
		try
		{
			properties.clear();
			try (final InputStream inputStream = url.openStream())
			{
				properties.load(inputStream);
			}
		}
		catch (final IOException e)
		{
			LOGGER.log(Level.SEVERE, "Error loading kmodeler.properties", e);
		}
	}
	
	public synchronized void save()
	{
		try
		{
			try (final FileOutputStream fileOutputStream = new FileOutputStream(new File(url.toURI())))
			{
				properties.store(fileOutputStream, null);
			}
		}
		catch (final IOException | URISyntaxException | IllegalArgumentException e)
		{
			LOGGER.log(Level.SEVERE, "Error storing kmodeler.properties", e);
		}
		// The reread discards changes whose store failed. For example, a jar URL makes new
		// File(URI) throw IllegalArgumentException, which is only logged, and reload then restores
		// the values from the URL.
		reload();
	}
	
	public synchronized String get(final String key)
	{
		return properties.getProperty(key);
	}
	
	public void set(final String key, final String value)
	{
		properties.setProperty(key, value);
		save();
	}
	
	public abstract URL getUrl();
	
	public String getConfigurationFile()
	{
		return getUrl().getFile();
	}
}
