/*
 * Defines the div element, a plain container with only inherited setters.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Div extends StandardAttributesTag<Div> {
    public Div() {
        super("div");
    }
}
