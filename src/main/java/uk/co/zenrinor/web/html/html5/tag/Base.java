/*
 * Builds the base element on Tag directly, so it lacks the setters that StandardAttributesTag adds
 * and declares just href and target.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.Tag;

public class Base extends Tag<Base> {
    public Base() {
        super("base");
    }

    public Base href(String href) {
        attribute("href", href);
        return this;
    }

    public Base target(String target) {
        attribute("target", target);
        return this;
    }
}
