/*
 * Builds the bdo element and redeclares the inherited dir setter to return Bdo.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Bdo extends StandardAttributesTag<Bdo> {
    public Bdo() {
        super("bdo");
    }

    @Override public Bdo dir(String dir) {
        attribute("dir", dir);
        return this;
    }
}
