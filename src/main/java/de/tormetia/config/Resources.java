/*
 * Finds kmodeler.properties on the classpath as DEFAULT and derives AUTH_FILE from its auth.path
 * setting.
 */
package de.tormetia.config;

import java.io.File;
import java.net.URL;
import java.util.logging.Logger;

public class Resources
{
	private final static Logger LOGGER = Logger.getLogger(Resources.class.getName());

	public final static String USER_DIR = System.getProperty("user.dir");
	public final static String USER_HOME = System.getProperty("user.home") + File.separator;
	public final static String PROPERTIES_NAME = "kmodeler.properties";
	
	public final static String MAC_APP_DIR = "/Applications/Modelangelo.app/Contents/app/"; 

	public static final Resource DEFAULT = new Resource()
	{
		@Override
		public URL getUrl()
		{
			return getClass().getClassLoader().getResource(PROPERTIES_NAME);
		}
	};
	
	public static final File AUTH_FILE;
	static
	{
		// DEFAULT is declared above this block, so it is already loaded here. Without an auth.path
		// entry, get returns null and the path becomes null/db.conf.
		AUTH_FILE = new File(Resources.DEFAULT.get("auth.path") + "/db.conf");
	}

	private Resources()
	{
	}
}
