/*
 * Shows one ModelView's graph display in a scroll pane that fills the panel. Constructing the
 * panel also hands that view to the file menu panel. activate switches to this panel's model
 * through GUI only when it differs from the global current model.
 */
package de.tormetia.gui.pane;

import de.tormetia.gui.GUI;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.util.PrefuseJScrollPane;
import de.tormetia.main.Globals;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ModelingPanel extends JPanel {
	private ModelView modelView;
	
	private static final long serialVersionUID = 8367953501301158692L;

	public ModelingPanel(ModelView modelView) {
		this.modelView = modelView;
		// Creating the panel retargets the file menu panel to this view even before its tab is
		// selected.
		GUI.getFileMenuPanel().setModelView(modelView);
		
		setName("modelingPanel");
		setLayout(new BorderLayout());
		add(new PrefuseJScrollPane(modelView.getGraphView().getDisplay()), BorderLayout.CENTER);
	}	
	
	public ModelView getModelView() {
		return modelView;
	}

	/**
	 * Makes this panel's model the active one, as selecting its tab does, when it is not already.
	 */
	public void activate() {
		// Views are compared by reference, not by equality.
		if (modelView != Globals.getInstance().getModel())
			GUI.selectModelTab(modelView);
	}
}
