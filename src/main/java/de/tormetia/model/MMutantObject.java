/*
 * Holds an integer id and two strings in a serializable object; equals compares all three, with
 * uniqueId allowed to be null on either side and defaultGraphicId required to be non-null on the
 * receiver.
 */
package de.tormetia.model;

import java.io.Serializable;
import java.util.Objects;

public class MMutantObject implements Serializable{
    /**
     * Fixed serialization version; it must stay unchanged for earlier serialized instances to
     * deserialize.
     */
    private static final long serialVersionUID = 272487680796062512L;
    private int id;
    private String uniqueId;
    private String defaultGraphicId;
    
    public MMutantObject(int id, String uniqueId, String defaultGraphicId) {
        this.id = id;
        this.uniqueId = uniqueId;
        this.setDefaultGraphicId(defaultGraphicId);
    }
    
    /**
     * Leaves id at 0 and both strings null, so setDefaultGraphicId must be called before equals is
     * used on this instance.
     */
    public MMutantObject() {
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
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Id = " + id).append(" - ");
        sb.append("UniqueId = " + uniqueId).append(" - ");
        sb.append("DefaultGraphicId = " + defaultGraphicId);
        
        return sb.toString();
    }
    
    @Override
    public boolean equals(Object obj){
        // Any argument that is not an MMutantObject throws ClassCastException here; null passes
        // the cast and fails at getId with NullPointerException.
        MMutantObject mutantObject = (MMutantObject)obj;
        
        if(this.id != mutantObject.getId()){
            return false;
        }
        
        if(!Objects.equals(this.uniqueId, mutantObject.getUniqueId())){
            return false;
        }
        
        if(!this.defaultGraphicId.equals(mutantObject.getDefaultGraphicId())){
            return false;
        }
        
        return true;
    }
}
