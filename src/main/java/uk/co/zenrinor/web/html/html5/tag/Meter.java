/*
 * Builds the meter element with chainable setters for high, low, max, min, optimum and value. All
 * six take strings, and none checks that the numbers are ordered, so a min above max is passed
 * through as given.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Meter extends FormEventsTag<Meter> {

	public Meter() {
		super("meter");
	}
	
	public Meter high(String high) {
		attribute("high", high);
		return this;
	}
	
	public Meter low(String low) {
		attribute("low", low);
		return this;
	}
	
	public Meter max(String max) {
		attribute("max", max);
		return this;
	}
	
	public Meter min(String min) {
		attribute("min", min);
		return this;
	}
	
	public Meter optimum(String optimum) {
		attribute("optimum", optimum);
		return this;
	}
	
	public Meter value(String value) {
		attribute("value", value);
		return this;
	}

}
