/*
 * Builds the summary element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Summary extends FormEventsTag<Summary> {

	public Summary() {
		super("summary");
	}

}
