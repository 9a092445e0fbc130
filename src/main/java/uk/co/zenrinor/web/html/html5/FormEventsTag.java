/*
 * Abstract base that adds form and focus event handler attributes on top of StandardAttributesTag.
 * Each setter stores the script string under the matching on* attribute and returns this cast to
 * T, so subclasses such as Form keep their own type through a chain.
 */
package uk.co.zenrinor.web.html.html5;

/**
 * T must be the subclass itself, as in Form extends FormEventsTag<Form>; the unchecked (T)this
 * casts in the setters rely on that.
 */
public abstract class FormEventsTag<T extends FormEventsTag> extends StandardAttributesTag<T> {

    public FormEventsTag(final String tag) {
        super(tag);
    }

    /**
     * Passes the empty flag through to the superclass unchanged.
     */
    public FormEventsTag(final String tag, final boolean empty) {
        super(tag, empty);
    }

    public T onblur(final String onblur) {
        attribute("onblur", onblur);
        return (T)this;
    }

    public T onchange(final String onchange) {
        attribute("onchange", onchange);
        return (T)this;
    }

    public T oncontextmenu(final String oncontextmenu) {
        attribute("oncontextmenu", oncontextmenu);
        return (T)this;
    }

    public T onfocus(final String onfocus) {
        attribute("onfocus", onfocus);
        return (T)this;
    }

    public T onformchange(final String onformchange) {
        attribute("onformchange", onformchange);
        return (T)this;
    }

    public T onforminput(final String onforminput) {
        attribute("onforminput", onforminput);
        return (T)this;
    }

    public T oninput(final String oninput) {
        attribute("oninput", oninput);
        return (T)this;
    }

    public T onselect(final String onselect) {
        attribute("onselect", onselect);
        return (T)this;
    }

    public T onsubmit(final String onsubmit) {
        attribute("onsubmit", onsubmit);
        return (T)this;
    }
}
