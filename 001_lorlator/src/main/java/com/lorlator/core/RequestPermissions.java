package com.lorlator.core;

import java.util.Arrays;

/**
 * Which values a user may ask for on the user form: a value of a definition is refused where the setting
 * {@code user.requestDenied.<definition>} lists it (comma-separated); everything else may be asked for.
 */
public class RequestPermissions {

    private final Settings settings;

    public RequestPermissions(final Settings settings) {
        this.settings = settings;
    }

    public boolean isAllowed(final String userKey, final String definitionName, final String value) {
        final String denied = settings.getString("user.requestDenied." + definitionName, "");
        return denied.isEmpty() || !Arrays.asList(denied.split("\\s*,\\s*")).contains(value);
    }
}
