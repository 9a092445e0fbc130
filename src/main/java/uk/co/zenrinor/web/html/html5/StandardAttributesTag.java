package uk.co.zenrinor.web.html.html5;

import uk.co.zenrinor.web.html.Tag;

/**
 * Base for tags that take the global HTML attributes. Subclasses must name themselves as T, as Div
 * does with StandardAttributesTag<Div>.
 */
public abstract class StandardAttributesTag<T extends StandardAttributesTag> extends Tag<T> {

    public StandardAttributesTag(final String tag) {
        super(tag);
    }

    public StandardAttributesTag(final String tag, final boolean empty) {
        super(tag, empty);
    }

    /**
     * Sets the class attribute (class is a Java keyword).
     */
    public T styleClass(final String styleClass) {
        return attribute("class", styleClass);
    }

    public T dir(final String dir) {
        return attribute("dir", dir);
    }

    public T id(final String id) {
        return attribute("id", id);
    }

    public T style(final String style) {
        return attribute("style", style);
    }

    public T title(final String title) {
        return attribute("title", title);
    }
}
