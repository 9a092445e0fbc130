package de.tormetia.cache;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import de.tormetia.TestApp;
import de.tormetia.gui.util.wizard.KWizardDialog;
import de.tormetia.i18n.Messages;

/** Test helper: drives the project and model jobs the way a user does. */
final class Jobs {

    private Jobs() {
    }

    /** The wizard whose title has this message key, once it shows. */
    static KWizardDialog wizard(String titleKey) throws Exception {
        return TestApp.waitForWindow(KWizardDialog.class, w -> w.getTitle().equals(Messages.get(titleKey)));
    }

    /** Types the text into the wizard's field labelled with this message key. */
    static void type(KWizardDialog w, String labelKey, String text) throws Exception {
        TestApp.onEdt(() -> {
            JLabel label = TestApp.find(w, JLabel.class, l -> (Messages.get(labelKey) + ":").equals(l.getText()));
            Component[] row = label.getParent().getComponents();
            for (int i = 0; i < row.length; i++) {
                if (row[i] == label) {
                    ((JTextField) row[i + 1]).setText(text);
                }
            }
            return null;
        });
    }

    /** Presses the wizard's Finish button (later, as it may open the next modal dialog). */
    static void finish(KWizardDialog w) throws Exception {
        press(w, Messages.get("wizard.finish"));
    }

    private static void press(Container c, String button) throws Exception {
        AtomicReference<AbstractButton> b = new AtomicReference<>();
        TestApp.waitFor(() -> b.compareAndSet(null, TestApp.findButton(c, button)) && b.get() != null);
        SwingUtilities.invokeLater(b.get()::doClick);
    }

    /** Waits for the question or message that says this, and presses its button. */
    static void answer(String textPart, String button) throws Exception {
        AtomicReference<AbstractButton> b = new AtomicReference<>();
        TestApp.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w instanceof JDialog && w.isShowing()
                        ? TestApp.find(w, JOptionPane.class, p -> true) : null;
                if (pane != null && String.valueOf(pane.getMessage()).contains(textPart)) {
                    b.set(TestApp.findButton(pane, button));
                }
            }
            return b.get() != null;
        });
        SwingUtilities.invokeLater(b.get()::doClick);
    }

    /** The first column of the first row the query gives in the project's own database. */
    static String value(Project p, String sql) throws Exception {
        try (Statement st = p.getDb().getConn().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Closes the project as Close project does for an unchanged one. */
    static void close(Project p) throws Exception {
        TestApp.onEdt(() -> {
            p.setChanged(false);
            p.close();
            return null;
        });
    }
}
