/*
 * Defines the aside element with only the inherited standard attribute setters.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Aside extends StandardAttributesTag<Aside> {
    public Aside() {
        super("aside");
    }
}
