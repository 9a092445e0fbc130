/*
 * Builds the pre element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Pre extends FormEventsTag<Pre> {

	public Pre() {
		super("pre");
	}
	
}
