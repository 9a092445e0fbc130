/*
 * Stand-in for pl.otros.vfs.browser.JOtrosVfsBrowserDialog (OtrosVfsBrowser), a library no package
 * registry serves. This is a small replacement written from the program's callers
 * (cache/Project.showRemoteDialog, util/io/LoadProjectControl.showRemoteDialog), not the library's
 * code: a modal dialog that browses a commons-vfs2 location (file:, sftp://, ...) and returns the
 * chosen file as a FileObject.
 */
package pl.otros.vfs.browser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;

/**
 * Browser dialog over commons-vfs2. The list shows the folders and files of the current folder;
 * a double click enters a folder or approves a file, "Up" goes to the parent folder, and the
 * location field takes a path or URL to go to. The file name field names the file to return,
 * resolved against the current folder, so SAVE can name a file that does not exist yet.
 */
public class JOtrosVfsBrowserDialog
{
    /** How the dialog was closed. */
    public enum ReturnValue
    {
        Approve,
        Cancelled
    }

    private final String initialUrl;

    private final FileOperationType operationType;

    private final SelectionMode selectionMode;

    private boolean multiSelectionEnabled;

    private FileObject currentFolder;

    private FileObject selectedFile;

    private ReturnValue returnValue = ReturnValue.Cancelled;

    private JDialog dialog;

    private final JTextField locationField = new JTextField();

    private final JTextField fileNameField = new JTextField();

    private final JList<FileObject> fileList = new JList<FileObject>();

    private final JButton upButton = new JButton();

    /**
     * Options for URLs that name a file system, set like the program's own SFTP access
     * (util/io/IOXml): the server's host key must be known, and paths count from the server
     * root, so the chosen URL names the same file when the program reads or writes it.
     */
    private static final FileSystemOptions OPTIONS = new FileSystemOptions();

    static
    {
        try
        {
            SftpFileSystemConfigBuilder.getInstance().setStrictHostKeyChecking(OPTIONS, "yes");
            SftpFileSystemConfigBuilder.getInstance().setUserDirIsRoot(OPTIONS, false);
        }
        catch (FileSystemException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Folders first, then by name regardless of case. */
    private static final Comparator<FileObject> FOLDERS_FIRST = Comparator
            .comparing((FileObject f) -> !isFolder(f))
            .thenComparing(f -> f.getName().getBaseName(), String.CASE_INSENSITIVE_ORDER);

    /**
     * @param url the folder (or file) to start in; null starts in the user's home folder
     */
    public JOtrosVfsBrowserDialog(String url, FileOperationType operationType,
            SelectionMode selectionMode)
    {
        this.initialUrl = url;
        this.operationType = operationType;
        this.selectionMode = selectionMode;
    }

    public void setMultiSelectionEnabled(boolean multiSelectionEnabled)
    {
        this.multiSelectionEnabled = multiSelectionEnabled;
    }

    /**
     * Shows the modal dialog and returns how it was closed. After Approve, getSelectedFile holds
     * the chosen file.
     */
    public ReturnValue showDialog(Component parent, String title)
    {
        returnValue = ReturnValue.Cancelled;
        selectedFile = null;
        Window owner = (parent == null) ? null : SwingUtilities.getWindowAncestor(parent);
        if (parent instanceof Window)
        {
            owner = (Window) parent;
        }
        dialog = new JDialog(owner, title, JDialog.DEFAULT_MODALITY_TYPE);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        buildContent();
        dialog.setSize(600, 450);
        dialog.setLocationRelativeTo(parent);
        SwingUtilities.invokeLater(this::openInitialLocation);
        dialog.setVisible(true);
        return returnValue;
    }

    public FileObject getSelectedFile()
    {
        return selectedFile;
    }

    private void buildContent()
    {
        JPanel top = new JPanel(new BorderLayout(5, 0));
        top.add(new JLabel(text("FileChooser.lookInLabelText", "Look in:")), BorderLayout.WEST);
        top.add(locationField, BorderLayout.CENTER);
        upButton.setIcon(UIManager.getIcon("FileChooser.upFolderIcon"));
        if (upButton.getIcon() == null)
        {
            upButton.setText("Up");
        }
        upButton.setToolTipText(text("FileChooser.upFolderToolTipText", "Up One Level"));
        top.add(upButton, BorderLayout.EAST);
        locationField.addActionListener(e -> goTo(locationField.getText().trim()));
        upButton.addActionListener(e -> goUp());

        fileList.setSelectionMode(multiSelectionEnabled
                ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                : ListSelectionModel.SINGLE_SELECTION);
        fileList.setCellRenderer(new DefaultListCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus)
            {
                FileObject file = (FileObject) value;
                super.getListCellRendererComponent(list, file.getName().getBaseName(), index,
                        isSelected, cellHasFocus);
                setIcon(UIManager.getIcon(isFolder(file) ? "FileView.directoryIcon"
                        : "FileView.fileIcon"));
                return this;
            }
        });
        fileList.addListSelectionListener(e -> {
            FileObject file = fileList.getSelectedValue();
            if (!e.getValueIsAdjusting() && file != null
                    && (!isFolder(file) || selectionMode == SelectionMode.DIRS_AND_FILES))
            {
                fileNameField.setText(file.getName().getBaseName());
            }
        });
        fileList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                int index = fileList.locationToIndex(e.getPoint());
                if (e.getClickCount() == 2 && index >= 0
                        && fileList.getCellBounds(index, index).contains(e.getPoint()))
                {
                    FileObject file = fileList.getModel().getElementAt(index);
                    if (isFolder(file))
                    {
                        showFolder(file);
                    }
                    else
                    {
                        approve(file);
                    }
                }
            }
        });

        JButton approveButton = new JButton(operationType == FileOperationType.SAVE
                ? text("FileChooser.saveButtonText", "Save")
                : text("FileChooser.openButtonText", "Open"));
        JButton cancelButton = new JButton(text("FileChooser.cancelButtonText", "Cancel"));
        approveButton.addActionListener(e -> approveTyped());
        fileNameField.addActionListener(e -> approveTyped());
        cancelButton.addActionListener(e -> dialog.dispose());

        JPanel namePanel = new JPanel(new BorderLayout(5, 0));
        namePanel.add(new JLabel(text("FileChooser.fileNameLabelText", "File name:")),
                BorderLayout.WEST);
        namePanel.add(fileNameField, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        buttons.add(approveButton);
        buttons.add(cancelButton);
        JPanel bottom = new JPanel(new BorderLayout(0, 5));
        bottom.add(namePanel, BorderLayout.NORTH);
        bottom.add(buttons, BorderLayout.SOUTH);

        JPanel content = new JPanel(new BorderLayout(0, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(top, BorderLayout.NORTH);
        content.add(new JScrollPane(fileList), BorderLayout.CENTER);
        content.add(bottom, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.getRootPane().setDefaultButton(approveButton);
    }

    /**
     * Starts in the given folder. A start URL that names a file opens its folder with the file
     * name filled in.
     */
    private void openInitialLocation()
    {
        try
        {
            FileObject start = (initialUrl == null)
                    ? VFS.getManager().resolveFile(System.getProperty("user.home"))
                    : VFS.getManager().resolveFile(initialUrl, OPTIONS);
            if (start.getType() == FileType.FILE)
            {
                fileNameField.setText(start.getName().getBaseName());
                start = start.getParent();
            }
            showFolder(start);
        }
        catch (FileSystemException e)
        {
            showError(e);
        }
    }

    /**
     * Goes to a path or URL typed in the location field; a URL with a scheme opens with the
     * dialog's options, other paths count from the current folder.
     */
    private void goTo(String location)
    {
        try
        {
            FileObject target = (currentFolder == null || location.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*"))
                    ? VFS.getManager().resolveFile(location, OPTIONS)
                    : currentFolder.resolveFile(location);
            if (isFolder(target))
            {
                showFolder(target);
            }
            else
            {
                approve(target);
            }
        }
        catch (FileSystemException e)
        {
            showError(e);
        }
    }

    private void goUp()
    {
        try
        {
            if (currentFolder != null && currentFolder.getParent() != null)
            {
                showFolder(currentFolder.getParent());
            }
        }
        catch (FileSystemException e)
        {
            showError(e);
        }
    }

    /**
     * Lists the folder's children, folders first. The location field shows the URL without a
     * password.
     */
    private void showFolder(FileObject folder)
    {
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            List<FileObject> children = new ArrayList<FileObject>(Arrays.asList(folder.getChildren()));
            children.sort(FOLDERS_FIRST);
            fileList.setListData(children.toArray(new FileObject[0]));
            currentFolder = folder;
            locationField.setText(folder.getName().getFriendlyURI());
            upButton.setEnabled(folder.getParent() != null);
        }
        catch (FileSystemException e)
        {
            showError(e);
        }
        finally
        {
            dialog.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Approves the name in the file name field, or the list selection if the field is empty.
     */
    private void approveTyped()
    {
        String name = fileNameField.getText().trim();
        try
        {
            if (!name.isEmpty() && currentFolder != null)
            {
                approve(currentFolder.resolveFile(name));
            }
            else if (fileList.getSelectedValue() != null)
            {
                approve(fileList.getSelectedValue());
            }
        }
        catch (FileSystemException e)
        {
            showError(e);
        }
    }

    /**
     * Returns the file and closes the dialog. A folder is entered instead when only files may be
     * chosen; OPEN refuses a file that does not exist.
     */
    private void approve(FileObject file)
    {
        try
        {
            if (isFolder(file) && selectionMode == SelectionMode.FILES_ONLY)
            {
                fileNameField.setText("");
                showFolder(file);
                return;
            }
            if (operationType == FileOperationType.OPEN && !file.exists())
            {
                JOptionPane.showMessageDialog(dialog, "File not found: "
                        + file.getName().getFriendlyURI(), dialog.getTitle(),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        catch (FileSystemException e)
        {
            showError(e);
            return;
        }
        selectedFile = file;
        returnValue = ReturnValue.Approve;
        dialog.dispose();
    }

    private void showError(FileSystemException e)
    {
        JOptionPane.showMessageDialog(dialog, e.getMessage(), dialog.getTitle(),
                JOptionPane.ERROR_MESSAGE);
    }

    private static boolean isFolder(FileObject file)
    {
        try
        {
            return file.getType().hasChildren();
        }
        catch (FileSystemException e)
        {
            return false;
        }
    }

    /** A text of the look and feel's file chooser, so the dialog follows its language. */
    private static String text(String key, String fallback)
    {
        String value = UIManager.getString(key);
        return (value == null) ? fallback : value;
    }
}
