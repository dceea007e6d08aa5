package com.lorlator.appl.ar.assessment;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.exam.ScoreMode;
import com.lorlator.clock.RowMapper;
import com.lorlator.core.ContextManager;
import com.lorlator.core.ProcessContext;
import com.lorlator.core.UserSession;
import com.lorlator.pdf.DocumentFinisher;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;

/**
 * A page of a test form or test ({@code test_form_page}) and the questions on it ({@code test_form_item}): its place,
 * title, whether its questions are drawn from pools, and how it is scored.
 */
public final class Page {

	private final String formId;

	private final String pageId;

	private final int number;

	private final String title;

	private final boolean random;

	private final ScoreMode scoreMode;

	private final float displayScore;

	private final int itemCount;

	public Page(String formId, String pageId, int number, String title, boolean random, ScoreMode scoreMode, float displayScore,
			int itemCount) {
		this.formId = formId;
		this.pageId = pageId;
		this.number = number;
		this.title = title;
		this.random = random;
		this.scoreMode = scoreMode;
		this.displayScore = displayScore;
		this.itemCount = itemCount;
	}

	public String getPageId() {
		return pageId;
	}

	/** The page's place in the form, from 1. */
	public int getNumber() {
		return number;
	}

	public String getTitle() {
		return title;
	}

	/** Whether the page draws its questions from question pools. */
	public boolean isRandom() {
		return random;
	}

	public ScoreMode getScoreMode() {
		return scoreMode;
	}

	/** The score that the page shows: points, or a percentage. */
	public float getDisplayScore() {
		return displayScore;
	}

	public boolean hasScore() {
		return displayScore > 0.0F;
	}

	/** The number of questions on the page. */
	public int getItemCount() {
		return itemCount;
	}

	/** Writes the page and its questions into the published test; a test that is not new loses its old copy first. */
	public void publish(Connection connection, String testId, boolean createNew, Timestamp startDate, ProcessContext idManager,
			AuditContext audit, Collection<String> versionIds) {
		if (!createNew) {
			QueryRunner.executeUpdate("Page.publish", connection, "DELETE FROM test_form_item WHERE form_id = ? AND page_id = ?",
					new StringParam(testId), new StringParam(pageId));
			QueryRunner.executeUpdate("Page.publish", connection, "DELETE FROM test_form_page WHERE form_id = ? AND page_id = ?",
					new StringParam(testId), new StringParam(pageId));
		}
		QueryRunner.executeUpdate("Page.publish", connection,
				"INSERT INTO test_form_page (form_id, page_id, page_no, title, random, score_mode, display_score, max_score, score,"
						+ " updated_by, updated_on) SELECT ?, page_id, page_no, title, random, score_mode, display_score, max_score, score, ?, ?"
						+ " FROM test_form_page WHERE form_id = ? AND page_id = ?",
				new StringParam(testId), new StringParam(audit.getLastUpdatedByUid()), new TimestampParam(audit.getLastUpdatedDate()),
				new StringParam(formId), new StringParam(pageId));
		QueryRunner.executeUpdate("Page.publish", connection,
				"INSERT INTO test_form_item (form_id, page_id, position, question_id, answer)"
						+ " SELECT ?, page_id, position, question_id, answer FROM test_form_item WHERE form_id = ? AND page_id = ?",
				new StringParam(testId), new StringParam(formId), new StringParam(pageId));
	}

	/**
	 * Prints the page's questions in their order, each with the points it gives, and returns for each its answer key
	 * under its question type.
	 */
	public List<Map<Integer, String>> render(Connection connection, ResourceBundle rb, Locale locale, Document document, int pageNo,
			ServletContext sc, DocumentFinisher finisher, Map<String, Float> points, ContextManager contextManager, UserSession session,
			List<String> candidateFields) throws DocumentException {
		final List<String[]> items = QueryRunner.query("Page.render", connection,
				"SELECT i.question_id, q.title, q.type_code, i.answer FROM test_form_item i"
						+ " LEFT JOIN question q ON q.question_id = i.question_id WHERE i.form_id = ? AND i.page_id = ? ORDER BY i.position",
				(RowMapper<String[]>) rs -> new String[] {rs.getString(1), rs.getString(2), Integer.toString(rs.getInt(3)), rs.getString(4)},
				new StringParam(formId), new StringParam(pageId));
		final List<Map<Integer, String>> answers = new ArrayList<Map<Integer, String>>();
		for (int i = 0; i < items.size(); i++) {
			final String[] item = items.get(i);
			final Float itemPoints = points.get(item[0]);
			document.add(finisher.paragraph((i + 1) + ". " + (item[1] == null ? "" : item[1])
					+ (itemPoints == null ? "" : " (" + NumberFormat.getInstance(locale).format(itemPoints) + ")"), 12.0F));
			answers.add(Collections.singletonMap(Integer.valueOf(item[2]), item[3]));
		}
		return answers;
	}
}
