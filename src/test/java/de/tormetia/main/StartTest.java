/*
 * Starts the application through TestApp.start and checks that meta models and SVG shapes are
 * loaded and that the main window shows its menu bar, tool bar and side frames. The window checks
 * run on the event thread.
 */
package de.tormetia.main;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import de.tormetia.TestApp;
import de.tormetia.cache.MetaModelList;
import de.tormetia.gui.GUI;

/** Job 1: the program starts through Main's own start path. */
class StartTest {

    @Test
    void startLoadsDatabaseMetaModelsShapesAndOpensTheMainWindow() throws Exception {
        TestApp.start();
        // The "General Modeling Objects" meta model must provide a "General View".
        assertNotNull(MetaModelList.get("General Modeling Objects").get("General View"));
        // More than one template means at least one meta model was loaded besides General Modeling
        // Objects.
        assertTrue(MetaModelList.getTemplates().size() > 1, "a meta model besides GMO");
        assertNotNull(Main.getSVGShapeLoader().getShape("general/nodes/object"));
        TestApp.onEdt(() -> {
            assertTrue(Main.getFrame().isShowing());
            assertTrue(Main.getFrame().getTitle().length() > 0);
            // The menu bar must have at least six menus.
            assertTrue(GUI.getMenuBar().getMenuCount() >= 6);
            assertTrue(GUI.getFileMenuPanel().isShowing(), "tool bar");
            assertTrue(GUI.getNotationPaletteSimpleInternalFrame().isShowing(), "palette");
            assertTrue(GUI.getProjectExplorerFrame().isShowing(), "project explorer");
            assertTrue(GUI.getVisPropsFrame().isShowing(), "properties");
            assertTrue(TestApp.tabsAtStart > 0, "start panel");
            return null;
        });
    }
}
