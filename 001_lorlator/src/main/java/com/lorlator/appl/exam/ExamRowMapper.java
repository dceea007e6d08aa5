/*
 * Turns one row of the exam table into an Exam, reading columns by name and turning coded columns
 * into their enums and the time unit into a Restriction. For each row it also reads the exam's
 * sequence and two sets of allowed values (flag false, then true), keyed by the row's EXAM_ID,
 * through the connection it was built with. So every mapped row costs extra queries. Sections,
 * items and language bundles start as empty lists.
 */
package com.lorlator.appl.exam;

import com.lorlator.appl.ar.assessment.Item;
import com.lorlator.appl.ar.assessment.ResultVisibility;
import com.lorlator.appl.ar.persist.AllowedValuesStore;
import com.lorlator.appl.ar.persist.SequenceStore;
import com.lorlator.clock.RowMapper;
import com.lorlator.dao.bundle.ExamLanguageBundle;
import com.lorlator.util.Restriction;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;

/**
 * Builds an {@link Exam} from a row of the exam table; the allowed values and the sequence number, which are kept
 * apart, are read through the connection.
 */
final class ExamRowMapper implements RowMapper<Exam> {

	/**
	 * Has to stay open for as long as rows are mapped, since each mapRow call queries through it.
	 */
	private final Connection connection;

	ExamRowMapper(Connection connection) {
		this.connection = connection;
	}

	@Override
	public Exam mapRow(ResultSet rs) throws SQLException {
		final String code = rs.getString("EXAM_ID");
		final long timeLimitMillis = rs.getLong("TIME_LIMIT_MILLIS");
		// wasNull reports only the column read last, so it must follow getLong directly; a NULL
		// limit reads as 0 and becomes -1 below, not 0.
		final boolean noTimeLimitMillis = rs.wasNull();
		final int maxAttempts = rs.getInt("MAX_ATTEMPTS_LIMIT");
		// Same rule: a NULL limit becomes a null Integer below, while a stored 0 stays 0.
		final boolean noAttemptLimit = rs.wasNull();
		final String title = rs.getString("TITLE");
		// Arguments are passed by position, so their order must match the Exam constructor; TITLE
		// goes in twice.
		return new Exam(title, rs.getBoolean("ACTIVE"),
				ResultVisibility.fromCode(rs.getString("RESULT_VISIBILITY")),
				ExamType.fromId(rs.getInt("EXAM_TYPE")), SequenceStore.load(connection, code),
				rs.getString("LEGACY_CODE"), Collections.<Section>emptyList(),
				noTimeLimitMillis ? -1L : timeLimitMillis, rs.getBoolean("RETAKE_ALLOWED"),
				rs.getBoolean("REVIEWABLE"), rs.getBoolean("LOCKED"), rs.getString("LEGACY_TITLE"),
				rs.getFloat("PASS_PERCENTAGE"), rs.getString("INSTRUCTIONS"), rs.getFloat("MAX_SCORE"),
				rs.getBoolean("GRADED"), rs.getTimestamp("START_DATE"), rs.getTimestamp("END_DATE"),
				timeUnit(rs.getInt("TIME_UNIT"), rs.getInt("TIME_AMOUNT")), rs.getBoolean("AUTO_SUBMIT"),
				rs.getBoolean("DEBUG"), rs.getBoolean("RANDOMIZED"), rs.getBoolean("TIMED"),
				rs.getBoolean("LOCKED_OUT"), title, rs.getString("SUBTITLE"), rs.getBoolean("HIDDEN"),
				rs.getBoolean("QUESTIONS_RANDOM"), rs.getString("CATEGORY_NAME"),
				AllowedValuesStore.load(connection, code, false), AllowedValuesStore.load(connection, code, true),
				rs.getString("DESCRIPTION"), ScoreMode.fromCode(rs.getString("SCORING_MODE")),
				noAttemptLimit ? null : Integer.valueOf(maxAttempts), rs.getBoolean("SCORED"),
				rs.getString("CATEGORY"), rs.getInt("TIME_LIMIT_SECONDS"), rs.getInt("ATTEMPTS"),
				rs.getString("CREATED_BY"), rs.getTimestamp("CREATED"), rs.getString("LAST_UPDATED_BY"),
				rs.getTimestamp("LAST_UPDATED"), rs.getBoolean("PUBLISHED"), Collections.<Item>emptyList(),
				Collections.<ExamLanguageBundle>emptyList(), Settings.fromCode(rs.getString("SETTINGS")),
				rs.getBoolean("REVIEW_ALLOWED"), rs.getBoolean("SUBMIT_LOCKED"), rs.getBoolean("RETAKE_ENABLED"),
				rs.getBoolean("ANONYMOUS"), rs.getString("QUERY_KEY"), new Rules(rs.getString("RULES")),
				new Extras(rs.getString("EXTRAS")));
	}

	/** The period whose unit adds to the given calendar field; the default where none does. */
	private static Restriction timeUnit(int calendarField, int amount) {
		for (Restriction.Unit unit : Restriction.Unit.values()) {
			// The first unit whose calendar field equals TIME_UNIT wins and keeps TIME_AMOUNT as
			// is; with no match, DEFAULT is returned and the amount is dropped.
			if (unit.calendarField == calendarField) {
				return new Restriction(unit, amount);
			}
		}
		return Restriction.DEFAULT;
	}
}
