/*
 * Builds the blockquote element; cite stores the quote's source URL as an attribute and returns
 * this.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Blockquote extends StandardAttributesTag<Blockquote> {
    public Blockquote() {
        super("blockquote");
    }

    public Blockquote cite(String cite) {
        attribute("cite", cite);
        return this;
    }
}
