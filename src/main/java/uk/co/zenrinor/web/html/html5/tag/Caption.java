/*
 * Defines the caption element for tables, with only inherited setters.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Caption extends StandardAttributesTag<Caption> {
    public Caption() {
        super("caption");
    }
}
