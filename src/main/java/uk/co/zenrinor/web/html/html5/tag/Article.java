/*
 * Builds the article element with cite and pubdate setters, each storing its string as an
 * attribute and returning this.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Article extends StandardAttributesTag<Article> {
    public Article() {
        super("article");
    }

    public Article cite(String cite) {
        attribute("cite", cite);
        return this;
    }

    public Article pubdate(String pubdate) {
        attribute("pubdate", pubdate);
        return this;
    }

}
