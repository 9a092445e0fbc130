/*
 * Defines the h3 heading on FormEventsTag, inheriting its form event setters.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class H3 extends FormEventsTag<H3> {
    public H3() { super("h3"); }
}
