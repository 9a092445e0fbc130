/*
 * Builds the form element on FormEventsTag, so handlers such as onsubmit come with it. Each setter
 * stores its string under a fixed attribute name and returns this; acceptCharset is the one whose
 * Java name differs from its attribute, since accept-charset is not a valid Java identifier.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

public class Form extends FormEventsTag<Form> {

    public Form() {
        super("form");
    }

    public Form acceptCharset(String acceptCharset) {
        attribute("accept-charset", acceptCharset);
        return this;
    }

    public Form action(String action) {
        attribute("action", action);
        return this;
    }

    public Form autocomplete(String autocomplete) {
        attribute("autocomplete", autocomplete);
        return this;
    }

    public Form enctype(String enctype) {
        attribute("enctype", enctype);
        return this;
    }

    public Form method(String method) {
        attribute("method", method);
        return this;
    }

    public Form name(String name) {
        attribute("name", name);
        return this;
    }

    public Form novalidate(String novalidate) {
        attribute("novalidate", novalidate);
        return this;
    }

    public Form target(String target) {
        attribute("target", target);
        return this;
    }
}
