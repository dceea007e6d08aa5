package com.lorlator.db.values;

import com.lorlator.A.values.StringParam;

/**
 * A text value bound to a placeholder of a statement: an address or id that links a row to its mailbox or server.
 */
public class NavigationLinks extends StringParam {

  public NavigationLinks(String value) {
    super(value);
  }
}
