/*
 * Builds a button from a main button and an arrow button that opens a popup menu, laid out left to
 * right with no gaps inside an outer JButton. Off macOS, a thin vertical separator sits between
 * the two and a 3-pixel strut follows the arrow. When rollover is on, the outer border and fill
 * are hidden and the separator collapses until the mouse enters one of the parts. A shared mouse
 * listener shows them on entry and hides them again on exit. The menu is given through setMenu or
 * setComponentPopupMenu.
 */
package de.tormetia.gui.util;

import de.tormetia.util.OSValidator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class SplitButton extends JButton {

	private static final long serialVersionUID = -226873684783833153L;

	private JButton mainButton;
	private JButton dropDownButton;
	private JPopupMenu dropDownMenu;
	private JSeparator separator;

	/**
	 * Size of the separator while shown; with rollover on, its height is set to 0 whenever the
	 * mouse leaves.
	 */
	private final int SEPARATOR_WIDTH = 1;
	private final int SEPARATOR_HEIGHT = 21;

	public SplitButton() {
		this("");
	}

	public SplitButton(final String text) {
		this(new JButton(text), SwingConstants.SOUTH);
	}

	public SplitButton(final String text, final int orientation) {
		this(new JButton(text), orientation);
	}

	public SplitButton(final JButton mainButton) {
		this(mainButton, SwingConstants.SOUTH);
	}

	public SplitButton(final JButton mainButton, final int orientation) {

		this.mainButton = mainButton;

		this.separator = new JSeparator(SwingConstants.VERTICAL);
		this.separator.setPreferredSize(new Dimension(this.SEPARATOR_WIDTH, this.SEPARATOR_HEIGHT));
		this.separator.setVisible(true);

		// Starting flat matches the state that mouseExited restores, so with rollover on the
		// control shows no border or fill until hovered.
		if (isRolloverEnabled()) {
			setBorderPainted(false);
			setContentAreaFilled(false);
			this.separator.setPreferredSize(new Dimension(this.SEPARATOR_WIDTH, 0));
		}

		final SplitButton sb = this;

		final MouseListener ml = new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent ev) {
				final Object o = ev.getSource();
				// Events from the outer button itself are ignored here, so only entering the main
				// button, arrow or separator highlights the control, and only while the main
				// button is enabled. mouseExited reacts to any source.
				if (!(o instanceof SplitButton)) {
					if (sb.isRolloverEnabled() && mainButton.isEnabled()) {
						sb.getModel().setRollover(true);
						sb.setBorderPainted(true);
						sb.setContentAreaFilled(true);

						SplitButton.this.separator.setPreferredSize(new Dimension(SplitButton.this.SEPARATOR_WIDTH,
								SplitButton.this.SEPARATOR_HEIGHT));
					}
				}
			}

			@Override
			public void mouseExited(MouseEvent ev) {
				if (sb.isRolloverEnabled()) {
					sb.getModel().setRollover(false);
					sb.setBorderPainted(false);
					sb.setContentAreaFilled(false);

					SplitButton.this.separator.setPreferredSize(new Dimension(SplitButton.this.SEPARATOR_WIDTH, 0));
				}
			}
		};

		this.dropDownButton = new BasicArrowButton(orientation);

		this.dropDownButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {

				// The menu opens just under the main button's lower-left corner, at x 0 and y
				// equal to its height. Only setMenu sets dropDownMenu, so a menu must be given
				// before the arrow, which is enabled by default, is pressed.
				if (SplitButton.this.dropDownButton.isEnabled()) {
					SplitButton.this.dropDownMenu.show(mainButton, 0, mainButton.getHeight());

				}
			}
		});

		addMouseListener(ml);
		this.dropDownButton.addMouseListener(ml);
		mainButton.addMouseListener(ml);
		this.separator.addMouseListener(ml);

		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// Negative margins pull the outer button's insets in around the parts.
		setMargin(new Insets(-2, -3, -2, -3));

		final Insets margin = mainButton.getMargin();

		// On macOS no separator follows, so the main button gets no right margin there; the arrow
		// gets -2 left and -1 right on every platform.
		if (OSValidator.isMac()) {
			mainButton.setMargin(new Insets(margin.top, 3, margin.bottom, 0));
			this.dropDownButton.setMargin(new Insets(margin.top, -2, margin.bottom, -1));
		} else {
			mainButton.setMargin(new Insets(margin.top, 3, margin.bottom, 3));
			this.dropDownButton.setMargin(new Insets(margin.top, -2, margin.bottom, -1));
		}

		mainButton.setContentAreaFilled(false);
		mainButton.setBorderPainted(false);

		this.dropDownButton.setContentAreaFilled(false);
		this.dropDownButton.setBorderPainted(false);
		this.dropDownButton.setOpaque(false);
		// ARGB 0 with alpha enabled gives a fully transparent background.
		this.dropDownButton.setBackground(new Color(0, true));
		this.dropDownButton.setBorder(BorderFactory.createEmptyBorder());

		add(mainButton);
		if (!OSValidator.isMac()) {
			add(this.separator);
		}
		add(this.dropDownButton);
		if (!OSValidator.isMac()) {
			add(Box.createRigidArea(new Dimension(3, 0)));
		}

	}

	public void setMenu(final JPopupMenu menu) {

		// A null menu only disables the arrow; the previous menu stays stored, and getMenu still
		// returns it.
		if (menu != null) {
			this.dropDownButton.setEnabled(true);
			this.dropDownMenu = menu;
		} else {
			this.dropDownButton.setEnabled(false);
		}
	}

	@Override
	public void setComponentPopupMenu(JPopupMenu popup) {
		super.setComponentPopupMenu(popup);
		setMenu(popup);
	}

	public JButton getMainButton() {
		return this.mainButton;
	}

	public JButton getDropDownButton() {
		return this.dropDownButton;
	}

	public JPopupMenu getMenu() {
		return this.dropDownMenu;
	}

	@Override
	public void addActionListener(ActionListener al) {
		this.mainButton.addActionListener(al);
		super.addActionListener(al);
	}

}
