/*
 * Builds a flat outer button with a main button in the centre and an arrow button at its east
 * edge, placed by BorderLayout with the arrow's border and fill turned off. Each listener method
 * registers on the chosen part and also on the outer button.
 */
package de.tormetia.gui.util;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicArrowButton;

public class TableCellSplitButton extends JButton {

	private static final long serialVersionUID = 1061185457720523349L;

	private JButton mainButton;
	private JButton linkButton;

	public TableCellSplitButton() {
		this("");
	}

	public TableCellSplitButton(final String text) {
		this(new JButton(text), SwingConstants.EAST);
	}

	public TableCellSplitButton(final String text, final int orientation) {
		this(new JButton(text), orientation);
	}

	public TableCellSplitButton(final JButton mainButton, final int orientation) {
		// Runs before the parts are added, so the size comes from the empty button.
		setSize(getPreferredSize());
		this.mainButton = mainButton;
		this.linkButton = new BasicArrowButton(orientation);
		setLayout(new BorderLayout());
		setMargin(new Insets(-3, -3, -3, -3));
		setBorderPainted(false);
		setContentAreaFilled(false);
		add(this.mainButton, BorderLayout.CENTER);
		add(this.linkButton, BorderLayout.EAST);
		this.linkButton.setContentAreaFilled(false);
		this.linkButton.setBorderPainted(false);
		this.linkButton.setBorder(new EmptyBorder(0, 0, 0, 0));
		this.mainButton.setBorderPainted(false);

	}

	public JButton getMainButton() {
		return this.mainButton;
	}

	public JButton getLinkButton() {
		return this.linkButton;
	}

	public void addMainButtonActionListener(final ActionListener al) {
		this.mainButton.addActionListener(al);
		// The outer button also gets the listener, so a listener passed to both add methods is
		// registered there twice and is notified twice for a click on the outer button.
		this.addActionListener(al);
	}

	public void addLinkButtonActionListener(final ActionListener al) {
		this.linkButton.addActionListener(al);
		this.addActionListener(al);
	}
}
