/*
 * Builds an HTML image map area tag, with setters for its link and region attributes; each writes
 * one attribute and returns this for chaining.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Area extends StandardAttributesTag<Area> {
    public Area() {
        super("area");
    }

    public Area alt(final String alt) {
        attribute("alt", alt);
        return this;
    }

    /**
     * coords takes a single string, such as "0,0,50,50"; its format is not checked here against
     * the shape value.
     */
    public Area coords(final String coords) {
        attribute("coords", coords);
        return this;
    }

    /**
     * Unlike A.href, this does not copy the URL into the body, since an area element has no
     * content to show.
     */
    public Area href(final String href) {
        attribute("href", href);
        return this;
    }

    public Area hreflang(final String hreflang) {
        attribute("hreflang", hreflang);
        return this;
    }

    public Area media(final String media) {
        attribute("media", media);
        return this;
    }

    public Area ping(final String ping) {
        attribute("ping", ping);
        return this;
    }

    public Area rel(final String rel) {
        attribute("rel", rel);
        return this;
    }

    public Area shape(final String shape) {
        attribute("shape", shape);
        return this;
    }

    public Area target(final String target) {
        attribute("target", target);
        return this;
    }

    public Area type(final String type) {
        attribute("type", type);
        return this;
    }

}
