/*
 * Builds the style element directly on Tag, with chainable setters for the type, media and scoped
 * attributes.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.Tag;

public class Style extends Tag<Style> {

	public Style() {
		super("style");
	}

	public Style type(String type) {
		attribute("type", type);
		return this;
	}
	
	public Style media(String media) {
		attribute("media", media);
		return this;
	}
	
	public Style scoped(String scoped) {
		attribute("scoped", scoped);
		return this;
	}
	
}
