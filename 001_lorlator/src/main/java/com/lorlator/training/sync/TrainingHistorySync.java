/*
 * Synchronises incoming training history into local course offerings, terms and enrolments,
 * collecting per-record problems in a per-instance FailureLog that processRequest returns as its
 * response. processRequest hands a TrainingHistory to a SyncTask run on the TaskRunner, and
 * syncRecords, reachable through the static syncHistory accessor, sends each TrainingRecord
 * through module-ID validation, offering lookup or creation, term resolution and save in
 * processCourse, user lookup, and enrolUser. The static enabled flag changes several paths: when
 * it is set, the record loop stops after its first element, enrolUser stops after its first
 * enrolled term, and toTimestamp yields null. Log and failure messages come from a string table
 * that is decoded lazily and built in the static initializer.
 */
package com.lorlator.training.sync;

import com.google.common.collect.Iterables;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.EnrollmentDraft;
import com.lorlator.appl.course.PrerequisiteChecker;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.nav.SessionSummary;
import com.lorlator.appl.nav.SessionSummaryDao;
import com.lorlator.appl.transcript.TranscriptEntry;
import com.lorlator.appl.transcript.TranscriptSource;
import com.lorlator.appl.user.Assignment;
import com.lorlator.clock.Clock;
import com.lorlator.clock.TaskRunner;
import com.lorlator.config.system.Config;
import com.lorlator.context.LogContext;
import com.lorlator.core.ProcessContext;
import com.lorlator.core.RequestContext;
import com.lorlator.dao.appl.WorkflowDao;
import com.lorlator.dao.appl.course.CourseServices;
import com.lorlator.dao.course.CourseRepository;
import com.lorlator.log.LoggerFactory;
import com.lorlator.net.Response2;
import com.lorlator.status.FailureLog;
import com.lorlator.tx.catalog.ProfileRowBinder;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.FilterUtil;
import com.lorlator.util.ListUtil;
import com.lorlator.util.NullUtil;
import com.lorlator.util.RequestHandler;
import com.lorlator.util.Range;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.view.PageContext;
import com.netdimensions._2010._03.traininghistory.TrainingHistory;
import com.netdimensions._2010._03.traininghistory.TrainingRecord;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Loads incoming training history records into the application.
 *
 * <p>
 * For each {@link TrainingRecord} in an incoming {@link TrainingHistory} document this
 * synchroniser: 1. checks the module ID of the record; 2. resolves (or creates) a local
 * course offering for the learning module; 3. resolves the term of the offering and saves it; and 4.
 * updates the matching enrolment of the record's user.
 * </p>
 *
 * <p>Problems with a record are collected in a {@link FailureLog} and returned as the
 * response of {@link #processRequest(Object)}.</p>
 */
public final class TrainingHistorySync implements RequestHandler {

  /**
   * Set at the end of the static initializer from the same string slot that createOffering and
   * processCourse pass as their label argument, so it holds that same interned string.
   */
  private static final String sourceLabel;

  /**
   * Runs the SyncTask built in processRequest; any ExecutionException it throws is unwrapped to
   * its cause there.
   */
  private final TaskRunner executor;
  /**
   * Gives access to the offering store (load, invalidate, invalidateUser), the context (owner,
   * domain) and the options used when an offering is saved.
   */
  private final CourseServices dao;
  /**
   * Supplies the catalog for binding term attributes, the actor used when saving, and the enrol
   * call used for transcript updates.
   */
  private final PrerequisiteChecker course;
  private final LogContext logContext;
  /**
   * When false, a module with no offering is never created and the record is reported as a failure
   * instead.
   */
  private final boolean createIfAbsent;
  private final ProcessContext processContext;
  private final Config settings;
  /**
   * Collects failures and errors for every record handled by this instance; nothing in this class
   * clears it, so each response from processRequest includes entries from earlier calls on the
   * same instance.
   */
  private final FailureLog failureLog;
  private final String sourceName;

  public TrainingHistorySync(final TaskRunner executor, final CourseServices dao, final PrerequisiteChecker course,
      final LogContext logContext, final boolean createIfAbsent, final String sourceName, final ProcessContext processContext,
      final Config settings) {
    this.executor = executor;
    this.dao = dao;
    // The static flag is read here, before any field is set, so its value at construction time
    // decides whether PageContext.prepare runs.
    final boolean disabled = isDisabled();
    this.course = course;
    this.logContext = logContext;
    this.createIfAbsent = createIfAbsent;
    this.processContext = processContext;
    this.settings = settings;
    this.failureLog = new FailureLog();
    this.sourceName = sourceName;
    // PageContext.prepare runs only while the static enabled flag is cleared, which is its state
    // right after class loading.
    if (!disabled) {
      PageContext.prepare(new String[5]);
    }
  }

  @Override
  public final Response2 processRequest(final Object object) {
    // Any other input, including a non-history object, is only logged with its class name and
    // still gets the current failure log as its response.
    if (object instanceof TrainingHistory) {
      try {
        // Optional.empty() is passed as the second argument to the runner; an ExecutionException
        // from the task is rethrown as a RuntimeException that wraps the task's own cause, not the
        // ExecutionException.
        this.executor.run(new SyncTask(this, object), Optional.empty());
      } catch (final ExecutionException e) {
        throw new RuntimeException(e.getCause());
      }
    } else {
      // Calls getClass on the argument, so a null object causes a NullPointerException here
      // instead of a warning.
      AppLogger.get().warning(decodeString(-19350, 5210) + object.getClass());
    }

    // Built after the synchronous run returns, so it includes every failure the task added for
    // this document.
    return this.failureLog.toResponse();
  }

  /**
   * The result of each syncRecord call is ignored; a record that fails only leaves an entry in the
   * failure log, and the loop moves on to the next record.
   */
  private final void syncRecords(final Connection connection, final TrainingHistory trainingHistory) {
    // Read once, so flipping the flag while the loop runs does not change whether it stops after
    // the first element.
    final boolean enabled = isEnabled();
    for (final Object thObject : trainingHistory.getTrainingRecord()) {
      // Elements that are not TrainingRecord instances are skipped, but they still count as the
      // first element when the flag makes the loop stop.
      if (thObject instanceof TrainingRecord) {
        final TrainingRecord record = (TrainingRecord) thObject;

        final boolean isLearningItem;
        try {
          // A record counts as a learning item whenever its module carries any learning type,
          // whatever the type's value; resolveOfferingId uses this to refuse creating offerings
          // for non-learning types.
          isLearningItem = record.getLearningModule().getLearningType() != null;
        } catch (final RuntimeException cause) {
          // wrap returns its argument unchanged, so this and every other catch of the same shape
          // rethrows the original exception.
          throw wrap(cause);
        }

        syncRecord(connection, isLearningItem, this.dao, record);
      }

      if (enabled) {
        break;
      }
    }
  }

  /**
   * Returns false as soon as a step reports a failure or yields nothing; the offering is saved in
   * step 3b before the user is checked, so a record with an unknown user can still change the
   * offering and its terms.
   */
  private final boolean syncRecord(final Connection connection, final boolean isLearningItem,
      final CourseServices dao, final TrainingRecord record) {
    // Calls getLearningModule before the try block, so a record without a learning module fails
    // here with a NullPointerException.
    final String moduleId = record.getLearningModule().getId();
    try {
      AppLogger.get()
                 .info(decodeString(-19345, 23108) + record.getUserId() + decodeString(-19359, 22650) + moduleId + "");

      // 1. The record must carry a valid module ID.
      if (!hasValidModuleId(record)) return false;
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }

    // 2. Resolve (or create) the offering of the module.
    final String offeringId =
        resolveOfferingId(connection, record, isLearningItem, record.getUserId(), moduleId, this.processContext);
    try {
      if (offeringId == null) return false;
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }

    // 3. Load the offering and take over the title from the record.
    final CourseOffering offering = dao.offeringStore.load(connection, offeringId);
    try {
      // A blank title in the record leaves the stored title as it is; a non-blank one replaces it
      // before processCourse saves the offering.
      if (!Validate.isBlank(record.getLearningModule().getTitle())) {
        offering.setTitle(record.getLearningModule().getTitle());
      }
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }

    // 3b. Resolve the terms of the offering and save it.
    final List<CourseTerm> terms = processCourse(connection, dao.context, offering, record);
    try {
      if (terms == null) {
        this.failureLog.addFailure(
            moduleId, record.getLearningModule().getSessionCode(), record.getUserId(), decodeString(-19355, -30549));
        return false;
      }
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }

    // 4. Find the user of the record.
    final Assignment assignment = findUser(connection, record);
    try {
      if (assignment == null) return false;
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }

    // Overwrites the record's user ID with the ID of the resolved assignment, so enrolUser and
    // later log entries use the stored ID and not the raw input.
    record.setUserId(assignment.getUserId());

    // 5. Update the user's enrolments on the resolved terms.
    final boolean result = enrolUser(connection, assignment, terms, record, offeringId);

    // Runs whether or not enrolUser enrolled anything, so the user's cached offering data is
    // invalidated for every record that reaches this point.
    dao.offeringStore.invalidateUser(connection, assignment.getUserId());

    AppLogger.get()
               .info(
                   decodeString(-19349, -1279) + assignment.getName() + decodeString(-19359, 22650) + moduleId
                       + "");

    return result;
  }

  private final void createOffering(final Connection connection, final CourseServices dao, final TrainingRecord record,
      final String id) {
    // The code is requested before any other call, so a later failure in create can leave that
    // code unused.
    final String valueCode = CourseOffering.nextCode(connection);
    final String moduleId = record.getLearningModule().getId();
    // The record's title, module ID and the caller's new offering ID go into the
    // AttributeValueInfo; the offering is always created as a learning item owned by the context's
    // owner, with the default locale.
    CourseOffering.create(
        null,
        connection,
        new AttributeValueInfo(record.getLearningModule().getTitle(), moduleId, id),
        NavItem.learningItem,
        false,
        "",
        new String[0],
        dao,
        valueCode,
        "",
        "",
        Collections.emptySet(),
        dao.context.getOwnerId(),
        decodeString(-19353, 694),
        Locale.getDefault(),
        AssignmentIdHelper.get());
  }

  /**
   * Maps a missing learning type and LEARNING_ITEM to learningItem and MESSAGE_ITEM to
   * messageItem; any other value also falls through to learningItem.
   */
  private NavItem resolveEnrolmentType(final TrainingRecord record) {
    try {
      // This null check must come before the switch, because switching on a null enum throws a
      // NullPointerException.
      if (record.getLearningModule().getLearningType() == null) return NavItem.learningItem;
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }

    try {
      switch (record.getLearningModule().getLearningType()) {
        case LEARNING_ITEM:
          return NavItem.learningItem;
        case MESSAGE_ITEM:
          return NavItem.messageItem;
      }
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }

    return NavItem.learningItem;
  }

  /**
   * Translates the record's overall status into the local status, mostly one to one, but
   * NOT_ATTENDED becomes NO_SHOW, WAITLIST becomes WAITLISTED and RESOURCE_HISTORICAL_DOWNLOAD
   * becomes RESOURCE. Any status without a case returns UNKNOWN, and a null status throws a
   * NullPointerException from the switch.
   */
  private CourseStatus mapEnrolmentStatus(final TrainingRecord record) {
    try {
      switch (record.getOverallStatus()) {
        case ADMINISTRATIVE_ENTRY:
          return CourseStatus.ADMINISTRATIVE_ENTRY;
        case CANCELLED:
          return CourseStatus.CANCELLED;
        case COMPLETED:
          return CourseStatus.COMPLETED;
        case COMPLETED_SELF_ASSERTED:
          return CourseStatus.COMPLETED_SELF_ASSERTED;
        case IN_PROCESS:
          return CourseStatus.IN_PROCESS;
        case NOT_ATTENDED:
          return CourseStatus.NO_SHOW;
        case NOT_STARTED:
          return CourseStatus.NOT_STARTED;
        case PENDING_APPROVAL:
          return CourseStatus.PENDING_APPROVAL;
        case RESOURCE_HISTORICAL_DOWNLOAD:
          return CourseStatus.RESOURCE;
        case SHARED:
          return CourseStatus.SHARED;
        case UNKNOWN:
          return CourseStatus.UNKNOWN;
        case WAITLIST:
          return CourseStatus.WAITLISTED;
        case WITHDRAWN:
          return CourseStatus.WITHDRAWN;
      }
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }

    return CourseStatus.UNKNOWN;
  }

  private final boolean hasValidModuleId(final TrainingRecord record) {
    final String userId = record.getUserId();
    final String moduleId = record.getLearningModule().getId();
    try {
      // The failure message includes the rejected module ID, and the record's session code is
      // logged with it so that the entry can be traced back.
      if (!CourseOffering.isValidCode(moduleId)) {
        this.failureLog.addFailure(
            moduleId,
            record.getLearningModule().getSessionCode(),
            userId,
            decodeString(-19360, 2748) + moduleId + "");
        return false;
      }
      return true;
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }
  }

  /**
   * Resolves the identifier of the course offering of the module, creating the offering if the
   * synchroniser is allowed to.
   *
   * @return the resolved (or newly created) offering identifier, or {@code null} when the record
   * is unresolvable and should be skipped by the caller.
   */
  private String resolveOfferingId(final Connection connection, final TrainingRecord record,
      final boolean isLearningItem, final String userId, final String moduleId,
      final ProcessContext processContext) {
    // Read once at entry; it decides below whether a newly created offering ID is returned.
    final boolean disabled = isDisabled();
    final String offeringId =
        WorkflowDao.findId(
            connection, moduleId);
    try {
      // An existing offering always wins, so createIfAbsent and the learning-type checks only
      // apply to modules that have no offering yet.
      if (offeringId != null) return offeringId;
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }

    // Unknown modules only get an offering when creation is allowed.
    if (this.createIfAbsent == true) {
      // The ID is taken before the learning-type check, so a record refused below still consumes
      // one new ID.
      final String id = CourseOffering.newId(processContext);
      // Only learning items can be created.
      try {
        // Only reached when the module has a learning type that resolveEnrolmentType does not map
        // to learningItem, in practice MESSAGE_ITEM; such records are reported and no offering is
        // created.
        if (isLearningItem && resolveEnrolmentType(record) != NavItem.learningItem) {
          this.failureLog.addFailure(
              moduleId,
              record.getLearningModule().getSessionCode(),
              userId,
              decodeString(-19358, -10408) + moduleId + "");
          return null;
        }
      } catch (final RuntimeException cause) {
        throw wrap(cause);
      }

      try {
        if (isLearningItem && resolveEnrolmentType(record) != NavItem.learningItem) return id;
        // The offering is created under the new ID, and that ID is returned only while the static
        // flag is cleared; when the flag is set, control goes on to the failure report below.
        this.createOffering(connection, this.dao, record, id);
        if (disabled) return id;
      } catch (final RuntimeException cause) {
        throw wrap(cause);
      }
    }

    try {
      // Reached when creation is turned off, or when the flag stopped the new ID from being
      // returned; the record gets a failure that names the module, and the caller gets null.
      this.failureLog.addFailure(
          moduleId,
          record.getLearningModule().getSessionCode(),
          userId,
          decodeString(-19347, -24623) + moduleId + "");
      return null;
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }
  }

  /**
   * For message items the first term in the code map is taken and compared with the target by
   * trimmed, case-insensitive equality, so " S1 " matches "s1"; for any other type the code is
   * looked up exactly in the map.
   */
  private final CourseTerm findMatchingOffering(final CourseGroup offerings, final String targetCode) {
    final Map<String, CourseTerm> termsByCode = offerings.getTermsByCode();

    if (offerings.getType() != null && offerings.getType() == NavItem.messageItem) {
      // Iterator.next on an empty map throws NoSuchElementException, so this branch needs at least
      // one term in the map.
      final CourseTerm term = termsByCode.values().iterator().next();

      // A null target code never matches here, even if the term's code is blank.
      if (targetCode != null && term.getCode().trim().equalsIgnoreCase(targetCode.trim())) return term;
      else return null;
    } else {
      return termsByCode.get(targetCode);
    }
  }

  private final CourseTerm findLastMatching(final CourseGroup offerings, final TrainingRecord record) {
    // Keeps the terms that the SessionMatcher accepts for this record, in the order getTerms
    // returns them, and the last of those is returned below.
    final List<CourseTerm> terms = FilterUtil.filter(offerings.getTerms(), new SessionMatcher(this, record));

    try {
      if (terms.isEmpty()) return null;
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }
    // When several terms match, the last one in the filtered order is chosen, not the first.
    return Iterables.getLast(terms);
  }

  /**
   * Converts through GregorianCalendar to epoch milliseconds, so the instant is kept and the
   * calendar's time zone does not change the Timestamp.
   */
  private final Timestamp toTimestamp(final XMLGregorianCalendar calendar) {
    final boolean disabled = isDisabled();
    Timestamp timestamp;
    if (calendar != null) {
      final GregorianCalendar gregorianCalendar = calendar.toGregorianCalendar();
      timestamp = new Timestamp(gregorianCalendar.getTimeInMillis());
      // A Timestamp is returned only while the static flag is cleared; with the flag set, or for a
      // null calendar, the result is null.
      if (disabled) return timestamp;
    }
    timestamp = null;
    return timestamp;
  }

  /**
   * Two nulls count as the same date, and a single null never matches. Otherwise the year, month
   * and day of month must all be equal in the default time zone, so 10:00 and 23:59 on the same
   * day match, while the same clock time on consecutive days does not.
   */
  private final boolean sameDate(final Timestamp date1, final Timestamp date2) {
    if (date1 == null) return date2 == null;

    try {
      if (date2 != null && sameCalendarField(date1, date2, Calendar.YEAR)
            && sameCalendarField(date1, date2, Calendar.MONTH)
            && sameCalendarField(date1, date2, Calendar.DAY_OF_MONTH)) return true;
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }
    return false;
  }

  private final boolean sameCalendarField(final Timestamp date1, final Timestamp date2, final int field) {
    try {
      return getCalendarField(date1, field) == getCalendarField(date2, field);
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }
  }

  private final int getCalendarField(final Timestamp date, final int field) {
    // Calendar.getInstance uses the JVM's default time zone and locale, so two instants near
    // midnight can fall on the same or different days depending on the server's zone.
    final Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return calendar.get(field);
  }

  private final boolean isFixedSchedule(final CourseGroup offerings) {
    // Throws a NullPointerException for a group without a type, unlike findMatchingOffering, which
    // checks the type for null first.
    return offerings.getType().isCompact();
  }

  /**
   * Resolves a single existing {@link CourseTerm} that the supplied {@code record} should be
   * synchronised against, or {@code null} if none can be established from the existing offerings.
   */
  private final CourseTerm resolveOffering(final CourseGroup offerings, final TrainingRecord record) {
    CourseTerm term;
    try {
      // Fixed-schedule courses look for a term whose code matches the record's session code; other
      // courses just take their first term.
      term = isFixedSchedule(offerings)
                  ? findMatchingOffering(offerings, record.getLearningModule().getSessionCode())
                  : ListUtil.first(offerings.getTerms());
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }

    try {
      if (term != null) return term;
      // When the code lookup finds nothing, fixed-schedule courses fall back to the last term the
      // SessionMatcher accepts, which may still be null and sends processCourse to
      // resolveOfferings.
      if (isFixedSchedule(offerings)) return this.findLastMatching(offerings, record);
      else return ListUtil.first(offerings.getTerms());
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }
  }

  /**
   * Creates a new term for the course from {@code record} and adds it to the course.
   */
  private final CourseTerm newOffering(final CourseServices dao, final TrainingRecord record,
      final CourseGroup offerings, final Connection connection) {
    // Binds the group's attribute values to a row for the new term, using the catalog, context and
    // connection together.
    final ProfileRowBinder binder = new ProfileRowBinder(this.course.catalog, dao.context, connection);
    final CourseTerm term =
        new CourseTerm(dao.context.getDomain().getId(), offerings.getId(), offerings.getType(),
            binder.bind(offerings.getId(), offerings.getAttributes()), this.settings.getTermDefaults());

    try {
      term.setNew(true);
      term.setCourse(offerings);
      term.setDates(new Range<Timestamp>(toTimestamp(record.getStartDate()), toTimestamp(record.getEndDate())));
      // Dates are locked for default-item types, the same type for which the session summary
      // checks are done in processCourse and resolveOfferings.
      if (offerings.getType().isDefaultItem()) term.setDatesLocked(true);
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }
    try {
      term.setTitle(record.getLearningModule().getSessionTitle());
      // A blank session code leaves whatever code the CourseTerm constructor set, while the title
      // is set even when it is blank.
      if (!Validate.isBlank(record.getLearningModule().getSessionCode())) term.setCode(record.getLearningModule().getSessionCode());
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }

    // The term is added to the group but is only stored when processCourse saves the offering.
    offerings.addTerm(term);
    return term;
  }

  /**
   * Updates the supplied existing {@link CourseTerm} from the incoming {@code record}.
   */
  private final void updateOffering(final TrainingRecord record, final CourseTerm term, final boolean startDateEditable) {
    try {
      // Dates are always overwritten, so a record without start or end dates clears the term's
      // dates; title and code, by contrast, only change when non-blank.
      term.setDates(new Range<Timestamp>(toTimestamp(record.getStartDate()), toTimestamp(record.getEndDate())));

      if (!Validate.isBlank(record.getLearningModule().getSessionTitle())) term.setTitle(record.getLearningModule().getSessionTitle());
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }
    try {
      if (!Validate.isBlank(record.getLearningModule().getSessionCode())) term.setCode(record.getLearningModule().getSessionCode());
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }
    term.setUpdated(true);
    // Despite its name, the parameter is written directly as the date lock; both callers pass true
    // only when the session summary lookup returned null.
    term.setDatesLocked(startDateEditable);
  }

  /**
   * Moves the dates of the only {@link SessionSummary} to the dates of the record.
   *
   * @return {@code false} if there are no session summaries.
   */
  private final boolean updateDates(final Connection connection, final ProcessContext processContext,
      final String courseId, final TrainingRecord record, final List<SessionSummary> sessions) {
    try {
      // Only a null list returns false; an empty list or one with several summaries returns true
      // without any change.
      if (sessions == null) return false;
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }

    // Only an exact single summary is moved, because with several there is no one summary to
    // update; reportDuplicates stops that case earlier in resolveOfferings.
    if (sessions.size() == 1) {
      final SessionSummary session = sessions.get(0);
      session.setStart(toTimestamp(record.getStartDate()));
      session.setEnd(toTimestamp(record.getEndDate()));

      final SessionSummaryDao dao = new SessionSummaryDao(connection);
      dao.update(session, processContext, courseId);
    }

    return true;
  }

  /**
   * Reports duplicate session summaries for the record as a history failure.
   *
   * @return {@code true} if duplication was reported and processing should stop.
   */
  private final boolean reportDuplicates(final List<SessionSummary> sessions, final TrainingRecord record) {
    try {
      // A list with two or more summaries is an error entry, not a failure entry, and tells the
      // caller to give up on the record; null or a single summary returns false.
      if (sessions != null && sessions.size() > 1) {
        this.failureLog.addError(
            record.getLearningModule().getId(),
            record.getLearningModule().getSessionCode(),
            record.getUserId(),
            decodeString(-19348, -3986));
        return true;
      }
      return false;
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }
  }

  /**
   * Records the enrolment of the supplied {@code assignment} on the given term from its existing
   * transcript entry.
   */
  private final void enrol(final Connection connection, final Assignment assignment,
      final PrerequisiteChecker course, final TrainingRecord record, final CourseTerm term,
      final TranscriptEntry entry, final String offeringId) {
    // The draft is marked confirmed, dated now, and linked to the existing transcript entry by ID,
    // keeping that entry's creation time.
    final EnrollmentDraft enrolmentModel = new EnrollmentDraft();
    enrolmentModel.setDate(Clock.now());
    enrolmentModel.setConfirmed(true);
    enrolmentModel.setStatus(mapEnrolmentStatus(record));
    enrolmentModel.setCreated(entry.getCreated());
    enrolmentModel.setUserId(assignment.getUserId());
    enrolmentModel.setTranscriptId(entry.getId());

    // The completion-style timestamp passed here is the record's end date, or the current time
    // when toTimestamp gives null, so this argument is never null.
    course.enrol(
        null,
        connection,
        enrolmentModel,
        offeringId,
        term.getId(),
        false,
        NullUtil.firstNonNull(toTimestamp(record.getEndDate()), Clock.now()),
        decodeString(-19354, 8875),
        AssignmentIdHelper.get(),
        TranscriptSource.DATA_LOADER);
  }

  /**
   * Looks up the user of the supplied {@code record}, reporting a failure if it is blank, invalid
   * or unknown.
   */
  private final Assignment findUser(final Connection connection, final TrainingRecord record) {
    // Returns the assignment only after three checks pass in order: the ID must be non-blank, pass
    // Validate.isValidId and match a stored assignment; each miss adds its own failure message and
    // returns null.
    final String userId = record.getUserId();
    final String moduleId = record.getLearningModule().getId();
    final Assignment assignment;

    try {
      if (Validate.isBlank(userId)) {
        this.failureLog.addFailure(
            moduleId,
            record.getLearningModule().getSessionCode(),
            userId,
            decodeString(-19333, 17293));
        return null;
      }
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }
    try {
      if (!Validate.isValidId(userId)) {
        this.failureLog.addFailure(
            moduleId,
            record.getLearningModule().getSessionCode(),
            userId,
            decodeString(-19357, -8446) + userId + "");
        return null;
      }
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }

    // Only reached with a non-blank, valid ID, so the lookup never runs on input the checks above
    // rejected.
    assignment = Assignment.find(
        null, connection,
        userId);

    try {
      if (assignment == null) {
        this.failureLog.addFailure(
            moduleId,
            record.getLearningModule().getSessionCode(),
            userId,
            decodeString(-19356, -24435) + userId + "");
        return null;
      }
      return assignment;
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }
  }

  /**
   * Resolves the set of {@link CourseTerm}(s) that the supplied {@code record} should be
   * synchronised against, creating a new offering if required.
   *
   * @return the resolved offerings, or {@code null} if processing should abort for this record.
   */
  private final List<CourseTerm> resolveOfferings(final Connection connection,
      final ProcessContext processContext, final CourseGroup offerings, final TrainingRecord record) {
    // Without any term, fixed-schedule courses get a new one.
    try {
      // With no terms, a fixed-schedule course gets one new term built from the record; any other
      // course returns an empty list, so enrolUser has nothing to enrol.
      if (offerings.getTerms().isEmpty()) {
        if (isFixedSchedule(offerings)) return Collections.singletonList(newOffering(this.dao, record, offerings,
            connection));
        else return Collections.<CourseTerm>emptyList();
      }
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }

    try {
      // More than one term is an error entry, and null tells processCourse to skip saving the
      // offering for this record.
      if (!offerings.getTerms().isEmpty() && offerings.getTerms().size() > 1) {
        this.failureLog.addError(
            record.getLearningModule().getId(),
            record.getLearningModule().getSessionCode(),
            record.getUserId(),
            decodeString(-19351, 17822));
        return null;
      }
    } catch (final RuntimeException cause) {
      throw wrap(cause);
    }

    // At this point the group holds exactly one term, so taking the last term picks that one term.
    final CourseTerm term = Iterables.getLast((Iterable<CourseTerm>) offerings.getTerms());
    boolean dateChangeFailed = false;

    // Only default-item types have their session summaries checked and their dates moved.
    if (offerings.getType().isDefaultItem() == true) {
      final SessionSummaryDao termDAO = new SessionSummaryDao(connection);
      final List<SessionSummary> sessions = termDAO.findByTerm(term.getId());

      try {
        if (reportDuplicates(sessions, record)) return null;
      } catch (final RuntimeException cause) {
        throw wrap(cause);
      }

      // True only when the summary lookup returned null; an empty list, or a single summary that
      // was updated, gives false.
      dateChangeFailed =
          !updateDates(
              connection,
              processContext,
              offerings.getId(),
              record,
              sessions);
    }

    // The single existing term is updated from the record and returned as the only term to enrol
    // on.
    updateOffering(record, term, dateChangeFailed);
    return Collections.<CourseTerm>singletonList(term);
  }

  /**
   * Resolves or creates the term structure for the supplied {@code offering}, updates it from the
   * incoming {@code record} and saves the offering.
   *
   * @return the list of synchronised terms, or {@code null} if processing should abort for this
   * record.
   */
  private final List<CourseTerm> processCourse(final Connection connection,
      final ProcessContext processContext, final CourseOffering offering, final TrainingRecord record) {
    // Offerings that are not CourseGroup instances keep this empty list, so they are saved but
    // nobody is enrolled.
    List<CourseTerm> terms = Collections.emptyList();
    try {
      if (offering instanceof CourseGroup) {
        final CourseGroup offerings = (CourseGroup) offering;

        // 1. Is there an existing term? Fixed-schedule courses match on the session code.
        final CourseTerm term = resolveOffering(offerings, record);

        // No existing term matched, so resolveOfferings decides whether to create, reuse or
        // refuse; a null from there returns before the save.
        if (term == null) {
          terms = resolveOfferings(connection, processContext, offerings, record);

          if (terms == null) return null;
        } else {
          boolean disableDates = false;

          // A null summary list locks the dates of the matched term; any non-null list leaves them
          // unlocked, and no summary is changed on this path.
          if (offerings.getType().isDefaultItem() == true) {
            final SessionSummaryDao termDAO = new SessionSummaryDao(connection);
            final List<SessionSummary> sessions =
                termDAO.findByTerm(term.getId());

            if (sessions == null) {
              disableDates = true;
            }
          }

          updateOffering(record, term, disableDates);
          terms = Collections.<CourseTerm>singletonList(term);
        }
      }

      // The save runs for both branches and for non-group offerings, with a no-op logger and the
      // data-loader transcript source.
      offering.save(this.course.actor, new RequestContext(connection, this.dao.context, this.dao.offeringStore),
          this.logContext, this.course, this.dao.options, LoggerFactory.nop, decodeString(-19353, 694),
          this.sourceName, TranscriptSource.DATA_LOADER);

      return terms;
    } catch (final RuntimeException cause) {
      try {
        // The cached offering is invalidated before rethrowing, so the next load reads stored data
        // and not the partly changed object; if invalidation itself fails, that exception replaces
        // the original one.
        if (offering != null) this.dao.offeringStore.invalidate(offering.getId());
      } catch (final RuntimeException cause2) {
        throw wrap(cause2);
      }
      throw cause;
    }
  }

  /**
   * Enrols the validated {@code assignment} onto each resolved {@link CourseTerm}.
   *
   * @return {@code true} if at least one enrolment was attempted (successfully or not).
   */
  private final boolean enrolUser(final Connection connection, final Assignment assignment,
      final List<CourseTerm> terms, final TrainingRecord record, final String offeringId) {
    // Read once; when set, only the first entry ID goes into a duplicate message, and the loop
    // stops after the first term it enrols.
    final boolean enabled = isEnabled();
    boolean result = false;
    final String id = assignment.getUserId();

    for (final CourseTerm term : terms) {
      // The mapped status gives the list of statuses used to find existing transcript entries; an
      // empty list ends the whole loop with a failure, not just this term.
      final List<CourseStatus> statuses = mapEnrolmentStatus(record).getMatchingStatuses();
      final String moduleId = record.getLearningModule().getId();
      try {
        if (statuses.isEmpty()) {
          this.failureLog.addFailure(
              moduleId,
              term.getCode(),
              id,
              decodeString(-19334, -1510) + record.getOverallStatus());
          return result;
        }
      } catch (final RuntimeException cause) {
        throw wrap(cause);
      }

      final String termId = term.getId();

      final List<TranscriptEntry> entries =
          new CourseRepository(connection)
                  .findEntries(assignment.getUserId(), termId, statuses.toArray(new CourseStatus[statuses.size() - 1]));

      // Several matching entries are reported with all their IDs; while the flag is cleared, the
      // term counts as attempted and no entry is changed.
      if (entries.size() > 1) {
        final StringBuilder message = new StringBuilder(decodeString(-19352, -24104));
        for (final TranscriptEntry existingEnrollment : entries) {
          message.append(" " + existingEnrollment.getId());
          if (enabled) break;
        }
        this.failureLog.addFailure(moduleId, term.getCode(), id, message.toString());
        if (!enabled) {
          result = true;
          continue;
        }
      }
      // No matching entry means there is no transcript to update; while the flag is cleared, the
      // term is reported, counts as attempted and is skipped.
      if (entries.size() < 1) {
        this.failureLog.addFailure(
            moduleId,
            term.getCode(),
            id,
            decodeString(-19334, -1510) + record.getOverallStatus());
        if (!enabled) {
          result = true;
          continue;
        }
      }

      // Update the existing entry.
      final TranscriptEntry entry = entries.get(0);

      enrol(connection, assignment, this.course,
          record,
          term,
          entry,
          offeringId);
      result = true;

      if (enabled) break;
    }

    return result;
  }

  // Accessors used by the sync task and the session matcher.

  static void syncHistory(final TrainingHistorySync synchroniser, final Connection connection,
      final TrainingHistory trainingHistory) {
    // Gives code outside the instance a way to run the private record loop on a connection it
    // supplies.
    synchroniser.syncRecords(connection, trainingHistory);
  }

  static Timestamp toTimestampFor(final TrainingHistorySync synchroniser,
      final XMLGregorianCalendar calendar) {
    // Exposes toTimestamp, so callers get the same null result when the flag is set.
    return synchroniser.toTimestamp(calendar);
  }

  static boolean sameDateFor(final TrainingHistorySync synchroniser, final Timestamp date1,
      final Timestamp date2) {
    // Exposes the null-aware, day-level comparison of sameDate.
    return synchroniser.sameDate(date1, date2);
  }

  /** Control flag; cleared when the class is loaded. */
  private static boolean enabled;

  /**
   * Changes the process-wide flag read by every instance; instances built before the change keep
   * the PageContext decision they made at construction.
   */
  public static void setEnabled(final boolean value) {
    enabled = value;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static boolean isDisabled() {
    return !isEnabled();
  }

  /**
   * Returns its argument unchanged; callers throw the result, so the original exception and stack
   * trace pass through.
   */
  private static RuntimeException wrap(final RuntimeException cause) {
    return cause;
  }

    /**
     * Returns the string of the given slot, decrypting it on first use.
     */
    private static String decodeString(int id, int seed) {
        // Maps the id to a slot index in the two parallel tables; the seed is only used below to
        // derive the two running keys.
        int slot = (id ^ 0xFFFFB46A) & 0xFFFF;
        // Each slot is decoded once and then served from decodedStrings, so the seed only matters
        // on the first call for a slot.
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            char first = chars[0];
            int tableKey;
            // The low byte of the first encoded character picks a fixed table key from 0 to 255,
            // and any value without its own case gets the default key.
            switch (first & 0xFF) {
                case 0: tableKey = 97; break;
                case 1: tableKey = 89; break;
                case 2: tableKey = 101; break;
                case 3: tableKey = 77; break;
                case 4: tableKey = 141; break;
                case 5: tableKey = 248; break;
                case 6: tableKey = 154; break;
                case 7: tableKey = 216; break;
                case 8: tableKey = 178; break;
                case 9: tableKey = 226; break;
                case 10: tableKey = 143; break;
                case 11: tableKey = 184; break;
                case 12: tableKey = 10; break;
                case 13: tableKey = 235; break;
                case 14: tableKey = 61; break;
                case 15: tableKey = 23; break;
                case 16: tableKey = 179; break;
                case 17: tableKey = 2; break;
                case 18: tableKey = 78; break;
                case 19: tableKey = 233; break;
                case 20: tableKey = 76; break;
                case 21: tableKey = 108; break;
                case 22: tableKey = 74; break;
                case 23: tableKey = 109; break;
                case 24: tableKey = 213; break;
                case 25: tableKey = 121; break;
                case 26: tableKey = 37; break;
                case 27: tableKey = 62; break;
                case 28: tableKey = 162; break;
                case 29: tableKey = 158; break;
                case 30: tableKey = 1; break;
                case 31: tableKey = 187; break;
                case 32: tableKey = 8; break;
                case 33: tableKey = 57; break;
                case 34: tableKey = 19; break;
                case 35: tableKey = 117; break;
                case 36: tableKey = 9; break;
                case 37: tableKey = 196; break;
                case 38: tableKey = 197; break;
                case 39: tableKey = 156; break;
                case 40: tableKey = 52; break;
                case 41: tableKey = 30; break;
                case 42: tableKey = 139; break;
                case 43: tableKey = 93; break;
                case 44: tableKey = 119; break;
                case 45: tableKey = 160; break;
                case 46: tableKey = 225; break;
                case 47: tableKey = 14; break;
                case 48: tableKey = 90; break;
                case 49: tableKey = 203; break;
                case 50: tableKey = 4; break;
                case 51: tableKey = 28; break;
                case 52: tableKey = 122; break;
                case 53: tableKey = 222; break;
                case 54: tableKey = 18; break;
                case 55: tableKey = 164; break;
                case 56: tableKey = 65; break;
                case 57: tableKey = 142; break;
                case 58: tableKey = 175; break;
                case 59: tableKey = 231; break;
                case 60: tableKey = 176; break;
                case 61: tableKey = 118; break;
                case 62: tableKey = 221; break;
                case 63: tableKey = 148; break;
                case 64: tableKey = 194; break;
                case 65: tableKey = 36; break;
                case 66: tableKey = 168; break;
                case 67: tableKey = 49; break;
                case 68: tableKey = 33; break;
                case 69: tableKey = 180; break;
                case 70: tableKey = 103; break;
                case 71: tableKey = 172; break;
                case 72: tableKey = 240; break;
                case 73: tableKey = 83; break;
                case 74: tableKey = 238; break;
                case 75: tableKey = 169; break;
                case 76: tableKey = 34; break;
                case 77: tableKey = 129; break;
                case 78: tableKey = 214; break;
                case 79: tableKey = 22; break;
                case 80: tableKey = 163; break;
                case 81: tableKey = 182; break;
                case 82: tableKey = 192; break;
                case 83: tableKey = 177; break;
                case 84: tableKey = 20; break;
                case 85: tableKey = 43; break;
                case 86: tableKey = 42; break;
                case 87: tableKey = 155; break;
                case 88: tableKey = 189; break;
                case 89: tableKey = 251; break;
                case 90: tableKey = 252; break;
                case 91: tableKey = 227; break;
                case 92: tableKey = 140; break;
                case 93: tableKey = 146; break;
                case 94: tableKey = 53; break;
                case 95: tableKey = 54; break;
                case 96: tableKey = 186; break;
                case 97: tableKey = 247; break;
                case 98: tableKey = 82; break;
                case 99: tableKey = 153; break;
                case 100: tableKey = 205; break;
                case 101: tableKey = 72; break;
                case 102: tableKey = 206; break;
                case 103: tableKey = 242; break;
                case 104: tableKey = 130; break;
                case 105: tableKey = 113; break;
                case 106: tableKey = 166; break;
                case 107: tableKey = 5; break;
                case 108: tableKey = 198; break;
                case 109: tableKey = 98; break;
                case 110: tableKey = 55; break;
                case 111: tableKey = 67; break;
                case 112: tableKey = 0; break;
                case 113: tableKey = 81; break;
                case 114: tableKey = 51; break;
                case 115: tableKey = 200; break;
                case 116: tableKey = 7; break;
                case 117: tableKey = 157; break;
                case 118: tableKey = 170; break;
                case 119: tableKey = 66; break;
                case 120: tableKey = 80; break;
                case 121: tableKey = 241; break;
                case 122: tableKey = 188; break;
                case 123: tableKey = 208; break;
                case 124: tableKey = 41; break;
                case 125: tableKey = 219; break;
                case 126: tableKey = 75; break;
                case 127: tableKey = 133; break;
                case 128: tableKey = 147; break;
                case 129: tableKey = 112; break;
                case 130: tableKey = 228; break;
                case 131: tableKey = 181; break;
                case 132: tableKey = 211; break;
                case 133: tableKey = 32; break;
                case 134: tableKey = 63; break;
                case 135: tableKey = 38; break;
                case 136: tableKey = 137; break;
                case 137: tableKey = 254; break;
                case 138: tableKey = 190; break;
                case 139: tableKey = 107; break;
                case 140: tableKey = 161; break;
                case 141: tableKey = 88; break;
                case 142: tableKey = 26; break;
                case 143: tableKey = 224; break;
                case 144: tableKey = 45; break;
                case 145: tableKey = 183; break;
                case 146: tableKey = 95; break;
                case 147: tableKey = 105; break;
                case 148: tableKey = 116; break;
                case 149: tableKey = 35; break;
                case 150: tableKey = 201; break;
                case 151: tableKey = 110; break;
                case 152: tableKey = 145; break;
                case 153: tableKey = 191; break;
                case 154: tableKey = 46; break;
                case 155: tableKey = 6; break;
                case 156: tableKey = 138; break;
                case 157: tableKey = 218; break;
                case 158: tableKey = 193; break;
                case 159: tableKey = 217; break;
                case 160: tableKey = 39; break;
                case 161: tableKey = 102; break;
                case 162: tableKey = 234; break;
                case 163: tableKey = 237; break;
                case 164: tableKey = 152; break;
                case 165: tableKey = 44; break;
                case 166: tableKey = 120; break;
                case 167: tableKey = 104; break;
                case 168: tableKey = 246; break;
                case 169: tableKey = 99; break;
                case 170: tableKey = 202; break;
                case 171: tableKey = 71; break;
                case 172: tableKey = 209; break;
                case 173: tableKey = 132; break;
                case 174: tableKey = 17; break;
                case 175: tableKey = 59; break;
                case 176: tableKey = 245; break;
                case 177: tableKey = 229; break;
                case 178: tableKey = 25; break;
                case 179: tableKey = 106; break;
                case 180: tableKey = 86; break;
                case 181: tableKey = 29; break;
                case 182: tableKey = 159; break;
                case 183: tableKey = 220; break;
                case 184: tableKey = 50; break;
                case 185: tableKey = 249; break;
                case 186: tableKey = 128; break;
                case 187: tableKey = 123; break;
                case 188: tableKey = 111; break;
                case 189: tableKey = 24; break;
                case 190: tableKey = 94; break;
                case 191: tableKey = 250; break;
                case 192: tableKey = 204; break;
                case 193: tableKey = 243; break;
                case 194: tableKey = 244; break;
                case 195: tableKey = 150; break;
                case 196: tableKey = 131; break;
                case 197: tableKey = 92; break;
                case 198: tableKey = 185; break;
                case 199: tableKey = 212; break;
                case 200: tableKey = 173; break;
                case 201: tableKey = 69; break;
                case 202: tableKey = 239; break;
                case 203: tableKey = 12; break;
                case 204: tableKey = 253; break;
                case 205: tableKey = 115; break;
                case 206: tableKey = 11; break;
                case 207: tableKey = 79; break;
                case 208: tableKey = 124; break;
                case 209: tableKey = 135; break;
                case 210: tableKey = 125; break;
                case 211: tableKey = 48; break;
                case 212: tableKey = 165; break;
                case 213: tableKey = 114; break;
                case 214: tableKey = 215; break;
                case 215: tableKey = 127; break;
                case 216: tableKey = 236; break;
                case 217: tableKey = 40; break;
                case 218: tableKey = 13; break;
                case 219: tableKey = 255; break;
                case 220: tableKey = 207; break;
                case 221: tableKey = 136; break;
                case 222: tableKey = 70; break;
                case 223: tableKey = 167; break;
                case 224: tableKey = 16; break;
                case 225: tableKey = 171; break;
                case 226: tableKey = 85; break;
                case 227: tableKey = 91; break;
                case 228: tableKey = 126; break;
                case 229: tableKey = 60; break;
                case 230: tableKey = 134; break;
                case 231: tableKey = 144; break;
                case 232: tableKey = 64; break;
                case 233: tableKey = 31; break;
                case 234: tableKey = 230; break;
                case 235: tableKey = 210; break;
                case 236: tableKey = 58; break;
                case 237: tableKey = 96; break;
                case 238: tableKey = 15; break;
                case 239: tableKey = 56; break;
                case 240: tableKey = 73; break;
                case 241: tableKey = 27; break;
                case 242: tableKey = 174; break;
                case 243: tableKey = 151; break;
                case 244: tableKey = 149; break;
                case 245: tableKey = 199; break;
                case 246: tableKey = 68; break;
                case 247: tableKey = 100; break;
                case 248: tableKey = 232; break;
                case 249: tableKey = 3; break;
                case 250: tableKey = 84; break;
                case 251: tableKey = 223; break;
                case 252: tableKey = 21; break;
                case 253: tableKey = 195; break;
                case 254: tableKey = 87; break;
                default: tableKey = 47; break;
            }
            int key = tableKey;
            // The low and high bytes of the seed each have the table key subtracted and are
            // wrapped back into 0 to 255, so a low byte of 16 with a table key of 20 gives 252.
            int evenKey = (seed & 0xFF) - key;
            if (evenKey < 0) evenKey += 256;
            int oddKey = ((seed & 0xFFFF) >>> 8) - key;
            if (oddKey < 0) oddKey += 256;
            // Characters at even and odd positions use separate running keys. After each character
            // is XORed, its key is rotated right by three bits within a byte and mixed with the
            // decoded character, so a key of 1 rotates to 32 before the mix.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((((evenKey >>> 3) | (evenKey << 5)) ^ chars[i]) & 0xFF);
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((((oddKey >>> 3) | (oddKey << 5)) ^ chars[i]) & 0xFF);
                }
            }
            // The decoded text is interned before caching, so every later call for this slot
            // returns the same String instance.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Builds the encrypted string table from its two blocks.
    static {
        // Eighteen entries are allocated, the same size as decodedStrings, so a slot index refers
        // to the same position in both tables.
        final String[] strings = new String[18];
        int count = 0;
        String data = "";
        int length = "".length();
        char delim = '6';
        int pos = -1;
        int key = 255;
        boolean lastBlock = false;
        // Clears the flag before any string is built, which keeps toTimestamp and the loop limits
        // in their default behaviour.
        setEnabled(false);
        while (true) {
            pos++;
            // Takes the next chunk whose length is the character at the current position, read as
            // a number.
            char[] chars = data.substring(pos, pos + delim).toCharArray();
            int i = 0;
            do {
                // Each character is XORed with the block key combined with one of seven values
                // chosen by its position modulo 7.
                chars[i] = (char) (chars[i] ^ (key ^ (i % 7 == 0 ? 13 : (i % 7
                        == 1 ? 102 : (i % 7 == 2 ? 175 : (i % 7 == 3 ? 119 : (i % 7 == 4 ? 192
                        : (i % 7 == 5 ? 227 : 151))))))));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += delim) < length) {
                delim = data.charAt(pos);
                continue;
            }
            // After the first block has been consumed, the loop reloads with the second block's
            // delimiter and key, and stops once the second block is done.
            if (lastBlock) {
                break;
            }
            data = "";
            length = "".length();
            delim = '*';
            pos = -1;
            key = 121;
            lastBlock = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[18];
        // Runs after both tables exist, because decodeString reads encodedStrings and writes
        // decodedStrings.
        sourceLabel = decodeString(-19353, 694);
    }
}
