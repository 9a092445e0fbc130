package de.tormetia.gui.util;

import de.tormetia.i18n.Messages;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tab component showing an icon, the tab title and, if the tab is closable, a small button that
 * removes the tab from its tabbed pane. The title is read from the tabbed pane each time it is
 * painted, so the component can be created before its tab and follows later title changes.
 */
public class ButtonTabComponent extends JPanel {

	private static final long serialVersionUID = -3596398215328924402L;

	/**
	 * Size of the close button in pixels.
	 */
	private static final int BUTTON_SIZE = 17;

	/**
	 * The tabbed pane holding the tab of this component.
	 */
	private final JTabbedPane pane;

	/**
	 * @param pane the tabbed pane the tab belongs to
	 * @param icon icon shown left of the title, or null
	 * @param closable true to show a close button
	 */
	public ButtonTabComponent(final JTabbedPane pane, ImageIcon icon, boolean closable) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.pane = pane;
		setOpaque(false);

		// the label takes its text from the tab this component belongs to
		JLabel label = new JLabel() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getText() {
				int i = pane.indexOfTabComponent(ButtonTabComponent.this);
				return (i != -1) ? pane.getTitleAt(i) : null;
			}
		};
		label.setIcon(icon);
		label.setIconTextGap(5);
		// space between the title and the close button
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		add(label);

		if (closable) {
			add(new CloseButton());
		}
		setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
	}

	/**
	 * Small borderless button painting a cross; a click removes the tab.
	 */
	private class CloseButton extends JButton implements ActionListener {

		private static final long serialVersionUID = 1L;

		CloseButton() {
			setPreferredSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
			setToolTipText(Messages.get("gui.tab.close"));
			setContentAreaFilled(false);
			setFocusable(false);
			setBorder(BorderFactory.createEtchedBorder());
			// the border is only shown while the mouse is over the button
			setBorderPainted(false);
			setRolloverEnabled(true);
			getModel().addChangeListener(e -> setBorderPainted(getModel().isRollover()));
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int i = pane.indexOfTabComponent(ButtonTabComponent.this);
			if (i != -1) {
				pane.remove(i);
			}
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g.create();
			// the cross moves by one pixel while the button is pressed
			if (getModel().isPressed()) {
				g2.translate(1, 1);
			}
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setStroke(new BasicStroke(2));
			g2.setColor(getModel().isRollover() ? Color.RED : Color.DARK_GRAY);
			int delta = 6;
			g2.drawLine(delta, delta, getWidth() - delta - 1, getHeight() - delta - 1);
			g2.drawLine(getWidth() - delta - 1, delta, delta, getHeight() - delta - 1);
			g2.dispose();
		}
	}
}
