/*
 * Builds the h6 element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class H6 extends FormEventsTag<H6> {

	public H6() {
		super("h6");
	}
	
}
