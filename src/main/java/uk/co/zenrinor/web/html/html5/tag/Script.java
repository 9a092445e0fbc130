/*
 * Builds the script element with chainable async, type, charset, defer and src setters.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Script extends StandardAttributesTag<Script> {

	public Script() {
		super("script");
		// Every new Script starts with an empty body, set through the inherited body method before
		// any attribute setter runs.
		body("");
	}
	
	public Script async(String async) {
		attribute("async", async);
		return this;
	}
	
	public Script type(String type) {
		attribute("type", type);
		return this;
	}

	public Script charset(String charset) {
		attribute("charset", charset);
		return this;
	}
	
	public Script defer(String defer) {
		attribute("defer", defer);
		return this;
	}
	
	public Script src(String src) {
		attribute("src", src);
		return this;
	}
	
}
