/*
 * Defines the code element, declaring no setters of its own.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Code extends StandardAttributesTag<Code> {
    public Code() {
        super("code");
    }
}
