/*
 * Builds a nested fragment with a heading, a styled wrapper holding a line break, a span, a link
 * and plain text, and an empty named anchor, then compares content.toString() with the exact
 * markup. The expected string shows attributes in the order they were set, text and children in
 * call order, br written self-closed, and an empty body still written with a closing tag.
 */
package uk.co.zenrinor.web.html;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import uk.co.zenrinor.web.css.css3.Border;
import uk.co.zenrinor.web.html.html5.tag.A;
import uk.co.zenrinor.web.html.html5.tag.Br;
import uk.co.zenrinor.web.html.html5.tag.Div;
import uk.co.zenrinor.web.html.html5.tag.H2;
import uk.co.zenrinor.web.html.html5.tag.Span;

/**
 * Builds a small page fragment the way the HTML export does and checks the markup.
 */
public class TagTest {

    @Test
    public void rendersAttributesThenTextAndChildrenInCallOrder() {
        Div content = new Div().appendToBody("\n");
        // The entity text is written as given, not escaped again.
        content.child(new H2().body("Project &raquo; Models")).appendToBody("\n");

        // The Border's toString must give "border: 1px solid; border-color: red;", which becomes
        // the style attribute.
        Div wrapper = new Div().styleClass("tablesWrapper").style(new Border().border("1px solid").borderColor("red").toString());
        // The expected output holds the wrapper's later children, so rendering reads the attached
        // tag as it is when toString runs.
        content.child(wrapper); // completed after it was attached
        wrapper.child(new Br())
                .child(new Span().styleClass("authorText").body("Author:"))
                .appendToBody(" ")
                .child(new A().href("index.html").title("Home").body("Home"))
                .appendToBody(new Br());
        // An empty body still gives an opening and a closing tag, not a self-closed a.
        content.child(new A().attribute("name", "anchor").body(""));

        assertEquals("<div>\n<h2>Project &raquo; Models</h2>\n"
                + "<div class=\"tablesWrapper\" style=\"border: 1px solid; border-color: red;\"><br/>"
                + "<span class=\"authorText\">Author:</span> <a href=\"index.html\" title=\"Home\">Home</a><br/></div>"
                + "<a name=\"anchor\"></a></div>", content.toString());
    }
}
