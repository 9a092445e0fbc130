package de.tormetia.gui.util.wizard;

/**
 * The interface IWizard indicates a wizard that can be controlled by a {@link KWizardDialog}
 * 
 * {@link IWizard#finish} and {@link IWizard#cancel} are called when the user has completed or canceled the wizard.
 */
public interface IWizard
{
    /**
     * Asks to close the wizard
     * 
     * @return true - to close the wizard
     *         false - to keep the wizard untouched
     */
    public boolean finish();

    /**
     * Closes the wizard
     */
    public void cancel();

    /**
     * Returns the first panel of the wizard
     * 
     * @return the first panel of the wizard
     */
    public KWizardPanel getFirstPanel();

}
