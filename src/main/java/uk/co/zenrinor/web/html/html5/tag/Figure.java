/*
 * Defines figure on FormEventsTag, so it inherits the form event setters.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Figure extends FormEventsTag<Figure> {
    public Figure() { super("figure"); }
}
