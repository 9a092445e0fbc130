/*
 * Builds the hr element, passing its name and true to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Hr extends FormEventsTag<Hr> {

	public Hr() {
		super("hr", true);
	}
	
}
