package de.tormetia.gui.util.wizard;

/**
 * Bit flags combined with |. Each action has an allow and a deny bit, and KWizardDialog.setStatus
 * lets the deny bit win when both are set.
 */
public class KWizardStatus
{
    /**
     * No bits set. setStatus then disables next and finish only.
     */
    public static final int CAN_NOTHING = 0;

    /** KWizardStatus: go to next step is allowed */
    public static final int CAN_CONTINUE = 1;

    /** KWizardStatus: go to next step is not allowed */
    public static final int CANNOT_CONTINUE = 2;

    /** KWizardStatus: finish action is allowed */
    public static final int CAN_FINISH = 4;

    /** KWizardStatus: finish action is not allowed */
    public static final int CANNOT_FINISH = 8;

    /** KWizardStatus: go to previous step is allowed */
    public static final int CAN_GO_BACK = 16;

    /** KWizardStatus: go to previous step is not allowed */
    public static final int CANNOT_GO_BACK = 32;

    /** KWizardStatus: action help is allowed */
    public static final int CAN_GET_HELP = 64;

    /** KWizardStatus: action help is not allowed */
    public static final int CANNOT_GET_HELP = 128;
}
