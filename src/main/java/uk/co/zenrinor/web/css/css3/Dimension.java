/*
 * Fluent builder for CSS box size properties: height and width plus their min and max limits. Each
 * setter hands the raw string, such as "100px" or "50%", to the inherited property method and
 * returns this for chaining.
 */
package uk.co.zenrinor.web.css.css3;

import uk.co.zenrinor.web.css.Css;

public class Dimension extends Css<Dimension> {
    public Dimension height(String height) {
        property("height", height);
        return this;
    }

    public Dimension maxHeight(String maxHeight) {
        property("max-height", maxHeight);
        return this;
    }

    public Dimension maxWidth(String maxWidth) {
        property("max-width", maxWidth);
        return this;
    }

    public Dimension minHeight(String minHeight) {
        property("min-height", minHeight);
        return this;
    }

    public Dimension minWidth(String minWidth) {
        property("min-width", minWidth);
        return this;
    }

    public Dimension width(String width) {
        property("width", width);
        return this;
    }
}
