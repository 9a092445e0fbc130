/*
 * Builds the colgroup element; span is stored as a string attribute, for example "3" for three
 * columns.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Colgroup extends StandardAttributesTag<Colgroup> {
    public Colgroup() {
        super("colgroup");
    }

    public Colgroup span(String span) {
        attribute("span", span);
        return this;
    }
}
