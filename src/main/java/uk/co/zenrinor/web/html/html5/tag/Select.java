/*
 * Builds the select element on StandardAttributesTag with chainable autofocus, disabled, form,
 * multiple, name and size setters. Each setter stores its string through attribute and returns
 * this, so all of these can be set in one chained expression.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Select extends StandardAttributesTag<Select> {

	public Select() {
		super("select");
	}
	
	public Select autofocus(String autofocus) {
		attribute("autofocus", autofocus);
		return this;
	}
	
	public Select disabled(String disabled) {
		attribute("disabled", disabled);
		return this;
	}
	
	public Select form(String form) {
		attribute("form", form);
		return this;
	}
	
	public Select multiple(String multiple) {
		attribute("multiple", multiple);
		return this;
	}
	
	public Select name(String name) {
		attribute("name", name);
		return this;
	}
	
	public Select size(String size) {
		attribute("size", size);
		return this;
	}

}
