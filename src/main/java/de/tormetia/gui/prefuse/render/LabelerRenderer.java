package de.tormetia.gui.prefuse.render;

import de.tormetia.config.Constants;
import prefuse.render.AbstractShapeRenderer;
import prefuse.util.ColorLib;
import de.tormetia.gui.prefuse.util.FontLib;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import prefuse.util.StringLib;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import de.tormetia.gui.prefuse.visual.LabelerItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

/**
 * A text renderer providing labels to the graph items drawn
 * into the animation. The text to draw may be a single line or span multiple
 * lines according to a line delimitation character. In addition, space
 * between the sides of the box and the text is available.<br>
 * The displayed text is taken from field
 * {@link LabelerRenderer#getTextField()}.
 * 
 * Used as a rendering engine for labels in LabelerItems. Offers:
 *  Adjustable width
 *  Adjustable alignments
 *  Vertically aligned text (centered, top, bottom)
 *  Abbreviation of text-strings to the maximum text width
 */
public class LabelerRenderer extends AbstractShapeRenderer {

    /**
     * The line breaking and drawing code steps over the delimiter as a single character.
     */
    protected String m_delim = "\n";
    protected String m_labelName = Constants.ITEM_LABEL_FIRST;
    protected int m_xAlign = 2;
    protected int m_yAlign = 2;
    protected int m_hTextAlign = 2;
    protected int m_vTextAlign = 2;
    protected int m_horizBorder = 2;
    protected int m_vertBorder = 0;
    protected int m_arcWidth = 2;
    protected int m_arcHeight = 2;
    /**
     * -1 means lines have no width limit.
     */
    protected int m_maxTextWidth = -1;

    AffineTransform m_transform = new AffineTransform();
    protected RectangularShape m_bbox = new RoundRectangle2D.Double();
    protected Point2D m_pt = new Point2D.Double();

    protected Font m_font;
    protected String m_text;
    protected Dimension m_textDim = new Dimension();

    /**
     * Create a new LabelerRenderer. Draws a text-label for an item that should
     * be present as a visual item/visual construction on the display.
     */
    public LabelerRenderer() {
        // intentionally blank
    }

    /**
     * Create a new LabelerRenderer.
     * 
     * @param textField
     *            the data field to use for the label text
     */
    public LabelerRenderer(String textField) {
        setTextField(textField);
    }

    /**
     * Set the rounding bevel displayed for a rectangular label box. If one of
     * the rounding parameters is zero a normal rectangle is used, unless the
     * box already is a normal rectangle.
     * 
     * @param arcWidth
     *            the width of an arc
     * @param arcHeight
     *            the height of an arc
     */
    public void setRoundedCorner(int arcWidth, int arcHeight) {
        // A zero arc replaces a rounded box with a plain rectangle. In that case m_arcWidth and
        // m_arcHeight keep their previous values.
        if ((arcWidth == 0 || arcHeight == 0) && !(m_bbox instanceof Rectangle2D)) {
            m_bbox = new Rectangle2D.Double();
        } else {
            if (!(m_bbox instanceof RoundRectangle2D))
                m_bbox = new RoundRectangle2D.Double();
            ((RoundRectangle2D) m_bbox).setRoundRect(0, 0, 10, 10, arcWidth, arcHeight);
            m_arcWidth = arcWidth;
            m_arcHeight = arcHeight;
        }
    }

    /**
     * Returns the field name used for generating the label text.
     * 
     * @return the field name of this LabelerRenderer corresponding to this
     *         node's text label
     */
    public String getTextField() {
        return m_labelName;
    }

    /**
     * Sets the field name used for generating the label text.
     * 
     * @param textField
     *            the field name of this LabelerRenderer corresponding to this
     *            node's text label
     */
    public void setTextField(String textField) {
        m_labelName = textField;
    }

    /**
     * Set maxTextWidth for Labeler.
     * 
     * @param maxWidth
     *            maxTextWidth for Labeler
     */
    public void setMaxTextWidth(int maxWidth) {
        m_maxTextWidth = maxWidth;
    }

    /**
     * Retrieves the text to display for this node.
     * 
     * @param item
     *            the item to be labeled
     * @return the text String to draw, or null if the item has no such field
     */
    protected String getText(VisualItem item) {
        String s = null;
        // Returns null when the field cannot be read as a string. getRawShape then skips
        // formatting, and render draws nothing.
        if (item.canGetString(m_labelName))
            return item.getString(m_labelName);
        else
            return s;
    }

    /**
     * Determines the size of the text to draw for the given item when the
     * text is broken into lines of at most the given width.
     * 
     * @param item
     *            the item that gets the text to draw
     * @param text
     *            the text to measure
     * @param size
     *            the scale factor applied to the item's font
     * @param maxTextWidth
     *            the maximum line width in pixels, -1 for no limit
     * @return the computed text dimension
     */
    public Dimension computeTextDimension(VisualItem item, String text, double size, int maxTextWidth) {

        Dimension textDim = new Dimension();

        Font font = item.getFont();
        if (size != 1)
            font = FontLib.getFont(font.getName(), font.getStyle(), size * font.getSize());
        // Widths are measured on DEFAULT_GRAPHICS, not on the target Graphics2D, so they do not
        // depend on the display transform.
        FontMetrics fm = DEFAULT_GRAPHICS.getFontMetrics(font);

        StringBuffer str = null;
        int nlines = 1;
        int start = 0;
        // text must not be null, or this throws NullPointerException.
        int textLength = text.length();
        int blankIdx = text.indexOf(" ");
        int delimIdx = text.indexOf(m_delim);
        int visStringWidth = 0;
        int visLineWidth = 0;

        if (str == null)
            str = new StringBuffer();

        textDim.width = 0;

        // Each pass first consumes blank-separated words, then delimiter-separated pieces, then
        // the remaining tail. The loop ends once start reaches the end of the text.
        while (textLength > start) {

            // split the text word by word at blanks
            while (blankIdx > -1) {

                // Word by word, and they might be too long
                String line = text.substring(start, blankIdx);
                visStringWidth = fm.stringWidth(line);

                // If the word alone is longer than the desired length.
                if (maxTextWidth > -1 && visStringWidth > maxTextWidth) {
                    // finish the current line first
                    if (visLineWidth != 0) {
                        str.append(m_delim);
                        nlines++;
                    }
                    // maxTextWidth is the string length in pixels of the
                    // desired max width
                    String inString = StringLib.abbreviate(line, fm, maxTextWidth);
                    str.append(inString);
                    str.append(m_delim);
                    nlines++;
                    start += inString.length(); // could be shorter than the word
                    visLineWidth = 0;
                    textDim.width = Math.max(textDim.width, visStringWidth);
                }
                // If the word does not fit on the current line anymore,
                // it is put on a new line.
                else if (maxTextWidth > -1 && visLineWidth != 0
                        && visStringWidth + visLineWidth > maxTextWidth) {
                    str.append(m_delim);
                    nlines++;
                    String inString = StringLib.abbreviate(line, fm, visStringWidth);
                    str.append(inString);
                    visLineWidth = visStringWidth;
                    start = blankIdx + 1;
                    // The whole box grows
                    textDim.width = Math.max(textDim.width, visStringWidth);
                }
                // The word is added to the current line.
                else {
                    // A separating blank is written unless this word opens both the text and the
                    // line.
                    if (start != 0 || visLineWidth != 0)
                        str.append(" ");
                    String inString = StringLib.abbreviate(line, fm, visStringWidth);
                    str.append(inString);
                    visLineWidth += visStringWidth;
                    start = blankIdx + 1;
                    textDim.width = Math.max(textDim.width, visStringWidth);
                }

                blankIdx = text.indexOf(" ", start);
                // The delimiter index is refreshed together with the blank index so that the
                // delimiter loop resumes from the current position.
                delimIdx = text.indexOf(m_delim, start);
            }

            // split the rest at line delimiters
            while (delimIdx > -1) {

                String line = text.substring(start, delimIdx);
                visStringWidth = fm.stringWidth(line);

                // If the line alone is longer than the desired length.
                if (maxTextWidth > -1 && visStringWidth > maxTextWidth) {
                    String inString = StringLib.abbreviate(line, fm, maxTextWidth);
                    str.append(inString);
                    str.append(m_delim);
                    nlines++;
                    start += inString.length();
                    visLineWidth = 0;
                    textDim.width = Math.max(textDim.width, visStringWidth);
                }
                else {
                    str.append(StringLib.abbreviate(line, fm, visStringWidth));
                    str.append(m_delim);
                    nlines++;
                    start = delimIdx + 1;
                    // The container of this text expands
                    textDim.width = Math.max(textDim.width, visStringWidth);
                }
                blankIdx = text.indexOf(" ", start);

                // Initialize for next loop
                delimIdx = text.indexOf(m_delim, start);
            }

            /*
             * The remaining text contains neither blanks nor delimiters.
             */
            String line = text.substring(start, textLength);
            visStringWidth = fm.stringWidth(line);

            if (maxTextWidth > -1 && visStringWidth > maxTextWidth) {
                if (visLineWidth != 0) {
                    str.append(m_delim);
                    nlines++;
                }
                String inString = StringLib.abbreviate(line, fm, maxTextWidth);
                str.append(inString);
                str.append(m_delim);
                nlines++;
                start += inString.length(); // could be shorter than the word
                visLineWidth = 0;
                textDim.width = Math.max(textDim.width, visStringWidth);
            }
            else {
                // Add a blank if this is not the first part of the text.
                if (start != 0)
                    str.append(" ");
                String inString = StringLib.abbreviate(line, fm, visStringWidth);
                str.append(inString);

                start = textLength;
            }
        } // end of charSequence-loop

        // set the maximum in case only one word is too long
        textDim.width = Math.max(textDim.width, maxTextWidth);

        // the line height is taken from the labeler item's font
        int lh = PrefuseLib.getLabelerItem(item).getFont().getSize();
        textDim.height = lh * nlines;

        return textDim;
    }

    /**
     * Format the given text so that it fits within a maximum allowed size
     * 
     * @param item
     *            the item to render the text for
     * @param text
     *            the string to render
     * @param size
     *            the item's scale factor
     * @return the text with line delimiters inserted where it is broken
     */
    private String computeFormattedText(VisualItem item, String text, double size) {

        m_font = item.getFont();
        if (size != 1)
            m_font = FontLib.getFont(m_font.getName(), m_font.getStyle(), 12);
        FontMetrics fm = DEFAULT_GRAPHICS.getFontMetrics(m_font);

        StringBuffer str = null;
        int nlines = 1;
        int start = 0;
        int textLength = text.length();
        int blankIdx = text.indexOf(" ");
        int delimIdx = text.indexOf(m_delim);
        int visStringWidth = 0;
        int visLineWidth = 0;

        if (str == null)
            str = new StringBuffer();

        m_textDim.width = 0;

        // width added to the line for each blank between words
        int offset = 8;
        while (textLength > start) {
            while (blankIdx > -1 && (delimIdx < 0 || blankIdx < delimIdx)) {

                // Word by word, and they might be too long
                String line = text.substring(start, blankIdx);
                visStringWidth = fm.stringWidth(line);

                // If the word alone is longer than the desired length.
                if (m_maxTextWidth > -1 && visStringWidth > m_maxTextWidth) {
                    // m_maxTextWidth is string length in pixels of the
                    // desired max width
                    String inString = StringLib.abbreviate(line, fm, m_maxTextWidth);
                    str.append(inString);
                    str.append(m_delim);
                    nlines++;
                    start += inString.length(); // could be shorter than the word
                    visLineWidth = 0;
                    m_textDim.width = Math.max(m_textDim.width, visStringWidth);
                }
                // If the word does not fit on the current line anymore,
                // it is put on a new line.
                else if (m_maxTextWidth > -1 && visLineWidth != 0 && visStringWidth + visLineWidth > m_maxTextWidth) {
                    str.append(m_delim);
                    nlines++;
                    String inString = StringLib.abbreviate(line, fm, visStringWidth);
                    str.append(inString);
                    visLineWidth = visStringWidth;
                    start = blankIdx + 1;
                    m_textDim.width = Math.max(m_textDim.width, visStringWidth);

                }
                // The word is added to the current line.
                else {
                    if (visLineWidth != 0 && !str.toString().endsWith(" "))
                        str.append(" ");
                    String inString = StringLib.abbreviate(line, fm, visStringWidth);
                    str.append(inString);
                    str.append(" ");
                    // Each word adds its width plus 8 for the following blank. Two words of 30
                    // pixels give a line width of 76.
                    visLineWidth += visStringWidth + offset;
                    start = blankIdx + 1;
                    // container might grow
                    m_textDim.width = Math.max(m_textDim.width, visStringWidth);

                }

                blankIdx = text.indexOf(" ", start);
                delimIdx = text.indexOf(m_delim, start);
            }

            while (delimIdx > -1 && (blankIdx < 0 || delimIdx < blankIdx)) {

                String line = text.substring(start, delimIdx);
                visStringWidth = fm.stringWidth(line);

                // If the line alone is longer than the desired length.
                if (m_maxTextWidth > -1 && visStringWidth > m_maxTextWidth) {
                    String inString = StringLib.abbreviate(line, fm, m_maxTextWidth);
                    str.append(inString);
                    str.append(m_delim);
                    nlines++;
                    start += inString.length();
                    visLineWidth = 0;
                    m_textDim.width = Math.max(m_textDim.width, visStringWidth);
                }
                else {
                    str.append(StringLib.abbreviate(line, fm, visStringWidth));
                    str.append(m_delim);
                    nlines++;
                    start = delimIdx + 1;
                    visLineWidth = 0;
                    // The container of this text expands
                    m_textDim.width = Math.max(m_textDim.width, visStringWidth);
                }
                blankIdx = text.indexOf(" ", start);

                // Initialize for next loop
                delimIdx = text.indexOf(m_delim, start);
            }
            if (blankIdx > -1)
                continue;

            /*
             * The remaining text contains neither blanks nor delimiters.
             */
            String line = text.substring(start, textLength);
            visStringWidth = fm.stringWidth(line);

            if (m_maxTextWidth > -1 && visStringWidth > m_maxTextWidth) {
                if (visLineWidth != 0) {
                    str.append(m_delim);
                    nlines++;
                }
                String inString = StringLib.abbreviate(line, fm, m_maxTextWidth);
                str.append(inString);
                str.append(m_delim);
                nlines++;
                visLineWidth = 0;
                start += inString.length(); // could be shorter than the word
                m_textDim.width = Math.max(m_textDim.width, visStringWidth);
            }
            else if (m_maxTextWidth > -1 && visLineWidth != 0 && visStringWidth + visLineWidth > m_maxTextWidth) {
                str.append(m_delim);
                nlines++;
                String inString = StringLib.abbreviate(line, fm, visStringWidth);
                str.append(inString);
                visLineWidth = visStringWidth;
                start += inString.length();
                // The container of this text expands
                m_textDim.width = Math.max(m_textDim.width, visStringWidth);
            }
            else {

                if (visLineWidth != 0 && !str.toString().endsWith(" "))
                    str.append(" ");
                String inString = StringLib.abbreviate(line, fm, visStringWidth);
                str.append(inString);

                start = textLength;
            }
        } // end of charSequence-loop

        VisualItem lItem = ((LabelerItem) item).getLabeledItem();
        double fontSize = lItem.getFont().getSize2D();
        // The height uses the metrics of the measuring font and is scaled by the labeled item's
        // font size over 12. For example, a line height of 15, 3 lines and a 24-point labeled font
        // give 15 * 3 * 24 / 12 = 90, truncated to int.
        m_textDim.height = (int) (fm.getHeight() * nlines * fontSize / 12);
        // The width never falls below the line limit. With no limit (-1), the widest measured word
        // or line is kept.
        m_textDim.width = Math.max(m_textDim.width, m_maxTextWidth);

        return (str == null) ? text : str.toString();
    }

    @Override
    protected Shape getRawShape(VisualItem item) {

        // m_text, m_font and m_textDim are per-renderer state, not per item. render() draws
        // whatever the latest formatting run left in them, so formatting and drawing of one item
        // must not be interleaved with another item.
        m_text = getText(item);
        double size = item.getSize(); // get scale factor for display
        // m_maxTextWidth is only reassigned for a valid labeled node or edge. Otherwise the limit
        // left by the previous item is used again.
        if (item instanceof LabelerItem) {
            VisualItem labeledItem = ((LabelerItem) item).getLabeledItem();
            // - receive width for LabelerItem.
            if (labeledItem.isValid()) {
                if (!labeledItem.isVisible()) {
                    item.setVisible(false);
                }
                if (labeledItem instanceof NodeItem) {
                    // The limit is the node width minus 16, so a node 116 wide allows lines of 100
                    // pixels. A node 15 wide gives -1, which means no limit, and narrower nodes
                    // are clamped to -1 below.
                    m_maxTextWidth = (int) labeledItem.getBounds().getWidth() - 16;
                }
                // edge labels use a fixed maximum text width
                if (labeledItem instanceof EdgeItem) {
                    m_maxTextWidth = 100;
                }
            }
        }
        // Any value below -1 is treated as "no limit". Every width check tests "> -1".
        if (m_maxTextWidth < -1)
            m_maxTextWidth = -1;

        if (m_text != null) {
            m_text = computeFormattedText(item, m_text, size);
        }

        // take the dimension of the formatted text as bounds of m_bbox
        double w = m_textDim.width;
        double h = 0;
        // h is 0 here, so getAlignedPoint leaves y unshifted by the vertical alignment and the box
        // frame has zero height.
        getAlignedPoint(m_pt, item, w, h, m_xAlign, m_yAlign);
        if (m_bbox instanceof RoundRectangle2D) {
            RoundRectangle2D rr = (RoundRectangle2D) m_bbox;
            // The corner arcs scale with the item's size, so arc 2 at size 1.5 becomes 3.
            rr.setRoundRect(m_pt.getX(), m_pt.getY(), w, h, size * m_arcWidth, size * m_arcHeight);
        }
        else {
            m_bbox.setFrame(m_pt.getX(), m_pt.getY(), w, h);
        }
        return m_bbox;
    }

    // ------------------------------------------------------------------------

    /**
     * Adjusts the given point to the specified layout alignment
     * 
     * @param p
     *            the point to adjust
     * @param item
     *            the item being positioned
     * @param w
     *            the width of the item (or item bounding box)
     * @param h
     *            the height of the item (or item bounding box)
     * @param xAlign
     *            horizontal alignment, one of {@link prefuse.Constants#LEFT},
     *            {@link prefuse.Constants#RIGHT}, or
     *            {@link prefuse.Constants#CENTER}.
     * @param yAlign
     *            vertical alignment, one of {@link prefuse.Constants#TOP},
     *            {@link prefuse.Constants#BOTTOM}, or
     *            {@link prefuse.Constants#CENTER}.
     */
    protected static void getAlignedPoint(Point2D p, VisualItem item, double w, double h, int xAlign, int yAlign) {
        double x = item.getX();
        double y = item.getY();
        // fixes to work with item outside of bounds
        if (Double.isNaN(x) || Double.isInfinite(x)) {
            x = 0;
        }
        if (Double.isNaN(y) || Double.isInfinite(y)) {
            y = 0;
        }
        // 2 centers on x and 1 right-aligns; any other value keeps x as the left edge.
        if (xAlign == 2) { // center
            x = x - w / 2;
        }
        else if (xAlign == 1) { // right
            x = x - w;
        }
        // 2 centers on y and 3 bottom-aligns; any other value keeps y as the top.
        if (yAlign == 2) { // center
            y = y - h / 2;
        }
        else if (yAlign == 3) { // bottom
            y = y - h;
        }
        p.setLocation(x, y);
    }

    // ------------------------------------------------------------------------

    @Override
    public void render(Graphics2D g, VisualItem item) {
        RectangularShape shape = (RectangularShape) getShape(item);
        if (shape == null)
            return; // nothing to draw

        String text = m_text;
        if (text == null) // no text found
            return;

        VisualItem vItem = ((LabelerItem) item).getLabeledItem();
        double size = item.getSize();

        // use integer coordinates at low scale
        // - may introduce roundoff errors for some transforms
        // - but much quicker, and better for offscreen rendering
        boolean useInt = (1.5 > Math.max(g.getTransform().getScaleX(), g.getTransform().getScaleY()));
        double x = shape.getMinX() + size * m_horizBorder;
        // x comes from the label's own shape, but y starts at the labeled item's bounds. The label
        // text is therefore placed vertically relative to the item it labels.
        double y = vItem.getBounds().getY() + size * m_vertBorder;
        int textColor = item.getTextColor();
        if (text != null && ColorLib.alpha(textColor) > 0) {
            g.setPaint(ColorLib.getColor(textColor));
            g.setFont(m_font);
            FontMetrics fm = DEFAULT_GRAPHICS.getFontMetrics(m_font);
            // The line advance is the labeler item's font size truncated to int, not the metrics
            // height of m_font.
            int lh = (int) ((LabelerItem) item).getFont().getSize2D();
            double tw = (shape.getWidth() - 2 * size * m_horizBorder);
            // alignments set on the item override the defaults while drawing
            int defaultHTextAlign = getHorizontalTextAlignment();
            int defaultVTextAlign = getVerticalTextAlignment();
            if (item.canGetInt("hTextAlign"))
                setHorizontalTextAlignment(item.getInt("hTextAlign"));
            if (item.canGetInt("vTextAlign"))
                setVerticalTextAlignment(item.getInt("vTextAlign"));
            // Adjust vertical alignment depending on linebreaks.
            switch (m_vTextAlign) {
                case 2 : // center
                    if (text.contains(m_delim)) {
                        // - Assume that the labels (shape) are centered on the
                        //   bounds and then subtract a quarter of full height
                        y += vItem.getBounds().getHeight() / 2.0 - m_textDim.height / 4;
                    }
                    else {
                        // y has to descend from plain vertical centering down to bounds' center
                        y += vItem.getBounds().getHeight() / 2.0 + lh / 4;
                    }
                    // place the text above the edge line
                    if (vItem instanceof EdgeItem) {
                        // Edge labels are lifted by one line height so they sit above the edge.
                        y -= lh;
                    }
                    break;
                case 3 : // bottom
                    if (m_textDim.height > lh) {
                        // Bottom alignment puts the last baseline near the bounds' bottom. A
                        // height of 60, text height 36 and lh 12 give y += 60 - 36 + 12 = 36.
                        y += vItem.getBounds().getHeight() - m_textDim.height + lh;
                    }
                    else {
                        y += vItem.getBounds().getHeight() - m_textDim.height + lh / 2;
                    }
                    break;
                case 4 : // top
                    y += lh;
                    break;
            }
            // Lines are split at m_delim, and y advances by lh after each one. Stepping by end + 1
            // skips exactly one character, so this relies on a one-character delimiter such as the
            // default "\n". The formatting loops step the same way.
            int start = 0;
            int end = text.indexOf(m_delim);
            while (end >= 0) {
                drawString(g, fm, text.substring(start, end), useInt, x, y, tw);
                start = end + 1;
                end = text.indexOf(m_delim, start);
                y += lh;
            }
            drawString(g, fm, text.substring(start), useInt, x, y, tw);
            setHorizontalTextAlignment(defaultHTextAlign); // restore
            setVerticalTextAlignment(defaultVTextAlign); // restore
        }
    }

    // draws one line of text using the *horizontal* text alignment
    private final void drawString(Graphics2D g, FontMetrics fm, String text, boolean useInt, double x, double y, double w) {
        double tx;
        // The setter only accepts 0, 1 and 2, so the default case is reached only if the field is
        // set directly.
        switch (m_hTextAlign) {
            case 0 : // left
                tx = x;
                break;
            case 1 : // right
                // Right alignment ends the text at x + w. With w 100 and a text width of 40, it
                // starts at x + 60.
                tx = x + w - fm.stringWidth(text);
                break;
            case 2 : // center
                tx = x + (w - fm.stringWidth(text)) / 2;
                break;
            default :
                throw new IllegalStateException("Unrecognized text alignment setting.");
        }
        if (useInt)
            g.drawString(text, (int) tx, (int) y);
        else
            g.drawString(text, (float) tx, (float) y);

    }

    /**
     * Get the horizontal text alignment within the label's text bounding box.
     * 
     * @return the horizontal alignment, one of {@link prefuse.Constants#LEFT},
     *         {@link prefuse.Constants#RIGHT}, or
     *         {@link prefuse.Constants#CENTER}.
     */
    public int getHorizontalTextAlignment() {
        return m_hTextAlign;
    }

    /**
     * Set the horizontal text alignment within the label's text bounding box.
     * 
     * @param halign
     *            the horizontal alignment, one of
     *            {@link prefuse.Constants#LEFT},
     *            {@link prefuse.Constants#RIGHT}, or
     *            {@link prefuse.Constants#CENTER}.
     */
    public void setHorizontalTextAlignment(int halign) {
        // Accepted values are 0 (left), 1 (right) and 2 (center).
        if (halign != 0 && halign != 1 && halign != 2)
            throw new IllegalArgumentException("Illegal horizontal text alignment value.");
        m_hTextAlign = halign;
    }

    /**
     * Get the vertical text alignment within the label's text bounding box.
     * 
     * @return the vertical alignment, one of
     *         {@link prefuse.Constants#TOP},
     *         {@link prefuse.Constants#BOTTOM}, or
     *         {@link prefuse.Constants#CENTER}.
     */
    public int getVerticalTextAlignment() {
        return m_vTextAlign;
    }

    /**
     * Set the vertical text alignment within the label's text bounding box.
     * 
     * @param valign
     *            the vertical alignment, one of
     *            {@link prefuse.Constants#TOP},
     *            {@link prefuse.Constants#BOTTOM}, or
     *            {@link prefuse.Constants#CENTER}.
     */
    public void setVerticalTextAlignment(int valign) {
        // Accepted values are 2 (center), 3 (bottom) and 4 (top).
        if (valign != 4 && valign != 3 && valign != 2)
            throw new IllegalArgumentException("Illegal vertical text alignment value.");
        m_vTextAlign = valign;
    }

    /**
     * Get the horizontal bounding box alignment.
     * 
     * @return the horizontal alignment, one of {@link prefuse.Constants#LEFT},
     *         {@link prefuse.Constants#RIGHT}, or
     *         {@link prefuse.Constants#CENTER}.
     */
    public int getHorizontalAlignment() {
        return m_xAlign;
    }

    /**
     * Get the vertical bounding box alignment.
     * 
     * @return the vertical alignment, one of {@link prefuse.Constants#TOP},
     *         {@link prefuse.Constants#BOTTOM}, or
     *         {@link prefuse.Constants#CENTER}.
     */
    public int getVerticalAlignment() {
        return m_yAlign;
    }

    /**
     * Set the horizontal bounding box alignment.
     * 
     * @param align
     *            the horizontal alignment, one of
     *            {@link prefuse.Constants#LEFT},
     *            {@link prefuse.Constants#RIGHT}, or
     *            {@link prefuse.Constants#CENTER}.
     */
    public void setHorizontalAlignment(int align) {
        // Not validated. getAlignedPoint treats values other than 1 and 2 as left.
        m_xAlign = align;
    }

    /**
     * Set the vertical bounding box alignment.
     * 
     * @param align
     *            the vertical alignment, one of
     *            {@link prefuse.Constants#TOP},
     *            {@link prefuse.Constants#BOTTOM}, or
     *            {@link prefuse.Constants#CENTER}.
     */
    public void setVerticalAlignment(int align) {
        // Not validated. getAlignedPoint treats values other than 2 and 3 as top.
        m_yAlign = align;
    }

    /**
     * Get the padding, in pixels, between the text label and its bounding box.
     * 
     * @return the horizontal padding
     */
    public int getHorizontalPadding() {
        return m_horizBorder;
    }

    /**
     * Set the padding, in pixels, between the text label and its bounding box.
     * 
     * @param xpad
     *            the horizontal padding
     */
    public void setHorizontalPadding(int xpad) {
        m_horizBorder = xpad;
    }

    /**
     * Get the padding, in pixels, between the text label and its bounding box.
     * 
     * @return the vertical padding
     */
    public int getVerticalPadding() {
        return m_vertBorder;
    }

    /**
     * Set the padding, in pixels, between the text label and its bounding box.
     * 
     * @param ypad
     *            the vertical padding
     */
    public void setVerticalPadding(int ypad) {
        m_vertBorder = ypad;
    }

    /**
     * Returns the delimiter String for separating labels into multiple lines.
     * 
     * @return the line delimiter String. The default is "\n"
     */
    public String getDelim() {
        return m_delim;
    }

    /**
     * @return the text dimension computed by the last text formatting
     */
    public Dimension getTextDim() {
        // This is the live field. Each formatting run overwrites it, so callers that keep the
        // reference see later changes.
        return m_textDim;
    }
}
