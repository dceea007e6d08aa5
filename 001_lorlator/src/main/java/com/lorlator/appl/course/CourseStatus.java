package com.lorlator.appl.course;

/**
 * The status of a learner's record of a course.
 */
public enum CourseStatus {
	NOT_STARTED,
	IN_PROCESS,
	COMPLETED,
	COMPLETED_SELF_ASSERTED,
	PASSED,
	FAILED,
	WAIVER_EXEMPT,
	WAITLISTED,
	PENDING_APPROVAL,
	APPROVAL_DENIED,
	SELECT_SESSION_NEEDED,
	SHARED,
	RESOURCE,
	ADMINISTRATIVE_ENTRY,
	NO_SHOW,
	CANCELLED,
	WITHDRAWN,
	DEACTIVATED,
	UNKNOWN,
	EXPIRED,
	REVOKED;

	/** The status's number (its position in this list). */
	public int getCode() {
		return ordinal();
	}

	/** The status of the number, absent for a number that names none. */
	public static com.google.common.base.Optional<CourseStatus> fromCode(int code) {
		return code >= 0 && code < values().length ? com.google.common.base.Optional.of(values()[code])
				: com.google.common.base.Optional.<CourseStatus>absent();
	}

	/** The statuses of work under way besides not started and in process: waiting for a seat, an approval or a session. */
	public static CourseStatus[] ongoingStatuses() {
		return new CourseStatus[] { WAITLISTED, PENDING_APPROVAL, SELECT_SESSION_NEEDED };
	}

	/**
	 * The statuses of the enrollments that a record of this status is entered onto: those not finished yet (not started,
	 * in process, or under way) and those of this status; none for an unknown status.
	 */
	public java.util.List<CourseStatus> getMatchingStatuses() {
		java.util.List<CourseStatus> statuses = new java.util.ArrayList<CourseStatus>();
		if (this == UNKNOWN) {
			return statuses;
		}
		statuses.add(NOT_STARTED);
		statuses.add(IN_PROCESS);
		statuses.addAll(java.util.Arrays.asList(ongoingStatuses()));
		if (!statuses.contains(this)) {
			statuses.add(this);
		}
		return statuses;
	}

	/** Whether the status is one of {@link #ongoingStatuses()}. */
	public static boolean isOngoing(CourseStatus status) {
		return java.util.Arrays.asList(ongoingStatuses()).contains(status);
	}

	/**
	 * Whether a learner with a record of the status may open the course: all but records waiting for a place, an
	 * approval or a session, and records ended without completion.
	 */
	public final boolean okToAccess = accessible(name());

	private static boolean accessible(String name) {
		switch (name) {
		case "WAITLISTED":
		case "PENDING_APPROVAL":
		case "APPROVAL_DENIED":
		case "SELECT_SESSION_NEEDED":
		case "NO_SHOW":
		case "CANCELLED":
		case "WITHDRAWN":
		case "DEACTIVATED":
		case "UNKNOWN":
			return false;
		default:
			return true;
		}
	}

	/** The same as {@link #isValid(CourseStatus)}, under the name that the re-enrollment calls. */
	public static boolean isActive(CourseStatus status) {
		return isValid(status);
	}

	/** Whether the status is the waiver exemption. */
	public static boolean isExempted(CourseStatus status) {
		return status == WAIVER_EXEMPT;
	}

	/** Whether the status is expired. */
	public static boolean isExpired(CourseStatus status) {
		return status == EXPIRED;
	}

	/** Whether the status is revoked. */
	public static boolean isRevoked(CourseStatus status) {
		return status == REVOKED;
	}

	/** Whether a record of the status is over: finished, or ended without completion. */
	public static boolean isClosed(CourseStatus status) {
		return isCompleted(status) || isHidden(status);
	}

	/** Whether the tab layout leaves records of the status out of the course list: those waiting for a place or an approval. */
	public static boolean isTabHidden(CourseStatus status) {
		return status == WAITLISTED || status == PENDING_APPROVAL;
	}

	/** The statuses' stored values, comma separated. */
	public static String join(CourseStatus first, CourseStatus second) {
		return first.getValue() + "," + second.getValue();
	}

	/** The status as records store it (its name). */
	public String getValue() {
		return name();
	}

	/** The statuses of finished records: completed, passed, failed or waived. */
	public static CourseStatus[] finalStatuses() {
		return new CourseStatus[] { COMPLETED, COMPLETED_SELF_ASSERTED, PASSED, FAILED, WAIVER_EXEMPT };
	}

	/** Whether the status is one of {@link #finalStatuses()}. */
	public static boolean isFinal(CourseStatus status) {
		return java.util.Arrays.asList(finalStatuses()).contains(status);
	}

	/** The statuses' stored values as an SQL list, e.g. ('COMPLETED', 'PASSED'). */
	public static String toSqlList(CourseStatus[] statuses) {
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < statuses.length; i++) {
			sb.append(i == 0 ? "'" : ", '").append(statuses[i].getValue()).append('\'');
		}
		return sb.append(')').toString();
	}

	/** The same as {@link #isCompleted}, under the name the attempt API calls. */
	public static boolean isFinished(CourseStatus status) {
		return isCompleted(status);
	}

	/** Whether a record of the status is finished: completed, passed, failed or waived. */
	public static boolean isCompleted(CourseStatus status) {
		return status == COMPLETED || status == COMPLETED_SELF_ASSERTED || status == PASSED || status == FAILED
				|| status == WAIVER_EXEMPT;
	}

	/** Whether a record of the status was finished with success: completed, passed or waived. */
	public static boolean isSuccessful(CourseStatus status) {
		return isCompleted(status) && status != FAILED;
	}

	/** Whether a record of the status stands: it has a status and wasn't cancelled, withdrawn or deactivated. */
	public static boolean isValid(CourseStatus status) {
		return status != null && status != CANCELLED && status != WITHDRAWN && status != DEACTIVATED && status != UNKNOWN;
	}

	/** The status of the number; UNKNOWN for a number that names none. */
	public static CourseStatus fromValue(int value) {
		return fromCode(value).or(UNKNOWN);
	}

	/** The status's description as reports show it: its label. */
	public com.lorlator.util.Localizable getDescription() {
		return getLabel();
	}

	/** Each status as a filter option: its value and its display label. */
	public static final com.google.common.base.Function<CourseStatus, com.lorlator.util.Pair<String, com.lorlator.util.Localizable>> TO_DISPLAY_LABEL =
			status -> com.lorlator.util.Pair.of(status.getValue(), status.getLabel());

	/** The status's display label, e.g. "Not started" for NOT_STARTED. */
	public com.lorlator.util.Localizable getLabel() {
		final String words = name().replace('_', ' ').toLowerCase(java.util.Locale.ROOT);
		return new com.lorlator.util.FixedLocalizable(Character.toUpperCase(words.charAt(0)) + words.substring(1));
	}

	/** Statuses of work under way, which the learner's course list always shows. */
	public static boolean isShowable(CourseStatus status) {
		return status == NOT_STARTED || status == IN_PROCESS || status == WAITLISTED || status == PENDING_APPROVAL
				|| status == SELECT_SESSION_NEEDED;
	}

	/** Statuses of records that were ended without completion, which the course list never shows. */
	public static boolean isHidden(CourseStatus status) {
		return status == CANCELLED || status == WITHDRAWN || status == APPROVAL_DENIED || status == DEACTIVATED;
	}

	/**
	 * The statuses of the learners that a course counts as its participants (all but those of records ended
	 * without completion), as an SQL list of their names, e.g. {@code ('NOT_STARTED', 'IN_PROCESS', ...)}.
	 */
	public static String getStatusValue() {
		final StringBuilder sb = new StringBuilder("(");
		for (final CourseStatus status : values()) {
			if (!isHidden(status)) {
				sb.append(sb.length() > 1 ? ", '" : "'").append(status.name()).append('\'');
			}
		}
		return sb.append(')').toString();
	}

	/** The statuses of records under way (see {@link #isShowable}), as an SQL list of their names. */
	public static String getActiveStatusList() {
		final StringBuilder sb = new StringBuilder("(");
		for (final CourseStatus status : values()) {
			if (isShowable(status)) {
				sb.append(sb.length() > 1 ? ", '" : "'").append(status.name()).append('\'');
			}
		}
		return sb.append(')').toString();
	}

	/** Every status, in order. */
	public static CourseStatus[] all() {
		return values();
	}

	/** The statuses of either list, each once, in the order of the lists. */
	public static CourseStatus[] merge(CourseStatus[] first, CourseStatus[] second) {
		java.util.Set<CourseStatus> merged = new java.util.LinkedHashSet<CourseStatus>(java.util.Arrays.asList(first));
		merged.addAll(java.util.Arrays.asList(second));
		return merged.toArray(new CourseStatus[0]);
	}

	/** The statuses of the numbers (see {@link #getCode()}) as an SQL list; numbers that name none are left out. */
	public static String fromCodes(java.util.Set<String> codes) {
		java.util.List<CourseStatus> statuses = new java.util.ArrayList<CourseStatus>();
		for (CourseStatus status : values()) {
			if (codes.contains(String.valueOf(status.getCode()))) {
				statuses.add(status);
			}
		}
		return toSqlList(statuses.toArray(new CourseStatus[0]));
	}

	/** Every status. */
	public static java.util.Set<CourseStatus> getAllStatuses() {
		return java.util.EnumSet.allOf(CourseStatus.class);
	}

	/** The statuses of the learners that a course counts as its participants by default (see {@link #getStatusValue()}). */
	public static java.util.Set<CourseStatus> getDefaultStatuses() {
		final java.util.Set<CourseStatus> statuses = java.util.EnumSet.noneOf(CourseStatus.class);
		for (final CourseStatus status : values()) {
			if (!isHidden(status)) {
				statuses.add(status);
			}
		}
		return statuses;
	}

	/** The key of the status's label in the message bundles. */
	public String getBundleKey() {
		return "course.status." + name().toLowerCase(java.util.Locale.ROOT);
	}

	/** The CSS class that pages show the status with. */
	public String getCssClass() {
		return "status-" + name().toLowerCase(java.util.Locale.ROOT).replace('_', '-');
	}

	/** The statuses of records whose course the learner may launch: under way or finished. */
	public static java.util.Set<CourseStatus> getLaunchableStatuses() {
		return java.util.EnumSet.of(NOT_STARTED, IN_PROCESS, COMPLETED, COMPLETED_SELF_ASSERTED, PASSED, FAILED);
	}

	/** Whether pages show the deadline of a record of the status: only while the work is under way. */
	public static boolean isDeadlineDisplayed(CourseStatus status) {
		return status == NOT_STARTED || status == IN_PROCESS;
	}

	/** Whether the learner left the course without taking it: did not show up or withdrew. */
	public static boolean isSkipped(CourseStatus status) {
		return status == NO_SHOW || status == WITHDRAWN;
	}

	/** The same as {@link #isCompleted(CourseStatus)}, under the name that the course list table calls. */
	public static boolean isComplete(CourseStatus status) {
		return isCompleted(status);
	}

	/** Whether a record of the status can be signed off: it is finished. */
	public static boolean isSignable(CourseStatus status) {
		return isCompleted(status);
	}

	/** Whether a learner can still change a record of the status: it is not over. */
	public static boolean isEditableStatus(CourseStatus status) {
		return !isClosed(status);
	}
}
