package com.lorlator.view.component.event;

import java.util.Locale;

/** The events a component's listeners react to. */
public enum EventType {
    CLICK;

    /** The event's attribute on an element. */
    public String getAttribute() {
        return "on" + name().toLowerCase(Locale.ROOT);
    }
}
