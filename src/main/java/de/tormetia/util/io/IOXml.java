/*
 * Saves a project's database tables as a DbUnit flat XML dataset and loads such a file back into a
 * new project database. Both directions use the HSQLDB data type factory and map null cells to the
 * "[NULL]" marker and back. Names starting with "sftp:" go through the VFS manager and SFTP
 * options the constructor sets up; save also routes them through a local temp file. "file:" URIs
 * and plain paths are opened locally on save, while load reads "file:" through VFS as well. Save
 * holds two shared locks while reading the tables; load switches referential integrity off while
 * inserting the rows.
 */
package de.tormetia.util.io;

import de.tormetia.cache.Project;
import de.tormetia.main.Globals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.sql.Connection;
import java.util.Objects;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.Selectors;
import org.apache.commons.vfs2.impl.StandardFileSystemManager;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;
import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.DatabaseSequenceFilter;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.database.QueryDataSet;
import org.dbunit.dataset.FilteredDataSet;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ReplacementDataSet;
import org.dbunit.dataset.filter.ITableFilter;
import org.dbunit.dataset.xml.FlatXmlDataSet;
import org.dbunit.dataset.xml.FlatXmlDataSetBuilder;
import org.dbunit.ext.hsqldb.HsqldbDataTypeFactory;
import org.dbunit.operation.DatabaseOperation;

/**
 * IO-Xml implementation --> IIO.
 * 
 */
public class IOXml implements IIO {
    
    /** [NULL] */
    private static final String                   nullValue="[NULL]";
    
    /**
     * One VFS manager per instance; it serves both sftp: and file: paths (IOHsql's too).
     */
    final StandardFileSystemManager fsManager = new StandardFileSystemManager();
    /**
     * SFTP settings passed to every resolveFile call on a remote URI; plain temp-file paths are
     * resolved without them.
     */
    final FileSystemOptions fsOptions = new FileSystemOptions();

    /**
     * Constructor.
     */
    public IOXml() {
    	
    	// init fsManager
       try {
           // A failure here is only printed, so the constructor still returns an IOXml.
           fsManager.init();
       }
       catch (FileSystemException e) {
           e.printStackTrace();
    	}
       
       // sftp options
       try {
           SftpFileSystemConfigBuilder builder = SftpFileSystemConfigBuilder.getInstance();
           // With "yes", the host key must already be known, or the SFTP connection fails. With
           // userDirIsRoot false, the path in a URI counts from the server root, not the user's
           // home directory. Offering "zlib,none" asks for zlib compression and falls back to
           // none.
           builder.setStrictHostKeyChecking(fsOptions, "yes");
           builder.setUserDirIsRoot(fsOptions, false);
           builder.setCompression(fsOptions, "zlib,none");
       }
       catch (FileSystemException e) {
           e.printStackTrace();
    	}
    }
    
    @Override
    public boolean save(Project project, String fileName) throws Exception {
    	
    	int saveTry = 0;
    	boolean isSaved = false;
    	
    	// Each pass either sets isSaved to true or throws out of the method, so the body runs
    	// once.
    	while (isSaved == false && saveTry < 5) {
    		// Both locks are held while the tables are read and written. Any other code that takes
    		// both must take them in the same order, visualization first, to avoid deadlock. With no
    		// model shown, the project stands in for the visualization.
    		synchronized (Objects.requireNonNullElse(Globals.getInstance().getVisualization(), project)) {
    			synchronized (Globals.getInstance().getSqlFactory()) {
    			 
    				// Counted inside the locks, so only attempts that got both locks are counted.
    				saveTry++;
    				Connection jdbcConnection = project.getDb().getConn();
    				IDatabaseConnection connection = new DatabaseConnection(jdbcConnection);
    				DatabaseConfig dbConfig = connection.getConfig();
    				// Lets DbUnit map HSQLDB column types; load sets the same factory, so values
    				// read back with the same types.
    				dbConfig.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new HsqldbDataTypeFactory());

					// Every table is exported in full except view and graphics_to_view. Load
					// reorders tables by their foreign keys, so this order does not have to follow
					// dependencies.
					QueryDataSet partialDataSet = new QueryDataSet(connection);
					partialDataSet.addTable("attribute");
					partialDataSet.addTable("attribute_visibility");
					partialDataSet.addTable("edge_item");
					partialDataSet.addTable("label_item");
					partialDataSet.addTable("meta_attribute");
					partialDataSet.addTable("meta_attributes_to_graphic");
					partialDataSet.addTable("model");
					partialDataSet.addTable("mutant_connection");
					partialDataSet.addTable("mutant_object");
					partialDataSet.addTable("node_item");
					partialDataSet.addTable("project");
					partialDataSet.addTable("property");
					// Views with global = TRUE are left out, and only graphics_to_view rows joined
					// to a non-global view are kept, so the file links to no view it omits.
					partialDataSet.addTable("view", "SELECT * FROM view WHERE global = FALSE;");
					partialDataSet.addTable("graphics_to_view", "SELECT g2v.* FROM graphics_to_view g2v INNER JOIN view v ON (g2v.view = v.id)  WHERE v.global = FALSE;");
					IDataSet dataSet = partialDataSet;
				    ReplacementDataSet repDataSet = new ReplacementDataSet(dataSet);
					// Null cells are written as "[NULL]", and load maps the marker back to null,
					// so nulls survive a round trip. With strict replacement, only a whole null
					// value is replaced.
					repDataSet.addReplacementObject(null, nullValue);
					repDataSet.setStrictReplacement(true);
    				
					// The dataset is written to a local temp file first and then copied to the
					// remote URI. The finally block deletes the temp file even if the write or the
					// copy throws.
					if (fileName.startsWith("sftp:")) {
						File tempFile = File.createTempFile("kmdl", null);
						try {
							try (FileOutputStream os = new FileOutputStream(tempFile)) {
								FlatXmlDataSet.write(repDataSet, os);
							}
							FileObject fileObject = fsManager.resolveFile(fileName, fsOptions);
							fileObject.copyFrom(fsManager.resolveFile(tempFile.getAbsolutePath()), Selectors.SELECT_SELF);	
						}
						finally {
							tempFile.delete();
						}
					}
					else if (fileName.startsWith("file:")) {
	                    // escape spaces so the path parses as a file:/// uri
					    try (FileOutputStream os = new FileOutputStream(new File(new URI(fileName.replaceAll(" ", "%20"))))) {
							// For example, "file:/home/a b/m.xml" becomes
							// "file:/home/a%20b/m.xml". File(URI) decodes %20 back to a space.
							// Other characters that are not legal in a URI make the URI
							// constructor throw out of save.
							FlatXmlDataSet.write(repDataSet, os);
					    }
					}
					else {
						// Any other string is taken as a plain local path.
						try (FileOutputStream os = new FileOutputStream(fileName)) {
							FlatXmlDataSet.write(repDataSet, os);
						}
					}
				    
   				 	// Set only after the dataset was fully written without an exception.
   				 	isSaved = true;	
    			}
    		}
    	}
    	return isSaved;
    }
    
    @Override
    public Project load(String fileName, boolean isConstraintsProject) throws Exception {
        // Creates a new project for the path with an empty import path; its connection receives
        // the rows.
        Project project = new Project("", "", fileName, "", "", "", "", "", "", "", "", "", "", "", "", "", "", isConstraintsProject, "");
    
        Connection jdbcConnection = project.getDb().getConn();
        IDatabaseConnection connection = new DatabaseConnection(jdbcConnection);
        DatabaseConfig dbConfig = connection.getConfig();
        dbConfig.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new HsqldbDataTypeFactory());
        // Lets empty-string cell values in the file be inserted as they are.
        dbConfig.setProperty(DatabaseConfig.FEATURE_ALLOW_EMPTY_FIELDS, true);
        
        InputStream is;
        FileObject fileObject = null;
        // Both "sftp:" and "file:" names are streamed straight through VFS with the SFTP options,
        // without a temp file; anything else is read as a local path.
        if (fileName.startsWith("sftp:") || fileName.startsWith("file:")) {
            fileObject = fsManager.resolveFile(fileName, fsOptions);
            is = fileObject.getContent().getInputStream();
        }
        else {
            is = new FileInputStream(fileName);
        }
        
        FlatXmlDataSetBuilder flatXmlDataSetBuilder = new FlatXmlDataSetBuilder();
        IDataSet unfilteredDataSet;
        try {
            // The whole file is parsed here, so the stream can be closed as soon as this returns.
            unfilteredDataSet = flatXmlDataSetBuilder.build(is);
        }
        finally {
            // The nested finally closes the VFS file object even when closing the stream throws.
            try {
                is.close();
            }
            finally {
                if (fileObject != null) {
                    fileObject.close();
                }
            }
        }
        // Orders the tables by foreign key dependencies read from the connection, so parent rows
        // come before the rows that refer to them.
        ITableFilter filter = new DatabaseSequenceFilter(connection);
        IDataSet dataSet = new FilteredDataSet(filter, unfilteredDataSet);
        
        ReplacementDataSet repDataSet = new ReplacementDataSet(dataSet);
        // Reverses the mapping from save: each cell that is exactly "[NULL]" becomes null.
        repDataSet.addReplacementObject(nullValue, null);
        repDataSet.setStrictReplacement(true);

        // disable foreign key constraints
        project.getDb().disableReferentialIntegrity();

        // INSERT adds rows without clearing the tables first, so a row whose key is already
        // present makes it throw.
        DatabaseOperation.INSERT.execute(connection, repDataSet);

        // enable again foreign key constraints
        project.getDb().enableReferentialIntegrity();
        
        // The rows are now in the project's database; firing any event is left to the caller.
        return project;
    }
    
}
