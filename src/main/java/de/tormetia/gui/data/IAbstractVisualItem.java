/*
 * Contract shared by visual graph items: identity (database and mutant ids), binding to a
 * ModelView and GUI object, shape and styling, label, state flags, persistence, attributes and
 * connected edges. AbstractNode implements it and shows the call order: a load method binds the
 * item to the GUI first, and the edge lists are built from the ids that edges() returns.
 */
package de.tormetia.gui.data;

import de.tormetia.core.Attribute;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.model.MAttribute;

import java.awt.BasicStroke;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface IAbstractVisualItem {

	public ModelView getModel();
	
	public void setModel(ModelView model);
	
	public int getDbId();

	public void setDbId(int dbId);
	
	public int getMutantId();
	
	public void setMutantId(int mutantId);
	
	public boolean isInGui();
	
	/**
	 * Binds the item to an already existing GUI object in the given view.
	 */
	public void loadGuiItemByTuple(ModelView model, Object node);
	
	/**
	 * Binds the item by looking up its GUI object from the database id; isInGui tells whether that
	 * succeeded.
	 */
	public void loadGuiItemById(ModelView model, int id);
	
	public void hideDecorators();
	
	public Object getVisItem();
	
	public void setVisItem();
	
	public AbstractLabel getLabel();
	
	public void setLabel(AbstractLabel label);
	
	public String getShape();
	
	public void setShape(String shape);
	
	public void adjustShapeProperties();
	
	public Double getSize();

	public void setSize(Double value);

	public Double getX();

	public void setX(Double value);

	public Double getY();

	public void setY(Double value);
	
	public int getZ();

	public void setZ(int value);
	
	public String getText();

	public void setText(String value);
	
	public int getFillColor();

	public void setFillColor(int value);
	
	public BasicStroke getStroke();

	public void setStroke(BasicStroke value);
	
	public int getStrokeColor();

	public void setStrokeColor(int value);

    public boolean isLabeled();
    
    public void setLabeled(boolean value);
	
	public boolean isVisible();

	public void setVisible(boolean value);

	public String getDataGroup();

	public void setDataGroup(String dataGroup);
	
	public void repaint();
	
	public Rectangle2D getBounds();
	
	public Object getItemByAttribute(String attrName, String attrValue);
	
	public boolean isHighlighted();

	public void setHighlighted(boolean value);
	
	public void setSelected(boolean value);
	
	public void setHover(boolean value);
	
	public boolean save();
	
	public boolean delete();
	
	public boolean update();
	
	/**
	 * Yields the ids of attached edges; AbstractNode resolves each id through ModelView.getEdge
	 * and drops ids that resolve to nothing.
	 */
	public Iterator<Integer> edges();
	
	public void setModelReferenceEnabled(boolean value);
	
	public boolean isModelReferenceEnabled();
	
	public boolean checkModelReference();
	
	/**
	 * Saves the attribute's definition and its value, and returns the stored attribute.
	 */
	public MAttribute setAttribute(String attrName, String attrType, Attribute.EScope attrScope, String value);
	
	public Map<Integer, Attribute> getAttributes();
	
	public void deleteAttribute(int id);
	
	public void deleteAttribute(String name);
	
	public Attribute getAttribute(int id);
	
	public Attribute getAttribute(String name);

	/**
	 * AbstractNode keeps only edges present in the GUI here, while its in- and out-edge lists skip
	 * that check.
	 */
	public List<AbstractEdge> getEdges();
	
	public List<AbstractEdge> getInEdges();
		
	public List<AbstractEdge> getOutEdges();
	
}
