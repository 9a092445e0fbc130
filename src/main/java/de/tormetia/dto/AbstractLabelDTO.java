/*
 * Reads a label's font, text colour, font size, visibility and both text alignments once in the
 * constructor and returns them through getters; with no setters, the snapshot keeps the values it
 * read even if the label changes later.
 */
package de.tormetia.dto;

import de.tormetia.gui.data.AbstractLabel;

import java.awt.Font;
import java.io.Serializable;

/**
 * Serializable snapshot of the display values of a node or edge label, taken when the snapshot is
 * built.
 */
public class AbstractLabelDTO implements Serializable {

	private static final long serialVersionUID = 4518006434871245310L;
	private Font	font;
	private int		textColor;
	private int		fontSize;
	private boolean	isVisible;
	private int		horizontalTextAlignment;
	private int		verticalTextAlignment;

	/**
	 * Reads every value from l at once, so a null label throws NullPointerException on the first
	 * call.
	 */
	public AbstractLabelDTO(AbstractLabel l) {
		font = l.getFont();
		textColor = l.getTextColor();
		fontSize = l.getFontSize();
		isVisible = l.isVisible();
		horizontalTextAlignment = l.getHorizontalTextAlignment();
		verticalTextAlignment = l.getVerticalTextAlignment();
	}


	public Font getFont() {
		return font;
	}


	public int getTextColor() {
		return textColor;
	}


	public int getFontSize() {
		return fontSize;
	}


	public boolean isVisible() {
		return isVisible;
	}


	public int getHorizontalTextAlignment() {
		return horizontalTextAlignment;
	}


	public int getVerticalTextAlignment() {
		return verticalTextAlignment;
	}

}
