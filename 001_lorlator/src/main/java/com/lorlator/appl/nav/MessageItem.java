package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#messageItem}.
 */
final class MessageItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  MessageItem() {
    super("message");
  }
}
