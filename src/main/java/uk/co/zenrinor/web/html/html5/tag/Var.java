package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

/**
 * Defines a variable
 * 
 */
public class Var extends FormEventsTag<Var> {

	/**
	 * Instantiates a new Var tag
	 */
	public Var() {
		// Adds no setters of its own beyond those FormEventsTag provides.
		super("var");
	}
}
