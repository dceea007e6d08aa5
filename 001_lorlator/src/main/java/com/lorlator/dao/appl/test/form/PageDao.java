package com.lorlator.dao.appl.test.form;

import com.lorlator.A.values.FloatParameter;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.ar.assessment.Page;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.exam.ScoreMode;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;
import java.util.List;

/** Reads the pages of test forms and tests ({@code test_form_page}) and stores their scores. */
public final class PageDao {

	private PageDao() {
	}

	/** The pages of the form or test in their order, each with the number of questions on it. */
	public static List<Page> findByForm(Connection connection, String formId) {
		return QueryRunner.query("PageDao.findByForm", connection,
				"SELECT p.page_id, p.page_no, p.title, p.random, p.score_mode, p.display_score,"
						+ " (SELECT COUNT(*) FROM test_form_item i WHERE i.form_id = p.form_id AND i.page_id = p.page_id)"
						+ " FROM test_form_page p WHERE p.form_id = ? ORDER BY p.page_no",
				(RowMapper<Page>) rs -> new Page(formId, rs.getString(1), rs.getInt(2), rs.getString(3), rs.getBoolean(4),
						ScoreMode.fromCode(rs.getString(5)), rs.getFloat(6), rs.getInt(7)),
				new StringParam(formId));
	}

	/** Stores the highest score of the page and its score, with who changed them. */
	public static void updateScores(Connection connection, float maxScore, int score, String formId, int pageNo, AuditContext audit) {
		QueryRunner.executeUpdate("PageDao.updateScores", connection,
				"UPDATE test_form_page SET max_score = ?, score = ?, updated_by = ?, updated_on = ? WHERE form_id = ? AND page_no = ?",
				new FloatParameter(maxScore), new IntParam(score), new StringParam(audit.getLastUpdatedByUid()),
				new TimestampParam(audit.getLastUpdatedDate()), new StringParam(formId), new IntParam(pageNo));
	}
}
