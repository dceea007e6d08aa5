package com.lorlator.view.component.icon;

import java.util.Locale;

/**
 * The icons of the pages; each is drawn by the style class its value names.
 */
public enum IconType {
    WARNING;

    /** The icon's style class. */
    public String getValue() {
        return "icon-" + name().toLowerCase(Locale.ROOT).replace('_', '-');
    }
}
