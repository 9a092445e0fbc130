/*
 * Drives the running application through its windows: closing and reopening side panels,
 * presentation mode, changing the language, the About dialog and the tutorials call. Work on Swing
 * components runs inside TestApp.onEdt. Where an action opens a modal dialog, it is started with
 * actionLater or invokeLater so the event thread is not blocked; the test then waits for the
 * dialog and answers it. Tests that change the project or the stored language undo that in a
 * finally block.
 */
package de.tormetia.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Desktop;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import de.tormetia.TestApp;
import de.tormetia.action.ChangeLanguageAction;
import de.tormetia.cache.Project;
import de.tormetia.config.Constants;
import de.tormetia.config.KModelerConfig;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.pane.OutlineFrame;
import de.tormetia.gui.pane.Resource;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;
import prefuse.visual.VisualItem;

/** Jobs 52-54 and 57: side panels, presentation mode, language, help. */
class WindowTest {

    /**
     * The button whose tool tip is the translated text of tipKey, so the lookup works in every
     * language.
     */
    private static AbstractButton byTip(java.awt.Container c, String tipKey) {
        return TestApp.find(c, AbstractButton.class, b -> Messages.get(tipKey).equals(b.getToolTipText()));
    }

    @Test
    void sidePanelsCloseWithTheirButtonsAndComeBackFromWindowViews() throws Exception {
        TestApp.start();
        // The outline panel is found by type anywhere in the main frame.
        OutlineFrame outline = TestApp.find(Main.getFrame(), OutlineFrame.class, f -> true);
        TestApp.onEdt(() -> {
            byTip(outline, "gui.outline.close").doClick();
            byTip(GUI.getVisPropsFrame(), "gui.propAttr.prop.close").doClick();
            Resource tabs = GUI.getRessourceTabbedPane();
            // The meta attribute panel is a tab; its close button is in the tab component, found
            // through the panel's tab index.
            byTip((java.awt.Container) tabs.getTabComponentAt(tabs.indexOfComponent(GUI.getMetaAttributePanel())), "gui.tab.close").doClick();
            assertFalse(outline.isShowing());
            assertFalse(GUI.getVisPropsFrame().isShowing());
            // -1 means the tab has been removed, not only hidden.
            assertEquals(-1, tabs.indexOfComponent(GUI.getMetaAttributePanel()));
            return null;
        });
        // Each panel is opened again by the action its menu entry uses.
        TestApp.action("activateOutlineFrame");
        TestApp.action("activateVisPropertiesFrame");
        TestApp.action("activateMetaAttributeFrame");
        TestApp.onEdt(() -> {
            // Lays out the frame again after the panels are put back, before their visibility is
            // checked.
            Main.getFrame().validate();
            assertTrue(outline.isShowing());
            assertTrue(GUI.getVisPropsFrame().isShowing());
            assertTrue(GUI.getMetaAttributePanel().isShowing());
            return null;
        });
    }

    @Test
    void presentationModeGoesFullScreenLeavesWithEscAndZoomsToFit() throws Exception {
        Project project = TestApp.newProject("Presentation");
        try {
            ModelView m = TestApp.newModel(project, "M1");
            TestApp.onEdt(() -> m.addNode("process/nodes/task", 0, 0, "Near", 100, 100));
            // The number of displays before presentation, compared at the end.
            int displays = TestApp.onEdt(() -> m.getGraphView().getDisplay().getVisualization().getDisplayCount());
            TestApp.action("activatePresentationFrame");
            PresentationFrame frame = TestApp.waitForWindow(PresentationFrame.class, f -> true);
            TestApp.onEdt(() -> {
                TestApp.findButton(frame, Messages.get("presentationview.fullscreen")).doClick();
                // Full screen turns the frame undecorated.
                assertTrue(frame.isUndecorated());
                return null;
            });
            // the window manager gives the frame the screen's bounds later
            TestApp.waitOnEdt(() -> frame.getGraphicsConfiguration().getBounds().equals(frame.getBounds()));
            TestApp.onEdt(() -> {
                // A KEY_TYPED event with character 27, Escape, on the root pane leaves full
                // screen.
                frame.getRootPane().dispatchEvent(new KeyEvent(frame.getRootPane(), KeyEvent.KEY_TYPED,
                        System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, (char) 27));
                assertFalse(frame.isUndecorated());
                return null;
            });
            // auto zoom keeps every item in view
            AbstractNode far = TestApp.onEdt(() -> m.addNode("process/nodes/task", 0, 0, "Far", 3000, 2000));
            // each resize puts in a new view
            TestApp.waitOnEdt(() -> TestApp.find(frame, PresentationView.class, v -> true).getAltVisibleRect()
                    .contains(((VisualItem) far.getVisItem()).getBounds()));
            // only the view shown is painted besides the model's own displays
            assertEquals(displays + 1, TestApp.onEdt(() -> m.getGraphView().getDisplay().getVisualization().getDisplayCount()));
            // The close button disposes the frame, so it is no longer displayable.
            TestApp.onEdt(() -> {
                TestApp.findButton(frame, Messages.get("presentationview.close")).doClick();
                assertFalse(frame.isDisplayable());
                return null;
            });
        } finally {
            TestApp.onEdt(() -> {
                project.close();
                return null;
            });
        }
    }

    @Test
    void theChosenLanguageIsStoredAndItsTextsAreUsedAfterARestart() throws Exception {
        TestApp.start();
        String stored = KModelerConfig.LOCALE.getValue();
        // Any supported locale other than the stored one; get() throws if only one locale exists.
        String other = Messages.LOCALES.stream().filter(l -> !l.equals(stored)).findFirst().get();
        try {
            // Window > Language > the other language
            SwingUtilities.invokeLater(() -> ChangeLanguageAction.LOCALE_ACTIONS.get(other).actionPerformed(null));
            JOptionPane restart = TestApp.waitForOptionPane();
            // The restart message already uses the newly chosen language.
            assertEquals(Messages.get(other, "menuBar.window.restart.dialog"), restart.getMessage());
            TestApp.onEdt(() -> {
                restart.setValue(JOptionPane.OK_OPTION);
                return null;
            });
            // The properties file is read from where the class loader finds it; the new locale has
            // to be written there.
            String file = new String(Files.readAllBytes(Paths.get(Main.class.getClassLoader().getResource("kmodeler.properties").toURI())));
            assertTrue(file.contains("locale=" + other), file);
            // the menus built at the next start
            assertEquals(Messages.get(other, "menuBar.file"), Messages.get("menuBar.file"));
            assertNotEquals(Messages.get(stored, "menuBar.file"), Messages.get("menuBar.file"));
        } finally {
            // Puts the stored language back even if an assertion failed.
            KModelerConfig.LOCALE.setValue(stored);
        }
    }

    @Test
    void aboutShowsTheVersionAndTutorialsEndInTheBrowserCall() throws Exception {
        TestApp.start();
        // actionLater, because the About dialog is modal.
        TestApp.actionLater("openAboutDialog");
        AboutDialog about = TestApp.waitForWindow(AboutDialog.class, d -> true);
        TestApp.onEdt(() -> {
            // A label must show the version and its name joined by a space.
            assertTrue(TestApp.find(about, JLabel.class,
                    l -> (Constants.KMODELER_VERSION + " " + Constants.KMODELER_VERSION_NAME).equals(l.getText())) != null);
            TestApp.findButton(about, Messages.get("submit.ok")).doClick();
            return null;
        });
        // On a machine without a browser (as in CI) the call ends in a message with the address.
        assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        // Without a browser the address is shown in a text field of a message dialog, which is
        // answered with OK.
        TestApp.actionLater("openTutorialsWebsite");
        JOptionPane message = TestApp.waitForOptionPane();
        TestApp.onEdt(() -> {
            assertEquals("https://videos.example/channel/featured", TestApp.find(message, JTextField.class, f -> true).getText());
            message.setValue(JOptionPane.OK_OPTION);
            return null;
        });
    }
}
