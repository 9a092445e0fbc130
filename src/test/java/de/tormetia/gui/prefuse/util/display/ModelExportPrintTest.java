/*
 * Exports a two-node model as PNG and PDF, renders its printable page into an image, and drives
 * the print preview window, checking pixel scans, PDF page data and widget state. @BeforeEach
 * builds the "Orders" model with task nodes at (100,100) and (500,300), so the left and right
 * parts of a rendered image each hold one node. @AfterEach closes the project on the event thread.
 * Actions that open modal dialogs are started with actionLater, which leaves the test thread free
 * to find and answer those dialogs through waitForWindow.
 */
package de.tormetia.gui.prefuse.util.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;

import de.tormetia.TestApp;
import de.tormetia.cache.Project;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;
import prefuse.util.io.SimpleFileFilter;

/** Jobs 48 and 51: the model or the selection as image and PDF, the printed page and the print preview. */
class ModelExportPrintTest {

    /**
     * JUnit supplies a fresh temporary directory for each test, and all export files are written
     * there.
     */
    @TempDir
    File dir;

    private Project project;
    private ModelView model;
    private AbstractNode left;
    private AbstractNode right;

    @BeforeEach
    void open() throws Exception {
        project = TestApp.newProject("Export and print");
        model = TestApp.newModel(project, "Orders");
        // The two positions are 400 units apart horizontally and 200 vertically, which sets the
        // image size bounds checked below.
        left = TestApp.onEdt(() -> model.addNode("process/nodes/task", 0, 0, "Left", 100, 100));
        right = TestApp.onEdt(() -> model.addNode("process/nodes/task", 0, 0, "Right", 500, 300));
    }

    @AfterEach
    void close() throws Exception {
        TestApp.onEdt(() -> {
            project.close();
            return null;
        });
    }

    @Test
    void modelImageHoldsTheWholeModelAtTheChosenScale() throws Exception {
        BufferedImage img = exportImage("exportActiveModelImage", 2, "model");
        // At scale 2 the 400 × 200 span between the nodes alone gives more than 800 × 400 pixels.
        assertTrue(img.getWidth() > 2 * 400 && img.getHeight() > 2 * 200, img.getWidth() + "x" + img.getHeight());
        // Ink in the left third and in the right third shows that both nodes were drawn.
        assertTrue(drawn(img, 0, img.getWidth() / 3) && drawn(img, 2 * img.getWidth() / 3, img.getWidth()), "both nodes");
    }

    @Test
    void selectionImageHoldsOnlyTheSelectedNodeAndTheModelShowsAllAgain() throws Exception {
        // Adding left's visual item to FOCUS_ITEMS makes it the only selected item.
        TestApp.onEdt(() -> model.getGraphView().getVisualization().getGroup(Visualization.FOCUS_ITEMS)
                .addTuple((prefuse.data.Tuple) left.getVisItem()));
        BufferedImage img = exportImage("exportSelectedSubModelImage", 1, "selection");
        // With only one node at scale 1, the image has to stay narrower than 200 pixels and still
        // contain drawing.
        assertTrue(img.getWidth() < 200 && drawn(img, 0, img.getWidth()), "width " + img.getWidth());
        // the items hidden for the export are shown again
        TestApp.waitOnEdt(() -> right.isVisible());
    }

    @Test
    void pdfIsOnePageOfTheWholeModel() throws Exception {
        TestApp.actionLater("exportActiveModelPdf");
        // The chooser gets the bare name "model"; the export is expected to add ".pdf".
        TestApp.chooseFile(new File(dir, "model"));
        // An empty event-thread task lets queued event-thread work finish before the file is read.
        TestApp.onEdt(() -> null);
        PdfReader pdf = new PdfReader(new File(dir, "model.pdf").getPath());
        assertEquals(1, pdf.getNumberOfPages());
        // A width above 400 and more than 500 bytes of page content count as signs that the model
        // was drawn.
        assertTrue(pdf.getPageSize(1).getWidth() > 400 && pdf.getPageContent(1).length > 500);
        pdf.close();
    }

    @Test
    void printedPageHoldsTheModelImage() throws Exception {
        // the page the print action hands to the printer job, drawn into an image instead of a printer
        PageFormat format = new PageFormat();
        // Wraps the full display image at scale 1.0 with the default PageFormat.
        Printable printable = TestApp.onEdt(() -> new PrintableBufferedImage(
                DisplayLib.getFullDisplayImage(model.getGraphView().getDisplay(), 1.0), format));
        BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        // A white background makes drawn() see only pixels painted by the printable.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        // Index 0 must print and index 1 must report NO_SUCH_PAGE, so the model fills exactly one
        // page.
        assertEquals(Printable.PAGE_EXISTS, printable.print(g, format, 0));
        assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, format, 1));
        // Both halves of the imageable width must contain drawing.
        assertTrue(drawn(page, (int) format.getImageableX(), page.getWidth() / 2));
        assertTrue(drawn(page, page.getWidth() / 2, (int) (format.getImageableX() + format.getImageableWidth())));
    }

    @Test
    void previewPagesThroughZoomsFitsOnOnePageAndCloses() throws Exception {
        TestApp.actionLater("printPreviewActiveModel");
        JFrame preview = TestApp.waitForWindow(JFrame.class, f -> Messages.get("printpreview").equals(f.getTitle()));
        try {
            // The page counter label reads "current/total".
            JLabel pages = TestApp.find(preview, JLabel.class, l -> String.valueOf(l.getText()).matches("\\d+/\\d+"));
            JPanel pane = (JPanel) TestApp.find(preview, JScrollPane.class, s -> true).getViewport().getView();
            // At first the model covers between 2 and 9 pages, and exactly one page component is
            // shown.
            TestApp.waitFor(() -> pages.getText().matches("1/[2-9]") && pane.getComponentCount() == 1);
            // The main frame is hidden while the preview is open and must show again after it
            // closes.
            assertFalse(Main.getFrame().isShowing());
            // every tool bar button's tip is a text, not its message key
            assertNull(TestApp.onEdt(() -> TestApp.find(preview, JButton.class,
                    b -> String.valueOf(b.getToolTipText()).startsWith("printpreview."))));
            press(preview, "printpreview.page.next.text");
            TestApp.waitFor(() -> pages.getText().startsWith("2/") && pane.getComponentCount() == 1);
            Component page = pane.getComponent(0);
            int width = page.getPreferredSize().width;
            press(preview, "printpreview.zoom.in.text");
            // One zoom-in step must widen the page by more than 40%; for example, from 500 to over
            // 700 pixels.
            assertTrue(TestApp.onEdt(() -> page.getPreferredSize().width) > width * 1.4);
            press(preview, "printpreview.switchMSPage.text");
            // Switching the page mode fits the model onto one page, which resets the counter to
            // 1/1.
            TestApp.waitFor(() -> pages.getText().equals("1/1") && pane.getComponentCount() == 1);
        } finally {
            // Closing in finally brings the main frame back even if an assertion above failed.
            press(preview, "printpreview.close.text");
        }
        assertTrue(Main.getFrame().isShowing());
        assertFalse(preview.isShowing());
    }

    @Test
    void exportAndPrintAreOffWithoutAnOpenModel() throws Exception {
        List<String> cmds = List.of("exportActiveModelImage", "exportSelectedSubModelImage", "exportActiveModelPdf",
                "exportActiveProjectHTML", "printModel", "printSelectedSubModel", "printPreviewActiveModel");
        // Confirms that the action is enabled while a model is open, so the later disabled check
        // means something.
        assertTrue(GUI.getActionControlMap().get("exportActiveModelImage").isEnabled());
        // the close button of the model's tab
        TestApp.onEdt(() -> {
            GUI.getModelingTabbedPane().remove(GUI.getModelingPanel(model));
            return null;
        });
        // Each of the seven commands is checked, and the failure message names the one still
        // enabled.
        for (String cmd : cmds) {
            assertFalse(GUI.getActionControlMap().get(cmd).isEnabled(), cmd);
        }
    }

    /** Runs the export action, answers its chooser as PNG at this scale and its result message. */
    private BufferedImage exportImage(String cmd, int scale, String name) throws Exception {
        TestApp.actionLater(cmd);
        // The export dialog is recognised by the JFileChooser it contains.
        JDialog d = TestApp.waitForWindow(JDialog.class, w -> TestApp.find(w, JFileChooser.class, c -> true) != null);
        TestApp.onEdt(() -> {
            JFileChooser chooser = TestApp.find(d, JFileChooser.class, c -> true);
            TestApp.find(d, JSlider.class, s -> true).setValue(scale);
            // Picks the PNG filter by its extension; if none matches, the current filter stays.
            for (FileFilter f : chooser.getChoosableFileFilters()) {
                if (f instanceof SimpleFileFilter && "png".equals(((SimpleFileFilter) f).getExtension())) {
                    chooser.setFileFilter(f);
                }
            }
            // The bare name is given, and the export adds ".png", which is the file read at the
            // end.
            chooser.setSelectedFile(new File(dir, name));
            chooser.approveSelection();
            return null;
        });
        // The completion message is checked and then dismissed with OK, which releases the export
        // action.
        JOptionPane done = TestApp.waitForOptionPane();
        assertEquals(Messages.get("export.complete"), done.getMessage());
        TestApp.onEdt(() -> {
            TestApp.findButton(done, "OK").doClick();
            return null;
        });
        return ImageIO.read(new File(dir, name + ".png"));
    }

    /** Presses the preview's tool bar button with the tool tip of this key. */
    private static void press(JFrame preview, String tipKey) throws Exception {
        TestApp.onEdt(() -> {
            TestApp.find(preview, JButton.class, b -> Messages.get(tipKey).equals(b.getToolTipText())).doClick();
            return null;
        });
    }

    /** True if a pixel of the columns from..to-1 is not white. */
    private static boolean drawn(BufferedImage img, int from, int to) {
        for (int x = from; x < to; x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                // Masking off alpha and comparing to 0xffffff counts any off-white pixel, even a
                // light grey such as 0xeeeeee.
                if ((img.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    return true;
                }
            }
        }
        return false;
    }
}
