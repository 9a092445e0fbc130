/*
 * Fluent builder for CSS background properties: each setter hands a fixed property name and the
 * caller's value, unchanged, to the inherited property method and returns this so that calls can
 * be chained.
 */
package uk.co.zenrinor.web.css.css3;

import uk.co.zenrinor.web.css.Css;

public class Background extends Css<Background> {

    public Background color(String color) {
        property("background-color", color);
        return this;
    }

    public Background image(String image) {
        property("background-image", image);
        return this;
    }

    public Background repeat(String repeat) {
        property("background-repeat", repeat);
        return this;
    }

    public Background attachment(String attachment) {
        property("background-attachment", attachment);
        return this;
    }

    public Background position(String position) {
        property("background-position", position);
        return this;
    }
}
