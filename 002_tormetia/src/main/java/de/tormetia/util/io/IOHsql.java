package de.tormetia.util.io;

import de.tormetia.cache.Project;

import java.io.File;
import java.sql.SQLException;

/**
 * IO-Hsql implementation --> IIO.
 * 
 */
public class IOHsql implements IIO {
    
    /**
     * Constructor.
     */
    public IOHsql() {
    }
    
    @Override
    public boolean save(Project project, String fileName) {
        
        try {
            File projectFile = new File(fileName);
            File oldProjectFile = null;
            // An existing file is first renamed to "<name>~", so the old copy survives until the
            // new script has been written.
            if (projectFile.exists()) {
                oldProjectFile = new File(fileName + "~");
                projectFile.renameTo(oldProjectFile);
            }
            // save the db
            project.getDb().update("SCRIPT '" + fileName + "'");
            // The backup is deleted only after SCRIPT succeeds; on an SQLException it is left in
            // place.
            if (oldProjectFile != null) {
                oldProjectFile.delete();
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    @Override
    public Project load(String fileName, boolean isConstraintsProject) throws Exception {
        // Nothing is read here; the path is passed to the Project constructor in both the third
        // and the last position.
        Project project = new Project("", "", fileName, "", "", "", "", "", "", "", "", "", "", "", "", "", "", isConstraintsProject, fileName);
        return project;
    }
    
}
