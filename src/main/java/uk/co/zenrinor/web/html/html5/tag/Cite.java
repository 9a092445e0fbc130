/*
 * Defines the cite element, adding no setters to the inherited ones.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Cite extends StandardAttributesTag<Cite> {
    public Cite() {
        super("cite");
    }
}
