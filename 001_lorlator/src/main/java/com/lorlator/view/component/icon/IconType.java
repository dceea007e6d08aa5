package com.lorlator.view.component.icon;

import java.util.Locale;

/**
 * The icons of the pages; each is drawn by the style class its value names.
 */
public enum IconType {
    WARNING,
    CHECK,
    PLUS,
    ARROW_RETURN,
    QUESTION;

    /** The icon's style class. */
    public String getValue() {
        return "icon-" + name().toLowerCase(Locale.ROOT).replace('_', '-');
    }

    /** The icon as an element of its style class. */
    public org.apache.ecs.Element toElement() {
        return new org.apache.ecs.html.I().setClass(getValue());
    }
}
