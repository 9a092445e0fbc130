/*
 * Builds the table element with a chainable setter for its summary attribute.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Table extends FormEventsTag<Table> {

	public Table() {
		super("table");
	}
	
	public Table summary(String summary) {
		attribute("summary", summary);
		return this;
	}

}
