/*
 * Builds the canvas element; height and width are HTML attributes set as strings, distinct from
 * the CSS sizes that Dimension sets.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Canvas extends StandardAttributesTag<Canvas> {
    public Canvas() {
        super("canvas");
    }

    public Canvas height(String height) {
        attribute("height", height);
        return this;
    }

    public Canvas width(String width) {
        attribute("width", width);
        return this;
    }
}
