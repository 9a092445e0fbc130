/*
 * Swing action that exports the graph display either as a raster image in a user-chosen format or
 * as a PDF, optionally with a temporary legend. actionPerformed picks the export path from the
 * mode string given at construction. Each export path clears the focus group and hides decorator
 * items before the full display is rendered into an image or document. When the static legend flag
 * is set, addLegend inserts legend nodes into the active model below the graph and returns their
 * ids. removeLegend deletes those same ids after the export and saves the project.
 */
package de.tormetia.gui.prefuse.util.display;

import com.lowagie.text.Document;

import de.tormetia.cache.Project;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import prefuse.util.display.ScaleSelector;
import prefuse.util.io.IOLib;
import prefuse.util.io.SimpleFileFilter;
import prefuse.visual.VisualItem;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;
import de.tormetia.util.io.KModFileChooser;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ExportDisplayAction extends AbstractAction 
{
	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1506289975023472521L;
	private static final Logger s_logger = Logger.getLogger(ExportDisplayAction.class.getName());
	
	public static final String EXPORT_DISPLAY_MODEL_PDF = "exportDisplayModelPdf";
	public static final String EXPORT_DISPLAY_MODEL_IMG = "exportDisplayModelImg";
	public static final String EXPORT_DISPLAY_SUB_MODEL_IMG = "exportDisplaySubModelImg";
	/**
	 * Static, so it applies to every instance; when true, actionPerformed adds legend nodes to the
	 * active model before exporting.
	 */
	public static boolean legend = false;
	
	/**
	 * Expected to be one of the three EXPORT_ constants; any other value makes actionPerformed
	 * only repaint.
	 */
	private String displayChoose;
	private final Display display;
	/**
	 * Offers the ImageIO writer formats; exportDisplayImage casts its selected filter to
	 * SimpleFileFilter to read the target format.
	 */
	private final JFileChooser chooser = new KModFileChooser(
			Messages.get("export.model"), 1, ImageIO.getWriterFormatNames());
	private final ScaleSelector scaler = new ScaleSelector();
	private final FileNameExtensionFilter pdfExtensionFilter = 
			new FileNameExtensionFilter("Portable Document Format", "pdf");
	private final JFileChooser pdfFileChooser = new JFileChooser();
	
	public ExportDisplayAction(Display display, String displayChoose)
	{
		this.display = display;
		this.displayChoose = displayChoose;
		// The scale selector sits beside the file list, so the scale the user picks there is the
		// one createDisplayImage renders at.
		chooser.setAccessory(getScaler());
		pdfFileChooser.setFileFilter(pdfExtensionFilter);
	}

	public void actionPerformed(ActionEvent evt)
	{
		Visualization vis = display.getVisualization();
		// Collects the database ids of legend nodes to delete after export; stays empty when
		// legend is off.
		List<Integer> shapeList = new ArrayList<Integer>();
		if(legend)
		{
			// The legend is added before focus is cleared and the display rendered, so it appears
			// in the exported picture.
			shapeList = addLegend(display);
		}
		switch(displayChoose)
		{
		case EXPORT_DISPLAY_MODEL_IMG:
			vis.clearFocusGroup();
			vis.repaint();
			exportDisplayImage(display);
			if(legend)
			{
				removeLegend(shapeList);
			}
			break;
		case EXPORT_DISPLAY_MODEL_PDF:
			vis.clearFocusGroup();
			vis.repaint();
			exportDisplayPdf(display);
			if(legend)
			{
				removeLegend(shapeList);
			}
			break;
		case EXPORT_DISPLAY_SUB_MODEL_IMG:
			// Visibility is narrowed to the focus group before that group is cleared, because
			// clearing first would leave nothing to select; afterwards every item is made visible
			// again.
			PrefuseLib.setVisibleOnlyVisualDataGroup(display, true, Visualization.FOCUS_ITEMS, null);
			vis.clearFocusGroup();
			vis.repaint();
			exportDisplayImage(display);
			PrefuseLib.setVisibleOnlyVisualDataGroup(display, true, Visualization.ALL_ITEMS, null);
			vis.repaint();
			if(legend)
			{
				removeLegend(shapeList);
			}
			break;
		default:
			vis.repaint();
			break;
		}
	}

	public void exportDisplayImage(Display display) 
	{
		// Export Display as Image
		File f = null;
		
		//Hide Decorators for Export
		PrefuseLib.setVisibleAllDecoratorItems(display, false);

		//Remove Focus
		display.getVisualization().getGroup(Visualization.FOCUS_ITEMS).clear();

		// Gives the scale selector a full-size rendering to base its preview on before the dialog
		// opens.
		getScaler().setImage(DisplayLib.getFullDisplayImage(display, 1.0));
		int returnVal = chooser.showSaveDialog(display);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			f = chooser.getSelectedFile();
			String format = ((SimpleFileFilter)chooser.getFileFilter()).getExtension();
			String ext = IOLib.getExtension(f);
			// Appends the filter's extension when the typed name lacks it, e.g. "model" with a png
			// filter becomes "model.png" and "model.jpg" becomes "model.jpg.png".
			if (!format.equals(ext))
			{
				f = new File(f.toString() + "." + format);
			}
			createDisplayImage(f, format, getScaler().getScale(), true);
		}
		else
		{
			return;
		}
	}

	public void exportDisplayPdf(Display display) 
	{
		//Hide Decorators for Export
		PrefuseLib.setVisibleAllDecoratorItems(display, false);

		//Remove Focus
		display.getVisualization().getGroup(Visualization.FOCUS_ITEMS).clear();

		int returnVal = pdfFileChooser.showSaveDialog(display);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			String outputPath = pdfFileChooser.getSelectedFile().getAbsolutePath();
			// The check is case-sensitive, so "plan.PDF" becomes "plan.PDF.pdf".
			if(!outputPath.endsWith(".pdf"))
			{
				outputPath += ".pdf";
			}
			// DisplayLib.getDocument writes the PDF; a null result is the only failure signal here
			// and is only logged, with no dialog shown.
			Document document = DisplayLib.getDocument(display, outputPath);
			if(document == null)
			{
				s_logger.warning("Export failed!");
			}
		}
	}

	/**
	 * Renders the full display at imgScale and writes it to f; with showResultDialog false it
	 * exports silently, reporting problems only to the log.
	 */
	public void createDisplayImage(File f, String format, double imgScale, boolean showResultDialog) 
	{
		//Hide Decorators for Export
		PrefuseLib.setVisibleAllDecoratorItems(display, false);
		//Remove Focus
		display.getVisualization().getGroup(Visualization.FOCUS_ITEMS).clear();

		boolean success = false;
		// Try-with-resources closes the file even when rendering or writing throws.
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(f)))
		{
			System.out.print("Saving image " + f.getName() + ", in " + format + " format... ");
			// exportImage catches its own write errors and returns false, while errors opening or
			// flushing the stream land in the catch below; both give success false.
			success = exportImage(DisplayLib.getFullDisplayImage(display, imgScale), out, format);
			out.flush();
			System.out.println("done.");
		} 
		catch (Exception e) 
		{
			s_logger.warning("Export failed! " + e);
			success = false;
		}

		if (showResultDialog) 
		{
			if (!success) 
			{
				JOptionPane.showMessageDialog(Main.getGui(), Messages.get("export.model.error"), 
						"Export", JOptionPane.ERROR_MESSAGE);
			} 
			else 
			{
				s_logger.info("Export complete!");
				String msg = Messages.get("export.complete");
				JOptionPane.showMessageDialog(Main.getGui(), msg, Messages.get("export"), 
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	private boolean exportImage(BufferedImage img, OutputStream output, String format) 
	{
		try 
		{
			// Any exception while encoding is logged and turned into a false return rather than
			// thrown.
			ImageIO.write(img, format, output);
			return true;
		} 
		catch (Exception e) 
		{
			s_logger.warning("Export failed!");
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Places legend nodes below the graph: a title label and a line at startingHeight - 50, then
	 * one entry per distinct shape. With bounds x=-20, y=0, h=400, w=600, startingHeight is 500
	 * and startingWidth -20. Entries go at x = -20 + 100*column, y = 500 + 50*row.
	 */
	public List<Integer> addLegend(Display display)
	{
		int horizontalCounter = 1;
		int verticalCounter = 0;
		double boundsX = display.getVisualization().getBounds(Visualization.ALL_ITEMS).getX();
		double boundsY = display.getVisualization().getBounds(Visualization.ALL_ITEMS).getY();
		double boundsHeight = display.getVisualization().getBounds(Visualization.ALL_ITEMS).getHeight();
		double boundsWidth = display.getVisualization().getBounds(Visualization.ALL_ITEMS).getWidth();
		double startingHeight = boundsY + boundsHeight + 100;
		double startingWidth = (boundsX < 0 ? boundsX: 0);
		Project project = Main.getActiveProject();
		ModelView model = project.getActiveModel();
		Visualization vis = display.getVisualization();
		List<String> nodeList = new ArrayList<String>();
		List<Integer> nodeIdList = new ArrayList<Integer>();

		AbstractNode labelNode = model.addNode("general/nodes/label" , 0, 0, "Legend", startingWidth + 50, startingHeight - 50);
		labelNode.setWidth(boundsWidth);
		labelNode.getLabel().setHorizontalTextAlignment(0);
		labelNode.getLabel().setVerticalTextAlignment(4);
		labelNode.getLabel().setFontSize(25);
		nodeIdList.add(labelNode.getDbId());

		AbstractNode lineNode = model.addNode("general/nodes/line" , 0, 0, "", startingWidth + 50, startingHeight - 50);
		lineNode.setWidth(boundsWidth + 50);
		lineNode.setHeight(5.0);
		nodeIdList.add(lineNode.getDbId());

		// Labels come from the metamodel elements of the model's view plus the General View and
		// Transformation View; putAll lets later maps overwrite an earlier label for the same
		// shape path.
		Map<String, String> allNodesAndEdges =  ProjectLib.getMetaModelElements(project, project.getMetaModelName(), model.getViewName(), true, true, true, false);
		allNodesAndEdges.putAll(ProjectLib.getMetaModelElements(project, project.getMetaModelName(), "General View", true, true, true, true));
		allNodesAndEdges.putAll(ProjectLib.getMetaModelElements(project, project.getMetaModelName(), "Transformation View", true, true, true, true));

		for (Iterator<VisualItem> iter = vis.items(); iter.hasNext();) 
		{
			VisualItem item = iter.next();
			if(item.getGroup().equals("graph.nodes") || item.getGroup().equals("graph.edges"))
			{
				String shape = item.getSourceTuple().get("shapePath").toString();
				// Shapes whose path ends in "/or" or "/and" get no legend entry.
				if(!shape.substring(shape.length() - 3).equals("/or") && !shape.substring(shape.length() - 4).equals("/and"))
				{
					// Existing label and line nodes get no entry; their labeler item is moved onto
					// them via PrefuseLib.moveItem instead.
					if(item.getSourceTuple().get("shapePath").equals("general/nodes/label"))
					{
						PrefuseLib.moveItem(PrefuseLib.getLabelerItem(item), item);
					}
					else if(item.getSourceTuple().get("shapePath").equals("general/nodes/line"))
					{
						PrefuseLib.moveItem(PrefuseLib.getLabelerItem(item), item);
					}
					else if(!nodeList.contains(shape))
					{
						nodeList.add(shape);
						String label = allNodesAndEdges.get(shape);
						AbstractNode legendNode = model.addNode(shape, 0, 0, label, startingWidth + (100 * horizontalCounter), startingHeight + (50 * verticalCounter));
						nodeIdList.add(legendNode.getDbId());
						// Edge entries get an extra 100 by 15 label node placed 5 left and 10
						// above the entry.
						if(item.getGroup().equals("graph.edges"))
						{
							AbstractNode edgeLabel = model.addNode("general/nodes/label", 0, 0, label, startingWidth + (100 * horizontalCounter) - 5, startingHeight + (50 * verticalCounter) - 10);
							edgeLabel.setHeight(15.0);
							edgeLabel.setWidth(100.0);
							nodeIdList.add(edgeLabel.getDbId());
						}
						horizontalCounter++;
						// Wraps after the column check. With startingWidth -20 and width 600,
						// column 6 sits at 580; the counter then becomes 7, and -20 + 700 = 680 >
						// 600 starts a new row.
						if((startingWidth + (horizontalCounter * 100)) > boundsWidth)
						{
							verticalCounter++;
							horizontalCounter = 1;
						}
					}
				}
			}
		}
		model.repaint();
		// Includes the title and line ids, so removeLegend deletes everything this method added.
		return nodeIdList;
	}

	private void removeLegend(List<Integer> shapeList)
	{
		ModelView model = Main.getActiveProject().getActiveModel();
		for(Integer id : shapeList)
		{
			model.getNode(id).delete();
		}
		// Persists the model after the legend nodes are deleted.
		Main.getActiveProject().save(false);
	}

	public ScaleSelector getScaler() 
	{
		return scaler;
	}
}
