/*
 * Defines the dt term element, using only the inherited standard setters.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Dt extends StandardAttributesTag<Dt> {
    public Dt() { super("dt"); }
}
