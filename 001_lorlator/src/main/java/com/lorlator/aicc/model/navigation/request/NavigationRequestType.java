/*
 * Names the navigation requests; each constant carries the string by which that request is known.
 */
package com.lorlator.aicc.model.navigation.request;

/** The navigation requests, by their names. */
public enum NavigationRequestType {
    CONTINUE("continue"),
    PREVIOUS("previous"),
    NEXT_SIBLING("nextSibling"),
    PREVIOUS_SIBLING("previousSibling"),
    RETRY("retry"),
    RETRY_ALL("retryAll");

    /**
     * The camel-case form, e.g. NEXT_SIBLING holds "nextSibling".
     */
    private final String name;

    NavigationRequestType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
