/*
 * Builds the strong element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Strong extends FormEventsTag<Strong> {

	public Strong() {
		super("strong");
	}
	
}
