package com.lorlator.core.completion;

import com.lorlator.appl.search.SearchIndex;
import com.lorlator.core.index.IndexType;
import com.lorlator.index.IndexDocument;
import com.lorlator.objects.ObjectType;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;

/**
 * Brings the search index up to date with changed permissions: the documents of the objects, where objects of their
 * type have documents, are rebuilt.
 */
public class ObjectPermissionIndexer {

	private final SearchIndex searchIndex;

	private final Connection connection;

	public ObjectPermissionIndexer(SearchIndex searchIndex, Connection connection) {
		this.searchIndex = searchIndex;
		this.connection = connection;
	}

	/** Rebuilds the documents of the objects whose permissions of the category changed to the given grantees. */
	public void index(ObjectType type, int category, List<String> objectIds, Collection<?> grantees) {
		for (IndexType indexType : IndexType.values()) {
			if (indexType.name().equals(type.getCode())) {
				for (String objectId : objectIds) {
					searchIndex.update(indexType, connection, new IndexDocument(objectId, null), false);
				}
			}
		}
	}
}
