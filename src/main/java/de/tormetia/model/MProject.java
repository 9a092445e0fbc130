/*
 * Holds one record of an integer id, sixteen strings and a Timestamp in plain mutable fields, with
 * no validation of any value. It is filled either through the full constructor, whose parameters
 * follow the field order, or through setters after the no-argument constructor. toString writes
 * the fields into one line in a fixed order, and equals compares them field by field and returns
 * false at the first difference. Before equals runs on an instance, its metaModelId, name,
 * localName, author, mail and url must be non-null.
 */
package de.tormetia.model;

import java.sql.Timestamp;
import java.util.Objects;

public class MProject {
    private int id;
    /**
     * A string, unlike the integer id, so equals compares it by exact text and requires it to be
     * non-null on the receiver.
     */
    private String metaModelId;
    private String name;
    private String localName;
    /**
     * Free text rather than a boolean; equals counts any difference in spelling or case as a
     * mismatch and allows null on either side.
     */
    private String publicProject;
    private String state;
    private String version;
    private String location;
    private String area;
    private String attentionGroup;
    private String contentLanguage;
    private String author;
    private String mail;
    private String url;
    /**
     * validFor and validUntil are kept as unparsed text, so equals compares their characters, not
     * the dates they may describe.
     */
    private String validFor;
    private String validUntil;
    private String description;
    private Timestamp date;
    
    /**
     * Each argument is stored as passed with no checks; the parameter order matches the field
     * declarations, not the order toString and equals use, so swapping two neighbouring string
     * arguments is not caught at compile time.
     */
    public MProject(int id, String metaModelId, String name, String localName,
            String publicProject, String state, String version, String location,
            String area, String attentionGroup, String contentLanguage, String author,
            String mail, String url, String validFor, String validUntil,
            String description, Timestamp date) {
        this.id = id;
        this.metaModelId = metaModelId;
        this.name = name;
        this.localName = localName;
        this.publicProject = publicProject;
        this.state = state;
        this.version = version;
        this.location = location;
        this.area = area;
        this.attentionGroup = attentionGroup;
        this.contentLanguage = contentLanguage;
        this.author = author;
        this.mail = mail;
        this.url = url;
        this.validFor = validFor;
        this.validUntil = validUntil;
        this.description = description;
        this.date = date;
    }
    
    /**
     * Leaves id at 0 and every reference field null; equals on such an instance throws
     * NullPointerException at the metaModelId comparison until that and the next five compared
     * strings are set.
     */
    public MProject() {
        // do nothing
    }
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMetaModelId() {
        return metaModelId;
    }

    public void setMetaModelId(String metaModelId) {
        this.metaModelId = metaModelId;        
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublicProject() {
        return publicProject;
    }

    public void setPublicProject(String publicProject) {
        this.publicProject = publicProject;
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
    
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    
    }
    
    /**
     * Stores the Timestamp reference as given, so a caller that later mutates the same Timestamp
     * object also changes this project's date.
     */
    public void setDate(Timestamp date) {
        this.date = date;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }
    
    public Timestamp getDate() {
        return date;
    }
    
    @Override
    public String toString() {
        // Each entry is "Label = value" followed by " - ", so an instance from the no-argument
        // constructor begins "Id = 0 - MetaModelId = null - Name = null - ".
        StringBuilder sb = new StringBuilder();
        sb.append("Id = " + id).append(" - ");
        sb.append("MetaModelId = " + metaModelId).append(" - ");
        sb.append("Name = " + name).append(" - ");
        sb.append("LocalName = " + localName).append(" - ");
        sb.append("Author = " + author).append(" - ");
        sb.append("Mail = " + mail).append(" - ");
        sb.append("Url = " + url).append(" - ");
        sb.append("Description = " + description).append(" - ");
        sb.append("PublicProject = " + publicProject).append(" - ");
        sb.append("State = " + state).append(" - ");
        sb.append("Version = " + version).append(" - ");
        sb.append("Location = " + location).append(" - ");
        sb.append("Area = " + area).append(" - ");
        sb.append("AttentionGroup = " + attentionGroup).append(" - ");
        sb.append("ContentLanguage = " + contentLanguage).append(" - ");
        sb.append("ValidFor = " + validFor).append(" - ");
        sb.append("ValidUntil = " + validUntil).append(" - ");
        sb.append("Description = " + description).append(" - ");
        sb.append("Date = " + date);        
        
        return sb.toString();
    }

    public boolean equals(Object obj){
        // No type check: an argument that is not an MProject throws ClassCastException, and a null
        // argument passes the cast but throws NullPointerException at getId.
        MProject project = (MProject)obj;
        
        if(this.id != project.getId()){
            return false;
        }

        // metaModelId through url are compared by calling equals on this project's own field, so a
        // null on the receiver throws while a null on the argument only gives false.
        if(!this.metaModelId.equals(project.getMetaModelId())){
            return false;            
        }
        
        if(!this.name.equals(project.getName())){
            return false;
        }
        
        if(!this.localName.equals(project.getLocalName())){
            return false;
        }

        if(!this.author.equals(project.getAuthor())){
            return false;            
        }
        
        if(!this.mail.equals(project.getMail())){
            return false;            
        }
        
        if(!this.url.equals(project.getUrl())){
            return false;
        }
        
        // From description on, Objects.equals treats two nulls as equal, so two projects that both
        // lack these values still match.
        if(!Objects.equals(this.description, project.getDescription())){
            return false;
        }
        
        if(!Objects.equals(this.publicProject, project.getPublicProject())){
            return false;
        }
        
        if(!Objects.equals(this.state, project.getState())) {
            return false;
        }
        
        if(!Objects.equals(this.version, project.getVersion())) {
            return false;
        }
        
        if(!Objects.equals(this.location, project.getLocation())) {
            return false;
        }

        if(!Objects.equals(this.area, project.getArea())) {
            return false;
        }
        
        if(!Objects.equals(this.attentionGroup, project.getAttentionGroup())) {
            return false;
        }
        
        if(!Objects.equals(this.contentLanguage, project.getContentLanguage())) {
            return false;
        }
        
        if(!Objects.equals(this.validFor, project.getValidFor())) {
            return false;
        }
        
        if(!Objects.equals(this.validUntil, project.getValidUntil())) {
            return false;
        }

        // The date is compared with Timestamp.equals via Objects.equals, so values differing only
        // in nanoseconds are not equal.
        if(!Objects.equals(this.date, project.getDate())) {
            return false;
        }
        
        // Reached only when all eighteen fields matched.
        return true;
    }
}
