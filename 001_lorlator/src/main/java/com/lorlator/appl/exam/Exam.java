/*
 * Holds one exam's stored settings as an object built from a database row, with static operations
 * to load one exam by code or many by id, create a new exam row and grant its test and review
 * permissions, look up or test codes by description, and recompute the exam's score. find and
 * loadAll both map rows through ExamRowMapper on the caller's connection and build their SQL on
 * queryPrefix; create fills in defaults and hands everything to save by position. render writes
 * the page head and scripts into the page context's buffer, with a separate path for player mode.
 * The SQL texts, labels and markup fragments here come from a string table built in the static
 * initializer and read through decode, so the class must finish initializing before any query or
 * rendering. currentUser is one static value shared by all instances.
 */
package com.lorlator.appl.exam;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.lorlator.appl.LocalizedObject;
import com.lorlator.appl.ar.assessment.Item;
import com.lorlator.appl.ar.assessment.ResultVisibility;
import com.lorlator.appl.ar.assessment.TimeLimitMode;
import com.lorlator.appl.ar.persist.AllowedValuesStore;
import com.lorlator.appl.ar.persist.SequenceStore;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.core.Info;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.dao.appl.score.exam.ExamScoreDao;
import com.lorlator.dao.appl.score.exam.ExamScoreUpdater;
import com.lorlator.dao.bundle.ExamLanguageBundle;
import com.lorlator.dao.question.PrimaryBundlePredicate;
import com.lorlator.error.AppException;
import com.lorlator.A.values.ParamConstants;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.objects.ObjectType;
import com.lorlator.config.system.Config;
import com.lorlator.clock.Clock;
import com.lorlator.clock.ColumnType;
import com.lorlator.sql.QueryParams;
import com.lorlator.sql.SingleRowQuery;
import com.lorlator.clock.SqlBuilder;
import com.lorlator.clock.StatementBinder;
import com.lorlator.tx.test.deliver.DeliveryScript;
import com.lorlator.tx.test.deliver.TimerScript;
import com.lorlator.util.EKPDate;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.JQuery;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.PageHeader;
import com.lorlator.util.Restriction;
import com.lorlator.util.TextUtils;
import com.lorlator.util.log.AppLogger;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.ecs.html.Link;
import org.apache.ecs.html.Script;

/**
 * Keeps every setting in a final field and exposes the language bundles read-only.
 * setLanguageBundle always throws, so a changed exam goes through the static methods and a fresh
 * load rather than being mutated.
 */
public class Exam implements LocalizedObject<ExamLanguageBundle> {
	/**
	 * SELECT prefix shared by find and loadAll, assigned at the end of the static initializer. It
	 * is not final, so any code in this package that reassigns it changes both queries.
	 */
	static String queryPrefix;

	@Deprecated
	public String getLegacyCode() {
		return legacyCode;
	}

	public static final int MAX_SIZE = 85;

	/**
	 * The static initializer fills these four constants from the string table, not from literals,
	 * so they are not compile-time constants. Reading one from another class triggers Exam's class
	 * initialization instead of being inlined.
	 */
	public static final String emptyText;
	public static final String TEXT_A;
	public static final String TEXT_B;
	public static final String TEXT_C;
	private final String description;

	private final List<Section> sections;

	private final boolean hasRetakes;

	private final boolean randomized;

	private final boolean timed;

	private final ExamType examType;

	private final boolean lockedOut;

	private final String title;

	private final String subtitle;

	private final boolean hidden;

	private final boolean questionsRandom;

	private final boolean active;

	/**
	 * save writes this by its code field. create picks NEVER for graded exams, and otherwise
	 * ALWAYS or NEVER according to examType.showsResults().
	 */
	public final ResultVisibility resultVisibility;

	/**
	 * Read back by getSequence and getRevision. save stores it through SequenceStore after the
	 * main insert, not in the insert itself.
	 */
	private final int sequence;

	@Deprecated
	public final String legacyCode;

	/**
	 * -1 means no millisecond limit: hasTimeLimitMillis tests for it and save writes it as SQL
	 * NULL. Any other value, even 0, counts as a limit in isTimeUp.
	 */
	public final long timeLimitMillis;

	private final boolean published;

	private final boolean retakeAllowed;

	private final boolean reviewable;

	private final boolean locked;

	@Deprecated
	public final String legacyTitle;

	private final float passPercentage;

	private final String instructions;

	private final float maxScore;

	private final boolean graded;

	private final Date startDate;

	private final Date endDate;

	private final Restriction timeUnit;

	private final boolean debug;

	private final String category;

	/**
	 * Held and returned as the caller's array reference, so changes made to the array from
	 * getAllowedCodes show up in this exam. save writes this array and allowedTypes through
	 * AllowedValuesStore.
	 */
	private final String[] allowedCodes;

	private final String[] allowedTypes;

	private final ScoreMode scoringMode;

	/**
	 * Nullable limit returned by getAttemptLimit. It is separate from attempts, which
	 * getMaxAttempts and getMaxAttemptsValue return. save binds null here as SQL NULL NUMERIC.
	 */
	private final Integer maxAttempts;

	private final boolean scored;

	private final String categoryValue;

	/**
	 * Whole-second limit. hasTimeLimitSet and getTimeLimitMinutes treat 0 or a negative value as
	 * no limit. create takes it from config, or uses 3 when config is null.
	 */
	public final int timeLimitSeconds;

	private final int attempts;

	private final String createdBy;
	private final Timestamp createdAt;
	private final String updatedBy;
	private final Timestamp updatedAt;
	private final String name;

	private final ImmutableList<Item> items;

	private final ImmutableList<ExamLanguageBundle> languageBundles;

	private final Settings settings;

	private final boolean reviewAllowed;

	private final boolean submitLocked;

	private final boolean retakeEnabled;

	private final boolean anonymous;

	private final String queryKey;

	private final Rules rules;

	private final Extras extras;

	/**
	 * One value for the whole JVM, shared by every Exam and every thread, not kept per instance.
	 * The static initializer sets it to null near its start.
	 */
	private static String currentUser;

	/**
	 * Raw entries of the 33-slot string table, built once in the static initializer. decode reads
	 * entry n and caches its result in decoded at the same index.
	 */
	private static final String[] encoded;

	private static final String[] decoded;

	public boolean isActive() {
		return active;
	}

	/**
	 * Returns categoryValue. getCategoryName returns the separate category field.
	 */
	public final String getCategory() {
		return categoryValue;
	}

	public final int getSequence() {
		return sequence;
	}

	/** The same as {@link #load(Connection, String)}, under the name that the exam regrade calls. */
	public static Exam loadByCode(Connection connection, String code) {
		// Declares no AppException yet compiles, so AppException is unchecked. A missing code
		// still surfaces as that exception, thrown from load.
		return load(connection, code);
	}

	/** The same as {@link #load(Connection, String)}, under the name that the exam review calls. */
	public static Exam loadExam(Connection connection, String code) throws AppException {
		return load(connection, code);
	}

	/**
	 * Unwraps find. It returns the mapped exam, or throws an AppException with no message when the
	 * code is null, empty, or matches no row.
	 */
	public static Exam load(Connection connection, String code) throws AppException {
		Optional<Exam> exam = find(connection, code);
		if (exam.isPresent()) {
			return exam.get();
		}
		throw new AppException();
	}

	private static Optional<Exam> find(Connection connection, String code) {
		// A null or empty code returns absent without touching the database. Otherwise one query
		// runs, queryPrefix followed by a filter, with code as its only bound value. An
		// ExamRowMapper holding the same connection maps the row.
		if (Strings.isNullOrEmpty(code)) {
			return Optional.absent();
		}
		return new SingleRowQuery(decode(16317, 28008), queryPrefix + decode(16305, 24637), QueryParams.of(code))
				.findOne(connection, new ExamRowMapper(connection));
	}

	/** The same as {@link #getMaxAttemptsValue()}, under the name the attempt API calls. */
	public final int getMaxAttempts() {
		return getMaxAttemptsValue();
	}

	/** How long a learner waits before taking the exam again: not at all. */
	public Restriction getRetakeRestriction() {
		return Restriction.DEFAULT;
	}

	/** The exam's revision, its sequence number. */
	public final int getRevision() {
		return getSequence();
	}

	public final int getMaxAttemptsValue() {
		return attempts;
	}

	/**
	 * Decided by the exam type alone. timeLimitMillis and timeLimitSeconds are not consulted here;
	 * see hasTimeLimitMillis and hasTimeLimitSet.
	 */
	public final boolean hasTimeLimit() {
		return examType.hasTimeLimit();
	}

	public boolean hasTimeLimitMillis() {
		return timeLimitMillis != -1;
	}

	public final long getTimeLimitMillisValue() {
		return timeLimitMillis;
	}

	public boolean isPublished() {
		return published;
	}

	public final boolean isRetakeAllowed() {
		return retakeAllowed;
	}

	public final boolean isReviewable() {
		return reviewable;
	}

	public final boolean isLocked() {
		return locked;
	}

	public Section[] getSections() {
		// Builds a fresh array on every call, so callers may reorder it without affecting this
		// exam. The Section objects inside are the shared ones, and getItemLabel pays for this
		// copy once per label.
		return sections.toArray(new Section[sections.size()]);
	}

	public float getPassPercentage() {
		return passPercentage;
	}

	public final String getInstructions() {
		return instructions;
	}

	public float getMaxScore() {
		return maxScore;
	}

	public final boolean isGraded() {
		return graded;
	}

	public final boolean isScored() {
		return scored;
	}

	public final String[] getAllowedCodes() {
		return allowedCodes;
	}

	public final String[] getAllowedTypes() {
		return allowedTypes;
	}

	public ScoreMode getScoringMode() {
		return scoringMode;
	}

	public final Integer getAttemptLimit() {
		return maxAttempts;
	}

	public final void render(PageContext pageContext) {
		render(pageContext, null, null);
	}

	public final void render(PageContext pageContext, String string, String prefix) {
		render(pageContext, string, prefix, null);
	}

	/**
	 * Writes the page head into the page context's shared buffer. The script argument is appended
	 * last, so it follows every library script added above.
	 */
	public final void render(PageContext pageContext, String script, String prefix, String suffix) {
		StringBuilder pageBuffer = pageContext.getPageBuffer();

		// titleScript first holds an optional piece that goes in front of the prefix. It is reused
		// below to hold the finished title, so these assignments must stay in this order.
		String titleScript = "";
		if (pageContext.getContextManager().getSiteSettings().getDisplaySettings().isTitlePrefixEnabled()) {
			titleScript = decode(16290, -28752);
		}

		// A null prefix also drops the optional piece: with both prefix and suffix null, the title
		// is the empty string. A non-null prefix gets the optional piece and a separator in front
		// of it.
		if (prefix == null) {
			prefix = "";
		} else {
			prefix = titleScript + decode(16297, -9064) + prefix + "";
		}

		if (suffix == null) {
			suffix = "";
		} else {
			suffix = decode(16301, 12823) + suffix + "";
		}

		titleScript = prefix + suffix;

		final Info info = pageContext.getContextManager().getInfo();

		// Player mode writes a minimal head with one extra link whose href is built on
		// info.getBaseUrl(), plus only the droppable jQuery set. The other branch adds the
		// instructions to the head, the message bar, the accessibility and delivery scripts, and a
		// timer script only when the exam is timed.
		if (pageContext.getUserSession().isPlayerMode()) {
			List<Link> headerLinks = new ArrayList<>();
			Link link = new Link();
			link.setRel(decode(16310, -29076));
			link.setType(decode(16312, 32360));
			link.setHref(info.getBaseUrl() + decode(16274, 31452));
			headerLinks.add(link);

			PageHeader.write(pageBuffer, null, null, decode(16291, 18735), titleScript,
			    pageContext.getContextManager(), pageContext, headerLinks);

			pageBuffer.append(JQuery.newInstanceWithCore().droppable().getScripts(pageContext));
		} else {
			PageHeader.write(pageBuffer, null, decode(16292, 32756), instructions + decode(16294, -29351),
					titleScript, pageContext.getContextManager(), pageContext, Collections.emptyList());
			HtmlHeaderUtil.append(pageBuffer, decode(16300, -16701), pageContext.getBundle(),
					pageContext.getInfo());
			pageBuffer.append(JQuery.newInstanceWithCore().droppable().messageBar(pageContext).accessibility().getScripts(pageContext));
			pageBuffer.append(DeliveryScript.forBaseUrl(pageContext.getBaseUrl()));
			// isTimed reads the timed flag only; it does not look at timeLimitSeconds or
			// timeLimitMillis.
			if (isTimed()) {
				pageBuffer.append(TimerScript.create());
			}
		}

		pageBuffer.append(new Script(script));
	}

	public Date getStartDate() {
		// Both date getters pass the stored value through EKPDate.clone again, as the constructor
		// does on the way in.
		return EKPDate.clone(startDate);
	}

	public Date getEndDate() {
		return EKPDate.clone(endDate);
	}

	/**
	 * Inserts one exam row with a single prepared statement whose 46 placeholders are bound
	 * strictly by position through the counter i, so the setter order must match the SQL text. It
	 * then writes the allowed-value arrays and the sequence through two further stores.
	 * resultVisibility, examType, timeUnit, scoringMode, settings and audit must be non-null,
	 * because their members are read directly.
	 */
	private static final void save(Connection connection, String code, int sequence, String legacyCode,
			boolean published, int maxAttempts, ResultVisibility resultVisibility,
			boolean scored, float passPercentage, String instructions, String maxScore, String category,
			ExamType examType, long timeLimitMillis, boolean retakeAllowed, boolean reviewable, Date startDate, Date endDate,
			Restriction timeUnit, boolean hasRetakes, boolean debug, boolean randomized,
			boolean timed, boolean locked, String[] allowedCodes, String[] allowedTypes, boolean hidden,
			boolean questionsRandom, ScoreMode scoringMode, Integer maxAttempts2, String queryKey, boolean anonymous,
			int attempts, int timeLimitSeconds, AuditContext audit, boolean restrictedByMobile, Settings settings,
			boolean reviewAllowed, boolean submitLocked, boolean retakeEnabled, boolean anonymous2,
			String extras) {
		try {
			final String sql = decode(16308, 23797);

			PreparedStatement ps = connection.prepareStatement(sql);
			try {
				int i = 1;
				ps.setString(i++, code);
				ps.setString(i++, legacyCode);
				// Position 3 always gets 0 and position 8 always gets the current clock time,
				// whatever the arguments are.
				ps.setInt(i++, 0);
				StatementBinder.bind(ps, i++, published);
				ps.setInt(i++, maxAttempts);
				ps.setString(i++, resultVisibility.code);
				StatementBinder.bind(ps, i++, scored);
				ps.setTimestamp(i++, Clock.now());
				ps.setFloat(i++, passPercentage);
				ps.setString(i++, instructions);
				ps.setString(i++, maxScore);
				ps.setString(i++, category);
				ps.setInt(i++, examType.id);
				// -1 is the no-limit sentinel and becomes SQL NULL. Any other value, such as
				// 60000, is bound as a BIGINT of that value.
				if (timeLimitMillis == -1) {
					ps.setNull(i++, Types.BIGINT);
				} else {
					ps.setLong(i++, timeLimitMillis);
				}
				StatementBinder.bind(ps, i++, retakeAllowed);
				StatementBinder.bind(ps, i++, reviewable);
				StatementBinder.bind(ps, i++, startDate);
				StatementBinder.bind(ps, i++, endDate);
				// The restriction is split across two columns: the calendar field of its unit,
				// then its amount.
				ps.setInt(i++, timeUnit.getUnit().calendarField);
				ps.setInt(i++, timeUnit.getAmount());
				// From here many flags go through TextUtils.formatBoolean instead of
				// StatementBinder. Keep each flag on the helper its column already uses.
				ps.setString(i++, TextUtils.formatBoolean(hasRetakes));
				ps.setString(i++, TextUtils.formatBoolean(debug));
				ps.setString(i++, TextUtils.formatBoolean(randomized));
				ps.setString(i++, TextUtils.formatBoolean(locked));
				ps.setString(i++, decode(16298, 17314));
				ps.setString(i++, TextUtils.formatBoolean(hidden));
				ps.setString(i++, scoringMode.getCode());
				// A null maxAttempts2 becomes NULL NUMERIC; otherwise it is unboxed to an int.
				if (maxAttempts2 == null) {
					ps.setNull(i++, Types.NUMERIC);
				} else {
					ps.setInt(i++, maxAttempts2);
				}
				ps.setString(i++, queryKey);
				StatementBinder.bind(ps, i++, anonymous);
				ps.setInt(i++, attempts);
				ps.setInt(i++, timeLimitSeconds);
				// legacyCode is bound a second time here, at position 33, after being bound at
				// position 2.
				ps.setString(i++, legacyCode);
				// The audit columns take the updater's id, date, update meaning and legal name, in
				// that order.
				ps.setString(i++, audit.getLastUpdatedByUid());
				ps.setTimestamp(i++, audit.getLastUpdatedDate());
				ps.setString(i++, audit.getUpdateMeaning());
				ps.setString(i++, audit.getUpdaterLegalName());
				ps.setString(i++, TextUtils.formatBoolean(restrictedByMobile));
				ps.setString(i++, TextUtils.formatBoolean(timed));
				ps.setString(i++, TextUtils.formatBoolean(questionsRandom));
				ps.setString(i++, settings.getCode());
				ps.setString(i++, TextUtils.formatBoolean(reviewAllowed));
				ps.setString(i++, TextUtils.formatBoolean(submitLocked));
				ps.setString(i++, TextUtils.formatBoolean(retakeEnabled));
				ps.setString(i++, TextUtils.formatBoolean(anonymous2));
				ps.setString(i++, extras);
				ps.executeUpdate();
			} finally {
				// Closes the statement whether or not executeUpdate succeeded, before the two
				// stores below run.
				ps.close();
			}
			// Runs only after the insert succeeded. When called from create, allowedCodes and
			// allowedTypes are null.
			AllowedValuesStore.save(connection, code, allowedCodes, allowedTypes);
			SequenceStore.save(connection, code, sequence);
		} catch (SQLException e) {
			// Any SQLException reaching this point is rethrown unchecked with the original as its
			// cause, so callers of create see a RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * pItemNumber is 1-based. The label is the number formatted into a localized pattern, then a
	 * separator, then the title of section pItemNumber - 1. For 2 it reads getSections()[1]; 0, or
	 * a number above the section count, throws ArrayIndexOutOfBoundsException.
	 */
	public final String getItemLabel(int pItemNumber, Locale locale) {
		String label = LocaleBundles.getString(decode(16293, -15819), locale);
		return MessageFormat.format(label, new Object[] { pItemNumber }) + decode(16303, 30553)
				+ getSections()[pItemNumber - 1].getTitle();
	}

	public final Restriction getTimeUnit() {
		return timeUnit;
	}

	public boolean hasPassingScore() {
		// A section with its own passing score decides first; only then does the exam-level
		// percentage count. With no sections and passPercentage 0 the result is false; with
		// passPercentage 0.5 it is true.
		for (Section section : sections) {
			if (section.hasPassingScore()) {
				return true;
			}
		}

		return passPercentage > 0;
	}

	public boolean isAutoSubmit() {
		return hasRetakes;
	}

	public final boolean isRandomized() {
		return randomized;
	}

	public final boolean isTimed() {
		return timed;
	}

	public final boolean isDebug() {
		// Writes a debug log line on every call, including the calls made from isTimeUp, before
		// returning the flag.
		AppLogger.getLogger().debug(decode(16306, -3592));
		return debug;
	}

	public final String describeStatus(ExamSession examSession) {
		// Chooses between two fixed table texts by the result of isTimeUp. examSession must be
		// non-null whenever no millisecond limit is set and debug is off, because isTimeUp then
		// reads its current section.
		if (isTimeUp(examSession)) {
			return decode(16316, 30184);
		} else {
			return decode(16319, -29863);
		}
	}

	/**
	 * Checks in a fixed order. A millisecond limit or the debug flag returns true at once; next
	 * comes the current section's mode; last comes the exam's whole-second limit. For example,
	 * millis -1, debug off and section mode NO_TIME_LIMIT give false even when timeLimitSeconds is
	 * 600.
	 */
	private final boolean isTimeUp(ExamSession examSession) {
		// The millisecond test runs first, so isDebug, which logs on every call, is skipped when a
		// millisecond limit exists.
		if (hasTimeLimitMillis() || isDebug()) {
			return true;
		}
		Section section = examSession.getCurrentSection();

		// A null section, or one marked NOT_APPLY, falls through to the exam-level check. So does
		// a section with another mode but no limit of its own.
		if (section != null && section.getTimeLimitMode() != TimeLimitMode.NOT_APPLY) {
			if (section.getTimeLimitMode() == TimeLimitMode.NO_TIME_LIMIT) {
				return false;
			}
			if (section.hasTimeLimit()) {
				return true;
			}
		}
		return hasTimeLimitSet();
	}

	public final boolean isLockedOut() {
		return lockedOut;
	}

	/**
	 * Recomputes the score from the database first, then writes it through ExamScoreUpdater with
	 * the given audit details. Both calls use the caller's connection.
	 */
	public static final void updateSignature(Connection connection, String code, AuditContext audit) {

		float score = ExamScoreDao.calculateScore(connection, code);
		new ExamScoreUpdater(connection).update(score, code, audit);
	}

	public static final void create(Connection connection, String examTitle, String description,
			String category, ExamType examType, int maxAttempts, boolean graded, Config config,
			AuditContext audit) {
		create(connection, examTitle, description, category, examType, maxAttempts, graded, config, false,
				audit);
	}

	/**
	 * Derives defaults from graded and config, inserts the row through save, then grants TEST and
	 * TEST_REVIEW permissions keyed by title. A graded exam gets percentage scoring, one attempt,
	 * locked, retakes allowed, results never shown and debug on. An ungraded one gets points
	 * scoring, 9999 attempts and unlocked, with results shown when examType.showsResults().
	 */
	public static final void create(Connection connection, String title, String description,
			String category, ExamType examType, int maxAttempts, boolean graded, Config config,
			boolean anonymous, AuditContext audit) {
		// This value is later passed as scored, so scored ends up true only for an ungraded
		// STANDARD_EXAM; the graded branch clears it.
		boolean isStandardExam = ExamType.STANDARD_EXAM == examType;
		boolean debug = false;
		// Without config, the whole-second limit defaults to 3 and, below, the pass mark defaults
		// to 0.
		int timeLimitSeconds = config != null ? config.getExamSettings().getTimeLimitSeconds() : 3;
		String queryKey = "";

		ScoreMode scoreMode;
		int attemptLimit;
		boolean locked;
		boolean retakeAllowed;
		ResultVisibility resultVisibility;
		boolean anonymousTest;
		if (graded) {
			scoreMode = ScoreMode.PERCENTAGE;
			attemptLimit = 1;
			locked = true;
			retakeAllowed = true;
			isStandardExam = false;
			resultVisibility = ResultVisibility.NEVER;
			debug = true;
			anonymousTest = false;
		} else {
			scoreMode = ScoreMode.POINTS;
			attemptLimit = 9999;
			locked = false;
			retakeAllowed = false;
			resultVisibility = examType.showsResults() ? ResultVisibility.ALWAYS : ResultVisibility.NEVER;
			anonymousTest = true;
		}

		float passingScore;
		if (config != null) {
			// The configured pass percentage is tried first. Any exception, including one from a
			// null or non-numeric value, falls back to the default pass percentage; if that also
			// fails to parse, its exception leaves create. For example, "70" gives 70.0, while
			// "seventy" uses the default.
			try {
				passingScore = Float.parseFloat(config.getScoreSettings().getPassPercentage());
			} catch (Exception e) {
				passingScore = Float.parseFloat(config.getScoreSettings().getDefaultPassPercentage());
			}
		} else {
			passingScore = 0;
		}

		// Arguments match save's parameters by position only. title is stored as the code,
		// maxAttempts as the sequence, description as the legacy code and attemptLimit as the max
		// attempts, and -1L marks no millisecond limit. Check every position when changing either
		// signature.
		save(connection, title, maxAttempts, description, true, attemptLimit, resultVisibility,
				isStandardExam, passingScore, category, "", decode(16292, 32756), examType, -1L, retakeAllowed,
				false, null, null, Restriction.DEFAULT, true, debug, false, false,
				locked, null, null, true, false, scoreMode, null,
				queryKey, anonymousTest, 0, timeLimitSeconds, audit, anonymous, Settings.EXAM_TIME,
				false, false, false, false, "");
		// The grants run only after save returns; if save throws, no permission is created.
		PermissionChecker.grant(connection, title, ObjectType.TEST, description);

		PermissionChecker.grant(connection, title, ObjectType.TEST_REVIEW, description);
	}

	public final String getLegacyTitle() {
		return title;
	}

	public final String getInstructionsText() {
		return subtitle;
	}

	public final boolean isAnonymousFlag() {
		return hidden;
	}

	public final String getCategoryName() {
		return category;
	}

	/**
	 * Returns the trimmed text, or the same table entry as emptyText when none is stored.
	 */
	public final String getDescription() {
		if (description != null) {
			return description.trim();
		} else {
			return decode(16298, 17314);
		}
	}

	public final boolean hasTimeLimitSet() {
		return timeLimitSeconds > 0;
	}

	public final int getTimeLimitSeconds() {
		return timeLimitSeconds;
	}

	/**
	 * Whole minutes, truncated: 90 seconds gives 1, 59 gives 0, and 0 or a negative limit gives 0.
	 */
	public final int getTimeLimitMinutes() {
		if (timeLimitSeconds > 0) {
			return timeLimitSeconds / 60;
		} else {
			return 0;
		}
	}

	public final boolean isNameChanged() {
		// Compares the trimmed description with a fixed table entry using case-sensitive equals,
		// so any difference, including case, counts as changed.
		return !decode(16289, -19607).equals(getDescription());
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public Timestamp getCreatedAt() {
		return createdAt;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public Timestamp getUpdatedAt() {
		return updatedAt;
	}

	public String getTitle() {
		return name;
	}

	/**
	 * Runs one boolean query with description as its only string parameter and unboxes the answer.
	 */
	public static final boolean checkExists(Connection connection, String description) {
		return QueryRunner.queryBoolean(decode(16315, -19745), connection, decode(16304, -7841),
				ParamConstants.BOOLEAN, new StringParam(description)).booleanValue();
	}

	public ExamType getExamType() {
		return examType;
	}

	/**
	 * Works like checkExists, but reads a single string column for the matching description.
	 */
	public static final String lookupCode(Connection connection, String description) {
		return QueryRunner.queryString(decode(16309, -7239),
				connection, decode(16288, -32454), ColumnType.STRING, new StringParam(description));
	}

	/**
	 * Every section must report isPassed. An exam with no sections counts as passing.
	 */
	public boolean allSectionsPass() {
		for (Section section : sections) {
			if (!section.isPassed()) {
				return false;
			}
		}

		return true;
	}

	public ImmutableList<Item> getItems() {
		return items;
	}

	/**
	 * Picks a bundle by language through PrimaryBundlePredicate.find; what happens when no bundle
	 * matches is decided there.
	 */
	public ExamLanguageBundle getLanguageBundle(String language) {
		return PrimaryBundlePredicate.find(languageBundles, language);
	}

	@Override
	public ImmutableList<ExamLanguageBundle> getLanguageBundles() {
		return languageBundles;
	}

	@Override
	public ExamLanguageBundle getPrimaryBundle() {
		return Iterables.find(languageBundles, PrimaryBundlePredicate.PRIMARY);
	}

	@Override
	public void setLanguageBundle(String code, ExamLanguageBundle bundle) {
		throw new AssertionError(decode(16311, -23397));
	}

	/**
	 * Splits ids into chunks of at most 1000 and runs one query per chunk, with one placeholder
	 * per id, appending the mapped rows in chunk order. For example, 2500 ids make three queries
	 * of 1000, 1000 and 500. An empty iterable runs no query and returns an empty list.
	 */
	public static List<Exam> loadAll(Connection connection, Iterable<String> ids) {
		List<Exam> result = new ArrayList<Exam>();
		int pageSize = 1000;
		for (List<String> partition : Iterables.partition(ids, pageSize)) {
			result.addAll(new SqlBuilder(queryPrefix)
					.where(decode(16302, -13920) + PluralFormatter.format(decode(16307, 15980), partition.size()),
							ParameterFactory.ofStrings(partition))
					.suffix(decode(16295, 18686)).list(connection,
							new ExamRowMapper(connection)));
		}

		return result;
	}

	public final boolean isQuestionsRandom() {
		return questionsRandom;
	}

	public Settings getSettings() {
		return settings;
	}

	public final boolean isReviewAllowed() {
		return reviewAllowed;
	}

	public final boolean isSubmitLocked() {
		return submitLocked;
	}

	public boolean isRetakeEnabled() {
		return retakeEnabled;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public Rules getRules() {
		return rules;
	}

	public Extras getExtras() {
		return extras;
	}

	public String getQueryKey() {
		return queryKey;
	}

	/**
	 * Replaces the single JVM-wide value; getCurrentUser returns whatever any thread set last.
	 */
	public static void setCurrentUser(String currentUser) {
		Exam.currentUser = currentUser;
	}

	public static String getCurrentUser() {
		return currentUser;
	}

	/**
	 * Package-private, so only code in this package can build an Exam. items and languageBundles
	 * are copied into ImmutableLists, which reject null lists or null elements. sections and the
	 * two allowed arrays keep the caller's references, and the dates pass through EKPDate.clone.
	 */
	Exam(String name, boolean active, ResultVisibility resultVisibility, ExamType examType,
			int sequence, String legacyCode, List<Section> sections, long timeLimitMillis, boolean retakeAllowed,
			boolean reviewable, boolean locked, String legacyTitle, float passPercentage, String instructions,
			float maxScore, boolean graded, Date startDate, Date endDate,
			Restriction timeUnit, boolean hasRetakes, boolean debug, boolean randomized,
			boolean timed, boolean lockedOut, String title, String subtitle, boolean hidden,
			boolean questionsRandom, String category, String[] allowedCodes, String[] allowedTypes,
			String description, ScoreMode scoringMode, Integer maxAttempts, boolean scored,
			String categoryValue, int timeLimitSeconds, int attempts, String createdBy, Timestamp createdAt,
			String updatedBy, Timestamp updatedAt, boolean published, List<Item> items,
			List<ExamLanguageBundle> languageBundles, Settings settings, boolean reviewAllowed,
			boolean submitLocked, boolean retakeEnabled, boolean anonymous, String queryKey, Rules rules,
			Extras extras) {
		this.name = name;
		this.active = active;
		this.resultVisibility = resultVisibility;
		this.examType = examType;
		this.sequence = sequence;
		this.legacyCode = legacyCode;
		this.sections = sections;
		this.timeLimitMillis = timeLimitMillis;
		this.retakeAllowed = retakeAllowed;
		this.reviewable = reviewable;
		this.legacyTitle = legacyTitle;
		this.passPercentage = passPercentage;
		this.instructions = instructions;
		this.maxScore = maxScore;
		this.graded = graded;
		this.items = ImmutableList.copyOf(items);
		this.startDate = EKPDate.clone(startDate);
		this.endDate = EKPDate.clone(endDate);
		this.timeUnit = timeUnit;
		this.hasRetakes = hasRetakes;
		this.debug = debug;
		this.randomized = randomized;
		this.timed = timed;
		this.lockedOut = lockedOut;
		this.title = title;
		this.subtitle = subtitle;
		this.hidden = hidden;
		this.questionsRandom = questionsRandom;
		this.category = category;
		this.allowedCodes = allowedCodes;
		this.allowedTypes = allowedTypes;
		// Stores trimmed text and replaces null with the same table entry as emptyText, so
		// description is never null after construction.
		this.description = description != null ? description.trim() : decode(16298, 17314);
		this.scoringMode = scoringMode;
		this.maxAttempts = maxAttempts;
		this.scored = scored;
		this.categoryValue = categoryValue;
		this.timeLimitSeconds = timeLimitSeconds;
		this.attempts = attempts;
		this.createdBy = createdBy;
		this.updatedBy = updatedBy;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
		this.published = published;
		this.locked = locked;
		this.languageBundles = ImmutableList.copyOf(languageBundles);
		this.settings = settings;
		this.reviewAllowed = reviewAllowed;
		this.submitLocked = submitLocked;
		this.retakeEnabled = retakeEnabled;
		this.anonymous = anonymous;
		this.queryKey = queryKey;
		this.rules = rules;
		this.extras = extras;
	}

	// Builds the encrypted string table that decode() reads from.
	static {
		// 33 slots, matching the decoded cache. decode maps its first argument onto an index in
		// this range.
		String[] strings = new String[33];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The data is read as length-prefixed chunks. The first chunk's length starts at 18, and
		// each later length is the char just after the previous chunk.
		char chunkLength = '\u0012';
		// Runs before any decode call, so the shared current user starts as null when the class
		// loads.
		setCurrentUser(null);
		int position = -1;
		int key = 85;
		boolean lastPart = false;

		while (true) {
			// Steps past the length char so the substring starts at the chunk's first data char.
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// Each char is XORed with key ^ mask, where mask cycles through seven cases by
				// index modulo 7; index 8, for example, uses case 1. The first pass uses key 85
				// and the second uses key 66.
				switch (index % 7) {
				case 0:
					mask = 183;
					break;
				case 1:
					mask = 226;
					break;
				case 2:
					mask = 220;
					break;
				case 3:
					mask = 151;
					break;
				case 4:
					mask = 99;
					break;
				case 5:
					mask = 156;
					break;
				default:
					mask = 151;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			// Each decrypted chunk becomes the next table entry, interned. count keeps rising
			// across both passes.
			strings[count++] = new String(chars).intern();
			position += chunkLength;
			// If data remains after a chunk, the char at position gives the next chunk's length
			// and the loop goes on.
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// When the first pass runs out, the state is reset for a second pass with its own
			// data, a start length of 8 and key 66. lastPart ends the loop after that pass.
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\b';
			position = -1;
			key = 66;
			lastPart = true;
		}

		// encoded and decoded must be assigned before the first decode call below, because decode
		// reads both.
		encoded = strings;
		decoded = new String[33];
		TEXT_A = decode(16299, -17536);
		emptyText = decode(16298, 17314);
		TEXT_C = decode(16318, 30730);
		TEXT_B = decode(16313, 8214);
		// Set last. find and loadAll depend on it, so they work only after this block has
		// finished.
		queryPrefix = decode(16296, -9719);
	}

	/**
	 * Turns the pair (p1, p2) into a table string: p1 selects the entry, p2 seeds two running
	 * keys, and the result is cached per entry. The cache is indexed by the entry alone, so a
	 * later call with the same p1 but a different p2 returns the first cached result.
	 */
	private static String decode(int p1, int p2) {
		// The low 16 bits of p1 XOR 0x3FB2 give the entry index; 16317 is 0x3FBD, which yields 15.
		// A result outside 0 to 32 throws ArrayIndexOutOfBoundsException.
		int seedIndex = (p1 ^ 0x3FB2) & 0xFFFF;
		// Entries are decoded lazily on first use and never cleared.
		if (decoded[seedIndex] == null) {
			char[] chars = encoded[seedIndex].toCharArray();
			int k1;
			// The low byte of the entry's first char selects k1 from a fixed mapping of 256
			// values. Cases cover 0 to 254, default covers 255, and the mask removes any higher
			// bits.
			switch (chars[0] & 0xff) {
				case 0: k1 = 0xF2; break;
				case 1: k1 = 0xB4; break;
				case 2: k1 = 0x23; break;
				case 3: k1 = 0xAB; break;
				case 4: k1 = 0xF8; break;
				case 5: k1 = 0x62; break;
				case 6: k1 = 0x1A; break;
				case 7: k1 = 0x04; break;
				case 8: k1 = 0xFF; break;
				case 9: k1 = 0xD7; break;
				case 10: k1 = 0xB8; break;
				case 11: k1 = 0x36; break;
				case 12: k1 = 0x4B; break;
				case 13: k1 = 0x9E; break;
				case 14: k1 = 0x2A; break;
				case 15: k1 = 0xEE; break;
				case 16: k1 = 0xF7; break;
				case 17: k1 = 0xC1; break;
				case 18: k1 = 0xA7; break;
				case 19: k1 = 0x0A; break;
				case 20: k1 = 0x83; break;
				case 21: k1 = 0x8C; break;
				case 22: k1 = 0x47; break;
				case 23: k1 = 0x65; break;
				case 24: k1 = 0x78; break;
				case 25: k1 = 0x00; break;
				case 26: k1 = 0xA2; break;
				case 27: k1 = 0xCC; break;
				case 28: k1 = 0xE3; break;
				case 29: k1 = 0x12; break;
				case 30: k1 = 0xED; break;
				case 31: k1 = 0xDF; break;
				case 32: k1 = 0x4C; break;
				case 33: k1 = 0x88; break;
				case 34: k1 = 0x67; break;
				case 35: k1 = 0x3C; break;
				case 36: k1 = 0x39; break;
				case 37: k1 = 0xBF; break;
				case 38: k1 = 0xE7; break;
				case 39: k1 = 0x9D; break;
				case 40: k1 = 0xF0; break;
				case 41: k1 = 0xF4; break;
				case 42: k1 = 0x30; break;
				case 43: k1 = 0xAE; break;
				case 44: k1 = 0xC3; break;
				case 45: k1 = 0x84; break;
				case 46: k1 = 0x95; break;
				case 47: k1 = 0x01; break;
				case 48: k1 = 0x93; break;
				case 49: k1 = 0x7A; break;
				case 50: k1 = 0x1B; break;
				case 51: k1 = 0x08; break;
				case 52: k1 = 0xC4; break;
				case 53: k1 = 0x1D; break;
				case 54: k1 = 0x1F; break;
				case 55: k1 = 0xD5; break;
				case 56: k1 = 0x0C; break;
				case 57: k1 = 0x8A; break;
				case 58: k1 = 0x85; break;
				case 59: k1 = 0x45; break;
				case 60: k1 = 0xD9; break;
				case 61: k1 = 0xB1; break;
				case 62: k1 = 0xA8; break;
				case 63: k1 = 0xB0; break;
				case 64: k1 = 0x5F; break;
				case 65: k1 = 0xC2; break;
				case 66: k1 = 0x49; break;
				case 67: k1 = 0x5E; break;
				case 68: k1 = 0x9A; break;
				case 69: k1 = 0xA0; break;
				case 70: k1 = 0xFB; break;
				case 71: k1 = 0x26; break;
				case 72: k1 = 0xD1; break;
				case 73: k1 = 0xA3; break;
				case 74: k1 = 0x92; break;
				case 75: k1 = 0x09; break;
				case 76: k1 = 0xAD; break;
				case 77: k1 = 0x1E; break;
				case 78: k1 = 0x2B; break;
				case 79: k1 = 0x0F; break;
				case 80: k1 = 0xC7; break;
				case 81: k1 = 0x69; break;
				case 82: k1 = 0x5C; break;
				case 83: k1 = 0x22; break;
				case 84: k1 = 0xE9; break;
				case 85: k1 = 0xE4; break;
				case 86: k1 = 0xA6; break;
				case 87: k1 = 0x2D; break;
				case 88: k1 = 0x57; break;
				case 89: k1 = 0x7E; break;
				case 90: k1 = 0x07; break;
				case 91: k1 = 0xE5; break;
				case 92: k1 = 0x96; break;
				case 93: k1 = 0x60; break;
				case 94: k1 = 0x29; break;
				case 95: k1 = 0xBE; break;
				case 96: k1 = 0xA4; break;
				case 97: k1 = 0x70; break;
				case 98: k1 = 0x52; break;
				case 99: k1 = 0xCD; break;
				case 100: k1 = 0xE0; break;
				case 101: k1 = 0x35; break;
				case 102: k1 = 0xB9; break;
				case 103: k1 = 0x9B; break;
				case 104: k1 = 0xDA; break;
				case 105: k1 = 0x79; break;
				case 106: k1 = 0xF9; break;
				case 107: k1 = 0x4D; break;
				case 108: k1 = 0x90; break;
				case 109: k1 = 0xEF; break;
				case 110: k1 = 0x2E; break;
				case 111: k1 = 0xCA; break;
				case 112: k1 = 0x27; break;
				case 113: k1 = 0x94; break;
				case 114: k1 = 0xC8; break;
				case 115: k1 = 0xC9; break;
				case 116: k1 = 0x59; break;
				case 117: k1 = 0x73; break;
				case 118: k1 = 0x53; break;
				case 119: k1 = 0x6F; break;
				case 120: k1 = 0x98; break;
				case 121: k1 = 0x5D; break;
				case 122: k1 = 0x48; break;
				case 123: k1 = 0xB3; break;
				case 124: k1 = 0xCF; break;
				case 125: k1 = 0xE6; break;
				case 126: k1 = 0x44; break;
				case 127: k1 = 0xAA; break;
				case 128: k1 = 0xD8; break;
				case 129: k1 = 0x3A; break;
				case 130: k1 = 0xFE; break;
				case 131: k1 = 0x0D; break;
				case 132: k1 = 0xBB; break;
				case 133: k1 = 0x89; break;
				case 134: k1 = 0x6A; break;
				case 135: k1 = 0xBA; break;
				case 136: k1 = 0x8F; break;
				case 137: k1 = 0x16; break;
				case 138: k1 = 0x10; break;
				case 139: k1 = 0x55; break;
				case 140: k1 = 0x61; break;
				case 141: k1 = 0xB5; break;
				case 142: k1 = 0xF5; break;
				case 143: k1 = 0x7C; break;
				case 144: k1 = 0x5B; break;
				case 145: k1 = 0xCB; break;
				case 146: k1 = 0x8B; break;
				case 147: k1 = 0x97; break;
				case 148: k1 = 0x9F; break;
				case 149: k1 = 0x31; break;
				case 150: k1 = 0x14; break;
				case 151: k1 = 0x42; break;
				case 152: k1 = 0xC5; break;
				case 153: k1 = 0x82; break;
				case 154: k1 = 0x66; break;
				case 155: k1 = 0xF1; break;
				case 156: k1 = 0x91; break;
				case 157: k1 = 0xB7; break;
				case 158: k1 = 0xF6; break;
				case 159: k1 = 0x6E; break;
				case 160: k1 = 0x6C; break;
				case 161: k1 = 0x3D; break;
				case 162: k1 = 0xC6; break;
				case 163: k1 = 0x86; break;
				case 164: k1 = 0x81; break;
				case 165: k1 = 0x7B; break;
				case 166: k1 = 0xDE; break;
				case 167: k1 = 0x15; break;
				case 168: k1 = 0x8D; break;
				case 169: k1 = 0x41; break;
				case 170: k1 = 0xDD; break;
				case 171: k1 = 0x68; break;
				case 172: k1 = 0x7D; break;
				case 173: k1 = 0x3B; break;
				case 174: k1 = 0x54; break;
				case 175: k1 = 0x64; break;
				case 176: k1 = 0x87; break;
				case 177: k1 = 0x06; break;
				case 178: k1 = 0xB2; break;
				case 179: k1 = 0x58; break;
				case 180: k1 = 0x24; break;
				case 181: k1 = 0x03; break;
				case 182: k1 = 0x25; break;
				case 183: k1 = 0xE8; break;
				case 184: k1 = 0xA9; break;
				case 185: k1 = 0x99; break;
				case 186: k1 = 0x75; break;
				case 187: k1 = 0x6B; break;
				case 188: k1 = 0x05; break;
				case 189: k1 = 0xD4; break;
				case 190: k1 = 0xFA; break;
				case 191: k1 = 0x7F; break;
				case 192: k1 = 0x0E; break;
				case 193: k1 = 0x8E; break;
				case 194: k1 = 0xBC; break;
				case 195: k1 = 0xBD; break;
				case 196: k1 = 0x33; break;
				case 197: k1 = 0x80; break;
				case 198: k1 = 0x77; break;
				case 199: k1 = 0xAF; break;
				case 200: k1 = 0xA5; break;
				case 201: k1 = 0x56; break;
				case 202: k1 = 0xFC; break;
				case 203: k1 = 0xAC; break;
				case 204: k1 = 0x63; break;
				case 205: k1 = 0x18; break;
				case 206: k1 = 0x51; break;
				case 207: k1 = 0x21; break;
				case 208: k1 = 0xD3; break;
				case 209: k1 = 0x3E; break;
				case 210: k1 = 0x17; break;
				case 211: k1 = 0x76; break;
				case 212: k1 = 0x74; break;
				case 213: k1 = 0xD2; break;
				case 214: k1 = 0x5A; break;
				case 215: k1 = 0x71; break;
				case 216: k1 = 0x13; break;
				case 217: k1 = 0x6D; break;
				case 218: k1 = 0xD6; break;
				case 219: k1 = 0xDB; break;
				case 220: k1 = 0x46; break;
				case 221: k1 = 0x40; break;
				case 222: k1 = 0xE2; break;
				case 223: k1 = 0xF3; break;
				case 224: k1 = 0x28; break;
				case 225: k1 = 0xE1; break;
				case 226: k1 = 0x72; break;
				case 227: k1 = 0xEC; break;
				case 228: k1 = 0x19; break;
				case 229: k1 = 0xDC; break;
				case 230: k1 = 0x2C; break;
				case 231: k1 = 0x38; break;
				case 232: k1 = 0xCE; break;
				case 233: k1 = 0xD0; break;
				case 234: k1 = 0xC0; break;
				case 235: k1 = 0x11; break;
				case 236: k1 = 0xEB; break;
				case 237: k1 = 0x9C; break;
				case 238: k1 = 0x43; break;
				case 239: k1 = 0x3F; break;
				case 240: k1 = 0x2F; break;
				case 241: k1 = 0x1C; break;
				case 242: k1 = 0x32; break;
				case 243: k1 = 0x0B; break;
				case 244: k1 = 0xEA; break;
				case 245: k1 = 0x4A; break;
				case 246: k1 = 0x20; break;
				case 247: k1 = 0x4E; break;
				case 248: k1 = 0x37; break;
				case 249: k1 = 0xB6; break;
				case 250: k1 = 0x50; break;
				case 251: k1 = 0x02; break;
				case 252: k1 = 0xFD; break;
				case 253: k1 = 0x4F; break;
				case 254: k1 = 0xA1; break;
				default: k1 = 0x34;
			}
			// k2 and k3 are the low and high bytes of p2's low 16 bits, each minus k1 modulo 256.
			// For p2 = 0x1234 and k1 = 0x10, k2 = 0x24 and k3 = 0x02; a low byte of 0x05 would
			// wrap to 245. A negative p2 still contributes only those two bytes.
			int k2 = 0xFF & (p2 & 0xFF);
			k2 -= k1;
			if (k2 < 0) k2 += 256;
			int k3 = 0xFF & (((p2 & 0xFFFF) >>> 8) - k1);
			if (k3 < 0) k3 += 256;
			// Even positions use k2 and odd positions use k3, as two independent streams. After
			// each XOR the key is rotated right by 3 within 8 bits, so 0x24 becomes 0x84, and then
			// XORed with the output char. Each output therefore depends on all earlier outputs of
			// the same parity.
			for (int idx = 0; idx < chars.length; idx++) {
				if (idx % 2 == 0) {
					chars[idx] = (char)(chars[idx] ^ k2);
					k2 = 0xFF & ((((k2 >>> 3) | (k2 << 5)) ^ chars[idx]));
				} else {
					chars[idx] = (char)(chars[idx] ^ k3);
					k3 = 0xFF & ((((k3 >>> 3) | (k3 << 5)) ^ chars[idx]));
				}
			}
			// The interned result is stored at seedIndex, so every later call with the same p1
			// returns this same String instance.
			decoded[seedIndex] = new String(chars).intern();
		}
		return decoded[seedIndex];
	}

}
