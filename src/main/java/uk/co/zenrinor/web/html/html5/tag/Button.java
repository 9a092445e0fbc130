/*
 * Builds the button element. Each setter stores its string as the same-named attribute and returns
 * this; the form* setters override the owning form's submission settings for this button alone,
 * and form links the button to a form by its id.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Button extends StandardAttributesTag<Button> {
    public Button() {
        super("button");
    }

    /**
     * Boolean attributes such as autofocus, disabled and formnovalidate take a string here, so the
     * caller chooses the text written, for example "autofocus".
     */
    public Button autofocus(String autofocus) {
        attribute("autofocus", autofocus);
        return this;
    }

    public Button disabled(String disabled) {
        attribute("disabled", disabled);
        return this;
    }

    public Button form(String form) {
        attribute("form", form);
        return this;
    }

    public Button formaction(String formaction) {
        attribute("formaction", formaction);
        return this;
    }

    public Button formenctype(String formenctype) {
        attribute("formenctype", formenctype);
        return this;
    }

    public Button formmethod(String formmethod) {
        attribute("formmethod", formmethod);
        return this;
    }

    public Button formnovalidate(String formnovalidate) {
        attribute("formnovalidate", formnovalidate);
        return this;
    }

    public Button formtarget(String formtarget) {
        attribute("formtarget", formtarget);
        return this;
    }

    public Button name(String name) {
        attribute("name", name);
        return this;
    }

    public Button type(String type) {
        attribute("type", type);
        return this;
    }

    public Button value(String value) {
        attribute("value", value);
        return this;
    }
}
