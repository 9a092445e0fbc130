/*
 * Defines the h2 heading on FormEventsTag, inheriting its form event setters.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class H2 extends FormEventsTag<H2> {
    public H2() { super("h2"); }
}
