/*
 * Contract for an item's label: position, text, its own visual item, and font, colour, size,
 * visibility and alignment settings.
 */
package de.tormetia.gui.data;

import java.awt.Font;

public interface IAbstractLabel {
	
	public Double getX();

	public void setX(Double x);
	
	/**
	 * Takes no argument; AbstractNode.syncByItem calls it and setCenterY after copying another
	 * label's visibility.
	 */
	public void setCenterX();
	
	public Double getY();

	public void setY(Double y);
	
	public void setCenterY();

	public void setText(String text);
	
	public String getText();
	
	public Object getVisItem();
	
	public void setVisItem();
	
	public Font getFont();

	public void setFont(Font font);

    public int getTextColor();

    public void setTextColor(int textColor);

    public int getFontSize();

    public void setFontSize(int fontSize);

    public boolean isVisible();

    public void setVisible(boolean visible);

    public int getHorizontalTextAlignment();
    
    public void setHorizontalTextAlignment(int alignment);

    public int getVerticalTextAlignment();
    
    public void setVerticalTextAlignment(int alignment);

}
