package de.tormetia.gui;

import de.tormetia.cache.Project;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.main.Main;
import de.tormetia.sql.DataStorage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * This class represents a swingworker to save a projekt in background.
 * 
 *
 */
public class SaveProjectSwingWorker extends SwingWorker<Void, Void> {	
	
	
	/**
	 * the project to save
	 */
	private Project project;

	/**
	 * the models contained in the project-cache
	 */
	private Map<String, ModelView> models;

	
	/**
	 * declaration of constructor
	 * @param project	the project to save
	 */
	public SaveProjectSwingWorker(Project project) {
		// A null project falls back to the global project.
		this.project = project != null ? project : Globals.getInstance().getProject();
		// The model map is taken at construction time, not when the worker runs.
		this.models = this.project.getModels();
		// The progress bar starts before execute(); done() ends it.
		GUI.getProgressBar().showProgress();
	}
	
	
	/**
	 * If updateModels throws, the project file is not saved, and done() reports it.
	 */
	@Override
	protected Void doInBackground() throws Exception {
		// update models in database
		DataStorage.updateModels(this.models);
		this.project.getSaveProjectControl().save(this.project.getFile());
		return null;
	}

	
	@Override
	protected void done() {
		super.done();	
		GUI.getProgressBar().finished();
		// A failure in doInBackground is only seen through get().
		try {
			get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(Main.getFrame(), Messages.get("gui.chooser.savePrj.error") + "\n" + (e.getCause() != null ? e.getCause() : e),
					Messages.get("gui.chooser.savePrj.error"), JOptionPane.ERROR_MESSAGE);
			GUI.setStatusMessage(Messages.get("gui.chooser.savePrj.error"));
		}
		
	}

	
	@Override
	protected void process(List<Void> chunks) {
		super.process(chunks);
	}
	
}
