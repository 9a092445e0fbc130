/*
 * Defines the h1 heading on FormEventsTag, inheriting its form event setters.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class H1 extends FormEventsTag<H1> {
    public H1() { super("h1"); }
}
