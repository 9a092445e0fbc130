package de.tormetia.util;

import de.tormetia.config.Constants;
import de.tormetia.config.Resources;

import java.io.File;
import java.util.ArrayList;

/**
 *
 * This class is a utility class that stores utility functions concerned with
 * the meta model of kModeler
 *
 */
public class MetaModelUtils {

    /**
     * Returns path Strings: the two classpath SQL scripts first, then the general template, then
     * each template subdirectory's template.sql.
     */
    public static Object[] getTemplateFiles() {
        ArrayList<String> files = new ArrayList<String>();
        // get db creation files
        files.add("de/tormetia/db/schema_hsql.sql");
        files.add("de/tormetia/db/view_model.sql");
        // get first general template file
        files.add((Resources.USER_DIR + "/" + Constants.TEMPLATE_PATH + "general/template.sql").replace("/", File.separator));
        // get template files in sub directories
        String dirname = (Resources.USER_DIR + File.separator + Constants.TEMPLATE_PATH).replace("/", File.separator);
        File tplRootDir = new File(dirname);
        if (tplRootDir.isDirectory()) {
            File tplDir, tplCfg;
            String[] tplDirs = tplRootDir.list();
            // Subdirectory order follows File.list, which guarantees no sorting.
            for (int i = 0; i < tplDirs.length; i++) {
                tplDir = new File(dirname + File.separator + tplDirs[i]);
                if (tplDir.isDirectory()) {
                    tplCfg = new File(tplDir.getPath() + File.separator + "template.sql");
                    // contains compares path text exactly, so the general template added above is
                    // skipped here only when both spellings match.
                    if (tplCfg.isFile() && !files.contains(tplCfg.getPath())) {
                        files.add(tplCfg.getPath());
                    }
                }
            }
        }
        return files.toArray();
    }
}
