/*
 * Holds seven values, five integer ids and two strings, in mutable fields and can be serialized
 * through java.io.Serializable. Instances are filled by the full constructor or by setters after
 * the no-argument constructor; toString prints all fields in declaration order, and equals
 * compares them one by one, returning false at the first mismatch.
 */
package de.tormetia.model;

import java.io.Serializable;
import java.util.Objects;

public class MMutantConnection implements Serializable{
    
    /**
     * Fixed version number for Java serialization; changing it makes previously serialized
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -7745084697375525573L;
    private int id;
    private String uniqueId;
    private String defaultGraphicId;
    private int sourceId;
    private int targetId;
    private int sourceConnectionId;
    private int targetConnectionId;
    
    public MMutantConnection(int id, String uniqueId, String defaultGraphicId, int sourceId, int targetId,
            int sourceConnectionId, int targetConnectionId) {
        this.id = id;
        this.uniqueId = uniqueId;
        // Goes through the setter instead of assigning directly, which has the same effect here
        // because the setter only stores the value.
        this.setDefaultGraphicId(defaultGraphicId);
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.sourceConnectionId = sourceConnectionId;
        this.targetConnectionId = targetConnectionId;
    }
    
    /**
     * Leaves all ids at 0 and both strings null; defaultGraphicId must be set before equals is
     * called on this instance, or that call throws NullPointerException.
     */
    public MMutantConnection() {
        // do nothing
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
        
    public void setDefaultGraphicId(String defaultGraphicId) {
        this.defaultGraphicId = defaultGraphicId;
    }
    
    public String getDefaultGraphicId() {
        return defaultGraphicId;
    }
    
    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
    
    public int getSourceId() {
        return sourceId;
    }
    
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }
    
    public int getTargetId() {
        return targetId;
    }
    
    public int getSourceConnectionId() {
        return sourceConnectionId;
    }
    
    public void setSourceConnectionId(int sourceConnectionId) {
        this.sourceConnectionId = sourceConnectionId;
    }
    
    public int getTargetConnectionId() {
        return targetConnectionId;
    }
    
    public void setTargetConnectionId(int targetConnectionId) {
        this.targetConnectionId = targetConnectionId;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Id = " + id).append(" - ");
        sb.append("UniqueId = " + uniqueId).append(" - ");
        sb.append("DefaultGraphicId = " + defaultGraphicId).append(" - ");
        sb.append("SourceId = " + sourceId).append(" - ");
        sb.append("TargetId = " + targetId).append(" - ");
        sb.append("SourceConnectionId = " + sourceConnectionId).append(" - ");
        sb.append("TargetConnectionId = " + targetConnectionId);
        
        return sb.toString();
    }
    
    @Override
    public boolean equals(Object obj) {
        // Casts without a type check, so an argument that is not an MMutantConnection throws
        // ClassCastException and null throws NullPointerException at the first getter.
        MMutantConnection mutantConnection = (MMutantConnection)obj;
        
        if(this.id != mutantConnection.getId()) {
            return false;
        }
        
        if(!Objects.equals(this.uniqueId, mutantConnection.getUniqueId())) {
            return false;
        }
        
        // Unlike uniqueId above, which is null-tolerant through Objects.equals, this comparison
        // calls equals on the receiver's own defaultGraphicId and so needs it non-null.
        if(!this.defaultGraphicId.equals(mutantConnection.getDefaultGraphicId())) {
            return false;
        }
        
        // The remaining four ids are primitives compared with !=, so a default 0 on both sides
        // counts as a match.
        if(this.sourceId != mutantConnection.getSourceId()){
            return false;
        }
        
        if(this.targetId != mutantConnection.getTargetId()) {
            return false;
        }
        
        if(this.sourceConnectionId != mutantConnection.getSourceConnectionId()){
            return false;
        }
        
        if(this.targetConnectionId != mutantConnection.getTargetConnectionId()){
            return false;
        }
        
        return true;
    }
}
