/*
 * Contract for writing a Project to a named file and reading one back.
 */
package de.tormetia.util.io;

import de.tormetia.cache.Project;

public interface IIO {
    
    public boolean save(Project project, String fileName) throws Exception;
    
    public Project load(String fileName, boolean isConstraintsProject) throws Exception;
    
}
