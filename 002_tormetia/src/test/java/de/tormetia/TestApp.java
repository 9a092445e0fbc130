package de.tormetia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import de.tormetia.cache.Project;
import de.tormetia.gui.GUI;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.main.Main;

/**
 * Test helper: starts the program once per test JVM through Main's own start path (database, meta
 * models, shapes, main window) and drives its windows from the tests.
 */
public final class TestApp {

    private static boolean started = false;

    /** Tabs of the model area right after the start (the start panel). */
    public static int tabsAtStart;

    private TestApp() {
    }

    /** Starts the program as a user does (no options) and waits until the main window shows. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        Main.main(new String[0]);
        long end = System.currentTimeMillis() + 120000;
        while ((Main.getGui() == null || !Main.getFrame().isShowing()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        tabsAtStart = onEdt(() -> GUI.getModelingTabbedPane().getTabCount());
        started = true;
    }

    /**
     * Creates a project of the shipped "Process" meta model the way the project wizard's finish
     * does (GUI.createProject), without the first model's wizard. Close it at the end of the test.
     */
    public static Project newProject(String name) throws Exception {
        start();
        Project p = onEdt(() -> GUI.createProject(name, "Process", "", "", "", "1", "", "", "", "",
                "tester", "", "", "", "", "", false));
        onEdt(() -> null);
        return p;
    }

    /** Adds a model of the "Process View" to the project, as the model wizard's NEW_MODEL event does. */
    public static ModelView newModel(Project p, String name) throws Exception {
        return onEdt(() -> p.addModel(name, "Process View", "", "tester", "", "", "", "", "", "",
                "", "", "", "", "", "", GUI.getPrefuseShapeFactory(), true));
    }

    /** Runs the code on the event dispatch thread and returns its result. */
    public static <T> T onEdt(Callable<T> code) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(code.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /**
     * Waits in the background for the next dialog that shows a button with this text and presses
     * it. Call before the code that opens the (modal) dialog; join the returned thread afterwards.
     */
    public static Thread answerDialog(String buttonText) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        AbstractButton b = findButton(w, buttonText);
                        if (b != null) {
                            SwingUtilities.invokeLater(b::doClick);
                            return;
                        }
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** The first button with this text inside the container, or null. */
    public static AbstractButton findButton(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())
                    && child.isShowing()) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = findButton((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
