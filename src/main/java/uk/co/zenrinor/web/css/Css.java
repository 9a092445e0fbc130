package uk.co.zenrinor.web.css;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the CSS property builders. Subclasses name themselves as T (Border extends Css<Border>).
 * toString() renders the properties as "name: value;" pairs in the order they were first set, for
 * use in a style attribute or a rule body.
 */
public abstract class Css<T extends Css> {

    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    /**
     * Sets the property; setting it again replaces the value but keeps its place.
     */
    @SuppressWarnings("unchecked")
    public T property(final String name, final String value) {
        properties.put(name, value);
        return (T) this;
    }

    @Override
    public String toString() {
        StringBuilder css = new StringBuilder();
        for (Map.Entry<String, String> property : properties.entrySet()) {
            if (css.length() > 0) {
                css.append(' ');
            }
            css.append(property.getKey()).append(": ").append(property.getValue()).append(';');
        }
        return css.toString();
    }
}
