/*
 * Builds the del element; cite points to a source explaining the change and datetime records when
 * it was made.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Del extends StandardAttributesTag<Del> {
    public Del() {
        super("del");
    }

    public Del cite(String cite) {
        attribute("cite", cite);
        return this;
    }

    public Del datetime(String datetime) {
        attribute("datetime", datetime);
        return this;
    }
}
