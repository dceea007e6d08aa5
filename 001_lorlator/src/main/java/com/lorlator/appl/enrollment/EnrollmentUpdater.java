/*
 * Applies one batch request's enrollment changes to every section of a course. It loads the
 * course's charge lines and sections, finds each section's user and permitted equivalency targets,
 * and derives actions per section by comparing existing enrollment items with the charge lines.
 * Update, enroll and deactivate actions run through the context manager's signature runner with
 * task objects; the package-level static helpers expose this instance's private operations and
 * state to other classes. A per-instance transcript map filled by successful course updates is
 * read when later sections collect their actions, so the order in which sections are processed
 * matters.
 */
package com.lorlator.appl.enrollment;

import com.google.common.base.Functions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.catalog.CatalogEntry;
import com.lorlator.appl.course.CourseAction2;
import com.lorlator.appl.course.CourseActionContext;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.EnrollResult;
import com.lorlator.appl.course.EnrollmentDraft;
import com.lorlator.appl.course.EnrollmentRule;
import com.lorlator.appl.course.MessageBuilder;
import com.lorlator.appl.course.PrerequisiteChecker;
import com.lorlator.appl.domain.ClientSettings;
import com.lorlator.appl.equivalency.index.PersonIndex;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.nav.EnrollmentStatus;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.transcript.TermContext;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.appl.transcript.TranscriptSource;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.catalog.link.CatalogLinkDao;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.dao.question.OfferingRecord;
import com.lorlator.dao.course.CourseRepository;
import com.lorlator.log.Logger;
import com.lorlator.log.LoggerFactory;
import com.lorlator.objects.ObjectType;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.catalog.ProgressReporter;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.ContextUtils;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.TextUtils;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

public final class EnrollmentUpdater {
  /**
   * Bundle, calendar factory and time zone come from the transaction context; together they render
   * the message that MessageBuilder returns for a course update.
   */
  private final MessageBundle bundle;
  private final CalendarFactory calendarFactory;
  private final TimeZone timeZone;
  private final ContextManager contextManager;
  /**
   * Logger created in the constructor; it is passed on to transcript refreshes and to transcript
   * removal.
   */
  private final Logger notifier;
  /**
   * Logical domain settings; they supply the From address for notification emails.
   */
  private final ClientSettings logicalDomain;
  /**
   * The domain administrator's user, loaded and initialised once per instance; its formatted
   * address goes into each notification body.
   */
  private final Assignment assignmentUser;
  private final Connection connection;
  /**
   * Assignment id copied into every CourseActionContext that updateEnrollments builds.
   */
  private final String assignmentId;
  /**
   * Passed to createEntry when a student is enrolled directly.
   */
  private final boolean hasFullAccess;

  /**
   * Linked transcripts found after a successful course update, keyed by transcript id;
   * hasSharedTranscript reads this map when later sections collect their actions, so its content
   * grows across the batch.
   */
  private final Map<String, TranscriptRecord2> transcripts = Maps.newHashMap();

  private final TransactionContext transactionContext;

  /**
   * Copies collaborators out of the transaction context. The context must carry both an assignment
   * id and an assignment, because the id is unwrapped with get() and hasFullAccess is read from
   * the unwrapped assignment.
   */
  public EnrollmentUpdater(TransactionContext transactionContext) {

    this.transactionContext = transactionContext;

    contextManager = transactionContext.getContextManager();
    notifier = LoggerFactory.getLogger(contextManager, getString(-28369, -1392));
    // loadAssignmentUser reads everything from the context argument because connection and the
    // other fields are assigned only after this line.
    assignmentUser = loadAssignmentUser(transactionContext);
    connection = transactionContext.getConnection();
    assignmentId = transactionContext.assignmentId().get();
    bundle = transactionContext.getBundle();
    timeZone = transactionContext.timeZone();
    calendarFactory = transactionContext.calendarFactory();
    logicalDomain = transactionContext.getLogicalDomain();
    hasFullAccess = transactionContext.assignment().orNull().hasFullAccess();
  }

  /**
   * Returns one EnrollmentResult per processed section, in section order; SQL failures while
   * loading charge lines, sections or enrollment items propagate and end the batch.
   */
  public final List<EnrollmentResult> updateEnrollments(BatchRequest request) throws SQLException {

    List<EnrollmentResult> results = new ArrayList<>();
    // The session flag changes control flow throughout: when it is nonzero, loops stop after their
    // first pass and the action switch falls through.
    boolean initFlagGuard = CourseSession.getInitFlag() != 0;

    // Charge lines and sections are both looked up by the request course's site code and course
    // number.
    List<ChargeLine> personActions = CourseDao.findChargeLines(connection,
                                               request.course.siteCode, request.course.courseNumber);
    List<CourseSection> sections = ChargeLookup.findSections(connection,
                                                request.course.siteCode, request.course.courseNumber);
    Set<CatalogLookup> enrollments = new HashSet<>();

    PrintWriter writer = transactionContext.getWriter();
    // Writes an initial 0-of-N progress line before any section is processed.
    ProgressReporter.write(writer,
        ProgressReporter.format(bundle, 0, sections.size()));

    // Derives one key per section with SectionKeyFunction; these keys select the users to load and
    // the persons whose equivalency targets are checked for permission.
    ImmutableList<String> personIds = FluentIterable.from(sections)
        .transform(new SectionKeyFunction(this))
        .toList();

    Map<String, Assignment> assignments = contextManager.getAssignments()
        .loadUsers(connection, personIds);

    // A lazy view: values are mapped through the entry index each time a key is read in the
    // section loop.
    Multimap<String, CatalogEntry> equivalencies =
        findEquivalentPersons(request, personIds);

    // One repository serves the transcript refresh of every section.
    CourseRepository processor = new CourseRepository(
        connection, contextManager.getCache());

    // Counts sections from 1 for progress reporting.
    int progressIndex = 1;

    for (CourseSection section : sections) {
      EnrollmentResult result = new EnrollmentResult();
      result.setMode(UpdateMode.UPDATE);
      result.setSection(section);

      boolean courseUpdated = false;

      // Actions are derived fresh for each section; collectActions also reads the transcript cache
      // that earlier sections' updates filled.
      EnrollmentItem[] actions = collectActions(connection, section.id, personActions);

      String siteCode = section.siteCode;
      // The section's siteCode is the key into the loaded user map; a section whose user was not
      // loaded gets null here and fails on getId.
      Assignment assignment = assignments.get(siteCode);
      // Users with no permitted equivalency targets get an empty collection from the multimap.
      Collection<CatalogEntry> equivalents = equivalencies.get(assignment.getId());
      if (actions.length > 0) {

        for (EnrollmentItem action : actions) {

          CourseOffering courseOffering = contextManager.getOfferings().load(
                  connection, action.courseId);

          OfferingRecord offering = courseOffering.loadOfferingRecord(
                  assignment, action.offeringId, connection);

          // The context starts as a program update for the request's course; applyCourseUpdate may
          // switch it to administrator setup.
          CourseActionContext context = new CourseActionContext(assignment,
                  courseOffering, action.offeringId, offering, contextManager.getCourseSettings(), assignmentId);

          context.setAction(CourseAction2.PROGRAM_UPDATE);
          context.setSiteCode(request.course.siteCode);
          context.setCourseNumber(request.course.courseNumber);
          context.setEquivalents(equivalents);

          // Stays OK unless the signature runner raises an ExecutionException.
          ResultStatus statusCode = ResultStatus.OK;

          String message;
          try {
            // Each case falls through to the next one when the flag is set.
            switch (action.actionType) {
              case ACTION_UPDATE:
                // courseUpdated is set only after the update returns, so a failed update on its
                // own does not trigger the transcript refresh.
                message = applyCourseUpdate(context, section, courseOffering);
                courseUpdated = true;
                if (!initFlagGuard) {
                  break;
                }
              // ENROLL on a home item skips the catalog set; for any other item the offering's
              // catalog item is gathered for a change notification after the loop.
              case ACTION_ENROLL:
                message = signEnrollment(context, action);
                courseUpdated = true;
                if (courseOffering.getItemType() == NavItem.homeItem) {
                  break;
                }
                CatalogLookup item = courseOffering.getCatalogItems()
                    .get(action.offeringId);

                // A HashSet, so equal catalog items gathered from several sections collapse into
                // one notification.
                enrollments.add(item);

                if (!initFlagGuard) {
                  break;
                }
              case ACTION_MARK_AS_DEACTIVATED:
                // courseUpdated is set before the call, so a failed deactivation still triggers
                // the transcript refresh below.
                courseUpdated = true;
                message = runPersonAction(request, section, action);
                if (!initFlagGuard) {
                  break;
                }
              // No signature runner here: the shared transcript is only reported with a bundle
              // message.
              case ACTION_REPORT_SHARED_TRANSCRIPT:
                courseUpdated = true;
                message = bundle.getString(getString(-28375, -29310));
                if (!initFlagGuard) {
                  break;
                }
              default:
                // Unknown action types throw a RuntimeException, which this try does not catch, so
                // the whole batch stops.
                throw new RuntimeException(getString(-28373, -3440) + action.actionType);
            }
          } catch (ExecutionException ex) {
            // The failure text is taken from the exception's cause, so the runner's
            // ExecutionException must carry a non-null cause.
            message = ex.getCause().getMessage();
            statusCode = ResultStatus.FAIL;
          }
          // Each action, failed or not, adds one ActionResult carrying the offering title.
          result.addActionResult(new ActionResult(action, message, statusCode, courseOffering.getTitle()));
          if (initFlagGuard) {
            break;
          }
        }

        // The notice is sent only for sections that had actions, once per section whatever the
        // action outcomes; the administrator user is the sender.
        if (request.notifyPerson) {
          sendNotification(assignmentUser, assignment, request.customMessage);
          if (initFlagGuard) {
            result.setStatus(ResultStatus.OK);
            result.setMessage(getString(-28371, 30734));
          }
        }

      } else {
        // With no actions the section is marked OK with a fixed message; with actions, no overall
        // status is set here unless the flag path sets it.
        result.setStatus(ResultStatus.OK);
        result.setMessage(getString(-28371, 30734));
      }

      // Refreshes the section's transcripts once, after all its actions, with the catalog editor
      // as the source.
      if (courseUpdated) {
        processor.updateTranscripts(section.id, contextManager,
                notifier, assignment,
                equivalents, TranscriptSource.CATALOG_EDITOR, null);
      }

      results.add(result);

      // Progress is written every 50 sections and after the last one: with 120 sections the lines
      // read 50, 100 and 120 of 120.
      if (progressIndex % 50 == 0 || progressIndex == sections.size()) {
        ProgressReporter.write(writer,
            ProgressReporter.format(bundle, progressIndex,
                sections.size()));
      }
      progressIndex++;
      if (initFlagGuard) {
        break;
      }
    }

    // After all sections, each gathered catalog item is told it changed, with a fresh prerequisite
    // checker fetched for each item.
    if (!enrollments.isEmpty()) {
      AssignmentIdHelper helper = AssignmentIdHelper.of(transactionContext);
      for (CatalogLookup item : enrollments) {
        PrerequisiteChecker checker =
          contextManager.getPrerequisiteChecker(helper);
        item.notifyChanged(connection, checker);
        if (initFlagGuard) {
          break;
        }
      }
    }

    return results;
  }

  /**
   * Returns permitted equivalency catalog entries keyed by person; an empty person id list or the
   * absence of catalog links short-circuits to an empty immutable multimap.
   */
  private Multimap<String, CatalogEntry> findEquivalentPersons(BatchRequest request,
      ImmutableList<String> personIds) {
    if (personIds.isEmpty()) {
      return ImmutableMultimap.of();
    }

    CatalogLinkDao dao = new CatalogLinkDao(contextManager,
        connection);

    ListMultimap links = dao.findLinks();

    if (links.isEmpty()) {
      return ImmutableMultimap.of();
    }

    // Entries indexed by id. The index is also used at the end to map target ids back to entries,
    // where Functions.forMap throws IllegalArgumentException for an id that is missing from it.
    Map entries =
        CatalogEntry.indexById(links);

    PersonIndex index = new PersonIndex(contextManager, connection, entries,
        links, HashMultimap.create());

    // The index is loaded only for the request course's site code.
    index.load(Collections.singletonList(request.course.siteCode));

    PermittedObjectPool objectPool = new PermittedObjectPool(
        contextManager, connection, null);

    Multimap targetMap = index.getTargets();

    // Keeps only the equivalency-rule targets permitted for the given person ids.
    Multimap permittedTargets = objectPool
        .getPermitted(ObjectType.PERSON_EQUIVALENCY_RULE_TARGET, personIds, targetMap);

    return Multimaps.transformValues(permittedTargets, Functions.forMap(entries));
  }

  /**
   * The first pass classifies existing enrollment items against the charge lines and mutates each
   * chosen item's actionType in place; the second pass proposes new items for enrollable charge
   * lines. Example with the flag unset: item A (ADMINISTRATIVE_ENTRY, course c1), item B
   * (WAITLISTED, course c2) and one enrollable c1 charge line. A matches and becomes UPDATE, B has
   * no charge line and becomes MARK_AS_DEACTIVATED, and the c1 line adds nothing because A's
   * status counts as pending.
   */
  private EnrollmentItem[] collectActions(Connection connection, String courseSection,
      List<ChargeLine> items) throws SQLException {

    List<EnrollmentItem> actions = new ArrayList<>();
    boolean initFlagGuard = CourseSession.getInitFlag() != 0;

    List<EnrollmentItem> enrollmentItems = ChargeLookup.findEnrollmentItems(connection,
                                                    courseSection);
    for (EnrollmentItem enrollmentItem : enrollmentItems) {

      boolean shouldRegistrationBeUpdated = false;

      // Linear scan for a charge line of the same course; with the flag set, only the first charge
      // line is compared.
      for (ChargeLine item : items) {

        if (enrollmentItem.courseId.equals(item.getCourseId())) {
          shouldRegistrationBeUpdated = true;
          break;
        }
        if (initFlagGuard) {
          break;
        }
      }

      // A matched item yields an action only when it is an administrative entry; matched items in
      // any other status are left alone.
      if (shouldRegistrationBeUpdated) {
        if (enrollmentItem.status == CourseStatus.ADMINISTRATIVE_ENTRY) {
          enrollmentItem.actionType = ActionType.ACTION_UPDATE;
          actions.add(enrollmentItem);
        }
      } else if (enrollmentItem.status == CourseStatus.SHARED
              || enrollmentItem.status == CourseStatus.WAITLISTED
              || enrollmentItem.status == CourseStatus.SELECT_SESSION_NEEDED
              || enrollmentItem.status == CourseStatus.PENDING_APPROVAL
              || enrollmentItem.status == CourseStatus.IN_PROCESS || enrollmentItem.status == CourseStatus.NOT_STARTED) {
        // No charge line covers this course and the item is in one of the listed open states, so
        // it is marked for deactivation.
        enrollmentItem.actionType = ActionType.ACTION_MARK_AS_DEACTIVATED;
        actions.add(enrollmentItem);
      } else if (enrollmentItem.status == CourseStatus.ADMINISTRATIVE_ENTRY) {
        enrollmentItem.actionType = ActionType.ACTION_UPDATE;
        actions.add(enrollmentItem);
        if (initFlagGuard) {
          actions.add(enrollmentItem);
        }
      }
      if (initFlagGuard) {
        break;
      }
    }
    // Second pass: a cached shared transcript takes precedence over enrolling, and a course that
    // already has a pending item produces no action.
    for (ChargeLine item : items) {
      if (item.isEnrollable()) {
        ActionType action = null;
        if (hasSharedTranscript(enrollmentItems, item)) {
          action = ActionType.ACTION_REPORT_SHARED_TRANSCRIPT;
        } else if (!isPendingEnrollment(enrollmentItems, item)) {
          action = ActionType.ACTION_ENROLL;
        }

        if (action != null) {
          EnrollmentRule rule = item.getEnrollmentRule();
          TermContext termContext = new TermContext(item.getTermId(), contextManager.getTermSettings());

          CourseRepository courseProcessor = new CourseRepository(
                  connection);
          // The transcript is looked up by the section id, and its start date feeds the
          // eligibility check; a new repository is built for each charge line that reaches this
          // point.
          TranscriptRecord2 transcript = courseProcessor.findTranscript(courseSection);

          // Only eligible charge lines become new NOT_STARTED items, with an empty transcript id
          // and the chosen action.
          if (rule.isEligible(termContext, item.getTermId(), transcript.getStartDate(),
                  contextManager.getTermSettings())) {
            actions.add(new EnrollmentItem("", item.getCourseId(), item
                .getItemType(), item.getOfferingId(), CourseStatus.NOT_STARTED, action));
          }
        }
      }
      if (initFlagGuard) {
        break;
      }
    }

    return actions.toArray(new EnrollmentItem[actions.size()]);

  }
  /**
   * Runs an EnrollmentSignTask through the signature runner; failures surface as
   * ExecutionException, which updateEnrollments records.
   */
  private final String signEnrollment(CourseActionContext context, EnrollmentItem item) throws ExecutionException {

    AssignmentIdHelper helper = AssignmentIdHelper.of(transactionContext);

    return contextManager.getSignatureRunner().execute(
            new EnrollmentSignTask(this, context, item, helper),
            Optional.ofNullable(connection), helper);
  }

  /**
   * Same runner pattern with a CourseUpdateTask; the four-argument overload below holds the update
   * logic.
   */
  private String applyCourseUpdate(CourseActionContext context, CourseSection course,
      CourseOffering courseOffering) throws ExecutionException {

    return contextManager.getSignatureRunner().execute(new CourseUpdateTask(this,
            context, course, courseOffering),
            Optional.<Connection> ofNullable(connection),
            AssignmentIdHelper.of(transactionContext));
  }

  /**
   * Enrolls for a course update on the given connection and returns MessageBuilder's text.
   * ENROLLED and the two enrolled-with-caveat results return that text; any other result throws
   * SessionTokenProvider carrying it.
   */
  private String applyCourseUpdate(CourseActionContext context, CourseSection course,
                                   CourseOffering courseOffering, Connection connection) throws SessionTokenProvider {

    context.setBatchUpdate(true);
    context.setSectionId(course.id);
    context.setTransactionContext(transactionContext);

    // Invitations are auto-approved; home items skip the catalog lookup.
    if (!NavItem.homeItem.equals(context.getNavItem())) {
      CatalogLookup item = courseOffering.getCatalogItems()
          .get(context.getOfferingId());
      if (EnrollmentStatus.INVITATION.equals(item.getEnrollmentStatus())) {
        context.setAutoApprove(true);
      }
    }
    // Administrator setup overrides the program-update action and any approval requirement; it
    // runs after the invitation check.
    if (course.administratorSetup) {
      context.setAction(CourseAction2.ADMINISTRATOR_SETUP);
      context.setAutoApprove(true);
      context.setRequireApproval(false);
    }

    AssignmentIdHelper helper = AssignmentIdHelper.of(transactionContext);
    PrerequisiteChecker checker =
      contextManager.getPrerequisiteChecker(helper);

    EnrollResult result =
        checker.enroll(connection, context);
    String message = new MessageBuilder(context)
        .build(connection,
                bundle, result, calendarFactory, timeZone);
    // Only a plain ENROLLED result caches linked transcripts, which later sections read through
    // hasSharedTranscript.
    switch (result) {
    case ENROLLED:
      cacheTranscripts(context, new CourseRepository(
          connection, contextManager.getCache()));
      return message;
    case ENROLLED_MISSING_REQUIRED_ITEMS:
    case ENROLLED_CANNOT_PURCHASE:
      return message;
    default:
      break;
    }
    throw new SessionTokenProvider(message);
  }

  /**
   * Runs a PersonActionTask through the signature runner for deactivation actions.
   */
  private final String runPersonAction(BatchRequest request, CourseSection course,
      EnrollmentItem action) throws ExecutionException {

    return contextManager.getSignatureRunner().execute(new PersonActionTask(this, request, action, course),
            Optional.ofNullable(connection), AssignmentIdHelper.of(transactionContext));
  }

  /**
   * Creates an administrative-entry record for the action's course and offering. It returns a
   * bundle message on success and throws SessionTokenProvider with another bundle message when
   * createEntry reports false.
   */
  private final String enrollStudent(Connection connection, CourseSection course,
      EnrollmentItem action, String customMessage) throws SessionTokenProvider {

    EnrollmentDraft draft = buildEnrollmentDraft(course, action, customMessage);
    AssignmentIdHelper helper = AssignmentIdHelper.of(transactionContext);
    PrerequisiteChecker checker =
      contextManager.getPrerequisiteChecker(helper);
    boolean success = checker.createEntry(connection,
        draft, action.courseId, action.offeringId, action.itemType,
            ContextUtils.getOrigin(transactionContext),
            hasFullAccess, transactionContext, TranscriptSource.CATALOG_EDITOR);

    if (success) {
      return bundle.getString(getString(-28383, -16223));
    }
    throw new SessionTokenProvider(bundle.getString(getString(-28376, 23278)));
  }

  /**
   * Removes the action's transcript and returns the same bundle message in every case; for home
   * items it also removes transcripts related to it for the section's site code.
   */
  private String removeEnrollment(Connection connection, CourseSection course,
      EnrollmentItem action, Logger notifier) {

    boolean initCodeGuard = CourseSession.initCode() != 0;
    CourseRepository courseProcessor = new CourseRepository(connection, contextManager.getCache());

    if (action.itemType == NavItem.homeItem) {
      // The action's own id is appended to the returned list, so that list must accept additions.
      List<String> enrolledIds = courseProcessor.findRelatedTranscriptIds(action.transcriptId, course.siteCode);
      enrolledIds.add(action.transcriptId);
      // When the session code is zero, the loop stops after the first id and the action's own
      // transcript is then removed separately; otherwise every listed id, including the appended
      // one, is removed.
      for (String transcriptId : enrolledIds) {
        TranscriptRecord2 transcript = courseProcessor.findTranscript(transcriptId);
        courseProcessor.removeTranscript(transcript, notifier);
        if (!initCodeGuard) {
          break;
        }
      }
      if (!initCodeGuard) {
        TranscriptRecord2 transcript = courseProcessor.findTranscript(action.transcriptId);
        courseProcessor.removeTranscript(transcript, notifier);
      }
    } else {
      TranscriptRecord2 transcript = courseProcessor.findTranscript(action.transcriptId);
      courseProcessor.removeTranscript(transcript, notifier);
    }
    return bundle.getString(getString(-28372, 29841));
  }

  /**
   * The user id comes from the section's siteCode and the comment from the custom message; the
   * status is always ADMINISTRATIVE_ENTRY.
   */
  private EnrollmentDraft buildEnrollmentDraft(CourseSection course, EnrollmentItem action,
      String customMessage) {
    EnrollmentDraft draft = new EnrollmentDraft();
    draft.setUserId(course.siteCode);
    draft.setTranscriptId(action.transcriptId);
    draft.setComment(customMessage);
    draft.setStatus(CourseStatus.ADMINISTRATIVE_ENTRY);
    return draft;
  }

  /**
   * Loads the domain administrator, initialises it, then reloads the shared cache on the same
   * connection.
   */
  private final Assignment loadAssignmentUser(TransactionContext transactionContext) {

    Connection connection = transactionContext.getConnection();
    ContextManager contextManager = transactionContext.getContextManager();
    ClientSettings logicalDomain = transactionContext.getLogicalDomain();

    Assignment assignment = Assignment.load(contextManager,
        connection, logicalDomain.getAdministratorId());
    assignment.init(transactionContext.getContextManager(),
        transactionContext.getConnection());
    contextManager.getCache().reload(transactionContext.getConnection());
    return assignment;
  }

  /**
   * Sends one email to the recipient alone, with no copy recipients and the domain's mail sender
   * as From; subject and body are localized to the recipient's locale.
   */
  private final void sendNotification(Assignment sender, Assignment recipient, String customMessage) {

    // Body placeholders 0 to 3 receive the recipient's formatted name, the custom message, an
    // empty string and the sender's formatted address.
    contextManager.getMailer().send(connection, logicalDomain.getMailSender(),
        Collections.singletonList(recipient.getId()),
        Collections.emptyList(),
        LocaleBundles.getText(getString(-28370, 20536), recipient.getLocale()),
        MessageFormat.format(LocaleBundles.getText(getString(-28374, 21533), recipient.getLocale()),
            contextManager.getNameFormatter().formatNameAndPid(recipient.getNameOrder()),
            customMessage, "", TextUtils.formatAddress(sender, contextManager.getNameFormatter())), recipient.getLocale());
  }

  /**
   * True when an existing item for the same course is in an open, valid or ongoing state; such
   * charge lines get no ENROLL action. With the flag set, only the first item is inspected.
   */
  private final boolean isPendingEnrollment(List<EnrollmentItem> enrolledItems, ChargeLine item) {
    boolean initFlagGuard = CourseSession.getInitFlag() != 0;

    for (EnrollmentItem enrolledItem : enrolledItems) {
      if (enrolledItem.courseId.equals(item.getCourseId())) {
        if (enrolledItem.status == CourseStatus.IN_PROCESS
                || enrolledItem.status == CourseStatus.WAITLISTED
                || enrolledItem.status == CourseStatus.NOT_STARTED
                || enrolledItem.status == CourseStatus.SHARED
                || enrolledItem.status == CourseStatus.PENDING_APPROVAL
                || enrolledItem.status == CourseStatus.ADMINISTRATIVE_ENTRY
                || CourseStatus.isValid(enrolledItem.status)
                || enrolledItem.status == CourseStatus.SELECT_SESSION_NEEDED
                || CourseStatus.isOngoing(enrolledItem.status)) {
          return true;
        }
      }
      if (initFlagGuard) {
        return false;
      }

    }
    return false;
  }

  /**
   * True only for an item of the same course that is SHARED and whose transcript id was cached by
   * cacheTranscripts during this batch; when the session code is zero, only the first item is
   * inspected.
   */
  private boolean hasSharedTranscript(List<EnrollmentItem> items, ChargeLine item) {
    boolean initCodeGuard = CourseSession.initCode() != 0;
    for (EnrollmentItem action : items) {
      if (action.courseId.equals(item.getCourseId())
          && (action.status == CourseStatus.SHARED)
          && (transcripts
              .containsKey(action.transcriptId))) {
        return true;
      }
      if (!initCodeGuard) {
        return false;
      }
    }
    return false;
  }
  
  /**
   * Stores transcripts linked to the context's enrollment, excluding the enrollment's own record;
   * when the session code is zero, at most the first linked record is considered.
   */
  private void cacheTranscripts(CourseActionContext context, CourseRepository processor) {
    boolean initCodeGuard = CourseSession.initCode() != 0;
    List<TranscriptRecord2> transcripts = processor.findLinkedTranscripts(context.getEnrollmentId());
    for (TranscriptRecord2 record : transcripts) {
      if (!record.getId().equals(context.getEnrollmentId())) {
        this.transcripts.put(record.getId(), record);
      }
      if (!initCodeGuard) {
        return;
      }
    }
  }

  /**
   * These package-level static accessors expose this instance's private state and operations to
   * other classes in the package.
   */
  static ContextManager getContextManager(EnrollmentUpdater updater) {
    return updater.contextManager;
  }

  static MessageBundle getBundle(EnrollmentUpdater updater) {
    return updater.bundle;
  }

  static String applyCourseUpdateFor(EnrollmentUpdater updater, CourseActionContext context, CourseSection section, CourseOffering offering, Connection connection) throws SessionTokenProvider {
    return updater.applyCourseUpdate(context, section, offering, connection);
  }

  static Logger getNotifier(EnrollmentUpdater updater) {
    return updater.notifier;
  }

  static String enrollStudentFor(EnrollmentUpdater updater, Connection connection, CourseSection section, EnrollmentItem item, String customMessage) throws SessionTokenProvider {
    return updater.enrollStudent(connection, section, item, customMessage);
  }

  static String getAssignmentId(EnrollmentUpdater updater) {
    return updater.assignmentId;
  }

  static String removeEnrollmentFor(EnrollmentUpdater updater, Connection connection, CourseSection section, EnrollmentItem item, Logger logger) {
    return updater.removeEnrollment(connection, section, item, logger);
  }

  /**
   * Returns its argument unchanged.
   */
  private static Exception wrapException(Exception exception) {
    return exception;
  }

  /**
   * Parallel nine-slot tables: the static block fills encodedStrings, and getString caches its
   * results in decodedStrings.
   */
  private static final String[] encodedStrings = new String[9];
  private static final String[] decodedStrings = new String[9];

  // Fills the string table from the packed data, chunk by chunk.
  static {
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = 'A';
    int offset = -1;
    outer:
    while (true) {
      int key = 205;
      offset++;
      // Each chunk is chunkLength characters starting at offset; the character after a chunk gives
      // the next chunk's length.
      String chunk = data.substring(offset, offset + chunkLength);
      int mode = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int pos = 0;
        do {
          int mask;
          // The XOR mask cycles through seven values by position and is combined with the current
          // phase key.
          switch (pos % 7) {
          case 0:
            mask = 57;
            break;
          case 1:
            mask = 52;
            break;
          case 2:
            mask = 120;
            break;
          case 3:
            mask = 217;
            break;
          case 4:
            mask = 15;
            break;
          case 5:
            mask = 12;
            break;
          default:
            mask = 224;
            break;
          }
          chars[pos] = (char) (chars[pos] ^ (key ^ mask));
          pos++;
        } while (pos < chars.length);

        String decoded = new String(chars).intern();
        encodedStrings[count++] = decoded;
        // Mode -1 marks the first phase, with key 205. When its data runs out, the loop switches
        // to a second data string with key 228 and mode 0, and it ends when that data is
        // exhausted.
        if (mode == 0) {
          if ((offset += chunkLength) >= dataLength) {
            break outer;
          }
          chunkLength = data.charAt(offset);
        } else {
          if ((offset += chunkLength) < dataLength) {
            chunkLength = data.charAt(offset);
            continue outer;
          }
          data = "";
          dataLength = data.length();
          chunkLength = '\u001c';
          offset = -1;
        }
        key = 228;
        offset++;
        chunk = data.substring(offset, offset + chunkLength);
        mode = 0;
      }
    }
  }

  // Decodes the table entry selected by the index and caches the result.
  private static String getString(int index, int key)
  {
    // Maps the call index to a table slot: -28369 is 0xFFFF912F, and XOR with 0xFFFF9129 masked to
    // 16 bits gives slot 6. The indexes used in this class land on slots 0 through 8.
    int slot = (index ^ 0xffff9129) & 0xffff;

    // Each slot is decoded once; later calls return the cached string and ignore the key argument.
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int seed;
      // The low byte of the first encoded character selects the seed, with cases 0 to 254 plus a
      // default.
      switch (chars[0] & 0xFF) {
      case 0:
        seed = 73; break;
      case 1:
        seed = 186; break;
      case 2:
        seed = 249; break;
      case 3:
        seed = 29; break;
      case 4:
        seed = 219; break;
      case 5:
        seed = 181; break;
      case 6:
        seed = 161; break;
      case 7:
        seed = 125; break;
      case 8:
        seed = 157; break;
      case 9:
        seed = 61; break;
      case 10:
        seed = 59; break;
      case 11:
        seed = 119; break;
      case 12:
        seed = 172; break;
      case 13:
        seed = 251; break;
      case 14:
        seed = 193; break;
      case 15:
        seed = 247; break;
      case 16:
        seed = 198; break;
      case 17:
        seed = 5; break;
      case 18:
        seed = 200; break;
      case 19:
        seed = 20; break;
      case 20:
        seed = 40; break;
      case 21:
        seed = 154; break;
      case 22:
        seed = 26; break;
      case 23:
        seed = 21; break;
      case 24:
        seed = 232; break;
      case 25:
        seed = 74; break;
      case 26:
        seed = 79; break;
      case 27:
        seed = 170; break;
      case 28:
        seed = 205; break;
      case 29:
        seed = 124; break;
      case 30:
        seed = 145; break;
      case 31:
        seed = 24; break;
      case 32:
        seed = 101; break;
      case 33:
        seed = 66; break;
      case 34:
        seed = 52; break;
      case 35:
        seed = 118; break;
      case 36:
        seed = 207; break;
      case 37:
        seed = 16; break;
      case 38:
        seed = 39; break;
      case 39:
        seed = 134; break;
      case 40:
        seed = 14; break;
      case 41:
        seed = 50; break;
      case 42:
        seed = 224; break;
      case 43:
        seed = 217; break;
      case 44:
        seed = 179; break;
      case 45:
        seed = 215; break;
      case 46:
        seed = 126; break;
      case 47:
        seed = 95; break;
      case 48:
        seed = 165; break;
      case 49:
        seed = 196; break;
      case 50:
        seed = 35; break;
      case 51:
        seed = 51; break;
      case 52:
        seed = 137; break;
      case 53:
        seed = 34; break;
      case 54:
        seed = 71; break;
      case 55:
        seed = 22; break;
      case 56:
        seed = 67; break;
      case 57:
        seed = 6; break;
      case 58:
        seed = 138; break;
      case 59:
        seed = 128; break;
      case 60:
        seed = 38; break;
      case 61:
        seed = 17; break;
      case 62:
        seed = 191; break;
      case 63:
        seed = 46; break;
      case 64:
        seed = 242; break;
      case 65:
        seed = 152; break;
      case 66:
        seed = 19; break;
      case 67:
        seed = 141; break;
      case 68:
        seed = 168; break;
      case 69:
        seed = 56; break;
      case 70:
        seed = 69; break;
      case 71:
        seed = 47; break;
      case 72:
        seed = 45; break;
      case 73:
        seed = 111; break;
      case 74:
        seed = 233; break;
      case 75:
        seed = 227; break;
      case 76:
        seed = 30; break;
      case 77:
        seed = 199; break;
      case 78:
        seed = 162; break;
      case 79:
        seed = 78; break;
      case 80:
        seed = 9; break;
      case 81:
        seed = 86; break;
      case 82:
        seed = 201; break;
      case 83:
        seed = 31; break;
      case 84:
        seed = 195; break;
      case 85:
        seed = 114; break;
      case 86:
        seed = 80; break;
      case 87:
        seed = 176; break;
      case 88:
        seed = 13; break;
      case 89:
        seed = 204; break;
      case 90:
        seed = 248; break;
      case 91:
        seed = 192; break;
      case 92:
        seed = 190; break;
      case 93:
        seed = 2; break;
      case 94:
        seed = 0; break;
      case 95:
        seed = 77; break;
      case 96:
        seed = 166; break;
      case 97:
        seed = 167; break;
      case 98:
        seed = 96; break;
      case 99:
        seed = 225; break;
      case 100:
        seed = 139; break;
      case 101:
        seed = 33; break;
      case 102:
        seed = 58; break;
      case 103:
        seed = 1; break;
      case 104:
        seed = 163; break;
      case 105:
        seed = 62; break;
      case 106:
        seed = 153; break;
      case 107:
        seed = 226; break;
      case 108:
        seed = 7; break;
      case 109:
        seed = 236; break;
      case 110:
        seed = 212; break;
      case 111:
        seed = 135; break;
      case 112:
        seed = 23; break;
      case 113:
        seed = 255; break;
      case 114:
        seed = 147; break;
      case 115:
        seed = 209; break;
      case 116:
        seed = 97; break;
      case 117:
        seed = 156; break;
      case 118:
        seed = 104; break;
      case 119:
        seed = 241; break;
      case 120:
        seed = 158; break;
      case 121:
        seed = 180; break;
      case 122:
        seed = 85; break;
      case 123:
        seed = 240; break;
      case 124:
        seed = 11; break;
      case 125:
        seed = 99; break;
      case 126:
        seed = 106; break;
      case 127:
        seed = 174; break;
      case 128:
        seed = 3; break;
      case 129:
        seed = 28; break;
      case 130:
        seed = 238; break;
      case 131:
        seed = 63; break;
      case 132:
        seed = 211; break;
      case 133:
        seed = 36; break;
      case 134:
        seed = 254; break;
      case 135:
        seed = 149; break;
      case 136:
        seed = 82; break;
      case 137:
        seed = 53; break;
      case 138:
        seed = 231; break;
      case 139:
        seed = 115; break;
      case 140:
        seed = 221; break;
      case 141:
        seed = 246; break;
      case 142:
        seed = 237; break;
      case 143:
        seed = 105; break;
      case 144:
        seed = 164; break;
      case 145:
        seed = 12; break;
      case 146:
        seed = 123; break;
      case 147:
        seed = 116; break;
      case 148:
        seed = 159; break;
      case 149:
        seed = 94; break;
      case 150:
        seed = 93; break;
      case 151:
        seed = 229; break;
      case 152:
        seed = 10; break;
      case 153:
        seed = 57; break;
      case 154:
        seed = 178; break;
      case 155:
        seed = 75; break;
      case 156:
        seed = 253; break;
      case 157:
        seed = 234; break;
      case 158:
        seed = 48; break;
      case 159:
        seed = 42; break;
      case 160:
        seed = 216; break;
      case 161:
        seed = 208; break;
      case 162:
        seed = 103; break;
      case 163:
        seed = 142; break;
      case 164:
        seed = 184; break;
      case 165:
        seed = 160; break;
      case 166:
        seed = 41; break;
      case 167:
        seed = 213; break;
      case 168:
        seed = 146; break;
      case 169:
        seed = 54; break;
      case 170:
        seed = 84; break;
      case 171:
        seed = 203; break;
      case 172:
        seed = 151; break;
      case 173:
        seed = 4; break;
      case 174:
        seed = 87; break;
      case 175:
        seed = 218; break;
      case 176:
        seed = 81; break;
      case 177:
        seed = 43; break;
      case 178:
        seed = 83; break;
      case 179:
        seed = 110; break;
      case 180:
        seed = 228; break;
      case 181:
        seed = 64; break;
      case 182:
        seed = 132; break;
      case 183:
        seed = 107; break;
      case 184:
        seed = 25; break;
      case 185:
        seed = 122; break;
      case 186:
        seed = 222; break;
      case 187:
        seed = 55; break;
      case 188:
        seed = 98; break;
      case 189:
        seed = 182; break;
      case 190:
        seed = 173; break;
      case 191:
        seed = 49; break;
      case 192:
        seed = 15; break;
      case 193:
        seed = 65; break;
      case 194:
        seed = 133; break;
      case 195:
        seed = 189; break;
      case 196:
        seed = 108; break;
      case 197:
        seed = 187; break;
      case 198:
        seed = 245; break;
      case 199:
        seed = 68; break;
      case 200:
        seed = 148; break;
      case 201:
        seed = 100; break;
      case 202:
        seed = 90; break;
      case 203:
        seed = 109; break;
      case 204:
        seed = 72; break;
      case 205:
        seed = 171; break;
      case 206:
        seed = 27; break;
      case 207:
        seed = 127; break;
      case 208:
        seed = 91; break;
      case 209:
        seed = 144; break;
      case 210:
        seed = 220; break;
      case 211:
        seed = 70; break;
      case 212:
        seed = 252; break;
      case 213:
        seed = 250; break;
      case 214:
        seed = 131; break;
      case 215:
        seed = 76; break;
      case 216:
        seed = 117; break;
      case 217:
        seed = 230; break;
      case 218:
        seed = 244; break;
      case 219:
        seed = 188; break;
      case 220:
        seed = 37; break;
      case 221:
        seed = 239; break;
      case 222:
        seed = 8; break;
      case 223:
        seed = 185; break;
      case 224:
        seed = 102; break;
      case 225:
        seed = 155; break;
      case 226:
        seed = 32; break;
      case 227:
        seed = 136; break;
      case 228:
        seed = 129; break;
      case 229:
        seed = 175; break;
      case 230:
        seed = 169; break;
      case 231:
        seed = 197; break;
      case 232:
        seed = 112; break;
      case 233:
        seed = 214; break;
      case 234:
        seed = 130; break;
      case 235:
        seed = 113; break;
      case 236:
        seed = 210; break;
      case 237:
        seed = 243; break;
      case 238:
        seed = 223; break;
      case 239:
        seed = 177; break;
      case 240:
        seed = 235; break;
      case 241:
        seed = 143; break;
      case 242:
        seed = 88; break;
      case 243:
        seed = 60; break;
      case 244:
        seed = 206; break;
      case 245:
        seed = 150; break;
      case 246:
        seed = 183; break;
      case 247:
        seed = 18; break;
      case 248:
        seed = 92; break;
      case 249:
        seed = 202; break;
      case 250:
        seed = 44; break;
      case 251:
        seed = 89; break;
      case 252:
        seed = 140; break;
      case 253:
        seed = 121; break;
      case 254:
        seed = 194; break;
      default:
        seed = 120;
      }

      // Two running keys come from bytes of the call key minus the seed, wrapped into 0 to 255.
      // For key -1392 the low byte is 144 and the second byte 250, so with a seed of 200 the even
      // key is 144 - 200 + 256 = 200.
      int evenKey = (key & 0xFF) - seed;
      if (evenKey < 0) evenKey += 256;
      int oddKey = ((key & 0xFFFF) >>> 8) - seed;
      if (oddKey < 0) oddKey += 256;
      // Even and odd positions use separate keys. After each character, its key is rotated right
      // by three bits within a byte and mixed with the just-decoded character, so each output
      // depends on all earlier characters of the same parity; key 0x90, for example, rotates to
      // 0x12 before the XOR.
      for (int pos = 0; pos < chars.length; pos++) {
        int parity = pos % 2;
        if (parity == 0) {
          chars[pos] = (char) (chars[pos] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xFF;
        } else {
          chars[pos] = (char) (chars[pos] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xFF;
        }
      }
      // Interned and stored, so later calls for this slot skip decoding.
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }

}
