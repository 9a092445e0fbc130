package de.tormetia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import de.tormetia.cache.Project;
import de.tormetia.gui.GUI;
import de.tormetia.gui.LoadProjectSwingWorker;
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

    /** Runs a program action by its command, as its menu item, button or shortcut does, and waits. */
    public static void action(String cmd) throws Exception {
        onEdt(() -> {
            GUI.getActionControlMap().get(cmd).actionPerformed(new ActionEvent(Main.getGui(), 0, cmd));
            return null;
        });
    }

    /** Runs a program action later, so that a modal dialog it opens does not block the test. */
    public static void actionLater(String cmd) {
        SwingUtilities.invokeLater(() -> GUI.getActionControlMap().get(cmd)
                .actionPerformed(new ActionEvent(Main.getGui(), 0, cmd)));
    }

    /** Runs the code on the event dispatch thread and returns its result. */
    public static <T> T onEdt(Callable<T> code) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return code.call();
        }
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

    /** The first component of this type inside the container (shown or not) that passes the test, or null. */
    public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits (up to 30 s) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    /** Waits (up to 30 s) until the condition, read on the event dispatch thread, holds. */
    public static void waitOnEdt(Callable<Boolean> condition) throws InterruptedException {
        waitFor(() -> {
            try {
                return onEdt(condition);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Waits until the project of this file is open and its load has ended, with the load worker's
     * process() (the explorer entry, the read-only check) and done(), and returns the project.
     */
    public static Project waitForLoad(String file) throws InterruptedException {
        AtomicReference<Project> project = new AtomicReference<>();
        waitOnEdt(() -> {
            project.set(Main.getProjects().values().stream().filter(p -> file.equals(p.getFile())).findFirst().orElse(null));
            return project.get() != null;
        });
        // once no thread runs the load worker, its process() and done() are queued on the event thread,
        // and SwingWorker hands them on before those of a worker that ends later
        waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(e -> e.getClassName().equals(LoadProjectSwingWorker.class.getName())));
        CountDownLatch later = new CountDownLatch(1);
        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() {
                return null;
            }

            @Override
            protected void done() {
                later.countDown();
            }
        }.execute();
        if (!later.await(30, TimeUnit.SECONDS)) {
            throw new AssertionError("timed out");
        }
        return project.get();
    }

    /** Waits until a window of this type that passes the test shows, and returns it. */
    public static <T extends Window> T waitForWindow(Class<T> type, Predicate<T> test) throws InterruptedException {
        AtomicReference<T> found = new AtomicReference<>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
                    found.set(type.cast(w));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** Waits for the next message or question dialog and returns its option pane. */
    public static JOptionPane waitForOptionPane() throws InterruptedException {
        JDialog d = waitForWindow(JDialog.class, w -> find(w, JOptionPane.class, p -> true) != null);
        return find(d, JOptionPane.class, p -> true);
    }

    /** Waits for the next file chooser dialog, selects this file or folder in it and approves it. */
    public static void chooseFile(File file) throws Exception {
        JDialog d = waitForWindow(JDialog.class, w -> find(w, JFileChooser.class, c -> true) != null);
        JFileChooser chooser = find(d, JFileChooser.class, c -> true);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }
}
