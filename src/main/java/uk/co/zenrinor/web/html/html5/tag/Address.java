/*
 * Defines the address element, adding nothing to the inherited standard attributes.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Address extends StandardAttributesTag<Address> {
    public Address() {
        super("address");
    }
}
