package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

/**
 * Groups the header content in a table
 * 
 */
public class Thead extends FormEventsTag<Thead> {

	/**
	 * Instantiates a new Thead tag
	 */
	public Thead() {
		// Adds no setters of its own beyond those FormEventsTag provides.
		super("thead");
	}
}
