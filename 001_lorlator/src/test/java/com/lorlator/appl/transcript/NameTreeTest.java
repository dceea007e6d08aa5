/*
 * Builds a NameTree from four items linked by parent name and alias, and checks its lookups,
 * dependency sets and downward visit. Item only holds those three strings.
 */
package com.lorlator.appl.transcript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.google.common.collect.Sets;

public class NameTreeTest {

	static final class Item implements Item2 {
		final String name, parent, alias;

		Item(String name, String parent, String alias) {
			this.name = name;
			this.parent = parent;
			this.alias = alias;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getParentName() {
			return parent;
		}

		@Override
		public String getAlias() {
			return alias;
		}
	}

	private final Item root = new Item("root", null, null);
	private final Item child = new Item("child", "root", "other");
	private final Item leaf = new Item("leaf", "child", null);
	/**
	 * Its parent is the empty string rather than null.
	 */
	private final Item other = new Item("other", "", null);
	// the leaf comes before its parent: the tree joins them all the same
	private final NameTree<Item> tree = new NameTree<>(Arrays.asList(leaf, root, child, other));

	@Test
	public void indexesItemsUnderTheirParents() {
		assertEquals(Arrays.asList(leaf), tree.getChildren("child").stream().map(n -> n.item).collect(java.util.stream.Collectors.toList()));
		// getItem for leaf yields root, the top of the chain leaf, child, root.
		assertEquals(root, tree.getItem("leaf"));
		assertEquals(2, tree.allNodes().size());
		assertEquals(Arrays.asList(other, root), sorted(tree.findMatching("other")));
		assertNull(tree.findNode("none"));
		// For child, the set covers itself, its parent root, its child leaf, and other, the item
		// its alias names.
		assertEquals(Sets.newHashSet(root, child, leaf, other), tree.collectDependencies("child"));
		assertEquals(Sets.newHashSet("root", "child", "other", "leaf"), tree.getDependencyNames("leaf"));

		List<String> down = new ArrayList<>();
		tree.visitDown(node -> down.add(node.item.getName()));
		assertEquals(4, down.size());
		// The downward visit reaches all four items, and leaf comes right after its parent child.
		assertEquals(down.indexOf("child") + 1, down.indexOf("leaf"));
	}

	/**
	 * Sorts in place by name, so list results can be compared whatever order the tree returns them
	 * in.
	 */
	private static List<Item> sorted(List<Item> items) {
		items.sort((a, b) -> a.name.compareTo(b.name));
		return items;
	}
}
