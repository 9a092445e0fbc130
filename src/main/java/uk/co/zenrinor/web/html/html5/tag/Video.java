package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.FormEventsTag;

/**
 * Defines a video or movie
 * 
 */
public class Video extends FormEventsTag<Video> {

	/**
	 * Instantiates a new Video tag
	 */
	public Video() {
		super("video");
	}

	/**
	 * Specifies that the video will start playing as soon as it is ready
	 * 
	 * @param autoplay
	 *            whether the video will start playing as soon as it is ready
	 */
	public Video autoplay(String autoplay) {
		// Although autoplay is a boolean attribute, it takes a String, and whatever is passed
		// becomes the attribute value unchanged.
		attribute("autoplay", autoplay);
		return this;
	}

	/**
	 * Specifies that video controls should be displayed (such as a play/pause button etc).
	 * 
	 * @param controls
	 *            whether video controls should be displayed (such as a play/pause button etc)
	 */
	public Video controls(String controls) {
		attribute("controls", controls);
		return this;
	}

	/**
	 * Specifies the height of the video player
	 * 
	 * @param height
	 *            height of the video player
	 */
	public Video height(String height) {
		// Height is passed as text, so units and format are left to the caller.
		attribute("height", height);
		return this;
	}

	/**
	 * Specifies that the video will start over again, every time it is finished
	 * 
	 * @param loop
	 *            whether the video will start over again, every time it is finished
	 */
	public Video loop(String loop) {
		attribute("loop", loop);
		return this;
	}

	/**
	 * Specifies if and how the author thinks the video should be loaded when the page loads
	 * 
	 * @param preload
	 *            how the author thinks the video should be loaded when the page loads
	 */
	public Video preload(String preload) {
		// Any string is accepted; nothing here checks it against the allowed preload values.
		attribute("preload", preload);
		return this;
	}

	/**
	 * Specifies the URL of the video file
	 * 
	 * @param src
	 *            URL of the video file
	 */
	public Video src(String src) {
		// The URL is set as given; it is not checked or encoded here.
		attribute("src", src);
		return this;
	}

	/**
	 * Specifies the width of the video player
	 * 
	 * @param width
	 *            width of the video player
	 */
	public Video width(String width) {
		attribute("width", width);
		return this;
	}
}
