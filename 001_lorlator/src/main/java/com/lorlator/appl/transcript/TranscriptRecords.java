/*
 * Wraps an immutable Guava table of CourseRecord values, with course id as row key and course
 * record id as column key, and answers lookups, chain walks and aggregate queries over it. Most
 * queries scan records.values() with a CourseRecord predicate. The chain walks (resolveRoot,
 * findRootRecord, getChain) repeatedly call findFirstRecord to follow path or parent course ids up
 * to a record that points at itself. getCreditSummaries and getPointTotals combine a counted
 * record's enrollments with its dependents, each resolved through resolveRoot. The instance's only
 * mutable field is the lazily built settingsCache; dumpRecords builds a text listing whose labels
 * come from decodeString.
 */
package com.lorlator.appl.transcript;

import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.google.common.collect.Tables;
import com.lorlator.appl.catalog.model.CatalogEntry;
import com.lorlator.appl.catalog.model.CatalogLink;
import com.lorlator.appl.course.CourseGroup2;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.core.index.query.IndexEntry;
import com.lorlator.core.index.query.IndexQuery;
import com.lorlator.core.index.query.IndexReader2;
import com.lorlator.core.index.query.IndexResult;
import com.lorlator.core.registry.Registry;
import com.lorlator.dao.appl.catalog.link.CatalogLinkDao;
import com.lorlator.dao.transcript.TranscriptDaoKey;
import com.lorlator.dao.transcript.TranscriptLookup;
import com.lorlator.tx.instructor.EnrollmentKey;
import com.lorlator.util.log.LogLevel;
import com.lorlator.view.component.table.ColumnSorting;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds a table of course records, keyed by course id and record id, and
 * answers queries that combine the data of several of these records.
 */
public class TranscriptRecords {

	/**
	 * Immutable, so getSettings can build its tree from it once and reuse that tree.
	 */
	private final ImmutableTable<String, String, CourseRecord> records;

	/**
	 * Built on the first call to getSettings and returned as-is on every later call.
	 */
	private NameTree<TranscriptRecord2> settingsCache;

	public TranscriptRecords(ImmutableTable<String, String, CourseRecord> records) {
		this.records = records;
	}

	public Table<String, String, CourseRecord> getRecords() {
		return records;
	}

	/**
	 * Tables.transformValues returns a live view, so each value is converted through
	 * CourseRecord.TO_TRANSCRIPT_RECORD when it is read rather than copied up front.
	 */
	public Table<String, String, TranscriptRecord2> getSettingsTable() {
		return Tables.transformValues(getRecords(), CourseRecord.TO_TRANSCRIPT_RECORD);
	}

	public NameTree<TranscriptRecord2> getSettings() {
		if (settingsCache != null) {
			return settingsCache;
		}

		// An empty table yields a fresh empty list; otherwise the converted values of every cell
		// are copied into a new list, so the tree holds TranscriptRecord2 objects, not
		// CourseRecords.
		List<TranscriptRecord2> tRecords = getRecords().isEmpty() ?
				Lists.<TranscriptRecord2>newArrayList() : Lists.<TranscriptRecord2>newArrayList(getSettingsTable().values());
		settingsCache = new NameTree<>(tRecords);

		return settingsCache;
	}

	public CourseRecord getRecord(String courseId, String courseRecordId) {
		// Exact cell lookup; null when either key has no entry.
		return getRecords().get(courseId, courseRecordId);
	}

	public CourseRecord findFirstRecord(final String courseId) {
		// The first record in the course's row, in the table's iteration order, or null when the
		// course id has no row. Most lookups in this class go through here, so this order decides
		// which record stands for a course that has several.
		return Iterables.getFirst(getRecords().row(courseId).values(), null);
	}

	/** The first record of the course (by its code, the course id). */
	public Optional<CourseRecord> findByCode(final String code) {
		return Optional.ofNullable(findFirstRecord(code));
	}

	/** The same as {@link #getSettingsFor(String)}, where there is one. */
	public Optional<TranscriptRecord2> findTranscript(final String code) {
		return Optional.ofNullable(getSettingsFor(code));
	}

	/** The same as {@link #getDependents(CourseRecord)}, under the name that the re-enrollment calls. */
	public FluentIterable<CourseRecord> findRelated(final CourseRecord record) {
		return getDependents(record);
	}

	/** The same as {@link #resolveRoot(CourseRecord)}, under the name that the re-enrollment calls. */
	public CourseRecord resolve(final CourseRecord record) {
		return resolveRoot(record);
	}

	/**
	 * The record of the courses (by code) completed last within the dates: from the first, up to the second (open
	 * where null).
	 */
	public Optional<CourseRecord> findLatest(final Set<String> codes, final Timestamp from, final Timestamp to) {
		// Records without a completion date are dropped before the range test, and max then keeps
		// the one with the latest completion date; the result is empty when no record passes both
		// filters.
		final com.lorlator.util.Range<Timestamp> range = new com.lorlator.util.Range<Timestamp>(from, to);
		return getAllRecords().stream()
				.filter(record -> codes.contains(record.getCourseId()))
				.filter(record -> record.getTranscriptRecord().getCompletionDate() != null
						&& range.contains(record.getTranscriptRecord().getCompletionDate()))
				.max(java.util.Comparator.comparing(record -> record.getTranscriptRecord().getCompletionDate()));
	}

	public Collection<CourseRecord> getAllRecords() {
		// A view of every cell value in the table's iteration order.
		return getRecords().values();
	}

	public TranscriptRecord2 getSettingsFor(final String courseId) {
		// Returns null rather than an empty value when the course has no row; findTranscript wraps
		// this in an Optional.
		return Optional.ofNullable(findFirstRecord(courseId)).map(CourseRecord.TO_TRANSCRIPT_RECORD).orElse(null);
	}

	public boolean hasColumn(final String courseRecordId) {
		// True when any course holds a record under this record id.
		return getRecords().containsColumn(courseRecordId);
	}

	/**
	 * Moving up a chain of path course ids until a record points at itself.
	 */
	public CourseRecord resolveRoot(CourseRecord record) {
		// Starting from the record's own course id makes the loop stop at once when its path
		// course id names itself. Example: A has path B and B has path B; the first pass moves to
		// B, then the path B equals the previous id B and B is returned.
		String prevPathCourseId = record.getCourseId();
		boolean stopEarly = TranscriptRecord2.stopEarly();
		String pathCourseId = record.getPathCourseId();
		while (record != null && !Strings.isNullOrEmpty(pathCourseId)
				&& !Strings.isNullOrEmpty(prevPathCourseId) && !pathCourseId.equals(prevPathCourseId)) {
			// When the path course id has no row, the missing and previous ids are logged together
			// with all course ids joined without separator. With stopEarly false, continue goes
			// back to the loop test, which ends on the null record, so the method returns null.
			record = this.findFirstRecord(pathCourseId);
			if (record == null) {
				com.lorlator.util.log.AppLogger.getLogger().log(LogLevel.ERROR, String
						.format(decodeString(26526, 21250), prevPathCourseId,
								pathCourseId, getRecords()
										.rowKeySet().stream()
										.collect(Collectors.joining(""))));
				if (!stopEarly) {
					continue;
				}
			}
			prevPathCourseId = record.getCourseId();
			pathCourseId = record.getPathCourseId();
			// When TranscriptRecord2.stopEarly() is true only one step up the chain is taken.
			if (stopEarly) {
				return record;
			}
		}

		return record;
	}

	public CourseRecord findRootRecord(final String courseId) {
		boolean keepGoing = TranscriptRecord2.keepGoing();
		// Follows parent ids rather than path course ids. The walk stops at a record whose parent
		// id is null or equals its own course id, and it returns null when a parent has no row.
		// Example: C with parent B and B with parent B returns B. When keepGoing() is false, only
		// one step is taken.
		CourseRecord record = this.findFirstRecord(courseId);

		while (record != null && record.getParentId() != null && !record.getParentId().equals(record.getCourseId())) {
			record = this.findFirstRecord(record.getParentId());
			if (!keepGoing) {
				return record;
			}
		}

		return record;
	}

	public Collection<CourseRecord> getActiveRecords() {

		// A record is kept only when it passes both CourseRecord.counted() and
		// CourseRecord.active().
		return getAllRecords().stream().filter(Predicates.and(
				CourseRecord.counted(),
				CourseRecord.active()
														  )).collect(Collectors.toList());

	}

	public NameTree<CourseRecord> getRecordList() {
		// Builds a new tree on every call, unlike getSettings, which caches its tree.
		return new NameTree<CourseRecord>(this.getAllRecords());
	}


	/**
     * Gets, for each counted record, the number and the point total of its
     * completed dependents that match a counted enrollment.
     * @return map of course id to credit summary
     */
	public Map<String, com.lorlator.appl.nav.CreditSummary> getCreditSummaries() {
		// When stopEarly() is true, only the first enrollment, the first dependent and the first
		// counted record are examined.
		boolean stopEarly = TranscriptRecord2.stopEarly();
		Map<String, com.lorlator.appl.nav.CreditSummary> recordCount = Maps.newHashMap();

		for (CourseRecord tr : getCountedRecords()) {
			int count = 0;
			float pointTotal = 0;

			Collection<com.lorlator.appl.enrollment.Enrollment> enrollments = getEnrollments(tr);
			// Only counted enrollments enter the key set, as (module id, session id) pairs;
			// matching below relies on EnrollmentKey equality.
			Set<EnrollmentKey> realEnrollments = Sets.newHashSet();
			for (com.lorlator.appl.enrollment.Enrollment enrollment : enrollments) {
				if (enrollment.isCounted()) {
					realEnrollments.add(new EnrollmentKey(enrollment.getModuleId(), enrollment.getSessionId()));
				}

				if (stopEarly) {
					break;
				}
			}

			for (CourseRecord child : getDependents(tr)) {
				// Each dependent is resolved to its path root first, and the root must match an
				// enrollment key and have a completed status. A null root from a broken chain is
				// skipped. Example: two matching completed roots worth 3.0 and 1.5 points give
				// CreditSummary(2, 4.5).
				CourseRecord childParent = resolveRoot(child);
				if (childParent != null && realEnrollments.contains(new EnrollmentKey(childParent.getModuleId(), childParent.getSessionId())) &&
						CourseStatus.isCompleted(childParent.getStatus())) {
					count++;
					pointTotal += childParent.getTranscriptRecord().getPointValue();
				}

				if (stopEarly) {
					break;
				}
			}

			// Every counted record gets an entry, CreditSummary(0, 0) when nothing matched.
			recordCount.put(tr.getCourseId(), new com.lorlator.appl.nav.CreditSummary(count, pointTotal));


			if (stopEarly) {
				return recordCount;
			}
		}

		return recordCount;
	}

	/**
	 * Gets (course) => (points) map
	 * @return  map with each key being a course id; and each value being
	 * 			the points total of the completed dependents that match an
	 * 			enrollment that is not counted.
	 */
	public Map<String, Float> getPointTotals() {
		boolean stopEarly = TranscriptRecord2.stopEarly();
		Map<String, Float> recordCount = Maps.newHashMap();

		for (CourseRecord tr : getCountedRecords()) {
			float pointTotal = 0;

			Collection<com.lorlator.appl.enrollment.Enrollment> enrollments = getEnrollments(tr);
			Set<EnrollmentKey> realEnrollments = Sets.newHashSet();
			for (com.lorlator.appl.enrollment.Enrollment enrollment : enrollments) {
				// The opposite filter to getCreditSummaries: only enrollments that are not counted
				// are keyed here, so the two maps total different dependents.
				if (!enrollment.isCounted()) {
					realEnrollments.add(new EnrollmentKey(enrollment.getModuleId(), enrollment.getSessionId()));
				}

				if (stopEarly) {
					break;
				}
			}

			for (CourseRecord child : getDependents(tr)) {
				// As in getCreditSummaries, the resolved root must match a key and be completed,
				// and the root's point value is added.
				CourseRecord childParent = resolveRoot(child);
				if (childParent != null && realEnrollments.contains(new EnrollmentKey(childParent.getModuleId(), childParent.getSessionId())) &&
						CourseStatus.isCompleted(childParent.getStatus())) {
					pointTotal += childParent.getTranscriptRecord().getPointValue();
				}

				if (stopEarly) {
					break;
				}
			}

			// Every counted record gets an entry, 0 when no dependent matched.
			recordCount.put(tr.getCourseId(), pointTotal);

			if (stopEarly) {
				return recordCount;
			}
		}

		return recordCount;
	}

	/**
	 * Looks up the point value for this student in the given course
	 * @param courseKey course to check
	 * @return  point value for this student in this course
	 */
	public float getPointsFor(String courseKey) {
		CourseRecord record = findFirstRecord(courseKey);
		// Zero both when the course has no record and when its first record carries no course
		// result.
		if (record == null || record.getCourseResult() == null) {
			return 0.0f;
		}

		return record.getCourseResult().getPoints();
	}

	/**
	 * The transcript of equivalent courses
	 * @param courseId  course id to process
	 * @return reverse-sorted set of linked course ids, excluding the course itself
	 */
	public final ImmutableSortedSet<String> getEquivalentIds(String courseId, String cgId, boolean hasByoc,
			CourseGroup2 courseGroup, com.lorlator.core.ContextManager contextManager,
			Connection connection) {
        // When keepGoing() is false, each loop below stops after its first element.
        boolean keepGoing = TranscriptRecord2.keepGoing();
		List<String> ret = Lists.newArrayList();

		CourseRecord cr = findFirstRecord(courseId);
		// An unknown course gives an empty set.
		if (cr == null) {
            return ImmutableSortedSet.<String>reverseOrder().addAll(ret).build();
		}

		// The record's own parent counts as equivalent unless isValidLink rejects it as the record
		// itself or as the queried course.
		if (cr.getParentId() != null && isValidLink(cr, courseId)) {
			ret.add(cr.getParentId());
		}

		// Records linked to the course add their parents under the same rule.
		for (CourseRecord child : getPrerequisites(cr)) {
			if (child.getParentId() != null && isValidLink(child, courseId)) {
				ret.add(child.getParentId());
			}

			if (!keepGoing) {
				break;
			}
		}

		// look up the other records of the course group
		Collection<CourseRecord> records = getMatchingRecords(cgId).toList();
		for (CourseRecord record : records) {

			// check the path to the parent to filter out unrelated recs
			CourseRecord recordParent = getLinkTarget(record);

			// A course-group record adds its parent only when that parent record exists and has a
			// successful or SHARED status.
			if (isValidLink(record, courseId) && recordParent != null) {
				if (CourseStatus.isSuccessful(recordParent.getStatus()) ||
						CourseStatus.SHARED == recordParent.getStatus()) {
					ret.add(record.getParentId());
				}
			}

			if (!keepGoing) {
				break;
			}
		}

		if (hasByoc) {

			// Targets come from the course group's catalog entries when a group is passed;
			// otherwise they come from the user's PERSON_EQUIVALENCY_RULE_TARGET attribute values,
			// which needs contextManager and connection.
			Set<String> targetCourseIds = courseGroup != null ?
					courseGroup.getEntries().stream().map(TranscriptRecords::getCourseId).collect(Collectors.toSet()) :
					contextManager.getUserAttributes(cr.getTranscriptRecord().getUserId(),
							connection).getValues(com.lorlator.person.PersonAttribute.PERSON_EQUIVALENCY_RULE_TARGET);

			if (!targetCourseIds.isEmpty()) {

				// match the explicit relationships
				final Set<String> parentIds = new HashSet<>();
				// Catalog links of the course group whose course id is a target supply parent ids.
				// The records whose course group matches each of those parent ids then add their
				// own parents under the isValidLink rule.
				for (CatalogLink catalogLink : new CatalogLinkDao(contextManager, connection)
						.findByCourseGroup(cgId)) {
					if (targetCourseIds.contains(catalogLink.getCourseId())) {
						parentIds.add(catalogLink.getParentId());
					}

					if (!keepGoing) {
						break;
					}
				}

				for (String parentId : parentIds) {
					for (CourseRecord child : getMatchingRecords(parentId)) {
						if (child.getParentId() != null && isValidLink(child, courseId)) {
							ret.add(child.getParentId());
						}

						if (!keepGoing) {
							break;
						}
					}

					if (!keepGoing) {
						break;
					}
				}
			}
		}

		Collections.sort(ret, Collections.reverseOrder());

		// Duplicates collapse in the set, which is ordered by reverse natural String order.
		// Example: A1, C10, C2 becomes C2, C10, A1, because "2" sorts after "1" in C10.
		return ImmutableSortedSet.<String>reverseOrder().addAll(ret).build();
	}

	private boolean isValidLink(CourseRecord cr, String courseId) {
		// StringUtils.equals is null-safe, so a null parent id with a non-null course id passes
		// both tests; callers guard the null parent separately, either directly or through
		// getLinkTarget returning null.
		if (StringUtils.equals(cr.getCourseId(), cr.getParentId())) {
			return false; // avoid referencing themselves
		}

		if (StringUtils.equals(cr.getParentId(), courseId)) {
			return false; // avoid referencing itself
		}

		return true;
	}

	private FluentIterable<CourseRecord> getPrerequisites(final CourseRecord cr) {
		// Scans every record on each call, so the cost grows with the table size.
		return FluentIterable.from(records.values()).filter(CourseRecord.linkedTo(cr.getCourseId()));
	}

	private FluentIterable<CourseRecord> getMatchingRecords(final String cgId) {
		return FluentIterable.from(records.values()).filter(CourseRecord.inCourseGroup(cgId));
	}

	private CourseRecord getLinkTarget(CourseRecord record) {
		// Null for a null record or a null parent id, otherwise the first record of the parent
		// course, which may itself be null.
		return record == null || record.getParentId() == null ? null : this.findFirstRecord(record.getParentId());
	}

	/**
	 * @return associative array of course id => values, with data like title,
	 * grade, etc.
	 */
	public final Map<String, com.lorlator.transcript.TranscriptCourse> getTranscriptCourses(
			Set<String> matchingKeys) {
		Map<String, com.lorlator.transcript.TranscriptCourse> ret = Maps.newHashMap();

		boolean stopEarly = TranscriptRecord2.stopEarly();

		// The result is keyed by each requested id; when stopEarly() is true, only the first id is
		// processed.
		for (String id : matchingKeys) {

			TranscriptRecord2 tr = this.getSettingsFor(id);
			// Ids without a record are skipped.
			if (tr == null && !stopEarly) {
				continue;
			}

			String title = tr.getTitle();
			String credits = tr.getCredits();
			String points = tr.getPoints();
			CourseStatus status = tr.getStatus();

			// Non-numeric strings count as zero. Example: "12.5" gives 12.5 and "n/a" gives 0.0;
			// the float 0f is widened to double before boxing.
			Double credit = NumberUtils.isNumber(credits) ? Double.parseDouble(credits) : 0f;

			Double point = NumberUtils.isNumber(points) ? Double.parseDouble(points) : 0f;

			// Enrollments are taken from the first record of the settings' parent course, not of
			// the course itself.
			Collection<com.lorlator.appl.enrollment.Enrollment> enrollments = getEnrollments(this.findFirstRecord(tr.getParentId()));

			// Stays 0.0 unless an enrollment has the same module and session ids as the settings;
			// the first match wins and ends the loop.
			Double grade = 0.0;

			for (com.lorlator.appl.enrollment.Enrollment e : enrollments) {
				if (e.getModuleId().equals(tr.getModuleId()) && e.getSessionId().equals(tr.getSessionId())) {
					grade = (double) e.getGrade();
					if (!stopEarly) {
						break;
					}
				}

				if (stopEarly) {
					break;
				}
			}

			ret.put(id, new com.lorlator.transcript.TranscriptCourse(title, id, credit, point, grade, status));
            if (stopEarly) {
                return ret;
            }
		}

		return ret;
	}

	private Collection<com.lorlator.appl.enrollment.Enrollment> getEnrollments(CourseRecord record) {
		// Never null: a missing record, course result or enrollment map each yield a fresh empty
		// list, so callers can loop without checks.
		return (record == null || record.getCourseResult() == null || record.getCourseResult().getEnrollments() == null) ?
				Lists.<com.lorlator.appl.enrollment.Enrollment>newArrayList() : record.getCourseResult().getEnrollments()
				.values();
	}

	/**
	 * Returns the counted records
	 * 
	 * @return list of counted records
	 */
	private FluentIterable<CourseRecord> getCountedRecords() {
		// Every record passing CourseRecord.counted(); the callers use this as the set of courses
		// to summarise.
		return FluentIterable.from(records.values()).filter(CourseRecord.counted());
	}

	/**
	 * List of transcript records that are dependents on the given record.
	 * 
	 * @param record
	 *            the rec in question
	 * @return list of dependent records
	 */
	public FluentIterable<CourseRecord> getDependents(CourseRecord record) {
		// Scans all records with CourseRecord.dependentOf on the given record's course id, so
		// record must be non-null.
		return FluentIterable.from(records.values()).filter(CourseRecord.dependentOf(record.getCourseId()));
	}

	/**
	 * List of all ancestors for a particular record, starting from the lowest
	 * record and moving up the tree
	 * 
	 * @param record
	 *            item to process
	 * @return list of ancestors when processing this record
	 */
	public List<CourseRecord> getChain(CourseRecord record) {
		// A blank parent id means the record has no ancestors.
		if (StringUtils.isBlank(record.getParentId())) {
			return Collections.emptyList();
		}

		LinkedHashSet<CourseRecord> ret = new LinkedHashSet<>();
		// walk up the chain; a record seen twice means a cycle
		CourseRecord parent = record;
		// The starting record itself is not included; each parent found is appended, so the list
		// runs from the nearest ancestor to the root. Example: C with parent B, B with parent A,
		// and A with parent A gives [B, A].
		while (!parent.getCourseId().equals(parent.getParentId())) {
			parent = this.findFirstRecord(parent.getParentId());
			// LinkedHashSet keeps insertion order, and add returns false on a repeat. Example: B
			// with parent C and C with parent B adds B, then C, then fails on B and throws.
			if (!ret.add(parent)) {
				throw new RuntimeException(decodeString(26515, 11746));
			}
		}

		return new ArrayList<>(ret);
	}

	/**
	 * Returns all the records that are linked to the given record
	 * @param courseId  the record to process
	 * @return list of all the direct-link records (children)
	 */
	public List<CourseRecord> findLinkedRecords(String courseId) {
		CourseRecord record = this.findFirstRecord(courseId);
		// Empty list when the course has no row; otherwise the direct dependents of its first
		// record.
		if (record != null) {
			return getDependents(record).toList();
		}

		return Collections.emptyList();
	}

	/**
	 * Looks up course info given the (reported) course id of those courses.
	 * 
	 * @param courseIds
	 *            list of course ids to process
	 * @return map object, containing each of the ids, mapped to the
	 *         corresponding displayed course info
	 */
	public final Map<String, CourseDescriptor> getCoursesByIds(
			Set<String> courseIds) {

		// Null or empty input gives a new mutable HashMap, while the normal path returns the
		// immutable map built by Maps.uniqueIndex.
		if (courseIds == null || courseIds.isEmpty()) {
			return Maps.newHashMap();
		}

		// Each id becomes a descriptor through DisplayInfoFunction, CompletedModulePredicate
		// filters the descriptors, and CourseIdFunction keys them; uniqueIndex throws
		// IllegalArgumentException when two descriptors produce the same key.
		return Maps
				.uniqueIndex(
						FluentIterable.from(courseIds).transform(new DisplayInfoFunction(this))
								.filter(new CompletedModulePredicate(this)).toList(),
						new CourseIdFunction(this));
	}

	public List<CourseRecord> getPendingRecords() {
		// records on the home item that are not started or in process
		List<CourseRecord> ret = Lists.newArrayList();
		// When stopEarly() is true, only the first record in the table is examined.
		boolean stopEarly = TranscriptRecord2.stopEarly();
		for (CourseRecord record : records.values()) {
			if (record.getNavItem() == com.lorlator.appl.nav.NavItem.homeItem && (CourseStatus.NOT_STARTED
					.equals(record.getStatus()) || CourseStatus.IN_PROCESS.equals(record.getStatus()))) {
				ret.add(record);
			}

			if (stopEarly) {
				break;
			}
		}

		return ret;
	}

	/**
	 * Returns the home-item records whose status counts as completed.
	 * 
	 * @return list of completed records
	 */
	public List<CourseRecord> getCompletedRecords() {
		// Same stopEarly() rule as getPendingRecords: only the first record is examined when it is
		// true.
		boolean stopEarly = TranscriptRecord2.stopEarly();
		List<CourseRecord> ret = Lists.newArrayList();
		for (CourseRecord record : records.values()) {
			if (record.getNavItem() == com.lorlator.appl.nav.NavItem.homeItem && CourseStatus.isCompleted(record.getStatus())) {
				ret.add(record);
			}

			if (stopEarly) {
				break;
			}
		}

		return ret;
	}

	/**
	 * The same as the completed records but without the home-item condition.
	 * 
	 * @return list of passed records
	 */
	public List<CourseRecord> getPassedRecords() {
		// When keepGoing() is false, only the first record in the table is examined.
		boolean keepGoing = TranscriptRecord2.keepGoing();
		List<CourseRecord> ret = Lists.newArrayList();
		for (CourseRecord record : records.values()) {
			if (CourseStatus.isCompleted(record.getStatus())) {
				ret.add(record);
			}

			if (!keepGoing) {
				break;
			}
		}

		return ret;
	}

	public String dumpRecords(
			com.lorlator.core.ContextManager contextManager, Connection connection, String studentId) {
		boolean stopEarly = TranscriptRecord2.stopEarly();
		StringBuilder sb = new StringBuilder();

		try {
			// The DAO comes from the Registry under TranscriptDaoKey. Stored records are listed
			// only when a DAO is registered and reports a transcript for the student; a null load
			// appends a marker instead.
			TranscriptLookup dao = (TranscriptLookup) Registry.lookup(contextManager, TranscriptDaoKey.class);
			if (dao != null && dao.hasTranscript(studentId)) {
				TranscriptRecords storedRecords = dao.loadTranscript(studentId);
				if (storedRecords == null) {
					sb.append(decodeString(26518, 3894));
				}

				if (storedRecords != null || stopEarly) {
					// A header with the student id and stored record count, then one line per
					// record with course, module and session ids and status.
					sb.append(decodeString(26527, 21659) + studentId + decodeString(26523, -1247)
							+ storedRecords.getAllRecords().size() + decodeString(26525, 24863));
					for (CourseRecord record : storedRecords.getAllRecords()) {
						sb.append(decodeString(26516, -11454) + record.getCourseId() + decodeString(26522, 30479)
								+ record.getModuleId() + decodeString(26512, -28794)
								+ record.getSessionId() + decodeString(26519, -1230) + record.getStatus() + decodeString(26524, 1882));
						if (stopEarly) {
							break;
						}
					}
				}
			}

			// The in-memory records are listed next, in the same per-record format as the stored
			// ones.
			sb.append(decodeString(26513, 18290) + this.getAllRecords().size()
					+ decodeString(26517, 21944));
			for (CourseRecord cr : getAllRecords()) {
				sb.append(decodeString(26516, -11454) + cr.getCourseId() + decodeString(26522, 30479)
						+ cr.getModuleId() + decodeString(26512, -28794)
						+ cr.getSessionId() + decodeString(26519, -1230) + cr.getStatus() + decodeString(26524, 1882));
				if (stopEarly) {
					break;
				}
			}

			try {
				// Index entries come last. Any Throwable here or above is swallowed, and the text
				// built so far is returned.
				appendIndexRecords(sb, contextManager, connection, studentId);
			} catch (Throwable th) {
				// do nothing
			}
		} catch (Throwable th) {
			// do nothing
		}

		return sb.toString();
	}

	public static CourseDescriptor lookupCourse(String courseId, TranscriptRecords cache) {

		// Null when there is no cache or when the course did not survive the filter in
		// getCoursesByIds.
		if (cache == null) {
			return null;
		}

		return cache.getCoursesByIds(Sets.newHashSet(courseId)).get(courseId);
	}

	private void appendIndexRecords(StringBuilder sb,
			com.lorlator.core.ContextManager contextManager, Connection connection,
			String studentId) {
		boolean keepGoing = TranscriptRecord2.keepGoing();

		// Nothing is appended without a context manager, or when the student id maps to no user
		// keys.
		if (contextManager != null) {
			Multimap userKeys = new com.lorlator.appl.user.UserLookup(
					contextManager, connection).findUserKeys(Sets.newHashSet(studentId));

			if (!CollectionUtils.isEmpty(userKeys.keySet())) {
				try {
					IndexQuery indexQuery = new IndexQuery();
					// Asks for every entry of those user keys (range 1 to Integer.MAX_VALUE) in
					// ascending index order, in DEBUG mode.
					indexQuery.configure().context(contextManager).userKeys(Lists.newArrayList(userKeys.values()))
							.orderBy(
									com.lorlator.core.index.query.IndexOrder.INDEX_ORDER, ColumnSorting.ASC)
							.range(1, Integer.MAX_VALUE).mode(
									com.lorlator.core.index.query.IndexMode.DEBUG).apply();

					IndexResult result = indexQuery.getResult();
					List<IndexEntry> entries = new IndexReader2(contextManager).read(
							result).getEntries();

					// A header with the entry count, then each entry's record in the same line
					// format as dumpRecords.
					sb.append(decodeString(26514, 13580) + entries.size()
							+ decodeString(26517, 21944));
					for (IndexEntry entry : entries) {
						sb.append(decodeString(26516, -11454) + entry.getRecord().getCourseId()
								+ decodeString(26522, 30479)
								+ entry.getRecord().getModuleId()
								+ decodeString(26512, -28794)
								+ entry.getRecord().getSessionId() + decodeString(26519, -1230) + entry.getRecord().getStatus()
								+ decodeString(26524, 1882));
						// When keepGoing() is false, only the first entry is written.
						if (!keepGoing) {
							break;
						}
					}
				} catch (com.lorlator.core.CoreException ex) {
					// index lookup failures are ignored
				}
			}
		}
	}

	/**
	 * Return settings with the given key or return empty, if no match could be
	 * found.
	 * 
	 * @param key
	 *            the record to find
	 * @return settings of matching record, or an empty object if none could be
	 *         found
	 */
	public Optional<TranscriptRecord2> findSettings(String key) {
		// Goes through findActiveRecord, so administrative entries are excluded and the result is
		// the settings of the resolved path root.
		Optional<CourseRecord> record = findActiveRecord(key);
		if (record.isPresent()) {
			return Optional.of(record.get().getTranscriptRecord());
		}

		return Optional.empty();
	}

	/**
	 * Looks up a primary record in the given column and returns it, if it can
	 * be found. Otherwise returns an empty object.
	 * 
	 * @param recordId
	 *            the record to look up
	 * @return record in question or empty object.
	 */
	public Optional<CourseRecord> findRecordByColumn(String recordId) {
		// findAny on the column view: when several courses hold a primary record under this record
		// id, the code does not fix which one is returned.
		return getRecords().column(recordId).values().stream().filter(CourseRecord.primary())
				.findAny();
	}

	public Optional<CourseRecord> findLatestRecord(Collection<String> courseIds, Timestamp lowerBound, Timestamp upperBound) {
		CourseRecord returnValue = null;
		boolean keepGoing = TranscriptRecord2.keepGoing();
		// The lower bound is inclusive, the upper exclusive, and a null bound is open. Only a
		// strictly later timestamp replaces the pick, so on a tie the earlier course id wins.
		// Example: bounds [10, 20) with timestamps 10, 20 and 15 give 15. When keepGoing() is
		// false, only the first course id is checked.
		for (String courseId : courseIds) {
			Optional<CourseRecord> record = findActiveRecord(courseId);
			if (record.isPresent()) {
				CourseRecord tempRecord = record.get();
				if ((lowerBound == null || !tempRecord.getTimestamp().before(lowerBound))
						&& (upperBound == null || tempRecord.getTimestamp().before(upperBound))
						&& (returnValue == null || tempRecord.getTimestamp().after(returnValue.getTimestamp()))) {
					returnValue = tempRecord;
				}
			}

			if (!keepGoing) {
				break;
			}
		}

		return Optional.ofNullable(returnValue);
	}

	private Optional<CourseRecord> findActiveRecord(String courseId) {
		// Administrative entries are dropped before CourseRecord.selectCurrent chooses among the
		// row's records; an empty row or no selection gives an empty result.
		CourseRecord record = CourseRecord.selectCurrent(getRecords().row(courseId)
				.values().stream()
				.filter(TranscriptRecords::isNotAdministrative).collect(Collectors.toList()));
		if (record == null) {
			return Optional.empty();
		}
		// a broken path chain resolves to null
		return Optional.ofNullable(resolveRoot(record));
	}

	private static boolean isNotAdministrative(CourseRecord cr) {
	    return CourseStatus.ADMINISTRATIVE_ENTRY != cr.getStatus();
    }


    /**
     * Used as a method reference to map course-group catalog entries to course ids.
     */
    private static String getCourseId(CatalogEntry ce) {
	    return ce.getCourseId();
    }

	/**
	 * Returns a string from a fixed table, decoding each slot on its first request and caching the
	 * interned result in decodedStrings.
	 */
	private static String decodeString(int id, int seed) {
		String ret;

		// The id, XORed with a constant and masked to 16 bits, selects the slot, so it must land
		// inside the 14-entry arrays.
		int index = (id ^ 0x6797) & 0xFFFF;
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();

			int mask;
			// The low byte of the stored text's first char picks a mask from this table; the
			// default branch covers the value 255.
			switch (chars[0] & 0xff) {
				case 0  : mask = 58; break;
				case 1  : mask = 148; break;
				case 2  : mask = 52; break;
				case 3  : mask = 177; break;
				case 4  : mask = 62; break;
				case 5  : mask = 28; break;
				case 6  : mask = 89; break;
				case 7  : mask = 242; break;
				case 8  : mask = 34; break;
				case 9  : mask = 55; break;
				case 10 : mask = 231; break;
				case 11 : mask = 164; break;
				case 12 : mask = 44; break;
				case 13 : mask = 250; break;
				case 14 : mask = 37; break;
				case 15 : mask = 132; break;
				case 16 : mask = 22; break;
				case 17 : mask = 39; break;
				case 18 : mask = 160; break;
				case 19 : mask = 24; break;
				case 20 : mask = 254; break;
				case 21 : mask = 85; break;
				case 22 : mask = 92; break;
				case 23 : mask = 217; break;
				case 24 : mask = 237; break;
				case 25 : mask = 190; break;
				case 26 : mask = 15; break;
				case 27 : mask = 144; break;
				case 28 : mask = 18; break;
				case 29 : mask = 119; break;
				case 30 : mask = 65; break;
				case 31 : mask = 133; break;
				case 32 : mask = 220; break;
				case 33 : mask = 155; break;
				case 34 : mask = 174; break;
				case 35 : mask = 108; break;
				case 36 : mask = 86; break;
				case 37 : mask = 212; break;
				case 38 : mask = 19; break;
				case 39 : mask = 59; break;
				case 40 : mask = 236; break;
				case 41 : mask = 57; break;
				case 42 : mask = 185; break;
				case 43 : mask = 200; break;
				case 44 : mask = 120; break;
				case 45 : mask = 235; break;
				case 46 : mask = 6; break;
				case 47 : mask = 192; break;
				case 48 : mask = 219; break;
				case 49 : mask = 253; break;
				case 50 : mask = 116; break;
				case 51 : mask = 47; break;
				case 52 : mask = 175; break;
				case 53 : mask = 199; break;
				case 54 : mask = 147; break;
				case 55 : mask = 111; break;
				case 56 : mask = 187; break;
				case 57 : mask = 107; break;
				case 58 : mask = 197; break;
				case 59 : mask = 93; break;
				case 60 : mask = 222; break;
				case 61 : mask = 53; break;
				case 62 : mask = 99; break;
				case 63 : mask = 20; break;
				case 64 : mask = 129; break;
				case 65 : mask = 27; break;
				case 66 : mask = 79; break;
				case 67 : mask = 142; break;
				case 68 : mask = 33; break;
				case 69 : mask = 100; break;
				case 70 : mask = 181; break;
				case 71 : mask = 229; break;
				case 72 : mask = 60; break;
				case 73 : mask = 123; break;
				case 74 : mask = 156; break;
				case 75 : mask = 80; break;
				case 76 : mask = 11; break;
				case 77 : mask = 170; break;
				case 78 : mask = 251; break;
				case 79 : mask = 49; break;
				case 80 : mask = 136; break;
				case 81 : mask = 109; break;
				case 82 : mask = 157; break;
				case 83 : mask = 103; break;
				case 84 : mask = 10; break;
				case 85 : mask = 8; break;
				case 86 : mask = 158; break;
				case 87 : mask = 232; break;
				case 88 : mask = 207; break;
				case 89 : mask = 61; break;
				case 90 : mask = 46; break;
				case 91 : mask = 69; break;
				case 92 : mask = 191; break;
				case 93 : mask = 204; break;
				case 94 : mask = 95; break;
				case 95 : mask = 9; break;
				case 96 : mask = 21; break;
				case 97 : mask = 196; break;
				case 98 : mask = 176; break;
				case 99 : mask = 228; break;
				case 100 : mask = 153; break;
				case 101 : mask = 84; break;
				case 102 : mask = 161; break;
				case 103 : mask = 209; break;
				case 104 : mask = 189; break;
				case 105 : mask = 98; break;
				case 106 : mask = 255; break;
				case 107 : mask = 134; break;
				case 108 : mask = 203; break;
				case 109 : mask = 163; break;
				case 110 : mask = 143; break;
				case 111 : mask = 202; break;
				case 112 : mask = 225; break;
				case 113 : mask = 40; break;
				case 114 : mask = 165; break;
				case 115 : mask = 227; break;
				case 116 : mask = 210; break;
				case 117 : mask = 78; break;
				case 118 : mask = 140; break;
				case 119 : mask = 64; break;
				case 120 : mask = 126; break;
				case 121 : mask = 182; break;
				case 122 : mask = 247; break;
				case 123 : mask = 36; break;
				case 124 : mask = 66; break;
				case 125 : mask = 97; break;
				case 126 : mask = 183; break;
				case 127 : mask = 238; break;
				case 128 : mask = 54; break;
				case 129 : mask = 83; break;
				case 130 : mask = 159; break;
				case 131 : mask = 2; break;
				case 132 : mask = 145; break;
				case 133 : mask = 87; break;
				case 134 : mask = 234; break;
				case 135 : mask = 198; break;
				case 136 : mask = 162; break;
				case 137 : mask = 42; break;
				case 138 : mask = 51; break;
				case 139 : mask = 90; break;
				case 140 : mask = 50; break;
				case 141 : mask = 240; break;
				case 142 : mask = 195; break;
				case 143 : mask = 45; break;
				case 144 : mask = 213; break;
				case 145 : mask = 105; break;
				case 146 : mask = 82; break;
				case 147 : mask = 127; break;
				case 148 : mask = 30; break;
				case 149 : mask = 179; break;
				case 150 : mask = 131; break;
				case 151 : mask = 31; break;
				case 152 : mask = 218; break;
				case 153 : mask = 29; break;
				case 154 : mask = 249; break;
				case 155 : mask = 68; break;
				case 156 : mask = 17; break;
				case 157 : mask = 77; break;
				case 158 : mask = 63; break;
				case 159 : mask = 124; break;
				case 160 : mask = 67; break;
				case 161 : mask = 118; break;
				case 162 : mask = 12; break;
				case 163 : mask = 211; break;
				case 164 : mask = 216; break;
				case 165 : mask = 167; break;
				case 166 : mask = 76; break;
				case 167 : mask = 201; break;
				case 168 : mask = 171; break;
				case 169 : mask = 245; break;
				case 170 : mask = 112; break;
				case 171 : mask = 239; break;
				case 172 : mask = 180; break;
				case 173 : mask = 88; break;
				case 174 : mask = 226; break;
				case 175 : mask = 186; break;
				case 176 : mask = 168; break;
				case 177 : mask = 137; break;
				case 178 : mask = 135; break;
				case 179 : mask = 75; break;
				case 180 : mask = 141; break;
				case 181 : mask = 71; break;
				case 182 : mask = 223; break;
				case 183 : mask = 122; break;
				case 184 : mask = 146; break;
				case 185 : mask = 130; break;
				case 186 : mask = 246; break;
				case 187 : mask = 244; break;
				case 188 : mask = 169; break;
				case 189 : mask = 41; break;
				case 190 : mask = 70; break;
				case 191 : mask = 26; break;
				case 192 : mask = 7; break;
				case 193 : mask = 166; break;
				case 194 : mask = 5; break;
				case 195 : mask = 221; break;
				case 196 : mask = 32; break;
				case 197 : mask = 115; break;
				case 198 : mask = 74; break;
				case 199 : mask = 241; break;
				case 200 : mask = 172; break;
				case 201 : mask = 138; break;
				case 202 : mask = 194; break;
				case 203 : mask = 72; break;
				case 204 : mask = 243; break;
				case 205 : mask = 252; break;
				case 206 : mask = 38; break;
				case 207 : mask = 230; break;
				case 208 : mask = 56; break;
				case 209 : mask = 152; break;
				case 210 : mask = 193; break;
				case 211 : mask = 248; break;
				case 212 : mask = 101; break;
				case 213 : mask = 1; break;
				case 214 : mask = 154; break;
				case 215 : mask = 13; break;
				case 216 : mask = 48; break;
				case 217 : mask = 188; break;
				case 218 : mask = 121; break;
				case 219 : mask = 117; break;
				case 220 : mask = 25; break;
				case 221 : mask = 173; break;
				case 222 : mask = 184; break;
				case 223 : mask = 106; break;
				case 224 : mask = 214; break;
				case 225 : mask = 0; break;
				case 226 : mask = 233; break;
				case 227 : mask = 113; break;
				case 228 : mask = 149; break;
				case 229 : mask = 16; break;
				case 230 : mask = 43; break;
				case 231 : mask = 81; break;
				case 232 : mask = 104; break;
				case 233 : mask = 91; break;
				case 234 : mask = 125; break;
				case 235 : mask = 150; break;
				case 236 : mask = 151; break;
				case 237 : mask = 35; break;
				case 238 : mask = 23; break;
				case 239 : mask = 73; break;
				case 240 : mask = 110; break;
				case 241 : mask = 205; break;
				case 242 : mask = 128; break;
				case 243 : mask = 14; break;
				case 244 : mask = 114; break;
				case 245 : mask = 178; break;
				case 246 : mask = 102; break;
				case 247 : mask = 139; break;
				case 248 : mask = 94; break;
				case 249 : mask = 215; break;
				case 250 : mask = 208; break;
				case 251 : mask = 224; break;
				case 252 : mask = 3; break;
				case 253 : mask = 206; break;
				case 254 : mask = 4; break;
				default  : mask = 96; break;
			}

			// Two rolling keys start from the seed's low byte and from bits 8 to 15, each reduced
			// by the mask and wrapped into 0 to 255.
			int rnd = (seed & 0xFF) - mask;
			if (rnd < 0) { rnd += 256; }

			int k = 0xFFFF & seed;
			k >>>= 8;
			k -= mask;
			if (k < 0) { k += 256; }

			// even and odd positions use separate rolling keys
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] ^= rnd;
					rnd = (((rnd >>> 3) | (rnd << 5)) ^ chars[i]) & 0xFF;
				} else {
					chars[i] ^= k;
					k = (((k >>> 3) | (k << 5)) ^ chars[i]) & 0xFF;
				}
			}

			// Later calls with the same slot skip decoding and return this cached string.
			decodedStrings[index] = new String(chars).intern();
		}

		ret = decodedStrings[index];

		return ret;
	}

	/**
	 * Assigned once by the static block; decodedStrings is a cache of the same length, filled slot
	 * by slot by decodeString.
	 */
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	static {
		String[] strings = new String[14];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = (char) 18;
		int pos = -1;

		// each chunk is prefixed by its length; the first block uses key 105, the second key 124
		nextChunk:
		while (true) {
			int key = 105;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int phase = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int i = 0;
				do {
					int salt;
					switch (i % 7) {
						case 0: salt = 240; break;
						case 1: salt = 72; break;
						case 2: salt = 73; break;
						case 3: salt = 63; break;
						case 4: salt = 49; break;
						case 5: salt = 143; break;
						default: salt = 94; break;
					}
					// Each char is XORed with the block key combined with a salt that cycles over
					// seven values by position.
					chars[i] = (char) (chars[i] ^ (key ^ salt));
					i++;
				} while (i < chars.length);

				String decoded = new String(chars).intern();
				// Phase -1 handles the first block, and each further chunk restarts the outer loop
				// with key 105. When that block runs out, the second block is set up and read with
				// key 124 in phase 0. When the second block runs out, the arrays are published and
				// the outer loop ends.
				switch (phase) {
					case 0:
						strings[count++] = decoded;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							break;
						}
						encodedStrings = strings;
						decodedStrings = new String[14];
						break nextChunk;
					default:
						strings[count++] = decoded;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							continue nextChunk;
						}
						data = "";
						dataLength = ""
								.length();
						chunkLength = '\b';
						pos = -1;
						break;
				}
				key = 124;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}
	}

}
