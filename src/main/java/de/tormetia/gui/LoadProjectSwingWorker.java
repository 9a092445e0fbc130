package de.tormetia.gui;

import de.tormetia.cache.Project;
import de.tormetia.config.ImageIcons;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.pane.ProgressBar;
import de.tormetia.gui.prefuse.render.ShapeFactory;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;
import de.tormetia.sql.DataStorage;
import de.tormetia.util.io.LoadProjectControl;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.dbunit.DatabaseUnitException;

/**
 * 
 * It's a {@link SwingWorker} that loads in an asynchronous way the projects
 * from their file. It is needed for avoiding GUI to hang or block.
 * 
 *
 */
public class LoadProjectSwingWorker extends SwingWorker<Void, Boolean> {

    /** Holds the absolute path of the project's file. */
    private String path;

    /** The loaded project. */
    private Project project;

    /**
     * The visual progress bar displayed when loading of the project is
     * happening.
     */
    private ProgressBar progressBar;

    /*
     * Additional information useful in case of a loading failure
     */
    private String eCause = "";
    /**
     * All three fields start empty, so process() can append them and test eCause.isEmpty() even
     * when a load failed without an exception or a cause.
     */
    private String eClass = "";
    private String eMsg = "";

    /**
     * Default constructor.
     * 
     * @param path
     *            to project's file
     */
    public LoadProjectSwingWorker(final String path) {
	this.path = path;
	this.progressBar = GUI.getProgressBar();
	// The progress bar is shown on the thread that creates the worker, and done() finishes it.
	progressBar.showProgress();
    }

    @Override
    protected Void doInBackground() throws Exception {
	// A project that is already loaded is only activated. Nothing is published, so process() does
	// not run.
	project = LoadProjectControl.findLoadedProject(path);
	// standard project loading case
	if (project == null) {
	    // load complete project from database
	    try {
		// SQLIntegrityConstraintViolationException must be caught before its superclass
		// SQLException. Every failure leaves project null, which leads to publish(false).
		project = DataStorage.loadProject(path);
	    } catch (DatabaseUnitException e) {
		e.printStackTrace();
		eMsg = "File corrupted: " + path;
		eClass = e.getClass().getSimpleName();
		eCause = e.getCause() != null ? e.getCause().toString() : "";
	    } catch (SQLIntegrityConstraintViolationException e) {
		e.printStackTrace();
		eMsg = "File content invalid: " + path;
		eClass = e.getClass().getSimpleName();
		eCause = e.getCause() != null ? e.getCause().toString() : "";
	    } catch (SQLException e) {
		e.printStackTrace();
		eMsg = "SQL Exception in file: " + path;
		eClass = e.getClass().getSimpleName();
		eCause = e.getCause() != null ? e.getCause().toString() : "";
	    } catch (FileNotFoundException e) {
		e.printStackTrace();
		eMsg = "File not found: " + path;
		eClass = e.getClass().getSimpleName();
		eCause = e.getCause() != null ? e.getCause().toString() : "";
	    } catch (Exception e) {
		e.printStackTrace();
		eMsg = "Exception in file: " + path;
		eClass = e.getClass().getSimpleName();
		eCause = e.getCause() != null ? e.getCause().toString() : "";
	    }

	    if (project != null) {
		Main.addProject(project);

		Main.loadFonts();
		Main.loadShapes();
		GUI.setPrefuseShapeFactory(new ShapeFactory(GUI.getSVGShapeLoader().getShapes(), GUI.getSVGShapeLoader()
			.getShapeAttr()));

		// repaint all models of the loaded project
		for (ModelView model : project.getModels().values()) {
		    model.repaint();
		    model.getGraphView().getOverview().repaint();
		}

		if (project.isChanged()) {
		    String title = Messages.get("gui.chooser.loadPrj.changedWhileLoaded.title");
		    String message = Messages.get("gui.chooser.loadPrj.changedWhileLoaded.message");
		    // shown on the event dispatch thread; the load goes on once it is closed
		    SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(Main.getFrame(), message, title, JOptionPane.INFORMATION_MESSAGE));
		}

		// process() receives this flag on the event dispatch thread.
		publish(true);
	    } else {
		publish(false);
	    }
	} else { // special project loading case
	    Main.setActiveProject(project);
	    GUI.selectModelTab(project.getActiveModel());
	}
	return null;
    }

    @Override
    protected void process(List<Boolean> chunks) {
	for (boolean loaded : chunks) {
	    if (loaded) {
		GUI.getModelingTabbedPane().repaint();
		GUI.getProjectExplorerFrame().getProjectTree().loadProject(project);
		GUI.setStatusMessage(Messages.get("gui.status.prjLoaded") + ": " + project.getName() + " <= ["
			+ project.getFile() + "].");
		/*
		 * check whether user let write data in workspace directory
		 */
		File file = new File(project.getFile());
		// A local project counts as read-only if either its folder or its file is not writable.
		if (!project.getFile().startsWith("sftp:") && (!Files.isWritable(FileSystems.getDefault().getPath(file.getParent()))
			|| !Files.isWritable(FileSystems.getDefault().getPath(file.getPath())))) {
		    JOptionPane.showMessageDialog(Main.getFrame(), Messages.get("message.dialog.readOnlyproject"),
			    "Warning", JOptionPane.WARNING_MESSAGE);
		    GUI.setStatusMessage("Read-Only: Unable to save changes in this project. Use later \"Save-As\"!");
		    GUI.getStatusBar().setIcon(ImageIcons.GLYPH_16_WARNING);
		}

	    } else {
		// project could not be loaded --> show error alert
		GUI.setStatusMessage("Project loading from [" + path + "] failed!");
		GUI.getStatusBar().setIcon(ImageIcons.GLYPH_16_ERROR);

		String newline = System.getProperty("line.separator");
		String dialogMsg = "The project with the given file path " + "\"" + path + "\""
			+ " could not be loaded.";

		dialogMsg += newline + newline + eMsg;
		dialogMsg += newline + newline + eClass;
		if (!eCause.isEmpty()) {
		    dialogMsg += ":" + newline + eCause;
		}

		JOptionPane.showMessageDialog(Main.getFrame(), dialogMsg, "Loading error", JOptionPane.ERROR_MESSAGE);
	    }
	}

    }

    @Override
    protected void done() {
	// This runs after doInBackground() ends, also when it throws, so the progress bar is always
	// finished.
	progressBar.finished();
	// the Start panel may load again, also after a load that did not open the project
	StartPanel.isOpening = false;
	// the tools follow the project this load made active: a loaded one, or an already loaded one
	// that was only activated
	GUI.setToolBarsEnabled();
    }

}
