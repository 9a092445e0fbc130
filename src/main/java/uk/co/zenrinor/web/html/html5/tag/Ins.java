/*
 * Builds the ins element with chainable setters for its cite and datetime attributes, both taken
 * as strings.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Ins extends FormEventsTag<Ins> {

	public Ins() {
		super("ins");
	}
	
	public Ins cite(String cite) {
		attribute("cite", cite);
		return this;
	}
	
	public Ins datetime(String datetime) {
		attribute("datetime", datetime);
		return this;
	}
	
}
