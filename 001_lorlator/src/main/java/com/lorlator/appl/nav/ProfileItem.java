package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#profileItem}.
 */
final class ProfileItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  ProfileItem() {
    super("profile");
  }
}
