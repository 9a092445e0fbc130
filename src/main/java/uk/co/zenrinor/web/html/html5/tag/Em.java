/*
 * Defines the em element, adding no setters to those inherited.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Em extends StandardAttributesTag<Em> {
    public Em() { super("em"); }
}
