/*
 * Builds the small element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Small extends FormEventsTag<Small> {

	public Small() {
		super("small");
	}
	
}
