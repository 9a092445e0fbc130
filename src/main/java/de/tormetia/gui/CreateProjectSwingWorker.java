/*
 * Creates a project from wizard form values off the event dispatch thread and hooks it into the
 * running GUI. doInBackground builds the Project, registers it with Main, reloads fonts, rebuilds
 * the shape factory and then calls publish(). SwingWorker answers that call by running process on
 * the event dispatch thread, which adds the project to the explorer tree, optionally opens the
 * model wizard and enables the toolbars. done() calls get() so that an exception thrown in the
 * background is shown to the user in an error dialog.
 */
package de.tormetia.gui;

import de.tormetia.cache.Project;
import de.tormetia.gui.prefuse.render.ShapeFactory;
import de.tormetia.main.Main;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Creates a new project and adds it to the project explorer.
 *
 */
public class CreateProjectSwingWorker extends SwingWorker<Object, Object> {

	private String templateName;
	private String projectName;
	private String projectLocalName;
	private String publicProject;
	private String projectState;
	private String projectVersion;
	private String projectLocation;
	private String projectArea;
	private String projectAttentionGroup;
	private String projectContentLanguage;
	private String projectAuthor;
	private String authorMail;
	private String projectUrl;
	private String projectValidFor;
	private String projectValidUntil;
	private String projectDescription;
	private boolean isConstraintsProject;
	private boolean forceNewModel; 
	/**
	 * Written by doInBackground before publish() and read later by process on the event dispatch
	 * thread.
	 */
	private Project newProject;
	

	/**
	 * Only stores the form values; nothing is created until the worker is executed and
	 * doInBackground runs.
	 */
	public CreateProjectSwingWorker(String templateName, String projectName, String projectFile, String localName, String publicProject, String projectState, String projectVersion, String projectLocation, String projectArea, String projectAttentionGroup, String projectContentLanguage, String projectAuthor, String authorMail, String projectUrl, String projectValidFor, String projectValidUntil, String projectDescription, boolean isConstraintsProject, boolean forceNewModel) {
		super();
		this.templateName = templateName;
		this.projectName = projectName;
		this.projectLocalName = localName;
		this.publicProject = publicProject;
		this.projectState = projectState;
		this.projectVersion = projectVersion;
		this.projectLocation = projectLocation;
		this.projectArea = projectArea;
		this.projectAttentionGroup = projectAttentionGroup;
		this.projectContentLanguage = projectContentLanguage;
		this.projectAuthor = projectAuthor;
		this.authorMail = authorMail;
		this.projectUrl = projectUrl;
		this.projectValidFor = projectValidFor;
		this.projectValidUntil = projectValidUntil;
		this.projectDescription = projectDescription;
		this.isConstraintsProject = isConstraintsProject;
		this.forceNewModel = forceNewModel;
	}


	@Override
	protected Project doInBackground() throws Exception {
		// The third argument and the model name are passed as empty strings.
		newProject = new Project(templateName, 
				projectName, 
				"", 
				projectLocalName, 
				publicProject, 
				projectState, 
				projectVersion, 
				projectLocation, 
				projectArea, 
				projectAttentionGroup, 
				projectContentLanguage, 
				projectAuthor, 
				authorMail, 
				projectUrl, 
				projectValidFor, 
				projectValidUntil, 
				projectDescription, 
				isConstraintsProject, //isConstraints
				"" //modelName
				);

		// If the Project constructor throws, this registration and publish() are skipped, so
		// process never runs and done() reports the error instead.
		Main.addProject(newProject);
		Main.loadFonts();
		// PrefuseShapeFactory needs to be updated
		GUI.setPrefuseShapeFactory(new ShapeFactory(GUI.getSVGShapeLoader().getShapes(), GUI.getSVGShapeLoader().getShapeAttr()));
		
		// Called without chunks; it still makes SwingWorker schedule process, which is what
		// triggers the GUI updates.
		publish();
		return newProject;
	}

	@Override
	protected void done() {
		super.done();
		// A failure in doInBackground is only seen through get().
		try {
			get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
			// The dialog shows the underlying cause when there is one, otherwise the caught
			// exception itself.
			JOptionPane.showMessageDialog(Main.getFrame(), "The project \"" + projectName + "\" could not be created.\n\n"
					+ (e.getCause() != null ? e.getCause() : e), "Creation error", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	protected void process(List<Object> chunks) {
		// Update the Project Explorer
		final Project fNewProject = this.newProject;
		// process already runs on the event dispatch thread, so invokeLater queues the tree update
		// to run after process returns, that is, after the wizard call and the toolbar update
		// below.
		SwingUtilities.invokeLater(new Runnable() {
			  @Override
			  public void run() {
					GUI.getProjectExplorerFrame().getProjectTree().addProject(fNewProject);	
					GUI.getProjectExplorerFrame().getProjectTree().updateUI();
			  }
		});
		// When set, opens CreateModelWizard for the project that was just created.
		if (forceNewModel) new CreateModelWizard(newProject);		// First model of the new project
		
		// Enable all the buttons and menu items after a project has been created
    	GUI.setToolBarsEnabled();
    	
	} 
}
