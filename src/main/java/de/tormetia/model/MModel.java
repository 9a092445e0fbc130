/*
 * Holds one record of two integer ids, sixteen strings and a Timestamp in plain mutable fields,
 * with no checks on any value. A caller fills it either all at once through the full constructor
 * or field by field through the setters after the no-argument constructor, which leaves both ids
 * at 0 and every other field null. toString writes every field into one line in declaration order,
 * and equals compares the fields one at a time and returns false at the first mismatch. Before
 * equals is called on an instance, its viewId, name, localName, author, mail and url must be set
 * to non-null values.
 */
package de.tormetia.model;

import java.sql.Timestamp;
import java.util.Objects;

public class MModel {
    private int id;
    private int projectId;
    private String viewId;
    private String name;
    private String localName;
    private String author;
    private String mail;
    private String url;
    private String description;
    /**
     * Stored as free text rather than a boolean, so equals treats any difference in spelling or
     * case as a mismatch.
     */
    private String publicModel;
    private String state;
    private String version;
    private String location;
    private String area;
    private String attentionGroup;
    private String contentLanguage;
    /**
     * Like validUntil, kept as a string with no date parsing; equals compares the raw text, so two
     * spellings of the same day are not equal.
     */
    private String validFor;
    private String validUntil;
    /**
     * The only field of a non-string object type; equals compares it through Timestamp.equals,
     * which also takes the nanoseconds into account.
     */
    private Timestamp date;
    
    /**
     * Parameters follow the field declaration order, and each value is stored exactly as passed,
     * null included; passing null for any of viewId through url makes a later equals call on this
     * instance throw NullPointerException.
     */
    public MModel(int id, int projectId, String viewId, String name,
            String localName, String author, String mail, String url,
            String description, String publicModel, String state,
            String version, String location, String area,
            String attentionGroup, String contentLanguage, String validFor,
            String validUntil, Timestamp date) {
        this.id = id;
        this.projectId = projectId;
        this.viewId = viewId;
        this.name = name;
        this.localName = localName;
        this.author = author;
        this.mail = mail;
        this.url = url;
        this.description = description;
        this.publicModel = publicModel;
        this.state = state;
        this.version = version;
        this.location = location;
        this.area = area;
        this.attentionGroup = attentionGroup;
        this.contentLanguage = contentLanguage;
        this.validFor = validFor;
        this.validUntil = validUntil;
        this.date = date;
    }
    
    /**
     * Leaves id and projectId at 0 and every reference field null, so the setters must fill at
     * least viewId, name, localName, author, mail and url before equals is called on this
     * instance.
     */
    public MModel() {
        // do nothing
    }
    
    public int getId() {
        return this.id;
    }
    
    /**
     * Setters store the value as given with no range or null checks; a negative or zero id is
     * accepted.
     */
    public void setId(int id) {
        this.id = id;
    }
    
    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }
    
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }
    
    public String getViewId() {
        return viewId;
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublicModel() {
        return publicModel;
    }

    public void setPublicModel(String publicModel) {
        this.publicModel = publicModel;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAttentionGroup() {
        return attentionGroup;
    }

    public void setAttentionGroup(String attentionGroup) {
        this.attentionGroup = attentionGroup;
    }

    public String getContentLanguage() {
        return contentLanguage;
    }

    public void setContentLanguage(String contentLanguage) {
        this.contentLanguage = contentLanguage;
    }

    public String getValidFor() {
        return validFor;
    }

    public void setValidFor(String validFor) {
        this.validFor = validFor;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }
    
    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setDate(Timestamp date) {
        this.date = date;
    }

    public Timestamp getDate() {
        return date;
    }
    
    @Override
    public String toString(){
        // Joins each field as "Label = value" with " - " between entries, so a fresh instance from
        // the no-argument constructor starts "Id = 0 - ProjectId = 0 - ViewId = null - " because
        // string concatenation prints null references as the word null.
        StringBuilder sb = new StringBuilder();
        sb.append("Id = " + id).append(" - ");
        sb.append("ProjectId = " + projectId).append(" - ");
        sb.append("ViewId = " + viewId).append(" - ");
        sb.append("Name = " + name).append(" - ");
        sb.append("LocalName = " + localName).append(" - ");
        sb.append("Author = " + author).append(" - ");
        sb.append("Mail = " + mail).append(" - ");
        sb.append("Url = " + url).append(" - ");
        sb.append("Description = " + description).append(" - ");
        sb.append("PublicModel = " + publicModel).append(" - ");
        sb.append("State = " + state).append(" - ");
        sb.append("Version = " + version).append(" - ");
        sb.append("Location = " + location).append(" - ");
        sb.append("Area = " + area).append(" - ");
        sb.append("AttentionGroup = " + attentionGroup).append(" - ");
        sb.append("ContentLanguage = " + contentLanguage).append(" - ");
        sb.append("ValidFor = " + validFor).append(" - ");
        sb.append("ValidUntil = " + validUntil).append(" - ");
        // Date comes last and gets no trailing separator; a null date prints as "Date = null",
        // otherwise Timestamp.toString supplies the text.
        sb.append("Date = " + date);
        
        return sb.toString();
    }
    
    /**
     * Does not check the argument's type: any object that is not an MModel makes the cast throw
     * ClassCastException, and a null argument passes the cast but throws NullPointerException at
     * the first getter call.
     */
    public boolean equals(Object obj){
        MModel model= (MModel) obj;
        
        if(this.id != model.getId()){
            return false;
        }
        
        if(this.projectId != model.getProjectId()){
            return false;
        }
        
        // From here to url the comparison calls equals on this instance's own field, so a null
        // there throws NullPointerException, while a null on the other side only yields false.
        if(!this.viewId.equals(model.getViewId())){
            return false;
        }
        
        if(!this.name.equals(model.getName())){
            return false;            
        }
        
        if(!this.localName.equals(model.getLocalName())){
            return false;            
        }

        if(!this.author.equals(model.getAuthor())){
            return false;            
        }
        
        if(!this.mail.equals(model.getMail())){
            return false;            
        }
        
        if(!this.url.equals(model.getUrl())){
            return false;            
        }

        // From description onward Objects.equals is used, which treats two nulls as equal and one
        // null as a mismatch without throwing.
        if(!Objects.equals(this.description, model.getDescription())){
            return false;            
        }

        if(!Objects.equals(this.publicModel, model.getPublicModel())){
            return false;            
        }

        if(!Objects.equals(this.state, model.getState())){
            return false;            
        }
        
        if(!Objects.equals(this.version, model.getVersion())){
            return false;            
        }
        
        if(!Objects.equals(this.location, model.getLocation())){
            return false;            
        }

        if(!Objects.equals(this.area, model.getArea())){
            return false;            
        }
        
        if(!Objects.equals(this.attentionGroup, model.getAttentionGroup())){
            return false;            
        }

        if(!Objects.equals(this.contentLanguage, model.getContentLanguage())){
            return false;            
        }        
        
        if(!Objects.equals(this.validFor, model.getValidFor())){
            return false;            
        }

        if(!Objects.equals(this.validUntil, model.getValidUntil())){
            return false;            
        }

        if(!Objects.equals(this.date, model.getDate())){
            return false;            
        }

        // Reached only when every field matched, for example for two instances built with
        // identical constructor arguments.
        return true;
    }
}
