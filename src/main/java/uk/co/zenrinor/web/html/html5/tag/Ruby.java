/*
 * Builds the ruby element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Ruby extends FormEventsTag<Ruby> {

	public Ruby() {
		super("ruby");
	}
	
}
