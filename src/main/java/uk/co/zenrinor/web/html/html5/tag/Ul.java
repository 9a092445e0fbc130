package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

/**
 * Defines an unordered list
 * 
 */
public class Ul extends FormEventsTag<Ul> {

	/**
	 * Instantiates a new Ul tag
	 */
	public Ul() {
		// Adds no setters of its own beyond those FormEventsTag provides.
		super("ul");
	}
}
