package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

/**
 * Defines a date/time
 * 
 */
public class Time extends FormEventsTag<Time> {

	/**
	 * Instantiates a new Time tag
	 */
	public Time() {
		super("time");
	}

	/**
	 * Specifies the date/time
	 * 
	 * @param datetime
	 *            the date/time
	 */
	public Time datetime(String datetime) {
		// The string is passed on unchanged; no date or time format is checked here.
		attribute("datetime", datetime);
		return this;
	}
}
