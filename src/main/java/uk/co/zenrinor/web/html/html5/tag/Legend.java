/*
 * Builds the legend element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Legend extends FormEventsTag<Legend> {

	public Legend() {
		super("legend");
	}
	
}
