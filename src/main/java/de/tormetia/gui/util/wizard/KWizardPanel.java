package de.tormetia.gui.util.wizard;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * One step of a KWizardDialog. The dialog reads title, description and help for its header and
 * help button, follows nextPanel to build its step history, and calls the two hooks on entry.
 */
public abstract class KWizardPanel extends JPanel
{
	private static final long serialVersionUID = -3350001996171619637L;

    /**
     * The title of a KWizardPanel is displayed in the wizard header as bold title/headline
     */
    private String title = "";

    /**
     * The description of a KWizardPanel is displayed in the wizard header as information text
     */
    private String description = "";
    
    /**
     * The help text of a KWizardPanel is displayed in a dialog when pressing the help button
     */
    private String help = "";

    /**
     * A KWizardPanel can have an owner wizard dialog it belongs to
     */
    private KWizardDialog owner;

    /**
     * Each KWizardPanel can return a result object to any mediator through the method
     * {@link KWizardPanel#getResult}
     */
    private Object result;

    /**
     * Each KWizardPanel can return a link to a next panel to be shown when moving to the next step of the wizard
     */
    private KWizardPanel nextPanel = null;

    /**
     * A flag indicating whether the current panel is allowed to redisplay its next panel.
     */
    private boolean canRedisplayNextPanel = true;

    /**
     * Defaults to false, so finish stays disabled until this is set or setStatus enables it. The
     * dialog reads it only when the step changes or buttons are refreshed.
     */
    private boolean canFinish = false;

    /**
     * Constructs a panel of the wizard associated with the given layout manager.
     * The panel initially doesn't have a next panel.
     * 
     * @param layout - the layout manager to be used in this panel
     */
    protected KWizardPanel(LayoutManager layout)
    {
        super(layout);
    }

    /**
     * Returns the dialog owning this panel.
     * 
     * @return the dialog owning this panel
     */
    public KWizardDialog getOwner()
    {
        return owner;
    }

    /**
     * Sets the owning dialog of this panel.
     * 
     * @param owner - the dialog to be set as this panel's owner
     */
    public void setOwner(KWizardDialog owner)
    {
        this.owner = owner;
    }

    /**
     * Returns the result associated with this panel.
     * 
     * @return the result associated with this panel
     */
    public Object getResult()
    {
        return result;
    }

    /**
     * Invoked when the panel is revisited when traversing the wizard backwards.
     * Not invoked when entering the panel by moving forward, use {@link KWizardPanel#proceedFromEarlierStep}
     * for that.
     */
    public abstract void returnFromLaterStep();

    /**
     * Invoked when the panel is entered by moving forward in the wizard.
     * Not invoked when returning to this panel backwards, use {@link KWizardPanel#returnFromLaterStep} for that.
     */
    public abstract void proceedFromEarlierStep();

    /**
     * Indicates whether an already visited next panel may be shown again
     * when moving to the next step of the wizard.
     * 
     * @return true - if the previously shown next panel is displayed again
     *         false - if the next panel is taken anew from {@link KWizardPanel#getNextPanel}
     */
    public boolean canRedisplayNextPanel()
    {
        return canRedisplayNextPanel;
    }

    /**
     * Determines whether this panel has a next panel.
     * 
     * @return true - if there IS a next panel
     *         false - if there IS NOT a next panel
     */
    public boolean hasNextPanel()
    {
        // A null next panel marks the last step and disables the next button.
        return (nextPanel != null);
    }

    public boolean canFinish()
    {
        return canFinish;
    }

    /**
     * (Re-)Sets the next panel that is to be visualized when moving to the next step of the wizard.
     * If the new next panel is null, this panel has no next panel.
     * 
     * @param nextPanel - the next panel that is to follow this panel
     */
    public void setNextPanel(KWizardPanel nextPanel)
    {
        // Once a following panel has been shown, the dialog reuses it from its history unless
        // canRedisplayNextPanel is false.
        this.nextPanel = nextPanel;
    }

    /**
     * Returns the next panel of the wizard.
     * It will be used to display the next panel when moving to the next step of the wizard.
     * 
     * @return the next panel of the wizard
     */
    public KWizardPanel getNextPanel()
    {
        return nextPanel;
    }

    /**
     * Returns the title of the panel.
     * The title is used for display in the wizard header as bold title/headline.
     * 
     * @return the title of the panel
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Sets the title
     * 
     * @param title the title to be set
     */
    public void setTitle(String title)
    {
        // The title is placed inside an HTML h3 label, so markup in it is interpreted.
        this.title = title;
    }

    /**
     * Returns the description of the panel.
     * The description is used for display in the wizard header as info text.
     * 
     * @return the description of the panel
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Sets the descriptive text for this panel.
     * 
     * @param description - the descriptive text to be set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Sets the result object to be returned through the getResult method.
     * 
     * @param result - the new result object
     */
    public void setResult(Object result)
    {
        // Only the result of the panel current at finish is read by the dialog.
        this.result = result;
    }

    /**
     * Returns the help text for this panel.
     * The help text is displayed when the wizard's help button is clicked.
     * 
     * @return the help text of the panel
     */
    public String getHelp()
    {
        return help;
    }

    /**
     * Sets the help text for this panel.
     * 
     * @param help - the help text to be displayed
     */
    public void setHelp(String help)
    {
        // Must stay non-null, since the dialog calls isEmpty on it.
        this.help = help;
    }

    /**
     * Sets the canRedisplayNextPanel flag
     * 
     * @param canRedisplayNextPanel
     */
    public void setCanRedisplayNextPanel(boolean canRedisplayNextPanel)
    {
        // With false, next() always takes getNextPanel() instead of the panel recorded in the
        // dialog's history.
        this.canRedisplayNextPanel = canRedisplayNextPanel;
    }

    /**
     * Sets the canFinish flag
     * 
     * @param canFinish - has the FinishButton to be enabled?
     */
    public void setCanFinish(boolean canFinish)
    {
        this.canFinish = canFinish;
    }
}
