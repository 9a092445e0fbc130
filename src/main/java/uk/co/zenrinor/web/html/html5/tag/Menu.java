/*
 * Builds the menu element with chainable label and type setters that pass their strings through to
 * attribute.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Menu extends FormEventsTag<Menu> {

	public Menu() {
		super("menu");
	}
	
	public Menu label(String label) {
		attribute("label", label);
		return this;
	}
	
	public Menu type(String type) {
		attribute("type", type);
		return this;
	}
	
}
