package com.lorlator.custom.computerbookshops.web.access;

import com.lorlator.view.PageContext;

/**
 * The customer's access rule for the custom context menu: a signed-in user may use it.
 */
public final class CustomAccess {

  private CustomAccess() {
  }

  public static boolean isAllowed(PageContext pageContext) {
    return pageContext.assignment().isPresent();
  }
}
