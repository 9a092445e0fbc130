/*
 * Shows and edits the visual properties of the current model selection as rows of a Swing table.
 * update() sorts the selection into a type code, and loadProperties() merges the items' values
 * into the ordered propMap and propOptMap before handing them to the table model along with the
 * shared row renderer and editor. updateProperty() writes an edited value to every selected item:
 * it records an undo edit, changes the item, syncs sibling items and repaints. Label edits fire
 * ITEM_LABEL_EDITED, which this table also listens for so that it can refresh the item and reload
 * its rows. The type code and item id held in fields link loading and writing.
 */
package de.tormetia.cache;

import de.tormetia.core.Attribute;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.core.eventhandling.IListener;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.util.FontLib;
import prefuse.visual.VisualItem;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.gui.util.table.PropertyTableModel;
import de.tormetia.gui.util.table.editor.RowEditor;
import de.tormetia.gui.util.table.renderer.RowRenderer;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.undoredo.KMUndoManager;
import de.tormetia.undoredo.UndoableItemMultiMoveEdit;
import de.tormetia.undoredo.UndoableItemPropertyModifyEdit;
import de.tormetia.undoredo.UndoableNodeResizeEdit;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JTable;

public class PropertyTable extends JTable implements IListener{

	private static final long serialVersionUID = 684644065778416528L;
	/**
	 * Singleton that supplies the current model and the undo manager used below.
	 */
	private static final Globals GLOBALS = Globals.getInstance();

	/**
	 * Database id of the item most recently written by updateProperty; it stays 0 until the first
	 * write.
	 */
	private int itemId;
	/**
	 * Holds the selection code set by loadProperties ("n", "ns", "e", "es" or "nses"), but
	 * updateProperty overwrites it with "n" or "e" for each item it writes.
	 */
	private String itemType;
	private RowRenderer rowRenderer;
	private RowEditor rowEditor;
	private final PropertyTableModel tableModel;
	/**
	 * Rows keyed by localized property name; insertion order is the row order shown in the table.
	 */
	private LinkedHashMap <String, Attribute> propMap =  new LinkedHashMap<String, Attribute>();
	private LinkedHashMap <String, Object> propOptMap =  new LinkedHashMap<String, Object>();     //HashMap to store the options for a particular property, for example, Text Alignment can be left, right, center
	/**
	 * These localized names are both the row keys in propMap and the keys that updateProperty
	 * dispatches on.
	 */
	public static final String ITEM_PROP_LABEL = Messages.get("gui.propAttr.prop.table.label");
	public static final String ITEM_PROP_STROKE_WIDTH = Messages.get("gui.propAttr.prop.table.strokeWidth");
	public static final String ITEM_PROP_STROKE_COLOR = Messages.get("gui.propAttr.prop.table.strokeColor");
	public static final String ITEM_PROP_FILL_COLOR = Messages.get("gui.propAttr.prop.table.fillColor");
	public static final String ITEM_PROP_FONT_COLOR = Messages.get("gui.propAttr.prop.table.fontColor");
	public static final String ITEM_PROP_FONT_SIZE = Messages.get("gui.propAttr.prop.table.fontSize");
	public static final String ITEM_PROP_HORIZONTAL_TEXT_ALIGN = Messages.get("gui.propAttr.prop.table.horizontalTextAlign");
	public static final String ITEM_PROP_VERTICAL_TEXT_ALIGN = Messages.get("gui.propAttr.prop.table.verticalTextAlign");
	public static final String ITEM_PROP_EDGE_LINE_TYPE = Messages.get("gui.propAttr.prop.table.edge.lineType");
	public static final String ITEM_PROP_GRAPHIC = Messages.get("gui.propAttr.prop.table.graphic");
	public static final String ITEM_PROP_WIDTH = Messages.get("gui.propAttr.prop.table.width");
	public static final String ITEM_PROP_HEIGHT = Messages.get("gui.propAttr.prop.table.height");
	public static final String ITEM_PROP_X = Messages.get("gui.propAttr.prop.table.x");
	public static final String ITEM_PROP_Y = Messages.get("gui.propAttr.prop.table.y");


	public PropertyTable() {
		rowRenderer = new RowRenderer();
		rowEditor = new RowEditor(this);

		tableModel = new PropertyTableModel();
		setModel(tableModel);

		// JTable.getColumn looks up the column by its header, so PropertyTableModel must name its
		// value column with this same localized string, or an IllegalArgumentException is thrown.
		getColumn(Messages.get("gui.propAttr.prop.table.value")).setCellRenderer(rowRenderer);
		getColumn(Messages.get("gui.propAttr.prop.table.value")).setCellEditor(rowEditor);

		// Registers for the label events that updateProperty itself fires, handled in
		// update(EEventType, ...).
		EventManager.getInstance().addListener(this, EEventType.ITEM_LABEL_EDITED);
	}



	/**
	 * Sorts the selection into a type code, then loads it; it does nothing without a model, with
	 * an empty selection, or when no item is a node or an edge, so the table keeps its previous
	 * rows.
	 */
	public void update() {

		synchronized (this) {
			ModelView model = GLOBALS.getModel();
			if(model==null) {
				return;
			}
			// selection type: "n"/"ns" one or more nodes, "e"/"es" one or more edges, "nses" mixed
			String type = "";
			List<IAbstractVisualItem> selectedItems = ProjectLib.getSelectedModelItems(model);
			if(selectedItems.size() == 0) return;
			for (IAbstractVisualItem item: selectedItems) {
				if (item instanceof AbstractNode) {

					// For example, node, node, node gives "", "n", "ns", then "ns" stays as is
					// through default; node, edge gives "n", then "nses".
					switch(type)
					{
						case "":
							type = "n";
							break;
						case "n":
							type = "ns";
							break;
						case "e":
							type = "nses";
							break;
						case "es":
							type = "nses";
							break;
						default: break;
					}

				}
				else if(item instanceof AbstractEdge){

					switch(type)
					{
						case "":
							type = "e";
							break;
						case "e":
							type = "es";
							break;
						case "n":
							type = "nses";
							break;
						case "ns":
							type = "nses";
							break;
						default: break;
					}

				}
				// Once the selection is mixed, no later item can change the code, so the scan
				// stops.
				if(type == "nses") break;
			}

			if (!type.equals("")) 
				loadProperties(selectedItems,type);

		}
	}

	/**
	 * A put on an existing name replaces that row but keeps its position, because LinkedHashMap
	 * keeps the first insertion order.
	 */
	private void addProperty(String name, String type, String value) {
		propMap.put(name, new Attribute(name, type, value, false, Attribute.EScope.GENERAL));
	}

	/**
	 * Rebuilds every row from the given items, shows a shared value where all items agree and a
	 * placeholder otherwise. For "nses" only the common rows are built (label, stroke, colours,
	 * font size), because both the node branch and the edge branch are skipped.
	 */
	public void loadProperties(List<IAbstractVisualItem> items, String type) {
		itemType = type;

		propMap.clear();
		propOptMap.clear();

		boolean sameLabel = true;	
		boolean sameWidth = true;
		boolean sameHeight = true;
		boolean sameX = true;
		boolean sameY = true;
		boolean sameLineType= true;
		boolean sameStrokeWidth = true;
		boolean sameStrokeColor = true;
		boolean sameFillColor = true;
		boolean sameFontColor = true;
		boolean sameFontSize = true;
		boolean sameHorizontalAlignment = true;
		boolean sameVerticalAlignment = true;
		// check which properties are shared by all selected items

		for (int i=1; i<items.size(); i++){
			IAbstractVisualItem item = items.get(i);
			IAbstractVisualItem prevItem = items.get(i-1);

			// Leaves after the maps are cleared but before the model update, so the table still
			// shows its old rows.
			if(item == null || prevItem == null)
				return;
			
			
			
			if(!item.getLabel().getText().equals(prevItem.getLabel().getText()))
				sameLabel = false; 
			
			if(item.getStroke().getLineWidth() != prevItem.getStroke().getLineWidth())
				sameStrokeWidth = false;
			
			if(item.getStrokeColor() != prevItem.getStrokeColor())
				sameStrokeColor = false;
			
			if(item.getFillColor() != prevItem.getFillColor())
				sameFillColor = false;
			
			if(item.getLabel().getTextColor() != prevItem.getLabel().getTextColor())
				sameFontColor = false;
			
			if(item.getLabel().getFont().getSize() != prevItem.getLabel().getFont().getSize())
				sameFontSize = false;

			// Only "ns" and "es" compare type-specific fields; a single item needs no comparison,
			// and a mixed selection does not show these rows.
			switch(type){
				case "ns":
					AbstractNode node = (AbstractNode) item;
					AbstractNode prevNode = (AbstractNode) prevItem;

					if(!node.getWidth().equals(prevNode.getWidth()))
						sameWidth = false;
					
					if(!node.getHeight().equals(prevNode.getHeight()))
						sameHeight = false;
					
					if(node.getX() != prevNode.getX())
						sameX = false;
					
					if(node.getY() != prevNode.getY())
						sameY = false;
					
					if(node.getLabel().getHorizontalTextAlignment() != prevNode.getLabel().getHorizontalTextAlignment()){
						sameHorizontalAlignment = false;
					}
					if(node.getLabel().getVerticalTextAlignment() != prevNode.getLabel().getVerticalTextAlignment()){
						sameVerticalAlignment = false;
					}

					break;
				case "es":
					AbstractEdge edge = (AbstractEdge) item;
					AbstractEdge prevEdge = (AbstractEdge) prevItem;

					if(edge.getType() != prevEdge.getType())
						sameLineType = false;

					break;

				default:   
			}
		}

		IAbstractVisualItem aItem = null;

		if(items.size()>0){
			aItem = items.get(0);

			String name = aItem.getLabel().getText();

			// "(Multiple)" is the placeholder for text and option rows whose values differ.
			addProperty(ITEM_PROP_LABEL, String.class.toString(), sameLabel ? name : "(Multiple)");



			if(type.equals("n") || type.equals("ns")){

				AbstractNode aNode = (AbstractNode)aItem;

				// round values to 2 decimals
				double w = Math.round(aNode.getWidth()*100.0)/100.0;
				double h = Math.round(aNode.getHeight()*100.0)/100.0;

				// "-1" is the numeric placeholder; updateProperty ignores "-1" and -1.0, so the
				// placeholder is never written back to the items.
				addProperty(ITEM_PROP_WIDTH, Double.class.toString(), sameWidth ? String.valueOf(w) : "-1");
				addProperty(ITEM_PROP_HEIGHT, Double.class.toString(), sameHeight ? String.valueOf(h) : "-1");

				addProperty(ITEM_PROP_X, Double.class.toString(), sameX ? String.valueOf(aNode.getX()) : "-1");
				addProperty(ITEM_PROP_Y, Double.class.toString(), sameY ? String.valueOf(aNode.getY()) : "-1");

			}

			else if(type.equals("e") || type.equals("es")){
				AbstractEdge aEdge = (AbstractEdge)aItem;

				//add line type
				LinkedHashMap<Integer, String> lineTypeOpts = new LinkedHashMap<>();

				lineTypeOpts.put(0, Messages.get("menuBar.edit.edgeType.line"));
				lineTypeOpts.put(1,Messages.get("menuBar.edit.edgeType.curve"));
				lineTypeOpts.put(2, Messages.get("menuBar.edit.edgeType.rect"));

				// The row value is the localized label for the edge's type number 0 to 2.
				addProperty(ITEM_PROP_EDGE_LINE_TYPE, String[].class.toString(), sameLineType ? lineTypeOpts.get(aEdge.getType()) : "(Multiple)");

				// The option array follows insertion order: line, curve, rect.
				propOptMap.put(ITEM_PROP_EDGE_LINE_TYPE, lineTypeOpts.values().toArray(new String[0]));

			}

			addProperty(ITEM_PROP_STROKE_WIDTH, Double.class.toString(), sameStrokeWidth ? String.valueOf(aItem.getStroke().getLineWidth()) : "-1");

			// Shared colours are shown as hex of the ARGB int, e.g. -16777216 (opaque black) gives
			// "ff000000"; "XXFFFFFF" is the placeholder when the colours differ.
			addProperty(ITEM_PROP_STROKE_COLOR, Color.class.toString(), sameStrokeColor ? Integer.toHexString(aItem.getStrokeColor()) : "XXFFFFFF");

			addProperty(ITEM_PROP_FILL_COLOR, Color.class.toString(), sameFillColor ? Integer.toHexString(aItem.getFillColor()) : "XXFFFFFF");

			addProperty(ITEM_PROP_FONT_COLOR, Color.class.toString(), sameFontColor ?  Integer.toHexString(aItem.getLabel().getTextColor()) : "XXFFFFFF" );

			addProperty(ITEM_PROP_FONT_SIZE, Integer.class.toString(), sameFontSize ? String.valueOf(aItem.getLabel().getFont().getSize()) : "-1");

			// Alignment rows come after font size, which fixes their place at the end of the
			// table.
			if(type.equals("n") || type.equals("ns")){
				//add horizontal text alignment and vertical text alignment
				AbstractNode aNode = (AbstractNode)aItem;

				LinkedHashMap<Integer, String> hTextAlignOpts = new LinkedHashMap<>();

				// Insertion order makes the options read left, center, right, although their
				// alignment numbers are 0, 2, 1.
				hTextAlignOpts.put(0, Messages.get("text.align.left"));
				hTextAlignOpts.put(2, Messages.get("text.align.center"));
				hTextAlignOpts.put(1, Messages.get("text.align.right"));

				addProperty(ITEM_PROP_HORIZONTAL_TEXT_ALIGN,String[].class.toString(),sameHorizontalAlignment ? hTextAlignOpts.get(aNode.getLabel().getHorizontalTextAlignment()):"(Multiple)");
				propOptMap.put(ITEM_PROP_HORIZONTAL_TEXT_ALIGN, hTextAlignOpts.values().toArray(new String[0]));

				LinkedHashMap<Integer, String> vTextAlignOpts = new LinkedHashMap<>();

				// Options read top, center, bottom, mapping to alignment numbers 4, 2, 3.
				vTextAlignOpts.put(4, Messages.get("text.align.top"));
				vTextAlignOpts.put(2, Messages.get("text.align.center"));
				vTextAlignOpts.put(3, Messages.get("text.align.bottom"));

				addProperty(ITEM_PROP_VERTICAL_TEXT_ALIGN, String[].class.toString(),sameVerticalAlignment ? vTextAlignOpts.get(aNode.getLabel().getVerticalTextAlignment()) : "(Multiple)");
				propOptMap.put(ITEM_PROP_VERTICAL_TEXT_ALIGN, vTextAlignOpts.values().toArray(new String[0]));
			}

			// Pushes the rebuilt maps into the model with the editor and renderer that the value
			// column uses.
			tableModel.update(this, propMap, propOptMap, rowEditor, rowRenderer);

			return;
		}

	}





	/**
	 * Applies one edited row to every selected item. The value must have the type its row
	 * declares: String for the label and option rows, Double for size, position and stroke width,
	 * Color for colours, Integer for font size; otherwise the casts below throw.
	 */
	public void updateProperty(String key, Object value) {
		IAbstractVisualItem aItem = null;
		List<IAbstractVisualItem> items = ProjectLib.getSelectedModelItems(GLOBALS.getModel());
		// This lookup only feeds the null check below; the loop then reassigns aItem to each
		// selected item.
		if (itemType.equals("n")) {
			aItem = GLOBALS.getModel().getNode(itemId);
		} else if (itemType.equals("e")) {
			aItem = GLOBALS.getModel().getEdge(itemId);
		} else {
			aItem = items.get(0);
		}
		// Drops writes of the "-1" placeholder, whether it arrives as text or as a Double.
		if (aItem == null || value.equals("-1") || value.equals(-1.0))
			return;

		for(IAbstractVisualItem item: items){
			aItem = item;

			if (aItem instanceof AbstractNode) {
				// itemType and itemId are reset per item so that the undo edit and the events name
				// the item being changed.
				itemType = "n";
			}
			else if(aItem instanceof AbstractEdge){
				itemType = "e";
			}

			itemId = aItem.getDbId();
			
			VisualItem vi = (VisualItem) aItem.getVisItem();
			Visualization vis = (Visualization) vi.getVisualization();
			KMUndoManager undoMgr = GLOBALS.getUndoManager();

			// The visualization's monitor is held while the item is changed, synced and repainted.
			synchronized(vis) {
				if (key.equals(ITEM_PROP_LABEL)) {
					// Each branch adds its undo edit before it changes the item.
					undoMgr.addEdit(new UndoableItemPropertyModifyEdit(itemId, itemType, ITEM_PROP_LABEL));
					String oldText = aItem.getText();
					aItem.setText(value.toString());

					EventArgument arg = new EventArgument();
					arg.add("labelText", value.toString());
					arg.add("dbId", itemId);
					arg.add("itemType", itemType);
					// Among others, this table's own update(EEventType, ...) receives this event
					// and reloads the rows.
					EventManager.getInstance().fireEvent(EEventType.ITEM_LABEL_EDITED, arg);
					if (aItem instanceof AbstractNode) {
						arg = new EventArgument();
						arg.add("visItem", vis);
						arg.add("oldValue", oldText);
						arg.add("newValue", value.toString());
						arg.add("graph.nodes", aItem);
						EventManager.getInstance().fireEvent(EEventType.EDIT_NODE, arg);
					}
				} else if (key.equals(ITEM_PROP_WIDTH)) {
					undoMgr.addEdit(new UndoableNodeResizeEdit(itemId));
					// Keeps the horizontal centre fixed: x=10 and width 100 give centre 60; a new
					// width of 40 gives x=60-20=40. getBounds must already reflect the new width
					// when it is read again.
					double oldX = aItem.getX()+aItem.getBounds().getWidth()/2;
					((AbstractNode)aItem).setWidth((Double) value);
					double newX = oldX-aItem.getBounds().getWidth()/2;
					aItem.setX(newX);
				} else if (key.equals(ITEM_PROP_HEIGHT)) {
					undoMgr.addEdit(new UndoableNodeResizeEdit(itemId));
					double oldY = aItem.getY()+aItem.getBounds().getHeight()/2;
					((AbstractNode)aItem).setHeight((Double) value);
					double newY = oldY-aItem.getBounds().getHeight()/2;
					aItem.setY(newY);
				} else if (key.equals(ITEM_PROP_X)) {
					undoMgr.addEdit(new UndoableItemMultiMoveEdit(GLOBALS.getModel(), vi));
					aItem.setX((Double)value);
				} else if (key.equals(ITEM_PROP_Y)) {
					undoMgr.addEdit(new UndoableItemMultiMoveEdit(GLOBALS.getModel(), vi));
					aItem.setY((Double)value);
				} else if (key.equals(ITEM_PROP_STROKE_WIDTH)) {
					undoMgr.addEdit(new UndoableItemPropertyModifyEdit(itemId, itemType, ITEM_PROP_STROKE_WIDTH));
					BasicStroke oldStroke = aItem.getStroke();
					// Only the width changes; end cap, join, miter limit and dash pattern are
					// copied from the old stroke.
					BasicStroke newStroke = new BasicStroke(new Float((Double)value), oldStroke.getEndCap(), oldStroke.getLineJoin(), oldStroke.getMiterLimit(), oldStroke.getDashArray(), oldStroke.getDashPhase());
					aItem.setStroke(newStroke);
				} else if (key.equals(ITEM_PROP_STROKE_COLOR)) {
					undoMgr.addEdit(new UndoableItemPropertyModifyEdit(itemId, itemType, ITEM_PROP_STROKE_COLOR));
					aItem.setStrokeColor(((Color)value).getRGB());
				} else if (key.equals(ITEM_PROP_FILL_COLOR)) {
					undoMgr.addEdit(new UndoableItemPropertyModifyEdit(itemId, itemType, ITEM_PROP_FILL_COLOR));
					aItem.setFillColor(((Color)value).getRGB());
				} else if (key.equals(ITEM_PROP_FONT_COLOR)) {
					undoMgr.addEdit(new UndoableItemPropertyModifyEdit(itemId, itemType, ITEM_PROP_FONT_COLOR));
					aItem.getLabel().setTextColor(((Color)value).getRGB());
				} else if (key.equals(ITEM_PROP_FONT_SIZE)) {
					undoMgr.addEdit(new UndoableItemPropertyModifyEdit(itemId, itemType, ITEM_PROP_FONT_SIZE));
					int fontSize = (Integer)value;
					Font font = FontLib.getFont(aItem.getLabel().getFont().getFontName(), fontSize);
					// deriveFont sets the exact requested size on whatever font FontLib returns.
					font = font.deriveFont((float)fontSize);
					aItem.getLabel().setFont(font);
				}
				else if(key.equals(ITEM_PROP_HORIZONTAL_TEXT_ALIGN)){
					undoMgr.addEdit(new UndoableItemPropertyModifyEdit(itemId, itemType, ITEM_PROP_HORIZONTAL_TEXT_ALIGN));
					LinkedHashMap<String, Integer> hTextAlignOpts = new LinkedHashMap<>();
					hTextAlignOpts.put(Messages.get("text.align.left"), 0);
					hTextAlignOpts.put(Messages.get("text.align.center"), 2);
					hTextAlignOpts.put(Messages.get("text.align.right"), 1);
					// The table delivers the localized label, so it is mapped back to the
					// alignment number; unknown text leaves the alignment unchanged.
					if (hTextAlignOpts.containsKey((String)value)) {
						aItem.getLabel().setHorizontalTextAlignment(hTextAlignOpts.get((String) value));
					}
				}
				else if(key.equals(ITEM_PROP_VERTICAL_TEXT_ALIGN)){
					undoMgr.addEdit(new UndoableItemPropertyModifyEdit(itemId, itemType, ITEM_PROP_VERTICAL_TEXT_ALIGN));
					LinkedHashMap<String, Integer> vTextAlignOpts = new LinkedHashMap<>();
					vTextAlignOpts.put(Messages.get("text.align.top"), 4);
					vTextAlignOpts.put(Messages.get("text.align.center"), 2);
					vTextAlignOpts.put(Messages.get("text.align.bottom"), 3);
					if (vTextAlignOpts.containsKey((String)value)) {
						aItem.getLabel().setVerticalTextAlignment(vTextAlignOpts.get((String) value));
					}
				}
				else if(key.equals(ITEM_PROP_EDGE_LINE_TYPE)){
					undoMgr.addEdit(new UndoableItemPropertyModifyEdit(itemId, itemType, ITEM_PROP_EDGE_LINE_TYPE));

					LinkedHashMap<String, Integer> lineType = new LinkedHashMap<>();
					lineType.put(Messages.get("menuBar.edit.edgeType.line"), 0);
					lineType.put(Messages.get("menuBar.edit.edgeType.curve"),1);
					lineType.put(Messages.get("menuBar.edit.edgeType.rect"), 2);

					// Maps the localized line-type label back to the edge type number 0 to 2.
					if(lineType.containsKey((String) value)){
						((AbstractEdge)aItem).setType(lineType.get((String) value));
					}
				}

				// Update sibling nodes/edges
				if (aItem instanceof AbstractNode) {
					AbstractNode aNode = (AbstractNode)aItem;
					// Each changed item pushes its new state to its sibling nodes or edges before
					// it is repainted.
					aNode.syncSiblingNodes(true);
				}
				else if(aItem instanceof AbstractEdge){
					AbstractEdge aEdge = (AbstractEdge)aItem;
					aEdge.syncSiblingEdgesWithoutSyncingShapeData(true);
				}
				aItem.repaint();

			}
		}  
	}


	/**
	 * Handles label edits from any source: the item is refreshed, node siblings are synced, and
	 * the property table is reloaded.
	 */
	@Override
	public void update(EEventType etype, Object... arguments) {

		switch (etype) {
		case ITEM_LABEL_EDITED:

			// The first argument must be an EventArgument that carries an Integer "dbId" and an
			// "itemType" of "n" or another code for edges.
			EventArgument arg = (EventArgument) arguments[0];
			int dbId = (Integer) arg.get("dbId");
			String itemType = (String)arg.get("itemType");
			// The new label goes to the database at once (the project explorer lists the stored
			// labels) and to the other items of a shared object.
			IAbstractVisualItem item = "n".equals(itemType) ? GLOBALS.getModel().getNode(dbId) : GLOBALS.getModel().getEdge(dbId);
			// Skips ids that the model does not resolve and items that are not shown in the GUI.
			if (item != null && item.isInGui()) {
				item.update();
				if (item instanceof AbstractNode) {
					((AbstractNode) item).syncSiblingNodes(false);
				}
				// the label row shows the new text
				GUI.updatePropertyTable();
			}
			break;
		default:
			break;
		}

	}
}
