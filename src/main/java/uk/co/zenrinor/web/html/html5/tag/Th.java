package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

/**
 * Defines a header cell in a table
 * 
 */
public class Th extends FormEventsTag<Th> {

	/**
	 * Instantiates a new Th tag
	 */
	public Th() {
		// Shares colspan, headers and rowspan with Td but also offers scope.
		super("th");
	}

	/**
	 * Specifies how many columns a table cell should span
	 * 
	 * @param colspan
	 *            number of columns a table cell should span
	 */
	public Th colspan(String colspan) {
		// The span is passed through as text; nothing here checks that it is a positive number.
		attribute("colspan", colspan);
		return this;
	}

	/**
	 * Specifies one or more header cells a cell is related to
	 * 
	 * @param headers
	 *            one or more header cells a cell is related to
	 */
	public Th headers(String headers) {
		attribute("headers", headers);
		return this;
	}

	/**
	 * Specifies how many rows a table cell should span
	 * 
	 * @param rowspan
	 *            number of rows a table cell should span
	 */
	public Th rowspan(String rowspan) {
		attribute("rowspan", rowspan);
		return this;
	}

	/**
	 * Specifies whether a header cell is a header for a row, column, or group of rows or columns
	 * 
	 * @param scope
	 *            whether a header cell is a header for a row, column, or group of rows or columns
	 */
	public Th scope(String scope) {
		// Any string is accepted; nothing here checks it against the allowed scope keywords.
		attribute("scope", scope);
		return this;
	}
}
