package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#settingsItem}.
 */
final class SettingsItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  SettingsItem() {
    super("settings");
  }
}
