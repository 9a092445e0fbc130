/*
 * Builds the input element on FormEventsTag and exposes one fluent setter for each input attribute
 * it supports. Every setter hands its attribute name and the caller's string to the inherited
 * attribute method and returns this. A field can therefore be built in one chained expression,
 * such as new Input().type("text").name("q"). No setter validates or converts its value, and the
 * calls may come in any order.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Input extends FormEventsTag<Input> {

	public Input() {
		super("input");
	}
	
	public Input accept(String accept) {
		attribute("accept", accept);
		return this;
	}
	
	public Input alt(String alt) {
		attribute("alt", alt);
		return this;
	}
	
	public Input autocomplete(String autocomplete) {
		attribute("autocomplete", autocomplete);
		return this;
	}
	
	public Input autofocus(String autofocus) {
		attribute("autofocus", autofocus);
		return this;
	}
	
	/**
	 * Boolean-style attributes such as checked, disabled and required still take a string, and
	 * this class passes on whatever text it is given.
	 */
	public Input checked(String checked) {
		attribute("checked", checked);
		return this;
	}
	
	public Input disabled(String disabled) {
		attribute("disabled", disabled);
		return this;
	}
	
	public Input form(String form) {
		attribute("form", form);
		return this;
	}
	
	public Input formaction(String formaction) {
		attribute("formaction", formaction);
		return this;
	}
	
	public Input formenctype(String formenctype) {
		attribute("formenctype", formenctype);
		return this;
	}
	
	public Input formmethod(String formmethod) {
		attribute("formmethod", formmethod);
		return this;
	}
	
	public Input formnovalidate(String formnovalidate) {
		attribute("formnovalidate", formnovalidate);
		return this;
	}
	
	public Input formtarget(String formtarget) {
		attribute("formtarget", formtarget);
		return this;
	}
	
	public Input height(String height) {
		attribute("height", height);
		return this;
	}
	
	public Input list(String list) {
		attribute("list", list);
		return this;
	}
	
	/**
	 * Numeric bounds arrive as strings, so max, min, maxlength, size and step accept any text the
	 * caller supplies.
	 */
	public Input max(String max) {
		attribute("max", max);
		return this;
	}
	
	public Input maxlength(String maxlength) {
		attribute("maxlength", maxlength);
		return this;
	}
	
	public Input min(String min) {
		attribute("min", min);
		return this;
	}
	
	public Input multiple(String multiple) {
		attribute("multiple", multiple);
		return this;
	}
	
	public Input name(String name) {
		attribute("name", name);
		return this;
	}
	
	public Input pattern(String pattern) {
		attribute("pattern", pattern);
		return this;
	}
	
	public Input placeholder(String placeholder) {
		attribute("placeholder", placeholder);
		return this;
	}
	
	public Input readonly(String readonly) {
		attribute("readonly", readonly);
		return this;
	}
	
	public Input required(String required) {
		attribute("required", required);
		return this;
	}
	
	public Input size(String size) {
		attribute("size", size);
		return this;
	}
	
	public Input src(String src) {
		attribute("src", src);
		return this;
	}
	
	public Input step(String step) {
		attribute("step", step);
		return this;
	}
	
	/**
	 * No setter here checks type against the other attributes, so any combination is accepted.
	 */
	public Input type(String type) {
		attribute("type", type);
		return this;
	}
	
	public Input value(String value) {
		attribute("value", value);
		return this;
	}
	
	public Input width(String width) {
		attribute("width", width);
		return this;
	}

}
