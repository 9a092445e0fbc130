/*
 * Builds the output element with chainable setters for the for, form and name attributes.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Output extends FormEventsTag<Output> {

	public Output() {
		super("output");
	}
	
	/**
	 * Named forElement because for is a Java keyword, but it still writes the for attribute.
	 */
	public Output forElement(String forElement) {
		attribute("for", forElement);
		return this;
	}
	
	public Output form(String form) {
		attribute("form", form);
		return this;
	}
	
	public Output name(String name) {
		attribute("name", name);
		return this;
	}

}
