package de.tormetia.gui;

import de.tormetia.config.Constants;
import de.tormetia.config.KModelerConfig;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.gui.util.ImageConverter;
import de.tormetia.gui.util.wizard.IWizard;
import de.tormetia.gui.util.wizard.KWizardDialog;
import de.tormetia.gui.util.wizard.KWizardPanel;
import de.tormetia.gui.util.wizard.KWizardStatus;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.main.Main;
import de.tormetia.sql.DataStorage;
import de.tormetia.util.OSValidator;
import de.tormetia.util.io.ExportProjectToHTML;
import de.tormetia.util.io.KModFileChooser;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Class ExportProjectWizard is about KModeler HTML Exportwizard. <br>
 */
public class ExportProjectWizard implements IWizard {

  /** The wizard dialog object. */
  private KWizardDialog wizard;

  /** The containing folder of the export. */
  private String exportFolder = "";

  /** The parent folder of the export. */
  private String exportParentFolder = "";

  /** Defines if there´s a HomePage to create or not. */
  private boolean createHomePage = false;

  /** The Constant INVALID_FOLDER. */
  private static final String INVALID_FOLDER = "-1";

  /** The title to work with. */
  private String title = "";

  /** The default choose text to work with. */
  private String defaultChooseText = Messages.get("wizard.choose");

  /** The folder selection label. */
  private JLabel exportFolderLabel;

  /** The folder selection text field. */
  private JTextField exportFolderTextField;

  /** The folder selection button. */
  private JButton exportFolderButton;

  /** The language selection label. */
  private JLabel languageLabel;

  /** The language selection combobox. */
  private JComboBox<Language> languageComboBox;

  /** The create HomePage label. */
  private JLabel createHomePageLabel;

  /** The create HomePage Checkox. */
  private JCheckBox createHomePageCheckBox;

  /** The element choice columns. */
  private Integer elmtChoiceCols = 2;

  /** The element choice label. */
  private JLabel elmtChoiceLabel;

  /** The element choice panel. */
  private JPanel elmtChoicePane;

  /** The element choice scrollpane. */
  private JScrollPane elmtChoiceScrollPane;

  /** The element choice to export. */
  private List<String> nodes = new ArrayList<String>();

  /**
   * Instantiates a new export project wizard.
   */
  public ExportProjectWizard() {
    // The wizard field is still null while getFirstPanel runs inside the constructor call, so any
    // validateContents triggered during panel setup returns false early.
    JFrame frame = Main.getFrame();
    title = Messages.get("wizard.export.project.html");
    wizard = new KWizardDialog(frame, true, title, getFirstPanel(), this);
    // Runs once the dialog exists, so the initial empty-folder warning and status are shown.
    validateContents();
    wizard.setMinimumSize(new Dimension(640, 480));
    wizard.setSize(new Dimension(800, 640));
    wizard.setLocationRelativeTo(wizard.getOwner());
    wizard.setVisible(true);

  }

  @Override
  public KWizardPanel getFirstPanel() {

    exportFolderLabel = new JLabel();
    exportFolderTextField = new JTextField();
    exportFolderButton = new JButton();
    languageLabel = new JLabel();
    languageComboBox = new JComboBox<Language>();
    createHomePageLabel = new JLabel();
    createHomePageCheckBox = new JCheckBox();

    // Create a new wizard panel
    KWizardPanel panel = new KWizardPanel(null) {

      // This wizard has a single page, so moving between steps has nothing to restore.
      @Override
      public void returnFromLaterStep() {
      }

      @Override
      public void proceedFromEarlierStep() {
      }
    };

    panel.setTitle(title);
    panel.setDescription(Messages.get("wizard.export.project.html.text"));

    // Use TableLayout as LayoutManager for the panel so we can easily position
    // various components
    panel.setLayout(new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
        TableLayout.FILL, TableLayout.FILL, TableLayout.FILL, TableLayout.FILL, TableLayout.PREFERRED },
        { TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.FILL, TableLayout.FILL, TableLayout.FILL, TableLayout.PREFERRED } }));

    ((TableLayout) panel.getLayout()).setHGap(5);
    ((TableLayout) panel.getLayout()).setVGap(5);

    // Label for the exportfolder text field
    exportFolderLabel.setText(Messages.get("wizard.export.project.html.folder") + ":");
    panel.add(exportFolderLabel, new TableLayoutConstraints(2, 1, 2, 1, TableLayout.FULL, TableLayout.FULL));

    // exportfolder text field spanning three columns
    exportFolderTextField.setEditable(true);
    // Fires on every caret move, including typing and setText from the browse button, so each
    // change re-validates the folder and starts a new worker.
    exportFolderTextField.addCaretListener(new CaretListener() {

      @Override
      public void caretUpdate(CaretEvent event) {
        setExportFolder(exportFolderTextField.getText());
      }
    });
    panel.add(exportFolderTextField, new TableLayoutConstraints(4, 1, 6, 1, TableLayout.FULL, TableLayout.FULL));

    // exportfolder file chooser button
    exportFolderButton.setText(Messages.get("wizard.browse"));
    exportFolderButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent event) {
        // A cancelled chooser returns "", which clears the field and, through the caret listener,
        // resets the export folder to empty.
        exportFolderTextField.setText(showExportFileChooser());
      }
    });
    panel.add(exportFolderButton, new TableLayoutConstraints(7, 1, 7, 1, TableLayout.FULL, TableLayout.FULL));

    // Label for the language combobox
    languageLabel.setText(Messages.get("wizard.export.project.html.language") + ":");
    panel.add(languageLabel, new TableLayoutConstraints(2, 2, 2, 2, TableLayout.FULL, TableLayout.FULL));

    // language combobox
    for (String locale : Messages.LOCALES) {
      Language language = new Language(locale);
      languageComboBox.addItem(language);
      // Preselects the configured locale; if none matches, the combobox keeps the first item
      // added.
      if (KModelerConfig.LOCALE.getValue().equals(locale))
        languageComboBox.setSelectedItem(language);
    }
    // activate language combobox
    panel.add(languageComboBox, new TableLayoutConstraints(4, 2, 5, 2, TableLayout.FULL, TableLayout.FULL));

    // Label for the createHomePageCheckBox
    createHomePageLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 0, 0));
    createHomePageLabel.setText(Messages.get("wizard.export.project.html.createHomePage"));
    // The label is placed inside the checkbox, and its 20 px left border moves the text past the
    // box icon.
    createHomePageCheckBox.add(createHomePageLabel);
    createHomePageCheckBox.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent event) {
        createHomePage = createHomePageCheckBox.isSelected();
        validateContents();
      }
    });
    panel.add(createHomePageCheckBox, new TableLayoutConstraints(6, 2, 7, 2, TableLayout.FULL, TableLayout.FULL));

    // Label for the element choice list
    elmtChoiceLabel = new JLabel();
    elmtChoiceScrollPane = new JScrollPane();
    elmtChoiceLabel.setText(Messages.get("wizard.export.project.html.neighborJumpNodes") + ":");
    // Rows 4 to 6 are FILL rows, so the label is vertically centred beside the list, which takes
    // the remaining height.
    panel.add(elmtChoiceLabel, new TableLayoutConstraints(2, 4, 2, 6, TableLayout.FULL, TableLayout.CENTER));

    // Create element choice list for chosen model template + add to element choice scrollpane
    elmtChoiceScrollPane.getVerticalScrollBar().setUnitIncrement(16);
    // The choices come from the meta model of the currently open project.
    elmtChoicePane = getElementChoicePanel(Globals.getInstance().getProject().getMetaModelName(), elmtChoiceCols);
    elmtChoiceScrollPane.setViewportView(elmtChoicePane);
    panel.add(elmtChoiceScrollPane, new TableLayoutConstraints(4, 4, 7, 6, TableLayout.FULL, TableLayout.FULL));

    return panel;

  }

  private JPanel getElementChoicePanel(String metaModelName, Integer columns) {

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    LinkedHashMap<Integer, String> hTextAlignOpts = new LinkedHashMap<Integer, String>();
    hTextAlignOpts.put(0, "Left");
    hTextAlignOpts.put(2, "Center");
    hTextAlignOpts.put(1, "Right");

    String[] hTextAlignOptions = new String[] { "Left", "Center", "Right" };
    LinkedHashMap<Integer, String> vTextAlignOpts = new LinkedHashMap<Integer, String>();
    vTextAlignOpts.put(4, "Top");
    vTextAlignOpts.put(2, "Center");
    vTextAlignOpts.put(3, "Bottom");

    String[] vTextAlignOptions = new String[] { "Top", "Center", "Bottom" };

    // image + check box per column

    Integer dataFields = 2;
    // total columns = columns * (image + check box per column) + spaces between them
    Integer dataColumns = columns * dataFields + columns - 1;

    // grid bag constraints for all panel components
    Integer col = 0;
    Integer row = 0;
    constraints.insets = new Insets(5, 0, 0, 0);

    // data labels
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.gridwidth = 1;

    // LinkedHashMap keeps the order returned by storage. Keys are element paths below
    // TEMPLATE_PATH and values are display names.
    LinkedHashMap<String, String> elmts = DataStorage.getMetaModelElements(metaModelName, "n");

    // create individual element choice panel elements
    for (final String elmtPath : elmts.keySet()) {

      String elmtName = elmts.get(elmtPath);
      // Element paths use "/" and are converted to the platform separator to find the icon file.
      String imgPath = Constants.TEMPLATE_PATH + elmtPath.replace("/", File.separator);

      // Image label
      ImageIcon icon = new ImageIcon(ImageConverter.getImage(imgPath + ".svg", 0, 16));
      final JLabel imgLabel = new JLabel();
      imgLabel.setIcon(icon);

      // Element name label
      final JLabel elmtNameLabel = new JLabel(elmtName);
      elmtNameLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 0, 0));

      // Element choice for export
      final JCheckBox addToViewCheckBox = new JCheckBox();
      addToViewCheckBox.add(elmtNameLabel);
      addToViewCheckBox.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          JCheckBox cb = (JCheckBox) e.getSource();
          // Each checkbox only adds on selection and removes on deselection, so a path is normally
          // in the list at most once.
          if (cb.isSelected())
            nodes.add(elmtPath);
          else
            nodes.remove(elmtPath);
          validateContents();
        }
      });

      // Element panel + row

      // image: column = column; row = row; anchor = center
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.anchor = GridBagConstraints.CENTER;
      panel.add(imgLabel, constraints);
      col++;

      // element name label + choice: column = column + 1; row = row; anchor = west
      constraints.gridx = col;
      constraints.anchor = GridBagConstraints.WEST;
      panel.add(addToViewCheckBox, constraints);
      col++;

      // When the last grid column of a row is filled, the next element starts a new row. Otherwise
      // a spacer label separates it from the next element. With 5 columns, elements land at
      // columns 0 and 3 of each row.
      if (col == dataColumns) {
        // reset to column 0; increment row by 1
        col = 0;
        row++;
      } else {
        // empty label: column = column + 1; row = row
        constraints.gridx = col;
        panel.add(new JLabel("   "), constraints);
        col++;
      }
    }

    return panel;
  }

  private boolean validateContents() {

    // Returns false while the constructor is still building the first panel.
    if (wizard == null)
      return false;

    if (exportFolder.isEmpty()) {
      wizard.setInfo(ESeverity.WARNING, Messages.get("wizard.export.project.html.folder.text"));
      // An empty or invalid folder blocks the wizard and returns false. Any other folder sets
      // CAN_FINISH.
      wizard.setStatus(KWizardStatus.CAN_NOTHING);
      return false;
    } else if (exportFolder.equals(INVALID_FOLDER)) {
      wizard.setInfo(ESeverity.WARNING, Messages.get("wizard.export.project.html.folder.noValidFolder"));
      wizard.setStatus(KWizardStatus.CAN_NOTHING);
      return false;
    } else {
      wizard.setInfo(ESeverity.INFO, Messages.get("wizard.ack"));
      wizard.setStatus(KWizardStatus.CAN_FINISH);
    }

    // A missing parent folder only replaces the info text and does not block finishing. finish()
    // then skips the super page unless the parent is an existing directory.
    if (createHomePage) {
      if (exportParentFolder.equals(INVALID_FOLDER)) {
        wizard.setInfo(ESeverity.WARNING, Messages.get("wizard.export.project.html.folder.noValidParentFolder"));
      }
    }

    return true;

  }

  /**
   * Sets the export folder.
   * 
   * @param folder
   *          the export folder.
   */
  public void setExportFolder(final String folder) {

    // Ensure that the file name is not empty
    if (folder.isEmpty()) {
      exportFolder = "";
      validateContents();
      return;
    }

    // Ensure that the file name does not end with surrounding white space
    // or contains white space "/" and "/" white space
    if (folder.endsWith(" ") || folder.contains(" /") || folder.contains("/ ") || folder.contains(" \\") || folder.contains("\\ ")) {
      // Rejects a trailing space or a space next to either separator, before any regex check.
      exportFolder = INVALID_FOLDER;
      validateContents();
      return;
    }

    // The pattern checks and field updates run in the worker's doInBackground(), and validateContents
    // is called from there.
    SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {

      public Object doInBackground() {

        // Append path separator if necessary
        String dir = folder;
        // Appending the separator lets the patterns require every segment to end with one, e.g.
        // "/home/user" becomes "/home/user/".
        if (!folder.endsWith("/") && !folder.endsWith("\\"))
          dir = dir + File.separator;

        // Linux: /folder/directory/
        String unixRegex = "^/([^\\\\/\\*:\\?<>\\|]+/)";
        // Windows: C:\folder\directory\
        String winRegex = "^[a-zA-Z]:[\\\\/]([^\\\\/\\*:\\?<>\\|]+[\\\\/])";

        // Discern between Windows and Linux + MacOS
        String regex = (OSValidator.isWindows() ? winRegex : unixRegex) + "*";
        // With "*" the root alone ("/" or "C:\") is a valid export folder. With "+" a parent is
        // only derived when at least one named segment exists. Relative paths match neither
        // pattern.
        String parentRegex = (OSValidator.isWindows() ? winRegex : unixRegex) + "+";

        // Ensure that there is a valid folder for exporting
        exportFolder = dir.matches(regex) ? dir : INVALID_FOLDER;
        // Reset HomePage folder
        exportParentFolder = INVALID_FOLDER;

        if (!exportFolder.equals(INVALID_FOLDER)) {
          if (dir.matches(parentRegex)) {
            String parentFolder = dir.substring(0, dir.length() - 1).replace("\\", "/"); // without the trailing slash
            // "/home/user/" gives "/home". For "/home/" the result is an empty string, not
            // INVALID_FOLDER, so no parent warning appears. "C:\a\b\" gives "C:\a".
            parentFolder = parentFolder.substring(0, parentFolder.lastIndexOf("/"));
            exportParentFolder = parentFolder.replace("/", File.separator);
          }
        }

        validateContents();
        return null;
      }
    };
    worker.run();

  }

  /**
   * Sets the element choice panel for the given model template.
   * 
   * @param modelTemplate
   *          the model template.
   */
  public void setElementChoicePanel(final String modelTemplate) {
    elmtChoicePane = (modelTemplate == defaultChooseText) ? new JPanel() : getElementChoicePanel(modelTemplate, elmtChoiceCols);
    elmtChoiceScrollPane.setViewportView(elmtChoicePane);
    // Selections referred to the previous panel's checkboxes, so they are dropped with it.
    nodes.clear();
    validateContents();
  }

  @Override
  public boolean finish() {

    String locale = ((Language) languageComboBox.getSelectedItem()).locale;

    // check if the target folder exists, and if not create it
    File exportDir = new File(exportFolder);
    if (!exportDir.exists()) {
      Object[] options = new Object[] { Messages.get("submit.yes"), Messages.get("submit.no") };
      int result = JOptionPane.showOptionDialog(wizard, Messages.get("wizard.folderDoesNotExist.createNewFolder"), Messages.get("wizard.folderDoesNotExist"),
          JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, new ImageIcon(Constants.getImagePathGui() + "oxygen/32x32/actions/folder-new.png"), options,
          options[0]);
      // showOptionDialog returns the index of the chosen option. Index 0 is "yes", which equals
      // YES_OPTION. Closing the dialog returns CLOSED_OPTION and is treated as "no".
      if (result == JOptionPane.YES_OPTION) {
        if (!exportDir.mkdirs()) {
          wizard.setInfo(ESeverity.WARNING, Messages.get("wizard.export.project.html.folder.noValidFolder"));
          return false;
        }
      } else {
        // Returning false keeps the user from finishing without an existing target folder.
        return false;
      }
    }

    File parentDir = new File(exportFolder).getParentFile();
    // Decided from the File parent, not exportParentFolder. A root folder has no parent, so no
    // super page is created.
    boolean createSuperPage = (createHomePage && (parentDir != null && parentDir.isDirectory())) ? true : false;

    // export selected source model into target folder
    ExportProjectToHTML expo = new ExportProjectToHTML(Globals.getInstance().getProject(), exportFolder, locale, nodes, createSuperPage);
    expo.exportProject();

    // Fire an appropriate event and pass the project and new export
    // folder so that everyone is notified on this change
    EventArgument arg = new EventArgument();
    arg.add("KMod_DYN_BUTTON_exportCurProject", Globals.getInstance().getProject());
    arg.add("KMod_DYN_BUTTON_exportCurProjectToHTMLDirectory", exportFolder);
    arg.add("KMod_DYN_BUTTON_exportCurProjectToHTMLLanguage", locale);
    arg.add("exportCurProjectToHTMLJumpNodes", nodes);
    // Carries the checkbox state, which can be true even when createSuperPage was false.
    arg.add("KMod_DYN_BUTTON_exportCurProjectToHTMLCreateHomePage", createHomePage);
    EventManager.getInstance().fireEvent(EEventType.EXPORT_PROJECT_TO_HTML, arg);

    return true;

  }

  /*
   * (non-Javadoc)
   * 
   * @see de.tormetia.gui.util.wizard.IWizard#cancel()
   */
  @Override
  public void cancel() {
    // Empty
  }

  /**
   * Looks up the directories to be chose for export
   * 
   * @return the string
   */
  private String showExportFileChooser() {

    // set current directory
    KModFileChooser chooser = new KModFileChooser(Messages.get("menuBar.file.export.project.html"), 1, null);
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    // Opens at the current export folder; for "" or INVALID_FOLDER the path does not name the
    // user's chosen directory.
    chooser.setCurrentDirectory(new File(exportFolder));

    // show FileChooser dialog
    int returnVal = chooser.showSaveDialog(Main.getFrame());
    if (returnVal != JFileChooser.APPROVE_OPTION) {
      // Cancel button has been pressed, return empty string
      return "";
    }

    // get the selected directory
    File dir = chooser.getSelectedFile();

    // get directory path
    String folder = dir.getAbsolutePath();

    // set folder
    setExportFolder(folder);
    return folder;
  }

  private static class Language {

    private final String locale;

    private Language(String locale) {
      this.locale = locale;
    }

    @Override
    public String toString() {
      // The locale code is used as a message key, so the combobox shows each language's translated
      // name.
      return Messages.get(locale);
    }
  }
}
