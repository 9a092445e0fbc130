package de.tormetia.gui.prefuse.util;

import prefuse.render.ShapeRenderer;

/**
 * Shape factory for the basic node shapes (rectangle, ellipse, diamond, triangles, ...).
 */
public class ShapeLib extends ShapeRenderer {

    /** Column holding the blueprint shape of an item drawn as an SVG shape. */
    public static final String SPECIAL_SHAPE = "_specialShape";
}
