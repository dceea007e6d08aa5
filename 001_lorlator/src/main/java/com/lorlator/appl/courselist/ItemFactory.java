package com.lorlator.appl.courselist;

import com.lorlator.appl.manager.ManagedItem;
import com.lorlator.transaction.TransactionContext;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Span;

/** Builds the list entries of managed items: a label with the item's title and a detail with its description. */
class ItemFactory {

  static Element createLabel(ItemFactory owner, TransactionContext context, ManagedItem item) {
    return new Span(StringEscapeUtils.escapeHtml4(item.getTitle() == null ? "" : item.getTitle()));
  }

  static Element createDetail(ItemFactory owner, TransactionContext context, ManagedItem item) {
    return new Div(StringEscapeUtils.escapeHtml4(item.getDescription() == null ? "" : item.getDescription()));
  }
}
