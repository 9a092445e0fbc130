/*
 * Builds the optgroup element with chainable label and disabled setters that pass their strings to
 * attribute.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Optgroup extends FormEventsTag<Optgroup> {

	public Optgroup() {
		super("optgroup");
	}
	
	public Optgroup label(String label) {
		attribute("label", label);
		return this;
	}
	
	public Optgroup disabled(String disabled) {
		attribute("disabled", disabled);
		return this;
	}
	
}
