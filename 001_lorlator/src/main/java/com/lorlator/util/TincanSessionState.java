package com.lorlator.util;

/**
 * The xAPI activity that a user's session last launched, and its registration.
 */
public class TincanSessionState {

    private volatile String activityId;

    private volatile String registration;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(final String activityId) {
        this.activityId = activityId;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(final String registration) {
        this.registration = registration;
    }
}
