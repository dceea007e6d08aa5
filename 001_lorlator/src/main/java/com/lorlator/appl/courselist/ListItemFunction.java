/*
 * Guava function that turns a managed item into an HTML list item. The list item holds a label
 * element followed by a detail element, both built by static ItemFactory helpers from the owning
 * factory, the context and the item.
 */
package com.lorlator.appl.courselist;

import com.google.common.base.Function;
import com.lorlator.appl.manager.ManagedItem;
import com.lorlator.transaction.TransactionContext;

import org.apache.ecs.html.LI;

class ListItemFunction implements Function<ManagedItem, LI> {
  final TransactionContext context;
  final ItemFactory owner;

  ListItemFunction(ItemFactory owner, TransactionContext context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public final LI apply(ManagedItem item) {
    return new LI().addElement(ItemFactory.createLabel(this.owner, this.context, item)).addElement(ItemFactory.createDetail(this.owner, this.context, item));
  }
}
