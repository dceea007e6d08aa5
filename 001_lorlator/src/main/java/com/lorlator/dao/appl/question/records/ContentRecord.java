package com.lorlator.dao.appl.question.records;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.RowMapper;
import com.lorlator.clock.RowProcessor;
import com.lorlator.dao.question.TextFields;

import java.sql.Connection;
import java.util.List;

/**
 * The stored content of a question-bank item ({@code question_content}, one row an item): its texts and the
 * values that its kind of question has; the numbered entries of a kind (answers, choices) are kept in
 * {@code question_content_entry}.
 */
public class ContentRecord extends TextFields {

	private static final String COLUMNS = "text, description, hint, reference, header, footer, item_value, value_text,"
			+ " flag, active, sort_order, answer_count, result_text, answer_text, notes, updated_by, updated_date";

	private String header;
	private String footer;
	private int value;
	private String valueText;
	private boolean flag;
	private boolean active;
	private int order;
	private int answerCount;
	private String resultText;
	private String answerText;
	private String notes;

	public void setHeader(String header) {
		this.header = header;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getValueText() {
		return valueText;
	}

	public void setValueText(String valueText) {
		this.valueText = valueText;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/** The number of answers that the item had when it was loaded, or was last given. */
	public int getMinAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public void setResultText(String resultText) {
		this.resultText = resultText;
	}

	public void setAnswerText(String answerText) {
		this.answerText = answerText;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/** Stores the content of an item that has it already. */
	public static void update(Connection connection, ContentRecord record, String questionId, AuditContext audit) {
		QueryRunner.executeUpdate("ContentRecord.update", connection, "UPDATE question_content SET "
				+ COLUMNS.replace(",", " = ?,") + " = ? WHERE question_id = ?", record.params(questionId, audit));
		record.saveEntries(connection, questionId);
	}

	/** Stores the content of a new item. */
	public static void insert(Connection connection, ContentRecord record, String questionId, AuditContext audit) {
		QueryRunner.executeUpdate("ContentRecord.insert", connection, "INSERT INTO question_content (" + COLUMNS
				+ ", question_id) VALUES ("
				+ COLUMNS.replaceAll("\\w+", "?") + ", ?)", record.params(questionId, audit));
		record.saveEntries(connection, questionId);
	}

	/** Fills the record with the item's stored content; it stays empty where the item has none. */
	protected static <R extends ContentRecord> R read(Connection connection, String questionId, R loaded) {
		ContentRecord record = loaded;
		QueryRunner.queryEach("ContentRecord.read", connection,
				"SELECT " + COLUMNS + " FROM question_content WHERE question_id = ?", (RowProcessor) rs -> {
					record.setText(rs.getString(1));
					record.setDescription(rs.getString(2));
					record.setHint(rs.getString(3));
					record.setReference(rs.getString(4));
					record.header = rs.getString(5);
					record.footer = rs.getString(6);
					record.value = rs.getInt(7);
					record.valueText = rs.getString(8);
					record.flag = rs.getBoolean(9);
					record.active = rs.getBoolean(10);
					record.order = rs.getInt(11);
					record.answerCount = rs.getInt(12);
					record.resultText = rs.getString(13);
					record.answerText = rs.getString(14);
					record.notes = rs.getString(15);
				}, new StringParam(questionId));
		record.loadEntries(connection, questionId);
		return loaded;
	}

	/** Stores the item's numbered entries; the content alone has none. */
	protected void saveEntries(Connection connection, String questionId) {
	}

	/** Loads the item's numbered entries; the content alone has none. */
	protected void loadEntries(Connection connection, String questionId) {
	}

	/** Stores the texts as the item's entries of the kind, in place of those it had. */
	protected static void writeEntries(Connection connection, String questionId, String kind, List<String> texts) {
		QueryRunner.executeUpdate("ContentRecord.writeEntries", connection,
				"DELETE FROM question_content_entry WHERE question_id = ? AND kind = ?", new StringParam(questionId),
				new StringParam(kind));
		for (int i = 0; i < texts.size(); i++) {
			QueryRunner.executeUpdate("ContentRecord.writeEntries", connection,
					"INSERT INTO question_content_entry (question_id, kind, seq_no, text) VALUES (?, ?, ?, ?)",
					new StringParam(questionId), new StringParam(kind), new IntParam(i), new StringParam(texts.get(i)));
		}
	}

	/** The texts of the item's entries of the kind, in their order. */
	protected static List<String> readEntries(Connection connection, String questionId, String kind) {
		return QueryRunner.queryList("ContentRecord.readEntries", connection,
				"SELECT text FROM question_content_entry WHERE question_id = ? AND kind = ? ORDER BY seq_no",
				(RowMapper<String>) rs -> rs.getString(1), new StringParam(questionId), new StringParam(kind));
	}

	private NullableParam[] params(String questionId, AuditContext audit) {
		return new NullableParam[] { new StringParam(getText()), new StringParam(getDescription()),
				new StringParam(getHint()), new StringParam(getReference()), new StringParam(header),
				new StringParam(footer), new IntParam(value), new StringParam(valueText),
				new IntParam(flag ? 1 : 0), new IntParam(active ? 1 : 0), new IntParam(order),
				new IntParam(answerCount), new StringParam(resultText), new StringParam(answerText),
				new StringParam(notes), new StringParam(audit.getLastUpdatedByUid()),
				new TimestampParam(audit.getLastUpdatedDate()), new StringParam(questionId) };
	}
}
