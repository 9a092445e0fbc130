/*
 * Pairs a source and a target AbstractNode for a transformation. The constructor copies each
 * node's getChildren(true) result into its own list once. Later setSource or setTarget calls leave
 * those lists unchanged.
 */
package de.tormetia.transform;

import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;

import java.util.ArrayList;
import java.util.List;

public class Rule {

	private AbstractNode			source;
	private AbstractNode			target;
	private List<IAbstractVisualItem>	sourceElements	= new ArrayList<IAbstractVisualItem>();
	private List<IAbstractVisualItem>	targetElements	= new ArrayList<IAbstractVisualItem>();

	/**
	 * Both nodes must be non-null, since their children are read right after they are stored.
	 */
	public Rule(final AbstractNode sourceNode, final AbstractNode targetNode) {
		setSource(sourceNode);
		setTarget(targetNode);
		sourceElements.addAll(source.getChildren(true));
		targetElements.addAll(target.getChildren(true));

	}

	public List<IAbstractVisualItem> getSourceElements() {
		return sourceElements;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show through getSourceElements.
	 */
	public void setSourceElements(final List<IAbstractVisualItem> sourceElements) {
		this.sourceElements = sourceElements;
	}

	public List<IAbstractVisualItem> getTargetElements() {
		return targetElements;
	}

	public void setTargetElements(final List<IAbstractVisualItem> targetElements) {
		this.targetElements = targetElements;
	}

	public AbstractNode getSource() {
		return source;
	}

	public void setSource(final AbstractNode source) {
		this.source = source;
	}

	public AbstractNode getTarget() {
		return target;
	}

	public void setTarget(final AbstractNode target) {
		this.target = target;
	}
}
