/*
 * Builds the param element with chainable name and value setters, both taking strings.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Param extends FormEventsTag<Param> {

	public Param() {
		super("param");
	}
	
	public Param name(String name) {
		attribute("name", name);
		return this;
	}
	
	public Param value(String value) {
		attribute("value", value);
		return this;
	}

}
