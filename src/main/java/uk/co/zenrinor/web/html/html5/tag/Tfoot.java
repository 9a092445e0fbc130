package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

/**
 * Groups the footer content in a table
 * 
 */
public class Tfoot extends FormEventsTag<Tfoot> {

	/**
	 * Instantiates a new Tfoot tag
	 */
	public Tfoot() {
		// Adds no setters of its own beyond those FormEventsTag provides.
		super("tfoot");
	}
}
