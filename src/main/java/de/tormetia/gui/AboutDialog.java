package de.tormetia.gui;

import de.tormetia.config.Constants;
import de.tormetia.config.ImageIcons;
import de.tormetia.i18n.Messages;
import de.tormetia.util.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * The Class AboutDialog shows the program title, version, publication date and the two web sites.
 * The constructor builds and shows the modal dialog; it is disposed when closed.
 */
public class AboutDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Builds the dialog and shows it. Because it is modal, the constructor returns only after the
	 * dialog has been closed.
	 *
	 * @param owner the frame the dialog is centered on
	 */
	public AboutDialog(final JFrame owner) {
		super(owner, Messages.get("menuBar.help.about"), true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		final JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;

		// heading: program title with the information glyph
		final JLabel heading = new JLabel(Constants.KMODELER_TITLE);
		heading.setIcon(ImageIcons.GLYPH_64_INFORMATION);
		heading.setIconTextGap(15);
		final Font font = heading.getFont();
		heading.setFont(new Font(font.getName(), Font.BOLD, 24));
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		panel.add(heading, c);

		// divider
		c.gridy = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.insets = new Insets(10, 0, 10, 0);
		panel.add(new JSeparator(SwingConstants.HORIZONTAL), c);

		// version, e.g. "1.0.0 Personal Edition"
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.insets = new Insets(4, 0, 0, 15);
		c.gridx = 0;
		c.gridy = 2;
		panel.add(new JLabel(Messages.get("about.version") + ":"), c);
		c.gridx = 1;
		c.insets = new Insets(4, 0, 0, 0);
		panel.add(new JLabel(Constants.KMODELER_VERSION + " " + Constants.KMODELER_VERSION_NAME), c);

		// publication date
		c.gridx = 0;
		c.gridy = 3;
		c.insets = new Insets(4, 0, 0, 15);
		panel.add(new JLabel(Messages.get("about.published") + ":"), c);
		c.gridx = 1;
		c.insets = new Insets(4, 0, 0, 0);
		panel.add(new JLabel(Constants.KMODELER_VERSION_PUBLICATION_DATE), c);

		// program web site
		c.gridx = 0;
		c.gridy = 4;
		c.insets = new Insets(12, 0, 0, 15);
		panel.add(new JLabel(Messages.get("about.website") + ":"), c);
		c.gridx = 1;
		c.insets = new Insets(12, 0, 0, 0);
		panel.add(createLinkButton(Constants.KMOD_WEBSITE, Constants.KMOD_WEBSITE_SHORT), c);

		// web site of the chair
		c.gridx = 0;
		c.gridy = 5;
		c.insets = new Insets(4, 0, 0, 15);
		panel.add(new JLabel(Messages.get("about.chair") + ":"), c);
		c.gridx = 1;
		c.insets = new Insets(4, 0, 0, 0);
		panel.add(createLinkButton(Constants.LSWI_WEBSITE, Constants.LSWI_WEBSITE_SHORT), c);

		// close button
		final JButton closeButton = new JButton(Messages.get("submit.ok"));
		closeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				dispose();
			}
		});
		final JPanel buttonPane = new JPanel();
		buttonPane.setOpaque(false);
		buttonPane.add(closeButton);

		final JPanel content = new JPanel(new BorderLayout());
		content.setBackground(Color.WHITE);
		content.add(panel, BorderLayout.CENTER);
		content.add(buttonPane, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(closeButton);

		pack();
		setResizable(false);
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	/**
	 * Creates a flat button that looks like a hyperlink and opens the address in the default
	 * browser.
	 *
	 * @param url the address to open
	 * @param text the text shown
	 * @return the button
	 */
	private JButton createLinkButton(final String url, final String text) {
		final JButton linkButton = new JButton("<html><a href=\"" + url + "\">" + text + "</a></html>");
		linkButton.setIcon(ImageIcons.GLYPH_16_WWW);
		linkButton.setContentAreaFilled(false);
		linkButton.setBorderPainted(false);
		linkButton.setFocusPainted(false);
		linkButton.setMargin(new Insets(0, 0, 0, 0));
		linkButton.setToolTipText(url);
		linkButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				BrowserLauncher.showDocument(url);
			}
		});
		return linkButton;
	}
}
