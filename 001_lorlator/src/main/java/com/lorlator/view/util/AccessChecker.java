package com.lorlator.view.util;

import com.lorlator.view.PageContext;

/**
 * Checks whether the page is shown to a signed-in user.
 */
public class AccessChecker {

  private final PageContext pageContext;

  public AccessChecker(PageContext pageContext) {
    this.pageContext = pageContext;
  }

  public boolean isAllowed() {
    return pageContext.assignment().isPresent();
  }

  /** The hidden fields that carry the check on with a form: the request's anti-forgery token. */
  public String getHiddenFields() {
    return com.lorlator.util.FormElements.hiddenInput("csrfToken", pageContext.getCsrfToken()).toString();
  }
}
