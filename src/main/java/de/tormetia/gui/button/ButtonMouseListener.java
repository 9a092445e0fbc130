package de.tormetia.gui.button;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Mouse listener that gives a component a hover border while the mouse is over it and its normal
 * border otherwise. One instance can be shared by several components.
 */
public class ButtonMouseListener extends MouseAdapter {

	/**
	 * Border for the normal state.
	 */
	private final Border normalBorder;

	/**
	 * Border for the hover state.
	 */
	private final Border hoverBorder;

	/**
	 * @param normalBorder border while the mouse is outside the component
	 * @param hoverBorder border while the mouse is over the component
	 */
	public ButtonMouseListener(Border normalBorder, Border hoverBorder) {
		this.normalBorder = normalBorder;
		this.hoverBorder = hoverBorder;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (e.getSource() instanceof JComponent) {
			((JComponent) e.getSource()).setBorder(hoverBorder);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (e.getSource() instanceof JComponent) {
			((JComponent) e.getSource()).setBorder(normalBorder);
		}
	}
}
