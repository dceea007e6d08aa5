/*
 * Pairs an event type with the script to run; a button writes them as an attribute such as
 * onclick, with the escaped script as its value.
 */
package com.lorlator.view.component.event;

/** The script a component runs on an event. */
public class ActionListener {

    private final EventType eventType;
    private final String script;

    public ActionListener(final EventType eventType, final String script) {
        this.eventType = eventType;
        this.script = script;
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getScript() {
        return script;
    }
}
