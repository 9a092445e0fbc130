/*
 * Defines the h4 heading on FormEventsTag, inheriting its form event setters.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class H4 extends FormEventsTag<H4> {
    public H4() { super("h4"); }
}
