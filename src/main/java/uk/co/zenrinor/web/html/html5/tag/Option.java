/*
 * Builds the option element on StandardAttributesTag with chainable disabled, label, selected and
 * value setters. Each setter returns this after storing its string.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Option extends StandardAttributesTag<Option> {

	public Option() {
		super("option");
	}
	
	public Option disabled(String disabled) {
		attribute("disabled", disabled);
		return this;
	}
	
	public Option label(String label) {
		attribute("label", label);
		return this;
	}
	
	public Option selected(String selected) {
		attribute("selected", selected);
		return this;
	}
	
	public Option value(String value) {
		attribute("value", value);
		return this;
	}

}
