package com.lorlator.clock;

import com.google.common.base.Function;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The ancestors of an id (not the id itself) in a hierarchy given as parent-to-children edges, nearest first,
 * each once.
 */
public class AncestorFunction implements Function<String, Iterable<String>> {

  private final Multimap<String, String> parents;

  public AncestorFunction(Multimap<String, String> children) {
    this.parents = Multimaps.invertFrom(children, HashMultimap.<String, String>create());
  }

  @Override
  public Iterable<String> apply(String id) {
    final Set<String> ancestors = new LinkedHashSet<>();
    final Deque<String> queue = new ArrayDeque<>(parents.get(id));
    while (!queue.isEmpty()) {
      final String parent = queue.poll();
      if (ancestors.add(parent)) {
        queue.addAll(parents.get(parent));
      }
    }
    return ancestors;
  }
}
