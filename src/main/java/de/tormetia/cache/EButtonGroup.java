/*
 * Keys under which ButtonStatus stores selected buttons; NONE is the constructors' default.
 */
package de.tormetia.cache;

public enum EButtonGroup {
	
	NONE, WORKBAR_SELECTION, WORKBAR_EDGES, WORKBAR_NODES, WORKBAR_EDGE_TYPES
}
