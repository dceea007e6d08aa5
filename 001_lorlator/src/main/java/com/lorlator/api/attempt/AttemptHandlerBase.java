/*
 * Handles exam attempts requested through an API: it finds or starts an exam session for a
 * learner's transcript record, checks publication, timing, concurrency, retake and attempt-count
 * rules, records scores and course status, saves submitted answers, and renders the result as a
 * page or as JSON. buildAttemptResponse and saveAndRespond are the two main paths; both call
 * resolveAttempt, then checkAccessRules, and on a first attempt updateAttemptStatus before
 * reloading the session. Failures arrive as AttemptException or ExamException subtypes and become
 * bad-request or forbidden responses, while SQLException becomes a RuntimeException. All database
 * work goes through the one Connection given to the constructor, and message texts come from the
 * ResourceBundle, LocaleBundles and a static string table that decodeString fills lazily. A static
 * session key, shared by every instance, is read by most loops, and subclasses supply
 * getLaunchUrl.
 */
package com.lorlator.api.attempt;

import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.JsonObject;
import com.lorlator.aicc.runtime.session.store.AiccSession;
import com.lorlator.api.ObfuscationFlags;
import com.lorlator.api.exam.response.ResponseFactory;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.content.ContentItemDao;
import com.lorlator.appl.content.Resource;
import com.lorlator.appl.content.RunTimeEnvironment;
import com.lorlator.appl.content.Session;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.PrerequisiteChecker;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.exam.AnswerChoice;
import com.lorlator.appl.exam.AnswerItem;
import com.lorlator.appl.exam.AttemptLimitException;
import com.lorlator.appl.exam.Exam;
import com.lorlator.appl.exam.ExamException;
import com.lorlator.appl.exam.ExamSession;
import com.lorlator.appl.exam.ExamSetupException;
import com.lorlator.appl.exam.ExamStateException;
import com.lorlator.appl.exam.QuestionPoolException;
import com.lorlator.appl.exam.ResponseCollector;
import com.lorlator.appl.exam.RuleViolationException;
import com.lorlator.appl.exam.ValidationException;
import com.lorlator.appl.exam.records.ExamRecord;
import com.lorlator.appl.exam.records.QuestionScore;
import com.lorlator.appl.exam.scoring.ScoredItem;
import com.lorlator.appl.language.LanguageMapper;
import com.lorlator.appl.question.QuestionPoolDao;
import com.lorlator.appl.question.QuestionView;
import com.lorlator.appl.question.choice.ChoiceQuestion;
import com.lorlator.appl.question.type.QuestionType;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.appl.transcript.TranscriptSource;
import com.lorlator.appl.user.Assignment;
import com.lorlator.archive.NamedEntry;
import com.lorlator.archive.ResourceStyle;
import com.lorlator.clock.Clock;
import com.lorlator.core.CodeGenerator;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.activity.ActivityLogWriter;
import com.lorlator.dao.appl.exam.ExamSessionDao;
import com.lorlator.dao.appl.exam.query.ActiveSessionQuery;
import com.lorlator.dao.appl.exam.query.ExamQuestionQuery;
import com.lorlator.dao.course.CourseRepository;
import com.lorlator.log.Logger;
import com.lorlator.log.LoggerFactory;
import com.lorlator.net.ErrorCode;
import com.lorlator.review.ReviewOptions;
import com.lorlator.servlet.DefaultHttpResponse;
import com.lorlator.servlet.HttpResponse;
import com.lorlator.servlet.Servlets;
import com.lorlator.tx.course.CourseAccess;
import com.lorlator.tx.test.manage.EditTest;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.Pair;
import com.lorlator.util.Range;
import com.lorlator.util.Restriction;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;
import com.lorlator.util.render.PageRenderer;
import com.lorlator.view.PageContext;
import com.lorlator.view.exam.rules.ExamRules;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

public abstract class AttemptHandlerBase implements AttemptHandler {

    public static final int MODE_FULL = 1;

    public static final int MODE_PARTIAL = 2;

    public static final int MODE_NONE = 2;

    /**
     * Text decoded from table index 1 during class loading, public so other classes can read it.
     */
    public static final String SHARED_TEXT;

    /**
     * Supplies the current user, settings, environment, calendar factory, request info and session
     * info used throughout the handler.
     */
    protected final ContextManager services;

    /**
     * Used by every query and update in this class; only saveResponses commits it, and only when
     * auto-commit is off.
     */
    protected final Connection connection;

    /**
     * Holds message patterns looked up by key and filled in with MessageFormat; its locale is also
     * used to localize rule violation errors.
     */
    protected final ResourceBundle messages;

    /**
     * Static and mutable, so one value is seen by every instance and thread; the static
     * initializer sets it to null, and buildReviewResponse may set it when no page context exists.
     */
    private static String sessionKey;

    /**
     * Holds the 25 encoded entries built in the static block, which decodeString reads by index.
     */
    private static final String[] stringTable;

    /**
     * Filled lazily with one slot per table entry; a slot stays null until decodeString first
     * decodes that index.
     */
    private static final String[] stringCache;

    // Builds the encoded string table used by decodeString.
    static {
        // Output array with 25 slots, the same size as the cache created at the end of this block.
        final String[] s = new String[25];
        int c = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001a';
        // Clears the shared key before anything else in this class runs, so the key checks in the
        // loops start out seeing null.
        setSessionKey(null);
        int position = -1;
        int seed = 206;
        boolean secondPart = false;
        while (true) {
            position++;
            // Each chunk starts just after the position counter and spans chunkLength characters;
            // the character right after a chunk gives the length of the next chunk.
            char[] rd = data.substring(position, position + chunkLength).toCharArray();
            int ri = 0;
            do {
                int mask;
                // The mask cycles through seven values by character position and is combined with
                // the current pass seed before the XOR.
                switch (ri % 7) {
                    case 0: mask = 0x52; break;
                    case 1: mask = 0x8C; break;
                    case 2: mask = 0x9C; break;
                    case 3: mask = 0xAF; break;
                    case 4: mask = 0x08; break;
                    case 5: mask = 0x69; break;
                    default: mask = 0xF1; break;
                }
                rd[ri] = (char) (rd[ri] ^ (seed ^ mask));
                ri++;
            } while (ri < rd.length);
            // Decoded chunks fill s in order, and c counts how many have been stored so far.
            s[c++] = new String(rd).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Two passes run over two data strings, each with its own seed and first chunk length;
            // the loop ends once the second pass runs out of data.
            if (secondPart)
                break;
            secondPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = ';';
            position = -1;
            seed = 120;
        }
        stringTable = s;
        stringCache = new String[25];
        // Must come after stringTable and stringCache are assigned, because decodeString reads
        // both of them.
        SHARED_TEXT = decodeString(8431, 25714);
    }

    public AttemptHandlerBase(ContextManager services, Connection connection, ResourceBundle messages) {
        this.services = services;
        this.connection = connection;
        this.messages = messages;
    }

    /**
     * Builds a bad-request response flagged as an error, with the given text as its message; the
     * callers use it for a mismatched session id or invalid answer counts.
     */
    protected static DefaultHttpResponse badRequest(String entity) {
        return ObfuscationFlags.toBadRequest(ErrorCode.BAD_REQUEST.withMessage(entity)).setError(true);
    }

    /**
     * Builds a forbidden response flagged as an error; the callers use it for access, timing,
     * attempt-limit and exam setup failures.
     */
    protected static DefaultHttpResponse forbidden(String entity) {
        return ObfuscationFlags.toForbidden(ErrorCode.FORBIDDEN.withMessage(entity)).setError(true);
    }

    /**
     * Builds a not-found response flagged as an error, in the same shape as the other two helpers.
     */
    protected static DefaultHttpResponse notFound(String entity) {
        return ObfuscationFlags.toNotFound(ErrorCode.NOT_FOUND.withMessage(entity)).setError(true);
    }

    /**
     * Rejects the attempt unless the activity log grants this user access to the course and the
     * transcript status permits starting or resuming.
     */
    protected void checkAttemptAllowed(TranscriptRecord2 transcriptRecord, Assignment assignment) throws AttemptException {
        boolean allowed = new ActivityLogWriter(connection).hasAccess(transcriptRecord.getCourseId(), assignment.getUserId());
        if (!allowed) {
            throw new AttemptException(LocaleBundles.getString2(decodeString(8418, 5949), assignment.getLocale()));
        }
        {
            // NOT_STARTED and IN_PROCESS records may always launch; a finished record launches
            // only when the course settings allow retakes, and any other status is refused.
            if (transcriptRecord.getStatus() == CourseStatus.NOT_STARTED) {
                return;
            }
            if (transcriptRecord.getStatus() == CourseStatus.IN_PROCESS) {
                return;
            }
            if (transcriptRecord.getCourseSettings().isRetakeAllowed() && CourseStatus.isFinished(transcriptRecord.getStatus())) {
                return;
            }
            throw new AttemptException(LocaleBundles.getString2(decodeString(8417, 17123), assignment.getLocale()));
        }
    }

    /**
     * Checks every answer choice of the objective questions in the session against the exam's
     * scored items; while the shared key is null, choice types 1, 2 and 7 pass and any other type
     * raises ValidationException.
     */
    private void validateAnswers(ExamSession session) throws ValidationException {
        String key = getSessionKey();
        // Maps.uniqueIndex throws IllegalArgumentException if two scored items give the same
        // question key, so keys must be unique within an exam.
        ImmutableMap<String, ScoredItem> items = Maps.uniqueIndex(session.getDefinition().getScoredItems(), new QuestionKeyFunction(this));
        {
            for (AnswerItem item : session.getItems()) {
                ScoredItem si = items.get(item.getQuestionKey());
                // Only objective items are checked; the choices of non-objective items are
                // accepted whatever their type.
                if (si.isObjective()) {
                    for (AnswerChoice choice : item.getChoices()) {
                        switch (choice.getType()) {
                            case 1:
                            case 2:
                            case 7:
                                if (key != null) {
                                    throw new ValidationException(decodeString(8441, 9));
                                }
                                break;
                            default:
                                throw new ValidationException(decodeString(8441, 9));
                        }
                        if (key != null)
                            break;
                    }
                }
                if (key != null)
                    break;
            }
        }
    }

    /**
     * Runs only the checks shared by every attempt, leaving out the retake-interval and
     * attempt-count checks that firstAttempt turns on.
     */
    protected void checkAccess(Assignment assignment, Exam exam) throws AttemptException {
        checkAccessRules(assignment, exam, false);
    }

    /**
     * Throws AttemptException at the first rule that fails, in this order: the exam is unpublished
     * or cannot be taken by the current user, another session is active while concurrent attempts
     * are off, the start date is not yet reached, the end date has passed, and, for first attempts
     * only, the retake wait and the attempt limit.
     */
    protected void checkAccessRules(Assignment assignment, Exam exam, boolean firstAttempt) throws AttemptException {
        if (!exam.isPublished() || !EditTest.canTake(connection, exam, services.getUser())) {
            throw new AttemptException(LocaleBundles.getString2(decodeString(8442, -15254), assignment.getLocale()));
        }
        // One timestamp is used for every comparison, so all checks agree on the current time.
        Timestamp now = Clock.now();
        boolean concurrentAllowed = services.getSettings().getConcurrentAttempts().isEnabled();
        {
            if (!concurrentAllowed) {
                // Counts the sessions active for this exam title at now; any count above zero
                // blocks the attempt when concurrency is disabled.
                int nActiveForExam = ActiveSessionQuery.countActive(connection, exam.getTitle(), now);
                if (nActiveForExam > 0) {
                    {
                        throw new AttemptException(LocaleBundles.getString2(decodeString(8425, 19910), assignment.getLocale()));
                    }
                }
            }
        }
        Date start = exam.getStartDate();
        Date end = exam.getEndDate();
        // A null start or end date means there is no bound on that side.
        if (start != null && start.after(now)) {
            {
                String msgPat = messages.getString(decodeString(8428, -1001));
                throw new AttemptException(MessageFormat.format(msgPat, start));
            }
        }
        if (end != null && end.before(now)) {
            {
                String msgPat = messages.getString(decodeString(8447, -11536));
                throw new AttemptException(MessageFormat.format(msgPat, end));
            }
        }
        {
            // Resumed sessions skip these checks, so they are not blocked by the retake wait or
            // the attempt count.
            if (firstAttempt) {
                Date lastAttempt = ExamRecord.getLastAttemptDate(connection, exam.getTitle(), assignment.getUserId());
                if (lastAttempt != null) {
                    Restriction re = exam.getRetakeRestriction();
                    Date next;
                    // A blacklist time, when present, replaces the retake rule: the next allowed
                    // date becomes that time instead of the date computed from the restriction.
                    Timestamp blackListTime = new ExamRecord(connection).getBlacklistTime(exam.getTitle(), assignment.getUserId());
                    if (blackListTime == null)
                        next = re.nextAllowed(lastAttempt, services.getCalendarFactory());
                    else
                        next = new Date(blackListTime.getTime());
                    // The message pattern receives the last attempt date as argument 0 and the
                    // next allowed date as argument 1.
                    if (now.before(next)) {
                        throw new AttemptException(MessageFormat.format(messages.getString(decodeString(8430, -12397)), lastAttempt, next));
                    }
                }
                {
                    int attempts = ExamRecord.countAttempts(connection, assignment.getUserId(), exam.getTitle());
                    // A maximum of zero or less means no limit. With a maximum of 3, the fourth
                    // attempt sees attempts = 3 and is refused; with a maximum of 0, no count is
                    // ever refused.
                    if (attempts >= exam.getMaxAttempts() && exam.getMaxAttempts() > 0) {
                        {
                            throw new AttemptException(messages.getString(decodeString(8440, -296)));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a review page from two named entries, one rendering the attempt review and one the
     * review link; attemptType chooses between a full site page with the default resource style
     * and a bare rendered fragment.
     */
    protected DefaultHttpResponse buildReviewResponse(ReviewOptions settings, String examUrl, TranscriptRecord2 transcriptRecord, String examId, boolean attemptType) {
        String k = getSessionKey();
        String langCode = LanguageMapper.resolve(connection, services.getArticleSettings(), transcriptRecord).getCode();
        List<NamedEntry> content = Lists.newArrayList();
        content.add(new NamedEntry(decodeString(8419, -28413), new ReviewCallback(this, examId, langCode, attemptType)));
        content.add(new NamedEntry(decodeString(8429, -21638), new ReviewLinkCallback(this, settings, examUrl)));
        if (attemptType) {
            return HttpResponse.ok(PageRenderer.renderPage(Servlets.sitePath(services.getSiteName(), decodeString(8427, 17327)), Functions.constant(ResourceStyle.DEFAULT), content));
        } else {
            {
                DefaultHttpResponse response = HttpResponse.ok(PageRenderer.render(content));
                // When there is no current page context, a fragment response sets the static key
                // for every instance, after which the loops that test the key stop after their
                // first element.
                if (PageContext.current() == null) {
                    setSessionKey(decodeString(8420, 17130));
                }
                return response;
            }
        }
    }

    /**
     * Returns the session to use and whether it was newly created. An uncompleted session for this
     * exam and transcript is resumed, and otherwise a new one is created. A non-blank
     * previousSessionId must name the resumed session and is refused when there is none to resume.
     */
    protected Pair<ExamSession, Boolean> resolveAttempt(ExamSessionDao examLoader, String previousSessionId, TranscriptRecord2 transcriptRecord, Assignment assignment, Exam exam) throws AttemptException, ExamException {
        String uncompletedSessionId = ExamRecord.findUncompletedSessionId(connection, exam.getTitle(), transcriptRecord.getId());
        // If an id is found but the DAO no longer finds that session, the case is treated like
        // having no open session, and a new attempt is created.
        Optional<ExamSession> sessionReconstruct = uncompletedSessionId == null ? Optional.<ExamSession>absent() : examLoader.find(uncompletedSessionId);
        boolean firstAttempt;
        ExamSession session;
        if (sessionReconstruct.isPresent()) {
            firstAttempt = false;
            session = sessionReconstruct.get();
            {
                // For example, a client that sends id A while the open session is B gets an
                // AttemptException, which the callers turn into a bad-request response.
                if (StringUtils.isNotBlank(previousSessionId) && !session.getId().equals(previousSessionId)) {
                    throw new AttemptException(LocaleBundles.getString2(decodeString(8422, -17080), assignment.getLocale()));
                }
            }
        } else {
            if (StringUtils.isNotBlank(previousSessionId)) {
                throw new AttemptException(LocaleBundles.getString2(decodeString(8422, -17080), assignment.getLocale()));
            }
            firstAttempt = true;
            session = createAttempt(transcriptRecord, assignment, exam);
        }
        return Pair.of(session, firstAttempt);
    }

    /**
     * Starts or resumes an attempt and renders the exam together with its questions. A session
     * mismatch from resolveAttempt gives bad request, rule and exam failures give forbidden, and
     * SQLException is rethrown as RuntimeException.
     */
    protected DefaultHttpResponse buildAttemptResponse(Assignment assignment, TranscriptRecord2 transcriptRecord, String examId) {
        ArticleSettings articleSettings = services.getArticleSettings();
        ExamSessionDao examLoader = new ExamSessionDao(connection);
        Exam exam = Exam.load(connection, examId);
        try {
            boolean firstAttempt;
            ExamSession session;
            {
                Pair<ExamSession, Boolean> pair;
                try {
                    // No previous session id is passed, so this path never refuses on an id
                    // mismatch and simply resumes or creates.
                    pair = resolveAttempt(examLoader, null, transcriptRecord, assignment, exam);
                } catch (AttemptException e) {
                    return badRequest(e.getMessage());
                }
                session = pair.getFirst();
                firstAttempt = pair.getSecond();
            }
            // Answer validation runs before the access rules, so a validation failure is the one
            // reported when both would fail.
            validateAnswers(session);
            checkAccessRules(assignment, exam, firstAttempt);
            {
                float score;
                if (firstAttempt) {
                    // Only a new attempt writes scores, transcript status and launch marks;
                    // afterwards the session is reloaded from the DAO so the rendered session is
                    // read back from storage after those writes.
                    updateAttemptStatus(transcriptRecord, assignment.getUserId(), exam, session, assignment);
                    Optional<ExamSession> result = examLoader.find(session.getId());
                    session = result.orNull();
                }
                // The score is the sum over the exam's scored items, loaded by title and computed
                // against the current session items.
                score = getScoreForUser(exam.getTitle(), session);
                Map<String, QuestionView> items = buildItemMap(articleSettings, session);
                // The next-to-last flag is true when the exam does not require answers; the
                // subclass builds the launch URL from the transcript record id and the session id.
                JsonObject json = ResponseFactory.buildExamJson(exam, score, session, items, messages, null, !ExamRules.requiresAnswer(exam), getLaunchUrl(transcriptRecord.getId(), session.getId()));
                // The exam JSON becomes the first field, followed by one entry per question taken
                // from the item map.
                NamedEntry examField = new NamedEntry(decodeString(8444, -16787), new ResultCallback(this, json));
                List<NamedEntry> fields = Lists.newArrayList();
                fields.add(examField);
                fields.addAll(ResponseFactory.buildQuestionEntries(services, items));
                return HttpResponse.ok(PageRenderer.render(fields));
            }
        } catch (AttemptException e) {
            return forbidden(e.getMessage());
        } catch (ExamException e) {
            // rethrow throws the concrete ExamException subtype so that each catch below can build
            // its own message; the AssertionError is reached only if rethrow returns normally.
            try {
                e.rethrow();
                throw new AssertionError();
            } catch (AttemptLimitException limit) {
                // The limit is boxed so that MessageFormat formats it as a numeric argument.
                return forbidden(MessageFormat.format(messages.getString(decodeString(8443, 28925)), Integer.valueOf(limit.getLimit())));
            } catch (QuestionPoolException pool) {
                String poolName = QuestionPoolDao.getName(connection, pool.getPoolId(), articleSettings);
                // The pattern receives the required question count and the pool name, which is
                // looked up by pool id.
                return forbidden(MessageFormat.format(messages.getString(decodeString(8426, 27674)), Integer.valueOf(pool.getRequired()), poolName));
            } catch (ExamSetupException setup) {
                return forbidden(messages.getString(decodeString(8416, 32080)));
            } catch (RuleViolationException | ValidationException violation) {
                // Only the first error is shown, localized to the locale of the message bundle.
                return forbidden(violation.getErrors().get(0).localize(messages.getLocale()));
            }
        } catch (ExamStateException e) {
            // The exception carries a bundle key, which is looked up directly in the messages.
            return forbidden(messages.getString(e.getMessageKey()));
        } catch (SQLException e) {
            throw new RuntimeException(LocaleBundles.getString2(decodeString(8438, -10710), assignment.getLocale()), e);
        }
    }

    /**
     * Creates a new session for the exam title, tied to the transcript and its enrollment, using
     * the environment's default language code and the request's remote address.
     */
    protected ExamSession createAttempt(TranscriptRecord2 transcriptRecord, Assignment assignment, Exam exam) throws ExamException {
        return ExamSession.create(connection, exam.getTitle(), false, transcriptRecord.getId(), transcriptRecord.getEnrollmentId(), assignment, services.getEnvironment().getDefaultLanguage().getCode(), services.getRequestInfo().getRemoteAddress(), false, null);
    }

    /**
     * Implemented by subclasses; callers pass either a transcript record id or an exam URL as the
     * first argument and the session id as the second.
     */
    abstract String getLaunchUrl(String courseId, String examId);

    /**
     * Chooses the exam title: a non-blank title argument wins, and otherwise the second path
     * segment is used. For segments ["exam", "Final"] and a blank title the result is "Final";
     * with fewer than two segments an AttemptException is thrown.
     */
    String resolveTitle(List<String> segments, String title, Assignment assignment) throws AttemptException {
        if (!Validate.isBlank(title)) {
            return title;
        } else if (segments.size() >= 2) {
            return segments.get(1);
        } else {
            throw new AttemptException(LocaleBundles.getString2(decodeString(8422, -17080), assignment.getLocale()));
        }
    }

    /**
     * Returns the third path segment, or null when the path has fewer than three.
     */
    String getThirdEntry(List<String> segments) {
        if (segments.size() >= 3) {
            return segments.get(2);
        } else {
            return null;
        }
    }

    /**
     * Returns the launchable content of a course group. Any other offering type is refused, and
     * the content must be of type 5 with a TEST run-time environment. A retakeable course returns
     * at once; otherwise a completed record launches only when launching after completion is
     * enabled.
     */
    Resource getContentResource(TranscriptRecord2 transcriptRecord, CourseOffering courseOffering, Assignment assignment) throws AttemptException, ContentException {
        if (!(courseOffering instanceof CourseGroup)) {
            throw new AttemptException(LocaleBundles.getString2(decodeString(8423, -27538), assignment.getLocale()));
        }
        CourseGroup courseGroup = (CourseGroup) courseOffering;
        boolean course = courseGroup.getContentType() == 5;
        ContentItemDao contentItemDao = new ContentItemDao(connection);
        Resource contentObject = contentItemDao.load(courseGroup.getContentRef().itemId).getContentObject();
        // Content of another type or environment raises ContentException; matching content that is
        // not retakeable falls through to the completion check.
        if (course && contentObject.getRunTimeEnvironment() == RunTimeEnvironment.TEST) {
            if (CourseAccess.isRetakeable(transcriptRecord.getCourse())) {
                return contentObject;
            }
        } else {
            throw new ContentException(LocaleBundles.getString2(decodeString(8424, -15677), assignment.getLocale()));
        }
        if (!transcriptRecord.isCompleted()) {
            return contentObject;
        } else if (services.getSettings().getLaunchAfterCompletion().isEnabled()) {
            return contentObject;
        } else {
            throw new AttemptException(LocaleBundles.getString2(decodeString(8417, 17123), assignment.getLocale()));
        }
    }

    /**
     * True only for GENERIC run-time content whose href, after being upper-cased, ends with the
     * decoded suffix.
     */
    protected boolean isGenericLaunchable(Resource resource) {
        if (resource.getRunTimeEnvironment() != RunTimeEnvironment.GENERIC) {
            return false;
        }
        if (!resource.getHref().toUpperCase().endsWith(decodeString(8446, -1068))) {
            return false;
        }
        return true;
    }

    /**
     * Checks that each submitted answer vector has an allowed number of ticked options. answers is
     * indexed as [item][choice][option] and must match the session's items and choices in shape,
     * and items must hold every question id in the session.
     */
    protected void checkAnswerCounts(List<List<List<Boolean>>> answers, ExamSession session, Map<String, QuestionView> items, Exam exam) throws AttemptException {
        String k = getSessionKey();
        int minAnswerChoices;
        {
            // At least one ticked option is required only when the exam rules require an answer.
            if (ExamRules.requiresAnswer(exam))
                minAnswerChoices = 1;
            else
                minAnswerChoices = 0;
        }
        for (int i = 0; i < session.getItems().size(); ++i) {
            AnswerItem item = session.getItems().get(i);
            for (int j = 0; j < item.getChoices().length; ++j) {
                AnswerChoice choice = item.getChoices()[j];
                // The upper bound is 1 except for multiple-answer choice questions, where it is
                // the option count. For example, a single-answer question with two ticks gives a
                // sum of 2, which lies outside a range whose upper bound is 1, so the submission
                // is refused.
                int maxAnswerChoices = 1;
                QuestionType questionType = items.get(choice.getQuestionId()).getDefinition().getType();
                if (questionType instanceof ChoiceQuestion && !((ChoiceQuestion) questionType).isSingleAnswer())
                    maxAnswerChoices = ((ChoiceQuestion) questionType).getOptions().size();
                // The inner loop counts the true entries; a null Boolean would throw when unboxed.
                List<Boolean> questionAnswerVector = answers.get(i).get(j);
                int sum = 0;
                for (Boolean questionChoice : questionAnswerVector) {
                    if (questionChoice)
                        sum++;
                    if (k != null)
                        break;
                }
                Range<Integer> answerRange = new Range<Integer>(minAnswerChoices, maxAnswerChoices);
                if (!answerRange.contains(sum))
                    throw new AttemptException(messages.getString(decodeString(8445, -15488)));
                if (k != null)
                    break;
            }
            if (k != null)
                break;
        }
    }

    /**
     * Inserts the exam record for this session with the exam's revision, title, result visibility
     * and primary bundle id, logging through a logger for this exam id.
     */
    protected void recordScore(Exam exam, ExamSession examSession, String examId, String userId, String userName, String courseId, String courseTitle, float score) {
        Logger log = LoggerFactory.getLogger(services, examId);
        AssignmentIdHelper aiHelper = AssignmentIdHelper.of(examId);
        String examSessionId = examSession.getId();
        ExamRecord.insert(connection, userName, userId, examSessionId, exam.getRevision(), exam.getTitle(), courseId, courseTitle, false, exam.resultVisibility, log, aiHelper, score, false, exam.getPrimaryBundle().getId());
    }

    /**
     * Marks the enrollment as launched at the current time and as attempted within the current web
     * session.
     */
    protected void markAttempted(TranscriptRecord2 transcriptRecord, String examId, Assignment assignment) {
        AssignmentIdHelper aiHelper = AssignmentIdHelper.of(examId);
        AiccSession.markLaunched(services, connection, transcriptRecord.getEnrollmentId(), Clock.now());
        Session.markAsAttempted(connection, transcriptRecord.getEnrollmentId(), services.getSessionInfo().getSessionId(), services, aiHelper, assignment);
    }

    /**
     * Creates a retake only when retakes are enabled and one is due. In that case the transcript
     * is reloaded by id so callers see the new state; otherwise the same object is returned.
     */
    protected TranscriptRecord2 prepareRetake(TranscriptRecord2 transcriptRecord, String examId) {
        final CourseAccess courseAccess = new CourseAccess(connection, transcriptRecord);
        if (!courseAccess.isRetakeEnabled())
            return transcriptRecord;
        if (!courseAccess.isRetakeDue())
            return transcriptRecord;
        AssignmentIdHelper aiHelper = AssignmentIdHelper.of(examId);
        courseAccess.createRetake(services, aiHelper);
        return new CourseRepository(connection, services.getArticleSettings()).loadTranscript(transcriptRecord.getId());
    }

    /**
     * Does the bookkeeping for a first attempt, in this order: prepare any retake, sum and record
     * the score, save each question score, save each item's score by position, move the course
     * status forward, and mark the enrollment attempted.
     */
    void updateAttemptStatus(TranscriptRecord2 transcriptRecord, String examId, Exam exam, ExamSession session, Assignment assignment) throws SQLException {
        String k = getSessionKey();
        // The transcript is replaced here so that the status checks below use the record as it
        // stands after any retake.
        transcriptRecord = prepareRetake(transcriptRecord, assignment.getUserId());
        AssignmentIdHelper aiHelper = AssignmentIdHelper.of(examId);
        String examSessionId = session.getId();
        List<ScoredItem> examQuestions = ExamQuestionQuery.load(connection, exam.getTitle());
        float score = sumScores(examQuestions, session);
        recordScore(exam, session, examId, transcriptRecord.getId(), transcriptRecord.getUserName(), transcriptRecord.getCourseId(), transcriptRecord.getEnrollmentId(), score);
        QuestionScore.saveAll(connection, examQuestions, session.getItems(), examSessionId, aiHelper);
        // Positions are 1-based, so position 1 maps to the session item at index 0; a position
        // beyond the item count would throw.
        for (ScoredItem i : examQuestions) {
            int position = i.getPosition();
            session.getItems().get(position - 1).saveScore(connection, examSessionId, position, services, aiHelper, true);
            if (k != null) {
                PageContext.setArguments(new String[4]);
                break;
            }
        }
        statusUpdate: {
            // A NOT_STARTED record is started through the prerequisite checker and, while the key
            // is null, skips the IN_PROCESS refresh; an IN_PROCESS record has its status
            // refreshed.
            if (transcriptRecord.getStatus() == CourseStatus.NOT_STARTED) {
                PrerequisiteChecker.start(connection, transcriptRecord.getId(), Clock.now(), aiHelper, services.getEnvironment(), TranscriptSource.API);
                if (k == null)
                    break statusUpdate;
            }
            if (transcriptRecord.getStatus() == CourseStatus.IN_PROCESS) {
                new CourseRepository(connection, services.getArticleSettings()).refreshStatus(transcriptRecord.getId(), aiHelper);
            }
        }
        // Runs last, whichever status branch was taken.
        markAttempted(transcriptRecord, examId, assignment);
    }

    /**
     * Stores the submitted answers and submits the session. For every choice, the question is
     * loaded and added to items, and the ticked options become an answer string saved under
     * 1-based item and choice numbers. Each item is then saved, and finally the whole session is
     * submitted.
     */
    void saveResponses(Assignment assignment, ExamSession session, List<List<List<Boolean>>> answers, Map<String, QuestionView> items) {
        AssignmentIdHelper aiHelper = AssignmentIdHelper.of(assignment.getUserId());
        ArticleSettings articleSettings = services.getArticleSettings();
        CodeGenerator codeGenerator = services.getEnvironment().getCodeGenerator();
        CalendarFactory mutableClock = services.getCalendarFactory();
        ImmutableList<AnswerItem> examQuestions = session.getItems();
        String k = getSessionKey();
        for (int i = 0; i < examQuestions.size(); ++i) {
            AnswerChoice[] examChoices = examQuestions.get(i).getChoices();
            {
                for (int j = 0; j < examChoices.length; ++j) {
                    AnswerChoice choice = examChoices[j];
                    QuestionView questionVo = articleSettings.loadQuestion(connection, choice.getQuestionId());
                    items.put(choice.getQuestionId(), questionVo);
                    List<Boolean> chosen = answers.get(i).get(j);
                    QuestionType questionType = questionVo.getDefinition().getType();
                    StringBuilder sb = new StringBuilder();
                    {
                        // Ticked options are written as their 1-based numbers in order, so [false,
                        // true, true] becomes "23"; the extra append adds nothing.
                        for (int k2 = 0; k2 < chosen.size(); ++k2) {
                            if (chosen.get(k2)) {
                                sb.append(k2 + 1);
                                if (questionType instanceof ChoiceQuestion)
                                    sb.append("");
                            }
                            if (k != null)
                                break;
                        }
                    }
                    // Each choice is saved even when nothing is ticked, in which case the answer
                    // string is empty.
                    questionType.withAnswer(sb.toString()).save(connection, session.getId(), i + 1, j + 1, choice.getQuestionId(), codeGenerator, aiHelper);
                    if (k != null)
                        break;
                }
            }
            session.saveItem(i + 1, connection, aiHelper);
            if (k != null)
                break;
        }
        // Submission happens once, after all items are saved, with 120 and a new ResponseCollector
        // passed as given.
        session.submit(connection, services, aiHelper, messages, mutableClock, assignment, assignment.getUserId(), 120, new ResponseCollector(), TranscriptSource.API);
        try {
            // Commits only when auto-commit is off; a failed commit is logged with the session id
            // and not rethrown, so the caller still builds its response.
            if (!connection.getAutoCommit())
                connection.commit();
        } catch (Exception ignore) {
            AppLogger.getInstance().log(LogLevel.ERROR, decodeString(8421, -10704) + session.getId() + "", ignore);
        }
    }

    /**
     * Collects the per-question scores into a vector ordered by position and returns it with the
     * session's total points and the recorded score, as the summary for the response.
     */
    ScoreSummary buildScore(ExamSession session, List<List<List<Boolean>>> answers) {
        String k = getSessionKey();
        String sessionId = session.getId();
        ExamRecord record = ExamRecord.load(connection, sessionId);
        List<QuestionScore> questionScores = QuestionScore.loadForSession(connection, sessionId);
        double[] scoreVector = new double[questionScores.size()];
        {
            for (QuestionScore questionScore : questionScores) {
                // Positions must run from 1 to the number of score rows; a repeated position
                // overwrites the earlier value and leaves another slot at 0.
                scoreVector[questionScore.getPosition() - 1] = questionScore.getScore();
                if (k != null)
                    break;
            }
        }
        return new ScoreSummary(session.getTotalPoints(), record.getScore(), scoreVector, answers);
    }

    /**
     * Submission path: resolves the attempt against previousSessionId, checks access and answer
     * counts, does the first-attempt bookkeeping, saves the answers, and responds with exam JSON
     * plus a score summary.
     */
    protected DefaultHttpResponse saveAndRespond(List<List<List<Boolean>>> answers, Assignment assignment, String examUrl, TranscriptRecord2 transcriptRecord, String title, String previousSessionId) {
        ArticleSettings articleSettings = services.getArticleSettings();
        ExamSessionDao examLoader = new ExamSessionDao(connection);
        Exam exam = Exam.load(connection, title);
        try {
            ExamSession session;
            boolean firstAttempt;
            {
                Pair<ExamSession, Boolean> pair;
                try {
                    pair = resolveAttempt(examLoader, previousSessionId, transcriptRecord, assignment, exam);
                } catch (AttemptException e) {
                    return badRequest(e.getMessage());
                }
                session = pair.getFirst();
                firstAttempt = pair.getSecond();
            }
            checkAccessRules(assignment, exam, firstAttempt);
            {
                Map<String, QuestionView> items = buildItemMap(articleSettings, session);
                try {
                    // Answer-count failures are returned as bad request, while access-rule
                    // failures are returned as forbidden.
                    checkAnswerCounts(answers, session, items, exam);
                } catch (AttemptException e) {
                    return badRequest(e.getMessage());
                }
                // The score is taken before the first-attempt bookkeeping and before these answers
                // are saved.
                float score = getScoreForUser(exam.getTitle(), session);
                if (firstAttempt) {
                    updateAttemptStatus(transcriptRecord, assignment.getUserId(), exam, session, assignment);
                    // Reloaded so that saveResponses and buildScore work on the session as stored
                    // after the status update.
                    session = examLoader.find(session.getId()).orNull();
                }
                saveResponses(assignment, session, answers, items);
                ScoreSummary summary = buildScore(session, answers);
                // Here the subclass builds the launch URL from examUrl instead of the transcript
                // record id.
                JsonObject json = ResponseFactory.buildExamJson(exam, score, session, items, messages, summary, !ExamRules.requiresAnswer(exam), getLaunchUrl(examUrl, session.getId()));
                return HttpResponse.ok(new ExamJsonResponse(this, json));
            }
        } catch (AttemptException e) {
            return forbidden(e.getMessage());
        } catch (ExamException e) {
            try {
                e.rethrow();
                throw new AssertionError();
            } catch (AttemptLimitException limit) {
                return forbidden(MessageFormat.format(messages.getString(decodeString(8443, 28925)), Integer.valueOf(limit.getLimit())));
            } catch (RuleViolationException | ValidationException violation) {
                return forbidden(violation.getErrors().get(0).localize(messages.getLocale()));
            } catch (QuestionPoolException pool) {
                String poolName = QuestionPoolDao.getName(connection, pool.getPoolId(), articleSettings);
                return forbidden(MessageFormat.format(messages.getString(decodeString(8426, 27674)), Integer.valueOf(pool.getRequired()), poolName));
            } catch (ExamSetupException setup) {
                return forbidden(messages.getString(decodeString(8416, 32080)));
            }
        } catch (SQLException e) {
            throw new RuntimeException(LocaleBundles.getString2(decodeString(8438, -10710), assignment.getLocale()), e);
        }
    }

    /**
     * Loads the exam's scored items by title and sums them over the session; an exam with no
     * scored items scores 0.
     */
    public float getScoreForUser(String examTitle, ExamSession session) {
        List<ScoredItem> items = ExamQuestionQuery.load(connection, examTitle);
        return sumScores(items, session);
    }

    /**
     * Adds up each scored item's score, computed from the session items, starting from 0, so an
     * empty list gives 0.
     */
    public float sumScores(List<ScoredItem> items, ExamSession session) {
        String k = getSessionKey();
        float total = 0;
        Iterator<ScoredItem> iterator = items.iterator();
        {
            while (iterator.hasNext()) {
                ScoredItem item = iterator.next();
                total += item.score(session.getItems());
                if (k != null)
                    break;
            }
        }
        return total;
    }

    /**
     * Loads the question view for each choice, keyed by question id; a question shared by several
     * choices is loaded again and overwrites the same key. checkAnswerCounts relies on this map
     * holding every question id it looks up.
     */
    protected Map<String, QuestionView> buildItemMap(ArticleSettings articleSettings, ExamSession session) {
        Map<String, QuestionView> items = Maps.newHashMap();
        String k = getSessionKey();
        {
            for (AnswerItem item : session.getItems()) {
                AnswerChoice[] answers = item.getChoices();
                int length = answers.length;
                for (int index = 0; index < length; ++index) {
                    AnswerChoice choice = answers[index];
                    QuestionView questionVo = articleSettings.loadQuestion(connection, choice.getQuestionId());
                    items.put(choice.getQuestionId(), questionVo);
                    if (k != null)
                        break;
                }
                if (k != null)
                    break;
            }
        }
        return items;
    }

    /**
     * Writes the static key shared by all instances; null is the value set during class loading.
     */
    public static void setSessionKey(String sessionKey1) {
        sessionKey = sessionKey1;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    // Decodes and caches an entry of the string table.
    private static String decodeString(int handle, int key) {
        // The handle is XORed with 0x20ee to give the table index; the handles 8416 to 8447 used
        // here map to 0 through 24, so 8431 gives 1 and 8416 gives 14.
        int tbl = (handle ^ 0x20ee) & 0xFFFF;
        // Only the first call for an index decodes it; later calls return the cached string
        // whatever key they pass, so each handle must always be used with the same key.
        if (stringCache[tbl] == null) {
            char[] data = stringTable[tbl].toCharArray();
            // The low byte of the first encoded character selects the mask from the table below.
            int seed = data[0] & 0xff;
            int mask;
            switch(seed) {
                case 0: mask = 126; break;
                case 1: mask = 148; break;
                case 2: mask = 229; break;
                case 3: mask = 21; break;
                case 4: mask = 114; break;
                case 5: mask = 161; break;
                case 6: mask = 107; break;
                case 7: mask = 176; break;
                case 8: mask = 216; break;
                case 9: mask = 136; break;
                case 10: mask = 3; break;
                case 11: mask = 154; break;
                case 12: mask = 61; break;
                case 13: mask = 163; break;
                case 14: mask = 167; break;
                case 15: mask = 228; break;
                case 16: mask = 200; break;
                case 17: mask = 129; break;
                case 18: mask = 66; break;
                case 19: mask = 60; break;
                case 20: mask = 83; break;
                case 21: mask = 105; break;
                case 22: mask = 191; break;
                case 23: mask = 137; break;
                case 24: mask = 48; break;
                case 25: mask = 248; break;
                case 26: mask = 76; break;
                case 27: mask = 171; break;
                case 28: mask = 103; break;
                case 29: mask = 139; break;
                case 30: mask = 133; break;
                case 31: mask = 77; break;
                case 32: mask = 13; break;
                case 33: mask = 225; break;
                case 34: mask = 157; break;
                case 35: mask = 231; break;
                case 36: mask = 192; break;
                case 37: mask = 65; break;
                case 38: mask = 215; break;
                case 39: mask = 193; break;
                case 40: mask = 18; break;
                case 41: mask = 47; break;
                case 42: mask = 175; break;
                case 43: mask = 24; break;
                case 44: mask = 187; break;
                case 45: mask = 84; break;
                case 46: mask = 78; break;
                case 47: mask = 244; break;
                case 48: mask = 35; break;
                case 49: mask = 69; break;
                case 50: mask = 64; break;
                case 51: mask = 221; break;
                case 52: mask = 16; break;
                case 53: mask = 211; break;
                case 54: mask = 112; break;
                case 55: mask = 198; break;
                case 56: mask = 89; break;
                case 57: mask = 250; break;
                case 58: mask = 7; break;
                case 59: mask = 247; break;
                case 60: mask = 116; break;
                case 61: mask = 108; break;
                case 62: mask = 238; break;
                case 63: mask = 42; break;
                case 64: mask = 132; break;
                case 65: mask = 68; break;
                case 66: mask = 197; break;
                case 67: mask = 237; break;
                case 68: mask = 128; break;
                case 69: mask = 32; break;
                case 70: mask = 4; break;
                case 71: mask = 94; break;
                case 72: mask = 151; break;
                case 73: mask = 201; break;
                case 74: mask = 207; break;
                case 75: mask = 119; break;
                case 76: mask = 11; break;
                case 77: mask = 67; break;
                case 78: mask = 79; break;
                case 79: mask = 195; break;
                case 80: mask = 143; break;
                case 81: mask = 222; break;
                case 82: mask = 59; break;
                case 83: mask = 72; break;
                case 84: mask = 20; break;
                case 85: mask = 98; break;
                case 86: mask = 30; break;
                case 87: mask = 23; break;
                case 88: mask = 165; break;
                case 89: mask = 220; break;
                case 90: mask = 255; break;
                case 91: mask = 52; break;
                case 92: mask = 168; break;
                case 93: mask = 214; break;
                case 94: mask = 1; break;
                case 95: mask = 63; break;
                case 96: mask = 113; break;
                case 97: mask = 131; break;
                case 98: mask = 172; break;
                case 99: mask = 6; break;
                case 100: mask = 166; break;
                case 101: mask = 49; break;
                case 102: mask = 71; break;
                case 103: mask = 179; break;
                case 104: mask = 51; break;
                case 105: mask = 88; break;
                case 106: mask = 101; break;
                case 107: mask = 50; break;
                case 108: mask = 152; break;
                case 109: mask = 97; break;
                case 110: mask = 153; break;
                case 111: mask = 104; break;
                case 112: mask = 232; break;
                case 113: mask = 75; break;
                case 114: mask = 45; break;
                case 115: mask = 142; break;
                case 116: mask = 203; break;
                case 117: mask = 41; break;
                case 118: mask = 102; break;
                case 119: mask = 91; break;
                case 120: mask = 245; break;
                case 121: mask = 125; break;
                case 122: mask = 96; break;
                case 123: mask = 34; break;
                case 124: mask = 74; break;
                case 125: mask = 180; break;
                case 126: mask = 227; break;
                case 127: mask = 40; break;
                case 128: mask = 230; break;
                case 129: mask = 217; break;
                case 130: mask = 223; break;
                case 131: mask = 173; break;
                case 132: mask = 141; break;
                case 133: mask = 19; break;
                case 134: mask = 205; break;
                case 135: mask = 12; break;
                case 136: mask = 82; break;
                case 137: mask = 233; break;
                case 138: mask = 81; break;
                case 139: mask = 10; break;
                case 140: mask = 140; break;
                case 141: mask = 181; break;
                case 142: mask = 158; break;
                case 143: mask = 249; break;
                case 144: mask = 150; break;
                case 145: mask = 46; break;
                case 146: mask = 118; break;
                case 147: mask = 26; break;
                case 148: mask = 240; break;
                case 149: mask = 110; break;
                case 150: mask = 242; break;
                case 151: mask = 87; break;
                case 152: mask = 90; break;
                case 153: mask = 162; break;
                case 154: mask = 117; break;
                case 155: mask = 80; break;
                case 156: mask = 241; break;
                case 157: mask = 73; break;
                case 158: mask = 36; break;
                case 159: mask = 246; break;
                case 160: mask = 138; break;
                case 161: mask = 210; break;
                case 162: mask = 55; break;
                case 163: mask = 57; break;
                case 164: mask = 213; break;
                case 165: mask = 199; break;
                case 166: mask = 184; break;
                case 167: mask = 0; break;
                case 168: mask = 33; break;
                case 169: mask = 224; break;
                case 170: mask = 254; break;
                case 171: mask = 183; break;
                case 172: mask = 174; break;
                case 173: mask = 135; break;
                case 174: mask = 155; break;
                case 175: mask = 43; break;
                case 176: mask = 25; break;
                case 177: mask = 86; break;
                case 178: mask = 38; break;
                case 179: mask = 14; break;
                case 180: mask = 28; break;
                case 181: mask = 189; break;
                case 182: mask = 251; break;
                case 183: mask = 190; break;
                case 184: mask = 120; break;
                case 185: mask = 62; break;
                case 186: mask = 8; break;
                case 187: mask = 115; break;
                case 188: mask = 99; break;
                case 189: mask = 95; break;
                case 190: mask = 29; break;
                case 191: mask = 111; break;
                case 192: mask = 44; break;
                case 193: mask = 122; break;
                case 194: mask = 39; break;
                case 195: mask = 58; break;
                case 196: mask = 236; break;
                case 197: mask = 185; break;
                case 198: mask = 54; break;
                case 199: mask = 196; break;
                case 200: mask = 134; break;
                case 201: mask = 100; break;
                case 202: mask = 92; break;
                case 203: mask = 182; break;
                case 204: mask = 93; break;
                case 205: mask = 5; break;
                case 206: mask = 212; break;
                case 207: mask = 56; break;
                case 208: mask = 243; break;
                case 209: mask = 149; break;
                case 210: mask = 188; break;
                case 211: mask = 219; break;
                case 212: mask = 22; break;
                case 213: mask = 186; break;
                case 214: mask = 106; break;
                case 215: mask = 2; break;
                case 216: mask = 124; break;
                case 217: mask = 178; break;
                case 218: mask = 144; break;
                case 219: mask = 70; break;
                case 220: mask = 156; break;
                case 221: mask = 235; break;
                case 222: mask = 160; break;
                case 223: mask = 147; break;
                case 224: mask = 15; break;
                case 225: mask = 123; break;
                case 226: mask = 177; break;
                case 227: mask = 218; break;
                case 228: mask = 202; break;
                case 229: mask = 209; break;
                case 230: mask = 170; break;
                case 231: mask = 85; break;
                case 232: mask = 208; break;
                case 233: mask = 226; break;
                case 234: mask = 253; break;
                case 235: mask = 252; break;
                case 236: mask = 146; break;
                case 237: mask = 127; break;
                case 238: mask = 239; break;
                case 239: mask = 109; break;
                case 240: mask = 164; break;
                case 241: mask = 145; break;
                case 242: mask = 31; break;
                case 243: mask = 121; break;
                case 244: mask = 37; break;
                case 245: mask = 53; break;
                case 246: mask = 204; break;
                case 247: mask = 194; break;
                case 248: mask = 206; break;
                case 249: mask = 9; break;
                case 250: mask = 27; break;
                case 251: mask = 169; break;
                case 252: mask = 234; break;
                case 253: mask = 17; break;
                case 254: mask = 130; break;
                default: mask = 159; break;
            }
            // The key supplies two starting values, its low byte and its second byte. Each is
            // reduced by the mask and wrapped into 0..255, so a low byte of 10 with a mask of 20
            // gives -10 and then 246.
            int ml1 = 255 & key, ml2 = (65535 & key) >>> 8;
            ml1 = ml1 - mask;
            if (ml1 < 0)
                ml1 = 256 + ml1;
            ml2 = ml2 - mask;
            if (ml2 < 0)
                ml2 = 256 + ml2;
            // Even positions use the first running value and odd positions the second. After each
            // character, that value is rotated left by 5 bits within a byte and XORed with the
            // decoded character, so each output depends on every earlier character of the same
            // parity.
            for (int di = 0; di < data.length; ++di) {
                int am = di % 2;
                if (am == 0) {
                    data[di] = (char)(data[di] ^ ml1);
                    ml1 = ((ml1 << 5) | (ml1 >>> 3)) & 255;
                    ml1 = ml1 ^ data[di];
                    ml1 = ml1 & 255;
                } else {
                    data[di] = (char)(data[di] ^ ml2);
                    ml2 = ((ml2 << 5) | (ml2 >>> 3)) & 255;
                    ml2 = ml2 ^ data[di];
                    ml2 = ml2 & 255;
                }
            }
            // Interning lets equal decoded strings share one instance.
            stringCache[tbl] = new String(data).intern();
        }
        return stringCache[tbl];
    }
}
