/*
 * Defines the b element, relying on inherited setters for all its attributes.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class B extends StandardAttributesTag<B> {
    public B() {
        super("b");
    }
}
