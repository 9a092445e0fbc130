/*
 * Model with a database id and a meta-model name.
 */
package de.tormetia.gui.data;

public interface IAbstractModel {

	public Integer getDbId();
	
	public void setDbId(Integer dbId);
	
	public String getMetaModel();

}
