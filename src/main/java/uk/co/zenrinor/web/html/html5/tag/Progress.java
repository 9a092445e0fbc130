/*
 * Builds the progress element with chainable max and value setters, and neither setter compares or
 * parses its number.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Progress extends FormEventsTag<Progress> {

	public Progress() {
		super("progress");
	}
	
	public Progress max(String max) {
		attribute("max", max);
		return this;
	}
	
	public Progress value(String value) {
		attribute("value", value);
		return this;
	}
	
}
