/*
 * Stand-in for com.jgoodies.uif_lite.panel.SimpleInternalFrame, a library no package registry
 * serves. This is a small replacement written from the program's callers (the frames in
 * de.tormetia.gui.pane), not the library's code: a panel with a header that shows an icon, a
 * title and an optional tool bar, above a content pane.
 */
package com.jgoodies.uif_lite.panel;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;

/**
 * A titled panel: a header line with frame icon, title and tool bar, and a content pane below it
 * that callers fill through {@link #getContentPane()}.
 */
public class SimpleInternalFrame extends JPanel
{
    private static final long serialVersionUID = 2137495820349873631L;

    private final JLabel titleLabel = new JLabel();

    private final JPanel header = new JPanel(new BorderLayout());

    private final JPanel contentPane = new JPanel(new BorderLayout());

    private JToolBar toolBar;

    public SimpleInternalFrame()
    {
        super(new BorderLayout());
        titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        header.setOpaque(true);
        header.setBackground(UIManager.getColor("InternalFrame.activeTitleBackground"));
        titleLabel.setForeground(UIManager.getColor("InternalFrame.activeTitleForeground"));
        header.add(titleLabel, BorderLayout.CENTER);
        setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow")));
        add(header, BorderLayout.NORTH);
        add(contentPane, BorderLayout.CENTER);
    }

    public void setTitle(String title)
    {
        titleLabel.setText(title);
    }

    public void setFrameIcon(Icon icon)
    {
        titleLabel.setIcon(icon);
    }

    /**
     * Puts the tool bar at the right end of the header, replacing an earlier one.
     */
    public void setToolBar(JToolBar newToolBar)
    {
        if (toolBar != null)
        {
            header.remove(toolBar);
        }
        toolBar = newToolBar;
        if (toolBar != null)
        {
            toolBar.setOpaque(false);
            toolBar.setBorderPainted(false);
            header.add(toolBar, BorderLayout.EAST);
        }
        header.revalidate();
        header.repaint();
    }

    /**
     * The container below the header that holds the frame's content.
     */
    public Container getContentPane()
    {
        return contentPane;
    }
}
