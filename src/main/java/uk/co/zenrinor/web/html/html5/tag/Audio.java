/*
 * Builds the audio element; autoplay, controls and preload take strings rather than booleans, so
 * the caller supplies the attribute text, and src sets the media URL.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Audio extends StandardAttributesTag<Audio> {
    public Audio() {
        super("audio");
    }

    public Audio autoplay(final String autoplay) {
        attribute("autoplay", autoplay);
        return this;
    }

    public Audio controls(final String controls) {
        attribute("controls", controls);
        return this;
    }

    public Audio preload(final String preload) {
        attribute("preload", preload);
        return this;
    }

    public Audio src(final String src) {
        attribute("src", src);
        return this;
    }
}
