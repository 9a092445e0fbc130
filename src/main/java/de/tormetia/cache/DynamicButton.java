/*
 * Swing button that carries a status and a group, which decide how ButtonStatus handles its
 * clicks, and shows an SVG icon from the template directory. On each click its listener first
 * registers the button with ButtonStatus and then fires a DYNAMIC_BUTTON event with the action
 * command, so event handlers already see the updated selection.
 */
package de.tormetia.cache;

import de.tormetia.config.Constants;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.gui.util.ImageConverter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class DynamicButton extends JButton {

    private static final long serialVersionUID = 1L;

	private EButtonGroup group = EButtonGroup.NONE;
	private EButtonStatus status;
	private String iconPath = "";


    public String getIconPath() {
        return iconPath;
    }

    /**
     * The icon path joins the template path, the image name with each '/' turned into the platform
     * separator, and '.svg'; for example 'tools/select' becomes TEMPLATE_PATH + 'tools\select.svg'
     * on Windows.
     */
    public DynamicButton(String imageName, String actionCommand, String toolTipText, String altText, EButtonStatus status, EButtonGroup group) {

        // Kept in a final local because inside the anonymous listener 'this' means the listener,
        // not the button.
        final DynamicButton button = this;

        // button behaviour
        this.status = status;
        this.group = group;

        this.setActionCommand(actionCommand);
        // tooltip
        this.setToolTipText(toolTipText);

        // action listener
        this.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // add button to the static class
                ButtonStatus.add(button);

                // fire event
                EventManager.getInstance().fireEvent(EEventType.DYNAMIC_BUTTON, actionCommand);
            }
        });

        // Icon
        String imgPath = Constants.TEMPLATE_PATH + imageName.replace("/", File.separator) + ".svg";
        // convert SVG to Image with width = 16
        ImageIcon ico = new ImageIcon(ImageConverter.getImage(imgPath, 0, 16));

        // set the created icon
        this.setIcon(ico);
    }

	/**
	 * The shorter constructors default to INSTANT_USE in group NONE, so a click only releases the
	 * active button.
	 */
	public DynamicButton(String imageName, String actionCommand, String toolTipText, String altText) {
		this(imageName, actionCommand, toolTipText, altText, EButtonStatus.INSTANT_USE, EButtonGroup.NONE);
	}

	public DynamicButton(String imageName, String actionCommand, String toolTipText, String altText, Boolean type) {
		this(imageName, actionCommand, toolTipText, altText, EButtonStatus.INSTANT_USE, EButtonGroup.NONE);
	}

	/**
	 * Takes the given status but keeps NONE as the group.
	 */
	public DynamicButton(String imageName, String actionCommand, String toolTipText, String altText, Boolean type, EButtonStatus status) {
		this(imageName, actionCommand, toolTipText, altText, status, EButtonGroup.NONE);
	}

	public EButtonGroup getGroup() {
	    return group;
	}

	public void setGroup(EButtonGroup group) {
	    this.group = group;
	}

	public EButtonStatus getStatus() {
	    return status;
	}

	public void setStatus(EButtonStatus status) {
	    this.status = status;
	}

}
