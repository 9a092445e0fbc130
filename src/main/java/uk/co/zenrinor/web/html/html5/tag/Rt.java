/*
 * Builds the rt element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Rt extends FormEventsTag<Rt> {

	public Rt() {
		super("rt");
	}
	
}
