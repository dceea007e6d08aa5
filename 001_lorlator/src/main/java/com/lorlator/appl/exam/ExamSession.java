package com.lorlator.appl.exam;

/**
 * A learner's attempt at an exam.
 */
public class ExamSession {

	private final Section currentSection;

	protected ExamSession(Section currentSection) {
		this.currentSection = currentSection;
	}

	/** The section the learner is in, null before the first and after the last. */
	public Section getCurrentSection() {
		return currentSection;
	}

	/** The learner who takes the exam. */
	public static final class Candidate {

		private final String name;

		public Candidate(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/** How the exam of the attempt is delivered and scored, and the page that shows it. */
	public static final class Options {

		private final ExamType type;
		private final String title;
		private final float passMark;
		private final ScoreMode scoreMode;
		private final boolean showResults;
		private final boolean retakeAllowed;
		private final long timeLimit;
		private final long maxTime;
		private final int attempts;

		/** When the learner may see the attempt's result. */
		public final com.lorlator.appl.ar.assessment.ResultVisibility visibility;

		private String viewKey;

		public Options(ExamType type, String title, float passMark, ScoreMode scoreMode, boolean showResults,
				boolean retakeAllowed, long timeLimit, long maxTime, int attempts,
				com.lorlator.appl.ar.assessment.ResultVisibility visibility) {
			this.type = type;
			this.title = title;
			this.passMark = passMark;
			this.scoreMode = scoreMode;
			this.showResults = showResults;
			this.retakeAllowed = retakeAllowed;
			this.timeLimit = timeLimit;
			this.maxTime = maxTime;
			this.attempts = attempts;
			this.visibility = visibility;
		}

		/** Notes the view of the page that the settings are shown on. */
		public void prepare(com.lorlator.transaction.TransactionContext context, Object section, String viewKey) {
			this.viewKey = viewKey;
		}

		/** The same as {@link #prepare(com.lorlator.transaction.TransactionContext, Object, String)}, for a page of the view. */
		public void prepare(com.lorlator.transaction.TransactionContext context, Object section, String viewKey,
				String page) {
			prepare(context, section, viewKey);
		}

		public ExamType getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		/** The score that passes the exam. */
		public float getPassMark() {
			return passMark;
		}

		public ScoreMode getScoreMode() {
			return scoreMode;
		}

		public boolean isShowResults() {
			return showResults;
		}

		public boolean isRetakeAllowed() {
			return retakeAllowed;
		}

		/** The time the learner has for a section (milliseconds), -1 for none. */
		public long getTimeLimit() {
			return timeLimit;
		}

		/** The longest time counted for a section (milliseconds), 0 for no such limit. */
		public long getMaxTime() {
			return maxTime;
		}

		/** The number of attempts the exam allows. */
		public int getAttempts() {
			return attempts;
		}
	}

	private String key;
	private String examId;
	private Options settings;
	private Candidate candidate;
	private java.util.List<AnswerItem> answers = new java.util.ArrayList<AnswerItem>();
	private boolean submitted;
	private boolean timed;
	private com.lorlator.assessment.result.status.TestStatus status;

	/** The running attempt with the key at the exam, its settings, candidate, sections and state. */
	public ExamSession(String key, String examId, Options settings, Candidate candidate, java.util.List<AnswerItem> answers,
			boolean submitted, boolean timed, com.lorlator.assessment.result.status.TestStatus status) {
		this((Section) null);
		this.key = key;
		this.examId = examId;
		this.settings = settings;
		this.candidate = candidate;
		this.answers = answers;
		this.submitted = submitted;
		this.timed = timed;
		this.status = status;
	}

	/** The attempt's key (its exam record's). */
	public String getKey() {
		return key;
	}

	public String getExamId() {
		return examId;
	}

	public Options getSettings() {
		return settings;
	}

	public Candidate getCandidate() {
		return candidate;
	}

	/** The attempt's sections, in their order. */
	public java.util.List<AnswerItem> getAnswers() {
		return answers;
	}

	/** Whether the attempt was just submitted, so that its exam record is to be brought up to date. */
	public boolean isSubmitted() {
		return submitted;
	}

	/** Whether the sections' times were measured while they ran. */
	public boolean isTimed() {
		return timed;
	}

	public com.lorlator.assessment.result.status.TestStatus getStatus() {
		return status;
	}

	/** The learner's fields that a printed exam carries: the first and the last name, in any language. */
	public static com.google.common.collect.ImmutableList<String> candidateFields(String language,
			com.lorlator.appl.user.Assignment assignment) {
		return com.google.common.collect.ImmutableList.of(com.google.common.base.Strings.nullToEmpty(assignment.getFirstName()),
				com.google.common.base.Strings.nullToEmpty(assignment.getLastName()));
	}

	/** The score as a percentage (1 = 100%) or as a number; the mark it is measured against does not change it. */
	public static String formatScore(float score, boolean percentage, float mark) {
		return percentage ? java.text.NumberFormat.getPercentInstance().format(score)
				: java.text.NumberFormat.getNumberInstance().format(score);
	}

	private java.util.List<com.lorlator.appl.exam.scoring.ScoredItem> scoredItems = new java.util.ArrayList<com.lorlator.appl.exam.scoring.ScoredItem>();

	/** What the session's exam scores: its questions. */
	public static final class Definition {

		private final java.util.List<com.lorlator.appl.exam.scoring.ScoredItem> scoredItems;

		Definition(java.util.List<com.lorlator.appl.exam.scoring.ScoredItem> scoredItems) {
			this.scoredItems = scoredItems;
		}

		public java.util.List<com.lorlator.appl.exam.scoring.ScoredItem> getScoredItems() {
			return scoredItems;
		}
	}

	/** The session's id (its key). */
	public String getId() {
		return key;
	}

	public com.google.common.collect.ImmutableList<AnswerItem> getItems() {
		return com.google.common.collect.ImmutableList.copyOf(answers);
	}

	public Definition getDefinition() {
		return new Definition(scoredItems);
	}

	/** The points of all the exam's questions. */
	public float getTotalPoints() {
		float total = 0;
		for (com.lorlator.appl.exam.scoring.ScoredItem item : scoredItems) {
			total += item.getPoints();
		}
		return total;
	}

	/** Notes that the item (from 1) was answered. */
	public void saveItem(int position, java.sql.Connection connection, com.lorlator.appl.esignature.AssignmentIdHelper aiHelper) {
		com.lorlator.A.values.QueryRunner.update("ExamSession.saveItem", connection,
				"UPDATE exam_session_item SET saved = TRUE WHERE session_id = ? AND position = ?",
				new com.lorlator.A.values.StringParam(key), new com.lorlator.A.values.IntParam(position));
	}

	/** Submits the session: it is no longer running, and its score is the sum of its questions' scores. */
	public void submit(java.sql.Connection connection, com.lorlator.core.ContextManager services,
			com.lorlator.appl.esignature.AssignmentIdHelper aiHelper, java.util.ResourceBundle messages,
			com.lorlator.util.CalendarFactory calendarFactory, com.lorlator.appl.user.Assignment assignment, String userId,
			int timeoutSeconds, ResponseCollector collector, com.lorlator.appl.transcript.TranscriptSource source) {
		float score = 0;
		for (com.lorlator.appl.exam.scoring.ScoredItem item : scoredItems) {
			score += item.score(answers);
		}
		com.lorlator.A.values.QueryRunner.update("ExamSession.submit", connection,
				"UPDATE exam_session SET submitted = TRUE, score = ? WHERE session_id = ?",
				new com.lorlator.A.values.FloatParameter(score), new com.lorlator.A.values.StringParam(key));
		submitted = true;
	}

	/**
	 * Starts a session of the exam for the learner's record: one item for each of the exam's questions
	 * ({@code exam_session}, {@code exam_session_item} tables).
	 */
	public static ExamSession create(java.sql.Connection connection, String examId, boolean preview, String transcriptId,
			String enrollmentId, com.lorlator.appl.user.Assignment assignment, String language, String remoteAddress,
			boolean timed, String previousSessionId) throws ExamException {
		java.util.List<com.lorlator.appl.exam.scoring.ScoredItem> questions =
				com.lorlator.dao.appl.exam.query.ExamQuestionQuery.load(connection, examId);
		if (questions.isEmpty()) {
			throw new ExamSetupException();
		}
		String sessionId = new com.lorlator.core.KeyGenerator().nextKey();
		com.lorlator.A.values.QueryRunner.update("ExamSession.create", connection,
				"INSERT INTO exam_session (session_id, exam_id, transcript_id, enrollment_id, user_id, language, remote_address,"
						+ " started_at, submitted) VALUES (?, ?, ?, ?, ?, ?, ?, ?, FALSE)",
				new com.lorlator.A.values.StringParam(sessionId), new com.lorlator.A.values.StringParam(examId),
				new com.lorlator.A.values.StringParam(transcriptId), new com.lorlator.A.values.StringParam(enrollmentId),
				new com.lorlator.A.values.StringParam(assignment.getUserId()), new com.lorlator.A.values.StringParam(language),
				new com.lorlator.A.values.StringParam(remoteAddress),
				new com.lorlator.A.values.TimestampParam(new java.sql.Timestamp(System.currentTimeMillis())));
		for (com.lorlator.appl.exam.scoring.ScoredItem q : questions) {
			com.lorlator.A.values.QueryRunner.update("ExamSession.createItem", connection,
					"INSERT INTO exam_session_item (session_id, position, question_key, question_id, choice_type, score, saved)"
							+ " VALUES (?, ?, ?, ?, 1, 0, FALSE)",
					new com.lorlator.A.values.StringParam(sessionId), new com.lorlator.A.values.IntParam(q.getPosition()),
					new com.lorlator.A.values.StringParam(q.getQuestionKey()), new com.lorlator.A.values.StringParam(q.getQuestionKey()));
		}
		ExamSession session = load(connection, sessionId);
		session.timed = timed;
		return session;
	}

	/** The stored session with its items and its exam's questions; null where there is none. */
	public static ExamSession load(java.sql.Connection connection, String sessionId) {
		String examId = com.lorlator.A.values.QueryRunner.selectValue("ExamSession.load", connection,
				"SELECT exam_id FROM exam_session WHERE session_id = ?", com.lorlator.clock.ColumnType.STRING,
				new com.lorlator.A.values.StringParam(sessionId));
		if (examId == null) {
			return null;
		}
		java.util.List<AnswerItem> items = com.lorlator.A.values.QueryRunner.queryList("ExamSession.loadItems", connection,
				"SELECT question_key, question_id, choice_type, score FROM exam_session_item WHERE session_id = ? ORDER BY position",
				rs -> new AnswerItem(rs.getString(1), new AnswerChoice[] { new AnswerChoice(rs.getString(2), rs.getInt(3)) },
						rs.getFloat(4)),
				new com.lorlator.A.values.StringParam(sessionId));
		ExamSession session = new ExamSession(sessionId, examId, null, null, items, false, false, null);
		session.scoredItems = com.lorlator.dao.appl.exam.query.ExamQuestionQuery.load(connection, examId);
		return session;
	}
}
