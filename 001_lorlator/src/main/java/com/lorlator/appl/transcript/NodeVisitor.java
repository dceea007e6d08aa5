package com.lorlator.appl.transcript;

import com.lorlator.ad.Node;

/**
 * Visits the nodes of a {@link NameTree}; the answer steers the walk.
 */
public interface NodeVisitor<S extends Item2> {

	/**
	 * Visits a node. Walking down, true goes on into its children; walking up, true stops the walk
	 * among its siblings.
	 */
	boolean visit(Node<S> node);
}
