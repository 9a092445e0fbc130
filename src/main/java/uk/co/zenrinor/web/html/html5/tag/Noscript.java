/*
 * Builds the noscript element directly on Tag, adding no attribute setters.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.Tag;

public class Noscript extends Tag<Noscript> {

	public Noscript() {
		super("noscript");
	}
	
}
