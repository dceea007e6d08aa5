package com.lorlator.appl.transcript;

import java.sql.Timestamp;
import java.util.List;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.nav.NavItem;

/**
 * A learner's record of one course item: its transcript record, the owner of the item, and the ids of its parent
 * and of the session it was taken in; whether it counts for credit, is active and is the primary record of its
 * course; the course group it belongs to; and its result. It is indexed in a {@link NameTree} by its course id,
 * under its parent.
 */
public class CourseRecord implements Item2 {

	/** The transcript record of a course record. */
	public static final Function<CourseRecord, TranscriptRecord2> TO_TRANSCRIPT_RECORD = CourseRecord::getTranscriptRecord;

	/** The same as {@link #TO_TRANSCRIPT_RECORD}, under the name that the completion calculator reads. */
	public static final Function<CourseRecord, TranscriptRecord2> TO_TRANSCRIPT = TO_TRANSCRIPT_RECORD;

	private final TranscriptRecord2 transcriptRecord;

	private final String owner;

	private final String parentId;

	private final String sessionId;

	private boolean counted = true;

	private boolean active = true;

	private boolean primary = true;

	private String courseGroupId;

	private CourseResult courseResult;

	public CourseRecord(TranscriptRecord2 transcriptRecord, String owner, String parentId, String sessionId) {
		this.transcriptRecord = transcriptRecord;
		this.owner = owner;
		this.parentId = parentId;
		this.sessionId = sessionId;
	}

	public TranscriptRecord2 getTranscriptRecord() {
		return transcriptRecord;
	}

	/** The id of the owner of the course item. */
	public String getOwner() {
		return owner;
	}

	public String getParentId() {
		return parentId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getCourseId() {
		return transcriptRecord.getCourseId();
	}

	public String getPathCourseId() {
		return transcriptRecord.getPathCourseId();
	}

	public String getModuleId() {
		return transcriptRecord.getModuleId();
	}

	public CourseStatus getStatus() {
		return transcriptRecord.getStatus();
	}

	public NavItem getNavItem() {
		return transcriptRecord.getNavItem();
	}

	/** When the record was last updated. */
	public Timestamp getTimestamp() {
		return transcriptRecord.getLastUpdatedDate();
	}

	public boolean isCounted() {
		return counted;
	}

	public void setCounted(boolean counted) {
		this.counted = counted;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public String getCourseGroupId() {
		return courseGroupId;
	}

	public void setCourseGroupId(String courseGroupId) {
		this.courseGroupId = courseGroupId;
	}

	/** The record's result (points and enrollments); null where it has none yet. */
	public CourseResult getCourseResult() {
		return courseResult;
	}

	public void setCourseResult(CourseResult courseResult) {
		this.courseResult = courseResult;
	}

	@Override
	public String getName() {
		return getCourseId();
	}

	@Override
	public String getParentName() {
		return parentId;
	}

	@Override
	public String getAlias() {
		return transcriptRecord.getAlias();
	}

	/** Records that count for credit. */
	public static Predicate<CourseRecord> counted() {
		return CourseRecord::isCounted;
	}

	/** Active records. */
	public static Predicate<CourseRecord> active() {
		return CourseRecord::isActive;
	}

	/** Primary records. */
	public static Predicate<CourseRecord> primary() {
		return CourseRecord::isPrimary;
	}

	/** Records whose path leads on to the course. */
	public static Predicate<CourseRecord> linkedTo(final String courseId) {
		return record -> courseId != null && courseId.equals(record.getPathCourseId());
	}

	/** Records of the course group. */
	public static Predicate<CourseRecord> inCourseGroup(final String courseGroupId) {
		return record -> courseGroupId != null && courseGroupId.equals(record.getCourseGroupId());
	}

	/** Records whose parent is the course. */
	public static Predicate<CourseRecord> dependentOf(final String courseId) {
		return record -> courseId != null && courseId.equals(record.getParentId());
	}

	/** The current one of a course's records: its primary record, else the one updated last; null for none. */
	public static CourseRecord selectCurrent(List<CourseRecord> records) {
		CourseRecord current = null;
		for (CourseRecord record : records) {
			if (record.isPrimary()) {
				return record;
			}
			if (current == null || (record.getTimestamp() != null
					&& (current.getTimestamp() == null || record.getTimestamp().after(current.getTimestamp())))) {
				current = record;
			}
		}
		return current;
	}

	/** The same as {@link #getTranscriptRecord()}, under the name that the re-enrollment calls. */
	public TranscriptRecord2 getTranscript() {
		return transcriptRecord;
	}

	/** The same as {@link #getSessionId()}, under the name that the re-enrollment calls. */
	public String getClassId() {
		return getSessionId();
	}

	/** The record's enrollment id. */
	public String getRegistrationId() {
		return transcriptRecord.getId();
	}

	/** The id of the learner whose record it is. */
	public String getLearnerId() {
		return transcriptRecord.getUserId();
	}

	/** Records of a valid status. */
	public static Predicate<CourseRecord> isValid() {
		return record -> CourseStatus.isValid(record.getStatus());
	}

	/** Records exempted by a waiver. */
	public static Predicate<CourseRecord> isWaived() {
		return record -> CourseStatus.isExempted(record.getStatus());
	}

	/** The same as {@link #getTranscriptRecord()}, under the name that the course list calls. */
	public TranscriptRecord2 getItem() {
		return transcriptRecord;
	}

	/** The same as {@link #getCourseResult()}, under the name that the course list calls. */
	public CourseResult getCourseData() {
		return courseResult;
	}
}
