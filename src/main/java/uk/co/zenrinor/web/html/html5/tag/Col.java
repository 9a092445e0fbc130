/*
 * Builds the col element; span gives, as a string, how many table columns it covers.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Col extends StandardAttributesTag<Col> {
    public Col() {
        super("col");
    }

    public Col span(String span) {
        attribute("span", span);
        return this;
    }
}
