package de.tormetia.gui.pane;

import de.tormetia.config.Constants;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Status line of the foot panel: a message with an optional icon. A message disappears after
 * <code>Constants.STATUS_BAR_SHOW_DELAY</code> milliseconds.
 */
public class StatusBar extends JPanel {

	private static final long serialVersionUID = 2671307713640212458L;

	private final JLabel messageLabel;

	/**
	 * Clears the message once the show delay has passed.
	 */
	private final Timer clearTimer;

	public StatusBar() {
		super(new FlowLayout(FlowLayout.LEFT, 5, 0));
		setOpaque(false);

		messageLabel = new JLabel("");
		add(messageLabel);

		clearTimer = new Timer((int) Constants.STATUS_BAR_SHOW_DELAY, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clearMessage();
			}
		});
		clearTimer.setRepeats(false);
	}

	/**
	 * Shows a message without icon and restarts the show delay. Set an icon afterwards with
	 * setIcon(..).
	 *
	 * @param message the message text
	 */
	public void setMessage(String message) {
		messageLabel.setText(message);
		messageLabel.setIcon(null);
		clearTimer.restart();
	}

	/**
	 * Sets the icon shown left of the current message.
	 *
	 * @param icon the icon, or null for none
	 */
	public void setIcon(ImageIcon icon) {
		messageLabel.setIcon(icon);
	}

	/**
	 * Removes message and icon.
	 */
	public void clearMessage() {
		clearTimer.stop();
		messageLabel.setText("");
		messageLabel.setIcon(null);
	}
}
