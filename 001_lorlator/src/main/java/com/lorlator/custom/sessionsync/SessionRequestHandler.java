/*
 * Applies add, update and delete instructions for the scheduled sessions of calendar-type course
 * offerings, where a session may be tied to a WebEx meeting, and records a result for each request
 * and each session. processRequest(Object) passes a Requests batch to the dispatcher and returns
 * an AsyncResponse wrapping the shared responses object, which processRequests fills as each
 * Request is handled. For each session the handler validates the input (status codes, WebEx key
 * lookup, instructor users) and copies its fields onto a CourseTerm. It then keeps the WebEx
 * meeting record and schedule summary in step, saves the term, and evicts and notifies the module
 * cache. The catalog DAO, module DAO and locale are injected through the package-level static
 * helpers and must be set before requests run, because processing reads all three.
 */
package com.lorlator.custom.sessionsync;

import com.google.common.base.Optional;
import com.lorlator.clock.Clock;
import com.lorlator.clock.Config;
import com.lorlator.clock.MessageRunner;
import com.lorlator.adapters.virtualclassroom.webex.LookupException;
import com.lorlator.adapters.virtualclassroom.webex.VirtualClassroomLookup;
import com.lorlator.adapters.virtualclassroom.webex.api.model.SessionRecord;
import com.lorlator.adapters.virtualclassroom.webex.api.model.WebExSessionInfo;
import com.lorlator.api.response.AsyncResponse;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.nav.SessionSummary;
import com.lorlator.appl.nav.SessionSummaryDao;
import com.lorlator.appl.nav.ChargeIndex;
import com.lorlator.appl.nav.EnrollmentStatus;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.PrerequisiteChecker;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.facility.FacilityEntry;
import com.lorlator.appl.session.draft.SessionDraft;
import com.lorlator.appl.session.draft.SessionDraftBuilder;
import com.lorlator.appl.transcript.TranscriptSource;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.core.ProcessContext;
import com.lorlator.core.ContextManager;
import com.lorlator.core.index.IndexType;
import com.lorlator.dao.virtualclassroom.webex.SessionRecordDao;
import com.lorlator.dao.virtualclassroom.webex.SettingsLookup;
import com.lorlator.dao.appl.WorkflowDao;
import com.lorlator.dao.appl.catalog.CatalogLookup;
import com.lorlator.dao.appl.activity.ActivityLogWriter;
import com.lorlator.log.Logger;
import com.lorlator.log.LoggerFactory;
import com.lorlator.net.Response2;
import com.lorlator.util.Validate;
import com.lorlator.util.RequestHandler;
import com.lorlator.util.Range;
import com.lorlator.util.log.AppLogger;
import com.netdimensions._2016._04.response.ObjectFactory;
import com.netdimensions._2016._04.response.Response;
import com.netdimensions._2016._04.response.Responses;
import com.netdimensions._2016._04.response.Result;
import com.netdimensions._2016._04.response.Sessions;
import com.netdimensions._2016._04.webexvirtualclassroom.Request;
import com.netdimensions._2016._04.webexvirtualclassroom.Requests;
import com.netdimensions._2016._04.webexvirtualclassroom.Session;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles session sync request batches; one instance accumulates every Response into a single
 * Responses object, so results from separate batches handled by the same instance end up in the
 * same list.
 */
public class SessionRequestHandler implements RequestHandler {

	//-- key table for the string segments decoded in the static initializer
	private static final int[] SEGMENT_KEYS = { 18, 196, 85, 101, 58, 86, 67 };

	//-- key table for decodeString, indexed by the first character of the encoded string
	private static final int[] STRING_KEYS = {
		50, 110, 112, 141, 39, 156, 67, 179, 28, 246,
		145, 193, 108, 53, 19, 31, 134, 12, 170, 146,
		87, 183, 143, 199, 244, 1, 33, 119, 201, 254,
		79, 211, 18, 144, 130, 169, 161, 17, 194, 219,
		242, 173, 93, 26, 236, 165, 142, 15, 200, 205,
		6, 154, 59, 64, 80, 106, 207, 75, 32, 2,
		190, 228, 42, 88, 191, 100, 180, 178, 210, 160,
		231, 38, 20, 224, 102, 40, 24, 36, 206, 105,
		5, 226, 128, 250, 25, 188, 232, 166, 168, 9,
		195, 229, 132, 21, 253, 91, 189, 101, 0, 29,
		84, 227, 248, 76, 61, 138, 213, 238, 198, 176,
		120, 192, 3, 255, 77, 137, 113, 184, 55, 235,
		43, 163, 57, 223, 92, 116, 159, 35, 97, 118,
		127, 221, 126, 22, 149, 234, 99, 34, 162, 86,
		131, 181, 83, 45, 41, 147, 94, 204, 14, 208,
		121, 202, 73, 85, 47, 60, 66, 240, 70, 177,
		247, 58, 104, 133, 135, 81, 182, 148, 46, 4,
		220, 62, 214, 233, 139, 71, 175, 251, 23, 136,
		11, 203, 158, 111, 122, 237, 27, 107, 243, 167,
		212, 95, 239, 164, 69, 209, 196, 129, 10, 150,
		152, 225, 218, 63, 65, 68, 217, 115, 124, 151,
		216, 215, 56, 90, 7, 241, 172, 245, 54, 78,
		153, 49, 125, 89, 185, 230, 48, 140, 51, 117,
		155, 197, 252, 171, 249, 114, 186, 103, 44, 123,
		222, 96, 16, 37, 72, 30, 8, 13, 82, 109,
		98, 52, 157, 74, 174, 187
	};

	/**
	 * Seven stored strings built by the static initializer; decodeString maps each of its ids onto
	 * one of these slots.
	 */
	private static final String[] encodedStrings;
	/**
	 * Lazily filled cache parallel to encodedStrings; a slot stays null until decodeString first
	 * asks for it.
	 */
	private static final String[] decodedStrings;

	private final ContextManager              context;
	private final ProcessContext      processContext;
	private final PrerequisiteChecker courseCheckerModel;

	private final MessageRunner dispatcher;

	/**
	 * Not set by the constructor; setCatalogDao must supply it before deleteSession counts
	 * registrants.
	 */
	private CatalogLookup catalogDao;
	/**
	 * Not set by the constructor; setModuleDao must supply it before processRequest resolves a
	 * module ID to its offering.
	 */
	private WorkflowDao   moduleDao;
	/**
	 * Created from assignmentKey, given a fresh last-updated time for each session in the loop,
	 * and handed to every term in applySessionFields.
	 */
	private       AssignmentIdHelper        auditTrail;
	/**
	 * Shared result container returned by processRequest(Object) and appended to by
	 * processRequests, one Response per Request.
	 */
	private final Responses                 responses;
	private final ObjectFactory             objectFactory;
	/**
	 * Per-session scratch value: validateSession resets it to null and sets it after a successful
	 * WebEx lookup, and applySessionFields reads it, so validation must run first for the same
	 * session.
	 */
	private WebExSessionInfo webExSessionInfo;
	/**
	 * Used to localize every error message; it stays null until setLocale is called.
	 */
	private Locale           locale;
	private final String     assignmentKey;

	//-- decodes the string table used by decodeString
	static
	{
		// Seven slots, matching the seven decodeString ids, which map to indexes 0 through 6.
		final String[] strings = new String[7];
		int count = 0;
		String data = "";
		int length = data.length();
		// The first segment uses this fixed length; every later length is read from the character
		// just before that segment.
		int segmentLength = 37;
		// Starts at -1 because each pass increments pos before it reads a segment.
		int pos = -1;

		nextSegment:
		while ( true )
		{
			// The first phase XORs with key 8, and the second phase switches to 231.
			int key = 8;
			pos++;
			String segment = data.substring( pos, pos + segmentLength );
			int mode = -1;

			while ( true )
			{
				final char[] chars = segment.toCharArray();
				int index = 0;
				do
				{
					// Each character is XORed with the phase key combined with SEGMENT_KEYS,
					// cycling through its 7 entries by position.
					chars[index] = (char) ( chars[index] ^ ( key ^ SEGMENT_KEYS[index % 7] ) );
					index++;
				}
				while ( index < chars.length );

				final String value = new String( chars ).intern();

				// Mode -1 marks the first data phase and mode 0 marks the second; the second phase
				// ends the whole loop once its data is used up.
				if ( mode == 0 )
				{
					strings[count++] = value;
					if ( ( pos += segmentLength ) >= length )
					{
						break nextSegment;
					}
					segmentLength = data.charAt( pos );
				}
				else
				{
					// First phase: store the value, then either read the next segment's length and
					// restart the outer loop, or fall through to set up the second phase.
					strings[count++] = value;
					if ( ( pos += segmentLength ) < length )
					{
						segmentLength = data.charAt( pos );
						continue nextSegment;
					}
					// Moving to the second phase resets the data, the length (now 2) and the
					// position, and the key changes to 231 just below.
					data = "";
					length = data.length();
					segmentLength = 2;
					pos = -1;
				}

				// Both phases enter here after the bookkeeping above, so every later segment in
				// the inner loop is decoded with key 231.
				key = 231;
				pos++;
				segment = data.substring( pos, pos + segmentLength );
				mode = 0;
			}
		}

		// decodedStrings is allocated empty at the same size, so decodeString can fill each slot
		// on first use.
		encodedStrings = strings;
		decodedStrings = new String[7];
	}

	/**
	 * catalogDao, moduleDao, locale and webExSessionInfo are left unset here; callers fill the
	 * first three through the static setters.
	 */
	public SessionRequestHandler(final ContextManager context, final MessageRunner dispatcher, final PrerequisiteChecker courseCheckerModel, final String assignmentKey) {
		this.context = context;
		this.dispatcher = dispatcher;
		this.courseCheckerModel = courseCheckerModel;
		this.assignmentKey = assignmentKey;

		try
		{
			// The process context is read once here and reused for every session draft built
			// later.
			this.processContext = context.getProcessContext();
			this.objectFactory = new ObjectFactory();
			this.responses = this.objectFactory.createResponses();

			// The audit helper is built once per handler, so every session saved through this
			// instance shares it.
			this.auditTrail = AssignmentIdHelper.create(this.assignmentKey);
		}
		catch ( final RuntimeException re )
		{
			throw re;
		}
	}


	/**
	 * Only a Requests batch is processed; it is passed to the dispatcher along with this handler,
	 * and the reply wraps the same responses object that processRequests fills.
	 */
	@Override
	public Response2 processRequest ( final Object o )
	{
		try
		{
			if ( o instanceof Requests )
			{
				try
				{
					// If the dispatcher reports an ExecutionException, its cause is rethrown
					// wrapped in an unchecked RuntimeException.
					this.dispatcher.execute(new PaymentSummary (this, o ) );
					
					return new AsyncResponse ( decodeString( -22263, -3221 ), this.responses);
				}
				catch ( ExecutionException e )
				{
					throw new RuntimeException( e.getCause() );
				}
			}

			//-- unknown type
			AppLogger.getLogger().warning( decodeString( -22259, -14743 ) + o.getClass() );
			
			// For any other input type a warning naming the runtime class is logged and the
			// responses are returned unchanged; a null input would fail on o.getClass().
			return new AsyncResponse (this.responses);
		}
		catch ( final RuntimeException re )
		{
			throw re;
		}
	}



	/**
	 * Handles the requests in order and appends exactly one Response per Request, including failed
	 * ones.
	 */
	private void processRequests ( final Connection connection, final Requests requests )
	{
		
		for ( final Request request : requests.getRequest() )
		{
			final Response response = this.processRequest( connection, request );

			this.responses.getResponse().add( response );
		}
	}

	/**
	 * Resolves the module ID to a course offering and, only for calendar-type offerings, applies
	 * each session instruction. A blank ID gives error 101, an unknown module 102, and a
	 * non-calendar type 103. The request-level result is set only on these failure branches.
	 */
	private Response processRequest ( final Connection connection, final Request request )
	{
		
		final Response response = this.objectFactory.createResponse();
		Sessions       sessions = null;

		final String moduleID = request.getModuleID();

		if ( Validate.isBlank( moduleID ) )
		{
			response.setResult( Result.FAILED );
			response.setError( ErrorMessage.of(101).localize( this.locale, this.context) );
		}
		else
		{
			response.setModuleID( moduleID );

			// moduleDao must already be set; findId converts the external module ID into the key
			// CourseOffering.find expects.
			final CourseOffering definition = CourseOffering.find( connection, this.moduleDao.findId( moduleID ) );

			if ( definition == null )
			{
				response.setResult( Result.FAILED );
				response.setError( ErrorMessage.of(102).localize( this.locale, this.context) );
			}
			else if ( NavItem.calendarItem.getCode() == definition.getType().getCode() )
			{
				// Sessions are created only on the calendar branch; on every failure branch the
				// response carries a null sessions element.
				sessions = this.objectFactory.createSessions();

				//-- process the sessions
				for ( final Session session : request.getSessions().getSession() )
				{
					final com.netdimensions._2016._04.response.Session sessionRsp = this.objectFactory.createSession();
					// Each session gets its own last-updated time on the shared audit helper
					// before any changes are applied to it.
					this.auditTrail.setLastUpdatedDate( Clock.now() );

					final String action = session.getAction();
					// A missing action gives error 104 and an unrecognized action gives 105; in
					// both cases the session is still added to the response with its FAILED
					// result.
					if ( action != null )
					{
						sessionRsp.setSessionID( session.getSessionID() );

						if ( SessionAction.ADD.getValue().equals( action ) )
						{
							this.addSession( connection, definition, session, sessionRsp );
						}
						else if ( SessionAction.UPDATE.getValue().equals( action ) )
						{
							this.updateSession( connection, definition, session, sessionRsp );
						}
						else if ( SessionAction.DELETE.getValue().equals( action ) )
						{
							this.deleteSession( connection, definition, session, sessionRsp );
						}
						else
						{
							sessionRsp.setResult( Result.FAILED );
							sessionRsp.setError( ErrorMessage.of(105).localize( this.locale, this.context) );
						}
					}
					else
					{
						sessionRsp.setResult( Result.FAILED );
						sessionRsp.setError( ErrorMessage.of(104).localize( this.locale, this.context) );
					}

					sessions.getSession().add( sessionRsp );
				}

				// The reindex runs once per request, after all its sessions are handled, and
				// covers only this offering's code; it is skipped when there is no indexer.
				if ( this.context != null && this.context.getIndexer() != null )
				{
					this.context.getIndexer().reindex( IndexType.LO_SESSION, connection, Config.asList( definition.getCode() ), true );
				}
			}
			else
			{
				response.setResult( Result.FAILED );
				response.setError( ErrorMessage.of(103).localize( this.locale, this.context) );
			}
		}

		// On failure branches this stores null, so the response then carries no sessions element.
		response.setSessions( sessions );

		return response;
	}

	/**
	 * Evicts the cached module before it sends the change notification, so code reacting to the
	 * notification reloads the updated data.
	 */
	private void notifyChanged( final String courseCode )
	{
		this.context.getModuleCache().evict( courseCode );
		this.context.getChangeNotifier().moduleChanged ( this.context, courseCode );
	}

	/**
	 * Creates a new session only when its ID is non-blank (else 106), not already in use under the
	 * course (else 1081), and the session passes validateSession, which sets its own error. The
	 * offering is cast to CourseGroup, which assumes a calendar-type definition.
	 */
	private void addSession ( final Connection connection, final CourseOffering definition, final Session session, final com.netdimensions._2016._04.response.Session sessionRsp )
	{
		final String courseCode = definition.getCode();
		final String sessionId  = session.getSessionID();

		if ( !this.hasSessionId( session.getSessionID() ) )
		{
			sessionRsp.setResult( Result.FAILED );
			sessionRsp.setError( ErrorMessage.of( 106 ).localize( this.locale, this.context) );
		}
		else if ( this.hasSessionWithId( connection, courseCode, sessionId ) )
		{
			sessionRsp.setResult( Result.FAILED );
			sessionRsp.setError( ErrorMessage.of( 1081 ).localize( this.locale, this.context) );
		}
		else if ( this.validateSession( connection, courseCode, session, sessionRsp ) )
		{
			// The term starts as PENDING; applySessionFields overrides this only when the request
			// gives a non-blank session status.
			CourseTerm term = ((CourseGroup) definition).createSession( connection, this.processContext, sessionId, EnrollmentStatus.PENDING, null, this.context );

			//-- apply fields from session to the term
			this.applySessionFields ( connection, session, sessionRsp, courseCode, term );
			// Session drafts are marked as coming from the API and carry empty remarks and
			// reference.
			final SessionDraft draft = new SessionDraftBuilder().context(context).connection(connection).processContext(processContext).principal ( this.context.getPrincipal() ).prerequisiteChecker ( this.courseCheckerModel ).clientInfo ( this.context.getClientInfo() ).source( TranscriptSource.API ).remarks( "" ).reference( "" ).build( );
			// Saving comes after applySessionFields, which already writes the WebEx meeting record
			// and schedule summary through the same connection.
			term.save( draft);

			sessionRsp.setResult( Result.SUCCESS );
			notifyChanged( definition.getCode() );
		}
		else
		{
			sessionRsp.setResult( Result.FAILED );
		}
	}

	/**
	 * Mirror of addSession for an existing session: a blank ID gives 106, and an ID not found
	 * under the course gives 999 formatted with the ID plus a logged error. Otherwise the matching
	 * term is loaded case-insensitively, updated, saved and announced.
	 */
	private void updateSession ( final Connection connection, final CourseOffering definition, final Session session, final com.netdimensions._2016._04.response.Session sessionRsp )
	{
		final String courseCode = definition.getCode();
		final String sessionId  = session.getSessionID();

		if ( this.hasSessionId( session.getSessionID() ) )
		{
			if ( this.hasSessionWithId( connection, courseCode, sessionId ) )
			{
				if ( this.validateSession( connection, courseCode, session, sessionRsp ) )
				{
					// Cannot be null here, because hasSessionWithId just found the same ID with
					// the same case-insensitive match.
					final CourseTerm term = this.findSession ( connection, courseCode, sessionId );

					//-- apply fields from session to the term
					this.applySessionFields ( connection, session, sessionRsp, courseCode, term );
					final SessionDraft draft = new SessionDraftBuilder().context(context).connection(connection).processContext(processContext).principal ( this.context.getPrincipal() ).prerequisiteChecker ( this.courseCheckerModel ).clientInfo ( this.context.getClientInfo() ).remarks( "" ).reference( "" ).source( TranscriptSource.API ).build( );
					term.save( draft);

					sessionRsp.setResult( Result.SUCCESS );
					notifyChanged( definition.getCode() );
				}
				else
				{
					sessionRsp.setResult( Result.FAILED );
				}
			}
			else
			{
				sessionRsp.setResult( Result.FAILED );
				// The localized 999 text is used as a MessageFormat pattern, and the session ID is
				// the only argument.
				sessionRsp.setError( MessageFormat.format( ErrorMessage.of( 999 ).localize( this.locale, this.context), sessionId ) );
				AppLogger.getLogger().error( decodeString( -22261, 24674 ) + sessionId + decodeString( -22262, 30872 ));
			}
		}
		else
		{
			sessionRsp.setResult( Result.FAILED );
			sessionRsp.setError( ErrorMessage.of(106).localize( this.locale, this.context) );
		}
	}

	/**
	 * Deletes a session only when it exists and has no registrants; a session with at least one
	 * registrant fails with error 109 and is left unchanged.
	 */
	private void deleteSession ( final Connection connection, final CourseOffering definition, final Session session, final com.netdimensions._2016._04.response.Session sessionRsp )
	{
		final String courseCode = definition.getCode();
		final String sessionId  = session.getSessionID();

		if ( this.hasSessionId( sessionId ) )
		{
			if ( this.hasSessionWithId( connection, courseCode, sessionId ) )
			{
				final CourseTerm term = this.findSession ( connection, courseCode, sessionId );
				// catalogDao must already be set through setCatalogDao.
				final int registrantsCount = this.catalogDao.countRegistrants ( this.context, term.getId(), term.getModuleId() );

				if ( registrantsCount > 0 )
				{
					sessionRsp.setResult( Result.FAILED );
					sessionRsp.setError( ErrorMessage.of(109).localize( this.locale, this.context) );
				}
				else
				{
					// A new logger is created for each delete, from the context's log settings.
					final Logger        logger = LoggerFactory.create ( this.context.getLogSettings(), null );
					final ChargeIndex index  = new ChargeIndex( connection );

					// The deletion is recorded under the current context user, and the offering is
					// cast to CourseGroup as in addSession.
					index.deleteSession ( this.context.getUserId(),courseCode, term.getId(), logger, (CourseGroup) definition, this.context );
					sessionRsp.setResult( Result.SUCCESS );
					notifyChanged( definition.getCode() );
				}
			}
			else
			{
				sessionRsp.setResult( Result.FAILED );
				sessionRsp.setError( MessageFormat.format( ErrorMessage.of( 999 ).localize( this.locale, this.context), sessionId ) );
				AppLogger.getLogger().error( decodeString( -22261, 24674 ) + sessionId + decodeString( -22264, 1427 ) );
			}
		}
		else
		{
			sessionRsp.setResult( Result.FAILED );
			sessionRsp.setError( ErrorMessage.of(106).localize( this.locale, this.context) );
		}
	}


	/**
	 * Copies the request's fields onto the term in a fixed order: audit helper, title, status,
	 * instructors, time zone with the WebEx key, and finally the WebEx meeting record and
	 * schedule. Fields that are absent in the request leave the term's existing values in place.
	 */
	private void applySessionFields ( final Connection connection, final Session session, final com.netdimensions._2016._04.response.Session sessionRsp, final String courseCode, final CourseTerm term )
	{
		Long sessionKey = null;

		term.setAssignmentIdHelper( this.auditTrail );

		// A null title leaves the existing title, while an empty string replaces it.
		if ( session.getSessionTitle() != null )
		{
			term.setTitle( session.getSessionTitle() );
		}

		// The request's status value is first turned into a SessionStatus, and that status's code
		// selects the matching EnrollmentStatus.
		if ( StringUtils.isNotBlank( session.getSessionStatus() ) )
		{
			term.setStatus( EnrollmentStatus.fromCode( SessionStatus.fromValue( session.getSessionStatus() ).getCode() ) );
		}

		this.assignInstructors ( connection, session, term );

		// Non-null only when validateSession found a WebEx session for this request's key.
		final WebExSessionInfo wesi = this.webExSessionInfo;
		//-- if we have a webex module configured, update the details
		if ( wesi != null )
		{
			// split breaks the key on whitespace and join puts the pieces back with no separator,
			// so " 123 456 " becomes 123456; parsing here cannot fail, because fetchWebExSession
			// already parsed the same key successfully.
			final Long webExSessionKey = Long.valueOf (
			      StringUtils.join( 
			    		  StringUtils.split(session.getWebExSessionKey())
			    		  ));

			sessionKey = webExSessionKey;

			term.setExternalSessionKey( String.valueOf(webExSessionKey) );
			term.setTimeZone( wesi.getTimeZone() );
		}
		else
		{
			// Without a WebEx link the term uses the server's default time zone, and the response
			// reports empty start and end dates.
			term.setTimeZone( TimeZone.getDefault() );

			sessionRsp.setStartDate( "" );
			sessionRsp.setEndDate( "" );
		}

		// The parsed key is passed along, but it stays null when there is no WebEx session.
		this.syncWebExSession( connection, session, sessionRsp, courseCode, term, wesi, sessionKey );
	}

	/**
	 * A null assignment leaves the instructors as they are; any non-null value first clears them,
	 * so a blank value removes every instructor and assigns none.
	 */
	private void assignInstructors ( final Connection connection, final Session session, final CourseTerm term )
	{
		//-- there is no instructor assignment element
		if ( session.getInstructorAssignment() == null )
		{
		}
		else
		{
			//-- clear any current instructors
			if ( !term.getInstructors().isEmpty() )
			{
				term.clearInstructors();
			}

			if ( !Validate.isBlank( session.getInstructorAssignment() ) )
			{
				//-- find the new assignment
				final ActivityLogWriter                 dao        = new ActivityLogWriter( connection );
				// The same separator is used by validateSession, which has already checked that
				// each name is a valid user.
				final String[]          instructors = session.getInstructorAssignment().split( decodeString( -22260, 22546 ) );
				for ( final String instructor : Arrays.asList( instructors ) )
				{
					// When several user IDs match an instructor name, only the first one is used.
					final String      usr         = dao.findUserIds( instructor  ).get ( 0 );
					final NameOrder nameOrder = dao.findUserName( usr  );

					term.addInstructor( nameOrder.getUserId(), nameOrder );
				}
			}
		}
	}


	/**
	 * Returns true for any ID that is not blank.
	 */
	private boolean hasSessionId ( final String sessionId )
	{
		return !Validate.isBlank( sessionId );
	}

	/**
	 * IDs match without regard to case, so "ABC" and "abc" count as the same session within a
	 * course.
	 */
	private boolean hasSessionWithId ( final Connection connection, final String courseCode, final String sessionId )
	{
		final ChargeIndex index = new ChargeIndex( connection );

		//-- if "sessionId" is an existing session, than a session with the same ID already exists in this module.
		for ( final CourseTerm curSession : index.findSessions( courseCode ) )
		{
			if ( curSession.getSessionId().equalsIgnoreCase( sessionId ) )
			{
				//-- a session with this ID has been found.
				return true;
			}
		}

		return false;
	}

	/**
	 * Validates in order and stops at the first failure, writing its error onto the response: the
	 * session status (107), the WebEx key lookup, the overall status (1082), then each instructor
	 * (204). A null status or overall status is accepted.
	 */
	private boolean validateSession ( final Connection connection, final String courseCode, final Session session, final com.netdimensions._2016._04.response.Session sessionRsp )
	{
		boolean valid = true;
		// Reset on every call, so a WebEx result from an earlier session is never carried over to
		// this one.
		this.webExSessionInfo = null;

		//-- validate the session status
		if ( SessionStatus.isValid( session.getSessionStatus() ) || Validate.isNull( session.getSessionStatus() ) )
		{
		}
		else
		{
			sessionRsp.setError( ErrorMessage.of( 107 ).localize( this.locale, this.context) );
			return false;
		}

		// The remote lookup runs only after the status check passes, and only when a key is
		// present.
		if ( !Validate.isBlank( session.getWebExSessionKey() ) )
		{
			//-- Validate that the session key is an actual WebEx session
			this.webExSessionInfo = this.fetchWebExSession ( connection, courseCode, session.getWebExSessionKey(), sessionRsp );
			// fetchWebExSession has already recorded its error when it failed with an exception.
			if ( this.webExSessionInfo == null )
			{
				return false;
			}
		}

		if ( OverallStatus.isValid( session.getOverallStatus() ) || Validate.isNull( session.getOverallStatus() ) )
		{
			//-- If the instructor assignment is blank, or null then the validation is finished.
			if ( Validate.isBlank( session.getInstructorAssignment() ) )
			{
			}
			else
			{
				// Each name is checked on its own, and the first unknown user fails the whole
				// session.
				final List<String> instructors = Arrays.asList( session.getInstructorAssignment().split( decodeString( -22260, 22546 ) ) );
				final ActivityLogWriter      dao         = new ActivityLogWriter( connection );
				// Set to false so that the loop must confirm at least one instructor; any unknown
				// user returns early.
				valid = false;

				//-- validate the list of assigned instructors
				for ( final String instructor : instructors )
				{
					if ( dao.isValidUser( instructor ) )
					{
						valid = true;
					}
					else
					{
						sessionRsp.setError( ErrorMessage.of( 204 ).localize( this.locale, this.context) );
						return false;
					}

				}
			}
		}
		else
		{
			sessionRsp.setError( ErrorMessage.of(1082).localize( this.locale, this.context) );
			return false;
		}

		// Still true when no instructors were supplied, because the loop that resets it never ran.
		return valid;
	}

	/**
	 * Returns the WebEx session for the whitespace-stripped key, or null on failure. A
	 * LookupException sets error 900 followed by its message, and any other exception, including a
	 * non-numeric key, sets 998.
	 */
	private WebExSessionInfo fetchWebExSession ( final Connection connection, final String courseCode, final String webExSessionKey, final com.netdimensions._2016._04.response.Session sessionRsp )
	{
		WebExSessionInfo response = null;

		try
		{
			final Long       webExSessionId     = Long.valueOf ( StringUtils.join( StringUtils.split(webExSessionKey)) );
			// WebEx connection settings are loaded for this course before each lookup.
			final VirtualClassroomLookup finder             = new VirtualClassroomLookup( SettingsLookup.load( connection, courseCode ) );
			response = finder.findSession( webExSessionId );
		}
		catch ( final LookupException le )
		{
			sessionRsp.setError( ErrorMessage.of(900).localize( this.locale, this.context) + le.getMessage() );
		}
		catch ( final Exception ex )
		{
			sessionRsp.setError( ErrorMessage.of(998).localize( this.locale, this.context) );
		}

		return response;
	}

	/**
	 * Returns the first session whose ID matches without regard to case, or null; it uses the same
	 * matching rule as hasSessionWithId.
	 */
	private CourseTerm findSession ( final Connection connection, final String courseCode, final String sessionId )
	{
		final ChargeIndex index = new ChargeIndex( connection);
		CourseTerm res = null;

		//-- if "sessionId" is an existing session, than a session with the same ID already exists in this module.
		for ( final CourseTerm curSession : index.findSessions( courseCode ) )
		{
			if ( curSession.getSessionId().equalsIgnoreCase( sessionId ) )
			{
				//-- a session with this ID has been found.
				res = curSession;
				break;
			}
		}

		return res;
	}

	/**
	 * Attaches a WebEx meeting record to the term if it has none yet, creating or updating that
	 * record. When a WebEx session was found, it also sets the schedule and key and creates or
	 * updates the schedule summary.
	 */
	private void syncWebExSession ( final Connection connection, final Session session, final com.netdimensions._2016._04.response.Session sessionRsp, final String courseCode, final CourseTerm term, final WebExSessionInfo wesi, final Long webExSessionKey )
	{
		// A term that already has a meeting record attached skips the database step entirely.
		if ( term.getWebExSession() == null )
		{
			final SessionRecordDao dao        = new SessionRecordDao ( connection );
			// Meeting records are keyed by course code and term ID.
			SessionRecord        webExSession = dao.find( courseCode, term.getId() );

			//-- If the status is null then we should set it to: Finished using.
			if ( webExSession == null && Validate.isNull( session.getOverallStatus() ) )
			{
				// Changes the incoming request object, so the new record is inserted with the
				// FINISHED_USING status when none was given.
				session.setOverallStatus( OverallStatus.FINISHED_USING.getValue() );
			}

			//-- if there is not currently a record for this meeting, then create one
			if ( webExSession == null )
			{
				//-- create the new webex meeting record
				dao.insert( session.getWebExSessionKey(), session.getWebExSessionPassword(), 
					CourseStatus.fromCode(OverallStatus.fromValue(session.getOverallStatus()).getCode()).get().getValue(), Optional.absent() , 0, courseCode, term.getId() );

				//-- requery for the new meeting
				webExSession = dao.find( courseCode, term.getId() );
			}
			else
			{
				//-- there is an existing meeting record
				if ( StringUtils.isNotBlank( session.getOverallStatus() ) )
				{
					// On an existing record the status changes only for a non-blank value, the key
					// only when the WebEx lookup succeeded, and the password for any non-null
					// value.
					webExSession.setStatus ( CourseStatus.fromCode(OverallStatus.fromValue(session.getOverallStatus()).getCode()).get() );
				}

				if ( wesi != null )
				{
					webExSession.setSessionKey( session.getWebExSessionKey() );
				}

				if ( session.getWebExSessionPassword() != null )
				{
					webExSession.setPassword( session.getWebExSessionPassword() );
				}

				// The term's last-modified time is passed along with the record update.
				dao.update( webExSession, courseCode, term.getId(), term.getLastModified() );
			}

			// From here on term.getWebExSession() is non-null, which the key assignment below
			// relies on.
			term.setWebExSession( webExSession );
		}

		if ( wesi != null )
		{
			// Stores the key in its parsed numeric form, so whitespace in the request's key is
			// dropped.
			term.getWebExSession().setSessionKey(String.valueOf(webExSessionKey ));
			final TimeZone timeZone = wesi.getTimeZone();
			final Timestamp start = wesi.getStartTime();
			final Timestamp end = wesi.getEndTime();

			// Start and end use the same pattern, each through its own formatter instance.
			final SimpleDateFormat sdfStartDate = new SimpleDateFormat( decodeString( -22257, -5537 ) );
			final SimpleDateFormat sdfEndDate = new SimpleDateFormat( decodeString( -22257, -5537 ) );


			sessionRsp.setStartDate( sdfStartDate.format( start ) );
			sessionRsp.setEndDate( sdfEndDate.format( end ) );

			// The start and end times are held in a Range; the schedule text is built from it
			// using the WebEx time zone.
			final Range<Timestamp> range = new Range <>( start, end);

			term.setSchedule( Clock.formatRange ( range, timeZone ));
			term.setTimeZone( timeZone );

			boolean hasSummary = false;
			final SessionSummaryDao summaryDao = new SessionSummaryDao ( connection );
			final List<SessionSummary> currentSummary = summaryDao.findBySession( term.getId() );
			// Only the first summary is ever read or updated, even when several exist.
			if ( currentSummary.size() >= 1 )
			{
				hasSummary = true;
			}

			//-- if there is no schedule summary yet, one needs to be created.
			if ( !hasSummary )
			{
				// A new summary uses the request's session status when one is given, and PENDING
				// otherwise.
				EnrollmentStatus sessionStatus = EnrollmentStatus.PENDING;
				if ( StringUtils.isNotBlank( session.getSessionStatus() ) )
				{
					sessionStatus = EnrollmentStatus.fromCode( SessionStatus.fromValue( session.getSessionStatus() ).getCode() );
				}
				
				// The new summary uses the default location and room, empty text fields and a
				// false flag.
				final SessionSummary createdSummary = new SessionSummary( this.context.getProcessContext(), term.getId(), term.getName(), range.start.orNull(), range.end.orNull(),
					 FacilityEntry.Defaults.DEFAULT_LOCATION, "", FacilityEntry.Defaults.DEFAULT_ROOM, false, "", sessionStatus );

				summaryDao.insert( this.context.getProcessContext(), courseCode, createdSummary );

				// Returns right after the insert, so a newly created summary is not updated again
				// below.
				return;
			}

			final SessionSummary archivedSummary = currentSummary.get( 0 );

			//-- if the summary already exists, update the entry to match that of the session
			archivedSummary.setStartTime( range.start.orNull() );
			archivedSummary.setEndTime( range.end.orNull() );

			// An existing summary gets only its start and end times from the WebEx session; its
			// other fields keep their values.
			summaryDao.update( archivedSummary, this.context.getProcessContext(), courseCode );
		}
	}

	/**
	 * Package-level injection point; it must be called before deleteSession runs, and it returns
	 * the value it was given.
	 */
	static CatalogLookup setCatalogDao ( final SessionRequestHandler handler, final CatalogLookup catalogDao )
	{
		handler.catalogDao = catalogDao;
		return catalogDao;
	}

	/**
	 * Package-level injection point for the module DAO, which processRequest needs to resolve
	 * module IDs.
	 */
	static WorkflowDao setModuleDao ( final SessionRequestHandler handler, final WorkflowDao moduleDao )
	{
		handler.moduleDao = moduleDao;
		return moduleDao;
	}

	/**
	 * Sets the locale used for every localized error message in later processing.
	 */
	static Locale setLocale ( final SessionRequestHandler handler, final Locale locale )
	{
		handler.locale = locale;
		return locale;
	}

	static ContextManager getContext ( final SessionRequestHandler handler )
	{
		return handler.context;
	}

	/**
	 * Entry point for package code to process a batch on the given connection, adding results to
	 * the handler's shared responses.
	 */
	static void runRequests ( final SessionRequestHandler handler, final Connection connection, final Requests requests )
	{
		handler.processRequests( connection, requests );
	}

	/**
	 * Returns the cached string for an id, decoding it on first use. The id selects one of the
	 * seven slots, and the seed supplies two byte keys, which each decoded character then changes.
	 */
	private static String decodeString ( final int id, final int seed )
	{
		// XOR with the constant and a 16-bit mask turn the id into a slot: -22263 is 0xFFFFA909,
		// so it maps to slot 0, and -22257 (0xFFFFA90F) maps to slot 6.
		final int index = ( id ^ 0xffffa909 ) & 0xffff;
		if ( decodedStrings[index] == null )
		{
			final char[] chars = encodedStrings[index].toCharArray();
			// The stored string's first character, masked to a byte, picks one of STRING_KEYS' 256
			// entries, so every such byte value has an entry.
			final int tableKey = STRING_KEYS[chars[0] & 0xff];

			// The seed's low byte minus the table key, wrapped into the range 0 to 255; for seed
			// 22546 (0x5812) the low byte is 18.
			int evenKey = ( seed & 0xff ) - tableKey;
			if ( evenKey < 0 )
			{
				evenKey += 256;
			}

			// Bits 8 to 15 of the seed give the odd-position key in the same way; for seed 22546
			// that byte is 88, and for -3221 (masked to 0xF36B) it is 243.
			int oddKey = ( ( seed & 0xffff ) >>> 8 ) - tableKey;
			if ( oddKey < 0 )
			{
				oddKey += 256;
			}

			// Even and odd positions use separate key chains, so each depends only on its own
			// earlier characters.
			for ( int i = 0; i < chars.length; i++ )
			{
				if ( i % 2 == 0 )
				{
					chars[i] = (char) ( chars[i] ^ evenKey );
					// After each character the key is rotated right by 3 within 8 bits and XORed
					// with the newly decoded character, so a character decodes correctly only if
					// every earlier one on its chain did.
					evenKey = ( ( evenKey >>> 3 | evenKey << 5 ) ^ chars[i] ) & 0xff;
				}
				else
				{
					chars[i] = (char) ( chars[i] ^ oddKey );
					oddKey = ( ( oddKey >>> 3 | oddKey << 5 ) ^ chars[i] ) & 0xff;
				}
			}

			// Interned and cached, so later calls for the same slot return the same string without
			// decoding again.
			decodedStrings[index] = new String( chars ).intern();
		}
		return decodedStrings[index];
	}
}
