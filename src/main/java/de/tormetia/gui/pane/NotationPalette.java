/*
 * Builds a scroll pane plus a panel that stacks two buttons labeled "text" vertically.
 */
package de.tormetia.gui.pane;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jfree.ui.tabbedui.VerticalLayout;

@SuppressWarnings("all")
	public class NotationPalette extends JScrollPane {
	private static final long serialVersionUID = -4310025206592934629L;
	private JPanel notationPalettePanel;
	private JButton button15;
	private JButton button16;
	
	public NotationPalette() {
		super();
		
		initComponents();
	}

	@SuppressWarnings("all")

	private void initComponents() {
		notationPalettePanel = new JPanel();
		button15 = new JButton();
		button16 = new JButton();
	
		setName("notationPaletteScrollPane");
		
		notationPalettePanel.setName("notationPalettePanel");
		// VerticalLayout stacks the panel's children from top to bottom.
		notationPalettePanel.setLayout(new VerticalLayout());
		
		
		// Both buttons carry the literal text "text" and a component name matching their field.
		button15.setText("text");
		button15.setName("button15");
		notationPalettePanel.add(button15);
	
		button16.setText("text");
		button16.setName("button16");
		notationPalettePanel.add(button16);
	    
	}
}
