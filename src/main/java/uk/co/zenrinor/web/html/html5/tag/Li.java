/*
 * Builds the li element with a chainable setter for its value attribute.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Li extends FormEventsTag<Li> {

	public Li() {
		super("li");
	}
	
	public Li value(String value) {
		attribute("value", value);
		return this;
	}

}
