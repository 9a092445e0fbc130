/*
 * Builds the command element, a menu item whose label, icon and type are set through string
 * attributes. Checked and disabled take strings too, and radiogroup names the group shared by
 * radio-type commands; every setter returns this.
 */
package uk.co.zenrinor.web.html.html5.tag;

import uk.co.zenrinor.web.html.html5.StandardAttributesTag;

public class Command extends StandardAttributesTag<Command> {
    public Command() {
        super("command");
    }

    public Command checked(String checked) {
        attribute("checked", checked);
        return this;
    }

    public Command disabled(String disabled) {
        attribute("disabled", disabled);
        return this;
    }

    public Command icon(String icon) {
        attribute("icon", icon);
        return this;
    }

    public Command label(String label) {
        attribute("label", label);
        return this;
    }

    public Command radiogroup(String radiogroup) {
        attribute("radiogroup", radiogroup);
        return this;
    }

    public Command type(String type) {
        attribute("type", type);
        return this;
    }

}
