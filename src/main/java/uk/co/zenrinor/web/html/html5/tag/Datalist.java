/*
 * Defines the datalist element, which uses only inherited attribute setters.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Datalist extends StandardAttributesTag<Datalist> {
    public Datalist() {
        super("datalist");
    }
}
