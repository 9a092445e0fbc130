package de.tormetia.gui.bulkexport;

import de.tormetia.cache.Project;
import de.tormetia.config.ImageIcons;
import de.tormetia.config.KModelerConfig;
import de.tormetia.gui.GUI;
import de.tormetia.gui.LogUI;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;
import de.tormetia.sql.DataStorage;
import de.tormetia.util.io.ExportProjectToHTML;
import de.tormetia.util.io.KModFileChooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Exports every project file (*.xml) of a chosen folder as an HTML site. Each project goes into
 * "export/&lt;project name&gt;" beside the project files, and "export/index.html" lists all of them.
 * Because all projects are known before the first export starts, a node that names a model of
 * another project links to that model's page. The progress is written to the log area.
 */
public class BulkExportDialog extends JDialog implements LogUI {

    private static final long serialVersionUID = 1L;

    /**
     * Name of the folder beside the project files that receives the exports and the index page.
     * ExportProjectToHTML looks for it (in any letter case) when it links models across projects.
     */
    private static final String EXPORT_FOLDER = "export";

    /** Length of the extension ".xml", which the export cuts off to get the project name. */
    private static final int EXTENSION_LENGTH = 4;

    private final JTextField folderTextField = new JTextField();
    private final JButton folderButton = new JButton(Messages.get("wizard.browse"));
    private final JComboBox<Language> languageComboBox = new JComboBox<Language>();
    private final JCheckBox createHomePageCheckBox = new JCheckBox(Messages.get("wizard.export.project.html.createHomePage"), true);
    private final JButton exportButton = new JButton(Messages.get("menuBar.file.export"));
    private final JTextArea logTextArea = new JTextArea();

    /**
     * Builds the dialog. It is shown by the caller with setVisible(true) and keeps the chosen
     * folder and the last log between openings.
     */
    public BulkExportDialog() {
        super(Main.getFrame(), Messages.get("menuBar.tools.bulkexport"), true);
        final Dimension size = new Dimension(800, 600);
        setSize(size);
        setMinimumSize(size);
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Color.WHITE);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
        GridBagConstraints c = new GridBagConstraints();
        c.ipadx = 10;
        c.ipady = 0;

        // heading
        final JLabel heading = new JLabel(Messages.get("menuBar.tools.bulkexport"));
        heading.setIcon(ImageIcons.GLYPH_32_EXPORT_HTML);
        heading.setIconTextGap(10);
        final Font font = heading.getFont();
        heading.setFont(new Font(font.getName(), font.getStyle(), 24));
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        panel.add(heading, c);

        // description
        c.gridy = 1;
        c.insets = new Insets(4, 0, 0, 0);
        panel.add(new JLabel(Messages.get("menuBar.tools.bulkexport.text")), c);

        // divider
        c.gridy = 2;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 0, 0, 0);
        panel.add(new JSeparator(JSeparator.HORIZONTAL), c);

        // folder of the project files
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 3;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(20, 0, 0, 0);
        panel.add(new JLabel(Messages.get("bulkexport.folder") + ":"), c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(folderTextField, c);
        folderButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                showFolderChooser();
            }
        });
        c.gridx = 2;
        c.weightx = 0;
        c.insets = new Insets(20, 5, 0, 0);
        panel.add(folderButton, c);

        // language of the export; the configured locale is preselected
        for (String locale : Messages.LOCALES) {
            Language language = new Language(locale);
            languageComboBox.addItem(language);
            if (locale.equals(KModelerConfig.LOCALE.getValue())) {
                languageComboBox.setSelectedItem(language);
            }
        }
        c.gridx = 0;
        c.gridy = 4;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(4, 0, 0, 0);
        panel.add(new JLabel(Messages.get("wizard.export.project.html.language") + ":"), c);
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        panel.add(languageComboBox, c);

        // link every project page back to the index page
        createHomePageCheckBox.setOpaque(false);
        c.gridx = 1;
        c.gridy = 5;
        panel.add(createHomePageCheckBox, c);

        // start
        exportButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                startExport();
            }
        });
        c.gridx = 2;
        c.gridy = 5;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(4, 5, 0, 0);
        panel.add(exportButton, c);

        // log
        logTextArea.setEditable(false);
        logTextArea.setLineWrap(true);
        logTextArea.setWrapStyleWord(true);
        c.gridx = 0;
        c.gridy = 6;
        c.gridwidth = 3;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(20, 0, 0, 0);
        panel.add(new JScrollPane(logTextArea), c);

        setContentPane(panel);
        setLocationRelativeTo(Main.getFrame());
    }

    /**
     * Adds a line to the log. Callable from any thread; the text area is changed on the event
     * dispatch thread.
     */
    @Override
    public void appendLog(final String log) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                logTextArea.append(log + System.lineSeparator());
                logTextArea.setCaretPosition(logTextArea.getDocument().getLength());
            }
        });
    }

    @Override
    public void clearLog() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                logTextArea.setText("");
            }
        });
    }

    /**
     * Lets the user choose the folder of the project files and puts its path into the text field.
     * A cancelled chooser leaves the field as it is.
     */
    private void showFolderChooser() {
        KModFileChooser chooser = new KModFileChooser(Messages.get("menuBar.tools.bulkexport"), JFileChooser.OPEN_DIALOG, null);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setCurrentDirectory(new File(folderTextField.getText()));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            folderTextField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Checks the folder and starts the export in the background. A folder that does not exist or
     * holds no project file is refused with a message.
     */
    private void startExport() {
        final File folder = new File(folderTextField.getText().trim());
        if (!folder.isDirectory()) {
            JOptionPane.showMessageDialog(this, Messages.get("bulkexport.folder.invalid"), getTitle(), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Only direct children ending in .xml, in any case, as in the search in files; subfolders
        // are not searched.
        final File[] files = folder.listFiles(f -> f.isFile() && f.getName().toLowerCase().endsWith(".xml"));
        if (files == null || files.length == 0) {
            JOptionPane.showMessageDialog(this, Messages.get("bulkexport.noProjects"), getTitle(), JOptionPane.WARNING_MESSAGE);
            return;
        }
        Arrays.sort(files);

        clearLog();
        setControlsEnabled(false);
        new BulkExportWorker(folder, files, ((Language) languageComboBox.getSelectedItem()).locale, createHomePageCheckBox.isSelected()).execute();
    }

    private void setControlsEnabled(final boolean enabled) {
        folderTextField.setEnabled(enabled);
        folderButton.setEnabled(enabled);
        languageComboBox.setEnabled(enabled);
        createHomePageCheckBox.setEnabled(enabled);
        exportButton.setEnabled(enabled);
    }

    /**
     * Loads a project file the way the search in files does. Errors are logged.
     *
     * @return the project, or null if it could not be loaded
     */
    private Project loadProject(final File file) {
        try {
            final Project project = DataStorage.loadProject(file.getAbsolutePath());
            if (project == null) {
                appendLog(Messages.get("bulkexport.loadError") + ": " + file.getAbsolutePath());
            }
            return project;
        } catch (Exception e) {
            e.printStackTrace();
            appendLog(Messages.get("bulkexport.loadError") + ": " + file.getAbsolutePath() + " (" + e.getClass().getSimpleName() + ")");
            return null;
        }
    }

    /**
     * Closes a project loaded here: loading opened a tab for its last used model, which is removed
     * again, and its databases are shut down. Runs on the event dispatch thread.
     */
    private static void closeProject(final Project project) throws InterruptedException, InvocationTargetException {
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                project.close();
            }
        });
    }

    /**
     * Finds the export folder beside the project files, in any letter case, or creates it.
     *
     * @return the folder, or null if it could not be created
     */
    private static File getExportFolder(final File folder) {
        final File[] existing = folder.listFiles(f -> f.isDirectory() && EXPORT_FOLDER.equals(f.getName().toLowerCase()));
        if (existing != null && existing.length > 0) {
            return existing[0];
        }
        final File exportFolder = new File(folder, EXPORT_FOLDER);
        return exportFolder.mkdirs() ? exportFolder : null;
    }

    /**
     * Runs the bulk export off the event dispatch thread. The projects are loaded twice: first to
     * learn the models of all projects, then one by one for their export, so only one project is
     * held at a time. The pages are written on the event dispatch thread, like the single project
     * export, because the model images are drawn from the displays.
     */
    private class BulkExportWorker extends SwingWorker<Void, Void> {

        private final File folder;
        private final File[] files;
        private final String locale;
        private final boolean createHomePage;

        /** Loading makes each project active; the previous state is restored when done. */
        private final Project previousProject = Main.getActiveProject();
        private final ModelView previousModel = (previousProject != null) ? previousProject.getActiveModel() : null;

        private BulkExportWorker(final File folder, final File[] files, final String locale, final boolean createHomePage) {
            this.folder = folder;
            this.files = files;
            this.locale = locale;
            this.createHomePage = createHomePage;
        }

        @Override
        protected Void doInBackground() throws Exception {
            final File exportFolder = getExportFolder(folder);
            if (exportFolder == null) {
                appendLog(Messages.get("export.html.makeFolders.error") + ": " + new File(folder, EXPORT_FOLDER).getAbsolutePath());
                return null;
            }

            // first pass: the models of every project
            final List<ProjectInfo> projectInfos = new ArrayList<ProjectInfo>();
            for (File file : files) {
                appendLog(Messages.get("bulkexport.reading") + ": " + file.getName());
                final Project project = loadProject(file);
                if (project == null) {
                    continue;
                }
                final ProjectInfo projectInfo = new ProjectInfo(file);
                for (ModelView model : project.getModels().values()) {
                    projectInfo.models.add(new ModelInfo(model.getName(), model.getDbId()));
                }
                projectInfos.add(projectInfo);
                closeProject(project);
            }

            // second pass: export each project into export/<project name>/
            int exported = 0;
            for (ProjectInfo projectInfo : projectInfos) {
                final String fileName = projectInfo.file.getName();
                appendLog(Messages.get("bulkexport.exporting") + ": " + fileName);
                final Project project = loadProject(projectInfo.file);
                if (project == null) {
                    continue;
                }
                final String projectFolder = exportFolder.getAbsolutePath() + File.separator
                        + ExportProjectToHTML.formatURL(fileName.substring(0, fileName.length() - EXTENSION_LENGTH));
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {

                        @Override
                        public void run() {
                            new ExportProjectToHTML(project, projectFolder, locale, null, createHomePage, projectInfos, BulkExportDialog.this)
                                    .exportProject();
                        }
                    });
                    exported++;
                } catch (InvocationTargetException e) {
                    e.getCause().printStackTrace();
                    appendLog(Messages.get("bulkexport.exportError") + ": " + fileName + " (" + e.getCause() + ")");
                }
                closeProject(project);
            }

            // index page listing all projects
            ExportProjectToHTML.createIndexPage(locale, exportFolder, projectInfos);
            appendLog(Messages.get("bulkexport.finished") + " (" + exported + "/" + files.length + "): "
                    + exportFolder.getAbsolutePath() + File.separator + "index.html");
            return null;
        }

        @Override
        protected void done() {
            try {
                get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                appendLog(Messages.get("bulkexport.exportError") + ": " + e);
            }
            // give the formerly active project and model back their place
            if (previousModel != null) {
                GUI.selectModelTab(previousModel);
            } else {
                Main.setActiveProject(previousProject);
            }
            setControlsEnabled(true);
        }
    }

    /**
     * A language choice: holds the locale code and shows the language's name.
     */
    private static class Language {

        private final String locale;

        private Language(final String locale) {
            this.locale = locale;
        }

        @Override
        public String toString() {
            // The locale code is a message key for the language's name.
            return Messages.get(locale);
        }
    }
}
