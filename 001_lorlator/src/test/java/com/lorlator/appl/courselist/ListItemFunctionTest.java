/*
 * Checks that a list item shows the managed item's title in a span and its description in a div,
 * each of them HTML-escaped.
 */
package com.lorlator.appl.courselist;

import static org.junit.Assert.assertEquals;

import com.lorlator.appl.manager.ManagedItem;

import org.junit.Test;

public class ListItemFunctionTest {

  @Test
  public void listItemHoldsEscapedTitleThenDescription() {
    String li = new ListItemFunction(new ItemFactory(), null).apply(new ManagedItem("A & B", "<new>")).toString();
    assertEquals("<li><span>A &amp; B</span><div>&lt;new&gt;</div>", li);
  }
}
