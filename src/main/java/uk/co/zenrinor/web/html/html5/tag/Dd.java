/*
 * Defines the dd element, a definition description, with inherited setters only.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Dd extends StandardAttributesTag<Dd> {
    public Dd() { super("dd"); }
}
