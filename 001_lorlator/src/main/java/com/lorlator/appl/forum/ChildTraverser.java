/*
 * A Guava TreeTraverser over a thread's posts that finds each post's replies in a multimap keyed
 * by parent post id, so walking from a root visits every reply below it.
 */
package com.lorlator.appl.forum;

import com.google.common.collect.ListMultimap;
import com.google.common.collect.TreeTraverser;

/** Walks a thread's posts from each post to its replies. */
class ChildTraverser extends TreeTraverser<PermissionMultimapVisitor> {

	private final ListMultimap<Integer, PermissionMultimapVisitor> parents;

	ChildTraverser(ForumManager manager, ListMultimap<Integer, PermissionMultimapVisitor> parents) {
		this.parents = parents;
	}

	@Override
	public Iterable<PermissionMultimapVisitor> children(PermissionMultimapVisitor post) {
		// A post id with no entry gives an empty list, so a post without replies ends its branch.
		return parents.get(post.getId());
	}
}
