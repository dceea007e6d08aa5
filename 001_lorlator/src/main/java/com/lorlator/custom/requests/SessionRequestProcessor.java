package com.lorlator.custom.requests;

import com.lorlator.api.response.AsyncResponse;
import com.lorlator.appl.ChargeContext;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.catalog.policy.CatalogService;
import com.lorlator.appl.course.PrerequisiteChecker;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.enrollment.ChargeLookup;
import com.lorlator.appl.enrollment.CourseSession;
import com.lorlator.appl.enrollment.ObjectContainer;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.nav.EnrollmentStatus;
import com.lorlator.appl.nav.HomeItem;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.save.offering.OfferingSaveContextBuilder;
import com.lorlator.appl.session.draft.SessionDraft;
import com.lorlator.appl.session.draft.SessionDraftBuilder;
import com.lorlator.appl.transcript.TranscriptSource;
import com.lorlator.clock.Clock;
import com.lorlator.clock.IndexKeys;
import com.lorlator.clock.MessageRunner;
import com.lorlator.core.ContextManager;
import com.lorlator.core.ProcessContext;
import com.lorlator.core.RequestContext;
import com.lorlator.core.audit.trail.AuditContext;
import com.lorlator.core.audit.trail.AuditLogger;
import com.lorlator.core.index.IndexType;
import com.lorlator.dao.appl.WorkflowDao;
import com.lorlator.dao.appl.activity.ActivityLogWriter;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.log.Logger;
import com.lorlator.net.Response2;
import com.lorlator.runtime.state.AppState;
import com.lorlator.core.Configuration;
import com.lorlator.context.LogContext;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.RequestHandler;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.tracking.transactions.TrackingHelper;
import com.netdimensions._2016._04.program.Module;
import com.netdimensions._2016._04.program.Request;
import com.netdimensions._2016._04.program.Requests;
import com.netdimensions._2016._04.program.Session;
import com.netdimensions._2016._04.response.Response;
import com.netdimensions._2016._04.response.Responses;
import com.netdimensions._2016._04.response.Result;
import com.netdimensions._2016._04.response.Sessions;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang.StringUtils;

/**
 * This class implements the RequestHandler interface. It is responsible for
 * processing requests submitted by external processes.
 */
public final class SessionRequestProcessor implements RequestHandler {
    private static final String SUCCESS_TOKEN;
    private static final String FAILURE_TOKEN;
    private static final String BLANK_ACTION = "";
    private static final String BLANK_SESSION_ID = "";
    private static final String BLANK_MODULE_ID = "";
    private static final String BLANK_SORT_ORDER = "";
    private static final String BLANK_REQUIRED = "";
    private static final String INTERNAL_TEXT;
    private final ContextManager appContext;
    private final MessageRunner executor;
    private final CourseDao courseDao;
    private final LogContext settings;
    private final PrerequisiteChecker courseContext;
    public static final String PUBLIC_TEXT;
    private final CatalogService catalogService;
    private final Configuration configuration;
    private final ProcessContext connectionPool;
    private final ArticleSettings scheduler;
    private final AppState notifier;
    private final Logger transcriptHandler;
    private final String transcriptSource;
    private Responses responses;
    private final Locale locale;
    private String requesterId;
    private final AuditLogger auditLogger;

    // Key offsets used by decode(), indexed by the first character of an encoded string
    private static final int[] DECODE_OFFSETS = {
            1, 4, 157, 224, 67, 32, 110, 226, 8, 52, 237, 187, 72, 74, 151, 152,
            170, 181, 191, 230, 43, 198, 103, 114, 186, 98, 219, 234, 20, 36, 136, 231,
            140, 104, 88, 93, 29, 12, 207, 105, 210, 55, 132, 197, 173, 141, 174, 155,
            134, 25, 246, 167, 135, 75, 33, 194, 188, 161, 89, 147, 10, 100, 56, 201,
            252, 211, 221, 162, 248, 158, 225, 35, 156, 80, 118, 9, 111, 38, 66, 199,
            42, 26, 143, 96, 202, 125, 0, 193, 150, 117, 24, 160, 229, 242, 217, 85,
            126, 60, 184, 31, 213, 236, 115, 70, 34, 223, 171, 120, 129, 27, 204, 30,
            14, 142, 244, 124, 138, 21, 86, 58, 119, 176, 44, 122, 163, 54, 130, 178,
            73, 149, 253, 208, 19, 82, 79, 218, 99, 11, 232, 39, 71, 175, 84, 3,
            131, 77, 205, 247, 145, 243, 251, 216, 195, 106, 192, 182, 2, 69, 128, 45,
            222, 137, 169, 109, 63, 214, 76, 113, 245, 17, 196, 168, 22, 239, 206, 51,
            108, 112, 116, 166, 102, 127, 139, 48, 172, 91, 7, 233, 190, 209, 23, 185,
            64, 164, 159, 97, 94, 146, 101, 57, 228, 92, 47, 254, 61, 220, 177, 249,
            255, 200, 78, 87, 40, 212, 50, 90, 179, 133, 41, 59, 28, 227, 165, 107,
            83, 5, 16, 241, 235, 46, 203, 53, 123, 62, 148, 37, 65, 144, 189, 180,
            154, 250, 121, 95, 18, 49, 15, 183, 153, 240, 13, 6, 215, 68, 238, 81
    };
    private static final String[] ENCODED_STRINGS;
    private static final String[] DECODED_STRINGS;

    public SessionRequestProcessor(ContextManager contextManager, MessageRunner executor, CourseDao courseDao,
            LogContext unitOfWorkContext, PrerequisiteChecker context, CatalogService catalogService,
            Logger transcriptHandler, String defaultTranscriptSource, String requesterId,
            AuditLogger auditLogger) {

        this.appContext = contextManager;
        this.executor = executor;
        this.courseDao = courseDao;
        this.settings = unitOfWorkContext;
        this.courseContext = context;
        this.catalogService = catalogService;
        this.configuration = contextManager.getConfiguration();
        this.connectionPool = contextManager.getProcessContext();
        this.scheduler = contextManager.getArticleSettings();
        this.notifier = contextManager.getAppState();
        this.transcriptHandler = transcriptHandler;
        this.transcriptSource = defaultTranscriptSource;
        this.responses = new Responses();
        this.requesterId = requesterId;
        this.locale = contextManager.getSystemSettings().getLocaleSettings().getLocale();
        this.auditLogger = auditLogger;
    }

    /**
     * Invoked by a dispatcher to process external requests. A Requests object
     * is handed to the executor for processing; any other object is rejected.
     * 
     * @param request The incoming request object.
     * @return A Response2 instance containing the collected responses, or null
     *         if the request is not a Requests instance.
     */
    @Override
    public Response2 processRequest(Object request) {
        if (request instanceof Requests) {

            try {
                executor.execute(new ModuleRequestTask(this, request));
                return new AsyncResponse(decode(10774, -31201), responses);
            } catch (ExecutionException ex) {
                throw new RuntimeException(ex.getCause());
            }
        } else {
            AppLogger.getInstance().warning(decode(10757, -4658) + request.getClass());
            return null;
        }
    }

    /**
     * Used to manage the processing of incoming requests. Each request is
     * processed in turn within a tracked transaction.
     * 
     * @param connection The database connection used to support the call.
     * @param requests The incoming request object.
     * @return The result of the last processed request (true if there were
     *         none).
     */
    private final boolean processRequests(Connection connection, Requests requests) {
        boolean success = true;
        String transactionId = TrackingHelper.startTransaction(connection);

        for (Iterator<?> i = requests.getRequest().iterator(); i.hasNext();) {
            Request request = (Request) i.next();
            AppLogger.getInstance().info(decode(10756, 11562) + request.getModuleID());

            try {
                success = processModuleRequest(connection, request, transactionId);
            } catch (RuntimeException re) {
                success = false;
                AppLogger.getInstance().info(decode(10759, -16383) + request.getModuleID());
            }

            AppLogger.getInstance().info(decode(10766, -1176) + request.getModuleID() + decode(10778, -135) + success);
        }

        TrackingHelper.getInstance().finishTransaction(appContext, connection, transactionId);

        return success;
    }

    /**
     * Lets other classes of this package process a set of requests with the
     * given processor.
     * 
     * @param processor The processor handling the requests.
     * @param connection The database connection used to support the call.
     * @param requests The incoming request object.
     * @return The result of processRequests().
     */
    static boolean runRequests(SessionRequestProcessor processor, Connection connection, Requests requests) {
        return processor.processRequests(connection, requests);
    }

    /**
     * Called (internally) to terminate a session association.
     * 
     * @param sessionId The session to terminate.
     */
    public void finishSession(String sessionId) {
        if (sessionId != null) {
            scheduler.release(sessionId);
            appContext.getSessionManager().endSession(appContext, sessionId);

        }
    }

    /**
     * Called (internally) to develop a Response instance object given the value
     * of a request being processed. This Response instance indicates the result
     * of the processing.
     * 
     * @param moduleRequest The request corresponding to the resulting module.
     * @param sessions A collection of session responses to associate with the
     *        response being built, if any.
     * @param result The message describing the outcome; it is set as the error
     *        unless it equals the success token.
     * @param error The status token; when it equals the success token, a
     *        response with an error is returned without a result.
     * @param hadError true if there is an error processing this module; false
     *        otherwise.
     * 
     * @return The Response instance containing the result of processing.
     */
    public Response buildResponse(Request moduleRequest, Sessions sessions, String result, String error,
            boolean hadError) {
        Response response = new Response();
        response.setModuleID(moduleRequest.getModuleID());

        if (hadError) {
            if (error.equals(SUCCESS_TOKEN)) {
                return response;
            }

            response.setResult(Result.FAILED);

            if (!result.equals(SUCCESS_TOKEN)) {
                response.setError(result);
            }
        } else {
            response.setSessions(sessions);
        }

        return response;
    }

    /**
     * Called (internally) to add a response to the existing collection of
     * responses.
     * 
     * @param response The response to add.
     */
    public void addResponse(Response response) {
        responses.getResponse().add(response);
    }

    /**
     * Processes a module specified by the request object. Next, the session
     * data in the request will be evaluated.
     * 
     * @param connection The database connection used to support the call.
     * @param request The request being processed.
     * @param activityContainerId The identifier of the tracking transaction.
     * @return false if processing of a session failed with an exception; true
     *         otherwise.
     */
    private final boolean processModuleRequest(Connection connection, Request request, String activityContainerId) {

        String error = SUCCESS_TOKEN;
        WorkflowDao workflowDao = new WorkflowDao(connection);

        String container = workflowDao.resolveCode(request.getModuleID());
        NavItem navItem = WorkflowDao.loadNavItem(connection, container);

        boolean moduleFound = moduleExists(connection, request);

        boolean success = true;
        boolean noSessionProcessed = true;
        Sessions sessions = new Sessions();

        if (request.getModuleID() == null) {
            error = SessionError.ERROR301.getMessage(appContext, locale);
            addResponse(buildResponse(request, sessions, error, FAILURE_TOKEN, true));
        } else if (CourseOffering.isValidId(request.getModuleID()) && moduleFound) {
            asCourseModule(navItem.loadRecordFor(connection, container));
            if ((!Validate.isBlank(request.getModuleID()) && !(navItem instanceof HomeItem))) {
                error = SessionError.ERROR303.getMessage(appContext, locale);
                addResponse(buildResponse(request, sessions, error, FAILURE_TOKEN, true));
            } else {
                for (Iterator<?> i = request.getSessions().getSession().iterator(); i.hasNext();) {
                    Session requestSession = (Session) i.next();
                    AppLogger.getInstance().info(decode(10765, 22215) + request.getModuleID());

                    try {
                        error = validateSession(connection, requestSession, request, activityContainerId);
                        com.netdimensions._2016._04.response.Session sessionResponse = buildSessionResponse(
                                requestSession, error);
                        addSession(sessionResponse, sessions);
                        noSessionProcessed = false;
                    } catch (RuntimeException re) {
                        success = false;
                        AppLogger.getInstance().info(decode(10771, 19565) + request.getModuleID());
                    }

                    AppLogger.getInstance().info(decode(10761, -6497) + request.getModuleID() + decode(10755, -6849)
                            + request.getModuleID() + decode(10778, -135) + success);
                }

                finishSession(workflowDao.resolveCode(request.getModuleID()));

                if (error.equalsIgnoreCase(SUCCESS_TOKEN)) {
                    addResponse(buildResponse(request, sessions, error, SUCCESS_TOKEN, noSessionProcessed));
                } else {
                    addResponse(buildResponse(request, sessions, error, FAILURE_TOKEN, noSessionProcessed));
                }

                if (appContext != null && appContext.getIndexer() != null) {
                    appContext.getIndexer().reindex(IndexType.LO_SESSION, connection,
                            IndexKeys.of(container), true);
                }
            }
        } else {
            error = SessionError.ERROR302.getMessage(appContext, locale);
            addResponse(buildResponse(request, sessions, error, FAILURE_TOKEN, true));
        }

        return success;
    }

    /**
     * Invoked to add a session to an existing Sessions instance.
     * 
     * @param sessionResponse The session result.
     * @param sessions A collection of sessions.
     * 
     * @return The modified Sessions instance containing the added session.
     */
    public Sessions addSession(com.netdimensions._2016._04.response.Session sessionResponse, Sessions sessions) {
        sessions.getSession().add(sessionResponse);
        return sessions;
    }

    /**
     * Invoked to obtain a new session response object given the request being
     * processed and the validation result (if validating only) or the result of
     * the action (if results processing).
     * 
     * @param sessionRequest The session being processed.
     * @param validationResult The validation result.
     * 
     * @return The session response built from the arguments.
     */
    public com.netdimensions._2016._04.response.Session buildSessionResponse(Session sessionRequest, String validationResult) {
        ResourceBundle rb = LocaleBundles.getBundle(locale, appContext);

        com.netdimensions._2016._04.response.Session sessionResponse = new com.netdimensions._2016._04.response.Session();

        if (!Validate.isBlank(sessionRequest.getSessionID()))
            sessionResponse.setSessionID(sessionRequest.getSessionID());

        if (!Validate.isBlank(sessionRequest.getSessionStartDateTime())) {
            sessionResponse.setStartDate(sessionRequest.getSessionStartDateTime());
        }

        if (!Validate.isBlank(sessionRequest.getSessionEndDateTime())) {
            sessionResponse.setEndDate(sessionRequest.getSessionEndDateTime());
        }

        if (validationResult.equalsIgnoreCase(SessionError.ERROR1000.getMessage(appContext, locale))) {
            validationResult = MessageFormat.format(rb.getString(decode(10772, -25015)), sessionRequest.getSessionID());
        }

        if (validationResult.equals(SUCCESS_TOKEN)) {
            sessionResponse.setResult(Result.SUCCESS);
        } else {
            sessionResponse.setResult(Result.FAILED);
            sessionResponse.setError(validationResult);
        }

        return sessionResponse;

    }

    /**
     * Invoked to determine if a module instance exists on the database.
     * 
     * @param connection The database connection used to support the call.
     * @param request The module being validated.
     * 
     * @return true if a module with the specified ID exists; false otherwise.
     */
    private final boolean moduleExists(Connection connection, Request request) {
        boolean result = true;
        String key = request.getModuleID();
        WorkflowDao dao = new WorkflowDao(connection);

        if (!dao.isKnown(key)) {
            result = false;
        }

        return result;
    }

    /**
     * Invoked (internally) to determine the next processing step for this
     * session based upon the action specified in the request and validation
     * checks on the other session elements.
     * 
     * @param connection The database connection used to support the call.
     * @param requestSession The session being processed.
     * @param request The request being processed.
     * @param activityContainerId The identifier of the tracking transaction.
     * 
     * @return Returns an indication of the session's status (either SUCCESS or
     *         an error message).
     */
    final String validateSession(Connection connection, Session requestSession, Request request,
            String activityContainerId) {
        String result = SUCCESS_TOKEN;

        if (Validate.isBlank(requestSession.getAction())) {
            return SessionError.ERROR304.getMessage(appContext, locale);
        }

        if (!(requestSession.getAction().equals(BLANK_ACTION))) {
            if (!(requestSession.getAction().equals(BLANK_ACTION)) && !(requestSession.getAction().equals(BLANK_ACTION))) {
                return SessionError.ERROR305.getMessage(appContext, locale);
            }
        }

        if (Validate.isBlank(requestSession.getSessionID())) {
            return SessionError.ERROR306.getMessage(appContext, locale);
        }

        if (!Validate.isBlank(requestSession.getSessionStartDateTime())) {
            try {
                Timestamp.valueOf(requestSession.getSessionStartDateTime());
            } catch (Exception e) {
                return SessionError.ERROR3081.getMessage(appContext, locale);
            }
        }

        if (!Validate.isBlank(requestSession.getSessionEndDateTime())) {
            try {
                Timestamp.valueOf(requestSession.getSessionEndDateTime());
            } catch (Exception e) {
                return SessionError.ERROR309.getMessage(appContext, locale);
            }
        }

        if ((!Validate.isBlank(requestSession.getSessionEndDateTime()))
                && (!Validate.isBlank(requestSession.getSessionStartDateTime()))) {

            Timestamp startDate = Timestamp.valueOf(requestSession.getSessionStartDateTime());
            Timestamp endDate = Timestamp.valueOf(requestSession.getSessionEndDateTime());

            if (startDate.after(endDate)) {
                return SessionError.ERROR311.getMessage(appContext, locale);
            }
        }

        if (!Validate.isBlank(requestSession.getSessionStatus()) && !(requestSession.getAction().equals(BLANK_ACTION))) {
            if (toSessionStatus(requestSession) == null) {
                return SessionError.ERROR307.getMessage(appContext, locale);
            }
        }

        if ((!Validate.isBlank(requestSession.getSessionStartDateTime()))
                && (!Validate.isBlank(requestSession.getSessionEndDateTime()))) {
            if (Validate.isBlank(requestSession.getSessionTimeZone())) {
                return SessionError.ERROR310.getMessage(appContext, locale);
            }
        }

        String action = requestSession.getAction();
        int actionIndex = -1;

        switch (action.hashCode()) {
            case 65:
                if (action.equals("")) {
                    actionIndex = 0;
                }
                break;
            case 68:
                if (action.equals("")) {
                    actionIndex = 2;
                }
                break;
            case 85:
                if (action.equals("")) {
                    actionIndex = 1;
                }
                break;
            default:
                break;
        }

        switch (actionIndex) {
            case 0:
                return createSession(request, requestSession, connection, activityContainerId);
            case 1:
                return updateSession(request, requestSession, connection, activityContainerId);
            case 2:
                return cancelSession(request, requestSession, connection);
            default:
                return result;
        }
    }

    /**
     * Used by validateSession() to update an existing session.
     * 
     * @param request The current request being processed.
     * @param requestSession The session being processed.
     * @param connection The database connection used to support the call.
     * @param activityContainerId Container identifier for which this message is
     *        handled.
     * 
     * @return A status indication for this processing event.
     */
    final String updateSession(Request request, Session requestSession, Connection connection,
            String activityContainerId) {
        String result = SUCCESS_TOKEN;
        WorkflowDao workflowDao = new WorkflowDao(connection);
        String containerCode = workflowDao.resolveCode(request.getModuleID());
        NavItem navItem = WorkflowDao.loadNavItem(connection, containerCode);
        CourseOffering offering = navItem.loadRecordFor(connection,
                containerCode);
        ObjectContainer module = asCourseModule(offering);

        String sessionId = requestSession.getSessionID();
        boolean hasTimeZone = isTimeZoneValid(requestSession);
        new RequestContext(connection, connectionPool, scheduler);

        if (!hasTimeZone) {
            requestSession.setSessionTimeZone(decode(10768, 13321));
        }
        AssignmentIdHelper assignmentOptions = new AssignmentIdHelper();
        assignmentOptions.setUpdaterLegalName(decode(10762, -8306));
        assignmentOptions.setLastUpdatedByUid(decode(10763, 30654));
        assignmentOptions.setLastUpdatedDate(new Timestamp(1000));
        assignmentOptions.setUpdateMeaning(decode(10783, 20781));

        String[] instructorIdArray = new String[1];

        if (requestSession.getInstructorAssignment() != null) {
            instructorIdArray = requestSession.getInstructorAssignment().split(decode(10769, 21543));
        }

        List<Object> idList = new ArrayList<Object>();
        ActivityLogWriter activcData = new ActivityLogWriter(connection);

        for (int i = 0; i < instructorIdArray.length; i++) {
            if (activcData.hasActivity(instructorIdArray[i]) == true) {

                if (activcData.findLogs(instructorIdArray[i]).size() > 0) {
                    idList.add(activcData.findLogs(instructorIdArray[i]).get(0));
                }
            } else if (!Validate.isBlank(instructorIdArray[i])) {
                return SessionError.ERROR204.getMessage(appContext, locale);
            }
        }
        if (ChargeLookup.isRegistered(connection, module.getId(), sessionId)) {

            CourseSession targetSession = module.findSession(sessionId).orNull();

            if (requestSession.getSessionTitle() != null) {
                targetSession.setDisplayCode(requestSession.getSessionTitle());
            }

            if (!Validate.isBlank(requestSession.getSessionStatus())) {
                EnrollmentStatus value = toSessionStatus(requestSession);
                targetSession.setStatus(value);
            }

            if (!Validate.isBlank(requestSession.getSessionTimeZone())) {
                targetSession.setTimeZone(TimeZone.getTimeZone(requestSession.getSessionTimeZone()));
            }

            if (!Validate.isBlank(requestSession.getSessionStartDateTime())) {
                targetSession.setStartDate(Timestamp.valueOf(requestSession.getSessionStartDateTime()));
                targetSession.setStartDate(Clock.toTimeZone((Date) targetSession.getDateRange().start.orNull(),
                        targetSession.getTimeZone()));

            }
            if (!Validate.isBlank(requestSession.getSessionEndDateTime())) {
                targetSession.setEndDate(Timestamp.valueOf(requestSession.getSessionEndDateTime()));
                targetSession.setEndDate(Clock.toTimeZone((Date) targetSession.getDateRange().end.orNull(),
                        targetSession.getTimeZone()));
            }

            targetSession.setContainer(module);

            targetSession.setOpen(false);
            if (requestSession.getEnforce() != null) {
                targetSession.setLocked(requestSession.getEnforce().equals(""));
            } else {
                targetSession.setLocked(false);
            }

            if ((requestSession.getInstructorAssignment() != null)
                    && (requestSession.getInstructorAssignment().equals(""))) {
                targetSession.clearInstructors();
            }
            if (idList.size() > 0) {
                targetSession.clearInstructors();
                Iterator<Object> iterator = idList.iterator();
                while (iterator.hasNext()) {
                    String item = (String) iterator.next();

                    if (!Validate.isBlank(item))
                        targetSession.addInstructor(item, activcData.describe(item));
                }
            }

            if (hasModules(requestSession)) {
                ResourceBundle rb = LocaleBundles.getBundle(locale, appContext);
                String error = SUCCESS_TOKEN;
                for (Iterator<?> j = requestSession.getSessionModule().getModule().iterator(); j.hasNext();) {
                    Module changedModule = (Module) j.next();
                    result = validateModule(changedModule);

                    if (!result.equalsIgnoreCase(SUCCESS_TOKEN)) {
                        return result;
                    }

                    if (Validate.isBlank(changedModule.getModuleID())) {
                        return SessionError.ERROR403.getMessage(appContext, locale);
                    }

                    String containerCode2 = workflowDao.resolveCode(changedModule.getModuleID());
                    NavItem navItem2 = WorkflowDao.loadNavItem(connection, containerCode2);
                    CourseOffering offering2 = navItem.loadRecordFor(connection,
                            containerCode2);

                    ObjectContainer module2 = null;

                    error = MessageFormat
                            .format(rb.getString(decode(10782, 6358)), changedModule.getModuleID());

                    if (offering2 != null) {
                        module2 = asCourseModule(offering2);
                    }

                    if (Validate.isBlank(changedModule.getModuleID())) {
                        return SessionError.ERROR403.getMessage(appContext, locale);
                    }

                    if (CourseOffering.isValidId(changedModule.getModuleID()) && offering2 != null) {
                        if (NavItem.isPinnedItem(navItem2)) {
                            if (Validate.isBlank(changedModule.getSessionID())) {
                                if (changedModule.getSessionID() == null) {
                                    return SessionError.ERROR405.getMessage(appContext, locale);
                                } else {
                                    return SessionError.ERROR408.getMessage(appContext, locale);
                                }
                            }

                            boolean sessionIdMatch = false;

                            if ((changedModule.getSessionID() != null) && (navItem2.key.equals(decode(10773, -30858)))) {
                                for (String moduleId : module2.getModuleIds(connection)) {

                                    if (moduleId.equalsIgnoreCase(changedModule.getSessionID())) {
                                        sessionIdMatch = true;
                                    }
                                }
                            } else if ((offering2 instanceof CourseGroup) && !(offering2.isArchived())) {

                                List<?> termList = ((CourseGroup) appContext.getCourseLoader().load(connection,
                                        workflowDao.resolveCode(changedModule.getModuleID()))).getTerms();

                                for (int k = 0; k < termList.size(); k++) {
                                    if (((CourseTerm) termList.get(k)).getCode().equals(changedModule.getSessionID())) {
                                        sessionIdMatch = true;
                                    }
                                }
                            }

                            if ((sessionIdMatch == false) && !(changedModule.getAction().equals(""))) {
                                return SessionError.ERROR408.getMessage(appContext, locale);
                            }
                        }
                        if ((changedModule.getAction().equals("")) && targetSession.findItem(containerCode2) != null) {
                            return MessageFormat
                                    .format(rb.getString(decode(10784, 2060)), changedModule.getModuleID(), requestSession
                                            .getSessionID());
                        }
                        if ((changedModule.getAction().equals("")
                                || changedModule.getAction().equals(BLANK_ACTION))
                                && targetSession.findItem(containerCode2) == null) {
                            return MessageFormat
                                    .format(rb.getString(decode(10767, 20022)), changedModule
                                            .getModuleID(), requestSession.getSessionID());
                        }

                        if (changedModule.getRequired() != null && !(changedModule.getRequired().equals(""))) {
                            if (!(changedModule.getRequired().equals(""))) {
                                return SessionError.ERROR407.getMessage(appContext, locale);
                            }
                        }
                        if (!Validate.isBlank(changedModule.getSortOrder()) && (!StringUtils.isNumeric(changedModule
                                .getSortOrder()))) {
                            return SessionError.ERROR406.getMessage(appContext, locale);
                        } else if (!Validate.isBlank(changedModule.getSortOrder())
                                && StringUtils.isNumeric(changedModule.getSortOrder())) {
                            int sortOrderInt = Integer.parseInt(changedModule.getSortOrder());
                            if (sortOrderInt > 127) {
                                return SessionError.ERROR406.getMessage(appContext, locale);
                            }
                        } else if (changedModule.getSortOrder() != null
                                && changedModule.getSortOrder().equals("")) {
                            return SessionError.ERROR406.getMessage(appContext, locale);
                        }

                        if (changedModule.getAction().equals("") || changedModule.getAction().equals("")) {
                            updateModule(request, changedModule, connection, targetSession);
                        } else if (changedModule.getAction().equals("")) {

                            removeModule(request, changedModule, connection, targetSession);
                        }
                    } else {
                        return error;
                    }

                }
            }

            targetSession.applyChanges(appContext, notifier, courseContext, connection, connectionPool, decode(10763, 30654),
                    null, TranscriptSource.API);

            SessionDraft sessionCtx = new SessionDraftBuilder()
                    .withContext(appContext)
                    .withConnection(connection)
                    .withProcessContext(connectionPool)
                    .withLogContext(settings)
                    .withCourseContext(courseContext)
                    .withCourseLoader(appContext.getCourseLoader())
                    .withUserId(decode(10763, 30654))
                    .withRequesterId(requesterId)
                    .withSource(TranscriptSource.API)
                    .withAudit(new AuditContext(auditLogger, activityContainerId))
                    .build();

            targetSession.accept(sessionCtx);

        } else {
            result = SessionError.ERROR1000.getMessage(appContext, locale);
        }

        return result;
    }

    /**
     * Invoked to cancel an existing session.
     * 
     * @param request The current request.
     * @param requestSession The session being cancelled.
     * @param connection The database connection used to support the call.
     * 
     * @return Returns SUCCESS if the action was successful or an error message
     *         otherwise.
     */
    final String cancelSession(Request request, Session requestSession, Connection connection) {
        String result = SUCCESS_TOKEN;

        WorkflowDao workflowDao = new WorkflowDao(connection);
        String container = workflowDao.resolveCode(request.getModuleID());
        NavItem navItem = WorkflowDao.loadNavItem(connection,
                container);
        CourseOffering offering = navItem.loadRecordFor(connection, container);
        ObjectContainer module = asCourseModule(offering);
        String sessionId = requestSession.getSessionID();
        CourseSession targetSession = module.findSession(sessionId).orNull();

        RequestContext requestContext = new RequestContext(connection, connectionPool, scheduler);

        List<?> idList = ChargeLookup.findLinks(connection, container,
                requestSession.getSessionID());
        if (idList.size() > 0) {
            return SessionError.ERROR312.getMessage(appContext, locale);
        }

        if (ChargeLookup.isRegistered(connection, module.getId(), sessionId)) {

            targetSession.setContainer(module);

            CourseSession.cancel(ChargeContext.current(), connection,
                    appContext.getUserContext(), module.getId(), targetSession.getId(),
                    transcriptHandler, appContext);

            offering.commitChanges(appContext, requestContext, settings, courseContext,
                    appContext.getIndexer(), transcriptHandler, decode(10763, 30654), this.requesterId,
                    TranscriptSource.API);

        } else {
            result = SessionError.ERROR1000.getMessage(appContext, locale);
        }
        return result;
    }

    /**
     * Invoked to create a new session.
     * 
     * @param request The current request.
     * @param requestSession The session being created.
     * @param connection The database connection used to support the call.
     * @param activityContainerId The identifier of the tracking transaction.
     * 
     * @return Returns SUCCESS if the action was successful or an error message
     *         otherwise.
     */
    final String createSession(Request request, Session requestSession, Connection connection,
            String activityContainerId) {
        String result = SUCCESS_TOKEN;
        WorkflowDao workflowDao = new WorkflowDao(connection);
        String container = workflowDao.resolveCode(request.getModuleID());
        NavItem navItem = WorkflowDao.loadNavItem(connection, container);
        CourseOffering offering = navItem.loadRecordFor(connection, container);
        String sessionId = requestSession.getSessionID();
        ObjectContainer module = asCourseModule(offering);

        boolean hasTimeZone = isTimeZoneValid(requestSession);
        RequestContext requestContext = new RequestContext(connection, connectionPool, scheduler);
        AssignmentIdHelper assigner = new AssignmentIdHelper();
        assigner.setUpdaterLegalName(decode(10762, -8306));
        assigner.setLastUpdatedByUid(decode(10763, 30654));
        assigner.setLastUpdatedDate(new Timestamp(1000));
        assigner.setUpdateMeaning(decode(10783, 20781));
        List<Object> idList = new ArrayList<Object>();
        ActivityLogWriter activcData = new ActivityLogWriter(connection);

        String[] instructorIdArray = new String[1];

        if (requestSession.getInstructorAssignment() != null) {
            instructorIdArray = requestSession.getInstructorAssignment().split(decode(10769, 21543));
        }

        for (int i = 0; i < instructorIdArray.length; i++) {
            if (activcData.hasActivity(instructorIdArray[i])) {
                if (activcData.findLogs(instructorIdArray[i]).size() > 0) {
                    idList.add(activcData.findLogs(instructorIdArray[i]).get(0));
                }
            } else if (!Validate.isBlank(instructorIdArray[i])) {
                return SessionError.ERROR204.getMessage(appContext, locale);
            }
        }

        if (!hasTimeZone) {
            requestSession.setSessionTimeZone(decode(10768, 13321));
        }

        if (!ChargeLookup.isRegistered(connection, module.getId(), sessionId)) {
            Configuration appConfig = appContext.getConfiguration();

            module.initialize(sessionId,
                    appConfig.getDefaultSessionOwner(),
                    appConfig.getDefaultSessionLocation().getId(),
                    appConfig.getDefaultSessionMode());

            CourseSession targetSession = module.findSession(sessionId).orNull();

            if (!Validate.isBlank(requestSession.getSessionTitle())) {
                targetSession.setDisplayCode(requestSession.getSessionTitle());
            } else {
                targetSession.setDisplayCode(sessionId);
            }

            if (!Validate.isBlank(requestSession.getSessionStatus())) {
               targetSession.setStatus(toSessionStatus(requestSession));
            } else {
                targetSession.setStatus(EnrollmentStatus.PENDING);
            }

            if (!Validate.isBlank(requestSession.getSessionTimeZone())) {
                TimeZone zone = TimeZone.getTimeZone(requestSession.getSessionTimeZone());
                targetSession.setTimeZone(zone);
            } else {
                targetSession.setTimeZone(TimeZone.getTimeZone(decode(10768, 13321)));
            }

            if (!Validate.isBlank(requestSession.getSessionStartDateTime())) {
                targetSession.setStartDate(Timestamp.valueOf(requestSession.getSessionStartDateTime()));
                targetSession.setStartDate(Clock.toTimeZone((Date) targetSession.getDateRange().start.orNull(),
                        targetSession.getTimeZone()));
            }

            if (!Validate.isBlank(requestSession.getSessionEndDateTime())) {
                targetSession.setEndDate(Timestamp.valueOf(requestSession.getSessionEndDateTime()));
                targetSession.setEndDate(Clock.toTimeZone((Date) targetSession.getDateRange().end.orNull(),
                        targetSession.getTimeZone()));
            }

            targetSession.setContainer(module);
            targetSession.setEnabled(true);
            targetSession.setOpen(false);
            if (requestSession.getEnforce() != null) {
                targetSession.setLocked(requestSession.getEnforce().equals(""));
            } else {
                targetSession.setLocked(false);
            }

            for (Iterator<Object> j = idList.iterator(); j.hasNext();) {
                String id = (String) j.next();
                targetSession.addInstructor(id, activcData.describe(id));
            }

            if (hasModules(requestSession)) {
                ResourceBundle rb = LocaleBundles.getBundle(locale, appContext);
                String error = SUCCESS_TOKEN;
                for (Iterator<?> j = requestSession.getSessionModule().getModule().iterator(); j.hasNext();) {
                    Module newModule = (Module) j.next();
                    result = validateModule(newModule);

                    if (!result.equalsIgnoreCase(SUCCESS_TOKEN)) {
                        return result;
                    }

                    if (Validate.isBlank(newModule.getModuleID())) {
                        return SessionError.ERROR403.getMessage(appContext, locale);
                    }

                    String containerCode2 = workflowDao.resolveCode(newModule.getModuleID());
                    NavItem navItem2 = WorkflowDao.loadNavItem(connection, containerCode2);
                    CourseOffering offering2 = navItem.loadRecordFor(connection,
                            containerCode2);

                    ObjectContainer module2 = null;

                    error = MessageFormat
                            .format(rb.getString(decode(10782, 6358)), newModule.getModuleID());

                    if (offering2 != null) {
                        module2 = asCourseModule(offering2);
                    }

                    if (Validate.isBlank(newModule.getModuleID())) {
                        return SessionError.ERROR403.getMessage(appContext, locale);
                    }

                    if (CourseOffering.isValidId(newModule.getModuleID()) && offering2 != null) {
                        if (NavItem.isPinnedItem(navItem2)) {
                            if (Validate.isBlank(newModule.getSessionID())) {
                                if (newModule.getSessionID() == null) {
                                    return SessionError.ERROR405.getMessage(appContext, locale);
                                } else {
                                    return SessionError.ERROR408.getMessage(appContext, locale);
                                }
                            }

                            boolean sessionIdMatch = false;

                            if ((newModule.getSessionID() != null)
                                    && (navItem2.key.equals(decode(10773, -30858)))) {
                                for (String moduleId : module2.getModuleIds(connection)) {
                                    if (moduleId.equalsIgnoreCase(newModule.getSessionID())) {
                                        sessionIdMatch = true;
                                    }
                                }
                            } else if ((offering2 instanceof CourseGroup)
                                    && !(offering2.isArchived())) {

                                List<?> termList = ((CourseGroup) appContext.getCourseLoader().load(connection,
                                        workflowDao.resolveCode(newModule.getModuleID()))).getTerms();

                                for (int k = 0; k < termList.size(); k++) {
                                    if (((CourseTerm) termList.get(k)).getCode().equals(newModule.getSessionID())) {
                                        sessionIdMatch = true;
                                    }
                                }
                            }

                            if (sessionIdMatch == false) {
                                return SessionError.ERROR408.getMessage(appContext, locale);
                            }
                        }

                        if (!Validate.isBlank(newModule.getSortOrder()) && (!StringUtils
                                .isNumeric(newModule.getSortOrder()))) {
                            return SessionError.ERROR406.getMessage(appContext, locale);
                        } else if (!Validate.isBlank(newModule.getSortOrder())
                                && StringUtils.isNumeric(newModule.getSortOrder())) {
                            int sortOrderInt = Integer.parseInt(newModule.getSortOrder());
                            if (sortOrderInt > 127) {
                                return SessionError.ERROR406.getMessage(appContext, locale);
                            }
                        } else if (newModule.getSortOrder() != null
                                && newModule.getSortOrder().equals("")) {
                            return SessionError.ERROR406.getMessage(appContext, locale);
                        }

                        if ((newModule.getAction().equals(""))
                                && targetSession.findItem(containerCode2) != null) {
                            return MessageFormat
                                    .format(rb.getString(decode(10784, 2060)), newModule.getModuleID(), requestSession
                                            .getSessionID());
                        } else {
                            if ((newModule.getAction().equals("")
                                    || newModule.getAction().equals(BLANK_ACTION))
                                    && targetSession.findItem(containerCode2) == null) {
                                return MessageFormat
                                        .format(rb.getString(decode(10767, 20022)), newModule
                                                .getModuleID(), requestSession.getSessionID());
                            }
                        }

                        if (newModule.getRequired() != null && !(newModule.getRequired().equals(""))) {
                            if (!(newModule.getRequired().equals(""))) {
                                return SessionError.ERROR407.getMessage(appContext, locale);
                            }
                        }

                        if (newModule.getAction().equals("") || newModule.getAction().equals("")) {
                            updateModule(request, newModule, connection, targetSession);
                        } else if (newModule.getAction().equals("")) {

                            removeModule(request, newModule, connection, targetSession);
                        }
                    } else {
                        return error;
                    }

                }
            }

            offering.commit(new OfferingSaveContextBuilder()
                    .withContext(appContext)
                    .withRequestContext(requestContext)
                    .withLogContext(settings)
                    .withCourseContext(courseContext)
                    .withIndexer(appContext.getIndexer())
                    .withLogger(transcriptHandler)
                    .withUserId(decode(10763, 30654))
                    .withRequesterId(requesterId)
                    .withSource(TranscriptSource.API)
                    .withNewSession(true)
                    .withAudit(new AuditContext(auditLogger, activityContainerId))
                    .build());

        } else {
            result = SessionError.ERROR308.getMessage(appContext, locale);
        }
        return result;
    }

    /**
     * Invoked (internally) to determine whether a time zone associated with the
     * session known to the system.
     * 
     * @param requestSession The session with the associated time zone.
     * 
     * @return true if the time zone is known; false otherwise.
     */
    public boolean isTimeZoneValid(Session requestSession) {
        boolean result = false;
        String[] timeZones = TimeZone.getAvailableIDs();
        for (String timeZoneStrings : timeZones) {
            if (requestSession.getSessionTimeZone() != null
                    && requestSession.getSessionTimeZone().equals(timeZoneStrings)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Invoked to validate a module referenced by a session (add, change, remove
     * options).
     * 
     * @param moduleStatus The current status of the module.
     * 
     * @return A status describing the state of this action.
     */
    public String validateModule(Module moduleStatus) {
        String result = SUCCESS_TOKEN;

        if (Validate.isBlank(moduleStatus.getAction())) {
            result = SessionError.ERROR401.getMessage(appContext, locale);
        } else if (moduleStatus.getAction().equals(BLANK_ACTION) ) {
        } else if (moduleStatus.getAction().equals(BLANK_ACTION)) {
        } else if (!(moduleStatus.getAction().equals(BLANK_ACTION))) {
            result = SessionError.ERROR402.getMessage(appContext, locale);

        }
        return result;
    }

    /**
     * Invoked (internally) to add or update a module of a session.
     * 
     * @param request The current request.
     * @param moduleStatus The included status entry for the corresponding
     *        module.
     * @param connection The database connection used to support the call.
     * @param targetSession The session associated with the module in need of an
     *        update.
     * 
     * @return Always returns false.
     */
    protected boolean updateModule(Request request, Module moduleStatus, Connection connection,
            CourseSession targetSession) {
        boolean result = false;

        CourseSession session = targetSession;
        WorkflowDao workflowDao = new WorkflowDao(connection);
        boolean addedTime = false;
        workflowDao.isKnown(moduleStatus.getModuleID());
        String sessionId = moduleStatus.getSessionID();
        CourseOffering moduleContainerCheck = WorkflowDao.loadNavItem(connection, workflowDao
                .resolveCode(moduleStatus.getModuleID())).loadRecordFor(connection,
                        workflowDao.resolveCode(moduleStatus.getModuleID()));
        String termId = "";
        if (!(moduleContainerCheck instanceof CourseGroup) || (moduleContainerCheck.isArchived())) {

        } else {
            List<?> idList = ((CourseGroup) appContext.getCourseLoader().load(connection,
                    workflowDao.resolveCode(moduleStatus.getModuleID()))).getTerms();
            for (int i = 0; i < idList.size(); i++) {
                if (((CourseTerm) idList.get(i)).getCode().equals(sessionId)) {
                    termId = ((CourseTerm) idList.get(i)).getId();
                }
            }
        }
        if (session.findItem(workflowDao.resolveCode(moduleStatus.getModuleID())) == null) {
            addedTime = false;
            session.addNewItem(connection, workflowDao.resolveCode(moduleStatus.getModuleID()));
        } else {
            addedTime = true;
        }

        if (!Validate.isBlank(sessionId)) {
            if (WorkflowDao.loadNavItem(connection, workflowDao.resolveCode(moduleStatus.getModuleID())) != null
                    && !moduleContainerCheck.isArchived()) {
                session.findItem(workflowDao.resolveCode(moduleStatus.getModuleID()))
                .setNavItem(WorkflowDao.loadNavItem(connection, workflowDao.resolveCode(moduleStatus.getModuleID())));
                session.findItem(workflowDao.resolveCode(moduleStatus.getModuleID())).setSessionId(termId);
            } else {
                session.findItem(workflowDao.resolveCode(moduleStatus.getModuleID())).setSessionId(sessionId);
            }
        }

        if (!Validate.isBlank(moduleStatus.getSortOrder()))
            session.findItem(workflowDao.resolveCode(moduleStatus.getModuleID()))
                   .setSortOrder(Integer.parseInt(moduleStatus.getSortOrder()));

        if (!Validate.isBlank(moduleStatus.getRequired()))
            session.findItem(workflowDao.resolveCode(moduleStatus.getModuleID()))
                   .setRequired((moduleStatus.getRequired().equals(BLANK_REQUIRED)));
        else if (!addedTime)
            session.findItem(workflowDao.resolveCode(moduleStatus.getModuleID())).setRequired(true);

        if (!Validate.isBlank(moduleStatus.getAuto()))
            session.findItem(workflowDao.resolveCode(moduleStatus.getModuleID()))
                   .setAutomatic((!moduleStatus.getAuto().equals("")));
        else if (!addedTime)
            session.findItem(workflowDao.resolveCode(moduleStatus.getModuleID())).setAutomatic(true);

        session.applyChanges(appContext, notifier, courseContext, connection, connectionPool, decode(10763, 30654), null,
                TranscriptSource.API);
        return result;

    }

    /**
     * Invoked to eliminate a module from a session.
     * 
     * @param request The current request being processed.
     * @param moduleStatus The status setting for the module.
     * @param connection The database connection used to support the call.
     * @param sessionStatus The session containing the module or intended module
     *        being processed.
     * 
     * @return Always returns false.
     */
    protected boolean removeModule(Request request, Module moduleStatus, Connection connection, CourseSession sessionStatus) {
        boolean result = false;
        WorkflowDao workflowDao = new WorkflowDao(connection);
        NavItem navItem = WorkflowDao.loadNavItem(connection, workflowDao
                .resolveCode(moduleStatus.getModuleID()));
        CourseOffering module = navItem.loadRecordFor(connection, workflowDao
                .resolveCode(request.getModuleID()));
        String containerCode = moduleStatus.getModuleID();
        CourseSession session = sessionStatus;
        ObjectContainer moduleContainer = asCourseModule(module);
        boolean alreadyInTranscript = false;

        workflowDao = new WorkflowDao(connection);
        if (!workflowDao.isKnown(containerCode)) {
            return false;
        }

        String itemCode = workflowDao.resolveCode(containerCode);
        if (session.findItem(itemCode) != null) {
            alreadyInTranscript = true;

        }

        ChargeLookup checkForTranscriptItem = new ChargeLookup(connection);

        if (checkForTranscriptItem.exists(moduleContainer.getId(), itemCode)) {
            alreadyInTranscript = true;
        }

        session.removeItem(workflowDao.resolveCode(moduleStatus.getModuleID()));
        session.applyChanges(appContext, notifier, courseContext, connection, connectionPool, decode(10763, 30654), null,
                TranscriptSource.API);

        return result;
    }

    /**
     * Invoked to determine if a session instance has modules.
     * 
     * @param requestSession The session being validated.
     * 
     * @return true if the session carries a module element; false otherwise.
     */
    protected boolean hasModules(Session requestSession) {
        boolean result = false;

        if (!(requestSession.getSessionModule() == null)) {
            result = true;
        }
        return result;
    }

    /**
     * Used to determine the session status associated with a particular status
     * value.
     * 
     * @param requestSession The session for which the status is queried.
     * 
     * @return The status value encountered, or null if the value is unknown.
     */
    private final EnrollmentStatus toSessionStatus(Session requestSession) {

        EnrollmentStatus result;

        String status = requestSession.getSessionStatus();
        int statusIndex = -1;

        switch (status.hashCode()) {
            case -1422950650:
                if (status.equals(decode(10776, -32395))) {
                    statusIndex = 0;
                }
                break;
            case -682587753:
                if (status.equals(decode(10753, 30703))) {
                    statusIndex = 1;
                }
                break;
            case -1357520532:
                if (status.equals(decode(10779, 7833))) {
                    statusIndex = 2;
                }
                break;
            case 476588369:
                if (status.equals(decode(10777, -17103))) {
                    statusIndex = 3;
                }
                break;
            case 1195341721:
                if (status.equals(decode(10764, -12913))) {
                    statusIndex = 4;
                }
                break;
            case -979805852:
                if (status.equals(decode(10775, 4015))) {
                    statusIndex = 5;
                }
                break;
            case 1098118057:
                if (status.equals(decode(10781, 3398))) {
                    statusIndex = 6;
                }
                break;
            case -1402931637:
                if (status.equals(decode(10785, -6195))) {
                    statusIndex = 7;
                }
                break;
            case 96651962:
                if (status.equals(decode(10770, -16607))) {
                    statusIndex = 8;
                }
                break;
            default:
                break;
        }

        switch (statusIndex) {
            case 0:
                result = EnrollmentStatus.ACTIVE;
                break;
            case 1:
                result = EnrollmentStatus.PENDING;
                break;
            case 2:
                result = EnrollmentStatus.CLOSED;
                break;
            case 3:
                result = EnrollmentStatus.CANCELLED;
                break;
            case 4:
                result = EnrollmentStatus.INVITATION;
                break;
            case 5:
                result = EnrollmentStatus.PROMPT_USER;
                break;
            case 6:
                result = EnrollmentStatus.RETIRED;
                break;
            case 7:
                result = EnrollmentStatus.COMPLETED;
                break;
            case 8:
                result = EnrollmentStatus.ENDED;
                break;

            default:
                result = null;
        }

        return result;
    }

    /**
     * Invoked to access a course module represented by the Offering instance
     * object.
     * 
     * @param offering The offering.
     * 
     * @return The corresponding course module, or null if no module extracted.
     */
    private static ObjectContainer asCourseModule(CourseOffering offering) {
        if (offering instanceof ObjectContainer) {
            return (ObjectContainer) offering;
        }

        return null;
    }

    /**
     * Decodes one of the encoded strings, caching the result.
     * 
     * @param id The encoded identifier of the string.
     * @param key The key used to decode the string.
     * 
     * @return The decoded string.
     */
    private static String decode(int id, int key) {
        int slot = (id ^ 0x2a01) & 0xffff;
        if (DECODED_STRINGS[slot] == null) {
            char[] chars = ENCODED_STRINGS[slot].toCharArray();
            int offset = DECODE_OFFSETS[chars[0] & 0xff];
            int evenKey = (key & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int index = 0; index < chars.length; index++) {
                if (index % 2 == 0) {
                    chars[index] = (char) (chars[index] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
                } else {
                    chars[index] = (char) (chars[index] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
                }
            }
            DECODED_STRINGS[slot] = new String(chars).intern();
        }
        return DECODED_STRINGS[slot];
    }

    static
    {
        // Fills the table of encoded strings read by decode()
        String[] encoded = new String[35];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        int xorBase = 53;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 152;
                        break;
                    case 1:
                        key = 210;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 211;
                        break;
                    case 4:
                        key = 107;
                        break;
                    case 5:
                        key = 126;
                        break;
                    default:
                        key = 150;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorBase ^ key));
                index++;
            } while (index < chars.length);
            encoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001d';
            position = -1;
            xorBase = 108;
            lastBlock = true;
        }
        ENCODED_STRINGS = encoded;
        DECODED_STRINGS = new String[35];
        PUBLIC_TEXT = decode(10754, 3913);
        FAILURE_TOKEN = decode(10780, 6203);
        SUCCESS_TOKEN = decode(10787, 16034);
        INTERNAL_TEXT = decode(10752, 13481);
    }
}
