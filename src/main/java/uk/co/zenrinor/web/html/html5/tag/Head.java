/*
 * Builds the head element, passing only its tag name to StandardAttributesTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Head extends StandardAttributesTag<Head> {

	public Head() {
		super("head");
	}
	
}
