package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

/**
 * Defines a multi-line input field (a text area)
 * 
 */
public class Textarea extends FormEventsTag<Textarea> {

	/**
	 * Instantiates a new Textarea tag
	 */
	public Textarea() {
		super("textarea");
	}

	/**
	 * Specifies that a text area should automatically get focus when the page loads
	 * 
	 * @param autofocus
	 *            whether a text area should automatically get focus when the page loads
	 */
	public Textarea autofocus(String autofocus) {
		// Although autofocus is a boolean attribute, it takes a String, and whatever is passed
		// becomes the attribute value unchanged.
		attribute("autofocus", autofocus);
		return this;
	}

	/**
	 * Specifies the visible width of a text area
	 * 
	 * @param cols
	 *            visible width of a text area
	 */
	public Textarea cols(String cols) {
		// Width is passed as text; nothing here checks that it is numeric.
		attribute("cols", cols);
		return this;
	}

	/**
	 * Specifies that a text area should be disabled
	 * 
	 * @param disabled
	 *            whether a text area should be disabled
	 */
	public Textarea disabled(String disabled) {
		// Like autofocus, the caller chooses the string used as the value of this boolean
		// attribute.
		attribute("disabled", disabled);
		return this;
	}

	/**
	 * Specifies which form a text area belongs to
	 * 
	 * @param form
	 *            form the text area belongs to
	 */
	public Textarea form(String form) {
		attribute("form", form);
		return this;
	}

	/**
	 * Specifies the maximum number of characters allowed in the text area
	 * 
	 * @param maxlength
	 *            maximum number of characters allowed in the text area
	 */
	public Textarea maxlength(String maxlength) {
		// The limit is passed through as text; nothing here checks that it is numeric.
		attribute("maxlength", maxlength);
		return this;
	}

	/**
	 * Specifies a name for a text area
	 * 
	 * @param name
	 *            name of the text area
	 */
	public Textarea name(String name) {
		attribute("name", name);
		return this;
	}

	/**
	 * Specifies a short hint that describes the expected value of a text area
	 * 
	 * @param placeholder
	 *            short hint that describes the expected value of a text area
	 */
	public Textarea placeholder(String placeholder) {
		attribute("placeholder", placeholder);
		return this;
	}

	/**
	 * Specifies that a text area should be read-only
	 * 
	 * @param readonly
	 *            whether a text area should be read-only
	 */
	public Textarea readonly(String readonly) {
		attribute("readonly", readonly);
		return this;
	}

	/**
	 * Specifies that a text area is required/must be filled out
	 * 
	 * @param required
	 *            whether a text area is required/must be filled out
	 */
	public Textarea required(String required) {
		// The caller supplies the value for this boolean attribute as a plain string.
		attribute("required", required);
		return this;
	}

	/**
	 * Specifies the visible number of lines in a text area
	 * 
	 * @param rows
	 *            visible number of lines in a text area
	 */
	public Textarea rows(String rows) {
		attribute("rows", rows);
		return this;
	}

	/**
	 * Specifies how the text in a text area is to be wrapped when submitted in a form
	 * 
	 * @param wrap
	 *            how the text in a text area is to be wrapped when submitted in a form
	 */
	public Textarea wrap(String wrap) {
		// The wrap mode is not checked against any allowed set of values.
		attribute("wrap", wrap);
		return this;
	}
}
