/*
 * Builds an HTML anchor tag; besides the plain attribute setters, href also fills in the body when
 * none has been set.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class A extends StandardAttributesTag<A> {

    public A() {
        super("a");
    }

    public A href(final String href) {
        attribute("href", href);
        // A link with no text would show nothing, so the URL becomes the body: new
        // A().href("/home") gives body "/home", while a body set beforehand is kept.
        if (body == null) { body(href); }
        return this;
    }

    public A hreflang(final String hreflang) {
        attribute("hreflang", hreflang);
        return this;
    }

    public A media(final String media) {
        attribute("media", media);
        return this;
    }

    public A ping(final String ping) {
        attribute("ping", ping);
        return this;
    }

    public A rel(final String rel) {
        attribute("rel", rel);
        return this;
    }

    public A target(final String target) {
        attribute("target", target);
        return this;
    }

    public A type(final String type) {
        attribute("type", type);
        return this;
    }
}
