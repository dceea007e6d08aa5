package com.lorlator.appl.catalog;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.course.PrerequisiteChecker;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

import java.sql.Connection;
import java.util.Set;

/**
 * The catalog kept as its items, one row per item and user ({@code catalog_item} table).
 */
public class CatalogItemManager implements CatalogManager {

	private final Connection connection;

	public CatalogItemManager(Connection connection) {
		this.connection = connection;
	}

	/** The items are stored as they are added; nothing in them is derived from the courses. */
	@Override
	public void refresh(Connection connection, PrerequisiteChecker checker, boolean full, String userId,
			Set<String> courseIds) {
	}

	@Override
	public void createItem(ContextManager contextManager, UserSession session, String itemId, String userId) {
		QueryRunner.executeUpdate("CatalogItemManager.createItem", connection,
				"MERGE INTO catalog_item (item_id, user_id) KEY (item_id, user_id) VALUES (?, ?)", new StringParam(itemId),
				new StringParam(userId));
	}

	@Override
	public void createItemForUser(ContextManager contextManager, UserSession session, Assignment user, String itemId) {
		createItem(contextManager, session, itemId, user.getId());
	}
}
