/*
 * Builds the link element directly on Tag rather than on the attribute-group base classes. It adds
 * chainable setters for href, hreflang, media, rel, sizes and type.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.Tag;

public class Link extends Tag<Link> {

	public Link() {
		super("link");
	}
	
	public Link href(String href) {
		attribute("href", href);
		return this;
	}
	
	public Link hreflang(String hreflang) {
		attribute("hreflang", hreflang);
		return this;
	}
	
	public Link media(String media) {
		attribute("media", media);
		return this;
	}
	
	public Link rel(String rel) {
		attribute("rel", rel);
		return this;
	}
	
	public Link sizes(String sizes) {
		attribute("sizes", sizes);
		return this;
	}
	
	public Link type(String type) {
		attribute("type", type);
		return this;
	}

}
