/*
 * Builds the ol element with chainable reversed and start setters, both taking string values.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Ol extends FormEventsTag<Ol> {

	public Ol() {
		super("ol");
	}
	
	public Ol reversed(String reversed) {
		attribute("reversed", reversed);
		return this;
	}
	
	public Ol start(String start) {
		attribute("start", start);
		return this;
	}
	
}
