package de.tormetia.gui.util.wizard;

import de.tormetia.config.Constants;
import de.tormetia.gui.ESeverity;
import prefuse.util.ColorLib;
import de.tormetia.gui.util.IconLib;
import de.tormetia.i18n.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Shows one KWizardPanel at a time between a header and a button footer. panels records the
 * visited path by index, and step is the index of currentPanel. Buttons reach the navigation
 * methods through action commands named after the buttons.
 */
public class KWizardDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = -3873463554056460356L;

    private IWizard wizard;

	private Object result;

	private int step;

	private KWizardPanel currentPanel;

	private List<KWizardPanel> panels;

	private JButton previousButton;

	private JButton nextButton;

	private JButton cancelButton;

	private JButton finishButton;

	private JButton helpButton;

	private String info = "";

    private int status = KWizardStatus.CAN_NOTHING;

	private JPanel header;

	private JLabel titleLabel = new JLabel();

	private static final String TITLE_PREFIX = "<html><h3>";

	private static final String TITLE_SUFFIX = "</h3></html>";

	private JLabel descriptionLabel = new JLabel();

	private JLabel infoLabel = new JLabel();

    /**
     * Starts true, so a dialog that is closed without a successful finish reads as cancelled.
     */
    private boolean isCancelled = true;

    private boolean isFinished = false;

    public KWizardDialog(final JDialog owner, boolean modal, String title, KWizardPanel firstPanel, IWizard wizard)
    {
        super(owner, title, modal);
        // The window close box is routed to cancel() so that IWizard.cancel runs; the default
        // operation would only hide the dialog.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {

            @Override
            public void windowClosing(WindowEvent e)
            {
                cancel();
            }
        });
        this.wizard = wizard;
        result = null;
        currentPanel = firstPanel;
        step = 0;
        panels = new ArrayList<KWizardPanel>();
        panels.add(firstPanel);
        // createContent reads panels.get(0), so the first panel must be in the list before this
        // call.
        this.setContentPane(createContent());
    }

    public KWizardDialog(final JFrame owner, boolean modal, String title, KWizardPanel firstPanel, IWizard wizard)
    {
        super(owner, title, modal);
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {

            @Override
            public void windowClosing(WindowEvent e)
            {
                cancel();
            }
        });
        this.wizard = wizard;
        result = null;
        currentPanel = firstPanel;
        step = 0;
        panels = new ArrayList<KWizardPanel>();
        panels.add(firstPanel);
        this.setContentPane(createContent());
        firstPanel.proceedFromEarlierStep();
    }

    /**
     * Returns the result of the wizard computed by calling {@link KWizardPanel#getResult}
     * 
     * @return the result as a object
     */
    public Object getResult()
    {
    	return result;
    }

    /**
     * The number of steps is not tracked; this always returns 0.
     * 
     * @return 0
     */
    public int getStepCount()
    {
    	return 0;
    }

    /**
     * Checks whether or not there is a previous panel 
     * 
     * @return true - if there IS a previous panel
     *         false - if there IS NOT a previous panel
     */
    public boolean canDoPreviousPanel()
    {
        return (step > 0);
    }

    /**
     * Checks whether or not the current panel has a next panel 
     * 
     * @return  true - if there IS a next panel
     *          false - if there IS NOT a next panel
     */
    public boolean canDoNextPanel()
    {
        return (currentPanel.hasNextPanel());
    }

    /**
     * Checks if a help text was given 
     * 
     * @return true - if a help text was given
     *         false - if no help text was given
     */
    public boolean canHelp()
    {
        // A null help text throws here; the empty string means no help.
        return (!currentPanel.getHelp().isEmpty());
    }

    /**
     * Checks the result of {@link KWizardPanel#canFinish} of the current panel
     * 
     * @return result of {@link KWizardPanel#canFinish}
     */
    public boolean canFinish()
    {
        return (currentPanel.canFinish());
    }

    /**
     * Returns the panel to a given step
     * 
     * @param step step of the panel to be returned
     * @return the panel to a given step
     *         null - if no panel was found at a given step
     */
    public KWizardPanel getKWizardPanel(int step)
    {
        // Only indices past the end give null; a negative step throws.
        if (step < panels.size())
        {
            return panels.get(step);
        }
    	return null;
    }

    public void actionPerformed(ActionEvent event)
    {
		final String command = event.getActionCommand();
		// These strings must match the setActionCommand values in createContent.
		if (command.equals("nextButton")) {
			next();
		} else if (command.equals("previousButton")) {
			previous();
		} else if (command.equals("cancelButton")) {
			cancel();
		} else if (command.equals("finishButton")) {
			finish();
		} else if (command.equals("helpButton")) {
			help();
		}
	}

    /**
     * Moves the dialog to the previous step, if the current step is not the first step.
     * 
     * If the dialog can perform the previous step successfully,
     * the current visualized panel will be replaced with the panel of the previous step,
     * the method {@link KWizardPanel#returnFromLaterStep()} will be called,
     * the buttons will be enabled/disabled corresponding to the given conditions
     * and the dialog will be repainted.
     */
    public void previous()
    {
        if (step > 0)
        {
            // The earlier panel is taken from the history rather than asked for again.
            final KWizardPanel previousPanel = getKWizardPanel(step - 1);
            final Container content = getContentPane();
            // The old panel is removed first. add without a constraint puts the new panel in the
            // BorderLayout CENTER, and the old one would otherwise remain a child.
            content.remove(currentPanel);
            content.add(previousPanel);
            step--;
            currentPanel = previousPanel;
            updateHeader();
            enableButtons();
			// Runs after enableButtons, so a panel can override the button state through setStatus
			// here.
			currentPanel.returnFromLaterStep();
            repaint();
        }
    }

    /**
     * Moves the dialog to the next step.
     * 
     * The current visualized panel will be replaced with the panel of the next step,
     * the method {@link KWizardPanel#proceedFromEarlierStep()} will be called,
     * the buttons will be enabled/disabled corresponding to the given conditions
     * and the dialog will be repainted.
     * 
     * Note that this will change the state of the dialog even if there is no next panel.
     */
    public void next()
    {
        // Example: on step 1 with panels [A, B, C], C is reused if B.canRedisplayNextPanel() is
        // true; otherwise B.getNextPanel() replaces it at index 2. Entries after the new step are
        // kept.
        KWizardPanel nextPanel = getKWizardPanel(step + 1);
        if (nextPanel != null)
		{
			if (!currentPanel.canRedisplayNextPanel())
			{
				nextPanel = currentPanel.getNextPanel();
			}
        }
        else
		{
			// The next button is only enabled while currentPanel.hasNextPanel() is true, which
			// keeps a null panel from arriving here through the button.
			nextPanel = currentPanel.getNextPanel();
		}
        step++;
        if (step < panels.size())
        {
            panels.set(step, nextPanel);
        }
		else
		{
			panels.add(nextPanel);
		}
        final Container content = getContentPane();
        content.remove(currentPanel);
        content.add(nextPanel);
        currentPanel = nextPanel;
        updateHeader();
        enableButtons();
		// Runs after enableButtons, so the entered panel can still change the buttons through
		// setStatus.
		currentPanel.proceedFromEarlierStep();
        repaint();
    }

    /**
     * Closes the wizard dialog.
     * 
     * It sets the result object to null,
     * invokes the {@link IWizard#cancel} method,
     * and makes the dialog invisible.
     * 
     * The isCancelled flag is set to true here.
     */
    public void cancel()
    {
		result = null;
        setVisible(false);
        dispose();
        // The dialog is already hidden and disposed when the wizard is told to cancel.
        wizard.cancel();
        isCancelled = true;
        isFinished = false;
    }

    /**
     * Sets the result object to the result object of the current panel
     * and closes the dialog unless {@link IWizard#finish} returns false.
     * 
     * If the dialog is closed, the isCancelled flag is set to false here.
     */
    public void finish()
    {
		// The result is stored before the wizard is asked. It stays set if the wizard refuses and
		// the dialog remains open.
		result = currentPanel.getResult();
		if (!wizard.finish())
		{
			return;
		}
        setVisible(false);
		dispose();
		isCancelled = false;
		isFinished = true;
    }

	/**
	 * Creates a dialog to display some helpful information
	 * according to the current panel's state.
	 * 
	 * The informational text is returned through the
	 * <code>getHelp</code> method call of the current
	 * panel class.
	 */
	public void help() {
		final String helpMsg = currentPanel.getHelp();
		final JDialog dialog = new JDialog(this, Messages.get("wizard.help"));
		final JPanel panel = (JPanel) dialog.getContentPane();
		panel.add(new JLabel(helpMsg));
		dialog.pack();
		// This centres the help dialog over the wizard. Example: wizard x=100, width 600, help
		// width 200 gives x = 100 + 300 - 100 = 300.
		final int x = this.getX() + (this.getWidth() / 2) - (dialog.getWidth() / 2);
		final int y = this.getY() + (this.getHeight() / 2) - (dialog.getHeight() / 2);
		dialog.setLocation(x, y);
		dialog.setVisible(true);
	}

    /**
     * Enables/disables all buttons according to the current states.
     */
    private void enableButtons()
    {
        setPreviousButtonEnabled(step > 0);
        setNextButtonEnabled(canDoNextPanel());
        cancelButton.setEnabled(true);
        setFinishButtonEnabled(canFinish());
        // (status | flag) == status tests whether the flag bit is set. With the initial
        // CAN_NOTHING, help stays hidden until setStatus adds CAN_GET_HELP.
        final boolean b = canHelp() && ((status | KWizardStatus.CAN_GET_HELP) == status) ;
		setHelpButtonEnabled(b);
    }

    public void hideStepButtons()
	{
		nextButton.hide();
		previousButton.hide();
	}

    /**
     * Enables/disables the next button according to the given value.
     * 
     * @param b - the new state
     */
    public void setNextButtonEnabled(boolean b)
    {
        // Both conditions are needed, so setStatus(CAN_CONTINUE) cannot enable next on a panel
        // without a next panel.
        nextButton.setEnabled(b && currentPanel.hasNextPanel());
    }

    /**
     * Enables/disables the previous button according to the given value.
     * 
     * @param b - the new state
     */
    public void setPreviousButtonEnabled(boolean b)
    {
        previousButton.setEnabled(b);
    }

    /**
     * Enables/disables the finish button according to the given value.
     * 
     * @param b - the new state
     */
    public void setFinishButtonEnabled(boolean b)
    {
        finishButton.setEnabled(b);
    }

    /**
     * Enables/disables the help button according to the given value.
     * 
     * @param b - the new state
     */
    public void setHelpButtonEnabled(boolean b)
    {
        helpButton.setEnabled(b);
        // The help button is hidden as well as disabled, and it only takes up space in the footer
        // when help is available.
        helpButton.setVisible(b);
        helpButton.setToolTipText(b ? currentPanel.getHelp() : "");
    }

    /**
     * Returns the value of the isCancelled flag
     * 
     * @return the value of the isCancelled flag
     */
    public boolean isCancelled()
    {
        return isCancelled;
    }

    /**
     * Returns the value of the isFinished flag
     * 
     * @return the value of the isFinished flag
     */
    public boolean isFinished()
    {
        return isFinished;
    }

    /**
     * Creates the JPanel object representing the wizard dialog's header.
     * 
     * @return the header panel
     */
    public JPanel createHeader() {
		Color bgColor = new Color(ColorLib.hex("#FFFFFF"));
		Image decoImage = Toolkit.getDefaultToolkit().getImage(Constants.getImagePathGui() + "kmodeler/wizard_header_deco.png");

		// set intial header properties
		this.header = new JPanel(new BorderLayout());
		final JPanel content = new JPanel(new BorderLayout());
		header.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		header.setBackground(bgColor);
		content.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10));
		content.setBackground(bgColor);

		// The header starts from the first panel; later steps refresh it through updateHeader from
		// currentPanel.
		final KWizardPanel wp = panels.get(0);
		titleLabel.setText(TITLE_PREFIX + wp.getTitle() + TITLE_SUFFIX);
		descriptionLabel.setText(wp.getDescription());
		infoLabel.setText(getInfo());
		content.add(titleLabel, BorderLayout.NORTH);
		content.add(descriptionLabel, BorderLayout.CENTER);
		content.add(infoLabel, BorderLayout.SOUTH);
		header.add(content, BorderLayout.CENTER);
		header.add(new JLabel(new ImageIcon(decoImage)), BorderLayout.EAST);
		// Decorator for inner margin of wizard header
		final JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
		// The dialog has no size yet during construction. BorderLayout stretches SOUTH components
		// to the full width anyway, so only the height of 2 matters.
		sep.setPreferredSize(new Dimension(getWidth(), 2));
		header.add(sep, BorderLayout.SOUTH);
		return header;
	}

    /**
     * Updates the header content according to the panel of the current step.
     */
    public void updateHeader()
    {
        final KWizardPanel wp = currentPanel;
        titleLabel.setText(TITLE_PREFIX + wp.getTitle() + TITLE_SUFFIX);
        descriptionLabel.setText(wp.getDescription());
        infoLabel.setText(getInfo());
    }

    /**
     * Creates the JPanel holding the wizard's panels.
     * 
     * @return the JPanel holding the wizard's panels
     */
    public JPanel createContent()
    {
        final JPanel content = new JPanel(new BorderLayout());

        // Header panel in the NORTH region
        content.add(createHeader(), BorderLayout.NORTH);

        // Actual wizard panel in the CENTER region
        final KWizardPanel wp = panels.get(0);
        content.add(wp);

        // Footer panel with navigation buttons in the SOUTH region
        final JPanel footer = new JPanel(new BorderLayout());
        final JPanel buttons = new JPanel(new BorderLayout());
        final JPanel panel = new JPanel(new BorderLayout());
        final JPanel panel2 = new JPanel(new BorderLayout());
        final JPanel panel3 = new JPanel(new BorderLayout());
        footer.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
        buttons.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));

        helpButton = new JButton(Messages.get("wizard.help"));
        helpButton.setActionCommand("helpButton");
        helpButton.addActionListener(this);
        helpButton.setEnabled(false);
        helpButton.setVisible(false);
        previousButton = new JButton("< " + Messages.get("wizard.previous"));
        previousButton.setActionCommand("previousButton");
        previousButton.addActionListener(this);
        previousButton.setEnabled(false);
        nextButton = new JButton(Messages.get("wizard.next") + " >");
        nextButton.setActionCommand("nextButton");
        nextButton.addActionListener(this);
        nextButton.setEnabled(true);
        cancelButton = new JButton(Messages.get("wizard.cancel"));
        cancelButton.setActionCommand("cancelButton");
        cancelButton.addActionListener(this);
        cancelButton.setEnabled(true);
        finishButton = new JButton(Messages.get("wizard.finish"));
        finishButton.setActionCommand("finishButton");
        finishButton.addActionListener(this);
        finishButton.setEnabled(false);

		/** Adding buttons to wizards panels */
        panel.add(helpButton, BorderLayout.WEST);

        panel2.add(previousButton, BorderLayout.WEST);
        panel2.add(nextButton, BorderLayout.CENTER);

        panel3.add(cancelButton, BorderLayout.CENTER);
        panel3.add(finishButton, BorderLayout.EAST);

        panel2.add(panel3, BorderLayout.EAST);

		/** Adding wizards panels to dialogs footer */
        final JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
        sep.setPreferredSize(new Dimension(getWidth(), 2));

        buttons.add(panel, BorderLayout.WEST);
		buttons.add(panel2, BorderLayout.EAST);

		footer.add(sep, BorderLayout.NORTH);
		footer.add(buttons, BorderLayout.CENTER);
		content.add(footer, BorderLayout.SOUTH);

        // This must come after all buttons exist, because enableButtons touches each of them.
        enableButtons();
        return content;
    }

	/**
     * @return the info
     */
	public String getInfo()
	{
		return info;
	}

	/**
     * @param eSeverity
     *                the severity whose icon is shown next to the info
     * @param info
     *            the info to set
     */
	public void setInfo(ESeverity eSeverity, String info)
	{
		this.info = info;
		this.infoLabel.setText(this.info);
        // The icon is 16 pixels, matching the single-line info label.
        infoLabel.setIcon(IconLib.getUIManagerIcon(eSeverity, 16));
	}

    /**
     * Set the state of the buttons.
     * 
     * @param newStatus the new state
     */
    public void setStatus(int newStatus)
    {
        // Bits that are absent leave their button as it is. When both the allow and deny bit of a
        // pair are set, the deny bit wins. enableButtons overwrites next, previous and finish on
        // the next navigation; status keeps gating only help.
        status = newStatus;
        if (status == KWizardStatus.CAN_NOTHING)
        {
            setNextButtonEnabled(false);
            setFinishButtonEnabled(false);
            return;
        }
        // Example: status = CAN_CONTINUE | CANNOT_FINISH = 9. Since 9 | 2 = 11 ≠ 9 and 9 | 1 = 9,
        // next is enabled if a next panel exists, and 9 | 8 = 9 disables finish.
        if ((status | KWizardStatus.CANNOT_CONTINUE) == status)
        {
            setNextButtonEnabled(false);
        }
        else if ((status | KWizardStatus.CAN_CONTINUE) == status)
        {
            setNextButtonEnabled(true);
        }
        if ((status | KWizardStatus.CANNOT_FINISH) == status)
        {
            setFinishButtonEnabled(false);
        }
        else if ((status | KWizardStatus.CAN_FINISH) == status)
        {
            setFinishButtonEnabled(true);
        }
        if ((status | KWizardStatus.CANNOT_GO_BACK) == status)
        {
            setPreviousButtonEnabled(false);
        }
        else if ((status | KWizardStatus.CAN_GO_BACK) == status)
        {
            setPreviousButtonEnabled(true);
        }
        if ((status | KWizardStatus.CANNOT_GET_HELP) == status)
        {
            setHelpButtonEnabled(false);
        }
        else if ((status | KWizardStatus.CAN_GET_HELP) == status && canHelp())
        {
            setHelpButtonEnabled(true);
        }
    }
}
