package com.lorlator.appl.user;

import java.util.TimeZone;

/** A user's own settings. */
public class UserSettings {

    /** The user's time zone: the chosen one, or the given default if none was chosen. */
    public TimeZone resolveZone(final TimeZone defaultZone) {
        if (timeZoneId != null) {
            return TimeZone.getTimeZone(timeZoneId);
        }
        return defaultZone;
    }

    /** The id of the time zone the user chose, null for none. */
    private String timeZoneId;

    public String getTimeZone() {
        return timeZoneId;
    }

    public void setTimeZone(final String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    /** The same as {@link #resolveZone(TimeZone)}. */
    public TimeZone getTimeZone(final TimeZone defaultZone) {
        return resolveZone(defaultZone);
    }

    /** Whether user attribute 1, ..., 8 is used: users keep no switches of their own, so the site's. */
    public com.lorlator.core.Settings.Switch getUserAttribute1Setting() { return site().getUserAttribute1Option(); }
    public com.lorlator.core.Settings.Switch getUserAttribute2Setting() { return site().getUserAttribute2Option(); }
    public com.lorlator.core.Settings.Switch getUserAttribute3Setting() { return site().getUserAttribute3Option(); }
    public com.lorlator.core.Settings.Switch getUserAttribute4Setting() { return site().getUserAttribute4Option(); }
    public com.lorlator.core.Settings.Switch getUserAttribute5Setting() { return site().getUserAttribute5Option(); }
    public com.lorlator.core.Settings.Switch getUserAttribute6Setting() { return site().getUserAttribute6Option(); }
    public com.lorlator.core.Settings.Switch getUserAttribute7Setting() { return site().getUserAttribute7Option(); }
    public com.lorlator.core.Settings.Switch getUserAttribute8Setting() { return site().getUserAttribute8Option(); }

    private static com.lorlator.core.Settings site() {
        return com.lorlator.core.ContextManager.getInstance().getSettings();
    }

    /** Whether the user's catalog lists the sessions of courses (setting catalog.showSessions). */
    public boolean showSessions() {
        return site().getBoolean("catalog.showSessions", false);
    }
}
