package com.lorlator.appl.forumaccess;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.appl.forum.Assignment;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.objects.ObjectType;

/** The forum categories ({@code forum_category} table) and whether the user may reach one. */
public class ForumAccess {

	private final PermittedObjectPool pool;

	private final Connection connection;

	public ForumAccess(PermittedObjectPool pool, Connection connection) {
		this.pool = pool;
		this.connection = connection;
	}

	/** The stored categories with the ids, by id. */
	public List<Assignment> findForums(Set<Integer> categoryIds) {
		final List<Assignment> categories = new ArrayList<Assignment>();
		for (final Integer categoryId : categoryIds) {
			categories.addAll(QueryRunner.queryForList("ForumAccess.findForums", connection,
					"SELECT id, name FROM forum_category WHERE id = ?", rs -> new Assignment(rs.getString(1), rs.getString(2)),
					new IntParam(categoryId)));
		}
		return categories;
	}

	/** Whether the user may see the category. */
	public boolean canAccess(int categoryId) {
		return pool.isVisible(ObjectType.FORUM_CATEGORY, String.valueOf(categoryId));
	}
}
