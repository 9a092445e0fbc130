package de.tormetia.gui.prefuse.render;

import java.awt.Shape;
import java.util.HashMap;

/**
 * A simple factory class for HashMaps of Shapes.
 */
public class ShapeFactory {

    private HashMap<String, Shape> shapeMap = null;
    private HashMap<String, Object> shapeAttrMap = null;

    private boolean shapesLoaded = false,
                    shapesAttrLoaded = false;

    /**
     * Create a Shape factory that doesn't contain any Shapes.
     * Usually used for initialisation.
     */
    public ShapeFactory() {
        // Both maps stay null here, so getShape and getShapeAttr return null until a load
        // succeeds.
        this(null);
    }

    /**
     * Create a shape factory from a map of shapes.
     *
     * Once constructed, a shape factory uses an internal
     * copy of the provided shape map, and does not alter it in any way.
     *
     * @param shapes map containing provided shapes
     */
    public ShapeFactory(HashMap<String, Shape> shapes) {

        loadShapes(shapes);
        loadShapesAttr(null);

    }

    /**
     * Create a shape factory from a map of shapes and a map of their attributes.
     *
     * Once constructed, a shape factory uses internal
     * copies of the provided shape maps, and does not alter them in any way.
     *
     * @param shapes map containing provided shapes
     * @param attr map containing provides shape attributes
     */
    public ShapeFactory(HashMap<String, Shape> shapes, HashMap<String, Object> attr) {

        loadShapes(shapes);
        loadShapesAttr(attr);
    }

    /**
     * Check if the shape map is loaded.
     *
     * @return true if the shape map is loaded, otherwise false (i.e. it is still empty)
     */
    public boolean shapeMapIsLoaded() {
        return shapesLoaded;
    }

    /**
     * Check if the shape attributes map is loaded.
     *
     * @return true if the shape attributes map is loaded, otherwise false (i.e. it is still empty)
     */
    public boolean shapeAttrMapIsLoaded() {
        return shapesAttrLoaded;
    }

    /**
     * Check if the shape map is emtpy, and if yes return true.
     *
     * @return true if the shape map is emtpy, otherwise false
     */
    public boolean shapeMapIsEmpty() {
        // This reports the loaded flag, not the map's size. A map that was loaded but holds no
        // entries still counts as non-empty.
        return !shapesLoaded;
    }

    /**
     * Check if the shape attribute map is emtpy, and if yes return true.
     *
     * @return true if the shape attribute map is emtpy, otherwise false
     */
    public boolean shapeAttrMapIsEmpty() {
        return !shapesAttrLoaded;
    }

    /**
     * Get a shape from the factory, according to its uniquely provided
     * id in the shape map.
     *
     * If no such shape exists, return null. If the shape map is empty, return
     * null. If the provided ID is null, return null.
     *
     * @param uniqueShapeID unique identifier of the shape insisde the map.
     * @return the shape insisde the map for the provided id, if it exists, otherwise
     *      null, if ID passed is null, or map is empty
     */
    public Shape getShape(String uniqueShapeID) {
        // A null ID returns null before the map is consulted, even though HashMap allows a null
        // key.
        if (uniqueShapeID == null) {
            return null;
        }
        if (shapeMap == null) {
            return null;
        }
        return shapeMap.get(uniqueShapeID);
    }

    /**
     * Get a shape's attribute from the factory, according to its uniquely provided
     * id.
     *
     * If no such shape attribute exists, return null. If the shape attribute map is empty,
     * return null. If the provided ID is null, return null.
     *
     * Note: attributes have an own identifier, which is the shape ID
     * concatenated with a suffix defined in VisualItem.
     *
     * @param uniqueShapeID unique identifier of the shape insisde the map.
     * @return the shape insisde the map for the provided id, if it exists, otherwise
     *      null, if ID passed is null, or map is empty
     */
    public Object getShapeAttr(String uniqueShapeID) {
        if (uniqueShapeID == null) {
            return null;
        }
        if (shapeAttrMap == null) {
            return null;
        }

        // Attribute keys are the shape ID concatenated with a VisualItem suffix, so a plain shape
        // ID does not match here.
        return shapeAttrMap.get(uniqueShapeID);
    }

    /**
     * Loads a shape map into the factory.
     * If the provided shape map is null, nothing will be loaded
     *
     * @param shapes the shapes to load into the factory
     * @return true if the shapes were loaded, otherwise, if the shape map is null, false
     */
    public boolean loadShapes(HashMap<String, Shape> shapes) {
        // A null map leaves any earlier map and its loaded flag unchanged.
        if (shapes == null) {
            return false;
        }

        // The copy is shallow: later changes to the caller's map do not reach the factory, but the
        // Shape objects are shared.
        shapeMap = new HashMap<>(shapes);
        shapesLoaded = true;
        return true;
    }

    /**
     * Loads a shape attribute map into the factory.
     * If the provided shape attribute map is null, nothing will be loaded
     *
     * @param attr the attributes to load into the factory
     * @return true if the attributes were loaded, otherwise, if the attr map is null, false
     */
    public boolean loadShapesAttr(HashMap<String, Object> attr) {
        if (attr == null) {
            return false;
        }

        shapeAttrMap = new HashMap<>(attr);
        shapesAttrLoaded = true;
        return true;
    }

    /**
     * Get a HashMap of all loaded shapes.
     *
     * @return the shapeMap
     */
    public HashMap<String, Shape> getShapeMap() {
        // This returns the internal copy itself, so changes made through it affect later lookups
        // without touching the loaded flag.
        return shapeMap;
    }

    /**
     * Get a HashMap of all loaded shape attributes.
     *
     * @return the loaded shapeAttrMaps
     */
    public HashMap<String, Object> getShapeAttrMap() {
        return shapeAttrMap;
    }

    /**
     * Empties all internal buffers.
     */
    public void clearShapeMap() {
        // The maps are emptied but kept rather than set to null, so lookups after clearing return
        // null from the empty maps.
        if (shapeMap != null) {
            shapeMap.clear();
        }
        if (shapeAttrMap != null) {
            shapeAttrMap.clear();
        }

        shapesLoaded = false;
        shapesAttrLoaded = false;
    }

    /**
     * Produces a String with all the loaded shapes and shape attributes.
     *
     * @return String representation of shape map and shape attribute map
     */
    @Override
    public String toString() {
        return "ShapeFactory: shapeMap = " + shapeMap + " shapeAttrMap: " + shapeAttrMap;
    }
}
