package com.lorlator.core;

/** The preferences that the server applies to the user it serves: the site's (setting {@code format.date}). */
public class CurrentUser {

    private final Settings settings;

    public CurrentUser(final Settings settings) {
        this.settings = settings;
    }

    /** The user's locale: the site's (setting {@code locale}, a language tag). */
    public java.util.Locale getLocale() {
        final String tag = settings.getString("locale", "");
        return tag.isEmpty() ? java.util.Locale.getDefault() : java.util.Locale.forLanguageTag(tag);
    }

    /** The date pattern that dates are typed in; by default the one that date fields are read with. */
    public String getDateFormat() {
        return settings.getString("format.date", "yyyy-MM-dd");
    }

    /** Whether the user the server serves by default is an administrator (setting {@code user.admin}). */
    public boolean isAdmin() {
        return settings.getBoolean("user.admin", false);
    }

    /** What the user may see; the user's preferences hold it. */
    public CurrentUser getAccess() {
        return this;
    }

    /** Whether the user may see whose results a report lists (setting {@code reports.viewResults}, by default yes). */
    public boolean canViewResults() {
        return settings.getBoolean("reports.viewResults", true);
    }

    /** The features that the user's role may use: those that the licence grants. */
    public java.util.Set<Feature> getRole() {
        return new License().getFeatures().getEnabledFeatures();
    }

    /** Whether the user may not send e-mail from the pages (setting {@code user.mailRestricted}). */
    public boolean isMailRestricted() {
        return settings.getBoolean("user.mailRestricted", false);
    }
}
