package de.tormetia.gui.prefuse.action.assignment;

import prefuse.action.assignment.ColorAction;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/**
 * Gives the items of a group an opaque black text colour; prefuse's default text colour is
 * transparent, which would also hide the text in the label editor.
 */
public class TextColorAction extends ColorAction {

    public TextColorAction(String group) {
        super(group, VisualItem.TEXTCOLOR, ColorLib.rgb(0, 0, 0));
    }
}
