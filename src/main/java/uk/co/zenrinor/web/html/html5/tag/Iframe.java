/*
 * Builds the iframe element and offers one setter per attribute. Each setter stores the given
 * string under the matching attribute name and returns this, so calls can be chained.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Iframe extends FormEventsTag<Iframe> {

	public Iframe() {
		super("iframe");
	}
	
	public Iframe height(String height) {
		attribute("height", height);
		return this;
	}
	
	public Iframe name(String name) {
		attribute("name", name);
		return this;
	}
	
	/**
	 * Sandbox and seamless take their text as given, and no check or conversion happens here.
	 */
	public Iframe sandbox(String sandbox) {
		attribute("sandbox", sandbox);
		return this;
	}
	
	public Iframe seamless(String seamless) {
		attribute("seamless", seamless);
		return this;
	}
	
	public Iframe src(String src) {
		attribute("src", src);
		return this;
	}
	
	public Iframe srcdoc(String srcdoc) {
		attribute("srcdoc", srcdoc);
		return this;
	}
	
	public Iframe width(String width) {
		attribute("width", width);
		return this;
	}
	
}
