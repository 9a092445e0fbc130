package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

/**
 * Defines a title for the document<br>
 * <i>NOTE: The head element should contain a title element, which specifies a title for the document</i>
 * 
 */
public class Title extends StandardAttributesTag<Title> {

	/**
	 * Instantiates a new Title tag
	 */
	public Title() {
		// Unlike the other tags here, it extends StandardAttributesTag rather than FormEventsTag.
		super("title");
	}
}
