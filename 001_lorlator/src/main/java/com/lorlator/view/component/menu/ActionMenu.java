/*
 * Builds a drop-down menu's HTML as one string. generate writes a wrapper div and the escaped
 * label. Only while the menu is enabled and has items does it add a list with one entry per action
 * item. Items with an action become links that run it on click.
 */
package com.lorlator.view.component.menu;

import com.lorlator.view.component.ComponentActionItem;
import java.util.Map;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/** A drop-down menu of actions under its label; a disabled menu shows its label only. */
public class ActionMenu {

    private final String label;
    private final ComponentActionItem[] items;
    private boolean enabled = true;

    private ActionMenu(final String label, final ComponentActionItem[] items) {
        this.label = label;
        this.items = items;
    }

    public static ActionMenu create(final String label, final ComponentActionItem... items) {
        // A null varargs array becomes an empty one, so generate can read items.length without a
        // null check.
        return new ActionMenu(label, items == null ? new ComponentActionItem[0] : items);
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void setDisabled(final boolean disabled) {
        setEnabled(!disabled);
    }

    /** The menu's HTML. */
    public String generate() {
        // A disabled menu gets the extra disabled class and, below, no list at all, only its
        // label.
        final StringBuilder sb = new StringBuilder("<div class=\"actionMenu").append(enabled ? "" : " disabled").append("\">");
        sb.append("<span class=\"actionMenuLabel\">").append(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(label))).append("</span>");
        // An enabled menu with no items still shows its label span but writes no empty list.
        if (enabled && items.length > 0) {
            sb.append("<ul>");
            for (final ComponentActionItem item : items) {
                sb.append("<li>");
                if (item.getAction() == null) {
                    sb.append(item.getLabel());
                } else {
                    sb.append("<a href=\"#\"");
                    if (item.getId() != null) {
                        sb.append(" id=\"").append(StringEscapeUtils.escapeHtml4(item.getId())).append('"');
                    }
                    // Appending "return false;" after the action stops the browser from following
                    // the "#" href once the script has run.
                    sb.append(" onclick=\"").append(StringEscapeUtils.escapeHtml4(item.getAction())).append("; return false;\"");
                    // Each extra attribute is written as name="value" with both parts escaped; a
                    // null value becomes an empty string.
                    for (final Map.Entry<String, String> attribute : item.getAttributes().entrySet()) {
                        sb.append(' ').append(StringEscapeUtils.escapeHtml4(attribute.getKey())).append("=\"")
                            .append(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(attribute.getValue()))).append('"');
                    }
                    sb.append('>').append(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(item.getLabel()))).append("</a>");
                }
                sb.append("</li>");
                // The rule line is its own list entry, placed right after the item that asks for
                // it.
                if (item.isDisplayHrUnderAction()) {
                    sb.append("<li><hr/></li>");
                }
            }
            sb.append("</ul>");
        }
        return sb.append("</div>").toString();
    }
}
