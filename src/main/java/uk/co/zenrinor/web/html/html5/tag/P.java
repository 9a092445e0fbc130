/*
 * Builds the p element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class P extends FormEventsTag<P> {

	public P() {
		super("p");
	}
	
}
