/*
 * Builds the html element with chainable setters for its manifest and xmlns attributes, each
 * returning this.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Html extends StandardAttributesTag<Html> {

	public Html() {
		super("html");
	}
	
	public Html manifest(String manifest) {
		attribute("manifest", manifest);
		return this;
	}
	
	public Html xmlns(String xmlns) {
		attribute("xmlns", xmlns);
		return this;
	}
	
}
