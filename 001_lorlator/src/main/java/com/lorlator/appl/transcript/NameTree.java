/*
 * Builds a parent/child tree from a flat list of items linked by parent names, then answers name
 * lookups, dependency collection and visitor walks over it. Indexing keys every node by item name
 * in one map and keeps parentless items in a second map of top-level nodes. A parent named before
 * it appears gets a placeholder node, and the real item later takes over its child list.
 * Placeholders never resolved become synthetic roots. Searches start from the top-level nodes;
 * walks cover those and then the synthetic roots.
 */
package com.lorlator.appl.transcript;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.lorlator.ad.Node;
import com.lorlator.util.Validate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class NameTree<S extends Item2> {
	/**
	 * Every indexed item and every placeholder parent, keyed by name; a later item with the same
	 * name replaces the earlier entry.
	 */
	private final HashMap<String, Node<S>> byKey = new HashMap<String, Node<S>>();
	/**
	 * Holds only items whose parent name is blank or equal to their own name; allNodes, findNode
	 * and findMatching search just these.
	 */
	private final HashMap<String, Node<S>> byName = new HashMap<String, Node<S>>();
	/**
	 * Placeholder nodes with a null item whose name no indexed item ever took, filled once at the
	 * end of index.
	 */
	private final ArrayList<Node<S>> roots = new ArrayList<Node<S>>();

	public NameTree(Iterable<S> items) {
		index(items);
	}

	public final List<Node<S>> allNodes() {
		return Lists.newArrayList(byName.values());
	}

	/**
	 * On a miss this returns a fresh empty node with a null item rather than null, so callers test
	 * the item, as addDependencies does.
	 */
	public final Node<S> getNode(String name) {
		Node<S> parent = byKey.get(name);
		if (parent == null)
			return new Node<S>(null, Collections.<Node<S>> emptyList());
		return parent;
	}

	public final List<Node<S>> getChildren(String name) {
		Node<S> parent = byKey.get(name);
		if (parent == null || parent.children == null)
			return Collections.emptyList();
		return Lists.newArrayList(parent.children);
	}

	/**
	 * Depth-first check of the node and its whole subtree; hasNameOrAlias below does the same but
	 * also compares each alias.
	 */
	private boolean hasName(String name, Node<S> n) {
		if (name.equals(n.item.getName()))
			return true;
		for (Node<S> child : n.children)
			if (hasName(name, child))
				return true;
		return false;
	}

	private boolean hasNameOrAlias(String name, Node<S> n) {
		if (name.equals(n.item.getName()))
			return true;
		if (name.equals(n.item.getAlias()))
			return true;
		for (Node<S> child : n.children)
			if (hasNameOrAlias(name, child))
				return true;
		return false;
	}

	public List<S> findMatching(String name) {
		List<S> matches = new ArrayList<S>();
		NameFilter matcher = new NameFilter(this, name, null);
		for (Node<S> node : allNodes()) {
			if (node.matches(matcher))
				matches.add(node.item);
		}
		return matches;
	}

	public S getItem(String name) {
		Node<S> n = findNode(name);
		if (n != null)
			return n.item;
		return getNode(name).item;
	}

	public Node<S> findNode(String name) {
		NameSearch search = new NameSearch(this, name, null);
		for (Node<S> node : allNodes()) {
			if (node.matches(search))
				return node;
		}
		return null;
	}

	private void index(Iterable<S> items) {
		for (S item : items) {
			Node<S> itemNode = new Node<S>(item, Lists.<Node<S>> newArrayList());
			Node<S> parentNode = byKey.get(item.getName());

			// handle case where parent node refers to item name before item was
			// indexed
			if (parentNode != null && parentNode.item == null)
				itemNode = new Node<S>(item, parentNode.children);
			// Example: indexing B with parent A, then A alone, first stores a placeholder for A
			// holding B; A then reuses that child list, replaces the placeholder here and, having
			// no parent, goes to byName, leaving no root.
			byKey.put(item.getName(), itemNode);

			// An item naming itself as parent counts as top-level, which keeps it out of its own
			// child list.
			if (!Validate.isBlank(item.getParentName())
					&& !item.getName().equals(item.getParentName())) {
				parentNode = byKey.get(item.getParentName());
				if (parentNode == null) {
					parentNode = new Node<S>(null, Lists.<Node<S>> newArrayList());
					byKey.put(item.getParentName(), parentNode);
				}
				parentNode.children.add(itemNode);
			}
			else
				byName.put(item.getName(), itemNode);
		}

		// collect roots
		for (Node<S> parent : byKey.values())
			if (parent.item == null)
				roots.add(parent);
	}

	/**
	 * Throws NullPointerException when no top-level node matches the name.
	 */
	public Set<S> collectDependencies(String name) {
		Set<S> deps = Sets.newHashSet();
		Node<S> node = findNode(name);
		if (node == null)
			throw new NullPointerException();
		addDependencies(Collections.singleton(node), deps);
		return deps;
	}

	/**
	 * deps.add is true only the first time an item is seen, so each alias is looked up once, but
	 * descent into children still runs every time; an alias absent from the key map throws.
	 */
	private void addDependencies(Collection<Node<S>> children, Set<S> deps) {
		for (Node<S> child : children) {
			// if an item is newly added to the set, also add the item
			// registered under its alias
			if (deps.add(child.item) && child.item.getAlias() != null) {
				Node<S> aliasNode = getNode(child.item.getAlias());
				if (aliasNode.item == null)
					throw new NullPointerException();
				deps.add(aliasNode.item);
			}
			// recursively process children
			addDependencies(child.children, deps);
		}
	}

	/**
	 * Obtain the names and aliases of the node found for the name and of all
	 * its descendants
	 */
	public Set<String> getDependencyNames(String name) {
		Set<String> names = Sets.newHashSet();
		Node<S> node = findNode(name);
		if (node == null)
			throw new NullPointerException(errorPrefix + name);
		addDependencyNames(Collections.singleton(node), names);
		return names;
	}

	private void addDependencyNames(Collection<Node<S>> children, Set<String> names) {
		for (Node<S> child : children) {
			// note: recursion at end
			if (names.add(child.item.getName()) && child.item.getAlias() != null)
				names.add(child.item.getAlias());
			// recursively process children
			addDependencyNames(child.children, names);
		}
	}

	/** Process tree node in downward order */
	public void visitDown(NodeVisitor<S> visitor) {
		// start with regular nodes (from item pointed to by name)
		visitDownFrom(visitor, byName.values());
		// visit synthetic nodes
		visitDownFrom(visitor, roots);
	}

	/** Process tree node in upward order */
	public void visitUp(NodeVisitor<S> visitor) {
		// start with regular nodes (from item pointed to by name)
		visitUpFrom(visitor, byName.values());
		// visit synthetic nodes
		visitUpFrom(visitor, roots);
	}

	/**
	 * Pre-order: a node's children are walked only when the visitor returns true for that node.
	 */
	private void visitDownFrom(NodeVisitor<S> visitor, Collection<Node<S>> children) {
		for (Node<S> child : children) {
			if (visitor.visit(child))
				visitDownFrom(visitor, child.children);
		}
	}

	/**
	 * Post-order: children are visited before their parent, and a true result stops the remaining
	 * siblings at that level only.
	 */
	private void visitUpFrom(NodeVisitor<S> visitor, Collection<Node<S>> children) {
		for (Node<S> child : children) {
			visitUpFrom(visitor, child.children);
			if (visitor.visit(child))
				break;
		}
	}

	/**
	 * Static wrappers exposing the private recursive subtree checks.
	 */
	static boolean matchesNameOrAlias(NameTree tree, String name, Node node) {
		return tree.hasNameOrAlias(name, node);
	}

	static boolean matchesName(NameTree tree, String name, Node node) {
		return tree.hasName(name, node);
	}

	private final static String errorPrefix =
			"".intern();
}
