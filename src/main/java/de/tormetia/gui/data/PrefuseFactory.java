/*
 * Maps a prefuse data object to a new empty wrapper: a Node gives a PrefuseNode, an Edge a
 * PrefuseEdge, and anything else, including null, gives null.
 */
package de.tormetia.gui.data;

import de.tormetia.gui.prefuse.data.Edge;
import prefuse.data.Node;

public class PrefuseFactory implements IAbstractFactory {

	@Override
	public IAbstractVisualItem createItem(Object item) {
		if (item instanceof Node) {
			return this.createNode();
		}

		else if (item instanceof Edge) {
			return this.createEdge();
		} else {
			return null;
		}
	}

	@Override
	public AbstractNode createNode() {
		return new PrefuseNode();

	}

	@Override
	public AbstractEdge createEdge() {
		return new PrefuseEdge();
	}

	@Override
	public AbstractLabel createLabel(IAbstractLabeledItem refItem) {
		return new PrefuseLabel(refItem);
	}
}
