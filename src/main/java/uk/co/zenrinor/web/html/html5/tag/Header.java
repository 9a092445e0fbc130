/*
 * Builds the header element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Header extends FormEventsTag<Header> {

	public Header() {
		super("header");
	}
	
}
