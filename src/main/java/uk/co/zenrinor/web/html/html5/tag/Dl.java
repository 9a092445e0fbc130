/*
 * Defines the dl description list element, with only inherited setters.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Dl extends StandardAttributesTag<Dl> {
    public Dl() {
        super("dl");
    }
}
