/*
 * Builds the object element with chainable setters for data, form, height, name, type, usemap and
 * width.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

/**
 * Inside this package, the simple name Object means this class rather than java.lang.Object,
 * unless a file imports java.lang.Object explicitly.
 */
public class Object extends FormEventsTag<Object> {

	public Object() {
		super("object");
	}
	
	public Object data(String data) {
		attribute("data", data);
		return this;
	}
	
	public Object form(String form) {
		attribute("form", form);
		return this;
	}
	
	public Object height(String height) {
		attribute("height", height);
		return this;
	}
	
	public Object name(String name) {
		attribute("name", name);
		return this;
	}
	
	public Object type(String type) {
		attribute("type", type);
		return this;
	}
	
	public Object usemap(String usemap) {
		attribute("usemap", usemap);
		return this;
	}

	public Object width(String width) {
		attribute("width", width);
		return this;
	}

}
