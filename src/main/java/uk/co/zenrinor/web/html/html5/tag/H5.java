/*
 * Builds the h5 element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class H5 extends FormEventsTag<H5> {

	public H5() {
		super("h5");
	}
	
}
