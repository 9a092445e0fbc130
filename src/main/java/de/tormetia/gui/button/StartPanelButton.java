package de.tormetia.gui.button;

import de.tormetia.action.AbstractGenericAction;

import java.awt.Color;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.Border;

/**
 * Class to provide a button for use in the start panel of TormeTia. 
 */
public class StartPanelButton extends JButton {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Border of the button for normal state.
	 */
	private final static Border buttonBorder0 = 
		BorderFactory.createEmptyBorder(6, 6, 6, 6);
	
	/**
	 * Border of the button for hover state.
	 */
	private final static Border buttonBorder1 =
		BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(5, 5, 5, 5));

	/**
	 * MouseListener for adjusting button border for hover state.
	 */
	private final static ButtonMouseListener mouseListener = 
		new ButtonMouseListener(buttonBorder0, buttonBorder1);
	
	/**
	 * Constructor.
	 */
	public StartPanelButton() {
		// Each constructor calls init only after super has applied its argument.
		super();
		init();
	}
	 
	/**
	 * Constructor.
	 * @param a Action to be used for creating the button.
	 */
	public StartPanelButton(final AbstractGenericAction a) {
		super(a);
		// init runs after the action is applied, so the empty text it sets replaces any name the
		// action supplied.
		init();
	}
	
	/**
	 * Constructor.
	 * @param a Action to be used for creating the button.
	 */
	public StartPanelButton(final AbstractAction a) {
		super(a);
		init();
	}
	
	/**
	 * Initialize button.
	 */
	private void init() {
		setContentAreaFilled(false);
		setFocusPainted(false);
		// The 6-pixel empty border takes the same space as the hover border's 1-pixel line plus
		// 5-pixel gap, so the content does not shift on hover.
		setBorder(buttonBorder0);
		// One static listener is shared by every button and swaps between the two borders.
		addMouseListener(mouseListener);
		// the button shows no text label
		setText("");
	}
}
