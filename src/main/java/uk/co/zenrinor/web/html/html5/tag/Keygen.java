/*
 * Builds the keygen element on FormEventsTag with chainable setters for autofocus, challenge,
 * disabled, form, keytype and name. Each setter passes its string straight to attribute and
 * returns this.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Keygen extends FormEventsTag<Keygen> {

	public Keygen() {
		super("keygen");
	}
	
	public Keygen autofocus(String autofocus) {
		attribute("autofocus", autofocus);
		return this;
	}
	
	public Keygen challenge(String challenge) {
		attribute("challenge", challenge);
		return this;
	}
	
	public Keygen disabled(String disabled) {
		attribute("disabled", disabled);
		return this;
	}
	
	public Keygen form(String form) {
		attribute("form", form);
		return this;
	}
	
	/**
	 * The keytype value is passed through without any check.
	 */
	public Keygen keytype(String keytype) {
		attribute("keytype", keytype);
		return this;
	}
	
	public Keygen name(String name) {
		attribute("name", name);
		return this;
	}

}
