/*
 * Reads and writes users' training records, requirements, grants and equivalency rules over one
 * JDBC connection, and computes competency completion percentages from learning-module
 * enrollments. Record inserts go through QueryRunner batches fed by lazy Guava transform views,
 * and writes that change rows usually mark the users modified or reindex them through
 * notifyUsersUpdated. An instance buffers records in two queues that flushAll writes when either
 * passes 1000 entries or when a caller flushes. All SQL text except the requirement, record-column
 * and detail queries comes from decodeString, which caches each entry. The static page states set
 * by setActiveStates make most loops stop after their first element when non-null.
 */
package com.lorlator.dao.competency;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.lorlator.util.Validate;
import com.lorlator.core.ContextManager;
import com.lorlator.core.index.IndexType;
import com.lorlator.clock.DatabaseType;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.RowMapper;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.NullParameter;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.dao.course.CourseRepository;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.dao.appl.assignment.AssignmentDao;
import com.lorlator.dao.appl.user.UserAttributeDao;
import com.lorlator.appl.user.Assignment;
import com.lorlator.custom.porsche.training.record.due.RecordDueCalculator;
import com.lorlator.model.training.EnrollmentSource;
import com.lorlator.model.training.RecordEntry;
import com.lorlator.model.training.RecordStatus;
import com.lorlator.model.training.RecordSummary;
import com.lorlator.model.training.SearchItem;
import com.lorlator.model.training.UserInfo;
import com.lorlator.module.binding.ModuleBinding;
import com.lorlator.view.PageContext;
import com.lorlator.view.enrollment.Trace;
import java.sql.Connection;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.HashMultimap;
import com.lorlator.appl.assignment.AssignmentCriteria;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.manager.LearningModuleDrillDownData;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.transcript.TranscriptRecord;
import com.lorlator.clock.Clock;
import com.lorlator.clock.RowProcessor;
import com.lorlator.core.ProcessContext;
import com.lorlator.core.completion.CompletionService;
import com.lorlator.core.completion.Enrollment;
import com.lorlator.core.completion.ValidityPeriod;
import com.lorlator.dao.SqlHelper;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.dao.appl.dashboard.LearningModuleDashboardProvider;
import com.lorlator.dao.learning.LearningRecordDao;
import com.lorlator.model.competency.CompetencyAssignment;
import com.lorlator.model.competency.CompetencyRecord;
import com.lorlator.model.competency.CompletionStatus;
import com.lorlator.model.competency.CourseAttempt;
import com.lorlator.model.competency.LearningModuleInfo;
import com.lorlator.model.competency.Requirement;
import com.lorlator.model.competency.RequirementSource;
import com.lorlator.query.export.ReportRow;
import com.lorlator.util.CollectionUtils;
import com.lorlator.util.Pair;
import com.lorlator.util.Comparators;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Triple;
import com.lorlator.util.log.AppLogger;
import java.sql.Date;
import java.util.Iterator;
import java.util.stream.Collectors;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.lorlator.objects.ObjectType;
import com.lorlator.api.resource.AttributeValue;
import com.lorlator.api.resource.ResourceAttribute;
import com.lorlator.appl.enrollment.ChargeLine;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.student.Student;
import com.lorlator.core.completion.CompetencyItem;
import com.lorlator.core.completion.CompletionCheck;
import com.lorlator.core.completion.Sessions2;
import com.lorlator.query.values.StringSetCollector;
import com.lorlator.schema.model.EquivalencyRule;
import com.lorlator.schema.model.ItemDetail;
import com.lorlator.schema.model.ItemSummary;
import com.lorlator.schema.model.ItemType;
import com.lorlator.util.CollectionFilters;
import com.lorlator.util.DateUtil;
import com.lorlator.util.Restriction;
import java.util.Arrays;
import java.util.TimeZone;
import com.google.common.collect.ImmutableSetMultimap;
import com.lorlator.appl.search.sort.SortColumn;
import com.lorlator.appl.user.grant.GrantHolder;
import com.lorlator.dao.SqlUtil;
import com.lorlator.format.IdFormat2;
import com.lorlator.clock.BooleanQuery;
import com.lorlator.clock.Config;
import com.lorlator.sql.GrantQuery;
import com.lorlator.sql.ResultReaders;
import com.lorlator.clock.SqlBuilder;
import java.sql.ResultSet;
import java.sql.SQLException;



/**
 * Instances carry a session and connection for the queued writes, buildRecordTable,
 * mapCompetencyToLearningIds and the grant methods; most other methods are static and take the
 * connection as an argument, so they need no instance.
 */
public class CompetencyDao
{
	private static final String	ruleSqlPrefix;
	/**
	 * Row mapper shared by buildRecordTable, findRecordsByUser and findAssessmentRecords, so all
	 * three must select the columns it reads.
	 */
	private static final RowMapper<SearchItem> searchItemMapper;

	/**
	 * Maps the single row read by loadSingleResult.
	 */
	private static final RowMapper<ModuleBinding> moduleBindingMapper;

	/**
	 * Nests buildTrainingQuery and a second CourseRepository query between fixed fragments. Both
	 * are built with the caller's excludeInactive flag, so the repository query appears twice in
	 * the result, once inside the training fragment and once directly.
	 */
	private static final String buildRecordQuery( ContextManager session, Connection c, boolean excludeInactive )
	{
		StringBuilder sb = new StringBuilder();
		sb.append( decodeString( -18189, 27665 ) );
		sb.append( buildTrainingQuery( session, c, excludeInactive ) );
		sb.append( decodeString( -18413, 23044 ) );
		sb.append( new CourseRepository( c ).buildQuery( session, DatabaseType.fromConnection( c ), true, false, null, null, false, Lists.newArrayList(), excludeInactive ) );
		sb.append( decodeString( -18429, -14 ) );
		return sb.toString();
	}

	/**
	 * Trace codes, EnrollmentSource.COURSE and the effective status code are written into the text
	 * between fixed fragments rather than bound, so the fragment adds no bind parameters. The
	 * CourseRepository query receives a new parameter list that the method does not keep.
	 */
	private static final String buildTrainingQuery( ContextManager session, Connection c, boolean excludeInactive )
	{
		String tableAlias = decodeString( -18179, 2705 );
		String joinAlias = decodeString( -18309, 19785 );
		StringBuilder sb = new StringBuilder();
		// The table and join aliases are decoded once into locals and spliced around the
		// repository query.
		sb.append( decodeString( -18327, -29510 ) ).append( tableAlias ).append( decodeString( -18425, -13647 ) );
		sb.append( new CourseRepository( c ).buildQuery( session, DatabaseType.fromConnection( c ), true, false, null, null, false, Lists.newArrayList(), excludeInactive ) );
		sb.append( decodeString( -18199, 10062 ) ).append( joinAlias ).append( decodeString( -18230, 9713 ) ).append( Trace.TRAINING.getCode() ).append( decodeString( -18201, 8792 ) ).append( Trace.TRAINING_OR_ASSESSMENT.getCode() ).append( decodeString( -18233, 2476 ) ).append( EnrollmentSource.COURSE ).append( decodeString( -18393, -16191 ) ).append( RecordStatus.EFFECTIVE.getCode() ).append( "'" );
		return sb.toString();
	}

	/**
	 * Users touched by either queue. Because it is a set, a user queued many times is passed to
	 * markModified once by flushPendingUsers.
	 */
	private Set<String> pendingUserIds;
	/**
	 * Records queued by queueRecordSwapped; flushQueuedRecords writes them with its own parameter
	 * order.
	 */
	private List<PendingRecord> pendingSecondary;

	/**
	 * Records queued by queueRecord; flushPendingRecords writes them.
	 */
	private List<PendingRecord> pendingPrimary;

	/**
	 * May be null: customFieldValue and notifyUsersUpdated both test it before use, so a null
	 * session only skips due-date calculation and reindexing.
	 */
	private ContextManager session;
	private Connection connection;

	/**
	 * Starts with empty queues. Nothing is written until a queue passes 1000 entries or flushAll
	 * is called, so a caller must call flushAll at the end or the buffered records are never
	 * written.
	 */
	public CompetencyDao( ContextManager session, Connection c )
	{
		pendingUserIds = Sets.newHashSet();
		pendingSecondary = Lists.newArrayList();
		pendingPrimary = Lists.newArrayList();
		this.session = session;
		this.connection = c;
	}

	/**
	 * Each call also adds the user to pendingUserIds so that flushPendingUsers marks the user
	 * modified after the records are written.
	 */
	public void queueRecord( String userId, String courseId, Timestamp recordDate, String state, EnrollmentSource source, RecordDateValue recordDateValue, String manager, Timestamp executionTime, String property )
	{
		this.pendingPrimary.add( new PendingRecord( this, userId, courseId, recordDate, state, source, recordDateValue, manager, executionTime, property ) );
		this.pendingUserIds.add( userId );
		// write everything out once a queue holds more than 1000 records
		if ( this.pendingPrimary.size() > 1000 )
		{
			// flushAll drains both queues and the user set, not only the queue that filled: with
			// 1001 primary records and 5 secondary ones queued, all 1006 are written here.
			flushAll();
		}
	}

	/**
	 * Same threshold rule as queueRecord, counted on the secondary queue: adding the 1001st entry
	 * triggers flushAll, which also writes the primary queue.
	 */
	public void queueRecordSwapped( String property, String executionTime, String userId, Timestamp recordDate, String state, EnrollmentSource source, RecordDateValue recordDateValue, Timestamp dateExecuted, String indexPath )
	{
		this.pendingSecondary.add( new PendingRecord( this, userId, property, recordDate, state, source, recordDateValue, executionTime, dateExecuted, indexPath ) );
		this.pendingUserIds.add( userId );
		if ( this.pendingSecondary.size() > 1000 )
		{
			flushAll();
		}
	}

    /**
     * Order matters: both record queues are written before the users are marked modified, so the
     * mark covers the users of the records just written. The user set is cleared only after
     * markModified returns.
     */
    public void flushAll(){
        flushPendingRecords();
        flushQueuedRecords();
        flushPendingUsers();
    }

    /**
     * Skips the call when no user is pending, so a repeated flushAll makes no database call here.
     */
    private void flushPendingUsers() {
        if (!this.pendingUserIds.isEmpty()) {
            new UserAttributeDao(this.connection).markModified(this.pendingUserIds);
            this.pendingUserIds.clear();
        }
    }

    /**
     * Reads the page states, then returns early on an empty queue. Each queued record becomes one
     * parameter row whose eleven values must match the placeholders of the statement. The same
     * statement text is used by executeBatchInsert.
     */
    private void flushPendingRecords() {
		PageContext[] pageContexts = getActiveStates();
        if (this.pendingPrimary.isEmpty()) {
            return;
        }
        List<NullableParam[]> results = Lists.newArrayList();
        Set<String> uniqueUsers = Sets.newHashSet();
		for ( PendingRecord record : this.pendingPrimary )
		{
			uniqueUsers.add( record.userId );
			// The due-date slot comes from customFieldValue, which receives the record's manager
			// value in its itemId position; the int 0 is the same for every row.
			NullableParam[] parameters = 
					{ 
					ParameterFactory.ofString( record.userId ), 
					ParameterFactory.ofString( record.courseId ), 
					ParameterFactory.ofTimestamp( record.recordDate ), 
					ParameterFactory.ofString( record.state ), 
					ParameterFactory.ofString( record.source.toString() ), 
					ParameterFactory.ofString( record.recordDateValue.getValue() ), 
					ParameterFactory.ofString( record.manager ), 
					customFieldValue( this.session, this.connection, record.userId, record.manager, record.recordDate ), 
					ParameterFactory.ofInt( 0 ), 
					ParameterFactory.ofTimestamp( record.executionTime ), 
					ParameterFactory.ofString( record.property ) 
					};

			results.add( parameters );
			// While page states are set (see setActiveStates), only the first queued record is
			// turned into a row.
			if (pageContexts != null) {
				break;
			}
		}

        // Users are reindexed only when the batch reports affected rows. The queue is cleared only
        // after executeBatch returns, so if it throws the records stay queued and a later flush
        // tries them again.
        int affected = QueryRunner.executeBatch(decodeString(-18352, 19788), this.connection, decodeString(-18191, 27307), results);
        if (affected > 0) {
            notifyUsersUpdated(this.session, this.connection, Lists.newArrayList(uniqueUsers));
        }
        this.pendingPrimary.clear();
    }

    /**
     * Same flow as flushPendingRecords over the secondary queue and a different statement, the one
     * insertRecordsWithFlag starts from. The eleven values are in another order, with userId and
     * courseId last, and that order must match the statement's placeholders.
     */
    private void flushQueuedRecords() {
		PageContext[] pageContexts = getActiveStates();
        if (this.pendingSecondary.isEmpty()) {
            return;
        }
        List<NullableParam[]> results = Lists.newArrayList();
        Set<String> uniqueUsers = Sets.newHashSet();
        for (PendingRecord record : this.pendingSecondary) {
            uniqueUsers.add(record.userId);
            NullableParam[] parameters =
                    {
                    ParameterFactory.ofString(record.source.toString()), 
                    ParameterFactory.ofString(record.recordDateValue.getValue()), 
                    ParameterFactory.ofString(record.manager),
					customFieldValue( this.session, this.connection, record.userId, record.manager, record.recordDate ), 
					ParameterFactory.ofInt( 0 ), 
					ParameterFactory.ofTimestamp( record.executionTime ), 
					ParameterFactory.ofString( record.property ), 
					ParameterFactory.ofTimestamp( record.recordDate ), 
					ParameterFactory.ofString( record.state ), 
					ParameterFactory.ofString( record.userId ), 
					ParameterFactory.ofString( record.courseId ) 
					};

			results.add( parameters );
			if (pageContexts != null) {
				break;
				}
        }

        int affected = QueryRunner.executeBatch(decodeString(-18323, 29680), this.connection, decodeString(-18386, 16987), results);
        if (affected > 0) {
            notifyUsersUpdated(this.session, this.connection, Lists.newArrayList(uniqueUsers));
        }
        this.pendingSecondary.clear();
    }

	/**
	 * A due date is computed only when a session exists and its portal setting for the custom
	 * template is on: one RecordDueCalculator call per record. Otherwise a typed SQL NULL of
	 * Types.TIMESTAMP is bound, so the batch column still gets a value of the right JDBC type.
	 */
	private static NullableParam customFieldValue( ContextManager session, Connection c, String userId, String itemId, Timestamp recordDate )
	{
		NullableParam customFieldValue;
		// check if custom template is required
		if ( session != null && session.getPortal().getSettings().isCustomTemplate() )
		{
			customFieldValue = ParameterFactory.ofTimestamp( RecordDueCalculator.calculate( c, itemId, userId, recordDate ) );
		}
		else
		{
			customFieldValue = new NullParameter( Types.TIMESTAMP );
		}
		return customFieldValue;
	}

	/**
	 * Wraps one user into the map form that insertRecordMap takes. A null recordDateValue becomes
	 * a null map value rather than a RecordDateValue. Collections.singletonMap makes both maps
	 * read-only.
	 */
	public static final void insertRecord( Connection c, ContextManager session, String userId, String courseId, Timestamp recordDate, String state, EnrollmentSource source, String recordDateValue, String manager, Timestamp executionTime, String property )
	{
		Map<String, String> courseMap = Collections.singletonMap( userId, manager );
		Map<String, RecordDateValue> recordDateMap = Collections.singletonMap( userId, recordDateValue == null ? null : new RecordDateValue( recordDateValue ) );
		insertRecordMap( c, session, courseId, courseMap, recordDateMap, recordDate, state, source, executionTime, property );
	}

    /**
     * Builds one RecordDateValue per key of assignments, with that user's milliseconds, or null
     * when recordDateMills is null or lacks the user. Users present only in recordDateMills are
     * ignored. Returns the batch count from insertRecordMap.
     */
    public static final int insertRecordsByLong(Connection c, ContextManager session, String courseId, Map<String, String> assignments, Map<String, Long> recordDateMills, Timestamp recordDate, String state, String recordDateValue, EnrollmentSource source, Timestamp executionTime, String property) {
        Map<String, RecordDateValue> recordDateMap = new HashMap<>(assignments.size());
		PageContext[] pageContexts = getActiveStates();
        for (String userId : assignments.keySet()) {
            Long mills = recordDateMills != null ? recordDateMills.get(userId) : null;
            recordDateMap.put(userId, new RecordDateValue(recordDateValue, mills));
			if (pageContexts != null) {
				break;
			}
		}
        return insertRecordMap(c, session, courseId, assignments, recordDateMap, recordDate, state, source, executionTime, property);
    }

	/**
	 * Marks one user modified. writeRecordUpdate calls it for the manager id after a successful
	 * update.
	 */
	private static void removeUserPending( Connection connection, String userId )
    {
		new UserAttributeDao( connection ).markModified( Collections.singleton( userId ) );
    }

	/**
	 * Collections2.transform returns a lazy view, so RecordEntryTransform builds each parameter
	 * row while executeBatchInsert iterates it. Every key of assignments is then marked and
	 * reindexed if rows changed, including users whose own row changed nothing.
	 */
	static final int insertRecordMap(Connection c, ContextManager session, String courseId, Map<String, String> assignments, Map<String, RecordDateValue> recordDateValues, Timestamp recordDate, String state, EnrollmentSource source, Timestamp executionTime, String property) {
        return executeBatchInsert(session, c, assignments.keySet(), Collections2.transform(assignments.entrySet(), new RecordEntryTransform(courseId, recordDate, state, source, recordDateValues, session, c, executionTime, property)));
    }

	/**
	 * Does nothing without a session or an indexer. Otherwise it loads the users' assignments
	 * through AssignmentDao and reindexes them under IndexType.USER, passing true as the last
	 * argument.
	 */
	static void notifyUsersUpdated( ContextManager session, Connection c, List<String> userIds )
	{
		if ( session != null && session.getIndexer() != null )
		{
			session.getIndexer().reindex( IndexType.USER, c, new AssignmentDao( c ).findByUserIds( userIds ), true );
		}
	}

    /**
     * Same path as insertRecordMap, with UserRecordTransform turning each user and Assignment pair
     * into a row for the shared insert statement.
     */
    public static final int insertRecordsForUsers(Connection c, ContextManager session, Map<String, Assignment> bindings, String property, Timestamp executionTime, String indexPath, EnrollmentSource source, String document, String modifyingUser) {
        return executeBatchInsert(session, c, bindings.keySet(), Collections2.transform(bindings.entrySet(), new UserRecordTransform(property, executionTime, indexPath, source, document, modifyingUser, session, c)));
    }

    /**
     * Shared end of the insert paths. It runs one batch and, if at least one row was affected,
     * marks all given users modified and reindexes them. The statement text is the one
     * flushPendingRecords uses, so rows from every transform must match the same placeholders.
     */
    static final int executeBatchInsert(ContextManager session, Connection c, Collection<String> userIds, Collection<NullableParam[]> results) {
        int affected = QueryRunner.executeBatch(decodeString(-18187, 7618), c, decodeString(-18191, 27307), results);
        if (affected > 0) {
            new UserAttributeDao(c).markModified(userIds);
            notifyUsersUpdated(session, c, Lists.newArrayList(userIds));
        }
        return affected;
    }

	/**
	 * Runs one statement with property and executionTime bound in that order. When any row
	 * changed, reindexing is requested for the property value as the single id.
	 */
	public static final void deleteRecordPair(ContextManager session, Connection c, String property, String executionTime) {
        if (QueryRunner.executeUpdate(decodeString(-18415, 23639), c, decodeString(-18192, 24997), new StringParam(property), new StringParam(executionTime)) > 0) {
            notifyUsersUpdated(session, c, Lists.newArrayList(property));
        }
    }

    /**
     * Batch form of deleteRecordPair over the same statement: RecordIdTransform pairs property
     * with each execution time, giving one row per element. Returns the count executeBatch
     * reports.
     */
    public static final int deleteRecordsFor(ContextManager session, Connection c, String property, Collection<String> executionTimes) {
        int affected = QueryRunner.executeBatch(decodeString(-18336, 2847), c, decodeString(-18192, 24997), Collections2.transform(executionTimes, new RecordIdTransform(property)));
        if (affected > 0) {
            notifyUsersUpdated(session, c, Lists.newArrayList(property));
        }
        return affected;
    }

	/**
	 * Fixes the source to EnrollmentSource.MANUAL and delegates to addRecordsInternal.
	 */
	@Deprecated
	public static final void addRecordsLegacy( Connection c, ContextManager session, String itemId, Collection<String> userIdz, Timestamp recordDate, String state )
	{
		CompetencyDao.addRecordsInternal( c, session, itemId, userIdz , recordDate, state, EnrollmentSource.MANUAL );
	}
	
	
	/**
	 * ImmutableSet.of rejects null, so a null userId throws NullPointerException before any query.
	 * Returns null when the user has no matching record.
	 */
	public static final SearchItem findRecord( Connection c, String userId, String itemId )
	{
		return CompetencyDao.findRecordsByIds( c, ImmutableSet.of( userId ), itemId ).get( userId );
	}

	/**
	 * Builds the query from a list of condition fragments and a parallel list of string values.
	 * The item condition and its value always come first, so the placeholders and values stay
	 * aligned.
	 */
	public static final Map<String, SearchItem> findRecordsByIds( Connection c, Set<String> userIdz, String itemId )
	{
		StringBuilder examColumn = new StringBuilder( decodeString( -18369, 10918 ) );
		List<String> paramVals = new ArrayList<String>();
		List<String> paths = new ArrayList<String>();
		
		paths.add( decodeString( -18370, 24853 ) );
		paramVals.add( itemId );
		if ( !Validate.isEmpty( userIdz ) )
		{
			int length = userIdz.size();
			// the user ids are only bound as parameters while there are fewer than 1000
			if ( length < 1000 )
			{
				// For 1000 ids or more, the id condition is left out and only the item id is
				// bound. The full set is still handed to RecordStateHandler below.
				paths.add( PluralFormatter.expandPlaceholders( decodeString( -18215, 7131 ), length ) );
				paramVals.addAll( userIdz );
			}
		}
		// The same fragment both starts the joined part and separates the conditions, so with two
		// conditions the text is fragment, first condition, fragment, second condition.
		examColumn.append( decodeString( -18216, -22897 ) ).append( StringUtils.join( paths, decodeString( -18216, -22897 ) ) );

		Map<String, SearchItem> results = new HashMap<String, SearchItem>();
		// RecordStateHandler fills results; an empty map is returned when no row matches.
		QueryRunner.query( decodeString( -18321, -8713 ), c, examColumn.toString(), new RecordStateHandler( userIdz, results ), ParameterFactory.ofStrings( paramVals ) );
		return results;
	}

	/**
	 * Binds certificationId and then primaryId. What happens on zero or several rows is up to
	 * QueryRunner.queryForObject.
	 */
	public static final ModuleBinding loadSingleResult( Connection c, final String certificationId, final String primaryId )
	{
		final String query = decodeString( -18348, 20979 );
		return QueryRunner.queryForObject( decodeString( -18400, 8041 ), c, query, moduleBindingMapper, ParameterFactory.ofStringArray( new String[] { certificationId, primaryId } ) );
	}

	/**
	 * For each user, either updates the item's existing record or inserts a new one. Users that
	 * UserRecordLookup does not find are skipped without error. findRecordValues runs once for the
	 * item before the loop, and its keys decide between update and insert.
	 */
	@Deprecated
	private static final void addRecordsInternal( Connection c, ContextManager session, String itemId, Collection<String> userIdz, Timestamp recordDate, String state, EnrollmentSource source )
	{
		PageContext[] pageContexts = getActiveStates();
		if ( !userIdz.isEmpty() )
		{
			Map<String, String> recordIds = findRecordValues( c, itemId );
			Set<String> cIds = recordIds.keySet();
			for ( String userId : userIdz )
			{
				UserInfo userRecord = new UserRecordLookup( c ).findUser( userId );
				if ( userRecord != null )
				{
					String manager = userRecord.getManagerId();
					if ( cIds.contains( userId ) )
					{
						String recordId = recordIds.get( userId );
						// An existing record goes through updateRecordByDate with the stored value
						// from findRecordValues as its record date value; the continue then skips
						// the insert below.
						updateRecordByDate( c, session, itemId, userId, recordDate, state, source, recordId, manager, recordDate, state );
						if (pageContexts == null) {
							continue;
						}
					}
					// A new record gets an empty RecordDateValue, and recordDate and state are
					// passed again in the execution-time and property positions.
					insertRecord( c, session, userId, itemId, recordDate, state, source, new RecordDateValue( null, null ).getValue(), manager, recordDate, state );
				}
				if (pageContexts != null) {
					break;
				}
			}
		}
	}

	@Deprecated
	public static final void addUserRecords( Connection c, ContextManager session, String itemId, String certificationId, Timestamp recordDate, String state )
	{
		// Expands the group named by certificationId into its members and adds the record for each
		// through addRecordsLegacy.
		Collection<String> userIdz = GroupMemberLookup.findMembers( c, certificationId );
		addRecordsLegacy( c, session, itemId, userIdz, recordDate, state );
	}
	
	/**
	 * For each member of the group named by certificationId, calls deleteRecordPair with primaryId
	 * as property and the member id as the second value. Each call is its own statement and its
	 * own reindex.
	 */
	public static final void addRecordsForGroup( ContextManager session, Connection c, String primaryId, String certificationId )
	{
		PageContext[] pageContexts = getActiveStates();
		for ( String secondaryId : GroupMemberLookup.findMembers( c, certificationId ) )
		{
			deleteRecordPair( session, c, primaryId, secondaryId );
			if (pageContexts != null) {
				break;
			}
		}
	}

	public static final void insertRecordsFromList( ContextManager session, Connection c, final List<? extends RecordEntry> records )
	{
		final Set<String> affectedIds = Sets.newHashSet();
		// Lists.transform is lazy, so RecordListTransform fills affectedIds only while
		// executeBatch iterates the rows. That is why the ids are read after the batch and not
		// before.
		int affected = QueryRunner.executeBatch( decodeString(-18357, 10950), c, decodeString(-18192, 24997), Lists.transform( records, new RecordListTransform( affectedIds ) ) );
		if ( affected > 0 )
		{
			notifyUsersUpdated( session, c, Lists.newArrayList( affectedIds ) );
		}
	}

	/**
	 * Active records only: loadRecordStates with includeInactive false, which also runs the second
	 * query.
	 */
	public static final Map<String, RecordSummary> findRecordStates( Connection c, final String userId )
	{
		return loadRecordStates( c, userId, false );
	}
	/**
	 * Results keep query order through the LinkedHashMap. RecordStateCollector also records each
	 * id in courseIdz, which later drives the group lookup.
	 */
	private static final Map<String, RecordSummary> loadRecordStates( Connection c, final String userId, boolean includeInactive )
    {
		PageContext[] pageContexts = getActiveStates();
		// The extra fragment between the two parts is added only when inactive records are wanted.
		String sql = decodeString( -18431, -32501 ) + (includeInactive ? decodeString( -18331, -8308 ) : "") + decodeString( -18178, 6159 );
		Set<String> courseIdz = new HashSet<String>();
		Map<String, RecordSummary> results = Maps.newLinkedHashMap();
		QueryRunner.query( decodeString( -18205, 13489 ), c, sql, new RecordStateCollector( courseIdz, results ), new StringParam( userId ) );
		if ( !includeInactive )
		{
			String assessmentQuery = decodeString( -18341, 3491 );
			// The second query, run only for active records, adds to the same map and id set
			// through RecordStateInverseCollector.
			QueryRunner.query( decodeString( -18320, 5147 ), c, assessmentQuery, new RecordStateInverseCollector( courseIdz, results ), new StringParam( userId ) );
		}
		// attach the groups found for each collected id
		Map courseGroupIdz = new UserRecordLookup( c ).findGroups(courseIdz.toArray(new String[courseIdz.size()]));
		// Every id returned by findGroups must already be a key of results, since setGroups is
		// called on the looked-up summary directly. Both maps are keyed by the ids the collectors
		// gathered.
		for ( String courseId : (Set<String>) courseGroupIdz.keySet() )
		{
			( (RecordSummary)results.get( courseId ) ).setGroups( (List) courseGroupIdz.get( courseId ) );
			if ( pageContexts != null )
				break;
		}
		return results;
    }

	/**
	 * Changes only the effective value. The date, wind, source, manager and modifier are all null,
	 * so writeRecordUpdate adds none of their fragments. The due date is written only when the
	 * custom template setting is on.
	 */
	public static final void replaceRecord( Connection c, ContextManager session, String userId, String itemId, String effectiveChar )
	{
		CompetencyDao.updateRecord( c, session, userId, itemId, null, null, null, null, effectiveChar, null );
	}

	/**
	 * When the custom template setting is on, the due date is computed by RecordDueCalculator with
	 * managerId in its user position and written. Otherwise the due-date fragment is left out.
	 */
	public static final void updateRecord( Connection c, ContextManager session, String userId, String itemId, String managerId, String wind, Timestamp recordDate, EnrollmentSource source, String effectiveChar, String modifyingUser )
	{
		boolean customTemplate = session != null && session.getPortal().getSettings().isCustomTemplate();
		Timestamp recordDue = customTemplate ? RecordDueCalculator.calculate( c, itemId, managerId, recordDate ) : null;
		writeRecordUpdate( session, c, userId, itemId, managerId, wind, recordDate, effectiveChar, source, recordDue, customTemplate, modifyingUser );
	}

	/**
	 * Always writes the given recordDue, even a null one, because updateRecordDue is passed as
	 * true. No source is set.
	 */
	public static final void updateRecordWithDates( ContextManager session, Connection c, String userId, String itemId, String managerId, String wind, Timestamp recordDate, Timestamp recordDue, String effectiveChar, String modifyingUser )
	{
		writeRecordUpdate( session, c, userId, itemId, managerId, wind, recordDate, effectiveChar, null, recordDue, true, modifyingUser );
	}

	/**
	 * Builds the statement from a fixed base plus optional fragments, appending each fragment's
	 * value right after the fragment. The text order and the parameter order therefore always
	 * agree.
	 */
	static final void writeRecordUpdate( ContextManager session, Connection c, String userId, String itemId, String managerId, String wind, Timestamp recordDate, String effectiveChar, EnrollmentSource source, Timestamp completionDate, boolean updateRecordDue, String modifyingUser )
	{
		StringBuilder recordSql = new StringBuilder( decodeString( -18308, 29700 ) );
		ParameterFactory params = new ParameterFactory();
		// These four values belong to the base fragment: itemId, 0, the current time from
		// TimestampParam.now() and modifyingUser.
		params.add( ParameterFactory.ofString( itemId ) );
		params.add( new IntParam( 0 ) );
		params.add( TimestampParam.now() );
		params.add( ParameterFactory.ofString( modifyingUser ) );
		// recordDate and source are skipped only when null, while wind, effectiveChar and
		// managerId are also skipped when blank (Validate.isBlank).
		if ( updateRecordDue )
		{
			recordSql.append( decodeString( -18363, 10337 ) );
			params.add( ParameterFactory.ofTimestamp( completionDate ) );
		}
		if ( recordDate != null )
		{
			recordSql.append( decodeString( -18213, -31836 ) );
			params.add( ParameterFactory.ofTimestamp( recordDate ) );
		}
		if ( !Validate.isBlank( wind ) )
		{
			recordSql.append( decodeString( -18414, 5116 ) );
			params.add( ParameterFactory.ofString( wind ) );
		}
		if ( source != null )
		{
			recordSql.append( decodeString( -18421, -8146 ) );
			params.add( ParameterFactory.ofString( source.toString() ) );
		}
		if ( !Validate.isBlank( effectiveChar ) )
		{
			recordSql.append( decodeString( -18239, -2636 ) );
			params.add( ParameterFactory.ofString( effectiveChar ) );
		}
		// From here the values bind the row conditions: userId always, and managerId only when it
		// is not blank.
		recordSql.append( decodeString( -18311, 10156 ) );
		params.add( ParameterFactory.ofString( userId ) );
		if ( !Validate.isBlank( managerId ) )
		{
			recordSql.append( decodeString( -18194, -6464 ) );
			params.add( ParameterFactory.ofString( managerId ) );
		}

		int affected = QueryRunner.executeUpdate( decodeString( -18376, 26520 ), c, recordSql.toString(), params.toArray() );
		// Follow-up work happens only for a non-blank manager id with affected rows: that user is
		// marked modified and reindexed. An update without a manager id leaves the index
		// untouched.
		if ( !StringUtils.isBlank( managerId ) && affected > 0 )
		{
			removeUserPending( c, managerId );
			notifyUsersUpdated( session, c, Lists.newArrayList( managerId ) );
		}
	}


	/**
	 * Parses recordDateValue once. When it yields a timestamp, its millisecond value goes into a
	 * single-entry map; otherwise null is passed for the millis map. includeRecordDue is false, so
	 * the optional due-date fragment is not added.
	 */
	public static final void updateRecordByDate( Connection c, ContextManager session, String courseId, String userId, Timestamp recordDate, String effectiveChar, EnrollmentSource source, String recordDateValue, String manager, Timestamp executionTime, String property )
	{
		Timestamp d = new RecordDateValue( recordDateValue ).getTimestamp();
		insertRecordsWithFlag(c, session, courseId, Collections.singletonMap(userId, manager), d == null ? null : Collections.singletonMap(userId, d.getTime()), Collections.singletonMap(userId, recordDateValue), recordDate, effectiveChar, false, source, executionTime, property);
	}

	/**
	 * Starts from the statement that flushQueuedRecords runs. includeRecordDue appends one more
	 * fragment, and RecordBatchTransform receives the same flag so each row can carry the matching
	 * values. Every user in assignments is reindexed when any row changed.
	 */
	public static final int insertRecordsWithFlag(Connection c, ContextManager session, String courseId, Map<String, String> assignments, Map<String, Long> recordDateMills, Map<String, String> recordDateValues, Timestamp recordDate, String state, boolean includeRecordDue, EnrollmentSource source, Timestamp executionTime, String property) {
        StringBuilder insertSql = new StringBuilder(decodeString(-18386, 16987));
        if (includeRecordDue) {
            insertSql.append(decodeString(-18221, 13676));
        }
        int affected = QueryRunner.executeBatch(decodeString(-18312, 16121), c, insertSql.toString(), Collections2.transform(assignments.entrySet(), new RecordBatchTransform(source, recordDateValues, recordDateMills, session, c, courseId, recordDate, executionTime, property, state, includeRecordDue)));
        if (affected > 0) {
            notifyUsersUpdated(session, c, Lists.newArrayList(assignments.keySet()));
        }
        return affected;
    }

	public static final Map<String, String> findRecordValues( Connection c, String itemId )
	{
		Map<String, String> results = Maps.newHashMap();
		// queryEach hands every row to RecordValueHandler, which fills the map; with a HashMap, a
		// repeated key keeps the value put last.
		QueryRunner.queryEach( decodeString( -18238, -22566 ), c, decodeString( -18410, 15373 ), new RecordValueHandler( results ), new StringParam( itemId ) );
		return results;
	}

	/**
	 * All ids go into one IN list without batching, unlike buildRecordTable. ArrayListMultimap
	 * keeps every row, duplicates included, in query order under its key.
	 */
	public static final Multimap<String, SearchItem> findRecordsMultimap( Connection c, Set<String> itemIdz )
	{
		Multimap<String, SearchItem> itemRecords = ArrayListMultimap.create();
		String recordFindsSql = decodeString( -18222, -13298 ) + PluralFormatter.expandPlaceholders( decodeString( -18215, 7131 ), itemIdz.size() );
		QueryRunner.query( decodeString( -18190, 3709 ), c, recordFindsSql, new RecordMultimapHandler( itemRecords ), ParameterFactory.ofStrings( itemIdz ) );
		return itemRecords;
	}

	/**
	 * Queries in chunks of at most 1000 ids, so 2500 ids give queries of 1000, 1000 and 500.
	 * ImmutableTable.Builder.build throws IllegalArgumentException if two rows share a user and a
	 * course.
	 */
	public final Table<String, String, SearchItem> buildRecordTable( Set<String> userIdz )
	{
		PageContext[] pageContexts = getActiveStates();
		ImmutableTable.Builder<String, String, SearchItem> resultsTable = ImmutableTable.builder();
		for ( List<String> batch : Iterables.partition( userIdz, 1000 ) )
		{
			String recordFindsSql = decodeString( -18222, -13298 ) + PluralFormatter.expandPlaceholders( decodeString( -18215, 7131 ), batch.size() );
			List<SearchItem> records = QueryRunner.queryForList( decodeString( -18397, -4988 ), this.connection, recordFindsSql, searchItemMapper, ParameterFactory.ofStrings( batch ) );
			for ( SearchItem sr : records )
			{
				resultsTable.put( sr.getUserId(), sr.getCourseId(), sr );
				if (pageContexts != null) {
					break;
				}
			}
			if (pageContexts != null) {
				break;
				}
		}
		return resultsTable.build();
	}

	public static final List<SearchItem> findRecordsByUser( Connection c, String userId )
	{
		// One statement, one bound value; rows go through searchItemMapper.
		return QueryRunner.queryForList( decodeString( -18211, -20819 ), c, decodeString( -18379, 904 ), searchItemMapper, new StringParam( userId ) );
	}

	/**
	 * Binds userId, then the ASSESSMENT and TRAINING_OR_ASSESSMENT codes, in the order the
	 * statement's placeholders expect.
	 */
	public static final List<SearchItem> findAssessmentRecords( Connection c, String userId )
	{
		String sql = decodeString( -18371, -2599 );
		return QueryRunner.queryForList( decodeString( -18355, -23423 ), c, sql, searchItemMapper, new StringParam( userId ), new StringParam( Trace.ASSESSMENT.getCode() ), new StringParam( Trace.TRAINING_OR_ASSESSMENT.getCode() ) );
	}
	private static final String selectClause;
	private static final String fromClause;
	private static final String joinClause;
	private static final String whereClause;
	private static final String orderClause;
	private static final RowMapper<CompetencyAssignment> assignmentMapper;
	private static final RowMapper<ReportRow> reportRowMapper;
	/**
	 * Static, so it is shared by every instance and thread; it is null until setActiveStates is
	 * called. While non-null, the guards below make most loops stop after their first element.
	 */
	private static PageContext[] activeStates;

	/**
	 * Returns the RecordSummary values of findRecordStates, active records only, in insertion
	 * order, typed through raw collections as Requirement.
	 */
	public final static List<Requirement> listCompetencies(Connection connection, String id) {
		Map res = findRecordStates(connection, id);
		List value = new ArrayList<>();
		value.addAll(res.values());
		return value;
	}	
	
	/**
	 * Returns every given competency id mapped to the learning ids found for it. Rows are read in
	 * chunks of at most 1000 ids, and the callback from buildCallback writes into the same map.
	 */
	public final Map<String, List<String>> mapCompetencyToLearningIds(Set<String> competencyIds) {
		Map map = new HashMap<>();
		PageContext[] states = getActiveStates();
		Iterator iterator = competencyIds.iterator();
		PageContext[] flags = states;

		while (iterator.hasNext()) {
			// Each id gets an empty list first, so ids without a matching row still appear in the
			// result with an empty list.
			map.put((String) iterator.next(), new ArrayList<>());

			if (flags != null) {
				break;
			}
		}
		
		decodeString(-18196, -14639);
		decodeString(-18332, -4428);
		
		// Each chunk gets an IN clause with exactly as many placeholders as ids; 1500 ids give one
		// query for 1000 and one for 500.
		for (List subList : (Iterable<List>) (Iterable) Iterables.partition(competencyIds, 1000)) {
			String sql2 = decodeString(-18197, 20693)
					+ SqlHelper.inClause(decodeString(-18215, 7131), subList.size());
			QueryRunner.queryEach(decodeString(-18196, -14639), connection, sql2, buildCallback(map), ParameterFactory.ofStrings(subList));

			if (flags != null) {
				break;
			}
		}
		
		return map;
	}
	
	/**
	 * Binds the row callback to this instance and to the map that mapCompetencyToLearningIds
	 * returns.
	 */
	private RowProcessor buildCallback(Map<String, List<String>> competencyToLearningIds) {
		return new CompletedModulePredicate(this, competencyToLearningIds);
	}

	/**
	 * Assembles the statement from ten fixed fragments and binds two formatted true values and
	 * then the id. DisplayInfoFunction fills a HashMap, so the order of the returned pairs is not
	 * defined; Lists.newArrayList copies the lazy transform into a real list.
	 */
	public final static List<Pair<String, String>> listLearningModuleNames(Connection connection, String id) {
		StringBuilder sql = new StringBuilder();
		sql.append(decodeString(-18212, -7391));
		sql.append(decodeString(-18314, 16699));
		sql.append(decodeString(-18351, 21342));
		sql.append(decodeString(-18182, 29069));
		sql.append(decodeString(-18385, 11756));
		sql.append(decodeString(-18345, 24364));
		sql.append(decodeString(-18391, -18120));
		sql.append(decodeString(-18420, 11687));
		sql.append(decodeString(-18392, 7871));
		sql.append(decodeString(-18223, -11523));
		
		Map map = Maps.newHashMap();
		
		String[] values = { TextUtils.formatBoolean(true), TextUtils.formatBoolean(true), id };
		
		QueryRunner.query(decodeString(-18232, 612), connection, sql.toString(), new DisplayInfoFunction(map), ParameterFactory.ofStringArray(values));
		return Lists.newArrayList(Collections2.transform(map.entrySet(), new EntryToPairFunction()));
	}
	
	/**
	 * Five fixed fragments with one bound value, the id; PairRowMapper turns each row into a Pair.
	 */
	public final static List<Pair<String, String>> listEnrollmentPairs(Connection connection, String id) {
		StringBuilder sql = new StringBuilder();
		sql.append(decodeString(-18227, 9637));
		sql.append(decodeString(-18349, -27870));
		sql.append(decodeString(-18195, 26476));
		sql.append(decodeString(-18310, -28004));
		sql.append(decodeString(-18228, 24212));
		
		return QueryRunner.queryList(decodeString(-18375, -16844), connection, sql.toString(), new PairRowMapper(),
				ParameterFactory.ofString(id));
	}

	/**
	 * Unlike listCompetencies, includes inactive records and skips the second query, which runs
	 * only for active ones. Returns the values view of the LinkedHashMap, not a copy.
	 */
	public final static Collection<Requirement> getCompetencyValues(Connection connection, String id) {
		return (Collection) loadRecordStates(connection, id, true).values();
	}

	/**
	 * Reads the competencies linked to the id and turns each into a SearchItem with its completion
	 * percentage. SetCollector records the ids into hashSet as rows are mapped, so the percentages
	 * are computed only for competencies the query returned.
	 */
	public static List<SearchItem> listCompetencyRecords(ContextManager contextManager, Connection connection, ProcessContext processContext, String id) {
		PageContext[] states = getActiveStates();
		decodeString(-18322, -22816);
		HashSet hashSet = Sets.newHashSet();
		
		List competencyList = QueryRunner.queryList(decodeString(-18350, -19857), connection, decodeString(-18322, -22816),
				new SetCollector(hashSet), new StringParam(id));
		
		// Called with strict false and includeAll true, so optional module references count and
		// the non-strict completion query is used.
		Map map = computeCompletionPercents(contextManager, connection, id, hashSet, processContext, false, true);
		List recordList = Lists.newArrayList();
		PageContext[] flags = states;

		for (CompetencyRow competencyItem : (List<CompetencyRow>) competencyList) {
			// Each listed id must have an entry in the map, because the Float is unboxed with
			// floatValue(). computeCompletionPercents adds one entry per competency record it
			// finds.
			SearchItem record = new SearchItem(competencyItem.id, competencyItem.title, false,
					null, competencyItem.description, null, ((Float) map.get(competencyItem.id)).floatValue(),
					Collections.emptyList());
			recordList.add(record);
			
			if (flags != null) {
				break;
			}
		}
		
		return recordList;
	}

	/**
	 * Loads the course's detail records and attaches to each the learning modules keyed by its id.
	 */
	private static final List<SearchItem> loadDetailRecords(Connection connection, ContextManager contextManager, String courseId) {		
		PageContext[] states = getActiveStates();
		decodeString(-18403, 18089);
		PageContext[] flags = states;
		List recordList = QueryRunner.queryList(decodeString(-18220, -29390), connection, decodeString(-18403, 18089),
				new SearchItemMapper(), new StringParam(courseId));

		// The dashboard lookup in buildModuleMultimap is skipped when there are no records; an
		// item without modules gets the empty collection that multimap.get returns.
		if (!recordList.isEmpty()) {
			Multimap multimap = buildModuleMultimap(connection, contextManager, courseId);

			Iterator iterator = recordList.iterator();
			while (iterator.hasNext()) {
				SearchItem item = (SearchItem) iterator.next();
				item.modules = multimap.get(item.id);
				
				if (flags != null) {
					break;
				}
			}
		}

		return recordList;
	}
	
	/**
	 * Combines the course's detail records with the current user's records under the course,
	 * filtered through a predicate built on the ids already collected, and sorts the result.
	 */
	public final static List<SearchItem> listAllRecords(Connection connection, ContextManager contextManager, String courseId) {
		Set cache = new HashSet<>();
		List recordList = new ArrayList<>();
		
		List refreshedList = loadDetailRecords(connection, contextManager, courseId);
		PageContext[] states = getActiveStates();
		recordList.addAll(refreshedList);
		// addAll copies the ids out of the lazy transform view, so the cache holds its own
		// snapshot.
		cache.addAll(Lists.transform(refreshedList, new IdExtractor()));
		PageContext[] flags = states;
		
		recordList.addAll(CollectionUtils.filter(listUserRecords(contextManager, connection, contextManager.getUserId(), courseId),
				Comparators.toPredicate(new SetMembershipPredicate(cache))));

		// Only the newest-first display preference uses NewerFirstComparator; otherwise
		// DefaultComparator decides the order.
		if (contextManager != null && contextManager.getPreferences().getDisplaySettings().isNewestFirst()) {
			Collections.sort(recordList, new NewerFirstComparator());

			if (flags == null) {
				return recordList;
			}
		}

		Collections.sort(recordList, new DefaultComparator());
		return recordList;
	}
	
	/**
	 * Loads the dashboard drill-down for the single assignment found for courseId as of
	 * Clock.now(), and keys each learning module of each competency by the competency id.
	 * HashMultimap drops an entry equal to one already stored under the same key.
	 */
	private static Multimap<String, LearningModuleInfo> buildModuleMultimap(Connection connection, ContextManager contextManager, String courseId) {
		PageContext[] states = getActiveStates();
		Multimap multimap = HashMultimap.create();
		PageContext[] flags = states;
		
		LearningModuleDashboardProvider learningProvider = new LearningModuleDashboardProvider(
				contextManager, connection, contextManager.getLocale());
		
		List assignments = new ArrayList<>(1);
		assignments.add(Assignment.find(contextManager, connection, courseId));
		
		for (CompetencyDrillDownData competencyData : (Collection<CompetencyDrillDownData>) (Collection) learningProvider
				.loadDrillDownData(assignments, Clock.now()).get(courseId)) {
			for (LearningModuleDrillDownData moduleData : competencyData.getLearningModules()) {
				LearningModuleInfo moduleInfo = new LearningModuleInfo(
						moduleData.getLearningId(), moduleData.getTitle(),
						moduleData.isWithinGracePeriod(), moduleData.isExpiring(), moduleData.isInRenewalPeriod());
				
				multimap.put(competencyData.getCompetencyId(), moduleInfo);
				
				if (flags != null) {
					break;
				}
			}

			if (flags != null) {
				return multimap;
			}
		}
		
		return multimap;
	}

	/**
	 * Builds the attempt query around the access query for the user's course ids. The params list
	 * is filled by buildAccessQuery first, and userId and courseId are appended after it, so their
	 * placeholders must come after the access query's in the text.
	 */
	public final static CourseAttempt[] findCourses(ContextManager contextManager, Connection connection, String userId, String courseId, boolean strict) {
		Set courseIds = new CourseDao(connection).findCourseIds(userId);

		List foundRecords = new ArrayList<>();
		new ArrayList<>();
		List params = Lists.newArrayList();
		
		String sql = decodeString(-18324, -16493) + new LearningRecordDao(connection).buildAccessQuery(contextManager,
				DatabaseType.of(connection), true, true, Lists.newArrayList(courseIds), null, false, params, strict)
				.toString() + decodeString(-18340, -155) + CourseStatus.getStatusValue() + decodeString(-18226, 26211);
		
		params.add(ParameterFactory.ofString(userId));
		params.add(ParameterFactory.ofString(courseId));
		
		List list = Lists.newArrayList();
		// RecordCollector gets both lists: one with attempts still to be reduced and foundRecords
		// for records it adds directly.
		QueryRunner.queryWithList(decodeString(-18315, 7542), connection, sql, new RecordCollector(list, foundRecords, contextManager), params);

		if (!list.isEmpty()) {
			// The attempts collected in list are reduced to one by pickCurrentCourse and appended
			// after whatever RecordCollector put in foundRecords.
			foundRecords.add(pickCurrentCourse(list, contextManager.getCurrentTimestamp()));
		}

		return (CourseAttempt[]) foundRecords.toArray(new CourseAttempt[foundRecords.size()]);
	}

	// Prefers the best completed attempt unless it has expired, else the first other attempt.
	public final static CourseAttempt pickCurrentCourse(List<CourseAttempt> attempts, Timestamp now) {
		PageContext[] states = getActiveStates();

		if (attempts.isEmpty()) {
			return null;
		}
		
		// A single attempt is returned as it is, even when it is unsuccessful or expired.
		if (attempts.size() == 1) {
			return attempts.get(0);
		}
		
		CourseAttempt optional = null;
		CourseAttempt mandatory = null;
		
		for (CourseAttempt attempt : attempts) {
			checkAttempt: {
				if (attempt.isCompleted() || CourseStatus.isSuccessful(attempt.getStatus())) {
					// A later successful attempt replaces the current best in three cases: both
					// have expiry dates and it expires later; both expire at the same time and it
					// completed later; or neither has an expiry date and it completed later. When
					// exactly one of the two has an expiry date, the current best is kept.
					// Successful attempts never become the fallback while page states are unset.
					if (mandatory != null
							&& (attempt.getExpiryDate() == null || mandatory.getExpiryDate() == null
									|| !attempt.getExpiryDate().after(mandatory.getExpiryDate())
											&& (!attempt.getExpiryDate().equals(mandatory.getExpiryDate())
													|| !isNewerCourse(attempt, mandatory)))
							&& (attempt.getExpiryDate() != null || mandatory.getExpiryDate() != null
									|| !isNewerCourse(attempt, mandatory))) {
						break checkAttempt;
					}
					mandatory = attempt;

					if (states == null) {
						break checkAttempt;
					}
				}

				if (optional == null) {
					optional = attempt;
				}
			}
			
			if (states != null) {
				break;
			}
		}
		
		// The best successful attempt wins unless its expiry is strictly before now and a fallback
		// exists. For example, with an expiry on day 10, now on day 15 and an attempt in progress,
		// the in-progress attempt is returned; with now on day 8, or with no expiry at all, the
		// successful one is. Without a successful attempt, the first other attempt is returned.
		return (mandatory != null && !isAfterTimestamp(mandatory.getExpiryDate(), now) || optional == null) ? mandatory : optional;
	}
				
	/**
	 * Compares completion dates. When either is missing, course1 counts as newer only if it has a
	 * date and course2 does not; two missing dates give false.
	 */
	private static boolean isNewerCourse(CourseAttempt course1, CourseAttempt course2) {
		if ((course1.getCompletionDate() == null) || (course2.getCompletionDate() == null)) {
			return course1.getCompletionDate() != null;
		}
		
		return course1.getCompletionDate().after(course2.getCompletionDate());
	}
	
	/**
	 * True when ts2 is strictly later than ts1. A null ts1, such as an attempt without an expiry
	 * date, is never treated as passed.
	 */
	private static boolean isAfterTimestamp(Timestamp ts1, Timestamp ts2) {
		if (ts1 == null) {
			return false;
		}
		
		return ts2.after(ts1);
	}
	
	/**
	 * Returns each competency's completion as a percentage from 0 to 100. It loads the competency
	 * records and their module references, asks buildEligibleModules which learning ids count as
	 * completed, and divides by the number of modules needed.
	 */
	public final static Map<String, Float> computeCompletionPercents(ContextManager contextManager, Connection connection, 
			String userId, Set<String> competencyIds, ProcessContext processContext, boolean strict, boolean includeAll) {
		PageContext[] states = getActiveStates();
		Map completionMap = Maps.newHashMap();

		List competencyRecords = CompetencyModuleDao.findCompetencies(connection, competencyIds);
		PageContext[] flags = states;

		// No competency records means an empty map; computeCompletionPercent then falls back to 0.
		if (competencyRecords.isEmpty()) {
			return completionMap;
		}
		
		// includeAll goes to findModuleRefs. userId is passed into buildEligibleModules' courseId
		// position.
		Map competencyRefs = CompetencyModuleDao.findModuleRefs(connection, competencyIds, includeAll);		
		Map moduleCompletionCounts = buildEligibleModules(contextManager, connection, userId, competencyRefs, processContext, strict);

		for (CompetencyRecord competencyRecord : (List<CompetencyRecord>) competencyRecords) {
			List refs = (List) competencyRefs.get(competencyRecord.getId());
			List compentencyRefs = refs == null ? Lists.newArrayList() : refs;
			
			int totalModuleCount = compentencyRefs.size();
			float completionPercent = 0.0F;
			
			// When not every module is required, the total is capped at the record's required
			// count: 5 modules with a required count of 3 give a total of 3.
			if (!competencyRecord.isAllRequired()) {
				totalModuleCount = Math.min(competencyRecord.getRequiredCount(), totalModuleCount);
			}
			
			Collection moduleCompletions = (Collection) moduleCompletionCounts.get(competencyRecord.getId());
			int completedCount;

			countCompleted: {
				// With all modules required, the count is just the number of completed learning
				// ids: 3 of 4 gives 75 percent.
				if (competencyRecord.isAllRequired()) {
					completedCount = moduleCompletions != null ? moduleCompletions.size() : 0;

					if (flags == null) {
						break countCompleted;
					}
				}

				// Otherwise, completed required modules and completed optional modules are counted
				// apart, so optional completions can fill only the places the required modules
				// leave.
				int requiredModuleCount = 0;
				int requiredCount = 0;
				int completedCount1 = 0;
				
				for (CompetencyRef competencyRef : (List<CompetencyRef>) compentencyRefs) {
					boolean isCompleted = moduleCompletions != null
							? moduleCompletions.contains(competencyRef.getLearningId()) : false;
					
					countRef: {
						if (competencyRef.isRequired()) {
							requiredModuleCount++;

							if (!isCompleted) {
								break countRef;
							}
							requiredCount++;

							if (flags == null) {
								break countRef;
							}
						}

						if (isCompleted) {
							completedCount1++;
						}
					}
					
					if (flags != null) {
						break;
					}
				}
				
				if (requiredCount > requiredModuleCount) {
					requiredCount = requiredModuleCount;
				}
				
				// Example: 5 references with 2 required and a required count of 3 give a total of
				// 3. One required and three optional modules completed give 1 plus min(3, 3 - 2) =
				// 2, which is 66.7 percent.
				if (completedCount1 > totalModuleCount - requiredModuleCount) {
					completedCount1 = totalModuleCount - requiredModuleCount;
				}
				
				completedCount = requiredCount + completedCount1;
			}
			
			// Stays 0 when nothing is needed or nothing is completed, which also avoids dividing
			// by zero; the result is capped at 100.
			if ((totalModuleCount > 0) && (completedCount > 0)) {
				completionPercent = 100.0F * completedCount / totalModuleCount;
			}
			
			completionMap.put(competencyRecord.getId(), Math.min(completionPercent, 100.0F));
			
			if (flags != null) {
				break;
			}
		}
		
		return completionMap;
	}
	
	/**
	 * Single-id wrapper around computeCompletionPercents; an id without an entry yields 0.
	 */
	public final static float computeCompletionPercent(ContextManager contextManager, Connection connection, 
			String userId, String competencyId, ProcessContext processContext, boolean strict, boolean includeAll) {
		return computeCompletionPercents(contextManager, connection, userId, Sets.newHashSet(new String[] { competencyId }),
				processContext, strict, includeAll).getOrDefault(competencyId, 0.0F);
	}

	/**
	 * Returns, per competency, the learning ids that count as completed. It runs one enrollment
	 * query over all referenced modules, decides per row through applyEnrollment, confirms pending
	 * effective completions with CompletionService, and finally removes effective home items that
	 * are not complete.
	 */
	static final Map<String, Collection<String>> buildEligibleModules(ContextManager contextManager, Connection connection, 
			String courseId, Map<String, List<CompetencyRef>> competencyMappings, ProcessContext processContext, boolean strict) {
		PageContext[] states = getActiveStates();
		Multimap moduleRefMap = HashMultimap.create();
		PageContext[] flags = states;

		boolean allEmpty = true;
		
		for (Collection list : competencyMappings.values()) {
			// When every competency maps to an empty list, an empty map is returned without a
			// query.
			allEmpty &= list.isEmpty();
			
			if (flags != null) {
				break;
			}
		}
		
		if (allEmpty) {
			return moduleRefMap.asMap();
		}
		
		ArrayList queryParams = Lists.newArrayList();
		
		List moduleIds = Lists.newArrayList();
		Table competencyModuleTable = HashBasedTable.create();

		// The table is keyed by learning id and then competency id, so applyEnrollment can get,
		// from one enrollment row, every competency that references the module.
		for (Map.Entry entry : competencyMappings.entrySet()) {
			String competencyId = (String) entry.getKey();

			for (CompetencyRef competencyRef : (List<CompetencyRef>) entry.getValue()) {
				moduleIds.add(competencyRef.getLearningId());
				competencyModuleTable.put(competencyRef.getLearningId(), competencyId, competencyRef);
				
				if (flags != null) {
					break;
				}
			}

			if (flags != null) {
				break;
			}
		}
						
		StringBuilder moduleSqlBuilder = new StringBuilder();		
		// The completion query adds its own values to queryParams while it is built. Those values
		// are bound first and the module ids last, matching their places in the text.
		moduleSqlBuilder.append(decodeString(-18365, -32523));
		moduleSqlBuilder.append(decodeString(-18395, 15588))
				.append(new LearningRecordDao(connection).buildCompletionQuery(contextManager,
				DatabaseType.of(connection), courseId, queryParams, strict))
				.append(decodeString(-18404, 24633))
				.append(decodeString(-18335, -4998))
				.append(decodeString(-18236, 9252))
				.append(SqlHelper.inClause(decodeString(-18319, 11014), moduleIds.size()));
		
		List params1 = Lists.newArrayList();
		params1.addAll(queryParams);
		params1.addAll(Arrays.asList(ParameterFactory.ofStrings(moduleIds)));
		
		List<GrantRow> rows = QueryRunner.queryList(decodeString(-18373, 21327), connection, moduleSqlBuilder.toString(), CompetencyDao::readRow,
				(NullableParam[]) params1.toArray(new NullableParam[params1.size()]));
		
		// Only rows without an end date contribute enrollment ids, and only those ids get a
		// transcript lookup; with none, the lookup is skipped and an empty map is used.
		Set enrollmentIds = (Set) rows.stream().filter(CompetencyDao::isActive).map(CompetencyDao::keyOf)
				.collect(Collectors.toSet());
		
		Map completionMap = enrollmentIds.isEmpty() ? Collections.emptyMap()
				: new LearningRecordDao(connection, contextManager.getLanguage()).findTranscripts((Iterable) enrollmentIds);
		
		Map completedModuleEffectiveness = new HashMap<>();
		
		for (GrantRow row : rows) {
			applyEnrollment(row, contextManager.getCurrentTimeMillis(), competencyModuleTable, completionMap, moduleRefMap, completedModuleEffectiveness);
			
			if (flags != null) {
				break;
			}
		}
		
		CompletionService completionService = new CompletionService(contextManager, connection, processContext, AppLogger.getInstance());

		// completedModuleEffectiveness holds one learning id per competency, the last one put.
		// That id is added only if CompletionService reports it complete and it is not already
		// listed.
		for (Map.Entry entry : (Set<Map.Entry>) completedModuleEffectiveness.entrySet()) {
			String competencyId = (String) entry.getKey();
			String learningId = (String) entry.getValue();

			if ((completionService.computeStatus(courseId, learningId, Sets.newHashSet(), Maps.newHashMap(), false).complete)
					&& (!moduleRefMap.containsEntry(competencyId, learningId))) {
				moduleRefMap.put(competencyId, learningId);
			}

			if (flags != null) {
				break;
			}
		}

		// This last pass overrides everything added before: an EFFECTIVE reference to a home item
		// stays only if computeStatusForced reports it complete.
		for (Map.Entry entry : competencyMappings.entrySet()) {
			String competencyId = (String) entry.getKey();

			for (CompetencyRef competencyRef : (List<CompetencyRef>) entry.getValue()) {
				if ((competencyRef.getCompletionType().equals(CompletionStatus.EFFECTIVE)) && (competencyRef.itemType == NavItem.homeItem) && 
						(!completionService.computeStatusForced(courseId, competencyRef.getLearningId(), Sets.newHashSet(), Maps.newHashMap(), false).complete)) {
					moduleRefMap.remove(competencyId, competencyRef.getLearningId());
				}
				if (flags != null) {
					break;
				}
			}
			if (flags != null) {
				break;
			}
		}

		return moduleRefMap.asMap();
	}
	
	/**
	 * Decides, for one enrollment row, under which competencies its module counts as completed,
	 * filling eligibleModules and noting candidates in completedModules. A missing completion date
	 * is first taken from the transcript.
	 */
	private static void applyEnrollment(GrantRow row, long now, Table<String, String, CompetencyRef> table,
			Map<String, TranscriptRecord> completionMap, Multimap<String, String> eligibleModules, Map<String, String> completedModules) {
		Map moduleRefs = table.row(row.learningId);
		PageContext[] states = getActiveStates();

		// Without a completion date, take the latest transcript date after the first day of the epoch.
		if (row.completionDate == null) {
			TranscriptRecord transcript = completionMap.get(row.enrollmentId);
			
			if (transcript != null) {
				Timestamp minValidDate = new Timestamp(new Date(86400000L).getTime());
				
				List timeStamps = new ArrayList<>();
				
				if ((transcript.getCompletionDate() != null) && (transcript.getCompletionDate().after(minValidDate))) {
					timeStamps.add(transcript.getCompletionDate());
				}
				
				if ((transcript.getPassedDate() != null) && (transcript.getPassedDate().after(minValidDate))) {
					timeStamps.add(transcript.getPassedDate());
				}
				
				if ((transcript.getAcquiredDate() != null) && (transcript.getAcquiredDate().after(minValidDate))) {
					timeStamps.add(transcript.getAcquiredDate());
				}
				
				if (!timeStamps.isEmpty()) {
					// Picks the latest of up to three dates: completion on day 5, passed on day 7
					// and acquired on day 6 give day 7. The row keeps a null date when none of
					// them is late enough.
					Timestamp latest = (Timestamp) timeStamps.get(0);
					
					for (Timestamp timestamp : (List<Timestamp>) timeStamps) {
						if (timestamp.after(latest)) {
							latest = timestamp;
						}
						
						if (states != null) {
							break;
						}
					}
					row.completionDate = latest;
				}
			}
		}
		
		// Rows without a source id go through isModuleActive for every referencing competency and,
		// while page states are unset, return without the checks below.
		if (row.sourceId == null) {
			for (Map.Entry entry : (Set<Map.Entry>) moduleRefs.entrySet()) {
				String competencyId = (String) entry.getKey();
				
				if (isModuleActive(now, (CompetencyRef) entry.getValue(), row.status,
						row.latestStatus, row.completionDate)) {
					eligibleModules.put(competencyId, row.learningId);
				}
				
				if (states != null) {
					break;
				}
			}

			if (states == null) {
				return;
			}
		}

		// Rows with a source id count only for references whose validity period has not expired.
		// ANY references always count; EFFECTIVE references count unless the status is -1 or -2,
		// and a status of -2 is noted in completedModules for a later check instead.
		for (Map.Entry entry : (Set<Map.Entry>) moduleRefs.entrySet()) {
			String competencyId = (String) entry.getKey();
			CompetencyRef competencyRef = (CompetencyRef) entry.getValue();

			if (!new ValidityPeriod(row.completionDate, competencyRef.getValidity()).isExpired(now)) {
				if ((competencyRef.getCompletionType() == CompletionStatus.ANY) && 
						(!eligibleModules.containsEntry(competencyId, row.learningId))) {
					eligibleModules.put(competencyId, row.learningId);
				}
				
				if (competencyRef.getCompletionType() == CompletionStatus.EFFECTIVE) {
					if ((row.status != -1) && (row.status != -2) && (!eligibleModules.containsEntry(competencyId, row.learningId))) {
						eligibleModules.put(competencyId, row.learningId);
					}
					
					if (row.status == -2) {
						completedModules.put(competencyId, row.learningId);
					}
				}
			}
			
			if (states != null) {
				break;
			}
		}
	}
	
	/**
	 * An expired validity period always excludes the module. Otherwise ANY accepts it, EFFECTIVE
	 * accepts it only when the module's status equals its latest status, and any other completion
	 * type rejects it.
	 */
	private static boolean isModuleActive(long now, CompetencyRef ref, int moduleStatus,
			int latestModuleStatus, Timestamp completionDate) {
		if (new ValidityPeriod(completionDate, ref.getValidity()).isExpired(now)) {
			return false;
		}

		if (ref.getCompletionType() == CompletionStatus.ANY) {
			return true;
		}
		
		if (ref.getCompletionType() == CompletionStatus.EFFECTIVE) {
			return moduleStatus == latestModuleStatus;
		}
		
		return false;
	}
	
	/**
	 * Applies the changes to a user's requirements and returns the counts as added, updated,
	 * removed. The learning ids already present (from findRecordValues on the user id) are
	 * updated, the others added, and removedIds are deleted. Null or empty inputs skip their step
	 * and count 0.
	 */
	public final static Triple<Integer, Integer, Integer> countModules(Connection connection, ContextManager contextManager,
			String userId, String updatedBy, Map<String, String> requirements, Set<String> removedIds, Map<String, Long> versions, 
			boolean force, RequirementSource source, String comment) {
		PageContext[] states = getActiveStates();
		int learningVersion = 0;
		int learningCount = 0;
		int versionCount = 0;
		PageContext[] flags = states;

		Map learningVersions;
		Map requirementEffectivenessDates;
		
		if ((requirements != null) && (!requirements.isEmpty())) {
			learningVersions = findRecordValues(connection, userId);
			HashMap<String, String> learningIds = new HashMap<>();
			requirementEffectivenessDates = new HashMap<>();
			
			for (Map.Entry entry : requirements.entrySet()) {
				String learningId = (String) entry.getKey();
				String enrollmentEffectiveDate = (String) entry.getValue();
				
				// Splits the requested ids: ids already present go to the update map, new ones to
				// the insert map.
				if (learningVersions.keySet().contains(learningId)) {
					requirementEffectivenessDates.put(learningId, enrollmentEffectiveDate);

					if (flags != null) {
						learningIds.put(learningId, enrollmentEffectiveDate);
					}
				}
				else {
					learningIds.put(learningId, enrollmentEffectiveDate);
				}
				
				if (flags != null) {
					break;
				}
			}
						
			Timestamp currentTimestamp = Clock.now();
			// Adding and updating share one Clock.now() value for both the current time and the
			// change time.
			learningCount = addRequirements(connection, contextManager, userId, learningIds, versions,
					currentTimestamp, updatedBy, null, source, currentTimestamp, comment);

			learningVersion = updateRequirements(connection, contextManager, userId, requirementEffectivenessDates, versions,
					learningVersions, currentTimestamp, updatedBy, force, source, currentTimestamp, comment);
		}

		if ((removedIds != null) && (!removedIds.isEmpty())) {
			versionCount = removeRequirements(contextManager, connection, userId, removedIds);
		}

		return new Triple<>(learningCount, learningVersion, versionCount);
	}
	
	/**
	 * Passes no id filters, effectiveOnly false, and its two flags into the unscored and
	 * includeOrderNo positions of listFilteredEnrollments.
	 */
	public static List<Enrollment> listEnrollments(ContextManager contextManager, 
			Connection connection, AssignmentCriteria criteria, 
			boolean includeCompleted, boolean includeExpired) {
		return listFilteredEnrollments(contextManager, connection, criteria, null, null, false, includeCompleted, includeExpired);
	}
    private static final String BASE_SQL;
    private static final String EXTRA_SQL;

    /**
     * Lists the enrollments, optionally for one student and filtered by individual and group ids.
     * The SQL is assembled from fixed fragments, an effective filter and the filter clause, and
     * list collects the bind values in text order.
     */
    @SuppressWarnings("unchecked")
    public static List<Sessions2> listEnrollments(ContextManager contextManager,
                                               Connection connection,
                                               Student student,
                                               Set<String> individualIds,
                                               Set<String> individualGroupIds,
                                               final boolean effectiveOnly,
                                               final boolean unscored,
                                               final boolean includeOrderNo) {
        List list = Lists.newArrayList();
        // The student id, when present, is the first value of the factory, followed by the two
        // Trace codes and the COURSE type; buildFilters then appends the filter values to the same
        // factory.
        ParameterFactory parameters = student == null
            ? new ParameterFactory()
            : new ParameterFactory(new StringParam(student.getId()));
        parameters.addStrings(
            Trace.TRAINING.code(),
            Trace.TRAINING_OR_ASSESSMENT.code(),
            ItemType.COURSE.toString()
        );
        StringBuilder clause = buildFilters(individualIds, individualGroupIds, parameters,
            true, decodeString(-18378, 4664), decodeString(-18215, 7131));
        final DatabaseType dbType = DatabaseType.forConnection(connection);
        final CourseRepository queryDao = new CourseRepository(connection);
        StringBuilder sql = new StringBuilder();
        sql.append(decodeString(-18231, -2222));
        sql.append(decodeString(-18186, 32323));
        sql.append(decodeString(-18328, 4636));
        sql.append(decodeString(-18353, -1984));
        sql.append(decodeString(-18200, 29013));
        sql.append(decodeString(-18374, -19710));
        if (includeOrderNo) {
            sql.append(decodeString(-18208, -10285));
            sql.append(decodeString(-18359, -195));
        }
        sql.append(decodeString(-18394, -8514) + dbType.sqlName() +
            decodeString(-18184, 21767));
        sql.append(decodeString(-18343, 22208));
        sql.append(
            effectiveOnly ? decodeString(-18202, 9116) : decodeString(-18338, -20654));
        // effectiveFilter writes its own values into list while building its text, so they are
        // bound before everything in parameters.
        sql.append(queryDao.effectiveFilter(contextManager, DatabaseType.forConnection(connection),
            true, true, individualGroupIds, null,
            false, list, unscored) +
            decodeString(-18193, 9838));
        sql.append(decodeString(-18207, -11647));
        sql.append(decodeString(-18396, -29876));
        sql.append(decodeString(-18177, -938));
        sql.append(decodeString(-18198, 15972));
        sql.append(student == null ? "" : decodeString(-18412, 7816));
        sql.append(decodeString(-18402, 2789));
        sql.append(decodeString(-18367, 6018));
        sql.append(decodeString(-18356, -20));
        sql.append(decodeString(-18307, 6227));
        sql.append(decodeString(-18418, -23420));
        sql.append(clause.toString());
        sql.append(decodeString(-18377, 22031));
        sql.append(decodeString(-18407, 25897));

        // The factory's values are appended after the effective filter's, matching the order in
        // which their placeholders appear.
        list.addAll(Lists.newArrayList(parameters.toArray()));

        return QueryRunner.queryList(
            decodeString(-18408, 8108),
            connection,
            sql.toString(),
            new EnrollmentRowMapper(),
            list);
    }


    /**
     * Appends the individual-id filter and then the group filter. The second gets its connecting
     * fragment when canUseWhere is true or the first filter was written, so with both sets
     * non-empty both fragments are present.
     */
    private static StringBuilder buildFilters(Set<String> individualIds,
                                              Set<String> individualGroupIds,
                                              ParameterFactory parameters,
                                              boolean canUseWhere,
                                              String individualConditionTemplate,
                                              String groupConditionTemplate) {
        StringBuilder sql = new StringBuilder();
        appendFilter(individualIds, parameters, canUseWhere,
            individualConditionTemplate, sql);
        appendFilter(individualGroupIds, parameters,
            canUseWhere || !Validate.isEmpty(individualIds), groupConditionTemplate, sql);
        return sql;
    }
    
    /**
     * Appends the connecting fragment only when the caller allows it.
     */
    private static void appendWhere(StringBuilder clause, boolean canUseWhere) {
        if (canUseWhere) {
            clause.append(decodeString(-18181, 14882));
        }
    }

    /**
     * A null or empty set adds no text and no values. Otherwise it adds the connecting fragment,
     * the template expanded to one placeholder per value, and the values in the set's iteration
     * order.
     */
    private static void appendFilter(Set<String> values,
                                     ParameterFactory parameters,
                                     boolean canUseWhere,
                                     String conditionTemplate,
                                     StringBuilder clause) {
        if (!Validate.isEmpty(values)) {
            appendWhere(clause, canUseWhere);
            clause.append(PluralFormatter.expand(conditionTemplate, values.size()));
            parameters.add(ParameterFactory.ofStrings(values));
        }
    }

    public static List<ItemSummary> listFilteredItems(Connection connection,
                                              Student student,
                                              Set<ItemType> itemTypes,
                                              Predicate<CompetencyItem> filter) {
        List<CompetencyItem> items = queryItems(connection, student, itemTypes);
        // Lists.transform returns a lazy view, so ItemTransformer runs again each time an element
        // of the returned list is read.
        return Lists.transform(CollectionFilters.filter(items, filter), new ItemTransformer());
    }

    private static List<CompetencyItem> queryItems(Connection connection,
                                              Student student,
                                              Set<ItemType> itemTypes) {
        return queryItemsFiltered(connection, student, itemTypes, null, null);
    }

    /**
     * The item types are bound first and the filter values after them, matching the order of the
     * IN list and the filter clause in the text.
     */
    public static List<CompetencyItem> queryItemsFiltered(Connection connection,
                                                     Student student,
                                                     Set<ItemType> itemTypes,
                                                     Set<String> individualIds,
                                                     Set<String> individualGroupIds) {
        PageContext[] contexts = pageContexts();

        ParameterFactory parameters = new ParameterFactory();
        for (ItemType itemType : itemTypes) {
            parameters.add(new StringParam(itemType.toString()));

            if (contexts != null) { break; }
        }

        // The IN list has one placeholder per item type, so an empty set gives an empty list.
        String sql = decodeString(-18364, -4465)
            + PluralFormatter.expand(decodeString(-18210, -13572), itemTypes.size())
            + decodeString(-18388, -21796)
            + buildFilters(individualIds, individualGroupIds, parameters,
                true, decodeString(-18378, 4664), decodeString(-18215, 7131));

        return QueryRunner.queryAll(
            decodeString(-18225, 14209),
            connection,
            sql,
            new ItemRowMapper(),
            parameters.toArray());
    }

    /**
     * Depth-first walk over course equivalences and parent courses, collecting every reachable id
     * into courseIds. The set is both the visited marker and the result, so each id is expanded
     * once and cycles end. The same set object is returned.
     */
    public static Set<String> collectCourseIds(ContextManager contextManager,
                                               Connection connection,
                                               String startId,
                                               String equivalenceCondition,
                                               Set<String> courseIds) {
        PageContext[] contexts = pageContexts();

        // A blank id or one already visited ends the walk on that branch without any query.
        if (Validate.isBlank(startId) || courseIds.contains(startId)) { return courseIds; }
        courseIds.add(startId);
        // The equivalence condition is used only for the start id; recursive calls pass null.
        List<ChargeLine> courseEquivalences
            = CourseDao.findEquivalences(connection, startId, equivalenceCondition);
        courseEquivalences.addAll(
            CourseDao.findAdminEquivalences(contextManager, connection, startId));

        if (!courseEquivalences.isEmpty()) {
            for (ChargeLine courseEquivalence : courseEquivalences) {
                courseIds.addAll(collectCourseIds( contextManager, connection,
                    courseEquivalence.getItemId(), null, courseIds));
                if (contexts != null) { break; }
            }
        }

        List<String> parents = CourseDao.findParentIds(contextManager, connection, startId);
        for (String parentId : parents) {
            Set<String> more = collectCourseIds(contextManager, connection,
                parentId, null, courseIds);
            courseIds.addAll(more);
            if (contexts != null) { break; }
        }

        return courseIds;
    }

    public static List<EquivalencyRule> findRules(ContextManager contextManager,
                                                      Connection connection,
                                                      Set<String> courseIds,
                                                      String courseId,
                                                      String competencyId,
                                                      boolean includeOrderNo,
                                                      List<EquivalencyRule> sourceRules2Return) {
        // allIds unites the ids reachable with the competency condition at the start and those
        // reachable without it.
        Set<String> allIds = collectCourseIds(contextManager, connection, courseId,
            competencyId, Sets.newHashSet());
        PageContext[] contexts = pageContexts();

        allIds.addAll(collectCourseIds(contextManager, connection, courseId,
            null, Sets.newHashSet()));

        List<EquivalencyRule> rules;
        // Without a list to fill, rules come from findRulesByCourses; with one,
        // findRulesByCourseRules also adds placeholder rules to that list.
        if (sourceRules2Return == null) {
            rules = findRulesByCourses(contextManager, connection, courseIds, courseId,
                allIds, includeOrderNo);

            if (contexts != null) {
                rules = findRulesByCourseRules(contextManager, connection, courseIds, courseId,
                    allIds, includeOrderNo, sourceRules2Return);
            }
        } else {
            rules = findRulesByCourseRules(contextManager, connection, courseIds, courseId,
                allIds, includeOrderNo, sourceRules2Return);
        }

        List<EquivalencyRule> rulesWithCompletion = new ArrayList<>();
        CompletionService service =
            new CompletionService(contextManager, connection,null,null);
        Set<String> courseSet = Sets.newHashSet();
        Set<String> seenSet = Sets.newHashSet();
        if (rules != null && !rules.isEmpty()) {
            // Sets the limit for the number of competencies that should be in the query
            int max = 1000;
            // Partition size that keeps each batch within the limit
            int perMaxPartitionSize = rules.size() /
                (rules.size() / max + 1);
            final PermittedObjectPool permittedObjectPool =
                contextManager.getPermittedObjectPool(null, connection);
            // Batches the query and filters the objects we can
            ImmutableMultimap<String, String> competencyToPermittedTargets = null;
            // Batches stay below 1000 rules: 2500 rules give a size of 2500 / (2 + 1) = 833, so
            // the batches hold 833, 833, 833 and 1. The size is at least 1 because the list is not
            // empty here.
            for (List<EquivalencyRule> subRules : Lists.partition(rules, perMaxPartitionSize)) {
                // Get all the Rule IDs
                Set<String> ruleIds = getRuleIds(subRules);
                // An empty batch ends all batching while page states are unset.
                if (ruleIds.isEmpty() && contexts == null) {
                    break;
                }
                // Permitted targets are loaded per batch only when order numbers are not
                // requested; otherwise the map stays as it is and the target check below is
                // skipped.
                if (!includeOrderNo) {
                    competencyToPermittedTargets =
                        permittedObjectPool.findPermittedTargets(
                            ObjectType.EQUIVALENCY_RULE_TARGET_INCLUDE_INACTIVE,
                            Lists.newArrayList(ruleIds)
                        );
                }
                // Filter processing
                // Set up the rules for completion calculation
                service.updateIndex(ruleIds, includeOrderNo, competencyToPermittedTargets);
                for (EquivalencyRule rule : subRules) {
                    String targetId = rule.getTargetId();
                    // A rule with a target is skipped when the loaded permission map lacks its
                    // rule and target pair.
                    if (!includeOrderNo && targetId != null) {
                        if (competencyToPermittedTargets != null &&
                            !competencyToPermittedTargets.containsEntry(
                               rule.getRuleId(), targetId)) {
                           if (contexts == null) {
                                continue;
                            }
                        }
                    }
                    // Remembers rule, owner and target course for the de-duplication step below.
                    if (rule.getTargetId() != null) {
                        courseSet.add(rule.getRuleId() + rule.getOwnerId() +
                            rule.getTargetCourseId());
                    }
                    Map shellCompetencyMap =
                        new HashMap<>();
                    // ANY rules use the lighter status check; every other status uses the full
                    // one.
                    CompletionCheck completionResult = rule.getStatus() == CompletionStatus.ANY ?
                        service.computeStatusLight(rule.getRuleId(), rule.getCourseId(),
                            Sets.newHashSet(), shellCompetencyMap, includeOrderNo)
                        : service.computeStatus(rule.getRuleId(), rule.getCourseId(),
                        Sets.newHashSet(), shellCompetencyMap, includeOrderNo);
                    // A non-ANY rule is kept unless its check failed; an ANY rule is kept only
                    // when complete. Kept rules get their completion flag and, if present, the
                    // completion date.
                    if (!completionResult.failed ||
                        rule.getStatus() == CompletionStatus.ANY) {
                        if (rule.getStatus() != CompletionStatus.ANY || completionResult.complete) {
                            rule.setCompleted(completionResult.complete);
                            if (completionResult.completionDate != null) {
                                rule.setCompletionDate(completionResult.completionDate);
                            }
                            rulesWithCompletion.add(rule);
                        }
                    }
                    if (contexts != null) { break; }
                }
                // Lets clean up
                service.refresh();
                permittedObjectPool.reset();
                if (contexts != null) { break; }
            }
            // With order numbers requested, the caller's list receives every rule found, not only
            // those that passed the checks.
            if (includeOrderNo && sourceRules2Return != null) {
                sourceRules2Return.addAll(rules);
            }
        }
        // De Duping Logic
        List<Integer> indexes = Lists.newArrayList();
        for (int i = 0; i < rulesWithCompletion.size(); i++) {
            EquivalencyRule rule = rulesWithCompletion.get(i);
            // A repeat of rule, owner and course is marked for removal, and the first occurrence
            // is kept.
            String key = rule.getRuleId() + rule.getOwnerId() + rule.getCourseId();
            if (seenSet.contains(key)) {
                indexes.add(i);
                if (contexts == null) {
                    continue;
                }
            }
            seenSet.add(key);
            // A rule whose course is its own target course is also marked when the remembered keys
            // include rule, owner and that course.
            if (rule.getCourseId().equals(rule.getTargetCourseId())) {
                if (courseSet.contains(
                    rule.getRuleId() + rule.getOwnerId() + rule.getTargetCourseId())) {
                    indexes.add(i);
                }
            }
            if (contexts != null) { break; }
        }
        // Removes from the highest index down so earlier indexes stay valid; the cast makes the
        // call remove(int) instead of remove(Object).
        for (int i = indexes.size() - 1; i >= 0; i--) {
            rulesWithCompletion.remove((int) indexes.get(i));
            if (contexts != null) { break; }
        }
        return rulesWithCompletion;
    }

    /**
     * A set, so rules sharing a rule id give one id.
     */
    private static final Set<String> getRuleIds(List<EquivalencyRule> rules) {
        Set<String> ruleIds = Sets.newHashSet();
        PageContext[] contexts = pageContexts();

        for (EquivalencyRule rule : rules) {
            ruleIds.add(rule.getRuleId());
            if (contexts != null) { break; }
        }
        return ruleIds;
    }

    /**
     * Wraps CourseRepository's effective filter between two fixed fragments; the order flag is
     * passed into effectiveFilter's last position.
     */
    private static final String buildEffectiveClause(ContextManager contextManager,
                                                     Connection connection,
                                                     boolean order) {
        CourseRepository queryDao = new CourseRepository(connection);
        final String effectiveString = queryDao.effectiveFilter(contextManager, DatabaseType.forConnection(connection),
            true, false, null, null, false, Lists.newArrayList(), order);
        return decodeString(-18342, 11607) + effectiveString
                + decodeString(-18382, -19024);
    }

    /**
     * For each rule id in the effective multimap, runs both rule queries with that rule's full set
     * of courses. This happens for every rule id when courseId is blank, and otherwise only for
     * rule ids contained in allIds.
     */
    private static List<EquivalencyRule> findRulesByCourses(ContextManager contextManager,
                                                               Connection connection,
                                                               Set<String> courseIds,
                                                               String courseId,
                                                               Set<String> allIds,
                                                               boolean unscored) {
        ArrayList<EquivalencyRule> rules = new ArrayList<>();
        Multimap<String, String> rulesByCourse = CompetencyDao2.
            findEffectiveMultimap(connection, true);
        PageContext[] contexts = pageContexts();

        if (rulesByCourse.isEmpty()) {
            return rules;
        }

        for (String ruleId : rulesByCourse.keySet()) {
            HashSet<String> courses = Sets.newHashSet(rulesByCourse.get(ruleId));
            if (Validate.isBlank(courseId) || allIds.contains(ruleId)) {
                runRuleQuery(contextManager, connection, courses,
                    courseIds, courseId, unscored, rules,
                    allIds, ruleId);
                runTargetQuery(contextManager, connection, courses,
                    courseIds, courseId, unscored, rules,
                    allIds, ruleId);
            }
            if (contexts != null) { break; }
        }
        return rules;
    }

    /**
     * Walks each rule and course pair in the multimap and runs both queries with just that rule
     * id, for every course when competencyId is blank and otherwise only for courses in allIds.
     */
    private static List<EquivalencyRule> findRulesByCourseRules(ContextManager contextManager,
                                                                   Connection connection,
                                                                   Set<String> courseIds,
                                                                   String competencyId,
                                                                   Set<String> allIds,
                                                                   boolean unscored,
                                                                   List<EquivalencyRule> sourceRules2Return) {
        PageContext[] contexts = pageContexts();

        ArrayList<EquivalencyRule> rules = new ArrayList<>();
        Multimap<String, String> rulesByCourse = CompetencyDao2.
            findEffectiveMultimap(connection, false);
        if (rulesByCourse.isEmpty()) {
            return rules;
        }

        for (String ruleId : rulesByCourse.keySet()) {
            for (String courseId : rulesByCourse.get(ruleId)) {
                if (Validate.isBlank(competencyId) || allIds.contains(courseId)) {
                    int beforeSize = rules.size();

                    runRuleQuery(contextManager, connection, Sets.newHashSet(ruleId),
                                courseIds, competencyId, unscored, rules,
                                allIds, courseId);
                    runTargetQuery(contextManager, connection, Sets.newHashSet(ruleId),
                                courseIds, competencyId, unscored, rules,
                                allIds, courseId);
                    // Nothing matched: hand back a placeholder rule for this course
                    if (rules.size() <= beforeSize) {
                        // Both dates are Clock.shift(Clock.now(), -1) with status ANY. The rule
                        // goes into sourceRules2Return, not into the returned list.
                        EquivalencyRule syntheticRule = new EquivalencyRule(
                            null, ruleId, courseId,
                            false, 0, Clock.shift(Clock.now(), -1),
                            Clock.shift(Clock.now(), -1),
                            DateUtil.DAYS, CompletionStatus.ANY);
                        sourceRules2Return.add(syntheticRule);
                    }
                }
                if (contexts != null) { break; }
            }
            if (contexts != null) { break; }
        }
        return rules;
    }

    /**
     * Builds its SQL with buildTargetSql and lets RuleRowCallback add matching rules to the shared
     * list.
     */
    private static void runRuleQuery(ContextManager contextManager,
                                        Connection connection,
                                        Set<String> ruleIds,
                                        Set<String> courseIds,
                                        String courseId,
                                        boolean unscored,
                                        List<EquivalencyRule> rules,
                                        Set<String> allIds,
                                        String ruleId) {
        final DatabaseType dbType = DatabaseType.forConnection(connection);
        ParameterFactory params = new ParameterFactory();
        final String sql = buildTargetSql(contextManager, connection, ruleIds, courseIds,
            unscored, dbType, params, ruleId);
        QueryRunner.query(
            decodeString(-18372, -9441),
            connection,
            sql,
            new RuleRowCallback(courseId, allIds, rules),
            params.toArray());
    }

    /**
     * Builds its SQL with buildRuleSql and lets TargetRowCallback add matching rules to the shared
     * list.
     */
    private static void runTargetQuery(ContextManager contextManager, Connection connection,
                                       Set<String> ruleIds,
                                       final Set<String> courseIds, String courseId,
                                       boolean unscored,
                                       List<EquivalencyRule> rules,
                                       Set<String> allIds,
                                       String ruleId) {
        final DatabaseType dbType = DatabaseType.forConnection(connection);
        ParameterFactory params = new ParameterFactory();
        final String sql = buildRuleSql(contextManager, connection, ruleIds, courseIds,
            unscored, dbType, params, ruleId);
        QueryRunner.query(
            decodeString(-18358, 15791),
            connection,
            sql,
            new TargetRowCallback(courseId, allIds, rules),
            params.toArray());
    }

    /**
     * Trace codes, the course type, the effective code and the database's SQL name are written
     * into the text. Only the filter values are bound, through params.
     */
    private static String buildRuleSql(ContextManager contextManager,
                                          Connection connection,
                                          Set<String> individualIds,
                                          Set<String> individualGroupIds,
                                          boolean unscored,
                                          DatabaseType dbType,
                                          ParameterFactory params,
                                          String newRuleId) {
        String ruleSql = decodeString(-18237, 8169) + Trace.TRAINING.code()
            + decodeString(-18201, 8792) + Trace.TRAINING_OR_ASSESSMENT.code()
            + decodeString(-18233, 2476) + ItemType.COURSE
            + decodeString(-18390, -27332) + CompletionStatus.EFFECTIVE.code()
            + decodeString(-18426, 6673) + dbType.sqlName()
            + decodeString(-18234, 12394) + buildRecordQuery(contextManager, connection, unscored)
            + decodeString(-18219, 17517) + buildFilters(individualIds, individualGroupIds, params,
                true, decodeString(-18409, -7426), decodeString(-18215, 7131));
        // After assembly, one marker text is replaced by a fragment containing newRuleId, so the
        // rule id is written into the SQL text.
        ruleSql = ruleSql.replace(decodeString(-18339, 9312),
            decodeString(-18383, 23692) + newRuleId + decodeString(-18317, 18756));
        return ruleSql;
    }

    /**
     * Same shape as buildRuleSql, with the effective clause added; the filter values are again the
     * only bound values.
     */
    private static String buildTargetSql(ContextManager contextManager,
                                            Connection connection,
                                            Set<String> individualIds,
                                            Set<String> individualGroupIds,
                                            boolean unscored,
                                            DatabaseType dbType,
                                            ParameterFactory params,
                                            String newRuleId) {
        String sql = decodeString(-18188, -10833) + Trace.TRAINING.code()
            + decodeString(-18201, 8792) + Trace.TRAINING_OR_ASSESSMENT.code()
            + decodeString(-18233, 2476) + ItemType.COURSE
            + decodeString(-18390, -27332) + CompletionStatus.EFFECTIVE.code()
            + decodeString(-18326, 24852) + dbType.sqlName()
            + decodeString(-18240, -30226) + buildRecordQuery(contextManager, connection, unscored)
            + decodeString(-18423, 12934) + buildEffectiveClause(contextManager, connection, unscored)
            + decodeString(-18432, -789)
            + buildFilters(individualIds, individualGroupIds, params,
                true, decodeString(-18409, -7426), decodeString(-18215, 7131));
        // Two marker texts are replaced in turn, each with a fragment containing newRuleId.
        sql = sql.replace(decodeString(-18206, 16374), decodeString(-18368, 8604) + newRuleId + "'");
        sql = sql.replace(decodeString(-18360, -12840),
            decodeString(-18430, 22855) + newRuleId + decodeString(-18417, -14888));
        return sql;
    }

    /**
     * No filters and no list to fill, so findRules takes the findRulesByCourses path.
     */
    public static List<EquivalencyRule> findActiveRules(ContextManager contextManager,
                                                       Connection connection,
                                                       Timestamp date,
                                                       boolean includeInactive) {
        return filterActiveRules(contextManager, connection, date, false, null,
            null, null, includeInactive, null);
    }

    /**
     * Passes allRules through, so findRules takes the findRulesByCourseRules path and placeholder
     * rules land in allRules.
     */
    public static List<EquivalencyRule> findActiveRulesInto(ContextManager contextManager,
                                                       Connection connection,
                                                       Timestamp date,
                                                       boolean includeInactive,
                                                       List<EquivalencyRule> allRules) {
        return filterActiveRules(contextManager, connection, date, false, null,
            null, null, includeInactive, allRules);
    }

    /**
     * Passes individualIds as findRules' courseIds, individualGroupIds as its courseId and scored
     * as its includeOrderNo, then keeps the rules active at date.
     */
    public static List<EquivalencyRule> filterActiveRules(ContextManager contextManager,
                                                         Connection connection,
                                                         Timestamp date,
                                                         boolean isMultiCourse,
                                                         Set<String> individualIds,
                                                         String individualGroupIds,
                                                         String competencyId,
                                                         boolean scored,
                                                         List<EquivalencyRule> allSourceRules) {
        List<EquivalencyRule> rules = findRules(contextManager, connection, individualIds, individualGroupIds,
            competencyId, scored, allSourceRules);
        PageContext[] contexts = pageContexts();

        List<EquivalencyRule> activeRules = new ArrayList<>();
        for (EquivalencyRule rule : rules) {
            final Restriction restriction = rule.getValidity();
            final Timestamp start = rule.getStartDate();
            final Timestamp end = rule.getEndDate();
            // A rule is dropped when its end date, after restriction.apply, falls before date and
            // the restriction is enabled. For example, if apply gives day 40, a date of day 45
            // drops the rule.
            if (end != null && restriction.isEnabled() && restriction.apply(end).before(date)) {
                if (contexts == null) { continue; }
            }
            // A rule with a start date is kept when isMultiCourse is set or apply(start) is at or
            // before date, with equal times counting as active. Its isActive flag is not
            // consulted.
            if (start != null) {
                Timestamp validStart = restriction.apply(start);
                if (isMultiCourse || validStart.getTime() <= date.getTime()){
                    activeRules.add(rule);
                }
                if (contexts == null) { continue; }
            }
            // Only rules without a start date fall back to their own active flag.
            if (rule.isActive()) {
                activeRules.add(rule);
            }
            if (contexts != null) { break; }
        }
        return activeRules;
    }

    /**
     * The IN list gets one placeholder per code, and the values are bound as codes, then
     * ownedGroupId, then the COURSE type.
     */
    public static Set<String> findIdsByCodes(Connection connection,
                                             List<String> codes,
                                             String ownedGroupId) {
        String sql = decodeString(-18361, 24538)
            + PluralFormatter.expand(decodeString(-18389, 23870), codes.size())
            + decodeString(-18325, 15887);
        Set<String> elementIds = Sets.newHashSet();

        List parameters = Lists.newArrayList(
            ParameterFactory.ofStrings(codes));
        parameters.add(ParameterFactory.ofString(ownedGroupId));
        parameters.add(ParameterFactory.ofString(ItemType.COURSE.toString()));

        QueryRunner.query(
            decodeString(-18381, -5837),
            connection,
            sql,
            new StringSetCollector(elementIds),
            parameters);
        return elementIds;
    }

    /**
     * Each item gets the detail stored under its detail id, or null when none matches.
     */
    private static void attachDetails(List<SearchItem> items,
                                      Map<String, ItemDetail> details) {
        PageContext[] contexts = pageContexts();

        for (SearchItem item : items) {
            item.setDetail(details.get(item.getDetailId()));
            if (contexts != null) { break; }
        }
    }

    /**
     * Loads the course's records and its details with two queries and joins them in memory by
     * detail id.
     */
    public static List<SearchItem> listCourseDetails(Connection connection,
                                                          String courseId) {
        List<SearchItem> records = findRecordsForCourse(connection, courseId);
        Map<String, ItemDetail> details = findDetailMap(connection, courseId);
        attachDetails(records, details);
        return records;
    }

    /**
     * Converts each record with the given time zone and returns them as one attribute under a
     * fixed name.
     */
    public static ResourceAttribute
        buildApiCourseList(Connection connection, String courseId,
                                                              TimeZone timeZone) {
        PageContext[] contexts = pageContexts();

        List<SearchItem> records = listCourseDetails(connection, courseId);
        ImmutableList.Builder<AttributeValue> attachments = ImmutableList.builder();
        for (SearchItem record : records) {
            attachments.add(record.toApi(timeZone));
            if (contexts != null) { break; }
        }
        return new ResourceAttribute(
            decodeString(-18346, 32659),
            attachments.build().toArray(new AttributeValue[0]));
    }

    /**
     * Binds orderNo, courseId and id in that order and returns the count from QueryRunner.execute.
     */
    public static int updateRecord(Connection connection, String courseId, String id,
                                   int orderNo) {
        decodeString(-18333, 20067);
        return QueryRunner.execute(
            decodeString(-18401, -29662),
            connection,
            decodeString(-18333, 20067),
            ParameterFactory.ofInt(orderNo),
            ParameterFactory.ofString(courseId),
            ParameterFactory.ofString(id)
        );
    }

    public static final Map<String, Pair<String, Timestamp>> fetchPairsByIds(
        final Connection conn,
        final String userId,
        final Collection<String> assessmentIds) {

        HashMap<String, Pair<String, Timestamp>> pairsMap = Maps.newHashMap();
        // Null or empty ids return an empty map without a query.
        if (assessmentIds == null || assessmentIds.isEmpty()) {
            return pairsMap;
        }
        String sql = decodeString(-18427, -15985) +
            PluralFormatter.expand(decodeString(-18366, -11776), assessmentIds.size());
        // userId is bound first and then each assessment id, matching one placeholder per id in
        // the expanded IN list.
        final List<Object> params = Lists.newArrayList();
        params.add(ParameterFactory.ofString(userId));
        params.addAll(Arrays.asList(
            ParameterFactory.ofStrings(assessmentIds)));
        QueryRunner.query(decodeString(-18424, 32683), conn, sql,
            new PairCollector(pairsMap), params);
        return pairsMap;
    }
    private static final String sqlText;
    private static final String sqlClause;

    private static final RowMapper<SearchItem> itemMapper;

    private static final RowMapper<SearchItem> pageItemMapper;

    /**
     * Adapts the rows into the builder; ImmutableSetMultimap drops a duplicate pair of key and
     * value.
     */
    private static RowProcessor wrapBuilder(final ImmutableSetMultimap.Builder<String, String> builder) {
        return new GrantCollector(builder);
    }

    /**
     * Reads grant pairs with GrantQuery into a multimap and sets each holder's grants from it.
     * Users without a holder in index are skipped.
     */
    public void applyGrants(SqlBuilder statement,
            Map<String, GrantHolder> index,
            boolean caseInsensitive,
            String tenantId,
            String orgId) {
        PageContext[] states = getActiveStates();
        ImmutableSetMultimap.Builder<String, String> result = new ImmutableSetMultimap.Builder<>();
        new GrantQuery()
                .table(decodeString(-18313, 4632))
                .keyColumn(decodeString(-18330, 23502))
                .valueColumn(decodeString(-18405, 30228))
                .idColumn(decodeString(-18366, -11776))
                .filter(caseInsensitive, tenantId, orgId)
                .run(connection, wrapBuilder(result), statement);
        Multimap<String, String> grantsByUser = result.build();
        for (String userId : grantsByUser.keySet()) {
            GrantHolder target = index.get(userId);
            if (target != null) {
                // The grants are looked up by the holder's own id, not by the loop key; both give
                // the same set only when index maps each id to a holder carrying that id.
                target.setGrants(ImmutableSet.copyOf(grantsByUser.get(target.getId())));
            }
            // only the first entry is handled while page states are set
            if (states != null) {
                break;
            }
        }
    }

    public Pair<Integer, List<SearchItem>> pageGrants(String search,
            String title,
            int start,
            int length,
            SortColumn query,
            boolean restricted,
            IdFormat2 index,
            boolean caseInsensitive,
            String tenantId,
            String orgId,
            String gradingScale,
            String courseId) {
        // The search text, when not blank, is concatenated into the where text inside a fragment
        // closed by a parenthesis; title is the only bound value.
        String where = decodeString(-18235, -5682)
                + (!Validate.isBlank(search) ? decodeString(-18419, 17634) + search + ")" : "");

        List<Object> params = Lists.newArrayList();
        params.add(new StringParam(title));
        Config<SearchItem> cfg = new Config<>(decodeString(-18334, 6599),
                decodeString(-18183, 17163),
                decodeString(-18185, 1217),
                where, connection, pageItemMapper, params);

        // The order clause comes from the sort column plus one of two fixed endings chosen by
        // restricted.
        return cfg.fetchWithTotal(start, length,
                query.orderBy(caseInsensitive, restricted, tenantId, orgId, gradingScale, courseId) +
                        (restricted ? decodeString(-18214, 20372) : decodeString(-18428, -1213)));
    }

    /**
     * Deduplicates the ids through a HashSet and runs one statement per chunk of at most 1000.
     * Each statement sets one column to now and filters by effectiveRuleId, userId and the chunk:
     * 2300 ids give chunks of 1000, 1000 and 300.
     */
    public void deleteGrants(String userId, Collection<String> ruleIds, Timestamp now, String effectiveRuleId) {
        PageContext[] states = getActiveStates();
        NullableParam isActive = NullableParam.of(now);
        for (List<String> chunk : Iterables.partition(new HashSet<String>(ruleIds), 1000)) {
            BooleanQuery.create()
                    .statement((CharSequence) decodeString(-18218, -9870))
                    .set(decodeString(-18217, -14497), new NullableParam[]{isActive})
                    .whereEquals(decodeString(-18204, 26018), effectiveRuleId)
                    .whereEquals(decodeString(-18422, -1660), userId)
                    .where(BooleanQuery.in(decodeString(-18399, 8549), chunk))
                    .build()
                    .execute(decodeString(-18224, -21769), connection);
            // only the first chunk is handled while page states are set
            if (states != null) {
                break;
            }
        }
    }

    /**
     * Same chunking as deleteGrants, with the user and the ids matched on other columns.
     */
    public void deleteGrantsById(Collection<String> activeRuleIds,
            String userId,
            Timestamp now,
            String effectiveRuleId) {
        NullableParam isActive = NullableParam.of(now);
        PageContext[] states = getActiveStates();
        for (List<String> chunk : Iterables.partition(new HashSet<String>(activeRuleIds), 1000)) {
            BooleanQuery.create()
                    .statement((CharSequence) decodeString(-18218, -9870))
                    .set(decodeString(-18217, -14497), new NullableParam[]{isActive})
                    .whereEquals(decodeString(-18204, 26018), effectiveRuleId)
                    .whereEquals(decodeString(-18387, -16207), userId)
                    .where(BooleanQuery.in(decodeString(-18366, -11776), chunk))
                    .build()
                    .execute(decodeString(-18229, 118), connection);
            // only the first chunk is handled while page states are set
            if (states != null) {
                break;
            }
        }
    }

    /**
     * Returns an empty list for null or empty names without a query. Otherwise it queries per
     * chunk of 1000, appending results in chunk order.
     */
    public static List<String> loadGrantNames(Connection connection, List<String> names) {
        PageContext[] states = getActiveStates();
        List<String> values = Lists.newArrayList();
        if (Validate.isEmpty(names)) {
            return values;
        }
        final String prefix = decodeString(-18411, 9160);
        for (List<String> chunk : Lists.partition(names, 1000)) {
            // validIds drops invalid and duplicate entries from each chunk before they go into the
            // IN list.
            values.addAll(QueryRunner.queryList(
                    decodeString(-18337, -2137), connection,
                    prefix + SqlUtil.inClause(decodeString(-18366, -11776), validIds(chunk)),
                    ResultReaders.STRING));
            // only the first chunk is handled while page states are set
            if (states != null) {
                break;
            }
        }
        return values;
    }

    /**
     * Column order shared by listUserRecords and findRecordsForCourse; SearchItemMapper reads the
     * rows these columns produce.
     */
    private static final String RECORD_COLUMNS = "SELECT r.item_id, i.title, r.user_id, i.description, r.completion_date,"
            + " r.completion, r.detail_id FROM training_record r JOIN item i ON i.id = r.item_id";

    /** The user's records of the items under the course. */
    private static List<SearchItem> listUserRecords(ContextManager contextManager, Connection connection, String userId,
            String courseId) {
        // The course is matched on parent_id, so these are the user's records under the course,
        // not the course's own record.
        return QueryRunner.queryList("CompetencyDao.listUserRecords", connection,
                RECORD_COLUMNS + " WHERE r.user_id = ? AND r.parent_id = ?", new SearchItemMapper(),
                new StringParam(userId), new StringParam(courseId));
    }

    /** The records of the course, each with the id of its detail. */
    private static List<SearchItem> findRecordsForCourse(Connection connection, String courseId) {
        return QueryRunner.queryList("CompetencyDao.findRecordsForCourse", connection,
                RECORD_COLUMNS + " WHERE r.item_id = ?", rs -> {
                    // detail_id is read by name after the mapper runs; attachDetails later uses it
                    // to join the details.
                    SearchItem item = SearchItemMapper.read(rs);
                    item.detailId = rs.getString("detail_id");
                    return item;
                }, new StringParam(courseId));
    }

    /** The details of the course's records, by id. */
    private static Map<String, ItemDetail> findDetailMap(Connection connection, String courseId) {
        Map<String, ItemDetail> details = Maps.newHashMap();
        for (ItemDetail detail : QueryRunner.queryList("CompetencyDao.findDetailMap", connection,
                "SELECT id, learning_id, title, completion_date FROM item_detail WHERE course_id = ?",
                rs -> new ItemDetail(rs.getString(1), rs.getString(2), rs.getString(3), rs.getTimestamp(4)),
                new StringParam(courseId))) {
            // Keyed by detail id; a later row with the same id replaces an earlier one.
            details.put(detail.getId(), detail);
        }
        return details;
    }

    /** The learner's enrollments, as {@link #listEnrollments(ContextManager, Connection, Student, Set, Set, boolean, boolean, boolean)}. */
    private static List<Enrollment> listFilteredEnrollments(ContextManager contextManager, Connection connection,
            AssignmentCriteria criteria, Set<String> individualIds, Set<String> individualGroupIds, boolean effectiveOnly,
            boolean unscored, boolean includeOrderNo) {
        // Copies the result into a new ArrayList typed as Enrollment.
        return new ArrayList<Enrollment>(listEnrollments(contextManager, connection, criteria, individualIds,
                individualGroupIds, effectiveOnly, unscored, includeOrderNo));
    }

    /**
     * Shared column list whose order must match the last five values of each row that
     * addRequirements binds.
     */
    private static final String REQUIREMENT_COLUMNS = "effective_date, source, updated_by, updated_at, comment";

    /** Adds the user's requirements of the learning items (id to effective date); the number added. */
    private static int addRequirements(Connection connection, ContextManager contextManager, String userId,
            Map<String, String> effectiveDates, Map<String, Long> versions, Timestamp now, String updatedBy,
            String groupId, RequirementSource source, Timestamp changedAt, String comment) {
        List<NullableParam[]> rows = Lists.newArrayList();
        for (Map.Entry<String, String> entry : effectiveDates.entrySet()) {
            // A missing version, or no versions map at all, inserts version 0; a null source is
            // bound as null.
            Long version = versions == null ? null : versions.get(entry.getKey());
            rows.add(new NullableParam[] { new StringParam(userId), new StringParam(entry.getKey()),
                    new StringParam(groupId), ParameterFactory.ofLong(version == null ? 0L : version),
                    new StringParam(entry.getValue()), new StringParam(source == null ? null : source.name()),
                    new StringParam(updatedBy), ParameterFactory.ofTimestamp(changedAt), new StringParam(comment) });
        }
        // One batch insert with a row per entry; the count is what executeBatch reports.
        return QueryRunner.executeBatch("CompetencyDao.addRequirements", connection,
                "INSERT INTO user_requirement (user_id, learning_id, group_id, version, " + REQUIREMENT_COLUMNS
                        + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", rows);
    }

    /**
     * Updates the user's requirements of the learning items (id to effective date) and counts up their versions;
     * unless forced, only a requirement still at the version given for it; the number updated.
     */
    private static int updateRequirements(Connection connection, ContextManager contextManager, String userId,
            Map<String, String> effectiveDates, Map<String, Long> versions, Map<String, String> current, Timestamp now,
            String updatedBy, boolean force, RequirementSource source, Timestamp changedAt, String comment) {
        int count = 0;
        for (Map.Entry<String, String> entry : effectiveDates.entrySet()) {
            Long version = versions == null ? null : versions.get(entry.getKey());
            // Unless forced, a requirement with a given version is updated only while the stored
            // version still equals it. With version 3, a row at 3 becomes 4; a row already at 4 is
            // left alone and adds 0 to the count.
            boolean checked = !force && version != null;
            ParameterFactory params = new ParameterFactory(new StringParam(entry.getValue()),
                    new StringParam(source == null ? null : source.name()), new StringParam(updatedBy),
                    ParameterFactory.ofTimestamp(changedAt), new StringParam(comment), new StringParam(userId),
                    new StringParam(entry.getKey()));
            // The version value is appended last because its condition comes last in the text.
            if (checked) {
                params.add(ParameterFactory.ofLong(version));
            }
            count += QueryRunner.executeUpdate("CompetencyDao.updateRequirements", connection,
                    "UPDATE user_requirement SET effective_date = ?, source = ?, updated_by = ?, updated_at = ?,"
                            + " comment = ?, version = version + 1 WHERE user_id = ? AND learning_id = ?"
                            + (checked ? " AND version = ?" : ""), params.toArray());
        }
        return count;
    }

    /** Removes the user's requirements of the learning items; the number removed. */
    private static int removeRequirements(ContextManager contextManager, Connection connection, String userId,
            Set<String> learningIds) {
        int count = 0;
        // Deletes in chunks of at most 1000 ids, adding each statement's count.
        for (List<String> chunk : Iterables.partition(learningIds, 1000)) {
            // userId is bound first, then the chunk's ids, matching the user condition before the
            // IN list.
            count += QueryRunner.executeUpdate("CompetencyDao.removeRequirements", connection,
                    "DELETE FROM user_requirement WHERE user_id = ? AND " + PluralFormatter.inClause("learning_id", chunk.size()),
                    ParameterFactory.concat(new NullableParam[] { new StringParam(userId) }, chunk.toArray(new String[0])));
        }
        return count;
    }

    /**
     * Records that the users completed the course target: their training record of it becomes effective, dated now.
     */
    public void updateCompletions(Set<String> userIds, String targetId, String updatedBy, java.util.Locale locale) {
        // One timestamp for all users. managerId is null, so writeRecordUpdate adds no manager
        // condition and neither marks nor reindexes anyone.
        Timestamp now = Clock.now();
        for (String userId : userIds) {
            updateRecord(connection, session, userId, targetId, null, null, now, EnrollmentSource.COURSE,
                    RecordStatus.EFFECTIVE.getCode(), updatedBy);
        }
    }

    /**
     * Returns a set, so duplicates are dropped and the input order is lost.
     */
    public static Set<String> validIds(Collection<String> ids) {
        return ids.stream().filter(Validate::isValidId).collect(Collectors.toSet());
    }

    /**
     * Key used to collect the enrollment ids for the transcript lookup.
     */
    private static String keyOf(GrantRow row) {
        return row.id;
    }

    /**
     * A row counts as active only when its end date is null.
     */
    private static boolean isActive(GrantRow row) {
        return row.endDate == null;
    }

    /**
     * Reads six columns by name: three strings, a timestamp and two ints, in the order GrantRow's
     * constructor takes them.
     */
    private static GrantRow readRow(ResultSet rs) throws SQLException {
        return new GrantRow(rs.getString(decodeString(-18203, -13724)), rs.getString(decodeString(-18344, 17310)),
                rs.getString(decodeString(-18354, -19621)), rs.getTimestamp(decodeString(-18209, -28106)),
                rs.getInt(decodeString(-18406, 5230)), rs.getInt(decodeString(-18329, 29501)));
    }

    /**
     * Gives other classes in the package access to the static item mapper.
     */
    static RowMapper getItemMapper() {
        return itemMapper;
    }

    /**
     * Passes courseId in customFieldValue's userId position and gradingScale in its itemId
     * position.
     */
    static NullableParam createGrantSession(ContextManager contextManager,
            Connection connection,
            final String courseId,
            final String gradingScale,
            Timestamp now) {
        return customFieldValue(contextManager, connection, courseId, gradingScale, now);
    }

    /**
     * Sets the static page states for the whole class; any non-null value changes the behaviour of
     * the guarded loops in every thread.
     */
    public static void setActiveStates(PageContext[] states) {
        CompetencyDao.activeStates = states;
    }

    // the same guard, under the name that the rule and listing methods use
    private static PageContext[] pageContexts() {
        return getActiveStates();
    }

    /**
     * Read by each guarded method once at its start, so a change during a call affects only later
     * calls.
     */
    public static PageContext[] getActiveStates() {
        return activeStates;
    }

    /**
     * Encoded entries, indexed by the slot that decodeString derives from its index argument.
     */
    private static final String[] encodedStrings;
    /**
     * Cache parallel to encodedStrings; a null slot means the entry has not been decoded yet.
     */
    private static final String[] decodedStrings;

    // The class's string table and the values decoded from it are not in the sources: loading it fails.
    static {
        if (true) {
            throw new IllegalStateException("string table missing");
        }
    }

    // Decodes an entry of the encoded string table once and caches the result.
    private static String decodeString(int index, final int key) {
        // Splits the key into its low byte and its next byte; these become the starting values of
        // the two running keys.
        final int keyPat = (key & 0xffff);
        final int keyHi = keyPat >>> 8;
        final int keyLo = (key & 0xff);
        // The index argument is XORed with a fixed mask and cut to 16 bits to find the slot. A
        // slot is decoded only on its first call, and later calls get the cached text whatever key
        // they pass.
        index = (index ^ 0xffffb862) & 0xffff;
        if (decodedStrings[index] == null) {
            final char[] ca = encodedStrings[index].toCharArray();
            // The low byte of the entry's first character selects the seed through the switch; a
            // value with no case keeps the initial seed.
            int feed1 = ca[0] & 0xff;
            int feed = 181;
            switch (feed1) {
                case 0:
                    feed = 59;
                    break;
                case 1:
                    feed = 239;
                    break;
                case 2:
                    feed = 33;
                    break;
                case 3:
                    feed = 53;
                    break;
                case 4:
                    feed = 31;
                    break;
                case 5:
                    feed = 216;
                    break;
                case 6:
                    feed = 195;
                    break;
                case 7:
                    feed = 238;
                    break;
                case 8:
                    feed = 115;
                    break;
                case 9:
                    feed = 241;
                    break;
                case 10:
                    feed = 92;
                    break;
                case 11:
                    feed = 64;
                    break;
                case 12:
                    feed = 105;
                    break;
                case 13:
                    feed = 126;
                    break;
                case 14:
                    feed = 83;
                    break;
                case 15:
                    feed = 94;
                    break;
                case 16:
                    feed = 197;
                    break;
                case 17:
                    feed = 222;
                    break;
                case 18:
                    feed = 128;
                    break;
                case 19:
                    feed = 236;
                    break;
                case 20:
                    feed = 187;
                    break;
                case 21:
                    feed = 110;
                    break;
                case 22:
                    feed = 5;
                    break;
                case 23:
                    feed = 72;
                    break;
                case 24:
                    feed = 168;
                    break;
                case 25:
                    feed = 240;
                    break;
                case 26:
                    feed = 78;
                    break;
                case 27:
                    feed = 97;
                    break;
                case 28:
                    feed = 208;
                    break;
                case 29:
                    feed = 61;
                    break;
                case 30:
                    feed = 51;
                    break;
                case 31:
                    feed = 237;
                    break;
                case 32:
                    feed = 171;
                    break;
                case 33:
                    feed = 81;
                    break;
                case 34:
                    feed = 244;
                    break;
                case 35:
                    feed = 91;
                    break;
                case 36:
                    feed = 34;
                    break;
                case 37:
                    feed = 140;
                    break;
                case 38:
                    feed = 142;
                    break;
                case 39:
                    feed = 49;
                    break;
                case 40:
                    feed = 212;
                    break;
                case 41:
                    feed = 124;
                    break;
                case 42:
                    feed = 101;
                    break;
                case 43:
                    feed = 242;
                    break;
                case 44:
                    feed = 139;
                    break;
                case 45:
                    feed = 161;
                    break;
                case 46:
                    feed = 54;
                    break;
                case 47:
                    feed = 145;
                    break;
                case 48:
                    feed = 18;
                    break;
                case 49:
                    feed = 100;
                    break;
                case 50:
                    feed = 127;
                    break;
                case 51:
                    feed = 199;
                    break;
                case 52:
                    feed = 16;
                    break;
                case 53:
                    feed = 96;
                    break;
                case 54:
                    feed = 169;
                    break;
                case 55:
                    feed = 189;
                    break;
                case 56:
                    feed = 14;
                    break;
                case 57:
                    feed = 196;
                    break;
                case 58:
                    feed = 69;
                    break;
                case 59:
                    feed = 194;
                    break;
                case 60:
                    feed = 154;
                    break;
                case 61:
                    feed = 190;
                    break;
                case 62:
                    feed = 102;
                    break;
                case 63:
                    feed = 250;
                    break;
                case 64:
                    feed = 36;
                    break;
                case 65:
                    feed = 132;
                    break;
                case 66:
                    feed = 180;
                    break;
                case 67:
                    feed = 179;
                    break;
                case 68:
                    feed = 67;
                    break;
                case 69:
                    feed = 229;
                    break;
                case 70:
                    feed = 254;
                    break;
                case 71:
                    feed = 148;
                    break;
                case 72:
                    feed = 200;
                    break;
                case 73:
                    feed = 160;
                    break;
                case 74:
                    feed = 146;
                    break;
                case 75:
                    feed = 21;
                    break;
                case 76:
                    feed = 80;
                    break;
                case 77:
                    feed = 255;
                    break;
                case 78:
                    feed = 138;
                    break;
                case 79:
                    feed = 95;
                    break;
                case 80:
                    feed = 6;
                    break;
                case 81:
                    feed = 123;
                    break;
                case 82:
                    feed = 111;
                    break;
                case 83:
                    feed = 223;
                    break;
                case 84:
                    feed = 98;
                    break;
                case 85:
                    feed = 230;
                    break;
                case 86:
                    feed = 0;
                    break;
                case 87:
                    feed = 7;
                    break;
                case 88:
                    feed = 117;
                    break;
                case 89:
                    feed = 202;
                    break;
                case 90:
                    feed = 44;
                    break;
                case 91:
                    feed = 155;
                    break;
                case 92:
                    feed = 120;
                    break;
                case 93:
                    feed = 166;
                    break;
                case 94:
                    feed = 37;
                    break;
                case 95:
                    feed = 172;
                    break;
                case 96:
                    feed = 147;
                    break;
                case 97:
                    feed = 57;
                    break;
                case 98:
                    feed = 107;
                    break;
                case 99:
                    feed = 46;
                    break;
                case 100:
                    feed = 40;
                    break;
                case 101:
                    feed = 159;
                    break;
                case 102:
                    feed = 86;
                    break;
                case 103:
                    feed = 164;
                    break;
                case 104:
                    feed = 245;
                    break;
                case 105:
                    feed = 15;
                    break;
                case 106:
                    feed = 109;
                    break;
                case 107:
                    feed = 112;
                    break;
                case 108:
                    feed = 232;
                    break;
                case 109:
                    feed = 246;
                    break;
                case 110:
                    feed = 2;
                    break;
                case 111:
                    feed = 71;
                    break;
                case 112:
                    feed = 186;
                    break;
                case 113:
                    feed = 248;
                    break;
                case 114:
                    feed = 84;
                    break;
                case 115:
                    feed = 79;
                    break;
                case 116:
                    feed = 45;
                    break;
                case 117:
                    feed = 125;
                    break;
                case 118:
                    feed = 198;
                    break;
                case 119:
                    feed = 13;
                    break;
                case 120:
                    feed = 253;
                    break;
                case 121:
                    feed = 99;
                    break;
                case 122:
                    feed = 228;
                    break;
                case 123:
                    feed = 183;
                    break;
                case 124:
                    feed = 176;
                    break;
                case 125:
                    feed = 4;
                    break;
                case 126:
                    feed = 89;
                    break;
                case 127:
                    feed = 85;
                    break;
                case 128:
                    feed = 203;
                    break;
                case 129:
                    feed = 75;
                    break;
                case 130:
                    feed = 251;
                    break;
                case 131:
                    feed = 103;
                    break;
                case 132:
                    feed = 35;
                    break;
                case 133:
                    feed = 185;
                    break;
                case 134:
                    feed = 1;
                    break;
                case 135:
                    feed = 10;
                    break;
                case 136:
                    feed = 191;
                    break;
                case 137:
                    feed = 150;
                    break;
                case 138:
                    feed = 163;
                    break;
                case 139:
                    feed = 47;
                    break;
                case 140:
                    feed = 118;
                    break;
                case 141:
                    feed = 213;
                    break;
                case 142:
                    feed = 3;
                    break;
                case 143:
                    feed = 17;
                    break;
                case 144:
                    feed = 48;
                    break;
                case 145:
                    feed = 23;
                    break;
                case 146:
                    feed = 50;
                    break;
                case 147:
                    feed = 205;
                    break;
                case 148:
                    feed = 177;
                    break;
                case 149:
                    feed = 135;
                    break;
                case 150:
                    feed = 62;
                    break;
                case 151:
                    feed = 9;
                    break;
                case 152:
                    feed = 108;
                    break;
                case 153:
                    feed = 66;
                    break;
                case 154:
                    feed = 70;
                    break;
                case 155:
                    feed = 167;
                    break;
                case 156:
                    feed = 209;
                    break;
                case 157:
                    feed = 134;
                    break;
                case 158:
                    feed = 77;
                    break;
                case 159:
                    feed = 247;
                    break;
                case 160:
                    feed = 30;
                    break;
                case 161:
                    feed = 165;
                    break;
                case 162:
                    feed = 175;
                    break;
                case 163:
                    feed = 41;
                    break;
                case 164:
                    feed = 249;
                    break;
                case 165:
                    feed = 90;
                    break;
                case 166:
                    feed = 174;
                    break;
                case 167:
                    feed = 235;
                    break;
                case 168:
                    feed = 192;
                    break;
                case 169:
                    feed = 104;
                    break;
                case 170:
                    feed = 88;
                    break;
                case 171:
                    feed = 11;
                    break;
                case 172:
                    feed = 221;
                    break;
                case 173:
                    feed = 27;
                    break;
                case 174:
                    feed = 252;
                    break;
                case 175:
                    feed = 231;
                    break;
                case 176:
                    feed = 156;
                    break;
                case 177:
                    feed = 214;
                    break;
                case 178:
                    feed = 206;
                    break;
                case 179:
                    feed = 224;
                    break;
                case 180:
                    feed = 201;
                    break;
                case 181:
                    feed = 74;
                    break;
                case 182:
                    feed = 173;
                    break;
                case 183:
                    feed = 22;
                    break;
                case 184:
                    feed = 32;
                    break;
                case 185:
                    feed = 43;
                    break;
                case 186:
                    feed = 218;
                    break;
                case 187:
                    feed = 73;
                    break;
                case 188:
                    feed = 20;
                    break;
                case 189:
                    feed = 157;
                    break;
                case 190:
                    feed = 217;
                    break;
                case 191:
                    feed = 162;
                    break;
                case 192:
                    feed = 52;
                    break;
                case 193:
                    feed = 144;
                    break;
                case 194:
                    feed = 58;
                    break;
                case 195:
                    feed = 114;
                    break;
                case 196:
                    feed = 178;
                    break;
                case 197:
                    feed = 121;
                    break;
                case 198:
                    feed = 158;
                    break;
                case 199:
                    feed = 63;
                    break;
                case 200:
                    feed = 42;
                    break;
                case 201:
                    feed = 106;
                    break;
                case 202:
                    feed = 82;
                    break;
                case 203:
                    feed = 76;
                    break;
                case 204:
                    feed = 226;
                    break;
                case 205:
                    feed = 207;
                    break;
                case 206:
                    feed = 234;
                    break;
                case 207:
                    feed = 225;
                    break;
                case 208:
                    feed = 116;
                    break;
                case 209:
                    feed = 39;
                    break;
                case 210:
                    feed = 182;
                    break;
                case 211:
                    feed = 65;
                    break;
                case 212:
                    feed = 243;
                    break;
                case 213:
                    feed = 151;
                    break;
                case 214:
                    feed = 149;
                    break;
                case 215:
                    feed = 152;
                    break;
                case 216:
                    feed = 87;
                    break;
                case 217:
                    feed = 38;
                    break;
                case 218:
                    feed = 8;
                    break;
                case 219:
                    feed = 137;
                    break;
                case 220:
                    feed = 133;
                    break;
                case 221:
                    feed = 93;
                    break;
                case 222:
                    feed = 210;
                    break;
                case 223:
                    feed = 25;
                    break;
                case 224:
                    feed = 215;
                    break;
                case 225:
                    feed = 130;
                    break;
                case 226:
                    feed = 119;
                    break;
                case 227:
                    feed = 68;
                    break;
                case 228:
                    feed = 219;
                    break;
                case 229:
                    feed = 28;
                    break;
                case 230:
                    feed = 211;
                    break;
                case 231:
                    feed = 184;
                    break;
                case 232:
                    feed = 26;
                    break;
                case 233:
                    feed = 141;
                    break;
                case 234:
                    feed = 170;
                    break;
                case 235:
                    feed = 129;
                    break;
                case 236:
                    feed = 153;
                    break;
                case 237:
                    feed = 60;
                    break;
                case 238:
                    feed = 56;
                    break;
                case 239:
                    feed = 113;
                    break;
                case 240:
                    feed = 233;
                    break;
                case 241:
                    feed = 188;
                    break;
                case 242:
                    feed = 19;
                    break;
                case 243:
                    feed = 143;
                    break;
                case 244:
                    feed = 12;
                    break;
                case 245:
                    feed = 220;
                    break;
                case 246:
                    feed = 193;
                    break;
                case 247:
                    feed = 131;
                    break;
                case 248:
                    feed = 122;
                    break;
                case 249:
                    feed = 55;
                    break;
                case 250:
                    feed = 29;
                    break;
                case 251:
                    feed = 227;
                    break;
                case 252:
                    feed = 24;
                    break;
                case 253:
                    feed = 204;
                    break;
                case 254:
                    feed = 136;
                    break;
            }
            int sByte = feed;
            // Both running keys start as their key byte minus the seed, wrapped into 0 to 255: a
            // key byte of 10 with a seed of 20 gives 246.
            int kInt = keyLo - sByte;
            if (kInt < 0) {
                kInt += 256;
            }
            int pInt = keyHi - sByte;
            if (pInt < 0) {
                pInt += 256;
            }
            int pos = 0;
            // Characters at even positions are XORed with one running key and odd ones with the
            // other. After each step that key is rotated right by three bits within eight and
            // mixed with the character just produced, so each character depends on all earlier
            // characters of the same parity.
            while (pos < ca.length) {
                if (pos % 2 == 0) {
                    ca[pos] = (char) (ca[pos] ^ kInt);
                    kInt = (((kInt >>> 3) | (kInt << 5)) ^ ca[pos]) & 0xff;
                } else {
                    ca[pos] = (char) (ca[pos] ^ pInt);
                    pInt = (((pInt >>> 3) | (pInt << 5)) ^ ca[pos]) & 0xff;
                }
                ++pos;
            }
            // intern() makes equal decoded texts share one String instance, and the slot keeps it
            // for later calls.
            decodedStrings[index] = new String(ca).intern();
        }
        return decodedStrings[index];
    }
}
