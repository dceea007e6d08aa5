package com.lorlator.appl.transcript;

import com.google.common.base.Predicate;
import com.lorlator.ad.Node;

/**
 * Passes the nodes whose subtree holds an item named, or aliased, by the name (or by the alternative name,
 * where one is given).
 */
class NameFilter<S extends Item2> implements Predicate<Node<S>> {

	private final NameTree<S> tree;
	private final String name;
	private final String alternative;

	NameFilter(NameTree<S> tree, String name, String alternative) {
		this.tree = tree;
		this.name = name;
		this.alternative = alternative;
	}

	@Override
	public boolean apply(Node<S> node) {
		return NameTree.matchesNameOrAlias(tree, name, node)
				|| (alternative != null && NameTree.matchesNameOrAlias(tree, alternative, node));
	}
}
