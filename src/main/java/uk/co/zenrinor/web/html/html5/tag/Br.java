/*
 * Defines br, built with the two-argument constructor that passes true for empty.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Br extends StandardAttributesTag<Br> {
    public Br() { super("br", true); }
}
