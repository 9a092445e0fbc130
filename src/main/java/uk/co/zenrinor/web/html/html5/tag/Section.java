/*
 * Builds the section element with a chainable setter for a cite attribute.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Section extends FormEventsTag<Section> {

	public Section() {
		super("section");
	}

	public Section cite(String cite) {
		attribute("cite", cite);
		return this;
	}
	
}
