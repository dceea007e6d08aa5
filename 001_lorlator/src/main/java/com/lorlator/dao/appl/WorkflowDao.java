package com.lorlator.dao.appl;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;

/**
 * The approval workflows defined for catalog items ({@code workflow} table).
 */
public class WorkflowDao {

	private final Connection connection;

	public WorkflowDao(Connection connection) {
		this.connection = connection;
	}

	/** The id of the module with the code, on this DAO's connection. */
	public String findId(String moduleCode) {
		return findId(connection, moduleCode);
	}

	/** Whether an approval workflow is defined for the item. */
	public static boolean hasWorkflow(Connection connection, String itemCode) {
		Integer count = QueryRunner.selectValue("WorkflowDao.hasWorkflow", connection,
				"SELECT COUNT(*) FROM workflow WHERE item_code = ?", ColumnType.INTEGER, new StringParam(itemCode));
		return count != null && count > 0;
	}

	/** Deletes the sessions' approval workflows with the ids ({@code session_workflow} table). */
	public void deleteAll(java.util.Set<String> workflowIds, com.lorlator.appl.esignature.AssignmentIdHelper signature) {
		for (final String workflowId : workflowIds) {
			QueryRunner.executeUpdate("WorkflowDao.deleteAll", connection, "DELETE FROM session_workflow WHERE workflow_id = ?",
					new StringParam(workflowId));
		}
	}

	/** The approval workflows of the sessions with the ids ({@code session_workflow} table), by session id. */
	public static java.util.Map<String, java.util.Collection<String>> loadBySessionIds(Connection connection,
			java.util.Set<String> sessionIds) {
		final com.google.common.collect.Multimap<String, String> workflows = com.google.common.collect.ArrayListMultimap.create();
		for (final String sessionId : sessionIds) {
			workflows.putAll(sessionId, QueryRunner.queryForList("WorkflowDao.loadBySessionIds", connection,
					"SELECT workflow_id FROM session_workflow WHERE session_id = ?", rs -> rs.getString(1),
					new StringParam(sessionId)));
		}
		return workflows.asMap();
	}

	/** The kind of the learning object (by its code), null where there is no such object. */
	public static com.lorlator.appl.nav.NavItem getItemType(Connection connection, String courseId) {
		String type = QueryRunner.selectValue("WorkflowDao.getItemType", connection,
				"SELECT item_type FROM content_item WHERE id = ?", ColumnType.STRING, new StringParam(courseId));
		return type == null ? null : com.lorlator.appl.nav.NavItem.fromCode(type);
	}

	/** The learning objects with the ids, each with its id as its title and its kind. */
	public static java.util.List<com.lorlator.util.AttributeValueInfo> findByCodes(Connection connection,
			java.util.List<String> ids) {
		if (ids.isEmpty()) {
			return new java.util.ArrayList<>();
		}
		return QueryRunner.queryForList("WorkflowDao.findByCodes", connection,
				"SELECT id, item_type FROM content_item WHERE id IN (" + com.lorlator.dao.PluralFormatter.placeholders(ids.size())
						+ ") ORDER BY id",
				rs -> com.lorlator.util.AttributeValueInfo.ofType(rs.getString(1), rs.getString(1), rs.getString(2)),
				ids.stream().map(StringParam::new).toArray(StringParam[]::new));
	}

	/** The ids of the learning objects of the group, in their order. */
	public static java.util.List<String> getLearningObjectIds(Connection connection, String groupId) {
		return QueryRunner.queryForList("WorkflowDao.getLearningObjectIds", connection,
				"SELECT object_id FROM group_learning_object WHERE group_id = ? ORDER BY sort_order", rs -> rs.getString(1),
				new StringParam(groupId));
	}

	/** The id of the course offering of the module code; null where there is none. */
	public static String findId(Connection connection, String moduleCode) {
		return QueryRunner.selectValue("WorkflowDao.findId", connection,
				"SELECT id FROM course_offering WHERE code = ?", ColumnType.STRING, new StringParam(moduleCode));
	}

	/** The id of the current revision of the learning object. */
	public static String getCurrentId(Connection connection, String courseId) {
		return QueryRunner.selectValue("WorkflowDao.getCurrentId", connection,
				"SELECT current_id FROM content_item WHERE id = ?", ColumnType.STRING, new StringParam(courseId));
	}

	/** The workflow state of each of the course revisions, by state ({@code course_revision} table). */
	public static com.google.common.collect.BiMap<String, String> getRevisionIdMap(Connection connection,
			java.util.List<String> revisionIds) {
		com.google.common.collect.BiMap<String, String> map = com.google.common.collect.HashBiMap.create();
		if (revisionIds.isEmpty()) {
			return map;
		}
		for (String[] row : QueryRunner.queryForList("WorkflowDao.getRevisionIdMap", connection,
				"SELECT workflow_state, revision_id FROM course_revision WHERE revision_id IN ("
						+ com.lorlator.dao.PluralFormatter.placeholders(revisionIds.size()) + ")",
				rs -> new String[] { rs.getString(1), rs.getString(2) },
				revisionIds.stream().map(StringParam::new).toArray(StringParam[]::new))) {
			map.put(row[0], row[1]);
		}
		return map;
	}

	/** Notes in the entries (by course id) whether an approval workflow is defined for their courses. */
	public void update(com.google.common.collect.Multimap<String, com.lorlator.appl.course.CourseEntry> entries) {
		for (String courseId : entries.keySet()) {
			boolean workflow = hasWorkflow(connection, courseId);
			for (com.lorlator.appl.course.CourseEntry entry : entries.get(courseId)) {
				entry.setWorkflow(workflow);
			}
		}
	}

	/** The same as {@link #findId(String)}: the id of the module with the code, under the name that the program-session service calls. */
	public String resolveCode(String moduleCode) {
		return findId(moduleCode);
	}

	/** The same as {@link #getItemType(Connection, String)}, under the name that the program-session service calls. */
	public static com.lorlator.appl.nav.NavItem loadNavItem(Connection connection, String courseId) {
		return getItemType(connection, courseId);
	}

	/** Whether a module has the code. */
	public boolean isKnown(String moduleCode) {
		return findId(moduleCode) != null;
	}
}
