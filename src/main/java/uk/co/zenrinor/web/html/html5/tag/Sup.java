/*
 * Builds the sup element by passing its tag name to FormEventsTag.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Sup extends FormEventsTag<Sup> {

	public Sup() {
		super("sup");
	}

}
