package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

/**
 * Defines a cell of a table that contains data
 * 
 */
public class Td extends FormEventsTag<Td> {

	/**
	 * Instantiates a new TD tag
	 */
	public Td() {
		// The string passed up is the element name this tag stands for.
		super("td");
	}

	/**
	 * Specifies how many columns a table cell should span
	 * 
	 * @param colspan
	 *            number of columns a table cell should span
	 */
	public Td colspan(String colspan) {
		// The value is passed on as given; nothing here checks that it is a whole number.
		// Returning this lets setters be chained.
		attribute("colspan", colspan);
		return this;
	}

	/**
	 * Specifies one or more header cells a table cell is related to
	 * 
	 * @param headers
	 *            header ids
	 */
	public Td headers(String headers) {
		// Several header ids go in one string; it is not split or checked here.
		attribute("headers", headers);
		return this;
	}

	/**
	 * Specifies how many rows a table cell should span
	 * 
	 * @param rowspan
	 *            number of rows a table cell should span
	 */
	public Td rowspan(String rowspan) {
		attribute("rowspan", rowspan);
		return this;
	}
}
