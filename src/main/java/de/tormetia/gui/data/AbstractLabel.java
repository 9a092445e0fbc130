package de.tormetia.gui.data;

/**
 * Abstract class for all labels in TormeTia.
 */
public abstract class AbstractLabel implements IAbstractLabel {

	/** The unique (database) id of this label. */
	protected Integer 				dbId = 0;
	/** The VisualItem for the label as it is rendered in Prefuse. */
	protected Object				visItem = null;
	/** The reference item this label belongs to. */
	protected IAbstractLabeledItem		refItem = null;
	
	/**
	 * Constructor for the label class.
	 * @param ref A reference to the item for the new label. Label will not
	 * be linked to the item automatically, so ref is just for information
	 * retrieval here.
	 */
	public AbstractLabel(IAbstractLabeledItem ref) {
		// refItem is assigned before setVisItem because the constructor calls it before any
		// subclass field initialisers have run.
		refItem = ref;
		setVisItem();
	}
	
	/**
	 * Get the database id of this label.
	 * @return The database id of this label.
	 */
	public Integer getDbId() {
		// Stays 0 until setDbId is called.
		return dbId;
	}
	
	/**
	 * Set the database id of this label. Should only be used for label
	 * construction purposes.
	 * @param id The database id for this label.
	 */
	public void setDbId(Integer id) {
		// The boxed Integer allows null, which getDbId then returns as is.
		this.dbId = id;
	}
	
	/**
	 * Get the reference item for this label. Reference item can be any subclass
	 * of IAbstractLabeledItem.
	 * @return A subclass of IAbstractLabeledItem (this method is not bound to
	 * specific returntype).
	 */
	public IAbstractLabeledItem getRefItem() {
		return refItem;
	}
	
	/**
	 * Set the item an label belongs to. This does not necessarily imply that 
	 * the item now has the label, too. This just sets the internal reference
	 * variable. The signature of this method is not bound to a specific type
	 * since reference item can be a subclass of IAbstractLabeledItem.
	 * @param ref A reference to the item the label belongs to.
	 */
	public void setRefItem(IAbstractLabeledItem ref) {
		refItem = ref;
	}
	
}
