/*
 * Serves the training-records REST operations for the current assignment: listing a user's
 * transcript rows, listing the sessions the user may pick for a course, and enrolling in a
 * session. getTrainingRecords loads and translates transcripts, narrows them with a predicate
 * built from the request filters, drops administrative entries, prefetches per-course data in
 * bulk, sorts, maps to DTOs and slices one page. getAvailableSessions and enroll share one lookup
 * chain (loadCourse, loadLearningObject, findSection) and branch on whether the user's entry still
 * needs a session selected. A static flag, set true at class load and exposed through public
 * static methods, is read by getTrainingRecords and enroll, so its value is shared by all
 * instances and requests. Message keys, filter names and the date pattern come from an encoded
 * string table decoded partly at class load and per entry on first use.
 */
package com.lorlator.api.rest.internalcourses.b;

import com.lorlator.api.rest.core.exception.InvalidFieldValueException;
import com.lorlator.api.rest.core.modelattribute.Pagination;
import com.lorlator.api.rest.course.service.CoursesService;
import com.lorlator.api.rest.course.service.SessionDataOption;
import com.lorlator.api.rest.course.dto.EnrollRequestBody;
import com.lorlator.api.rest.course.dto.SessionDto;
import com.lorlator.api.rest.course.dto.TrainingRecordInfo;
import com.lorlator.api.rest.internalcourses.dto.AvailableSessionsResponse;
import com.lorlator.api.rest.internalcourses.dto.AvailableSessionsResponse.AvailableSession;
import com.lorlator.api.rest.internalcourses.dto.AvailableSessionsResponse.SessionInfo;
import com.lorlator.api.rest.internalcourses.dto.TrainingRecordsResponse;
import com.lorlator.api.rest.internalcourses.dto.TrainingRecordsResponse.TrainingRecordDto;
import com.lorlator.appl.nav.TaskList;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.nav.CatalogLoader;
import com.lorlator.appl.nav.ChargeIndex;
import com.lorlator.appl.nav.EnrollmentStatus;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.enrollment.ObjectContainer;
import com.lorlator.appl.enrollment.CourseSession;
import com.lorlator.appl.AppArea;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.catalog.policy.CatalogSettings;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.EnrollResult;
import com.lorlator.appl.course.EnrollmentPair;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.course.CourseCache;
import com.lorlator.appl.course.CourseActionContext;
import com.lorlator.appl.course.PrerequisiteChecker;
import com.lorlator.appl.course.CourseCodeResolver;
import com.lorlator.appl.course.CourseAction2;
import com.lorlator.appl.language.LanguageTranslator2;
import com.lorlator.appl.progress.SessionProgress;
import com.lorlator.appl.permission.PermissionDeniedException;
import com.lorlator.appl.transcript.Transcript;
import com.lorlator.appl.transcript.TranscriptLoader;
import com.lorlator.appl.transcript.TranscriptLinker;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.appl.transcript.TranscriptComparator;
import com.lorlator.appl.transcript.TranscriptSource;
import com.lorlator.appl.user.Assignment;
import com.lorlator.auth.login.PreloadLoginUserTranscripts;
import com.lorlator.core.ContextManager;
import com.lorlator.core.index.module.LearningObjectSearchRequest;
import com.lorlator.core.index.module.LearningObjectSearchResult;
import com.lorlator.core.index.module.SearchQueryBuilder;
import com.lorlator.core.index.module.SearchField;
import com.lorlator.core.index.module.LearningObjectSearcher;
import com.lorlator.dao.course.CourseRepository;
import com.lorlator.dao.appl.assignment.AssignmentRepository;
import com.lorlator.net.NameValuePair;
import com.lorlator.servlet.BadRequestException;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.course.EnrollmentContext;
import com.lorlator.tx.course.learningspace.LearningSpace;
import com.lorlator.tx.course.learningspace.LearningSpaceSummary;
import com.lorlator.tx.course.learningspace.TranscriptRecord;
import com.lorlator.tx.course.EnrollmentGate;
import com.lorlator.tx.course.EnrollmentProcessor;
import com.lorlator.util.Pair;
import com.lorlator.util.ContextUtils;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.MessageBundle;
import com.lorlator.view.PageContext;
import com.lorlator.ad.Node;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered as a Spring service with no instance fields; all per-request state arrives through
 * the TransactionContext arguments, and the only shared state is the static flag and string
 * tables.
 */
@Service
public class TrainingRecordsService {

    /**
     * Assigned at the end of the static initializer; buildResponse uses it to write date filters
     * into pagination links.
     */
    public static final DateTimeFormatter DATE_FORMAT;

    /**
     * Runs in a Spring-managed transaction, while the JDBC work goes through the connection held
     * by transactionContext. Pagination slices the sorted result, the keyword, course codes,
     * session codes and the two dates narrow it, and fullRecordInfo only selects the sort order.
     */
    @Transactional
    public TrainingRecordsResponse getTrainingRecords(
            final Pagination pagination,
            final String keyword,
            final List<String> courseCodes,
            final List<String> sessionCodes,
            final DateTime startDate,
            final DateTime endDate,
            final boolean fullRecordInfo,
            final TransactionContext transactionContext
    ) {
        final Connection con = transactionContext.getConnection();
        final ContextManager contextManager = ContextManager.getInstance();
        // The static flag is captured here at entry; the check after the response is built uses
        // this captured value.
        boolean featureContext = getContextFlag();
        // Transcripts are loaded once and reused: all their learning ids feed the keyword search,
        // and the filtered subset feeds the bulk prefetch in rowMapper.
        final List<Transcript> transcripts = this.loadTranscripts(
                con,
                contextManager,
                transactionContext.assignment().orNull(),
                transactionContext.assignmentId().orNull(),
                transactionContext.getBundle()
        );

        // The predicate receives every transcript's learning id, not only matching ones, because
        // the keyword search is restricted to exactly that set.
        final Predicate<Transcript> filter = buildFilter(keyword, courseCodes, sessionCodes, startDate, endDate,
                transcripts.stream().map(Transcript::getLearningId).collect(Collectors.toList()),
                contextManager
        );
        // Request filters run first, then administrative entries are dropped regardless of
        // filters, so they appear neither in the page nor in the total count.
        final List<Transcript> rows = transcripts.stream()
                .filter(filter)
                .filter(TrainingRecordsService::isNotAdministrative)
                .collect(Collectors.toList());

        // The mapper is built from the filtered rows before sorting, so its bulk lookups cover
        // exactly the rows that will be mapped.
        final Function<Transcript, TrainingRecordDto> rowMapper = this.rowMapper(transactionContext, rows);
        final Comparator<Transcript> sortComparator = this.sortComparator(fullRecordInfo);
        // Every filtered row is sorted and mapped, not just the requested page; buildResponse
        // slices the page afterwards and reports the full size as the total.
        final List<TrainingRecordDto> mappedRows = rows.stream()
                .sorted(sortComparator)
                .map(rowMapper)
                .collect(Collectors.toList());

        // The scheme and authority plus the context path are passed so buildResponse can form
        // absolute pagination links.
        final TrainingRecordsResponse response = this.buildResponse(
                pagination,
                keyword,
                courseCodes,
                sessionCodes,
                startDate,
                endDate,
                mappedRows,
                transactionContext.getSchemeAndAuthority(),
                contextManager.getContextPath()
        );
        // When the flag was false at entry, a fresh PageContext is initialized with a two-element
        // array before returning; with the flag's class-load value of true this step is skipped.
        if (!featureContext) {
            PageContext.initialize(new String[2]);
        }
        return response;
    }

    /**
     * True uses the shared default transcript order; false sorts by each transcript's sort key,
     * highest first. Example: sort keys 3, 9 and 5 come out as 9, 5, 3.
     */
    private Comparator<Transcript> sortComparator(final boolean fullRecordInfo) {
        if (fullRecordInfo) {
            return TrainingRecordsService::compareTranscripts;
        } else {
            return Comparator.comparing(Transcript::getSortKey).reversed();
        }
    }

    /**
     * Builds one page plus navigation links. mappedRows must already be filtered and sorted, since
     * only the slice from offset to offset plus limit is returned.
     */
    private TrainingRecordsResponse buildResponse(
            final Pagination pagination,
            final String keyword,
            final List<String> courseCodes,
            final List<String> sessionCodes,
            final DateTime startDate,
            final DateTime endDate,
            final List<TrainingRecordDto> mappedRows,
            final String schemeAndAuthority,
            final String endPoint
    ) {
        // The response starts from the request's pagination object, whose offset and limit drive
        // the slice below.
        final TrainingRecordsResponse response = new TrainingRecordsResponse(pagination);
        // Example: 45 mapped rows with offset 20 and limit 10 return rows 21 to 30 in sorted
        // order; an offset of 50 returns an empty page while the total stays 45.
        response.setResults(mappedRows.stream()
                .skip(pagination.getOffset())
                .limit(pagination.getLimit())
                .collect(Collectors.toList()));

        // Each active filter is echoed as a name/value pair so the pagination links repeat the
        // same query; null or empty filters add nothing.
        final List<NameValuePair> filters = new ArrayList<>();
        if (StringUtils.isNotEmpty(keyword)) {
            filters.add(new NameValuePair(decryptString(-31121, 5701), keyword));
        }
        // Dates are rendered with DATE_FORMAT so links carry them in the single class-wide
        // pattern.
        if (startDate != null) {
            filters.add(new NameValuePair(decryptString(-31134, -29253), startDate.toString(DATE_FORMAT)));
        }
        if (endDate != null) {
            filters.add(new NameValuePair(decryptString(-31128, 10529), endDate.toString(DATE_FORMAT)));
        }
        // Course and session code lists are each collapsed into one parameter value with
        // String.join.
        if (CollectionUtils.isNotEmpty(courseCodes)) {
            filters.add(new NameValuePair(decryptString(-31127, -16413), String.join("", courseCodes)));
        }
        if (CollectionUtils.isNotEmpty(sessionCodes)) {
            filters.add(new NameValuePair(decryptString(-31114, 5280), String.join("", sessionCodes)));
        }

        // The total is the full filtered count, not the page size, so clients can page through
        // every result.
        response.getPagination().setTotalResults(mappedRows.size());
        // Links combine the caller's scheme and authority, the context path passed as endPoint, a
        // fixed table entry and the echoed filters.
        response.getPagination().withLinks(schemeAndAuthority, endPoint, decryptString(-31136, -23282), filters);
        return response;
    }

    /**
     * Loads the user's transcripts for the assignment id and hands them to the language translator
     * before returning them.
     */
    private List<Transcript> loadTranscripts(
            final Connection con,
            final ContextManager contextManager,
            final Assignment assignment,
            final String assignmentId,
            final ResourceBundle bundle
    ) {
        new PreloadLoginUserTranscripts(contextManager, assignmentId).preload(con);

        // The loader returns tree nodes; toTranscript casts each node's value, so every loaded
        // node must hold a Transcript or the stream throws ClassCastException.
        final List<Transcript> procTrans = new TranscriptLoader(contextManager, false, assignmentId)
                .load(con, true, null, true)
                .stream()
                .map(TrainingRecordsService::toTranscript)
                .collect(Collectors.toList());

        // The translator receives the assignment and the loaded list, and that same list object is
        // returned, so whatever it does to the elements reaches the caller.
        new LanguageTranslator2(con, contextManager, bundle).translate(assignment, procTrans);

        return procTrans;
    }

    /**
     * Combines the keyword predicate with one clause per supplied filter using Predicate.and, so a
     * row must pass every supplied filter; null or empty filters add no clause.
     */
    private Predicate<Transcript> buildFilter(
            final String keyword,
            final List<String> courseCodes,
            final List<String> sessionCodes,
            final DateTime startDt,
            final DateTime endDt,
            final List<String> learningObjects,
            final ContextManager contextManager
    ) {
        // Starts from the keyword predicate, which accepts everything when no keyword is given, so
        // the chain below always has a base to extend.
        Predicate<Transcript> filter = this.keywordFilter(keyword, learningObjects, contextManager);

        if (CollectionUtils.isNotEmpty(courseCodes)) {
            // Keeps rows whose course code appears in the requested list; List.contains uses
            // equals, so matching is exact and case-sensitive.
            filter = filter.and(row -> matchesLearningObject(courseCodes, row));
        }

        if (CollectionUtils.isNotEmpty(sessionCodes)) {
            // Keeps rows whose session code appears in the requested list; each row reaching this
            // clause must have a non-null session.
            filter = filter.and(row -> hasEnrollmentIn(sessionCodes, row));
        }

        if (startDt != null) {
            // The start bound is tested through the row's date range matchesStartDate, reached via
            // the helper endsOnOrBefore, with the DateTime converted to a Timestamp at the same
            // instant.
            filter = filter.and(row -> endsOnOrBefore(startDt, row));
        }

        if (endDt != null) {
            // The end bound is tested through the row's date range matchesEndDate, reached via the
            // helper startsOnOrAfter.
            filter = filter.and(row -> startsOnOrAfter(endDt, row));
        }

        return filter;
    }

    /**
     * Resolves the keyword into a fixed set of learning ids with one index search, then returns a
     * predicate that only tests set membership per row.
     */
    private Predicate<Transcript> keywordFilter(
            final String keyword,
            final List<String> learningObjects,
            final ContextManager contextManager
    ) {
        // A null or empty keyword skips the search entirely and matches every row.
        if (StringUtils.isEmpty(keyword)) {
            return TrainingRecordsService::acceptAll;
        }

        final LearningObjectSearchRequest searchRequest = new LearningObjectSearchRequest();
        searchRequest.withKeyword(keyword);
        // The inclusion set limits the search to the user's own learning ids, so hits outside the
        // transcript list cannot come back.
        searchRequest.addToInclusionSet(learningObjects);
        final SearchQueryBuilder queryBuilder = new SearchQueryBuilder(searchRequest);
        queryBuilder.prepare();
        // The range's upper bound is the number of supplied ids, which is the size of the
        // inclusion set.
        queryBuilder.setRange(1, learningObjects.size());
        // Only the learning id field is requested, since the returned predicate needs nothing
        // else.
        queryBuilder.addField(SearchField.LOID);

        final LearningObjectSearcher loSearcher = new LearningObjectSearcher(contextManager);
        final List<LearningObjectSearchResult> results = loSearcher.search(queryBuilder).getResults();
        // Collected into a Set so each row's test is a hash lookup; duplicate hits collapse into
        // one entry.
        final Set<String> searchLearningObjectIds = results.stream()
                .map(LearningObjectSearchResult::getLearningId)
                .collect(Collectors.toSet());

        // Rows whose learning id was not among the search hits are rejected.
        return row -> hasLearningObject(searchLearningObjectIds, row);
    }

    /**
     * Prefetches all per-row data in bulk for the given transcripts, then returns a mapper that
     * reads from the resulting maps.
     */
    private Function<Transcript, TrainingRecordDto> rowMapper(
            final TransactionContext ctx,
            final List<Transcript> transcripts
    ) {
        final Connection con = ctx.getConnection();
        final ContextManager contextManager = ContextManager.getInstance();
        final List<String> learningObjects = transcripts.stream()
                .map(Transcript::getLearningId)
                .collect(Collectors.toList());
        // A Set, so each distinct course code is fetched once even if several rows share it.
        final Set<String> courseCodes = transcripts.stream()
                .map(Transcript::getCode)
                .collect(Collectors.toSet());
        // Course records keyed by course code.
        final Map<String, TranscriptRecord2> recordMap = new CourseRepository(con).findByCodes(courseCodes);
        // Offerings keyed by learning id, loaded through the shared course cache on the request's
        // connection.
        final Map<String, CourseOffering> offeringsMap = contextManager.getCourseCache().loadCourses(
                ctx.getConnection(), learningObjects);
        // Progress per course code for the current assignment id; codes with no entry reach the
        // DTO builder as null.
        final Map<String, SessionProgress> tallies = new AssignmentRepository(con)
                .findProgress(ctx.assignmentId().orNull(), courseCodes);
        // Classroom link pairs keyed by learning id.
        final Map<String, Pair<String, String>> eClassroomMap = TranscriptLinker.loadClassroomLinks(
                con, learningObjects, contextManager);

        // Each row is mapped using the four prefetched maps and the request context.
        return row -> toTrainingRecordDto(ctx, offeringsMap, recordMap, tallies, eClassroomMap, row);
    }

    /**
     * Lists the sessions the user may choose for a course. The record, its offering and the user's
     * current entry must all be found and accessible, otherwise PermissionDeniedException,
     * InvalidFieldValueException or BadRequestException is thrown before any session is listed.
     */
    @Transactional
    public AvailableSessionsResponse getAvailableSessions(
            final TransactionContext ctx,
            final String courseCode
    ) throws BadRequestException {
        final Connection con = ctx.getConnection();
        // Throws PermissionDeniedException when the record is not accessible for this assignment
        // id.
        final TranscriptRecord2 tx = this.loadCourse(
                con, ctx.getBundle(), courseCode, ctx.assignmentId().orNull());
        // The offering for the record's learning id; missing or unavailable offerings are rejected
        // inside loadLearningObject.
        final CourseOffering offering = this.loadLearningObject(con, ctx.getBundle(), tx.getLearningId());
        // The user's current entry for the course, found through the assignment's cache; its
        // sessionId names the session the user is in now.
        final CourseEntry section = this.findSection(con, ctx.getBundle(), ctx.assignment().orNull(), courseCode);
        // Looks up the current session in the offering's session map by the entry's session id.
        final CatalogLookup lookup = offering.getSessions().get(section.sessionId);
        // True only while the entry still needs a session selected; it both enforces the
        // enrollment window below and filters prompt-type sessions in the listing.
        final boolean promptFlag = tx.getStatus() == CourseStatus.SELECT_SESSION_NEEDED;
        // Selecting a session requires the current session's enrollment window to be open,
        // otherwise the call is refused before listing.
        if (promptFlag && !lookup.getEnrollmentWindow().isOpen(false)) {
            throw new PermissionDeniedException(ctx.getBundle().getString(decryptString(-31124, -26052)));
        }
        // Returned when neither branch applies, for example a home nav item while enrollment
        // config is disabled, or a nav item that is not available.
        List<AvailableSession> items = Collections.emptyList();
        final NavItem navItem = offering.getNavItem();
        // Home nav item with enrollment enabled: sessions come from the offering's own session map
        // through TaskList.
        if (ContextManager.getInstance().getConfig().getEnrollmentConfig().isEnabled()
                && NavItem.homeItem == navItem) {
            items = this.listSessions(ctx, offering, promptFlag);
        } else if (NavItem.homeItem != navItem && navItem.isAvailable()) {
            items = this.listSessionsForCourse(ctx, tx, offering, promptFlag);
        }
        return AvailableSessionsResponse.builder()
                .data(items)
                .build();
    }

    /**
     * Passes every session of the offering to TaskList together with the current time, the
     * conflict-check setting and promptFlag, then converts the sessions it keeps.
     */
    private List<AvailableSession> listSessions(
            final TransactionContext ctx,
            final CourseOffering offering,
            final boolean promptFlag
    ) {
        final ContextManager contextManager = ContextManager.getInstance();
        final Connection con = ctx.getConnection();
        final TaskList taskList = new TaskList(
                con,
                new ArrayList<>(((ObjectContainer) offering).getSessions().values()),
                contextManager.getCurrentTime(),
                contextManager.getSystemSettings().getSchedulingSettings().isConflictCheckEnabled(),
                promptFlag,
                contextManager,
                ctx.assignment());
        // filterTasks receives a new CatalogLoader on the same connection and returns the sessions
        // to offer.
        final List<CourseSession> sessions = taskList.filterTasks(new CatalogLoader(con));

        // A null or empty result yields an empty list rather than null.
        if (CollectionUtils.isNotEmpty(sessions)) {
            return sessions.stream()
                    .map(session -> toAvailableSession(ctx, offering, session))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * Builds the list from the terms indexed for the course's learning id, keeping a term only
     * when the learning-space summary includes it, it is not closed, and it passes the prompt
     * filter.
     */
    private List<AvailableSession> listSessionsForCourse(
            final TransactionContext ctx,
            final TranscriptRecord2 tx,
            final CourseOffering offering,
            final boolean promptFlag
    ) {
        final ContextManager contextManager = ContextManager.getInstance();
        final Connection con = ctx.getConnection();
        final ChargeIndex chargeIndex = new ChargeIndex(con, contextManager);
        // Wrapped once so every term is tested against the same TranscriptRecord.
        final TranscriptRecord learningRecord = new TranscriptRecord(tx);
        final List<CourseTerm> terms = chargeIndex.findTerms(tx.getLearningId());

        // Filters run in this order: inclusion, closed check, prompt check; each surviving term is
        // converted through the CourseTerm overload of toAvailableSession.
        return terms.stream()
                .filter(t -> matchesSession(learningRecord, contextManager, con, t))
                .collect(Collectors.toList())
                .stream()
                .filter(TrainingRecordsService::isActive)
                .filter(row -> passesPromptFilter(promptFlag, row))
                .map(session -> toAvailableSession(ctx, offering, session))
                .collect(Collectors.toList());
    }

    /**
     * With promptFlag false every term passes; with promptFlag true a term passes only when its
     * enrollment status is not PROMPT_USER. Example: promptFlag true and status PROMPT_USER give
     * false.
     */
    private static boolean passesPromptFilter(final boolean promptFlag, final CourseTerm term) {
        return !promptFlag || term.getEnrollmentStatus() != EnrollmentStatus.PROMPT_USER;
    }

    /**
     * A term counts as active exactly when it is not closed.
     */
    private static boolean isActive(final CourseTerm term) {
        return !term.isClosed();
    }

    /**
     * Delegates to LearningSpaceSummary.includes with the record, context manager and connection.
     */
    private static boolean matchesSession(
            final TranscriptRecord learningRecord,
            final ContextManager contextManager,
            final Connection con,
            final CourseTerm term
    ) {
        return LearningSpaceSummary.includes(term, learningRecord, contextManager, con);
    }

    /**
     * Overload for ChargeIndex terms; the term is cast to CatalogLookup, so every term must also
     * be a CatalogLookup at run time or ClassCastException follows.
     */
    private AvailableSession toAvailableSession(
            final TransactionContext ctx,
            final CourseOffering offering,
            final CourseTerm term
    ) {
        return this.toAvailableSession(ctx, offering, (CatalogLookup) term);
    }

    /**
     * Overload for TaskList sessions, with the same cast rule; separate overloads let the stream
     * lambdas pick by static type.
     */
    private AvailableSession toAvailableSession(
            final TransactionContext ctx,
            final CourseOffering offering,
            final CourseSession session
    ) {
        return this.toAvailableSession(ctx, offering, (CatalogLookup) session);
    }

    /**
     * Fetches session details, class schedule and enrollment availability through CoursesService
     * and packs them into an AvailableSession.
     */
    private AvailableSession toAvailableSession(
            final TransactionContext ctx,
            final CourseOffering offering,
            final CatalogLookup lookup
    ) {
        // Only these two extra data options are requested; session details are also read from the
        // returned SessionDto.
        final SessionDataOption[] requests = {SessionDataOption.CLASS_SCHEDULE,
                SessionDataOption.ENROLLMENT_AVAILABILITY};
        final SessionDto session = CoursesService.getSession(ctx, lookup.getId(),
                lookup, offering, Arrays.asList(requests));

        // Scheduling conflicts are reported only for non-home nav items; for the home item the
        // field is null.
        final List conflicts = NavItem.homeItem != offering.getNavItem()
                ? session.getEnrollmentAvailability().getSchedulingConflicts()
                : null;

        return AvailableSession.builder()
                .session(SessionInfo.builder()
                        .sessionDetails(session.getSessionDetails())
                        .classSchedule(session.getClassSchedule())
                        .build())
                .schedulingConflicts(conflicts)
                .build();
    }

    /**
     * Enrolls the user in the requested session. An entry that still needs a session selected goes
     * through enrollInSession, any other entry through runEnrollment. The returned info comes from
     * enrollInSession when it produced one, otherwise from reloading the record after enrollment.
     */
    @Transactional
    public TrainingRecordInfo enroll(
            final TransactionContext transactionContext,
            final String courseCode,
            final EnrollRequestBody enrollRequest
    ) throws BadRequestException {
        final Connection con = transactionContext.getConnection();
        // Negated flag captured before enrolling: true here means the shared flag was false at
        // entry.
        boolean contextFlagCleared = isContextFlagCleared();
        final TranscriptRecord2 record = this.loadCourse(con, transactionContext.getBundle(),
                courseCode, transactionContext.assignmentId().orNull());
        final CourseOffering offering = this.loadLearningObject(con, transactionContext.getBundle(),
                record.getLearningId());
        final String sessionId = enrollRequest.getSessionId();
        // Rejects a blank session id, or one absent from the offering's session map, before
        // anything is changed.
        validateSessionId(transactionContext.getBundle(), offering, sessionId);
        final CourseEntry section = this.findSection(con, transactionContext.getBundle(),
                transactionContext.assignment().orNull(), courseCode);
        // The user's current session, read before enrolling; runEnrollment passes it and its
        // details to the enrollment service.
        final CatalogLookup oldLookup = offering.getSessions().get(section.sessionId);
        TrainingRecordInfo trainingRecordInfo = null;
        // SELECT_SESSION_NEEDED takes the selection path; every other status goes through
        // runEnrollment.
        if (section.getStatus() == CourseStatus.SELECT_SESSION_NEEDED) {
            // A selection requires the current session's enrollment window to be open.
            if (!oldLookup.getEnrollmentWindow().isOpen(false)) {
                throw new PermissionDeniedException(transactionContext.getBundle().getString(decryptString(-31132, 22418)));
            }
            // May return null when EnrollmentProcessor reports ENROLLED.
            trainingRecordInfo = this.enrollInSession(transactionContext, offering, section, courseCode, enrollRequest);
        } else {
            // Returns nothing; failures surface as exceptions, and success leaves
            // trainingRecordInfo null.
            this.runEnrollment(transactionContext, offering, sessionId, courseCode, oldLookup);
        }

        // Null means runEnrollment ran or enrollInSession saw ENROLLED; either way the record is
        // read again so the response reflects the enrollment.
        if (trainingRecordInfo == null) {
            // Reread by course code and assignment id; progress and classroom link are then
            // fetched for this single record.
            final TranscriptRecord2 transcriptRecord = new CourseRepository(con)
                    .findItem(courseCode, transactionContext.assignmentId().orNull()).orNull();
            return CoursesService.toTrainingRecordInfo(
                    transactionContext,
                    transcriptRecord,
                    offering,
                    new AssignmentRepository(con).findProgressFor(transcriptRecord.getUserId(), transcriptRecord.getCode()),
                    TranscriptLinker.loadClassroomLink(con, transcriptRecord.getLearningId(), ContextManager.getInstance()),
                    transactionContext.assignment().orNull(),
                    false);
        }
        // Reached only when enrollInSession returned info; if no PageContext is current, the flag
        // is set back to the value it had when this call began.
        if (PageContext.current() == null) {
            setContextFlag(!contextFlagCleared);
        }
        return trainingRecordInfo;
    }

    /**
     * Finds the record by course code and assignment id and checks access through the repository;
     * an absent record reaches canAccess as null.
     */
    private TranscriptRecord2 loadCourse(
            final Connection con,
            final MessageBundle bundle,
            final String courseCode,
            final String assignmentId
    ) {
        final CourseRepository courseRepository = new CourseRepository(con);
        final TranscriptRecord2 record = courseRepository.findItem(courseCode, assignmentId).orNull();
        // An access failure becomes PermissionDeniedException with a localized message.
        if (!courseRepository.canAccess(ContextManager.getInstance(), record, assignmentId)) {
            throw new PermissionDeniedException(bundle.getString(decryptString(-31135, -12741)));
        }
        return record;
    }

    /**
     * Resolves the offering through the course manager and rejects missing or unavailable
     * offerings.
     */
    private CourseOffering loadLearningObject(
            final Connection con,
            final MessageBundle bundle,
            final String learningObjectId
    ) throws BadRequestException {
        CourseOffering offering = ContextManager.getInstance().getCourseManager().findCourse(con, learningObjectId);
        if (offering == null) {
            // A missing offering is a field-value error naming the learning object id.
            throw new InvalidFieldValueException(decryptString(-31113, 29335), learningObjectId);
        }

        // An offering whose nav item is not available is treated as a bad request.
        if (!offering.getNavItem().isAvailable()) {
            throw new BadRequestException(bundle.getString(decryptString(-31131, 18639)));
        }
        return offering;
    }

    /**
     * Checks in order: a blank id gives BadRequestException, an id missing from the offering's
     * session map gives InvalidFieldValueException. Example: an id of only spaces fails the first
     * check; a non-blank unknown id fails the second.
     */
    private void validateSessionId(
            final MessageBundle bundle,
            final CourseOffering offering,
            final String sessionId
    ) throws BadRequestException {
        if (StringUtils.isBlank(sessionId)) {
            throw new BadRequestException(bundle.getString(decryptString(-31133, 3155)));
        }
        CatalogLookup catalogLookup = offering.getSessions().get(sessionId);
        if (catalogLookup == null) {
            throw new InvalidFieldValueException(decryptString(-31129, 5561), sessionId);
        }
    }

    /**
     * Throws PermissionDeniedException at the first failing check: the session must not be
     * PROMPT_USER, EnrollmentGate must allow it, and, only when prerequisite checks are enabled
     * and the offering has prerequisites, those must be satisfied.
     */
    private void validateEnrollment(
            final Connection con,
            final MessageBundle bundle,
            final CourseOffering offering,
            final String sessionId,
            final String assignmentId
    ) {
        final ContextManager contextManager = ContextManager.getInstance();
        // Called only from enrollInSession, which runs after enroll has validated this session id,
        // so the lookup finds it.
        final CatalogLookup catalogLookup = offering.getSessions().get(sessionId);
        if (catalogLookup.getEnrollmentStatus() == EnrollmentStatus.PROMPT_USER) {
            throw new PermissionDeniedException(bundle.getString(decryptString(-31123, 21455)));
        }
        if (!EnrollmentGate.canEnroll(offering, sessionId, contextManager)) {
            throw new PermissionDeniedException(bundle.getString(decryptString(-31122, 18445)));
        }
        // Prerequisite checking is skipped when disabled in config or when the offering lists
        // none.
        if (!contextManager.getConfig().isPrerequisiteCheckEnabled() || offering.getPrerequisites().isEmpty()) {
            return;
        }
        if (!PrerequisiteChecker.isSatisfied(offering, con, assignmentId, contextManager, true)) {
            throw new PermissionDeniedException(bundle.getString(decryptString(-31115, 28332)));
        }
    }

    /**
     * Finds the user's entry through the assignment's course cache; a missing assignment, cache,
     * pair or entry all end in PermissionDeniedException, so callers never receive null.
     */
    private CourseEntry findSection(
            final Connection con,
            final MessageBundle bundle,
            final Assignment assignment,
            final String courseCode
    ) {
        final ContextManager contextManager = ContextManager.getInstance();
        // A null assignment means no cache, which leads straight to the exception below.
        CourseCache cache = (assignment != null)
                ? assignment.loadCourseCache(contextManager, contextManager.getCacheContext())
                : null;
        CourseEntry section = null;
        if (cache != null) {
            final EnrollmentPair pair = LearningSpace.findEntry(con, cache, courseCode);
            section = (pair != null) ? pair.getEntry() : null;
        }
        if (section == null) {
            throw new PermissionDeniedException(bundle.getString(decryptString(-31116, 15962)));
        }
        return section;
    }

    /**
     * Session-selection path: validates the request, resolves the authority organization and its
     * catalog settings, and builds an EnrollmentContext from the current entry. Returns null when
     * EnrollmentProcessor reports ENROLLED, which makes enroll reload the record.
     */
    private TrainingRecordInfo enrollInSession(
            final TransactionContext transactionContext,
            final CourseOffering offering,
            final CourseEntry section,
            final String courseCode,
            final EnrollRequestBody enrollRequest
    ) throws BadRequestException {
        final ContextManager contextManager = ContextManager.getInstance();
        final Connection con = transactionContext.getConnection();
        final MessageBundle bundle = transactionContext.getBundle();
        final String assignmentId = transactionContext.assignmentId().orNull();
        final String sessionId = enrollRequest.getSessionId();
        // Runs before the enrollment context is built or stored on the user session.
        validateEnrollment(con, bundle, offering, sessionId, assignmentId);
        final CourseCodeResolver courseCodeResolver = new CourseCodeResolver(contextManager.getOrganizationManager());
        // The authority organization decides which catalog settings apply to the action check
        // below.
        final String authorityOrg = courseCodeResolver.resolve(con, offering, transactionContext.assignment())
                .getOrganizationId();
        final CatalogSettings catalogSettings = CatalogSettings.load(con, authorityOrg);

        // Copies course, enrollment, session id and status from the current entry; selectSession
        // marks this as a session selection.
        final EnrollmentContext enrollmentContext = new EnrollmentContext();
        enrollmentContext.courseId = section.courseId;
        enrollmentContext.enrollmentId = section.getEnrollmentId();
        enrollmentContext.sessionId = section.sessionId;
        enrollmentContext.status = section.getStatus();
        enrollmentContext.selectSession = true;

        // When SESSION_TRANSFER is not allowed, EnrollmentProcessor enrolls directly; otherwise
        // CoursesService performs the selection using the context stored on the user session.
        if (!CourseActionContext.isAllowed(contextManager, con, offering, CourseAction2.SESSION_TRANSFER,
                true, catalogSettings, authorityOrg)) {
            EnrollResult result;
            try {
                result = EnrollmentProcessor.enroll(transactionContext, enrollmentContext, sessionId,
                        assignmentId, TranscriptSource.SELF);
            } catch (SQLException e) {
                throw new PermissionDeniedException(decryptString(-31125, -16141));
            }

            // ENROLLED returns null so enroll builds the response from a reloaded record.
            if (EnrollResult.ENROLLED == result) {
                return null;
            }

            // Any other result throws: a prerequisite failure gets its own message, everything
            // else a general refusal.
            if (!Prerequisite.isPrerequisiteFulfilled(result)) {
                throw new PermissionDeniedException(bundle.getString(decryptString(-31130, 31225)));
            }
            throw new PermissionDeniedException(bundle.getString(decryptString(-31132, 22418)));
        } else {
            // Stored on the user session's enrollment state so CoursesService can read it during
            // the call.
            transactionContext.getUserSession().getEnrollmentState().setContext(enrollmentContext);
            TrainingRecordInfo info = null;
            try {
                info = CoursesService.enrollInSession(transactionContext, offering, sessionId, enrollRequest, true,
                        courseCode);
            } finally {
                transactionContext.getUserSession().getEnrollmentState().setContext((EnrollmentContext) null);
            }

            return info;
        }
    }

    /**
     * Non-selection path: validates through the enrollment service, then enrolls; any returned
     * error becomes PermissionDeniedException.
     */
    private void runEnrollment(
            final TransactionContext transactionContext,
            final CourseOffering offering,
            final String sessionId,
            final String courseCode,
            final CatalogLookup oldLookup) {
        final Connection con = transactionContext.getConnection();
        boolean contextFlagCleared = isContextFlagCleared();
        final ResourceBundle bundle = transactionContext.getBundle();
        // Validation uses the access control, the assignment and the knowledge-center area; a
        // non-null error with a non-blank message key refuses the request.
        ErrorMessage error = transactionContext.getEnrollmentService()
                .validate(con, bundle, transactionContext.getAccessControl(), offering, courseCode, sessionId,
                        transactionContext.assignment().orNull(), false, false,
                        AppArea.KNOWLEDGE_CENTER, false);
        if (error != null && !StringUtils.isBlank(error.getMessageKey())) {
            // The message key is resolved through the request's resource bundle.
            throw new PermissionDeniedException(bundle.getString(error.getMessageKey()));
        } else {
            // Receives the old session and its details from loadDetails, and returns messages
            // keyed by course code.
            Map<String, String> errorMessages = transactionContext.getEnrollmentService()
                    .enroll(con, bundle, offering.getId(), oldLookup, sessionId,
                            ContextUtils.getUser(transactionContext),
                            transactionContext.isSystemAdministrator(), true, false,
                            transactionContext,
                            null, TranscriptSource.SELF, oldLookup.loadDetails(con, false), false,
                            null, 0.0D,
                            null, transactionContext.assignmentId().orNull(),
                            transactionContext.getUserSession(), false);
            // A non-blank message for this course is thrown as-is, without a bundle lookup.
            if (StringUtils.isNotBlank(errorMessages.get(courseCode))) {
                throw new PermissionDeniedException(errorMessages.get(courseCode));
            } else {
                // Reached when enrollment reported no message for this course; the outcome then
                // depends on the shared flag captured at entry.
                if (contextFlagCleared) {
                    throw new PermissionDeniedException(bundle.getString(error.getMessageKey()));
                }
            }
        }
    }

    /**
     * Membership test against the ids returned by the keyword search.
     */
    private static boolean hasLearningObject(final Set<String> learningObjectIds, final Transcript row) {
        return learningObjectIds.contains(row.getLearningId());
    }

    /**
     * Base predicate used when no keyword is given.
     */
    private static boolean acceptAll(final Transcript row) {
        return true;
    }

    /**
     * Converts the bound to a Timestamp at the same millisecond and defers to the row's date
     * range.
     */
    private static boolean startsOnOrAfter(final DateTime startDt, final Transcript row) {
        return row.getDateRange().matchesEndDate(new Timestamp(startDt.getMillis()));
    }

    private static boolean endsOnOrBefore(final DateTime endDt, final Transcript row) {
        return row.getDateRange().matchesStartDate(new Timestamp(endDt.getMillis()));
    }

    /**
     * The list passed in by buildFilter holds session codes; the row's session code is tested
     * against it.
     */
    private static boolean hasEnrollmentIn(final List<String> courseCodes, final Transcript row) {
        return courseCodes.contains(row.getSession().getSessionCode());
    }

    /**
     * Tests the row's course code against the requested course codes.
     */
    private static boolean matchesLearningObject(final List<String> objectCodes, final Transcript row) {
        return objectCodes.contains(row.getCourse().getCourseCode());
    }

    /**
     * Reads the status field directly; only ADMINISTRATIVE_ENTRY is excluded.
     */
    private static boolean isNotAdministrative(final Transcript row) {
        return row.status != CourseStatus.ADMINISTRATIVE_ENTRY;
    }

    /**
     * Throws ClassCastException if the node's value is not a Transcript.
     */
    private static Transcript toTranscript(final Node n) {
        return (Transcript) n.value;
    }

    /**
     * Builds one DTO from the prefetched maps: offering and classroom link by learning id, record
     * and progress by course code; a missing key passes null to the CoursesService converters.
     */
    private static TrainingRecordDto toTrainingRecordDto(
            final TransactionContext ctx,
            final Map<String, CourseOffering> offeringsMap,
            final Map<String, TranscriptRecord2> recordMap,
            final Map<String, SessionProgress> tallies,
            final Map<String, Pair<String, String>> eClassroomMap,
            final Transcript row
    ) {
        return TrainingRecordDto.builder()
                .courseCoreInfo(CoursesService.toCourseCoreInfo(ctx, offeringsMap.get(row.getLearningId())))
                .trainingRecordInfo((CoursesService.toTrainingRecordInfo(
                        ctx,
                        recordMap.get(row.getCode()),
                        offeringsMap.get(row.getLearningId()),
                        tallies.get(row.getCode()),
                        eClassroomMap.get(row.getLearningId()),
                        ctx.assignment().orNull(),
                        false)))
                .build();
    }

    /**
     * Delegates to TranscriptComparator's default order.
     */
    private static int compareTranscripts(final Transcript lhs, final Transcript rhs) {
        return TranscriptComparator.defaultOrder().compare(lhs, rhs);
    }

    /**
     * Writes the static flag, which every instance and request shares.
     */
    public static void setContextFlag(final boolean contextFlag) {
        TrainingRecordsService.contextFlag = contextFlag;
    }

    public static boolean getContextFlag() {
        return contextFlag;
    }

    /**
     * Returns the negation of the flag. Example: a flag of true gives false.
     */
    public static boolean isContextFlagCleared() {
        boolean flag = getContextFlag();
        if (!flag) {
            return true;
        }
        return false;
    }

    // <editor-fold defaultstate="collapsed" desc="String table">
    private static boolean contextFlag;

    /**
     * Holds the 20 entries produced by the static initializer; decryptString decodes each further
     * on demand.
     */
    private static final String[] encryptedStrings;
    /**
     * Cache parallel to encryptedStrings; a slot stays null until decryptString first asks for
     * that index.
     */
    private static final String[] decryptedStrings;

    // Decodes the string table, then initializes the date format from it.
    static {
        // One slot per table entry; count advances by one per decoded chunk.
        String[] decoded = new String[20];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        // Length of the first chunk; later lengths are read from the character that follows each
        // chunk.
        char chunkLength = '\u001c';
        int pos = -1;
        // The shared flag starts true at class load, so getTrainingRecords skips PageContext
        // initialization until something sets it false.
        setContextFlag(true);
        int key = 128;
        boolean secondBlob = false;
        while (true) {
            // pos is advanced past the length character before each chunk is read.
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over the chunk's character positions and is
                // combined with the per-blob key, so the same character decodes differently in
                // each blob.
                switch (index % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 153;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 206;
                        break;
                    case 4:
                        mask = 226;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 130;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal entries share one instance.
            decoded[count++] = new String(chars).intern();
            // pos now points at the next length character; while it is in range the loop continues
            // with that length.
            pos += chunkLength;
            if (pos < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            // When a blob is exhausted, the loop switches once to a second blob with its own key
            // and first chunk length; exhausting the second ends the loop.
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\f';
            pos = -1;
            key = 40;
            secondBlob = true;
        }
        // Both arrays must be assigned before decryptString is called, which is why DATE_FORMAT is
        // built last.
        encryptedStrings = decoded;
        decryptedStrings = new String[20];
        // The date pattern is itself a table entry, so DATE_FORMAT exists only once class
        // initialization completes.
        DATE_FORMAT = DateTimeFormat.forPattern(decryptString(-31126, -10745));
    }

    // Decodes the table entry selected by methodId and caches the result.
    private static String decryptString(final int methodId, final int secretKey) {
        // Maps methodId to a table slot with an XOR and a 16-bit mask; the result must be 0 to 19
        // or the array access throws ArrayIndexOutOfBoundsException. secretKey supplies the two
        // starting keys below.
        int index = (methodId ^ 0xffff8664) & 0xffff;
        // Each slot is decoded once; later calls return the cached string.
        if (decryptedStrings[index] == null) {
            char[] obf = encryptedStrings[index].toCharArray();
            int offset;
            // The low byte of the entry's first character selects an offset from a 256-case table.
            switch (obf[0] & 0xff) {
                case 0: offset = 160; break;
                case 1: offset = 75; break;
                case 2: offset = 41; break;
                case 3: offset = 162; break;
                case 4: offset = 233; break;
                case 5: offset = 52; break;
                case 6: offset = 117; break;
                case 7: offset = 247; break;
                case 8: offset = 161; break;
                case 9: offset = 183; break;
                case 10: offset = 229; break;
                case 11: offset = 220; break;
                case 12: offset = 18; break;
                case 13: offset = 6; break;
                case 14: offset = 156; break;
                case 15: offset = 47; break;
                case 16: offset = 79; break;
                case 17: offset = 200; break;
                case 18: offset = 196; break;
                case 19: offset = 181; break;
                case 20: offset = 57; break;
                case 21: offset = 177; break;
                case 22: offset = 25; break;
                case 23: offset = 142; break;
                case 24: offset = 194; break;
                case 25: offset = 166; break;
                case 26: offset = 245; break;
                case 27: offset = 10; break;
                case 28: offset = 146; break;
                case 29: offset = 144; break;
                case 30: offset = 31; break;
                case 31: offset = 32; break;
                case 32: offset = 230; break;
                case 33: offset = 72; break;
                case 34: offset = 120; break;
                case 35: offset = 94; break;
                case 36: offset = 159; break;
                case 37: offset = 65; break;
                case 38: offset = 201; break;
                case 39: offset = 23; break;
                case 40: offset = 221; break;
                case 41: offset = 135; break;
                case 42: offset = 165; break;
                case 43: offset = 76; break;
                case 44: offset = 58; break;
                case 45: offset = 45; break;
                case 46: offset = 204; break;
                case 47: offset = 16; break;
                case 48: offset = 150; break;
                case 49: offset = 218; break;
                case 50: offset = 66; break;
                case 51: offset = 217; break;
                case 52: offset = 193; break;
                case 53: offset = 13; break;
                case 54: offset = 133; break;
                case 55: offset = 253; break;
                case 56: offset = 5; break;
                case 57: offset = 246; break;
                case 58: offset = 131; break;
                case 59: offset = 129; break;
                case 60: offset = 151; break;
                case 61: offset = 143; break;
                case 62: offset = 228; break;
                case 63: offset = 184; break;
                case 64: offset = 153; break;
                case 65: offset = 34; break;
                case 66: offset = 73; break;
                case 67: offset = 22; break;
                case 68: offset = 254; break;
                case 69: offset = 250; break;
                case 70: offset = 197; break;
                case 71: offset = 36; break;
                case 72: offset = 43; break;
                case 73: offset = 63; break;
                case 74: offset = 60; break;
                case 75: offset = 11; break;
                case 76: offset = 49; break;
                case 77: offset = 9; break;
                case 78: offset = 46; break;
                case 79: offset = 54; break;
                case 80: offset = 53; break;
                case 81: offset = 172; break;
                case 82: offset = 118; break;
                case 83: offset = 188; break;
                case 84: offset = 148; break;
                case 85: offset = 209; break;
                case 86: offset = 101; break;
                case 87: offset = 19; break;
                case 88: offset = 51; break;
                case 89: offset = 115; break;
                case 90: offset = 48; break;
                case 91: offset = 170; break;
                case 92: offset = 124; break;
                case 93: offset = 93; break;
                case 94: offset = 29; break;
                case 95: offset = 147; break;
                case 96: offset = 149; break;
                case 97: offset = 83; break;
                case 98: offset = 80; break;
                case 99: offset = 12; break;
                case 100: offset = 176; break;
                case 101: offset = 87; break;
                case 102: offset = 17; break;
                case 103: offset = 240; break;
                case 104: offset = 30; break;
                case 105: offset = 227; break;
                case 106: offset = 33; break;
                case 107: offset = 137; break;
                case 108: offset = 242; break;
                case 109: offset = 92; break;
                case 110: offset = 59; break;
                case 111: offset = 56; break;
                case 112: offset = 88; break;
                case 113: offset = 69; break;
                case 114: offset = 55; break;
                case 115: offset = 37; break;
                case 116: offset = 71; break;
                case 117: offset = 225; break;
                case 118: offset = 130; break;
                case 119: offset = 238; break;
                case 120: offset = 85; break;
                case 121: offset = 203; break;
                case 122: offset = 123; break;
                case 123: offset = 168; break;
                case 124: offset = 195; break;
                case 125: offset = 186; break;
                case 126: offset = 21; break;
                case 127: offset = 104; break;
                case 128: offset = 15; break;
                case 129: offset = 110; break;
                case 130: offset = 199; break;
                case 131: offset = 68; break;
                case 132: offset = 91; break;
                case 133: offset = 127; break;
                case 134: offset = 8; break;
                case 135: offset = 82; break;
                case 136: offset = 96; break;
                case 137: offset = 222; break;
                case 138: offset = 121; break;
                case 139: offset = 249; break;
                case 140: offset = 198; break;
                case 141: offset = 255; break;
                case 142: offset = 140; break;
                case 143: offset = 50; break;
                case 144: offset = 70; break;
                case 145: offset = 95; break;
                case 146: offset = 4; break;
                case 147: offset = 28; break;
                case 148: offset = 98; break;
                case 149: offset = 155; break;
                case 150: offset = 185; break;
                case 151: offset = 97; break;
                case 152: offset = 26; break;
                case 153: offset = 213; break;
                case 154: offset = 158; break;
                case 155: offset = 244; break;
                case 156: offset = 77; break;
                case 157: offset = 226; break;
                case 158: offset = 116; break;
                case 159: offset = 180; break;
                case 160: offset = 224; break;
                case 161: offset = 157; break;
                case 162: offset = 237; break;
                case 163: offset = 216; break;
                case 164: offset = 14; break;
                case 165: offset = 111; break;
                case 166: offset = 214; break;
                case 167: offset = 154; break;
                case 168: offset = 152; break;
                case 169: offset = 24; break;
                case 170: offset = 252; break;
                case 171: offset = 119; break;
                case 172: offset = 126; break;
                case 173: offset = 169; break;
                case 174: offset = 141; break;
                case 175: offset = 112; break;
                case 176: offset = 251; break;
                case 177: offset = 243; break;
                case 178: offset = 171; break;
                case 179: offset = 39; break;
                case 180: offset = 179; break;
                case 181: offset = 192; break;
                case 182: offset = 86; break;
                case 183: offset = 223; break;
                case 184: offset = 136; break;
                case 185: offset = 61; break;
                case 186: offset = 89; break;
                case 187: offset = 205; break;
                case 188: offset = 202; break;
                case 189: offset = 215; break;
                case 190: offset = 132; break;
                case 191: offset = 219; break;
                case 192: offset = 210; break;
                case 193: offset = 182; break;
                case 194: offset = 100; break;
                case 195: offset = 44; break;
                case 196: offset = 191; break;
                case 197: offset = 113; break;
                case 198: offset = 189; break;
                case 199: offset = 108; break;
                case 200: offset = 211; break;
                case 201: offset = 208; break;
                case 202: offset = 164; break;
                case 203: offset = 190; break;
                case 204: offset = 234; break;
                case 205: offset = 0; break;
                case 206: offset = 74; break;
                case 207: offset = 236; break;
                case 208: offset = 231; break;
                case 209: offset = 178; break;
                case 210: offset = 207; break;
                case 211: offset = 109; break;
                case 212: offset = 67; break;
                case 213: offset = 102; break;
                case 214: offset = 81; break;
                case 215: offset = 35; break;
                case 216: offset = 145; break;
                case 217: offset = 235; break;
                case 218: offset = 206; break;
                case 219: offset = 106; break;
                case 220: offset = 248; break;
                case 221: offset = 138; break;
                case 222: offset = 1; break;
                case 223: offset = 122; break;
                case 224: offset = 125; break;
                case 225: offset = 128; break;
                case 226: offset = 7; break;
                case 227: offset = 40; break;
                case 228: offset = 84; break;
                case 229: offset = 64; break;
                case 230: offset = 78; break;
                case 231: offset = 2; break;
                case 232: offset = 114; break;
                case 233: offset = 167; break;
                case 234: offset = 187; break;
                case 235: offset = 42; break;
                case 236: offset = 175; break;
                case 237: offset = 38; break;
                case 238: offset = 232; break;
                case 239: offset = 241; break;
                case 240: offset = 62; break;
                case 241: offset = 105; break;
                case 242: offset = 27; break;
                case 243: offset = 90; break;
                case 244: offset = 173; break;
                case 245: offset = 3; break;
                case 246: offset = 103; break;
                case 247: offset = 174; break;
                case 248: offset = 99; break;
                case 249: offset = 107; break;
                case 250: offset = 139; break;
                case 251: offset = 239; break;
                case 252: offset = 163; break;
                case 253: offset = 212; break;
                case 254: offset = 134; break;
                default: offset = 20; break;
            }
            // keyA starts from secretKey's low byte minus the offset, wrapped into 0 to 255.
            // Example: low byte 10 and offset 20 give -10, wrapped to 246.
            int keyA = (secretKey & 0xff) - offset;
            if (keyA < 0) {
                keyA += 256;
            }
            // keyB is formed the same way from secretKey's second byte.
            int keyB = ((secretKey & 0xffff) >>> 8) - offset;
            if (keyB < 0) {
                keyB += 256;
            }
            // Even positions use keyA and odd positions keyB; after each character its key is
            // rotated right by three bits within a byte and XORed with the decoded character, so
            // each character depends on those decoded before it at the same parity. Example: key 1
            // rotates to 32.
            for (int i = 0; i < obf.length; i++) {
                if (i % 2 == 0) {
                    obf[i] = (char)((obf[i]) ^ keyA);
                    keyA = ((keyA >>> 3 |  keyA << 5) ^ obf[i]) & 255;
                }
                else {
                    obf[i] = (char)((obf[i]) ^ keyB);
                    keyB = ((keyB >>> 3 |  keyB << 5) ^ obf[i]) & 255;
                }
            }
            // The decoded string is interned and cached in its slot.
            decryptedStrings[index] = new String(obf).intern();
        }
        return decryptedStrings[index];
    }
    // </editor-fold>
}
