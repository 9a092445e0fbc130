/*
 * Shows the current project's models in a single-selection list, labelled as "name [viewName]",
 * and lets the user pick one; the caller pre-selects an entry with setSelectedModel and reads the
 * choice back as a database id through getDbIdFromSelectedModelView. The OK and Cancel presses are
 * not handled here but forwarded to the caller's listener with the given action commands. Each
 * lookup reads the model map from the global project afresh, while the list itself is filled once
 * at construction.
 */
package de.tormetia.gui.util;

import de.tormetia.gui.modeling.ModelView;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

public class AttrToLinkModelDialog extends JDialog {

   private static final long serialVersionUID = -2397270050781085811L;
   private JPanel dialogPane;
   private JPanel contentPanel;
   private JLabel description;
   private JScrollPane modelListScrollPane;
   private JList modelList;
   private JPanel buttonBar;
   private JButton okButton;
   private JButton cancelButton;
   // ActionEvents coming from the submit buttons are redirected to this listener
   private ActionListener pComponentActionListener;
   /**
    * Each button carries its own command, so the single shared listener can tell OK from Cancel.
    */
   private String okActionCmd;
   private String cancelActionCmd;

   /**
    * @param owner   owner of the dialog
    * @param title   title of the dialog
    * @param modal   visualize modal dialog?
    * @param aListener an actionlistener that gets button press events
    * @param okActionCmd String command for OK button
    * @param cancelActionCmd String command for Cancel button
    */
   public AttrToLinkModelDialog(Frame owner, String title, boolean modal,
         ActionListener aListener, String okActionCmd, String cancelActionCmd) {
      super(owner, title, modal);
      this.pComponentActionListener = aListener;
      this.okActionCmd = okActionCmd;
      this.cancelActionCmd = cancelActionCmd;
      // Listener and commands must be stored before this call, because it attaches them to the
      // buttons.
      initComponents();
   }

   /**
    * Initializes all components and places them in the dialog.
    */
   private void initComponents() {
      dialogPane = new JPanel();
      contentPanel = new JPanel();
      description = new JLabel();
      modelListScrollPane = new JScrollPane();
      // The list is filled once here, so models added to the project after construction do not
      // appear.
      modelList = new JList(this.getPrjModelList());
      buttonBar = new JPanel();
      okButton = new JButton();
      okButton.addActionListener(pComponentActionListener);
      okButton.setActionCommand(okActionCmd);
      cancelButton = new JButton();
      cancelButton.addActionListener(pComponentActionListener);
      cancelButton.setActionCommand(cancelActionCmd);

      setMinimumSize(new Dimension(320, 480));
      setResizable(false);
      setAlwaysOnTop(false);
      // This overrides the modal argument given to the constructor, so the dialog is always modal.
      setModal(true);
      Container contentPane = getContentPane();
      contentPane.setLayout(new BorderLayout());

      //dialog-pane
      dialogPane.setBorder(new EmptyBorder(12, 12, 12, 12));
      dialogPane.setLayout(new BorderLayout());

      //content-panel
      contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));

      // description text at the top of the model list
      description.setText(Messages.get(
            "gui.propAttr.attr.table.reference.text"));
      contentPanel.add(description);

      //List with models
      modelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      modelListScrollPane.setViewportView(modelList);
      contentPanel.add(modelListScrollPane);

      dialogPane.add(contentPanel, BorderLayout.CENTER);

      // ======== buttonBar ========
      buttonBar.setBorder(new EmptyBorder(12, 0, 0, 0));
      buttonBar.setLayout(new GridBagLayout());
      ((GridBagLayout) buttonBar.getLayout()).columnWidths = new int[] {0, 85,
         80};
      ((GridBagLayout) buttonBar.getLayout()).columnWeights = new double[] {
         1.0, 0.0, 0.0};
      // --- okButton
      okButton.setText(Messages.get("submit.ok"));
      // The 5 pixel right inset keeps a gap between OK and Cancel.
      buttonBar.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
               0, 0, 5), 0, 0));
      // --- cancelButton
      cancelButton.setText(Messages.get("submit.cancel"));
      buttonBar.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
               0, 0, 0), 0, 0));
      dialogPane.add(buttonBar, BorderLayout.SOUTH);
      contentPane.add(dialogPane, BorderLayout.CENTER);
      // The dialog is packed first so its final size is known when it is centred over the owner.
      this.pack();
      this.setLocationRelativeTo(this.getOwner());
   }

   /**
    * For name "Orders" and view "ER" this yields "Orders [ER]"; the same string is the list entry
    * matched by setSelectedModel and cut apart again by getSelectedModelView.
    */
   public String generateModelNameForUser(ModelView model) {
      return model.getName() + " [" + model.getViewName() + "]";
   }

   /**
    * Null or empty maps to -1; a non-numeric string makes Integer.parseInt throw
    * NumberFormatException.
    */
   public void setSelectedModel(String dbid) {
      if (dbid == null || dbid.isEmpty()) {
         this.setSelectedModel(-1);
      } else {
         this.setSelectedModel(Integer.parseInt(dbid));
      }
   }

   /**
    * Searches the models in map order and stops at the first whose db id matches; if none matches,
    * the current selection is left unchanged.
    */
   public void setSelectedModel(int dbid) {
      Map<String, ModelView> models = Globals.getInstance().getProject().getModels();
      Iterator<ModelView> itM = models.values().iterator();
      while (itM.hasNext()) {
         ModelView model = itM.next();
         if (model.getDbId() == dbid) {
            // JList selects the entry equal to this rebuilt label and scrolls it into view; when
            // two models share name and view, the first such entry in the list is chosen.
            modelList.setSelectedValue(this.generateModelNameForUser(model), true);
            return;
         }
      }
   }

   /**
    * Generates a vector with the display names of the models found in the
    * current project.
    * @return model name vector
    */
   private Vector<String> getPrjModelList() {
      // The list order is the iteration order of the project's model map.
      Map<String, ModelView> models = Globals.getInstance().getProject().getModels();
      Vector<String> list = new Vector<String>();
      Iterator<ModelView> itM = models.values().iterator();
      while (itM.hasNext()) {
         ModelView model = itM.next();
         list.addElement(this.generateModelNameForUser(model));
      }
      return list;
   }

   /**
    * Returns the entry the user selected.
    * @return selected model record
    */
   private ModelView getSelectedModelView() {
      if (this.modelList.isSelectionEmpty()) {
         return null;
      }
      String selectedValue = (String) this.modelList.getSelectedValue();
      // Cuts off " [viewName]" at the last '[' and the space before it: "Orders [ER]" has '[' at
      // 7, so substring(0, 6) gives "Orders"; a '[' inside the model name is kept as long as the
      // view name has none.
      String selectedModelName = selectedValue.substring(0,
            selectedValue.lastIndexOf("[") - 1);
      Map<String, ModelView> models = Globals.getInstance().getProject().getModels();
      Iterator<ModelView> itM = models.values().iterator();
      while (itM.hasNext()) {
         ModelView model = itM.next();
         // Only the name is compared, not the view name, so among models with equal names the
         // first in map order is returned.
         if (model.getName().equals(selectedModelName)) {
            return model;
         }
      }
      // Reached when the selected model is no longer in the project.
      return null;
   }

   /**
    * Returns the database id from an selected ModelView.
    * @return selected model id
    */
   public String getDbIdFromSelectedModelView() {
      // Null means nothing is selected or the model was not found; otherwise the id is returned as
      // a decimal string, the form setSelectedModel(String) accepts.
      ModelView selectedModelView = this.getSelectedModelView();
      if (selectedModelView == null) {
         return null;
      }
      return String.valueOf(selectedModelView.getDbId());
   }
}
