package com.lorlator.runtime.state;

/**
 * The running application's state.
 */
public class AppState {

  private static final AppState CURRENT = new AppState();

  public static AppState current() {
    return CURRENT;
  }

  /** The hour of the day at which daily, weekly and monthly tasks run (setting scheduler.hour). */
  public int getHour() {
    return com.lorlator.core.ContextManager.getInstance().getSettings().getInt("scheduler.hour", 2);
  }

  /** The minute of that hour (setting scheduler.minute). */
  public int getMinute() {
    return com.lorlator.core.ContextManager.getInstance().getSettings().getInt("scheduler.minute", 0);
  }

  /** The program's settings. */
  public com.lorlator.core.Settings getSettings() {
    return com.lorlator.core.ContextManager.getInstance().getSettings();
  }

  /** Whether request statistics are also kept per tracked entry; off. */
  public boolean isTracking() {
    return false;
  }

  /** The optional features of the menus and home pages, switched on in the settings (features.*). */
  public static final class Features {

    private final com.lorlator.core.Settings settings;

    Features(final com.lorlator.core.Settings settings) {
      this.settings = settings;
    }

    /** Whether the site runs as a portal (setting {@code features.portalMode}). */
    public boolean isPortalMode() {
      return settings.getBoolean("features.portalMode", false);
    }

    /** Whether the site runs in accounts mode (setting {@code features.accountsMode}). */
    public boolean isAccountsMode() {
      return settings.getBoolean("features.accountsMode", false);
    }

    /** Whether the organizations form a flat list (setting {@code features.flatOrganizationMode}). */
    public boolean isFlatOrganizationMode() {
      return settings.getBoolean("features.flatOrganizationMode", false);
    }

    public boolean isExtendedMenuEnabled() {
      return settings.getBoolean("features.extendedMenu", false);
    }

    public boolean isSkillsEnabled() {
      return settings.getBoolean("features.skills", false);
    }

    public boolean isHomeExtraEnabled() {
      return settings.getBoolean("features.homeExtra", false);
    }

    public boolean isPreferencesInMainMenu() {
      return settings.getBoolean("features.preferencesInMainMenu", false);
    }
  }

  /** How the site is presented (site.*). */
  public static final class SiteOptions {

    private final com.lorlator.core.Settings settings;

    SiteOptions(final com.lorlator.core.Settings settings) {
      this.settings = settings;
    }

    /** Whether the pages show the site's branded banner. */
    public boolean isBrandedHeader() {
      return settings.getBoolean("site.brandedHeader", false);
    }

    /** Whether the site runs a customer's styling of its pages. */
    public boolean isCustomized() {
      return settings.getBoolean("site.customized", false);
    }

    /** Whether the site shows its pages in its customer's theme (setting site.customTheme). */
    public boolean isCustomTheme() {
      return settings.getBoolean("site.customTheme", false);
    }

    /** Whether the site's pages are embedded in another site's (setting site.embedded). */
    public boolean isEmbedded() {
      return settings.getBoolean("site.embedded", false);
    }
  }

  /** What the site lets users record (user.*). */
  public static final class UserOptions {

    private final com.lorlator.core.Settings settings;

    UserOptions(final com.lorlator.core.Settings settings) {
      this.settings = settings;
    }

    /** Whether users record external training without the official record fields (kind, score, position). */
    public boolean isRestricted() {
      return settings.getBoolean("user.restrictedRecords", false);
    }
  }

  public UserOptions getUser() {
    return new UserOptions(getSettings());
  }

  /** The name of the running application (setting app.name). */
  public String getName() {
    return getSettings().getString("app.name", "");
  }

  public SiteOptions getSiteOptions() {
    return new SiteOptions(getSettings());
  }

  // The self-registration page names getSiteOptions also getSite.
  public SiteOptions getSite() {
    return getSiteOptions();
  }

  /** Whether the site's language is English. */
  public boolean isEnglish() {
    return java.util.Locale.ENGLISH.getLanguage().equals(com.lorlator.core.ContextManager.getInstance().getLocale().getLanguage());
  }

  public Features getFeatures() {
    return new Features(getSettings());
  }

  /** Whether the application runs in its extended mode (setting app.extendedMode). */
  public boolean isExtendedMode() {
    return getSettings().getBoolean("app.extendedMode", false);
  }
}
