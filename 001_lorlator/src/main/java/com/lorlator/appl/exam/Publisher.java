/*
 * Publishing runs over one connection that the publisher keeps and also hands to the language
 * version loader it builds. publish first inserts the test row through Assessment.insert and only
 * then adds its language_map row, so a failed insert leaves no language row. saveScores is a
 * separate call that rewrites a form's question points. The connection is never committed or
 * closed here.
 */
package com.lorlator.appl.exam;

import com.lorlator.A.values.FloatParameter;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.ar.assessment.Assessment;
import com.lorlator.appl.ar.assessment.ResultVisibility;
import com.lorlator.appl.ar.assessment.ScoreTable;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.language.LanguageMapLoader;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.ProcessContext;
import com.lorlator.util.Restriction;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

/**
 * Publishes a test form as a test: writes the test, the language it is published in ({@code language_map}) and the
 * points of its questions ({@code test_score}); its language versions go through {@link #getVersions()}.
 */
public final class Publisher {

	/**
	 * Shared by publish, saveScores and the version loader, so all their writes go through the
	 * same database session.
	 */
	private final Connection connection;

	private final LanguageMapLoader versions;

	public Publisher(Connection connection, ProcessContext idManager, String userId, PermittedObjectPool pool) {
		this.connection = connection;
		this.versions = new LanguageMapLoader(connection, idManager, pool);
	}

	/** The language versions of forms and tests. */
	public LanguageMapLoader getVersions() {
		return versions;
	}

	/** Writes the test with the id, published in the language; see {@link Assessment#insert}. */
	public void publish(String testId, int pageNumber, String userId, boolean readOnly, int count, ResultVisibility category,
			boolean required, float score, String label, String ownerName, String title, ExamType mode, long recordId, boolean archived,
			boolean shared, Date startDate, Date endDate, Restriction duration, boolean anonymous, boolean verbose, boolean restricted,
			boolean sealed, String note, boolean reviewed, float credit, String remark, ScoreMode displayMode, String description,
			Integer limit, String subject, boolean published, boolean scored, boolean hidden, String code, String topic, int sortOrder,
			int version, String typeName, AuditContext updateInfo, boolean mandatory, boolean active, Timestamp createdAt,
			Timestamp updatedAt, SystemLanguage language, Signature signature, boolean printable, boolean editable, String prefix,
			boolean mandatoryFlag, boolean archivedFlag, String ownerEmail, boolean approved) throws SaveException {
		try {
			// Only runtime failures are wrapped; the language row below is written only when this
			// insert returns normally.
			Assessment.insert(connection, testId, pageNumber, userId, readOnly, count, category, required, score, label, ownerName, title,
					mode, recordId, archived, shared, startDate, endDate, duration, anonymous, verbose, restricted, sealed, note, reviewed,
					credit, remark, displayMode, description, limit, subject, published, scored, hidden, code, topic, sortOrder, version,
					typeName, updateInfo, mandatory, active, createdAt, updatedAt, signature, printable, editable, prefix, mandatoryFlag,
					archivedFlag, ownerEmail, approved);
		} catch (RuntimeException e) {
			final SaveException failure = new SaveException();
			// SaveException has no cause constructor, so the runtime failure is attached with
			// initCause to keep its stack trace.
			failure.initCause(e);
			throw failure;
		}
		// The test id fills both the object and the version column, so the new test is recorded as
		// its own version in the given language.
		QueryRunner.executeUpdate("Publisher.publish", connection,
				"INSERT INTO language_map (object_id, language_code, version_id) VALUES (?, ?, ?)", new StringParam(testId),
				new StringParam(language.getCode()), new StringParam(testId));
	}

	/** Stores the points of the questions of the table's test in place of the ones it had. */
	public void saveScores(ScoreTable scores, AuditContext updateInfo) {
		// Deleting first makes the inserts a replacement: a question absent from the table loses
		// its points, and an empty points map leaves the form with none.
		QueryRunner.executeUpdate("Publisher.saveScores", connection, "DELETE FROM test_score WHERE form_id = ?",
				new StringParam(scores.getFormId()));
		// One insert per entry, in the map's iteration order, each keyed by the table's form id
		// and the question id.
		for (Map.Entry<String, Float> entry : scores.getPoints().entrySet()) {
			QueryRunner.executeUpdate("Publisher.saveScores", connection,
					"INSERT INTO test_score (form_id, question_id, points) VALUES (?, ?, ?)", new StringParam(scores.getFormId()),
					new StringParam(entry.getKey()), new FloatParameter(entry.getValue()));
		}
	}
}
