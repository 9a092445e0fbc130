/*
 * Wraps the text label of another item (refItem). The label's own visItem is the LabelerItem found
 * from the owner's visual item, while the text and both alignment columns stay on the owner.
 * Positions are set through PrefuseLib with the owner's item passed along. setVisItem must run
 * after the owner has its visual item.
 */
package de.tormetia.gui.data;

import de.tormetia.gui.prefuse.util.FontLib;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import de.tormetia.gui.prefuse.visual.LabelerItem;
import prefuse.visual.VisualItem;

import java.awt.Font;

public class PrefuseLabel extends AbstractLabel {

	public PrefuseLabel(IAbstractLabeledItem refItem) {
		super(refItem);
	}

	@Override
	public Double getX() {
		return ((LabelerItem) this.visItem).getX();
	}

	@Override
	public void setX(Double x) {
		PrefuseLib.setX((LabelerItem) this.visItem, (VisualItem) this.refItem.getVisItem(), x);
	}

	@Override
	public void setCenterX() {
		// Centers on the owner's bounds; for example, bounds at x 100 with width 40 put the label
		// at 120.
		PrefuseLib.setX((LabelerItem) this.visItem, (VisualItem) this.refItem.getVisItem(),
				((VisualItem) this.refItem.getVisItem()).getBounds().getCenterX());
	}

	@Override
	public Double getY() {
		return ((LabelerItem) this.visItem).getY();
	}

	@Override
	public void setY(Double y) {
		PrefuseLib.setY((LabelerItem) this.visItem, (VisualItem) this.refItem.getVisItem(), y);
	}

	@Override
	public void setCenterY() {
		PrefuseLib.setY((LabelerItem) this.visItem, (VisualItem) this.refItem.getVisItem(),
				((VisualItem) this.refItem.getVisItem()).getBounds().getCenterY());
	}

	@Override
	public void setText(String text) {
		// Text is held by the owner, so the label and its owner always show one value.
		this.refItem.setText(text);
	}

	@Override
	public String getText() {
		return this.refItem.getText();
	}

	@Override
	public Object getVisItem() {
		return this.visItem;
	}

	@Override
	public void setVisItem() {
		this.visItem = PrefuseLib.getLabelerItem((VisualItem) this.refItem.getVisItem());
	}

	@Override
	public Font getFont() {
		return ((LabelerItem) this.getVisItem()).getFont();
	}

	@Override
	public void setFont(Font font) {
		((LabelerItem) this.getVisItem()).setFont(font);
	}

	@Override
	public int getTextColor() {
		return ((LabelerItem) this.getVisItem()).getTextColor();
	}

	@Override
	public void setTextColor(int color) {
		((LabelerItem) this.getVisItem()).setTextColor(color);
	}

	@Override
	public int getFontSize() {
		return ((LabelerItem) this.getVisItem()).getFont().getSize();
	}

	@Override
	public void setFontSize(int fontSize) {
		// FontLib supplies a font with the same name at the requested size. deriveFont then
		// applies that size as a float, so 14 becomes 14.0f.
		Font font = FontLib.getFont(((LabelerItem) this.getVisItem()).getFont().getFontName(), fontSize);

		font = font.deriveFont((float) fontSize);
		((LabelerItem) this.getVisItem()).setFont(font);
	}

	@Override
	public boolean isVisible() {
		return ((LabelerItem) this.getVisItem()).isVisible();
	}

	@Override
	public void setVisible(boolean visible) {
		((LabelerItem) this.getVisItem()).setVisible(visible);
	}

	@Override
	public int getHorizontalTextAlignment() {
		// Alignment is read from the owner's item, not from the label's LabelerItem.
		if (((VisualItem) this.refItem.getVisItem()).canGetInt("hTextAlign")) {
			return ((VisualItem) this.refItem.getVisItem()).getInt("hTextAlign");
		} else {
			// use default
			return -1;
		}
	}

	@Override
	public void setHorizontalTextAlignment(int hTextAlign) {
		// The value is dropped without notice when the owner's item has no int "hTextAlign"
		// column.
		if (((VisualItem) this.refItem.getVisItem()).canSetInt("hTextAlign")) {
			((VisualItem) this.refItem.getVisItem()).setInt("hTextAlign", hTextAlign);
		}
	}

	@Override
	public int getVerticalTextAlignment() {
		if (((VisualItem) this.refItem.getVisItem()).canGetInt("vTextAlign")) {
			return ((VisualItem) this.refItem.getVisItem()).getInt("vTextAlign");
		} else {
			// use default
			return -1;
		}
	}

	@Override
	public void setVerticalTextAlignment(int vTextAlign) {
		// The value is dropped without notice when the owner's item has no int "vTextAlign"
		// column.
		if (((VisualItem) this.refItem.getVisItem()).canSetInt("vTextAlign")) {
			((VisualItem) this.refItem.getVisItem()).setInt("vTextAlign", vTextAlign);
		}
	}
}
