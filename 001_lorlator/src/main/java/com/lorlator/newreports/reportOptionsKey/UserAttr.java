/*
 * Defines the report option keys for filtering by user attributes: ATTRIBUTE, VALUES and eight
 * numbered USER_ATTRIBUTE keys, each a shared constant built with its own name.
 */
package com.lorlator.newreports.reportOptionsKey;

import com.lorlator.newreports.ReportOptionsKey;

/**
 * The report options that filter by user attributes.
 */
public final class UserAttr extends ReportOptionsKey {

  public static final UserAttr ATTRIBUTE = new UserAttr("ATTRIBUTE");

  public static final UserAttr VALUES = new UserAttr("VALUES");

  public static final UserAttr USER_ATTRIBUTE_1 = new UserAttr("USER_ATTRIBUTE_1");

  public static final UserAttr USER_ATTRIBUTE_2 = new UserAttr("USER_ATTRIBUTE_2");

  public static final UserAttr USER_ATTRIBUTE_3 = new UserAttr("USER_ATTRIBUTE_3");

  public static final UserAttr USER_ATTRIBUTE_4 = new UserAttr("USER_ATTRIBUTE_4");

  public static final UserAttr USER_ATTRIBUTE_5 = new UserAttr("USER_ATTRIBUTE_5");

  public static final UserAttr USER_ATTRIBUTE_6 = new UserAttr("USER_ATTRIBUTE_6");

  public static final UserAttr USER_ATTRIBUTE_7 = new UserAttr("USER_ATTRIBUTE_7");

  public static final UserAttr USER_ATTRIBUTE_8 = new UserAttr("USER_ATTRIBUTE_8");

  /**
   * Private, so the ten constants here are the only UserAttr instances; each passes its name to
   * the ReportOptionsKey constructor unchanged.
   */
  private UserAttr(String name) {
    super(name);
  }
}
