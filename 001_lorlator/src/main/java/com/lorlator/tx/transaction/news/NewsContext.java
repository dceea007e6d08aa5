package com.lorlator.tx.transaction.news;

import com.lorlator.appl.article.ArticleMeta;
import com.lorlator.objects.ObjectType;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.AttributeValueInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The news edit request: the handler of an action on an existing item that it asks for, and the filter of what the
 * user is permitted.
 */
final class NewsContext {

	private final TransactionContext context;

	NewsContext(TransactionContext context) {
		this.context = context;
	}

	/** The handler of the action asked on an existing item; the edit transaction is asked for none, so null. */
	ExistingNewsHandler getHandler() {
		return null;
	}

	PermissionFilter getPermissionFilter() {
		return new PermissionFilter();
	}

	/** Keeps the entries whose attribute the user is permitted as an object of the type. */
	final class PermissionFilter {

		List<AttributeValueInfo> filterPermitted(List<AttributeValueInfo> entries, ArticleMeta meta, ObjectType type) {
			List<AttributeValueInfo> permitted = new ArrayList<AttributeValueInfo>();
			for (AttributeValueInfo entry : entries) {
				if (context.getPermittedObjectPool().isPermitted(type, meta.idOf(entry)))
					permitted.add(entry);
			}
			return permitted;
		}
	}
}
