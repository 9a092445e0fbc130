/*
 * Builds the nav element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Nav extends FormEventsTag<Nav> {

	public Nav() {
		super("nav");
	}
	
}
