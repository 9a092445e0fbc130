package uk.co.zenrinor.web.html;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of all tags. Subclasses name themselves as T (class Div extends ... Tag<Div>), so the setters
 * return the subclass and calls can be chained. toString() renders the start tag with its attributes
 * in the order they were first set, then body text and children in the order they were added, then
 * the end tag. Children are rendered when toString() is called, so a child may still be completed
 * after it has been attached. A tag without body and children, or an empty (void) tag, is rendered
 * as <name .../>. Body text is written as given, without escaping.
 */
public abstract class Tag<T extends Tag> {

    private final String tagName;
    private final boolean empty;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    /** Body text (String) and child tags (Tag) in call order. */
    private final List<Object> content = new ArrayList<Object>();

    /**
     * The body text set with body() and appendToBody(); null until one of them is called.
     */
    protected String body = null;

    public Tag(final String tagName) {
        this(tagName, false);
    }

    /**
     * @param empty true for a void element such as br, which never has an end tag
     */
    public Tag(final String tagName, final boolean empty) {
        this.tagName = tagName;
        this.empty = empty;
    }

    /**
     * Sets the attribute; setting it again replaces the value but keeps its place.
     */
    @SuppressWarnings("unchecked")
    public T attribute(final String name, final String value) {
        attributes.put(name, value);
        return (T) this;
    }

    /**
     * Replaces the body text set so far with the given HTML. Child tags stay where they are.
     */
    @SuppressWarnings("unchecked")
    public T body(final String html) {
        content.removeIf(part -> part instanceof String);
        content.add(html);
        body = html;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T appendToBody(final String html) {
        content.add(html);
        body = body == null ? html : body + html;
        return (T) this;
    }

    /**
     * Appends the markup the tag renders now; unlike child(), later changes to the tag are not
     * shown.
     */
    public T appendToBody(final Tag<?> tag) {
        return appendToBody(tag.toString());
    }

    @SuppressWarnings("unchecked")
    public T child(final Tag<?> tag) {
        content.add(tag);
        return (T) this;
    }

    @Override
    public String toString() {
        StringBuilder html = new StringBuilder("<").append(tagName);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            html.append(' ').append(attribute.getKey()).append("=\"").append(attribute.getValue()).append('"');
        }
        if (empty || (body == null && content.isEmpty())) {
            return html.append("/>").toString();
        }
        html.append('>');
        for (Object part : content) {
            html.append(part);
        }
        return html.append("</").append(tagName).append('>').toString();
    }
}
