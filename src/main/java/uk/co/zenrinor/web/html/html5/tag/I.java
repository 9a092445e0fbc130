/*
 * Builds the i element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class I extends FormEventsTag<I> {

	public I() {
		super("i");
	}
	
}
