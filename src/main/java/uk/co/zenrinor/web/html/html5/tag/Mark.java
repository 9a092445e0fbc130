/*
 * Builds the mark element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Mark extends FormEventsTag<Mark> {

	public Mark() {
		super("mark");
	}
	
}
