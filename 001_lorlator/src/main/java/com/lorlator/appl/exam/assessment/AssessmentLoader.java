package com.lorlator.appl.exam.assessment;

import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.question.QuestionPermissions;
import com.lorlator.appl.question.QuestionPoolDao;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the tree of question pools that an exam's criteria pick from: each pool after its parent, with its depth.
 */
public class AssessmentLoader {

	private final List<Integer> topIds = new ArrayList<Integer>();

	/** Reads the top pools. */
	public void init(Connection connection) {
		topIds.clear();
		topIds.addAll(QuestionPoolDao.findChildIds(QuestionPermissions.NO_PARENT, connection));
	}

	/** The pools under the top pools read by {@link #init(Connection)}, depth first. */
	public List<AssessmentItem> load(Connection connection, ArticleSettings settings, Timestamp endDate, String examCode,
			int scheduleId) {
		List<AssessmentItem> items = new ArrayList<AssessmentItem>();
		for (int id : topIds) {
			add(connection, id, QuestionPermissions.NO_PARENT, 1, items);
		}
		return items;
	}

	private static void add(Connection connection, int poolId, int parentId, int depth, List<AssessmentItem> items) {
		items.add(new AssessmentItem(poolId, parentId, depth));
		for (int childId : QuestionPoolDao.findChildIds(poolId, connection)) {
			add(connection, childId, poolId, depth + 1, items);
		}
	}
}
