package de.tormetia.gui.metamodel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import de.tormetia.TestApp;
import de.tormetia.config.KModelerConfig;
import de.tormetia.gui.util.wizard.KWizardDialog;
import de.tormetia.i18n.Messages;

/**
 * Test helper: runs program actions that open modal wizards, fills them in, and passes the meta
 * modeler's password check (gui/security/PasswordDialog) with a password only the tests set.
 */
public final class Wizards {

    /** The password the tests type; its MD5 is set as role.metamodeler.password only during a test. */
    public static final String PASSWORD = "tester-pass";

    private Wizards() {
    }

    /**
     * Sets role.metamodeler.password in the test class folder's kmodeler.properties to the MD5 of
     * PASSWORD (before the password dialog is first used, which reads it once) and returns the old
     * value, to be set back at the end of the test.
     */
    public static String allowPassword() throws Exception {
        String old = KModelerConfig.ROLE_METAMODELER_PASSWORD.getValue();
        byte[] md5 = MessageDigest.getInstance("MD5").digest(PASSWORD.getBytes(StandardCharsets.UTF_8));
        KModelerConfig.ROLE_METAMODELER_PASSWORD.setValue(HexFormat.of().formatHex(md5));
        return old;
    }

    /** Runs the code later on the EDT; it asks for the password, which gets the typed text and OK. */
    public static void behindPassword(Runnable opener, String typed) throws Exception {
        SwingUtilities.invokeLater(opener);
        JOptionPane pane = TestApp.waitForOptionPane();
        TestApp.onEdt(() -> {
            TestApp.find(pane, JPasswordField.class, f -> true).setText(typed);
            TestApp.findButton(pane, "OK").doClick();
            return null;
        });
        TestApp.onEdt(() -> null);
    }

    /** Runs the action later (it opens a modal wizard) and returns the wizard dialog. */
    public static KWizardDialog open(String cmd) throws Exception {
        TestApp.actionLater(cmd);
        return wizard();
    }

    /** The showing wizard dialog. */
    public static KWizardDialog wizard() throws Exception {
        return TestApp.waitForWindow(KWizardDialog.class, w -> true);
    }

    /** The dialog's button with the text of this message key. */
    public static AbstractButton button(JDialog d, String key) {
        return TestApp.findButton(d, Messages.get(key));
    }

    /** Clicks the button later, since it opens a modal dialog. */
    public static void clickLater(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Ticks the check box labelled with the name (as its text or its inner label). */
    public static void tick(JDialog d, String name) {
        TestApp.find(d, JCheckBox.class, b -> name.equals(b.getText()) || (b.getComponentCount() > 0
                && b.getComponent(0) instanceof JLabel && name.equals(((JLabel) b.getComponent(0)).getText())))
                .doClick();
    }

    /** Chooses the files in the file chooser that shows next. */
    public static void choose(File... files) throws Exception {
        JDialog d = TestApp.waitForWindow(JDialog.class, w -> TestApp.find(w, JFileChooser.class, c -> true) != null);
        TestApp.onEdt(() -> {
            JFileChooser chooser = TestApp.find(d, JFileChooser.class, c -> true);
            chooser.setSelectedFiles(files);
            chooser.approveSelection();
            return null;
        });
    }

    /** Presses Finish and answers the question that follows with the button of this message key. */
    public static void finishAnswering(KWizardDialog d, String key) throws Exception {
        Thread answer = TestApp.answerDialog(Messages.get(key));
        clickLater(button(d, "wizard.finish"));
        answer.join();
        TestApp.waitFor(() -> !d.isShowing());
    }
}
