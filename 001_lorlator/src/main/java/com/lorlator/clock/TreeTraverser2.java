package com.lorlator.clock;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Multimap;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Walks a hierarchy given as parent-to-children edges downwards: an id, then its descendants, each once.
 */
public class TreeTraverser2 implements Function<String, Iterable<String>> {

  private final Multimap<String, String> children;

  public TreeTraverser2(Multimap<String, String> children) {
    this.children = children;
  }

  /** The id, then its descendants depth first, each once. */
  public FluentIterable<String> preOrderTraversal(String root) {
    final Set<String> seen = new LinkedHashSet<>();
    final Deque<String> stack = new ArrayDeque<>();
    stack.push(root);
    while (!stack.isEmpty()) {
      final String id = stack.pop();
      if (seen.add(id)) {
        final String[] next = children.get(id).toArray(new String[0]);
        for (int i = next.length - 1; i >= 0; i--) {
          stack.push(next[i]);
        }
      }
    }
    return FluentIterable.from(seen);
  }

  @Override
  public Iterable<String> apply(String id) {
    return preOrderTraversal(id);
  }
}
