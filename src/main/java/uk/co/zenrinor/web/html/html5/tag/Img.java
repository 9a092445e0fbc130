/*
 * Builds the img element, passing true as a second constructor argument. Chainable setters each
 * forward one attribute name and its string value to attribute.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Img extends StandardAttributesTag<Img> {

	public Img() {
		super("img", true);
	}
	
	public Img src(String src) {
		attribute("src", src);
		return this;
	}
	
	public Img alt(String alt) {
		attribute("alt", alt);
		return this;
	}
	
	public Img height(String height) {
		attribute("height", height);
		return this;
	}
	
	public Img width(String width) {
		attribute("width", width);
		return this;
	}
	
	/**
	 * The ismap value is a string here too, with no conversion.
	 */
	public Img ismap(String ismap) {
		attribute("ismap", ismap);
		return this;
	}
	
	public Img usemap(String usemap) {
		attribute("usemap", usemap);
		return this;
	}

}
