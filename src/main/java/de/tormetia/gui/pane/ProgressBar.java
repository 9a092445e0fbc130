package de.tormetia.gui.pane;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Progress indicator of the foot panel. It shows a running, indeterminate progress bar between
 * showProgress() and finished(); in between tasks the space stays empty.
 */
public class ProgressBar extends JPanel {

	private static final long serialVersionUID = -8224163563478223150L;

	private final JProgressBar progressBar;

	public ProgressBar() {
		super(new BorderLayout());
		setBorder(new EmptyBorder(2, 2, 2, 4));
		// fixed size, so the foot panel does not change its layout when the bar appears
		setPreferredSize(new Dimension(160, 18));

		progressBar = new JProgressBar();
		progressBar.setVisible(false);
		add(progressBar, BorderLayout.CENTER);
	}

	/**
	 * Shows the bar and starts its animation.
	 */
	public void showProgress() {
		runOnEventThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setIndeterminate(true);
				progressBar.setVisible(true);
			}
		});
	}

	/**
	 * Stops the animation and hides the bar.
	 */
	public void finished() {
		runOnEventThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setIndeterminate(false);
				progressBar.setVisible(false);
			}
		});
	}

	/**
	 * Runs the change at once on the event dispatch thread, or queues it there from other threads.
	 */
	private static void runOnEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}
}
