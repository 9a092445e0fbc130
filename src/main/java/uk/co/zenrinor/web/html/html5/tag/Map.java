/*
 * Builds the map element with a chainable setter for its name attribute.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Map extends FormEventsTag<Map> {

	public Map() {
		super("map");
	}
	
	public Map name(String name) {
		attribute("name", name);
		return this;
	}

}
