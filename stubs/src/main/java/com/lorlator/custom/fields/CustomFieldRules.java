package com.lorlator.custom.fields;

import com.lorlator.runtime.state.AppState;

/**
 * Stand-in for a customer's rules of the access codes that learners enter for sessions (customer code that is not
 * available): no customer rules are configured, so they are off and build no code.
 */
public final class CustomFieldRules {

    private CustomFieldRules() {
    }

    public static boolean isEnabled(AppState appState) {
        return false;
    }

    /** Whether the rules apply to the page: where learners enroll themselves and it is not a preview. */
    public static boolean isApplicable(boolean selfEnrollMode, boolean previewMode) {
        return selfEnrollMode && !previewMode;
    }

    /** The access code of the session for the learning plan: none, as no rules are configured. */
    public static String buildAccessCode(AppState appState, String sessionId, String learningPlanCode) {
        return null;
    }
}
