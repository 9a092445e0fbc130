package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

/**
 * Defines a row of cells in a table
 * 
 */
public class Tr extends FormEventsTag<Tr> {

	/**
	 * Instantiates a new Tr tag
	 */
	public Tr() {
		// Adds no setters of its own beyond those FormEventsTag provides.
		super("tr");
	}
}
