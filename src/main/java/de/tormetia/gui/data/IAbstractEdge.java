/*
 * Contract for a graph edge: GUI creation and lookup, ends as node, edge and mutant ids, type,
 * shape geometry, end flags and movement.
 */
package de.tormetia.gui.data;

import java.awt.Shape;

public interface IAbstractEdge extends IAbstractVisualItem {

	/**
	 * Takes the source and target node ids together with the matching mutant ids of both ends.
	 */
	public Object addEdgeToGui(int sNodeId, int tNodeId, int sourceMutantId, int targetMutantId);
	
	public Object getEdgeFromGui();
	
	public int getSourceNodeId();
	
	public int getTargetNodeId();
	
	public int getSourceEdgeId();
	
	public int getTargetEdgeId();
	
	public int getSourceMutantObjectId();
	
	public int getTargetMutantObjectId();
	
	public int getSourceMutantConnectionId();
	
	public int getTargetMutantConnectionId();

	public void setType(int type);
	
	public int getType();
	
	public Shape getShapeData();
	
	public void setShapeData(Shape shape);
	
	public boolean isSourceNode();
	
	public void setSourceNode(boolean value);
	
	public boolean isTargetNode();
	
	public void setTargetNode(boolean value);
		
	public void moveBy(double dx, double dy);
	
}
