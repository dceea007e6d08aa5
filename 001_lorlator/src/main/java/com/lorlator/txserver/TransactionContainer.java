/*
 * Wraps one transaction class with its access, caching, secure-transport and CSRF flags, and
 * serves HTTP requests for it. A request enters through service, which checks user access;
 * executeTransaction then builds an Executor that finds or creates the user session and hands a
 * TransactionContextImpl to runTransaction. runTransaction applies redirects and the POST-only
 * rule, writes cache and security headers, logs the launch, checks the CSRF token and runs the
 * class through a TransactionInstrumentedExecutor. Failures go to handleError, which rolls back
 * and writes an error page, while authentication exceptions climb back to executeTransaction. Most
 * fixed texts, header names and codes come from decryptString, which reads a static string table
 * filled once at class load.
 */
package com.lorlator.txserver;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.lorlator.password.FrameOptionPolicy;
import com.lorlator.password.SessionRedirectException;
import com.lorlator.password.WrappedFailureException;
import com.lorlator.clock.DatabaseConnectionProvider;
import com.lorlator.api.ApiAuthResult;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.ticket.AuthenticationTicket;
import com.lorlator.appl.user.UserStatus;
import com.lorlator.appl.user.Assignment;
import com.lorlator.oauth.AssignmentLookup;
import com.lorlator.config.system.Config;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.activity.ActivityLogWriter;
import com.lorlator.net.MimeTypes;
import com.lorlator.log.OperationType;
import com.lorlator.log.TransactionType;
import com.lorlator.screen.Layout;
import com.lorlator.servlet.FileUploadTooLargeException;
import com.lorlator.servlet.HttpContext;
import com.lorlator.servlet.HttpException;
import com.lorlator.servlet.RequestAndExtractedParameters;
import com.lorlator.servlet.Servlets;
import com.lorlator.transaction.AuthenticationExpiredException;
import com.lorlator.transaction.AuthenticationRequiredException;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.auth.AuthHelper;
import com.lorlator.render.HtmlFactory;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.RequestUtils;
import com.lorlator.util.TransactionActivityHelper;
import com.lorlator.util.tracking.MdcKey;
import com.lorlator.util.tracking.RequestStatsCache;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.trace.TransactionStatistics;
import com.lorlator.util.trace.RequestTrace;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Timer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.ClearElement;
import org.apache.ecs.Doctype;
import org.apache.ecs.Document;
import org.apache.ecs.Element;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Body;
import org.apache.ecs.html.Center;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.H2;
import org.apache.ecs.html.Head;
import org.apache.ecs.html.Html;
import org.apache.ecs.html.Meta;
import org.apache.ecs.html.P;
import org.apache.ecs.html.PRE;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.Title;
import org.keycloak.KeycloakSecurityContext;

/**
 * Wrapper to store servlet and its context.
 * 
 */
public class TransactionContainer implements TransactionMetaData {

	/**
	 * Value returned by getLastModified when no modification time is offered; -1 follows the
	 * servlet convention for an unknown last-modified time.
	 */
	public static final int NO_LAST_MODIFIED = -1;

	/**
	 * Transaction codes matched exactly by isKnownCode; filled with eleven entries from the string
	 * table in the static block, so it is ready before any constructor runs.
	 */
	private static final List<String> SYSTEM_TRANSACTION_CODES;
	static final int MAX_DEPTH = 5;

	private static final boolean VERBOSE = false;

	/**
	 * Both prefixes are read once in the static block, after the string tables they depend on have
	 * been assigned.
	 */
	private static final String DEFAULT_PREFIX;
	/**
	 * Uses the same string-table entry as the stack-frame label written by buildErrorPage.
	 */
	private static final String FILE_PREFIX;

	// Encoded string table and the cache of decoded entries
	private static final String[] ENCODED_STRINGS;
	/**
	 * Filled lazily with the same indexes as ENCODED_STRINGS: decryptString stores each result
	 * here on first use, so an entry stays null until some caller asks for it.
	 */
	private static final String[] DECODED_STRINGS;

	static {
		// Splits the blob into segments and stores each unmasked, interned segment in order, with
		// room for 119 entries. The first segment is 15 chars long; each later length is read from
		// the char that follows the previous segment.
		String[] encoded = new String[119];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		int segmentLength = 15;
		int segmentKey = 169;
		// Starts at -1 because the loop increments before reading, so the first segment begins at
		// 0; after a segment, position is moved onto the length char and the next increment steps
		// past it.
		int position = -1;
		while (true) {
			position++;
			char[] chars = blob.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// Each char is XORed with segmentKey ^ mask, where the mask cycles through seven
				// fixed values by position in the segment; for segmentKey 169 the char at index 0
				// is XORed with 169 ^ 78, the char at index 7 again with 169 ^ 78.
				switch (index % 7) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 139;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 166;
					break;
				case 4:
					mask = 3;
					break;
				case 5:
					mask = 255;
					break;
				default:
					mask = 57;
					break;
				}
				chars[index] = (char) (chars[index] ^ (segmentKey ^ mask));
				index++;
			} while (index < chars.length);
			encoded[count++] = new String(chars).intern();
			position += segmentLength;
			// When the first blob is used up, the loop restarts once on a second blob with key 10
			// and first length 25; the segmentKey == 169 test lets that switch happen only once,
			// and running out of the second blob ends the loop.
			if (position < blobLength) {
				segmentLength = blob.charAt(position);
			} else if (segmentKey == 169) {
				blob = "";
				blobLength = "".length();
				segmentLength = 25;
				segmentKey = 10;
				position = -1;
			} else {
				break;
			}
		}
		ENCODED_STRINGS = encoded;
		DECODED_STRINGS = new String[119];
		// Strings may be read only from here on, because decryptString reads both ENCODED_STRINGS
		// and DECODED_STRINGS.
		DEFAULT_PREFIX = decryptString(5794, 10826);
		FILE_PREFIX = decryptString(5832, 12984);
		SYSTEM_TRANSACTION_CODES = ImmutableList.<String> builder().add(decryptString(5822, 11423), decryptString(5871, -11903), decryptString(5761, -31787),
				decryptString(5801, -20734), decryptString(5788, 13242), decryptString(5787, -21444), decryptString(5855, 28368), decryptString(5783, 6426), decryptString(5825, 14896),
				decryptString(5885, 30342), decryptString(5884, -12423)).build();
	}

	/**
	 * Permission guarding the transaction; never null, because the constructor falls back to the
	 * class annotation and then to Permission.SYSTEM.
	 */
	public final Permission feature;
	public final AccessLevel accessLevel;
	private final Class<?> transactionClass;
	private final boolean requiresAuthentication;
	/**
	 * Not final: setCacheable can change it after construction, and runTransaction, handleError
	 * and getLastModified read it on each request.
	 */
	private boolean cacheable;
	private final boolean secureRequired;
	private final TransactionInstrumentedExecutor executor;
	/**
	 * Used as the executor's name, as the statistics tag in executeTransaction and in the
	 * code-specific checks of runTransaction.
	 */
	public final String txCode;
	private final boolean csrfExempt;
	private final boolean allowsAnonymous;
	private final boolean requiresUserLogin;
	public final String defaultUrl;
	private final boolean systemLevel;
	public final boolean isPublic;
	private String parentTxCode;
	private String labelKey;
	private final boolean skipCsrfCheck;
	private final Integer maxTimeSinceAuthn;
	/**
	 * True when txCode is one of SYSTEM_TRANSACTION_CODES; passed on to each
	 * TransactionExecutionCommand.
	 */
	private final boolean isStandardCode;
	private boolean deferred;
	private final boolean allowsAnyUser;

	/**
	 * An explicit feature or accessLevel argument wins over the RequiredPermission annotation of
	 * the transaction class. One instrumented executor is created per container, and getStatistics
	 * and reset delegate to it.
	 */
	public TransactionContainer(Class<?> transactionClass, Permission feature, AccessLevel accessLevel, boolean requiresAuthentication, boolean cacheable, boolean secureRequired,
			String txCode, boolean csrfExempt, boolean allowsAnonymous, boolean requiresUserLogin, String defaultUrl, boolean systemLevel, boolean isPublic, String labelKey,
			String parentTxCode, boolean skipCsrfCheck, Integer maxTimeSinceAuthn, final boolean deferred, final boolean allowsAnyUser) {
		this.transactionClass = transactionClass;
		RequiredPermission permissionAnnotation = transactionClass.getAnnotation(RequiredPermission.class);
		this.feature = feature != null ? feature : permissionAnnotation != null ? permissionAnnotation.feature() : Permission.SYSTEM;
		// Example: a null accessLevel with an annotation whose unrestricted() is true gives
		// UNRESTRICTED; a null accessLevel with no annotation gives READ_ONLY.
		this.accessLevel = accessLevel != null ? accessLevel : permissionAnnotation != null && permissionAnnotation.unrestricted() ? AccessLevel.UNRESTRICTED : AccessLevel.READ_ONLY;
		this.requiresAuthentication = requiresAuthentication;
		this.cacheable = cacheable;
		this.secureRequired = secureRequired;
		this.txCode = txCode;
		this.csrfExempt = csrfExempt;
		this.allowsAnonymous = allowsAnonymous;
		this.requiresUserLogin = requiresUserLogin;
		this.defaultUrl = defaultUrl;
		this.systemLevel = systemLevel;
		this.isPublic = isPublic;
		this.parentTxCode = parentTxCode;
		this.labelKey = labelKey;
		this.skipCsrfCheck = skipCsrfCheck;
		this.maxTimeSinceAuthn = maxTimeSinceAuthn;
		// isKnownCode reads SYSTEM_TRANSACTION_CODES, which class initialisation has filled before
		// any instance exists.
		this.isStandardCode = isKnownCode(txCode);
		this.allowsAnyUser = allowsAnyUser;
		executor = new TransactionInstrumentedExecutor(txCode);
		this.deferred = deferred;
	}

	/**
	 * @return always false; this container does not wrap a Spring controller.
	 */
	@Override
	public boolean isSpringController() {
		return false;
	}

	@Override
	public final AccessLevel accessLevel() {
		return this.accessLevel;
	}

	@Override
	public final Permission feature() {
		return this.feature;
	}
	
	/**
	 * Always null for this container.
	 */
	@Override
	public final String getNewUiRouterUrl() {
		return null;
	}

	/**
	 * Entry point for each request. The access check runs before statistics are reset and before
	 * any session is read, so a denied user gets only the error page and nothing is executed.
	 */
	public final void service(HttpServletRequest request, HttpServletResponse response, ContextManager contextManager, Timer memoryMonitorTimer) throws IOException {

		// Check user access
		if (contextManager.checkAccess(isAllowedForUser(contextManager)).isDenied()) {
			// The denied page is standalone and uses a fixed message key from the string table.
			writeErrorPage(request, response, contextManager, decryptString(5850, 30166));
			return;
		}
		// Statistics are reset only for requests that passed the access check.
		contextManager.resetStatistics();

		// Read user session
		UserSession userSession = contextManager.getUserSession(request);

		// Execute transaction
		executeTransaction(request, response, contextManager, userSession);
	}

	/**
	 * Runs the transaction through an {@link Executor} and handles authentication and HTTP errors raised by it.
	 */
	private final void executeTransaction(HttpServletRequest request, HttpServletResponse response, ContextManager contextManager, UserSession userSession) throws IOException {
		try {
			// Tags request statistics with this transaction code for the whole call; the finally
			// block clears the tag so it does not outlive the request.
			RequestStatsCache.setSource(Pair.of(MdcKey.TX, this.getTxCode()));
			RequestTrace.begin();
			new Executor(request, response, contextManager).execute(userSession);
		} catch (AuthenticationRequiredException | SessionRedirectException e) {
			// Both exceptions send the client to authentication instead of an error page, and
			// record outcome 70, the same code renderFailurePage records.
			contextManager.requestAuthentication(request, response);
			contextManager.getRequestStatistics().setOutcome(70);
		} catch (AuthenticationExpiredException e) {
			// An expired authentication gets the plain standalone error page rather than a new
			// authentication request.
			writeErrorPage(request, response, contextManager, decryptString(5785, 19299));
		} catch (HttpException e) {
			// HttpException carries its own prepared response, which is written out unchanged.
			e.response.writeTo(response, true);
		} finally {
			// begin and end are paired here so the trace is closed on each exit path, including
			// rethrown exceptions.
			RequestTrace.end();
			RequestStatsCache.clearSource();
		}
	}
 
	/**
	 * Writes a full standalone page without a TransactionContext: UTF-8 content type, cache
	 * headers from the browser-cache setting, security headers, then the body from buildHtmlPage.
	 * The user session may be null, in which case buildHtmlPage gets no layout and falls back to
	 * the default locale.
	 */
	private static void writeErrorPage(HttpServletRequest request, HttpServletResponse response, ContextManager contextManager, String messageKey) throws IOException {
		setUtf8ContentType(response);
		setCacheHeaders(response, request.getProtocol(), contextManager.getConfig().disableBrowserCache().getValue());
		setSecurityHeaders(response, contextManager);
		Servlets.getAutoFlushUtf8PrintWriter(response.getOutputStream()).println(buildHtmlPage(contextManager.getUserSession(request) == null ? null : contextManager.getUserSession(request).getLayout(), contextManager.getUserSession(request), contextManager,
				request.getContextPath() + contextManager.getSiteSettings().getRootPath(), messageKey));
	}

	/**
	 * Checks that the request comes from the same client address and fingerprint as the session. Any failure during the check is logged and treated as a mismatch.
	 */
	public static boolean matchesSessionClient(boolean checkEnabled, HttpServletRequest request, UserSession userSession) {
		try {
			// With the check disabled the request matches at once, even when there is no session.
			if (!checkEnabled) {
				return true;
			}
			String userId = userSession.getUserId();
			String remoteAddress = RequestUtils.getRemoteAddress(request);
			// A request with no known remote address skips the address comparison and goes on to
			// the fingerprint.
			if (remoteAddress != null && !remoteAddress.equals(userSession.getRemoteAddress())) {
				AppLogger.get().info(decryptString(5868, -26706) + userId + decryptString(5831, 6522) + remoteAddress + decryptString(5803, -14021) + userSession.getRemoteAddress());
				return false;
			}
			String fingerprint = RequestUtils.getClientFingerprint(request);
			// When the session stored a fingerprint, the request must carry the same one; example:
			// session fingerprint "x" and request fingerprint "y" logs both and returns false.
			if (!Validate.isBlank(userSession.getClientFingerprint())) {
				if (userSession.getClientFingerprint().equals(fingerprint)) {
					return true;
				}
				AppLogger.get().info(decryptString(5868, -26706) + userId + decryptString(5831, 6522) + fingerprint + decryptString(5803, -14021) + userSession.getClientFingerprint());
				return false;
			}
			// The session has no fingerprint, so only a request that also has none matches; a
			// request bringing one where the session recorded none is rejected.
			if (Validate.isBlank(fingerprint)) {
				return true;
			}
			AppLogger.get().info(decryptString(5843, -97) + userId + decryptString(5831, 6522) + fingerprint + decryptString(5803, -14021) + userSession.getClientFingerprint());
			return false;
		} catch (Exception exception) {
			AppLogger.get().info(decryptString(5834, -14314) + exception.toString());
			return false;
		}
	}

	/**
	 * Reads one request header and compares it, ignoring case, with a fixed value from the string
	 * table; a missing header means not an AJAX request. The result decides between plain-text and
	 * HTML error bodies and whether status 500 is set.
	 */
	public static boolean isAjaxRequest(HttpServletRequest request) {
		String header = request.getHeader(decryptString(5793, -24105));
		if (header == null) {
			return false;
		}
		return decryptString(5800, -32057).equalsIgnoreCase(header);
	}

	/**
	 * Sets status 408 only and writes no body.
	 */
	private static final void setRequestTimeoutStatus(HttpServletResponse response) throws IOException {
		response.setStatus(HttpServletResponse.SC_REQUEST_TIMEOUT);
	}

	/**
	 * Sets status 500 plus one fixed header from the string table, so AJAX callers see the failure
	 * in the status instead of only in the body.
	 */
	private final void setServerErrorStatus(HttpServletResponse response) {
		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		response.setHeader(decryptString(5851, 30925), decryptString(5877, 30837));
	}

	/**
	 * Answers a request that may not run: records outcome 70, sends cache headers from the
	 * browser-cache setting whatever cacheable says, adds security headers, sets 500 for AJAX and
	 * writes the denied body from buildFailureHtml.
	 */
	private final void renderFailurePage(TransactionContextImpl transactionContext) throws IOException {
		boolean disableCache = transactionContext.getContextManager().getConfig().disableBrowserCache().getValue();
		transactionContext.getContextManager().getRequestStatistics().setOutcome(70);
		setUtf8ContentType(transactionContext.getResponse());
		setCacheHeaders(transactionContext.getResponse(), transactionContext.getRequest().getProtocol(), disableCache);
		setSecurityHeaders(transactionContext.getResponse(), transactionContext.getContextManager());
		boolean ajax = isAjaxRequest(transactionContext.getRequest());
		if (ajax) {
			setServerErrorStatus(transactionContext.getResponse());
		}
		transactionContext.getWriter().println(buildFailureHtml(transactionContext.userSession, transactionContext.getContextManager(), ajax, transactionContext.getLocale()));
	}

	/**
	 * Applies per-request checks in a fixed order, each able to end the request with a page or
	 * redirect before the transaction runs: authentication age, the POST-only rule, headers, the
	 * secure/non-secure switch, restricted and limited session redirects and the assignment status
	 * redirect. Only then does it touch the session, log, check CSRF and execute.
	 */
	private final void runTransaction(TransactionContextImpl transactionContext) throws IOException, AuthenticationRequiredException, AuthenticationExpiredException,
			SessionRedirectException {
		if (maxTimeSinceAuthn != null) {
			// Skipped when no limit is configured; an exception raised here propagates before any
			// header is written.
			transactionContext.ensureMaxTimeSinceAuthn(maxTimeSinceAuthn);
		}

		// These transactions only run on POST requests
		if ((requiresUserLogin || requiresUnrestrictedAccess()) && !transactionContext.isPost()) {
			renderFailurePage(transactionContext);
			return;
		}
		setUtf8ContentType(transactionContext.getResponse());

		// don't let the browser cache if we need to
		if (!cacheable) {
			boolean disableCache = transactionContext.getContextManager().getConfig().disableBrowserCache().getValue();
			setCacheHeaders(transactionContext.getResponse(), transactionContext.getRequest().getProtocol(), disableCache);
		}

		// Set common HTTP headers
		setSecurityHeaders(transactionContext.getResponse(), transactionContext.getContextManager());

		ContextManager contextManager = transactionContext.getContextManager();
		HttpServletRequest request = transactionContext.getRequest();
		HttpServletResponse response = transactionContext.getResponse();

		// Only non-POST requests are switched between secure and non-secure URLs, and only when
		// secure redirects are enabled; a POST stays on whichever scheme it arrived on.
		if (contextManager.isSecureRedirectEnabled() && secureRequired && !request.isSecure() && !transactionContext.isPost()) {
			AppLogger.get().debug(decryptString(5763, 10380) + transactionContext.getSecureURL() + "");
			Servlets.redirect(request, response, transactionContext.getSecureURL());
			return;
		}
		if (contextManager.isSecureRedirectEnabled() && !secureRequired && request.isSecure() && !transactionContext.isPost()) {
			AppLogger.get().debug(decryptString(5821, 19418) + transactionContext.getNonSecureURL() + "");
			Servlets.redirect(request, response, transactionContext.getNonSecureURL());
			return;
		}
		// A restricted session is sent to the first listed transaction unless it is already on one
		// of the three listed codes; the target is itself excluded, so the redirected request
		// passes this check.
		if (transactionContext.userSession.isRestricted() && !decryptString(5767, 26645).equalsIgnoreCase(this.txCode)
				&& !decryptString(5824, 30281).equalsIgnoreCase(this.txCode)
				&& !decryptString(5798, -9635).equalsIgnoreCase(this.txCode)) {
			String redirectUrl = "";
			// A non-blank parameter is carried over by appending a fixed prefix and its value to
			// the target URL; otherwise the target URL is used bare.
			if (!Validate.isBlank(transactionContext.getStringParameter(decryptString(5766, 31936)))) {
				redirectUrl = decryptString(5809, -22863) + transactionContext.getStringParameter(decryptString(5766, 31936));
			}
			Servlets.redirect(request, response, transactionContext.getTransactionUrl(decryptString(5767, 26645)) + redirectUrl);
			return;
		}
		// A limited, non-restricted session is redirected with the original query string appended,
		// except when the request is for the target code with the yn parameter set, or for either
		// of the two other listed codes.
		if (!transactionContext.userSession.isRestricted() && transactionContext.userSession.isLimited()
				&& !(decryptString(5884, -12423).equalsIgnoreCase(txCode) && transactionContext.getYnParameter(""))) {
			if (!decryptString(5788, 13242).equalsIgnoreCase(this.txCode) && !decryptString(5798, -9635).equalsIgnoreCase(this.txCode)) {
				Servlets.redirect(request, response, transactionContext.getTransactionUrl(decryptString(5884, -12423)) + decryptString(5846, -26475) + request.getQueryString());
				return;
			}
		}
		// With assignment checks enabled, a non-restricted session whose assignment is
		// SYNCHRONIZED or IN_APPROVAL is sent to one fixed transaction; that target and two other
		// codes are excluded so they stay reachable. A session without an assignment skips the
		// check.
		if (contextManager.getSettings().getIntegrationSettings().isAssignmentCheckEnabled() && !transactionContext.userSession.isRestricted()
				&& transactionContext.assignment().isPresent()
				&& !decryptString(5826, 704).equalsIgnoreCase(this.txCode)
				&& !decryptString(5797, -26852).equalsIgnoreCase(this.txCode)
				&& !decryptString(5798, -9635).equalsIgnoreCase(this.txCode)) {
			UserStatus status = transactionContext.assignment().get().getStatus();
			if (status == UserStatus.SYNCHRONIZED || status == UserStatus.IN_APPROVAL) {
				Servlets.redirect(request, response, transactionContext.getTransactionUrl(decryptString(5826, 704)));
				return;
			}
		}

		// Only requests that reach this point touch the session; redirected and rejected ones
		// returned earlier.
		transactionContext.userSession.touch();

		try {
			// Log launch operation
			if (contextManager.getOperationLogger().isEnabled()) {
				// The logging connection is obtained with the operation logger as selector and
				// released in the finally block even when logging throws.
				DatabaseConnectionProvider connectionProvider = contextManager.getConnectionProvider();
				Connection loggingConnection = connectionProvider.getConnection(contextManager.getOperationLogger());
				try {
					// Logs the launch with one request parameter and a parameter summary from
					// formatParameters, which leaves out a fixed set of names.
					contextManager.getOperationLogger().logOperation(loggingConnection, transactionContext.userSession.getUserId(), TransactionType.TX, OperationType.LAUNCH_OPERATION,
							transactionContext.getStringParameter(decryptString(5838, -21522)), formatParameters(transactionContext.getRequest().getParameterMap(),
									transactionContext.getRequest().getRequestURI()), RequestUtils.getRemoteAddress(transactionContext.getRequest()));
				} finally {
					connectionProvider.release(loggingConnection);
				}
			}

			if (contextManager.getConnectionProvider().getSettings().isActivityLogEnabled()) {
				// Unlike the operation log, the activity log writes through the transaction's own
				// connection, which is not released here.
				ActivityLogWriter activityLogWriter = new ActivityLogWriter(transactionContext.getConnection());
				activityLogWriter.write(transactionContext.userSession.getUserId(), TransactionActivityHelper.describe(transactionContext), transactionContext.assignment().isPresent()
						? transactionContext.assignment().get().getId() : null);
			}

			// The CSRF check runs unless the container skips it, but a class annotated for
			// unrestricted access is checked regardless of skipCsrfCheck; isCsrfCheckSkipped then
			// exempts only one code for unauthenticated requests.
			if (!skipCsrfCheck || requiresUnrestrictedAccess()) {
				if (!isCsrfCheckSkipped(transactionContext)) {
					transactionContext.verifyCsrfToken();
				}
			}

			// Runs the class through this container's instrumented executor; outcome 0 and the
			// flush happen only when it returns normally.
			executor.execute(new TransactionExecutionCommand(transactionContext, transactionClass, txCode, isStandardCode));
			contextManager.getRequestStatistics().setOutcome(0);
			transactionContext.getWriter().flush();
			return;
		} catch (Exception | Error exception) {
			// The three authentication exceptions are rethrown untouched so executeTransaction can
			// answer with authentication or error pages; everything else is handled below.
			if (exception instanceof AuthenticationRequiredException) {
				throw (AuthenticationRequiredException) exception;
			}
			if (exception instanceof AuthenticationExpiredException) {
				throw (AuthenticationExpiredException) exception;
			}
			if (exception instanceof SessionRedirectException) {
				throw (SessionRedirectException) exception;
			}
			// This message is logged on the first failure handled while the provider's flag is
			// clear, then the flag suppresses repeats.
			if (!contextManager.getConnectionProvider().isFailureLogged()) {
				AppLogger.get().error(decryptString(5869, 1698));
				contextManager.getConnectionProvider().setFailureLogged(true);
			}

			// Handle and log error, roll back the transaction
			handleError(transactionContext, exception);

			// handleError already set status 500 for AJAX callers through setServerErrorStatus, so
			// this sets the same status again.
			if (isAjaxRequest(transactionContext.getRequest())) {
				// Add an http status indicating that an error has occurred.
				transactionContext.getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}

			// Flushes so the error page reaches the client before an Error is rethrown.
			transactionContext.getWriter().flush();

			// An Error is rethrown only after the error page is written; other exceptions end here
			// with that page as the response.
			if (exception instanceof Error) {
				throw (Error) exception;
			}
			return;
		}
	}

	/**
	 * Per-request helper that resolves the session and gates system-administrator transactions
	 * before runTransaction; as an inner class it reads the container's requiresAuthentication and
	 * calls its methods.
	 */
	final class Executor {

		private final HttpServletRequest request;
		private final HttpServletResponse response;
		private final ContextManager contextManager;

		Executor(HttpServletRequest request, HttpServletResponse response, ContextManager contextManager) {
			super();
			this.request = request;
			this.response = response;
			this.contextManager = contextManager;
		}

		void execute(UserSession userSession) throws IOException, AuthenticationRequiredException, AuthenticationExpiredException, SessionRedirectException, HttpException {
			UserSession session = userSession;
			// Without an existing session it tries the Keycloak context stored on the HTTP
			// session; a failed lookup leaves session null.
			if (session == null) {
				session = authenticateFromKeycloak(contextManager, request, null);
			}
			// A null session may continue only for transactions that do not require
			// authentication.
			if (session == null && requiresAuthentication) {
				throw new AuthenticationRequiredException();
			}
			TransactionContextImpl transactionContext = new TransactionContextImpl(contextManager, request, response, session, TransactionContainer.this);

			// Identify system administrators
			if (requiresSystemAdministrator(transactionContext)) {
				// A user who needs but lacks system administrator rights gets the failure page,
				// and runTransaction is never reached.
				renderFailurePage(transactionContext);
				return;
			}
			runTransaction(transactionContext);
		}
	}

	/**
	 * Determine if the CSRF token check is skipped for this request.
	 * 
	 * @param transactionContext
	 * @return boolean true to skip the csrf token check
	 */
	private boolean isCsrfCheckSkipped(final TransactionContextImpl transactionContext) {
		// Only the one listed code can skip the check, and only while the request is
		// unauthenticated; once authenticated it is checked like any other code, and every other
		// code returns false.
		if (decryptString(5798, -9635).equalsIgnoreCase(this.txCode)) {
			if (transactionContext.isAuthenticated()) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the transaction class carries a RequiredPermission annotation asking for unrestricted access.
	 */
	private boolean requiresUnrestrictedAccess() {
		// Reads the annotation on each call, and ignores the accessLevel passed to the
		// constructor.
		final RequiredPermission permissionAnnotation = transactionClass.getAnnotation(RequiredPermission.class);
		return (permissionAnnotation != null && permissionAnnotation.unrestricted());
	}

	/**
	 * Builds a session from an authentication ticket on the request. An absent or invalid ticket,
	 * or a user id with no assignment, gives null; an assignment that is not ACTIVE clears the
	 * ticket and throws AuthenticationRequiredException. The connection is released before the
	 * status is examined.
	 */
	public static UserSession authenticateFromTicket(ContextManager contextManager, HttpServletRequest request, HttpServletResponse response, Object connectionSelector)
			throws AuthenticationRequiredException {
		UserSession userSession = null;
		AuthenticationTicket authenticationTicket = AuthHelper.getTicket(request);
		if (authenticationTicket != null && authenticationTicket.isValid(contextManager)) {
			Connection connection = contextManager.getConnectionProvider().getConnection(connectionSelector);
			Assignment assignment;
			try {
				assignment = Assignment.load(contextManager, connection, authenticationTicket.getUserId(), true);
			} finally {
				contextManager.getConnectionProvider().release(connection);
			}
			if (assignment == null) {
				return userSession;
			} else if (assignment.getStatus() != UserStatus.ACTIVE) {
				AuthHelper.clearTicket(response, request);
				throw new AuthenticationRequiredException();
			} else {
				// getSession(true) creates the HTTP session when none exists yet.
				userSession = contextManager.getSessionFactory().createSession(contextManager, assignment, request.getSession(true));
			}

		}
		return userSession;
	}

	/**
	 * Only requests carrying API credentials are tried; the connection is released in finally
	 * whether authentication succeeds, fails or throws. Returns null when no credentials are
	 * present or AssignmentLookup finds no match.
	 */
	public static UserSession authenticateFromContext(ContextManager contextManager, HttpServletRequest request, Object connectionSelector) throws HttpException {
		if (contextManager.hasApiCredentials(request)) {
			Connection connection = contextManager.getConnectionProvider().getConnection(connectionSelector);
			try {
				Optional<ApiAuthResult> authResult = AssignmentLookup.authenticate(new HttpContext(RequestAndExtractedParameters.from(request), connection), true);
				if (authResult.isPresent()) {
					Assignment assignment = Assignment.load(contextManager, connection, authResult.get().userId, true);
					return contextManager.getSessionFactory().createSession(contextManager, assignment, request.getSession(true));
				}
			} finally {
				contextManager.getConnectionProvider().release(connection);
			}
		}
		return null;
	}

	/**
	 * Builds a session for a user already logged in through Keycloak, found by the preferred
	 * username in the ID token, after copying the token's roles onto the assignment. A created
	 * session is flagged as an external login, and the connection is released in finally.
	 */
	private static UserSession authenticateFromKeycloak(ContextManager contextManager, HttpServletRequest request, Object connectionSelector) {
		// getSession() creates an HTTP session when none exists, so this lookup leaves one behind
		// even when no Keycloak context is found.
		KeycloakSecurityContext context = (KeycloakSecurityContext) request.getSession().getAttribute(KeycloakSecurityContext.class.getName());
		if (context == null) {
			return null;
		}

		Connection connection = contextManager.getConnectionProvider().getConnection(connectionSelector);
		try {
			// A missing user gives a null assignment, for which syncKeycloakRoles returns at once.
			Assignment assignment = Assignment.findByUsername(contextManager, connection, context.getIdToken().getPreferredUsername());

			syncKeycloakRoles(assignment, context, contextManager, connection);

			UserSession userSession = contextManager.getSessionFactory().createSession(contextManager, assignment, request.getSession(true));
			if (userSession != null) {
				userSession.setExternalLogin(true);
			}
			return userSession;
		} finally {
			contextManager.getConnectionProvider().release(connection);
		}
	}

	/**
	 * Synchronize Keycloak roles with the roles of the assignment
	 * 
	 * @param assignment - user assignment
	 * @param context - Keycloak security context
	 * @param contextManager - Context manager
	 * @param connection - Connection to the database
	 */
	private static void syncKeycloakRoles(Assignment assignment, KeycloakSecurityContext context, ContextManager contextManager, Connection connection) {
		// Ensure that all assignment and role synchronization data exists
		if (assignment == null || context.getIdToken() == null || context.getIdToken().getOtherClaims() == null) {
			return;
		}

		// Determine if the role claims exist
		String claimName = contextManager.getSettings().getString(decryptString(5886, -16451), decryptString(5876, -21931));
		Map<String, Object> claims = context.getIdToken().getOtherClaims();
		if (!claims.containsKey(claimName)) {
			return;
		}

		// Validate the role from the claims
		@SuppressWarnings("unchecked")
		List<String> claimsRole = (ArrayList<String>) context.getIdToken().getOtherClaims().get(claimName);
		if (claimsRole == null || claimsRole.isEmpty()) {
			return;
		}

		// Verify if only one role is found
		if (claimsRole.size() == 1) {
			// With a single role only the primary role is managed and the role set is left alone;
			// example: claims [A] with primary null sets primary A and saves once, while primary A
			// already set saves nothing.
			String primaryRole = claimsRole.get(0);
			if (!(assignment.getPrimaryRole() != null && assignment.getPrimaryRole().equals(primaryRole))) {
				assignment.setPrimaryRole(primaryRole);
				assignment.save(contextManager, connection, false, true);
			}
			return;
		}

		// Only continue when multiple roles are enabled
		if (!contextManager.getConfig().multipleRolesEnabled().getValue()) {
			return;
		}

		// Convert the role to a set
		Set<String> claimRoles = new HashSet<String>(claimsRole);

		// Modify the primary roles to exclude it from the role set if found
		if (assignment.getPrimaryRole() != null) {
			claimRoles.remove(assignment.getPrimaryRole());
		}

		// Ignore if the role is the same
		if (assignment.getRoles() != null && assignment.getRoles().equals(claimRoles)) {
			return;
		}

		// Update the roles and save the assignment
		assignment.setRoles(claimRoles);
		assignment.save(contextManager, connection, false, true);
	}

	/**
	 * Joins the label and value between three fixed markup pieces from the string table, wrapped
	 * as a ClearElement so the text goes out as given.
	 */
	private static final Element fieldElement(String label, String value) {
		return new ClearElement(decryptString(5779, 31592) + label + decryptString(5864, -4040) + value + decryptString(5878, 2582));
	}

	/**
	 * Builds the debug page: the exception class, its message, then for each stack frame the class
	 * and method, the file name or a native/unknown label, and the line number when it is zero or
	 * more, since StackTraceElement uses negative numbers for unknown lines. The body goes through
	 * transactionContext.html for the surrounding page.
	 */
	private static final Html buildErrorPage(TransactionContext transactionContext, Throwable throwable) {
		PRE preformatted = new PRE();
		preformatted.setPrettyPrint(false);
		preformatted.addElement(throwable.getClass().getName() + decryptString(5777, -7910));
		preformatted.addElement(fieldElement(decryptString(5852, 3736), throwable.getMessage()));
		preformatted.addElement(new BR());
		for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
			preformatted.addElement(new org.apache.ecs.html.B(fieldElement(decryptString(5832, 12984), decryptString(5808, -1125))).setPrettyPrint(false));
			preformatted.addElement(stackTraceElement.getClassName() + "" + stackTraceElement.getMethodName() + "");
			// Without a file name, the label shown depends on isNativeMethod.
			if (stackTraceElement.getFileName() == null) {
				preformatted.addElement(fieldElement(decryptString(5852, 3736), stackTraceElement.isNativeMethod() ? decryptString(5760, 8605) : decryptString(5799, 3418)));
			} else {
				preformatted.addElement(fieldElement(decryptString(5852, 3736), stackTraceElement.getFileName()));
				if (stackTraceElement.getLineNumber() >= 0) {
					preformatted.addElement("");
					preformatted.addElement(fieldElement(decryptString(5852, 3736), Integer.toString(stackTraceElement.getLineNumber())));
				}
			}
			preformatted.addElement("");
			preformatted.addElement(new BR());
		}
		Body body = new Body().addElement(new H2(decryptString(5796, -22811))).addElement(HtmlFactory.notice(decryptString(5771, 24899))).addElement(preformatted);
		return transactionContext.html(body);
	}

	/**
	 * Render error messages to the user.
	 * 
	 * @param transactionContext TransactionContext.
	 * @param throwable Exception object that triggered the error.
	 */
	private final void handleError(TransactionContextImpl transactionContext, Throwable throwable) throws IOException {

		// Rollback comes before any output; a failing rollback is logged and the error page is
		// still written.
		try {
			transactionContext.rollback();
		} catch (SQLException rollbackException) {
			AppLogger.get().log(LogLevel.ERROR, decryptString(5780, -30522), rollbackException);
			// suppress this exception
		}

		// Outcome 71 is set only here; renderFailurePage and the authentication path record 70.
		transactionContext.getContextManager().getRequestStatistics().setOutcome(71);

		// runTransaction set cache headers only for non-cacheable containers, so a cacheable one
		// gets them here with disableCache forced to true for the error page.
		if (cacheable) {
			setCacheHeaders(transactionContext.getResponse(), transactionContext.getRequest().getProtocol(), true);
		}
		setSecurityHeaders(transactionContext.getResponse(), transactionContext.getContextManager());
		// The server node name is shown on the simple error page and included in the log line
		// below.
		String context = transactionContext.getContextManager().getServerInfo().getNode().getName();

		boolean ajax = isAjaxRequest(transactionContext.getRequest());
		if (ajax) {
			setServerErrorStatus(transactionContext.getResponse());
		}

		// Only a direct SQLException cause is logged with its chain; a deeper SQLException is not
		// found.
		if (throwable.getCause() instanceof SQLException) {
			SQLException sqlException = (SQLException) throwable.getCause();
			logSqlChain(sqlException, 0);
		}

		// Debug mode shows the stack-trace page; otherwise upload-size and wrapped failures show
		// only their cause's message, a throwable that is itself a MissingResourceException names
		// the missing key, and anything else gets the generic page.
		if (transactionContext.getContextManager().isDebugMode()) {
			new Document().setDoctype(new Doctype.Html401Transitional()).setHtml(buildErrorPage(transactionContext, throwable)).output(transactionContext.getWriter());
		} else if (throwable.getCause() instanceof FileUploadTooLargeException) {
			FileUploadTooLargeException cause = (FileUploadTooLargeException) throwable.getCause();
			transactionContext.getWriter().println(cause.getMessage());
		} else if (throwable.getCause() instanceof WrappedFailureException) {
			WrappedFailureException cause = (WrappedFailureException) throwable.getCause();
			transactionContext.getWriter().println(cause.getMessage());
		} else {
			PrintWriter writer = transactionContext.getWriter();
			Object message = throwable instanceof MissingResourceException ? buildMissingResourceMessage((MissingResourceException) throwable, transactionContext, ajax)
					: buildSimpleErrorPage(transactionContext, context, transactionContext.getBundle(), ajax);
			writer.println(message);
		}
		// Empties the page buffer so content the transaction had buffered before failing is
		// discarded.
		transactionContext.getPageBuffer().delete(0, transactionContext.getPageBuffer().length());

		// The log line combines node name, session label, transaction code, request URL and query
		// string, and is logged together with the throwable.
		String description = decryptString(5792, 1030) + context + decryptString(5778, 26997) + getRequestContextLabel(transactionContext.getRequest(), transactionContext.getContextManager())
				+ decryptString(5839, 13386) + this.getTxCode() + decryptString(5887, 26708) + transactionContext.getRequest().getRequestURL() + decryptString(5849, 27099)
				+ transactionContext.getRequest().getQueryString();

		AppLogger.get().log(LogLevel.ERROR, description, throwable);

	}

	/**
	 * Returns session information intended for logging.
	 */
	public static final String getRequestContextLabel(HttpServletRequest request, ContextManager contextManager) {
		// A request without a session gets a fixed label; otherwise session key and user id are
		// appended directly, the separators being empty.
		UserSession ctx = contextManager.getUserSession(request);
		if (ctx == null) {
			return decryptString(5806, -20678);
		} else {
			return ctx.getSessionKey() + "" + ctx.getUserId() + "";
		}
	}

	/**
	 * Render SQL messages to log.
	 */
	public static final void logSqlChain(SQLException ex, int count) {
		AppLogger.get().log(LogLevel.ERROR, decryptString(5873, -23460) + ex.getMessage() + decryptString(5816, 24599) + ex.getErrorCode() + decryptString(5789, -31529) + ex.getSQLState());
		// Follows getNextException while count is below 10; called with 0, it logs at most 11
		// exceptions, the one passed in and ten more.
		if (ex.getNextException() != null && count < 10)
			logSqlChain(ex.getNextException(), count + 1);
	}

	/**
	 * Set the cache headers for the action
	 */
	public static final void setCacheHeaders(HttpServletResponse response, String httpProtocol, boolean disableCache) {
		if (decryptString(5883, 22546).equals(httpProtocol)) {
			if (disableCache) {
				response.setHeader(decryptString(5880, -6358), decryptString(5776, -601));
			} else {
				response.setHeader(decryptString(5880, -6358), decryptString(5828, -21903));
			}
		} else {
			response.setHeader(decryptString(5772, 32250), decryptString(5805, -26632));
			response.setDateHeader(decryptString(5874, 25620), 0);
		}
	}

	/**
	 * Sets a UTF-8 content type on the response.
	 */
	public static final void setUtf8ContentType(HttpServletResponse response) {
		// Setting a charset in the content type makes writers obtained afterwards encode in UTF-8.
		response.setContentType(MimeTypes.forCharset(Charsets.UTF_8).toString());
	}

	public String getTransactionClassName() {
		return transactionClass.getName();
	}

	@Override
	public final boolean getRequiresAuthentication() {
		return requiresAuthentication;
	}

	@Override
	public final boolean isCacheable() {
		return cacheable;
	}

	/**
	 * Changes caching for all later requests handled by this container.
	 */
	public final void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	/**
	 * Cacheable authenticated transactions report the session's last access time cut to whole
	 * seconds, e.g. 1234567 ms gives 1234000, or -1 without a session; cacheable unauthenticated
	 * ones report the current time, so each request looks newly modified; non-cacheable ones
	 * report -1.
	 */
	public final long getLastModified(HttpServletRequest request, ContextManager contextManager) {
		if (cacheable && requiresAuthentication) {
			UserSession userSession = contextManager.getUserSession(request);
			if (userSession == null) {
				return NO_LAST_MODIFIED;
			}
			return (userSession.getLastAccessTime() / 1000) * 1000;
		} else if (cacheable) {
			return System.currentTimeMillis();
		} else {
			return NO_LAST_MODIFIED;
		}
	}

	@Override
	public final String toString() {
		return decryptString(5807, 19735) + getTransactionClassName() + "";
	}

	/**
	 * Delegates to the executor; no other state of the container is reset.
	 */
	public final void reset() {
		executor.reset();
	}

	/**
	 * AJAX callers get the two bundle messages and the node name as plain text on two lines;
	 * others get a full page with the layout's head and the same three items as paragraphs, the
	 * node name in bold. A missing bundle key throws MissingResourceException.
	 */
	private static final StringBuilder buildSimpleErrorPage(TransactionContext transactionContext, String context, ResourceBundle bundle, boolean ajax) {
		StringBuilder sb = new StringBuilder();
		String errorMessage = bundle.getString(decryptString(5823, 10463));
		String errorDescription = bundle.getString(decryptString(5836, 6583));
		if (ajax) {
			sb.append(errorMessage).append("\n").append(errorDescription).append(" ").append(context);
		} else {
			Html html = new Html();
			html.setLang(transactionContext.getLocale().getLanguage());
			html.addElement(transactionContext.getLayout().head(transactionContext.getContextManager(), transactionContext, transactionContext.commonEcsComponent()));
			Div errorDiv = new Div();
			errorDiv.addElement(new P().addElement(errorMessage));
			errorDiv.addElement(new P().addElement(errorDescription));
			errorDiv.addElement(new P().addElement(new org.apache.ecs.html.B().addElement(context)));
			html.addElement(HtmlFactory.page(transactionContext, bundle.getString(decryptString(5827, -9736)), errorDiv));
			sb.append(html);
		}
		return sb;
	}

	/**
	 * Shows a bundle message followed by the missing key and a second message. The non-AJAX page
	 * is assembled from fixed string pieces around a head holding the common elements and the main
	 * stylesheet.
	 */
	private static final String buildMissingResourceMessage(MissingResourceException mrexc, TransactionContext transactionContext, boolean ajax) {
		ResourceBundle bundle = transactionContext.getBundle();
		String errorMessage = bundle.getString(decryptString(5820, -3782));
		String missing = mrexc.getKey();
		String notNow = bundle.getString(decryptString(5854, -30830));
		if (ajax) {
			return new StringBuilder().append(errorMessage).append(missing).append("\n").append(notNow).toString();
		}
		Head head = new Head();
		head.addElement(transactionContext.commonEcsComponent().getHeadElements());
		head.addElement(transactionContext.getLayout().styleSheetLink(transactionContext.getLayout().getMainFrameStyleSheet(), transactionContext.getDocumentRoot()));
		return decryptString(5837, 16463) + transactionContext.getLocale().getLanguage() + decryptString(5864, -4040) +
				head + decryptString(5764, -28024) + errorMessage + missing + decryptString(5830, -15763) + notNow + decryptString(5770, -10819);
	}

	/**
	 * Logs the denial with user id and class name, then builds the message from the session's
	 * bundle, so userSession must not be null. AJAX gets two plain lines; others get a centered
	 * page with the message in a one-cell table and a form holding a script button.
	 */
	private final String buildFailureHtml(UserSession userSession, ContextManager contextManager, boolean ajax, Locale locale) {
		AppLogger.get().error(decryptString(5765, 32137) + userSession.getUserId() + decryptString(5786, -23434) + transactionClass.getName() + "");
		ResourceBundle bundle = userSession.getBundle();
		StringBuilder sb = new StringBuilder(300);
		String errorMessage = bundle.getString(decryptString(5802, -8252));
		String requestDenied = bundle.getString(decryptString(5840, 31763));
		if (ajax) {
			sb.append(errorMessage).append("\n").append(requestDenied);
		} else {
			TD td = new TD().addElement(requestDenied);
			td.setClass(decryptString(5773, -1679));
			Form loginForm = new Form(HtmlFactory.scriptButton(decryptString(5848, 13969), bundle.getString(decryptString(5804, 10782))));
			loginForm.setStyle(decryptString(5842, 30901));
			Meta meta = new Meta();
			meta.setName(decryptString(5810, -15325));
			meta.setContent(decryptString(5811, 11687));
			Html html = new Html();
			html.setLang(locale.getLanguage());
			sb
					.append(html.addElement(new Head().addElement(meta).addElement(new Title().addElement(errorMessage)))
							.addElement(HtmlFactory.navigationLink(contextManager.getSiteSettings().getResourcePath()))
							.addElement(new Body().addElement(new BR()).addElement(new BR()).addElement(new BR()).addElement(
									new Center().addElement(new BR()).addElement(new BR()).addElement(new Table().setWidth(decryptString(5781, -28053)).addElement(new TR().addElement(td)))
											.addElement(new BR()).addElement(new BR()).addElement(loginForm))));
		}
		return sb.toString();
	}

	public TransactionStatistics getStatistics() {
		return this.executor.getStatistics();
	}

	/**
	 * Build a string identifying the user and the request. Intended for logging.
	 */

	static final String describeUserAndRequest(TransactionContext tx) {
		// Needs a non-null user session; the values are joined with fixed separators from the
		// string table.
		return decryptString(5845, 17613) + tx.getUserSession().getUserId() + decryptString(5847, 5153) + tx.getRequest().getRequestURI() +
				decryptString(5795, -15701) + tx.getRequest().getQueryString() + decryptString(5782, 1872) + tx.getRequest().getMethod() + "";
	}

	/**
	 * 
	 * @param parameters map of parameters to format. Each parameter name is followed by its values; some parameters are left out.
	 * @param requestURI value returned when no parameter was written
	 * @return string containing the formatted parameters
	 */
	public static final String formatParameters(Map<?, ?> parameters, String requestURI) {

		StringBuilder buffer = new StringBuilder();

		for (Map.Entry<?, ?> parameterEntry : parameters.entrySet()) {

			// Keys must be Strings and values String arrays, as in a servlet parameter map, or
			// these casts throw ClassCastException.
			String parameterName = (String) parameterEntry.getKey();

			// Ten fixed names are left out of the summary.
			if (decryptString(5817, 9992).equals(parameterName)
					|| decryptString(5866, -31560).equals(parameterName)
					|| decryptString(5875, 3492).equals(parameterName)
					|| decryptString(5879, 13798).equals(parameterName)
					|| decryptString(5844, -11890).equals(parameterName)
					|| decryptString(5818, 4520).equals(parameterName)
					|| decryptString(5775, 9730).equals(parameterName)
					|| decryptString(5881, 32478).equals(parameterName)
					|| decryptString(5813, 31986).equals(parameterName)
					|| decryptString(5815, -9082).equals(parameterName)) {
				continue;
			}

			// The appended separators are empty, so names and values run together: {a=[1, 2]}
			// gives "a12".
			buffer.append(parameterName).append("");
			for (String parameterValue : (String[]) parameterEntry.getValue()) {
				buffer.append(parameterValue).append("");
			}
		}

		// With no parameters, or all of them skipped, the request URI is returned instead.
		if (buffer.length() == 0) {
			buffer.append(requestURI);
		}
		return buffer.toString();
	}

	/**
	 * Assembles the standalone page from fixed pieces: language from the session locale or the JVM
	 * default, the navigation link for the site root, the main stylesheet only when a layout
	 * exists, and the text for messageKey in that locale.
	 */
	private static String buildHtmlPage(Layout layout, UserSession userSession, ContextManager contextManager, String context, String messageKey) {
		StringBuilder sb = new StringBuilder(300);
		Locale toDisplay = userSession == null ? Locale.getDefault() : userSession.getLocale();
		sb.append(decryptString(5837, 16463) + toDisplay.getLanguage() + decryptString(5774, 2507));
		sb.append(HtmlFactory.navigationLink(context));
		if (layout != null) sb.append(layout.styleSheetLink(layout.getMainFrameStyleSheet(), layout.getDocumentRoot()));
		sb.append(decryptString(5841, 31032));
		sb.append(decryptString(5853, -20193));
		sb.append(decryptString(5867, -5983));
		sb.append(decryptString(5812, 13606));
		sb.append(LocaleBundles.getString(messageKey, toDisplay));
		sb.append(decryptString(5882, 22059));
		sb.append(decryptString(5784, 1529));
		return sb.toString();
	}

	@Override
	public String getParentTxCode() {
		return parentTxCode;
	}

	@Override
	public String getLabelKey() {
		return labelKey;
	}

	@Override
	public String getTxCode() {
		return txCode;
	}

	/**
	 * Sets the security headers from Config. The frame header is sent only for SAMEORIGIN, and
	 * valueOf throws IllegalArgumentException for a policy name the enum lacks. Three policy
	 * headers are set unconditionally, one fixed header when enabled, and a custom header only
	 * when its value is not blank.
	 */
	public static final void setSecurityHeaders(HttpServletResponse r, ContextManager contextManager) {
		Config config = contextManager.getConfig();
		FrameOptionPolicy clickJackPolicy = FrameOptionPolicy.valueOf(config.frameOptionPolicy().getValue());
		if (clickJackPolicy == FrameOptionPolicy.SAMEORIGIN) {
			r.setHeader(decryptString(5790, -27248), decryptString(5814, -2000));
		}
		r.setHeader(decryptString(5835, -14202), config.securityHeaderPolicy().getHeaderValue());

		if (config.isFixedHeaderEnabled()) {
			r.setHeader(decryptString(5870, 7534), decryptString(5829, -61));
		}
		r.setHeader(decryptString(5769, -16196), config.browserHeaderPolicy().getHeaderValue());
		r.setHeader(decryptString(5819, 6323), config.responseHeaderPolicy().getHeaderValue());
		if (StringUtils.isNotBlank(config.customHeaderValue().getValue())) {
			r.setHeader(decryptString(5833, 10795), config.customHeaderValue().getValue());
		}
	}

	/**
	 * Check if the transaction code and a given launch operation is a special case that requires system administrator level access.
	 * 
	 * @param transactionContext TransactionContext
	 * @return true if the user needs system administrator level
	 */
	public boolean requiresSystemAdministrator(TransactionContextImpl transactionContext) {
		String launchOperation = null;
		// The launch operation parameter is read only for two codes, compared after upper-casing
		// txCode; other codes pass null.
		if (this.txCode.toUpperCase().equals(decryptString(5872, -19445)) || this.txCode.toUpperCase().equals(decryptString(5791, -19732))) {
			launchOperation = transactionContext.getStringParameter(decryptString(5762, 32245));
		}
		// Returns true only when administrator rights are needed and the user lacks them.
		if (!transactionContext.needSystemAdministrator(this.txCode, launchOperation)) {
			return false;
		}
		if (transactionContext.isSystemAdministrator()) {
			return false;
		}
		return true;
	}

	/**
	 * Exact, case-sensitive match against SYSTEM_TRANSACTION_CODES; a null code matches nothing
	 * and gives false.
	 */
	public static boolean isKnownCode(final String txCode) {
		return Iterables.tryFind(SYSTEM_TRANSACTION_CODES, new Predicate<String>() {

			@Override
			public boolean apply(String input) {
				return input.equals(txCode);
			}
		}).isPresent();
	}

	/**
	 * A site setting can open every transaction to all users; otherwise only containers flagged
	 * allowsAnyUser pass. The result goes to checkAccess, which makes the final decision.
	 */
	private boolean isAllowedForUser(ContextManager contextManager) {
		return contextManager.getSettings().isOpenToAllUsers() || allowsAnyUser;
	}

	/**
	 * Returns the string-table entry for an id, converting it on first use and caching the result.
	 * The index is id XOR 0x169e, so id 5790 maps to entry 0. The entry's first char picks an
	 * offset; the low byte of key minus that offset seeds the mask for even positions and bits 8
	 * to 15 minus the offset seed the mask for odd positions.
	 */
	private static String decryptString(int id, int key) {
		int index = (id ^ 0x169e) & 0xffff;
		if (DECODED_STRINGS[index] == null) {
			char[] chars = ENCODED_STRINGS[index].toCharArray();
			int offset;
			// Only the low 8 bits of the first char choose the offset, so every value from 0 to
			// 255 hits one case, 255 falling to the default.
			switch (chars[0] & 0xff) {
			case 0: offset = 77; break;
			case 1: offset = 143; break;
			case 2: offset = 60; break;
			case 3: offset = 16; break;
			case 4: offset = 136; break;
			case 5: offset = 138; break;
			case 6: offset = 2; break;
			case 7: offset = 147; break;
			case 8: offset = 195; break;
			case 9: offset = 133; break;
			case 10: offset = 20; break;
			case 11: offset = 165; break;
			case 12: offset = 97; break;
			case 13: offset = 21; break;
			case 14: offset = 81; break;
			case 15: offset = 7; break;
			case 16: offset = 34; break;
			case 17: offset = 124; break;
			case 18: offset = 13; break;
			case 19: offset = 232; break;
			case 20: offset = 129; break;
			case 21: offset = 122; break;
			case 22: offset = 235; break;
			case 23: offset = 92; break;
			case 24: offset = 87; break;
			case 25: offset = 253; break;
			case 26: offset = 178; break;
			case 27: offset = 164; break;
			case 28: offset = 217; break;
			case 29: offset = 12; break;
			case 30: offset = 117; break;
			case 31: offset = 111; break;
			case 32: offset = 27; break;
			case 33: offset = 254; break;
			case 34: offset = 202; break;
			case 35: offset = 17; break;
			case 36: offset = 209; break;
			case 37: offset = 142; break;
			case 38: offset = 69; break;
			case 39: offset = 228; break;
			case 40: offset = 98; break;
			case 41: offset = 244; break;
			case 42: offset = 130; break;
			case 43: offset = 223; break;
			case 44: offset = 190; break;
			case 45: offset = 35; break;
			case 46: offset = 207; break;
			case 47: offset = 131; break;
			case 48: offset = 152; break;
			case 49: offset = 9; break;
			case 50: offset = 94; break;
			case 51: offset = 140; break;
			case 52: offset = 211; break;
			case 53: offset = 115; break;
			case 54: offset = 0; break;
			case 55: offset = 201; break;
			case 56: offset = 68; break;
			case 57: offset = 149; break;
			case 58: offset = 203; break;
			case 59: offset = 91; break;
			case 60: offset = 226; break;
			case 61: offset = 252; break;
			case 62: offset = 28; break;
			case 63: offset = 56; break;
			case 64: offset = 65; break;
			case 65: offset = 169; break;
			case 66: offset = 234; break;
			case 67: offset = 160; break;
			case 68: offset = 53; break;
			case 69: offset = 84; break;
			case 70: offset = 106; break;
			case 71: offset = 224; break;
			case 72: offset = 132; break;
			case 73: offset = 80; break;
			case 74: offset = 61; break;
			case 75: offset = 222; break;
			case 76: offset = 14; break;
			case 77: offset = 93; break;
			case 78: offset = 233; break;
			case 79: offset = 213; break;
			case 80: offset = 255; break;
			case 81: offset = 37; break;
			case 82: offset = 183; break;
			case 83: offset = 3; break;
			case 84: offset = 116; break;
			case 85: offset = 148; break;
			case 86: offset = 180; break;
			case 87: offset = 32; break;
			case 88: offset = 238; break;
			case 89: offset = 168; break;
			case 90: offset = 185; break;
			case 91: offset = 46; break;
			case 92: offset = 196; break;
			case 93: offset = 144; break;
			case 94: offset = 208; break;
			case 95: offset = 137; break;
			case 96: offset = 79; break;
			case 97: offset = 85; break;
			case 98: offset = 200; break;
			case 99: offset = 242; break;
			case 100: offset = 146; break;
			case 101: offset = 250; break;
			case 102: offset = 6; break;
			case 103: offset = 41; break;
			case 104: offset = 120; break;
			case 105: offset = 19; break;
			case 106: offset = 121; break;
			case 107: offset = 240; break;
			case 108: offset = 197; break;
			case 109: offset = 59; break;
			case 110: offset = 216; break;
			case 111: offset = 198; break;
			case 112: offset = 249; break;
			case 113: offset = 58; break;
			case 114: offset = 73; break;
			case 115: offset = 206; break;
			case 116: offset = 5; break;
			case 117: offset = 174; break;
			case 118: offset = 4; break;
			case 119: offset = 126; break;
			case 120: offset = 114; break;
			case 121: offset = 199; break;
			case 122: offset = 74; break;
			case 123: offset = 8; break;
			case 124: offset = 63; break;
			case 125: offset = 99; break;
			case 126: offset = 247; break;
			case 127: offset = 218; break;
			case 128: offset = 42; break;
			case 129: offset = 175; break;
			case 130: offset = 36; break;
			case 131: offset = 113; break;
			case 132: offset = 48; break;
			case 133: offset = 110; break;
			case 134: offset = 188; break;
			case 135: offset = 176; break;
			case 136: offset = 212; break;
			case 137: offset = 231; break;
			case 138: offset = 112; break;
			case 139: offset = 227; break;
			case 140: offset = 22; break;
			case 141: offset = 10; break;
			case 142: offset = 43; break;
			case 143: offset = 96; break;
			case 144: offset = 40; break;
			case 145: offset = 45; break;
			case 146: offset = 31; break;
			case 147: offset = 18; break;
			case 148: offset = 204; break;
			case 149: offset = 166; break;
			case 150: offset = 51; break;
			case 151: offset = 192; break;
			case 152: offset = 239; break;
			case 153: offset = 167; break;
			case 154: offset = 64; break;
			case 155: offset = 25; break;
			case 156: offset = 181; break;
			case 157: offset = 193; break;
			case 158: offset = 189; break;
			case 159: offset = 38; break;
			case 160: offset = 225; break;
			case 161: offset = 47; break;
			case 162: offset = 161; break;
			case 163: offset = 90; break;
			case 164: offset = 187; break;
			case 165: offset = 155; break;
			case 166: offset = 89; break;
			case 167: offset = 88; break;
			case 168: offset = 103; break;
			case 169: offset = 118; break;
			case 170: offset = 191; break;
			case 171: offset = 66; break;
			case 172: offset = 246; break;
			case 173: offset = 156; break;
			case 174: offset = 157; break;
			case 175: offset = 245; break;
			case 176: offset = 153; break;
			case 177: offset = 158; break;
			case 178: offset = 44; break;
			case 179: offset = 236; break;
			case 180: offset = 100; break;
			case 181: offset = 24; break;
			case 182: offset = 72; break;
			case 183: offset = 150; break;
			case 184: offset = 75; break;
			case 185: offset = 67; break;
			case 186: offset = 119; break;
			case 187: offset = 11; break;
			case 188: offset = 170; break;
			case 189: offset = 101; break;
			case 190: offset = 173; break;
			case 191: offset = 83; break;
			case 192: offset = 182; break;
			case 193: offset = 86; break;
			case 194: offset = 39; break;
			case 195: offset = 123; break;
			case 196: offset = 205; break;
			case 197: offset = 15; break;
			case 198: offset = 107; break;
			case 199: offset = 184; break;
			case 200: offset = 230; break;
			case 201: offset = 127; break;
			case 202: offset = 154; break;
			case 203: offset = 33; break;
			case 204: offset = 29; break;
			case 205: offset = 186; break;
			case 206: offset = 23; break;
			case 207: offset = 54; break;
			case 208: offset = 76; break;
			case 209: offset = 125; break;
			case 210: offset = 95; break;
			case 211: offset = 237; break;
			case 212: offset = 219; break;
			case 213: offset = 162; break;
			case 214: offset = 215; break;
			case 215: offset = 57; break;
			case 216: offset = 179; break;
			case 217: offset = 70; break;
			case 218: offset = 135; break;
			case 219: offset = 243; break;
			case 220: offset = 52; break;
			case 221: offset = 241; break;
			case 222: offset = 139; break;
			case 223: offset = 104; break;
			case 224: offset = 214; break;
			case 225: offset = 194; break;
			case 226: offset = 62; break;
			case 227: offset = 30; break;
			case 228: offset = 134; break;
			case 229: offset = 102; break;
			case 230: offset = 82; break;
			case 231: offset = 49; break;
			case 232: offset = 109; break;
			case 233: offset = 151; break;
			case 234: offset = 177; break;
			case 235: offset = 105; break;
			case 236: offset = 210; break;
			case 237: offset = 128; break;
			case 238: offset = 221; break;
			case 239: offset = 159; break;
			case 240: offset = 171; break;
			case 241: offset = 163; break;
			case 242: offset = 145; break;
			case 243: offset = 248; break;
			case 244: offset = 251; break;
			case 245: offset = 26; break;
			case 246: offset = 172; break;
			case 247: offset = 141; break;
			case 248: offset = 55; break;
			case 249: offset = 1; break;
			case 250: offset = 108; break;
			case 251: offset = 229; break;
			case 252: offset = 78; break;
			case 253: offset = 71; break;
			case 254: offset = 50; break;
			default: offset = 220; break;
			}
			// Example: key 0x1234 with offset 16 gives evenMask 0x34 - 16 = 36 and oddMask 0x12 -
			// 16 = 2; with offset 20 the odd mask would be -2, which wraps to 254.
			int evenMask = (key & 0xff) - offset;
			if (evenMask < 0) {
				evenMask += 256;
			}
			int oddMask = ((key & 0xffff) >>> 8) - offset;
			if (oddMask < 0) {
				oddMask += 256;
			}
			// After each char, its parity's mask rotates its 8 bits right by 3 and mixes in the
			// char just produced, so each result depends on all earlier chars of the same parity.
			for (int position = 0; position < chars.length; position++) {
				if (position % 2 == 0) {
					chars[position] = (char) (chars[position] ^ evenMask);
					evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[position]) & 0xff;
				} else {
					chars[position] = (char) (chars[position] ^ oddMask);
					oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[position]) & 0xff;
				}
			}
			// Interned and cached, so later calls with any id mapping to this index return the
			// same instance without converting again.
			DECODED_STRINGS[index] = new String(chars).intern();
		}
		return DECODED_STRINGS[index];
	}
}
