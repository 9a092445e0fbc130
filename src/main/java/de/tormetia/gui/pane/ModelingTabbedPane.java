/*
 * Hosts the model editing tabs (ModelingPanel) next to other tabs such as analysis results.
 * Selecting a ModelingPanel tab fires SELECT_MODEL and enables the toolbars; selecting any other
 * tab disables them, and adding or removing tabs lets GUI recompute their state. A mouse press
 * activates the selected model and focuses it afterwards, and popup triggers show the model popup
 * menu while a model is loaded. The pane listens for EDIT_MODEL events to retitle the tab of an
 * edited model.
 */
package de.tormetia.gui.pane;

import de.tormetia.config.Constants;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.core.eventhandling.IListener;
import de.tormetia.gui.GUI;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.controls.PopupMenuControlProjectElements;
import de.tormetia.gui.util.ButtonTabComponent;
import de.tormetia.main.Globals;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ModelingTabbedPane extends JTabbedPane implements IListener  {
	private static final long serialVersionUID = 6677556869644162069L;

	/**
	 * Holds the view last passed to addWorkingView or setModelView; selecting a tab does not
	 * change it.
	 */
	private ModelView modelView = null;
	private PopupMenuControlProjectElements popupMenuCtrl;
	
	public ModelingTabbedPane() {
		super();

		initComponents();
		// Created after initComponents; the mouse listener only uses it when events arrive, which
		// is after construction.
		popupMenuCtrl = new PopupMenuControlProjectElements();
		// Registers for EDIT_MODEL only, which update handles.
		EventManager.getInstance().addListener(this, EEventType.EDIT_MODEL);
	}
	
	private void initComponents() {
		// Scroll layout keeps all tabs in one row with scroll arrows instead of wrapping.
		setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
		setMinimumSize(new Dimension(240, 200));
		setPreferredSize(new Dimension(1024, 700));
		setName("modelingTabbedPane");
		
		addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JTabbedPane pane = (JTabbedPane)e.getSource();
				int index = pane.getSelectedIndex();

				// The index is -1 once the last tab is removed; the toolbars are then left to the
				// container listener.
				if(index != -1) {
					Component component = pane.getComponentAt(index);

					if(component instanceof ModelingPanel) {
						ModelingPanel modelingPanel = (ModelingPanel)component;
						EventManager.getInstance().fireEvent(EEventType.SELECT_MODEL, modelingPanel.getModelView());
						GUI.setToolBarsEnabled(true);
					}
					else {
						GUI.setToolBarsEnabled(false);
					}
				}
			}
		});
		
		addContainerListener(new ContainerListener() {
			public void componentRemoved(ContainerEvent e) {
				GUI.setToolBarsEnabled();
			}
			public void componentAdded(ContainerEvent e) {
				GUI.setToolBarsEnabled();
			}
		});
		
        addMouseListener(new  MouseAdapter() {
        	public void mousePressed(MouseEvent e) {
        		// A press on the tab of a model whose project is not the active one makes that model
        		// active, as selecting the tab does; the pressed tab is already selected here.
        		Component tab = getSelectedComponent();
        		if(tab instanceof ModelingPanel)
        			((ModelingPanel)tab).activate();
        		// Focus is requested on a later pass of the event queue, after the press has been
        		// handled, and only when a ModelingPanel is selected.
        		SwingUtilities.invokeLater(new Runnable() {
        			public void run() {
        				Component c = getSelectedComponent();
        				if(c != null && c instanceof ModelingPanel)
        					c.requestFocusInWindow();
        			}
        		});
        		// The popup trigger is checked on both press and release because platforms report
        		// it on one or the other.
        		if(e.isPopupTrigger() && Globals.getInstance().getModel() != null) {
        			showPopup(e);
        		}
        	}

        	public void mouseReleased(MouseEvent e) {
        		if(e.isPopupTrigger() && Globals.getInstance().getModel() != null) {
        			showPopup(e);
        		}
        	}
        });
	}
	
    public void showPopup(MouseEvent e) {
        // Shows the menu at the click point relative to the source component.
        popupMenuCtrl.getModelPopupMenu().show((JComponent)e.getSource(), e.getX(), e.getY());
    }
	
	/**
	 * The new view becomes the stored modelView. The tab is not selected here, except that
	 * JTabbedPane selects the first tab added to an empty pane.
	 */
	public void addWorkingView(ModelView modelView) {
		setModelView(modelView);

		addTab(modelView.getName(), new ModelingPanel(modelView));
		setTabComponentAt(getTabCount()-1,
				new ButtonTabComponent(this,
                new ImageIcon(Constants.getImagePathGui() + "oxygen/16x16/actions/document-edit.png"), true));
	}
	
	public void setModelView(ModelView mView) {
		this.modelView = mView;
	}
	
	public ModelView getModelView() {
		return this.modelView;
	}

	@Override
	public void update(EEventType etype, Object... arguments) {
		EventArgument arg = null;
		// Events without arguments are ignored.
		if(arguments.length > 0) {
			if(arguments[0] instanceof EventArgument)
			arg = (EventArgument)arguments[0];
		}
		else {
			return;
		}
			
		switch(etype) {
		case EDIT_MODEL:
			// The edited view is read from the event argument under this key.
			ModelView model = (ModelView)arg.get("KMod_NEW_MODEL_modelObject");
			
			// Only the first tab whose panel holds that same view object is retitled; a model with
			// no open tab leaves every title unchanged.
			for(int i = 0; i < getTabCount(); i++) {
				Component tab = getComponentAt(i);
				if(tab instanceof ModelingPanel) {
					ModelingPanel modPane = (ModelingPanel)tab;
					if(model == modPane.getModelView()) {
						setTitleAt(i, model.getName());
						break;
					}
				}
			}
			// updateUI runs later on the event thread so the changed title is laid out and
			// repainted.
			SwingUtilities.invokeLater(new Runnable() {
				public void run(){
					updateUI();
				}
			});
			break;
		default:
			break;
		}
		
	}
}
