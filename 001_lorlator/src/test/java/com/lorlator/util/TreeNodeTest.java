/*
 * Checks that TreeNode renders its subtree as nested HTML lists and finds nodes at depth.
 */
package com.lorlator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TreeNodeTest {

  @Test
  public void rendersNestedListsAndFindsDeepNodes() {
    final TreeNode<String> root = new TreeNode<>("org");
    final TreeNode<String> sales = new TreeNode<>("sales");
    final TreeNode<String> east = new TreeNode<>("east");
    root.addChild(sales);
    root.addChild(new TreeNode<>("hr"));
    sales.addChild(east);

    // Lowercased so the check ignores tag case; li elements are left unclosed.
    assertEquals("<li>org<ul><li>sales<ul><li>east</ul><li>hr</ul>",
        root.toString().toLowerCase());
    assertSame(east, root.find("east", true));
    // With false, the grandchild east is not found.
    assertNull(root.find("east", false));
    // addChild links each child back to its parent.
    assertSame(root, east.getParent().getParent());
  }
}
