package de.tormetia.util.io;

import de.tormetia.cache.Project;

import java.io.File;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.vfs2.Selectors;

/**
 * IO-Hsql implementation --> IIO.
 * 
 */
public class IOHsql implements IIO {
    
    /** Its VFS manager copies sftp: files through a local temp file, as IOXml does. */
    private final IOXml ioXml = new IOXml();
    
    /**
     * Constructor.
     */
    public IOHsql() {
    }
    
    @Override
    public boolean save(Project project, String fileName) throws Exception {
        
        // SCRIPT writes local files only: an sftp: file is scripted to a local temp file first,
        // which VFS then copies to the remote URI.
        if (fileName.startsWith("sftp:")) {
            File tempFile = File.createTempFile("kmdl", null);
            try {
                boolean isSaved = save(project, tempFile.getAbsolutePath());
                if (isSaved) {
                    ioXml.fsManager.resolveFile(fileName, ioXml.fsOptions).copyFrom(ioXml.fsManager.resolveFile(tempFile.getAbsolutePath()), Selectors.SELECT_SELF);
                }
                return isSaved;
            } finally {
                tempFile.delete();
            }
        }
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
            try (Statement st = project.getDb().getConn().createStatement()) {
                st.execute("SCRIPT '" + fileName + "'");
            }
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
        // The Project constructor reads the script from its last argument: the file itself, or for
        // an sftp: file a local temp copy.
        String importPath = fileName;
        if (fileName.startsWith("sftp:")) {
            importPath = File.createTempFile("kmdl", null).getAbsolutePath();
            ioXml.fsManager.resolveFile(importPath).copyFrom(ioXml.fsManager.resolveFile(fileName, ioXml.fsOptions), Selectors.SELECT_SELF);
        }
        Project project = new Project("", "", fileName, "", "", "", "", "", "", "", "", "", "", "", "", "", "", isConstraintsProject, importPath);
        return project;
    }
    
}
