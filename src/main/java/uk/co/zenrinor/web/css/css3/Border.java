/*
 * Fluent builder for CSS border and outline properties, covering the shorthand forms and their
 * per-side and per-aspect longhands. Every setter passes its argument unchanged to the inherited
 * property method under a fixed hyphenated name and returns this, so calls chain, for example new
 * Border().borderTop("1px solid").borderTopColor("red").
 */
package uk.co.zenrinor.web.css.css3;

import uk.co.zenrinor.web.css.Css;

public class Border extends Css<Border> {

    /**
     * In CSS this shorthand covers width, style and colour for all four sides. Nothing here stops
     * it being combined with the longhand setters below; how such a pair ends up rendered is left
     * to the inherited property method.
     */
    public Border border(String border) {
        property("border", border);
        return this;
    }

    /**
     * The value goes through as one string, so a multi-side value such as "red blue" reaches the
     * property method without being split.
     */
    public Border borderColor(String borderColor) {
        property("border-color", borderColor);
        return this;
    }

    public Border borderBottom(String borderBottom) {
        property("border-bottom", borderBottom);
        return this;
    }

    public Border borderBottomColor(String borderBottomColor) {
        property("border-bottom-color", borderBottomColor);
        return this;
    }

    public Border borderBottomStyle(String borderBottomStyle) {
        property("border-bottom-style", borderBottomStyle);
        return this;
    }

    public Border borderBottomWidth(String borderBottomWidth) {
        property("border-bottom-width", borderBottomWidth);
        return this;
    }

    public Border borderLeft(String borderLeft) {
        property("border-left", borderLeft);
        return this;
    }

    public Border borderLeftColor(String borderLeftColor) {
        property("border-left-color", borderLeftColor);
        return this;
    }

    public Border borderLeftStyle(String borderLeftStyle) {
        property("border-left-style", borderLeftStyle);
        return this;
    }

    public Border borderLeftWidth(String borderLeftWidth) {
        property("border-left-width", borderLeftWidth);
        return this;
    }

    public Border borderRight(String borderRight) {
        property("border-right", borderRight);
        return this;
    }

    public Border borderRightColor(String borderRightColor) {
        property("border-right-color", borderRightColor);
        return this;
    }

    public Border borderRightStyle(String borderRightStyle) {
        property("border-right-style", borderRightStyle);
        return this;
    }

    public Border borderRightWidth(String borderRightWidth) {
        property("border-right-width", borderRightWidth);
        return this;
    }

    public Border borderStyle(String borderStyle) {
        property("border-style", borderStyle);
        return this;
    }

    public Border borderTop(String borderTop) {
        property("border-top", borderTop);
        return this;
    }

    public Border borderTopColor(String borderTopColor) {
        property("border-top-color", borderTopColor);
        return this;
    }

    public Border borderTopStyle(String borderTopStyle) {
        property("border-top-style", borderTopStyle);
        return this;
    }

    public Border borderTopWidth(String borderTopWidth) {
        property("border-top-width", borderTopWidth);
        return this;
    }

    /**
     * borderWidth, borderStyle and borderColor set all four sides at once, while the per-side
     * setters above address one side each.
     */
    public Border borderWidth(String borderWidth) {
        property("border-width", borderWidth);
        return this;
    }

    /**
     * Outline setters share this builder with the border setters, although CSS treats outline as a
     * separate property family that takes no layout space.
     */
    public Border outline(String outline) {
        property("outline", outline);
        return this;
    }

    public Border outlineColor(String outlineColor) {
        property("outline-color", outlineColor);
        return this;
    }

    public Border outlineStyle(String outlineStyle) {
        property("outline-style", outlineStyle);
        return this;
    }

    public Border outlineWidth(String outlineWidth) {
        property("outline-width", outlineWidth);
        return this;
    }
}
