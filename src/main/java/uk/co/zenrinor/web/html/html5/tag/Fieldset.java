/*
 * Builds the fieldset element on FormEventsTag, so it gets the form event handlers as well as its
 * own disabled, form and name setters.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Fieldset extends FormEventsTag<Fieldset> {
    public Fieldset() { super("fieldset"); }

    public Fieldset disabled(String disabled) {
        attribute("disabled", disabled);
        return this;
    }

    public Fieldset form(String form) {
        attribute("form", form);
        return this;
    }

    public Fieldset name(String name) {
        attribute("name", name);
        return this;
    }
}
