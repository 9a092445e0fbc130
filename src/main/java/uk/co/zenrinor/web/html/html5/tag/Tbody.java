/*
 * Builds the tbody element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Tbody extends FormEventsTag<Tbody> {

	public Tbody() {
		super("tbody");
	}

}
