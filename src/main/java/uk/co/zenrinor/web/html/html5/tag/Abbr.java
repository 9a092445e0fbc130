/*
 * Defines the abbr element with no setters beyond those inherited.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Abbr extends StandardAttributesTag<Abbr> {
    public Abbr() {
        super("abbr");
    }
}
