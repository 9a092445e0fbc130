/*
 * Builds the label element with chainable setters for the for and form attributes.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Label extends StandardAttributesTag<Label> {

	public Label() {
		super("label");
	}
	
	/**
	 * Named forField because for is a Java keyword, but it still writes the for attribute.
	 */
	public Label forField(String forField) {
		attribute("for", forField);
		return this;
	}
	
	public Label form(String form) {
		attribute("form", form);
		return this;
	}
	
}
