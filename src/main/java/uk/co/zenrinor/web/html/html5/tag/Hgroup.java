/*
 * Builds the hgroup element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Hgroup extends FormEventsTag<Hgroup> {

	public Hgroup() {
		super("hgroup");
	}
	
}
