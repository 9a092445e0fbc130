/*
 * Builds the kbd element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Kbd extends FormEventsTag<Kbd> {

	public Kbd() {
		super("kbd");
	}
	
}
