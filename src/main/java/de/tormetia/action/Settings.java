package de.tormetia.action;

import de.tormetia.config.Constants;
import de.tormetia.config.Resources;
import de.tormetia.main.Main;
import de.tormetia.util.OSValidator;
import de.tormetia.util.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.InvalidPropertiesFormatException;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JFrame;

/**
 * The Class Settings.
 */
@SuppressWarnings({ "nls", "deprecation" })
public class Settings {

	/** The Settings file. */
	private static String settingsPath;

	/** The settings directory */
	private static String recentDir;

	/**
	 * The properties set that holds a maximum of projects (models)
	 * + other settings properties of K-Modeler PE
	 */
	private static Properties properties = new Properties();

	/**
	 * An array of strings which holds recently used project files.
	 * 
	 * It may only store 10 projects path:
	 * First in and last out.
	 */
	private static String[] projects = new String[10];

	/* Load the projects if class is touched for first time */
	static {
		// Runs once, when the class is first used, so the properties and the projects array are
		// filled before any getter returns them.
		load();
	}

	/**
	 *  Load the projects from the "settings.xml"
	 */
	@SuppressWarnings({ "unused" })
	public static void load() {
		// set the default settings path
		if (OSValidator.isWindows() || OSValidator.isMac()) {
			// On Windows and Mac the documents-based home is used, on Unix the Unix one; on any
			// other system the settings directory keeps its previous value.
			setSettingsDir(Constants.KMODELER_USER_HOME_DOC);
		} else if (OSValidator.isUnix()) {
			setSettingsDir(Constants.KMODELER_USER_HOME_UNIX);
		} 

		// The file name is appended directly, so the settings directory must end with a separator.
		settingsPath		= getSettingsDir() + "settings.xml";		
		File file			= new File(settingsPath);
		File recentFile		= new File(getSettingsDir() + "recent.xml");

		// An old recent.xml is copied only when no settings.xml exists yet, so an existing
		// settings.xml is never overwritten; recent.xml is then deleted either way.
		if (recentFile.exists() && !file.exists()) {
			try {
				FileUtils.copyFiles(recentFile.getAbsolutePath(), file.getAbsolutePath());
			} catch (IOException e) {
				System.err.println("Could not copy \"recent.xml\" to \"settings.xml\":\n" + e.getMessage());
			}
		}
		if (recentFile.exists()) {
			// remove the old recent.xml file
			recentFile.delete();
		}

		if (file.exists()){

			try {
				// Load failures are only printed; loading goes on with whatever properties were
				// read, possibly none.
				properties.loadFromXML(new FileInputStream(settingsPath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (InvalidPropertiesFormatException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The TreeMap orders by numeric index, so Project_2 comes before Project_10, which a
			// string sort would reverse.
			Map<Integer, String> sortedProjects = new TreeMap<Integer, String>();
			for (Map.Entry<Object, Object> prop : properties.entrySet()) {
				String key = prop.getKey().toString();
				String value = prop.getValue().toString();
				if (key.startsWith("Project_")) {
					// The text after "Project_" must parse as an integer, or Integer.valueOf
					// throws NumberFormatException out of load.
					int idx = Integer.valueOf(key.substring("Project_".length()));
					sortedProjects.put(idx, value);
				}
			}

			// j is the 1-based count of filled slots. Repeated paths are skipped and at most 10
			// are kept, e.g. Project_1=a, Project_2=a, Project_3=b gives {a, b}.
			int j = 1;
			HashSet<String> set = new HashSet<String>();
			for (String value : sortedProjects.values()) {
				if (!set.contains(value)) {
					set.add(value);
					projects[j - 1] = value;
					j++;
				}
				if (j > 10) {
					break;
				}
			}
		}
	}

	/**
	 *  Store the projects to the "settings.xml"
	 */
	public static void store() {
		store(false);
	}

	/**
	 * Store with possible fixing frame borders.
	 *
	 * It can happen, that the main frame is moved outside of borders and lost. 
	 * With <param>fix</param> = true, a reset to new frame properties is done.
	 * In normal cases this case shouldn't happen, so we use the faster store method.
	 *
	 * @param fix Try to fix frame position and size
	 */
	public static void store(boolean fix) {
		/* Store the recently used (max 10) projects */
		for (Object key : new HashSet<Object>(properties.keySet())) {
			if (key.toString().startsWith("Project_")) {
				properties.remove(key);
			}
		}
		int j = 1;
		// Only non-empty paths that still exist on disk are written, renumbered from Project_1
		// without gaps.
		for (int i = 0; i < projects.length; i++) {
			String value = projects[i];
			if (value != null  && !value.isEmpty() && new File(value).exists()) {
				properties.setProperty("Project_" + String.valueOf(j), value);
				j++;
			}
		}

		/* Store frame properties */
		JFrame frame = Main.getFrame();
		// The extended state is read before the fix resets it to NORMAL, so the user's state is
		// saved; size and position are read after the reset.
		properties.setProperty("Frame.State", String.valueOf(frame.getExtendedState()));
		if (fix) {
			frame.setExtendedState(JFrame.NORMAL);
		}
		properties.setProperty("Frame.Width", String.valueOf(frame.getSize().getWidth()));
		properties.setProperty("Frame.Height", String.valueOf(frame.getSize().getHeight()));
		properties.setProperty("Frame.X", String.valueOf(frame.getX()));
		properties.setProperty("Frame.Y", String.valueOf(frame.getY()));

		try {
			/* Ensure that the directory where we store the settings will exists */
			File kmodHome = new File(getSettingsDir());
			if (!kmodHome.exists()) {
				// try to create the directory
				kmodHome.mkdirs();
			}			
			// The directory is created first because FileOutputStream does not create parent
			// directories; any failure is only printed.
			FileOutputStream out = new FileOutputStream(settingsPath);
			try {
				properties.storeToXML(out, 
						"K-Modeler PE settings and recently used projects", "UTF-8");
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add the given project to the recent used
	 * projects.
	 * 
	 * Furthermore, the last folder is known.
	 *
	 * @param path the path
	 */
	public static void addRecentProject(String path) {
		String lastFolder = new File(path).getParent();
		setLastFolder(lastFolder);
		String prePrj = path;
		// Shifts entries one slot right from index 0 until the old copy of path is overwritten or
		// the end is reached. Adding b to {a, b, c} gives {b, a, c}; on a full list the tenth
		// entry drops off.
		for (int i = 0; i < projects.length; i++) {
			String tmpPrj = projects[i];
			// Shifting stops at the first empty slot, so later slots keep their contents.
			if (prePrj == null || prePrj.isEmpty()) {
				continue;
			}			
			projects[i] = prePrj;
			if (path.equals(tmpPrj)) {
				break;
			}
			prePrj = tmpPrj;
		}
		// Puts path first even when the loop wrote nothing, e.g. for an empty path.
		projects[0] = path;		
	}

	/**
	 * Gets the settings properties.
	 *
	 * @return the properties
	 */
	public static java.util.Properties get() {		
		return properties;
	}

	/**
	 * Gets the property for this key.
	 *
	 * @param key of the property to get 
	 * @return the value of this key. Empty string if 'key' not available.
	 */
	public static String get(String key) {		
		String value =  properties.getProperty(key);
		if (value == null) {
			value = "";
		}
		return value;
	}	

	/**
	 * Put a property for this key.
	 *
	 * Shortcut for properties.setProperty(key, value)
	 * 
	 * @param key the key
	 * @param value the value
	 */
	public static void set(String key, String value) {		
		properties.setProperty(key, value);
	}

	/**
	 * Gets the last folder where the project was saved or load for.
	 *
	 * @return The last path, otherwise the user.home folder for default.
	 */
	public static String getLastFolder() {	
		try {
			// new File(null) throws NullPointerException, which is how a missing LastFolder key
			// falls back to the user home.
			File lastFolder = new File(properties.getProperty("LastFolder"));
			if (lastFolder.exists() && lastFolder.isDirectory()) {
				return lastFolder.getPath();
			}
		} catch (NullPointerException e) {
			// null = not available; save it in the next startup 
			return Resources.USER_HOME;
		}
		return Resources.USER_HOME;
	}

	/**
	 * Sets the last folder where the project was saved or loaded.
	 *
	 * @param path the new folder that is used next time
	 */
	public static void setLastFolder(final String path) {
		File lastFolder = new File(path);
		// Only existing directories are remembered; otherwise the previous LastFolder stays.
		if (lastFolder.exists() && lastFolder.isDirectory()) {
			set("LastFolder", path);
		}		
	}

	/**
	 * Gets the projects.
	 *
	 * @return the projects
	 */
	public static String[] getProjects() {
		// Returns the live array, so changes made by callers are what store writes.
		return projects;
	}

	/**
	 * Sets the projects.
	 *
	 * @param projects the new projects
	 */
	public static void setProjects(String[] projects) {
		// The array is kept as given; load writes up to ten entries into it.
		Settings.projects = projects;
	}

	/**
	 * Gets the directory of the settings.xml file.
	 *
	 * @return the settings directory
	 */
	public static String getSettingsDir() {
		return recentDir;
	}

	/**
	 * Sets the directory of the settings.xml file.
	 * 
	 * @param recentDir the new settings directory
	 */
	public static void setSettingsDir(final String recentDir) {
		Settings.recentDir = recentDir;
	}

}
