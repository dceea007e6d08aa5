/*
 * Builds the HTML of a plain button: factory methods set id, label and optional icon, chained
 * setters and add methods gather style, listeners and attributes, and generate writes them out as
 * one string. Escaping covers the id, extra classes, scripts, attribute names and values and the
 * label, while the icon's class comes from its type. Settings take effect only at generate, so
 * they may be made in any order before it.
 */
package com.lorlator.view.component.button;

import com.lorlator.view.component.event.ActionListener;
import com.lorlator.view.component.icon.IconType;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.I;

/** A button of its id and label, with an optional icon; its listeners run their scripts on their events. */
public class ActionButton {

    private final String id;
    private final String label;
    private final IconType icon;
    private final List<ActionListener> listeners = new ArrayList<ActionListener>();
    /**
     * Null leaves the class list without an align class.
     */
    private Alignment alignment;

    private ActionButton(final String id, final String label, final IconType icon) {
        this.id = id;
        this.label = label;
        this.icon = icon;
    }

    public static ActionButton create(final String id, final String label) {
        return new ActionButton(id, label, null);
    }

    public static ActionButton create(final String id, final String label, final IconType icon) {
        return new ActionButton(id, label, icon);
    }

    /** A button of the label. */
    public static ActionButton textButton(final String id, final String label) {
        return create(id, label);
    }

    /** A button of the label and icon. */
    public static ActionButton iconButton(final String id, final String label, final IconType icon) {
        return create(id, label, icon);
    }

    /** A button of the icon, its label shown only where asked for. */
    public static ActionButton iconOnlyButton(final String id, final String label, final IconType icon) {
        // Hides the label text, so the icon stays as the button's only visible content.
        return create(id, label, icon).setShowLabel(false);
    }

    /** Whether the label is shown (else the button carries it as its title). */
    private boolean showLabel = true;

    public ActionButton setShowLabel(final boolean showLabel) {
        this.showLabel = showLabel;
        return this;
    }

    /** Further style classes of the button. */
    private String cssClass;

    public ActionButton setCssClass(final String cssClass) {
        this.cssClass = cssClass;
        return this;
    }

    public ActionButton setTooltip(final String tooltip) {
        // Stored as an ordinary attribute, so a later setAttribute of title replaces it but keeps
        // its first place in the order.
        setAttribute("title", tooltip);
        return this;
    }

    public void addListener(final ActionListener listener) {
        listeners.add(listener);
    }

    public void setAlignment(final Alignment alignment) {
        this.alignment = alignment;
    }

    /** Further attributes of the button, in their order. */
    private final java.util.Map<String, String> attributes = new java.util.LinkedHashMap<String, String>();

    public void setAttribute(final String name, final String value) {
        attributes.put(name, value);
    }

    /** The button's HTML. */
    public String generate() {
        final StringBuilder sb = new StringBuilder("<button type=\"button\" id=\"").append(StringEscapeUtils.escapeHtml4(id)).append('"');
        // The class list starts with actionButton; alignment LEFT adds align-left, and a css class
        // of, say, wide gives class="actionButton align-left wide".
        sb.append(" class=\"actionButton").append(alignment == null ? "" : " align-" + alignment.name().toLowerCase(Locale.ROOT))
            .append(cssClass == null ? "" : " " + StringEscapeUtils.escapeHtml4(cssClass)).append('"');
        for (final ActionListener listener : listeners) {
            // Each listener becomes its event's attribute, CLICK giving onclick="...", written
            // before the other attributes and in the order added.
            sb.append(' ').append(listener.getEventType().getAttribute()).append("=\"").append(StringEscapeUtils.escapeHtml4(listener.getScript()))
                .append('"');
        }
        for (final java.util.Map.Entry<String, String> attribute : attributes.entrySet()) {
            sb.append(' ').append(StringEscapeUtils.escapeHtml4(attribute.getKey())).append("=\"")
                .append(StringEscapeUtils.escapeHtml4(attribute.getValue())).append('"');
        }
        sb.append('>');
        if (icon != null) {
            sb.append(new I().setClass(icon.getValue()).toString());
        }
        // An unset label or a hidden one leaves the button text empty; the icon, when present,
        // comes before it.
        return sb.append(StringEscapeUtils.escapeHtml4(label == null || !showLabel ? "" : label)).append("</button>").toString();
    }

    /**
     * Wraps the finished HTML as a single element for ECS containers.
     */
    public Element toElement() {
        return new StringElement(generate());
    }
}
