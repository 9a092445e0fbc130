/*
 * Builds the meta element with chainable charset, content, http-equiv and name setters.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Meta extends StandardAttributesTag<Meta> {

	public Meta() {
		super("meta");
	}
	
	public Meta charset(String charset) {
		attribute("charset", charset);
		return this;
	}
	
	public Meta content(String content) {
		attribute("content", content);
		return this;
	}
	
	/**
	 * Java identifiers cannot contain a hyphen, so this camel-case method writes the http-equiv
	 * attribute.
	 */
	public Meta httpEquiv(String httpEquiv) {
		attribute("http-equiv", httpEquiv);
		return this;
	}
	
	public Meta name(String name) {
		attribute("name", name);
		return this;
	}
	
}
