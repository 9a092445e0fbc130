/*
 * Declares the program's settings as a fixed set of shared config objects and points the
 * superclass at the bundled default properties file. Each constant is built during class
 * initialization through the no-argument constructor, with no key or value passed, so the shown
 * code tells the constants apart only by object identity. The File constructor instead passes a
 * given file to the superclass. getDefaultResourceUrl supplies the same classpath resource that
 * Resources.DEFAULT reads.
 */
package de.tormetia.config;

import java.io.File;
import java.net.URL;

public class KModelerConfig extends AbstractKModelerConfig
{
	/**
	 * Forty constants are created here, one after another in textual order, the first time
	 * KModelerConfig is touched. Whatever work the superclass no-argument constructor does runs
	 * once per constant.
	 */
	public final static KModelerConfig LOCALE = new KModelerConfig();
	
	public final static KModelerConfig APP_NAME = new KModelerConfig();
	public final static KModelerConfig VERSION = new KModelerConfig();
	public final static KModelerConfig VERSION_NAME = new KModelerConfig();
	public final static KModelerConfig JAVA_REQUIRED_VERSION = new KModelerConfig();
	
	public final static KModelerConfig SERVER_ADDRESS = new KModelerConfig();
	public final static KModelerConfig SERVER_MODELS_PATH = new KModelerConfig();
	public final static KModelerConfig SERVER_USERNAME = new KModelerConfig();
	public final static KModelerConfig SERVER_PASSWORD = new KModelerConfig();
	
	public final static KModelerConfig DB_HOST = new KModelerConfig();
	public final static KModelerConfig DB_NAME = new KModelerConfig();
	public final static KModelerConfig DB_USER = new KModelerConfig();
	public final static KModelerConfig DB_PASSWORD = new KModelerConfig();	
	
	public final static KModelerConfig HSQLDB_TYPE = new KModelerConfig();
	public final static KModelerConfig HSQLDB_FILE_PATH = new KModelerConfig();
	
	public final static KModelerConfig LINKEDIN_EMAIL = new KModelerConfig();	
	public final static KModelerConfig LINKEDIN_PASSWORD = new KModelerConfig();	
	public final static KModelerConfig LINKEDIN_API_KEY = new KModelerConfig();	
	public final static KModelerConfig LINKEDIN_SECRET_KEY = new KModelerConfig();	
	public final static KModelerConfig LINKEDIN_OAUTH_USER_TOKEN = new KModelerConfig();
	public final static KModelerConfig LINKEDIN_OAUTH_USER_SECRET = new KModelerConfig();	
	public final static KModelerConfig LINKEDIN_REDIRECT_URL = new KModelerConfig();
	
	
	public final static KModelerConfig EXPORT_LABEL_MAX_LENGTH = new KModelerConfig();
	
	public final static KModelerConfig ANALYSIS_QUERY_TYPE = new KModelerConfig();
	public final static KModelerConfig ANALYSIS_SETUP = new KModelerConfig();
	public final static KModelerConfig ANALYSIS_LOAD = new KModelerConfig();
	public final static KModelerConfig ANALYSIS_FLUSH = new KModelerConfig();
	public final static KModelerConfig ANALYSIS_SHOW = new KModelerConfig();
	public final static KModelerConfig ANALYSIS_TABLE_HEADER = new KModelerConfig();
	public final static KModelerConfig ANALYSIS_TABLE_COLUMN = new KModelerConfig();
	public final static KModelerConfig ANALYSIS_SUM = new KModelerConfig();
	public final static KModelerConfig ANALYSIS_FOCUS_NODES = new KModelerConfig();
	public final static KModelerConfig ANALYSIS_FOCUS_EDGES = new KModelerConfig();
	public final static KModelerConfig ANALYSIS_DIA_X_LABEL = new KModelerConfig();
	public final static KModelerConfig ANALYSIS_DIA_Y_LABEL = new KModelerConfig();
	public final static KModelerConfig ANALYSIS_DIA_TITLE = new KModelerConfig();
	
	public final static KModelerConfig WHEEL_ZOOM_ACTIVATED = new KModelerConfig();
	public final static KModelerConfig MODEL_INCLUDE_COMMENTS = new KModelerConfig();
	public final static KModelerConfig ROLE_METAMODELER_PASSWORD = new KModelerConfig();
	public final static KModelerConfig PROJECT_STATES = new KModelerConfig();
	
	public KModelerConfig()
	{
		super();
	}
	
	/**
	 * Passes the given file to the superclass unchanged.
	 */
	public KModelerConfig(final File file)
	{
		super(file);
	}

	/**
	 * Delegates to Resources.DEFAULT.getUrl(), which looks up kmodeler.properties through the
	 * class loader on each call and yields null if the file is not on the classpath. The first
	 * call also initializes Resources, which loads that file and builds AUTH_FILE.
	 */
	@Override
	protected URL getDefaultResourceUrl()
	{
		return Resources.DEFAULT.getUrl();
	}
	
}
