package de.tormetia.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads every *.properties file found on the class path in the package folder of the subclass
 * (de/tormetia/i18n/ for Messages), from class directories and from jars. Each file is read as
 * UTF-8 and kept under its base name, so de_DE.properties is found under "de_DE".
 */
public abstract class PropertiesUtils {

    private final static Logger LOGGER = Logger.getLogger(PropertiesUtils.class.getName());
    private final static String EXTENSION = ".properties";

    private final Map<String, Properties> propertiesMap = new HashMap<String, Properties>();

    protected PropertiesUtils() {
        final String folder = getClass().getPackage().getName().replace('.', '/') + "/";
        try {
            final Enumeration<URL> urls = getClass().getClassLoader().getResources(folder);
            while (urls.hasMoreElements()) {
                final URL url = urls.nextElement();
                if ("jar".equals(url.getProtocol())) {
                    loadFromJar((JarURLConnection) url.openConnection(), folder);
                } else if ("file".equals(url.getProtocol())) {
                    loadFromDirectory(new File(url.toURI()));
                }
            }
        } catch (final IOException | URISyntaxException e) {
            LOGGER.log(Level.SEVERE, "Error loading the properties files of " + folder, e);
        }
    }

    private void loadFromDirectory(final File directory) throws IOException {
        final File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (final File file : files) {
            if (file.isFile() && file.getName().endsWith(EXTENSION)) {
                load(file.getName(), file.toURI().toURL().openStream());
            }
        }
    }

    private void loadFromJar(final JarURLConnection connection, final String folder) throws IOException {
        connection.setUseCaches(false);
        try (JarFile jarFile = connection.getJarFile()) {
            final Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                final JarEntry entry = entries.nextElement();
                final String name = entry.getName();
                // only the files directly in the folder, not in sub folders
                if (name.startsWith(folder) && name.endsWith(EXTENSION) && name.indexOf('/', folder.length()) < 0) {
                    load(name.substring(folder.length()), jarFile.getInputStream(entry));
                }
            }
        }
    }

    private void load(final String fileName, final InputStream inputStream) throws IOException {
        final Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        propertiesMap.put(fileName.substring(0, fileName.length() - EXTENSION.length()), properties);
    }

    /**
     * @return the loaded files by base name (e.g. "de_DE")
     */
    public Map<String, Properties> getPropertiesMap() {
        return propertiesMap;
    }

    /**
     * @return the value of key in the file with the given base name, or the key itself when the
     *         file or the key is missing, so a missing text shows up as its key
     */
    public String getProperty(final String fileName, final String key) {
        final Properties properties = propertiesMap.get(fileName);
        final String value = properties == null ? null : properties.getProperty(key);
        return value == null ? key : value;
    }
}
