package de.tormetia.cache;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import de.tormetia.TestApp;
import de.tormetia.gui.GUI;
import de.tormetia.gui.util.wizard.KWizardDialog;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

/** Test helper: drives the project and model jobs the way a user does. */
final class Jobs {

    private Jobs() {
    }

    /** Runs a program action later, so that a modal dialog it opens does not block the test. */
    static void action(String cmd) {
        SwingUtilities.invokeLater(() -> GUI.getActionControlMap().get(cmd)
                .actionPerformed(new ActionEvent(Main.getGui(), 0, cmd)));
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
        AbstractButton b = TestApp.onEdt(() -> TestApp.findButton(c, button));
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Waits for the next question or message, checks that it says this, and presses the button. */
    static void answer(String textPart, String button) throws Exception {
        JOptionPane pane = TestApp.waitForOptionPane();
        String message = String.valueOf(pane.getMessage());
        press(pane, button);
        if (!message.contains(textPart)) {
            throw new AssertionError(message);
        }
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
