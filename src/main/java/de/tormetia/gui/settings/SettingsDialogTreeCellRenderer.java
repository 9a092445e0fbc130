/*
 * Draws each non-root node of the settings tree as a label with the translated name of its
 * Settings entry and an icon.
 */
package de.tormetia.gui.settings;

import de.tormetia.config.ImageIcons;
import de.tormetia.i18n.Messages;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class SettingsDialogTreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 1L;
	
	private final JLabel label;
	
	public SettingsDialogTreeCellRenderer()
	{
		this.label = new JLabel();
	}

	@Override
	public final Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel, final boolean expanded, final boolean leaf, final int row, final boolean hasfocus)
	{
		// Configures this renderer itself, but the separate label is what gets returned, so the
		// cell shows only the icon and text set below.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasfocus);
		
		if(value instanceof DefaultMutableTreeNode)
		{
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			
			if(!node.isRoot())
			{
				// Every non-root node must hold a Settings user object, or this cast fails.
				final Settings settings = (Settings) node.getUserObject();
				// The entry's own icon wins; otherwise leaves get the settings glyph, and branches
				// get an open or closed folder depending on expansion.
				if(settings.icon != null)
				{
					label.setIcon(settings.icon);
				}
				else if(leaf)
				{
					label.setIcon(ImageIcons.GLYPH_16_SETTINGS);
				}
				else if(expanded)
				{
					label.setIcon(ImageIcons.GLYPH_16_FOLDER_OPEN);
				}
				else
				{
					label.setIcon(ImageIcons.GLYPH_16_FOLDER_CLOSED);
				}
				
				label.setText(Messages.get(settings.messageKey));
			}
		}
		
		// For the root, or a value that is not a DefaultMutableTreeNode, the shared label is
		// returned with whatever icon and text it last had.
		return label;
	}
}
