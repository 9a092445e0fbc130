/*
 * Builds the span element, passing only its tag name to StandardAttributesTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Span extends StandardAttributesTag<Span> {

	public Span() {
		super("span");
	}
	
}
