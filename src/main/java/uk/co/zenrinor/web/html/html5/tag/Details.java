/*
 * Builds the details element; open takes its value as a string, stores it as an attribute and
 * returns this.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Details extends StandardAttributesTag<Details> {
    public Details() {
        super("details");
    }

    public Details open(String open) {
        attribute("open", open);
        return this;
    }
}
