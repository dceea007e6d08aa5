package com.lorlator.dao.competency;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.clock.NullableParam;
import com.lorlator.dao.PluralFormatter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes users' saved competencies of course targets ({@code competency_detail} table); the writes are
 * queued until {@link #flush()}.
 */
public class CompetencyBatch {

	private static final String COLUMNS = "user_id, target_id, template_id, resource_key, completion_date, expiry_date";

	private final Connection connection;

	private final List<NullableParam[]> inserts = new ArrayList<NullableParam[]>();

	private final List<NullableParam[]> staleMarks = new ArrayList<NullableParam[]>();

	public CompetencyBatch(Connection connection) {
		this.connection = connection;
	}

	/**
	 * The current saved competencies of the course targets, by user.
	 *
	 * @param userIds the users to read, or null for all
	 */
	public Map<String, CompetencyIndex> loadIndex(Set<String> targetIds, Set<String> userIds) {
		Map<String, CompetencyIndex> index = new HashMap<String, CompetencyIndex>();
		if (targetIds == null || targetIds.isEmpty()) {
			return index;
		}
		for (List<String> chunk : Iterables.partition(targetIds, 1000)) {
			ParameterFactory params = new ParameterFactory();
			params.add(ParameterFactory.ofStrings(chunk));
			StringBuilder sql = new StringBuilder("SELECT " + COLUMNS + " FROM competency_detail WHERE stale = 0 AND ")
					.append(PluralFormatter.inClause("target_id", chunk.size()));
			if (userIds != null) {
				if (userIds.isEmpty()) {
					return index;
				}
				sql.append(" AND ").append(PluralFormatter.inClause("user_id", userIds.size()));
				params.add(ParameterFactory.ofStrings(userIds));
			}
			addToCache(index, QueryRunner.queryList("CompetencyBatch.loadIndex", connection, sql.toString(),
					rs -> new CompetencyDetail(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
							rs.getTimestamp(5), rs.getTimestamp(6)), params.toArray()));
		}
		return index;
	}

	/** Adds saved competencies to an index of users' competencies. */
	public void addToCache(Map<String, CompetencyIndex> cache, Collection<CompetencyDetail> details) {
		if (cache == null) {
			return;
		}
		for (CompetencyDetail detail : details) {
			CompetencyIndex index = cache.get(detail.getUserId());
			if (index == null) {
				index = new CompetencyIndex();
				cache.put(detail.getUserId(), index);
			}
			index.add(detail);
		}
	}

	/** Queues a saved competency. */
	public void save(CompetencyDetail detail) {
		inserts.add(new NullableParam[] { ParameterFactory.ofString(detail.getUserId()),
				ParameterFactory.ofString(detail.getCourseTargetId()), ParameterFactory.ofString(detail.getTemplateId()),
				ParameterFactory.ofString(detail.getResourceKey()), ParameterFactory.ofTimestamp(detail.getCompletionDate()),
				ParameterFactory.ofTimestamp(detail.getExpiryDate()) });
	}

	/** Queues marking a user's saved competencies of a template of a course target as out of date. */
	public void markStale(String userId, String targetId, String templateId) {
		staleMarks.add(ParameterFactory.ofStringArray(userId, targetId, templateId));
	}

	/** Writes the queued changes. */
	public void flush() {
		if (!staleMarks.isEmpty()) {
			QueryRunner.executeBatch("CompetencyBatch.markStale", connection,
					"UPDATE competency_detail SET stale = 1 WHERE user_id = ? AND target_id = ? AND template_id = ?",
					Lists.newArrayList(staleMarks));
			staleMarks.clear();
		}
		if (!inserts.isEmpty()) {
			QueryRunner.executeBatch("CompetencyBatch.save", connection,
					"INSERT INTO competency_detail (" + COLUMNS + ", stale) VALUES (?, ?, ?, ?, ?, ?, 0)",
					Lists.newArrayList(inserts));
			inserts.clear();
		}
	}
}
