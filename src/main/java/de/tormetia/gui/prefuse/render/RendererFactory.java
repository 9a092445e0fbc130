package de.tormetia.gui.prefuse.render;

import prefuse.visual.VisualItem;

/**
 * Provide a factory interface for Renderers. Clients of RendererFactory
 * implementations will invoke getRenderer(item) which should return the
 * appropriate Renderer for the input item.
 *
 */
public interface RendererFactory extends prefuse.render.RendererFactory {

    /**
     * Get the Renderer for the given input item.
     *
     * @param item the item to be rendered.
     * @return the Renderer that should render the input item.
     */
    public Renderer getRenderer(VisualItem item);
}
