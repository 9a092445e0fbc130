package de.tormetia.gui.prefuse.util;

import de.tormetia.gui.prefuse.data.Graph;
import prefuse.Visualization;

/**
 * Static helpers for the graphs of a visualization.
 */
public class GraphLib {

    private GraphLib() {
        // static methods only
    }

    /**
     * @return the data graph shown as group "graph" of the visualization
     */
    public static Graph getGraphFromVis(Visualization vis) {
        return (Graph) vis.getSourceData("graph");
    }
}
