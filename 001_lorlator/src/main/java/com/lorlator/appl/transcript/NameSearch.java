package com.lorlator.appl.transcript;

import com.google.common.base.Predicate;
import com.lorlator.ad.Node;

/**
 * Passes the nodes whose subtree holds an item of the name (or of the alternative name, where one is given).
 */
class NameSearch<S extends Item2> implements Predicate<Node<S>> {

	private final NameTree<S> tree;
	private final String name;
	private final String alternative;

	NameSearch(NameTree<S> tree, String name, String alternative) {
		this.tree = tree;
		this.name = name;
		this.alternative = alternative;
	}

	@Override
	public boolean apply(Node<S> node) {
		return NameTree.matchesName(tree, name, node)
				|| (alternative != null && NameTree.matchesName(tree, alternative, node));
	}
}
