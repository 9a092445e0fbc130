/*
 * Builds the samp element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Samp extends FormEventsTag<Samp> {

	public Samp() {
		super("samp");
	}
	
}
