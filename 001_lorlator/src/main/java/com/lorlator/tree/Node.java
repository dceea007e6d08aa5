package com.lorlator.tree;

import java.util.List;

/** A node of a tree: its value and the nodes below it. */
public final class Node<T> {

	public final T value;

	public final List<Node<T>> children;

	public Node(final T value, final List<Node<T>> children) {
		this.value = value;
		this.children = children;
	}
}
