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
    QUESTION,
    BOOK,
    BOOKMARK,
    TRIANGLE_EAST,
    ARROW_LEFT,
    ARROW_RIGHT,
    REFRESH,
    RESIZE_SMALL,
    INFO,
    TRIANGLE_SOUTH,
    ICON_LIST,
    ENVELOPE_ALT,
    SIGN_BLANK,
    PICTURE,
    CIRCLE_CLOSE;

    /** The same as {@link #getValue()}. */
    public String getCssClass() {
        return getValue();
    }

    /** The icon's style class. */
    public String getValue() {
        return "icon-" + name().toLowerCase(Locale.ROOT).replace('_', '-');
    }

    /** The same as {@link #toElement()}. */
    public org.apache.ecs.Element getIcon() {
        return toElement();
    }

    /** The icon as an element of its style class. */
    public org.apache.ecs.Element toElement() {
        return new org.apache.ecs.html.I().setClass(getValue());
    }

    /** The same as {@link #toElement()}, under the name that the course home page calls. */
    public org.apache.ecs.Element element() {
        return toElement();
    }

    /** The icon as an element of its style class and the further class. */
    public org.apache.ecs.Element elementWithClass(String styleClass) {
        return new org.apache.ecs.html.I().setClass(getValue() + " " + styleClass);
    }

    /** The same as {@link #createIcon()}, under the name that the catalog home page calls. */
    public org.apache.ecs.html.I createImage() {
        return createIcon();
    }

    /** The icon as an element of its style class, to be given a title. */
    public org.apache.ecs.html.I createIcon() {
        return (org.apache.ecs.html.I) new org.apache.ecs.html.I().setClass(getValue());
    }
}
