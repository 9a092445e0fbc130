/*
 * Defines the dfn element, adding nothing beyond the inherited standard setters.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Dfn extends StandardAttributesTag<Dfn> {
    public Dfn() {
        super("dfn");
    }
}
