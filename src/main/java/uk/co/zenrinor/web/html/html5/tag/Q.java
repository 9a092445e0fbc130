/*
 * Builds the q element with a chainable setter for its cite attribute.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Q extends FormEventsTag<Q> {

	public Q() {
		super("q");
	}
	
	public Q cite(String cite) {
		attribute("cite", cite);
		return this;
	}

}
