/*
 * Builds the sub element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Sub extends FormEventsTag<Sub> {

	public Sub() {
		super("sub");
	}

}
