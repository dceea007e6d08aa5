package com.lorlator.ad;

import java.util.List;

import com.google.common.base.Predicate;

/**
 * A node of a tree: its item (null for a place-holder) and its child nodes.
 */
public class Node<T> {

	public final T item;

	public final List<Node<T>> children;

	/** The same as {@link #item}, under the name that the course lists read. */
	public final T value;

	public Node(T item, List<Node<T>> children) {
		this.item = item;
		this.value = item;
		this.children = children;
	}

	/** Whether the node passes the test. */
	public boolean matches(Predicate<? super Node<T>> test) {
		return test.apply(this);
	}
}
