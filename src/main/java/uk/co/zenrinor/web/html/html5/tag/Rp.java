/*
 * Builds the rp element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Rp extends FormEventsTag<Rp> {

	public Rp() {
		super("rp");
	}
	
}
