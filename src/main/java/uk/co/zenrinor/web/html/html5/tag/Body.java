/*
 * Builds the body element, adding an onload setter whose script string is stored as an attribute.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Body extends StandardAttributesTag<Body> {
    public Body() {
        super("body");
    }

    public Body onload(String onload) {
        attribute("onload", onload);
        return this;
    }
}
