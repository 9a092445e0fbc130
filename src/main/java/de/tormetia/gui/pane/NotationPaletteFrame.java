/*
 * Wraps a NotationPalette in a titled internal frame with an icon and fixed width. The palette
 * fills the content pane, and getNotationPalette exposes it as a plain JScrollPane.
 */
package de.tormetia.gui.pane;

import com.jgoodies.uif_lite.panel.SimpleInternalFrame;

import de.tormetia.config.Constants;
import de.tormetia.i18n.Messages;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

public class NotationPaletteFrame extends SimpleInternalFrame {
	private static final long serialVersionUID = 3345607366042174762L;
	
	private NotationPalette notationPalette;
	
	public NotationPaletteFrame() {
		super();
		
		initComponents();
	}
	
	private void initComponents() {
		setTitle(Messages.get("gui.palette"));
		setName("notationPaletteSimpleInternalFrame");
		setFrameIcon(new ImageIcon(Constants.getImagePathGui() + "oxygen/16x16/actions/view-list-icons.png"));
		
		setMinimumSize(new Dimension(220, 240));
		// Width is fixed at 220 for both the minimum and preferred size, and only the preferred
		// height grows from 240 to 540.
		setPreferredSize(new Dimension(220, 540));
		
		Container notationPaletteSimpleInternalFrameContentPane = getContentPane();
		// A horizontal BoxLayout with a single child lets the palette stretch over the content
		// pane.
		notationPaletteSimpleInternalFrameContentPane.setLayout(new BoxLayout(notationPaletteSimpleInternalFrameContentPane, BoxLayout.X_AXIS));
		
		notationPalette = new NotationPalette();
		// Scrolling by 16 pixels per unit replaces the scroll bar's default unit increment, which
		// is much smaller.
		notationPalette.getVerticalScrollBar().setUnitIncrement(16);
		
		notationPaletteSimpleInternalFrameContentPane.add(notationPalette);

	}
	
	/**
	 * The return type is only JScrollPane, so callers see none of the NotationPalette API.
	 */
	public JScrollPane getNotationPalette() {
		return this.notationPalette;
	}
}
