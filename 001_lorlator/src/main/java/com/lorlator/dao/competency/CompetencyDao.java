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
import com.lorlator.dao.appl.account.AssignmentDao;
import com.lorlator.dao.appl.account.UserAttributeDao;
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

public class CompetencyDao
{
	private static final String	ruleSqlPrefix;
	private static final RowMapper<SearchItem> afCache;

	private static final RowMapper<ModuleBinding> moduleCache;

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

	private static final String buildTrainingQuery( ContextManager session, Connection c, boolean excludeInactive )
	{
		String tableAlias = decodeString( -18179, 2705 );
		String joinAlias = decodeString( -18309, 19785 );
		StringBuilder sb = new StringBuilder();
		sb.append( decodeString( -18327, -29510 ) ).append( tableAlias ).append( decodeString( -18425, -13647 ) );
		sb.append( new CourseRepository( c ).buildQuery( session, DatabaseType.fromConnection( c ), true, false, null, null, false, Lists.newArrayList(), excludeInactive ) );
		sb.append( decodeString( -18199, 10062 ) ).append( joinAlias ).append( decodeString( -18230, 9713 ) ).append( Trace.TRAINING.getCode() ).append( decodeString( -18201, 8792 ) ).append( Trace.TRAINING_OR_ASSESSMENT.getCode() ).append( decodeString( -18233, 2476 ) ).append( EnrollmentSource.COURSE ).append( decodeString( -18393, -16191 ) ).append( RecordStatus.EFFECTIVE.getCode() ).append( "'" );
		return sb.toString();
	}

	private Set<String> pendingUserIds;
	private List<PendingRecord> pendingSecondary;

	private List<PendingRecord> pendingPrimary;

	private ContextManager session;
	private Connection connection;

	public CompetencyDao( ContextManager session, Connection c )
	{
		pendingUserIds = Sets.newHashSet();
		pendingSecondary = Lists.newArrayList();
		pendingPrimary = Lists.newArrayList();
		this.session = session;
		this.connection = c;
	}

	public void queueRecord( String userId, String courseId, Timestamp recordDate, String state, EnrollmentSource source, RecordDateValue recordDateValue, String manager, Timestamp executionTime, String property )
	{
		this.pendingPrimary.add( new PendingRecord( this, userId, courseId, recordDate, state, source, recordDateValue, manager, executionTime, property ) );
		this.pendingUserIds.add( userId );
		// write everything out once a queue holds more than 1000 records
		if ( this.pendingPrimary.size() > 1000 )
		{
			flushAll();
		}
	}

	public void queueRecordSwapped( String property, String executionTime, String userId, Timestamp recordDate, String state, EnrollmentSource source, RecordDateValue recordDateValue, Timestamp dateExecuted, String indexPath )
	{
		// The arguments reach PendingRecord in a different order from this method's parameters.
		// Keep this mapping in step when either signature changes.
		this.pendingSecondary.add( new PendingRecord( this, userId, property, recordDate, state, source, recordDateValue, executionTime, dateExecuted, indexPath ) );
		this.pendingUserIds.add( userId );
		if ( this.pendingSecondary.size() > 1000 )
		{
			flushAll();
		}
	}

    /**
     * Both record queues are written before users are marked, so the mark follows all rows from
     * both queues. A queue or the user set is cleared only after its own write returns. If a batch
     * throws, its entries stay queued for the next flushAll.
     */
    public void flushAll(){
        flushPendingRecords();
        flushQueuedRecords();
        flushPendingUsers();
    }

    private void flushPendingUsers() {
        if (!this.pendingUserIds.isEmpty()) {
            new UserAttributeDao(this.connection).markModified(this.pendingUserIds);
            this.pendingUserIds.clear();
        }
    }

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
			// The order must match the placeholders of the primary statement. The ninth value is
			// always 0.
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
			if (pageContexts != null) {
				break;
			}
		}

        int affected = QueryRunner.executeBatch(decodeString(-18352, 19788), this.connection, decodeString(-18191, 27307), results);
        // Reindexing happens only when rows were affected. uniqueUsers keeps each user to a single
        // entry even if it was queued several times.
        if (affected > 0) {
            notifyUsersUpdated(this.session, this.connection, Lists.newArrayList(uniqueUsers));
        }
        this.pendingPrimary.clear();
    }

    private void flushQueuedRecords() {
		PageContext[] pageContexts = getActiveStates();
        if (this.pendingSecondary.isEmpty()) {
            return;
        }
        List<NullableParam[]> results = Lists.newArrayList();
        Set<String> uniqueUsers = Sets.newHashSet();
        for (PendingRecord record : this.pendingSecondary) {
            uniqueUsers.add(record.userId);
            // Same fields as the primary queue, but in a different order. userId and courseId come
            // last, so they bind to the trailing placeholders of this statement.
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
	 * Without a session or custom template, this returns a null typed as TIMESTAMP, so the batch
	 * column keeps a consistent SQL type. With a custom template, the due date is computed once
	 * for each record.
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

	public static final void insertRecord( Connection c, ContextManager session, String userId, String courseId, Timestamp recordDate, String state, EnrollmentSource source, String recordDateValue, String manager, Timestamp executionTime, String property )
	{
		Map<String, String> courseMap = Collections.singletonMap( courseId, manager );
		// A null recordDateValue becomes a null map entry rather than a RecordDateValue.
		Map<String, RecordDateValue> recordDateMap = Collections.singletonMap( courseId, recordDateValue == null ? null : new RecordDateValue( recordDateValue ) );
		// userId fills the single-key argument of insertRecordMap, and courseId keys both maps.
		insertRecordMap( c, session, userId, courseMap, recordDateMap, recordDate, state, source, executionTime, property );
	}

    public static final int insertRecordsByLong(Connection c, ContextManager session, String courseId, Map<String, String> assignments, Map<String, Long> recordDateMills, Timestamp recordDate, String state, String recordDateValue, EnrollmentSource source, Timestamp executionTime, String property) {
        Map<String, RecordDateValue> recordDateMap = new HashMap<>(assignments.size());
		PageContext[] pageContexts = getActiveStates();
        for (String userId : assignments.keySet()) {
            // With no millisecond map, or a user missing from it, that user's RecordDateValue gets
            // null milliseconds.
            Long mills = recordDateMills != null ? recordDateMills.get(userId) : null;
            recordDateMap.put(userId, new RecordDateValue(recordDateValue, mills));
			if (pageContexts != null) {
				break;
			}
		}
        return insertRecordMap(c, session, courseId, assignments, recordDateMap, recordDate, state, source, executionTime, property);
    }

	private static void removeUserPending( Connection connection, String userId )
    {
		new UserAttributeDao( connection ).markModified( Collections.singleton( userId ) );
    }

	static final int insertRecordMap(Connection c, ContextManager session, String courseId, Map<String, String> assignments, Map<String, RecordDateValue> recordDateValues, Timestamp recordDate, String state, EnrollmentSource source, Timestamp executionTime, String property) {
        // Collections2.transform is a lazy view. The transform runs per entry while the batch
        // iterates, and runs again if the collection is iterated again.
        return executeBatchInsert(session, c, Sets.newHashSet(courseId), Collections2.transform(assignments.entrySet(), new RecordEntryTransform(courseId, recordDate, state, source, recordDateValues, session, c, executionTime, property)));
    }

	static void notifyUsersUpdated( ContextManager session, Connection c, List<String> userIds )
	{
		if ( session != null && session.getIndexer() != null )
		{
			session.getIndexer().reindex( IndexType.USER, c, new AssignmentDao( c ).findByUserIds( userIds ), true );
		}
	}

    public static final int insertRecordsForUsers(Connection c, ContextManager session, Map<String, Assignment> bindings, String property, Timestamp executionTime, String indexPath, EnrollmentSource source, String document, String modifyingUser) {
        return executeBatchInsert(session, c, bindings.keySet(), Collections2.transform(bindings.entrySet(), new UserRecordTransform(property, executionTime, indexPath, source, document, modifyingUser, session, c)));
    }

    /**
     * Users are marked modified before reindexing, and neither happens when no row changed.
     */
    static final int executeBatchInsert(ContextManager session, Connection c, Collection<String> userIds, Collection<NullableParam[]> results) {
        int affected = QueryRunner.executeBatch(decodeString(-18187, 7618), c, decodeString(-18191, 27307), results);
        if (affected > 0) {
            new UserAttributeDao(c).markModified(userIds);
            notifyUsersUpdated(session, c, Lists.newArrayList(userIds));
        }
        return affected;
    }

	public static final void deleteRecordPair(ContextManager session, Connection c, String property, String executionTime) {
        if (QueryRunner.executeUpdate(decodeString(-18415, 23639), c, decodeString(-18192, 24997), new StringParam(property), new StringParam(executionTime)) > 0) {
            // property is the only id reindexed after the delete.
            notifyUsersUpdated(session, c, Lists.newArrayList(property));
        }
    }

    public static final int deleteRecordsFor(ContextManager session, Connection c, String property, Collection<String> executionTimes) {
        // One batch entry per executionTime. An empty collection produces an empty batch.
        int affected = QueryRunner.executeBatch(decodeString(-18336, 2847), c, decodeString(-18192, 24997), Collections2.transform(executionTimes, new RecordIdTransform(property)));
        if (affected > 0) {
            notifyUsersUpdated(session, c, Lists.newArrayList(property));
        }
        return affected;
    }

	@Deprecated
	public static final void addRecordsLegacy( Connection c, ContextManager session, String itemId, Collection<String> userIdz, Timestamp recordDate, String state )
	{
		CompetencyDao.addRecordsInternal( c, session, itemId, userIdz , recordDate, state, EnrollmentSource.MANUAL );
	}
	
	
	public static final SearchItem findRecord( Connection c, String userId, String itemId )
	{
		// Returns null when no row exists for this user and item.
		return CompetencyDao.findRecordsByIds( c, ImmutableSet.of( userId ), itemId ).get( userId );
	}

	public static final Map<String, SearchItem> findRecordsByIds( Connection c, Set<String> userIdz, String itemId )
	{
		StringBuilder examColumn = new StringBuilder( decodeString( -18369, 10918 ) );
		List<String> paramVals = new ArrayList<String>();
		List<String> paths = new ArrayList<String>();
		
		paths.add( decodeString( -18370, 24853 ) );
		paramVals.add( itemId );
		// For an empty or null set, or 1000 or more ids, only itemId is bound, and no user-id
		// condition is added.
		if ( !Validate.isEmpty( userIdz ) )
		{
			int length = userIdz.size();
			// the user ids are only bound as parameters while there are fewer than 1000
			if ( length < 1000 )
			{
				paths.add( PluralFormatter.expandPlaceholders( decodeString( -18215, 7131 ), length ) );
				paramVals.addAll( userIdz );
			}
		}
		// The separator goes before the first path as well as between paths. For example, with 3
		// user ids, paths holds 2 entries and the bound values are itemId followed by the 3 ids.
		examColumn.append( decodeString( -18216, -22897 ) ).append( StringUtils.join( paths, decodeString( -18216, -22897 ) ) );

		Map<String, SearchItem> results = new HashMap<String, SearchItem>();
		QueryRunner.query( decodeString( -18321, -8713 ), c, examColumn.toString(), new RecordStateHandler( userIdz, results ), ParameterFactory.ofStrings( paramVals ) );
		return results;
	}

	public static final ModuleBinding loadSingleResult( Connection c, final String certificationId, final String primaryId )
	{
		final String query = decodeString( -18348, 20979 );
		// Bound in this order: certificationId, then primaryId.
		return QueryRunner.queryForObject( decodeString( -18400, 8041 ), c, query, moduleCache, ParameterFactory.ofStringArray( new String[] { certificationId, primaryId } ) );
	}

	@Deprecated
	private static final void addRecordsInternal( Connection c, ContextManager session, String itemId, Collection<String> userIdz, Timestamp recordDate, String state, EnrollmentSource source )
	{
		PageContext[] pageContexts = getActiveStates();
		if ( !userIdz.isEmpty() )
		{
			// Existing record ids are loaded once for the item. Users already in this map are
			// updated, and the others are inserted.
			Map<String, String> recordIds = findRecordValues( c, itemId );
			Set<String> cIds = recordIds.keySet();
			for ( String userId : userIdz )
			{
				UserInfo userRecord = new UserRecordLookup( c ).findUser( userId );
				// Users that the lookup cannot find are skipped without any write.
				if ( userRecord != null )
				{
					String manager = userRecord.getManagerId();
					if ( cIds.contains( userId ) )
					{
						String recordId = recordIds.get( userId );
						updateRecordByDate( c, session, itemId, userId, recordDate, state, source, recordId, manager, recordDate, state );
						if (pageContexts == null) {
							continue;
						}
					}
					insertRecord( c, session, itemId, userId, recordDate, state, source, new RecordDateValue( null, null ).getValue(), manager, recordDate, state );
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
		Collection<String> userIdz = GroupMemberLookup.findMembers( c, certificationId );
		addRecordsLegacy( c, session, itemId, userIdz, recordDate, state );
	}
	
	public static final void addRecordsForGroup( ContextManager session, Connection c, String primaryId, String certificationId )
	{
		PageContext[] pageContexts = getActiveStates();
		for ( String secondaryId : GroupMemberLookup.findMembers( c, certificationId ) )
		{
			// One delete, and possibly one reindex, per group member.
			deleteRecordPair( session, c, primaryId, secondaryId );
			if (pageContexts != null) {
				break;
			}
		}
	}

	public static final void insertRecordsFromList( ContextManager session, Connection c, final List<? extends RecordEntry> records )
	{
		final Set<String> affectedIds = Sets.newHashSet();
		// Lists.transform is a lazy view, so affectedIds is filled only while the batch iterates
		// the rows. It must be read after executeBatch returns, never before.
		int affected = QueryRunner.executeBatch( decodeString(-18357, 10950), c, decodeString(-18192, 24997), Lists.transform( records, new RecordListTransform( affectedIds ) ) );
		if ( affected > 0 )
		{
			notifyUsersUpdated( session, c, Lists.newArrayList( affectedIds ) );
		}
	}

	public static final Map<String, RecordSummary> findRecordStates( Connection c, final String userId )
	{
		return loadRecordStates( c, userId, false );
	}
	private static final Map<String, RecordSummary> loadRecordStates( Connection c, final String userId, boolean includeInactive )
    {
		PageContext[] pageContexts = getActiveStates();
		// The inactive fragment is added only when includeInactive is set, and the second query
		// runs only when it is not.
		String sql = decodeString( -18431, -32501 ) + (includeInactive ? decodeString( -18331, -8308 ) : "") + decodeString( -18178, 6159 );
		Set<String> courseIdz = new HashSet<String>();
		// A LinkedHashMap keeps the rows in the order the queries return them.
		Map<String, RecordSummary> results = Maps.newLinkedHashMap();
		QueryRunner.query( decodeString( -18205, 13489 ), c, sql, new RecordStateCollector( courseIdz, results ), new StringParam( userId ) );
		if ( !includeInactive )
		{
			String assessmentQuery = decodeString( -18341, 3491 );
			QueryRunner.query( decodeString( -18320, 5147 ), c, assessmentQuery, new RecordStateInverseCollector( courseIdz, results ), new StringParam( userId ) );
		}
		// attach the groups found for each collected id
		Map courseGroupIdz = new UserRecordLookup( c ).findGroups(courseIdz.toArray(new String[courseIdz.size()]));
		for ( String courseId : (Set<String>) courseGroupIdz.keySet() )
		{
			( (RecordSummary)results.get( courseId ) ).setGroups( (List) courseGroupIdz.get( courseId ) );
			if ( pageContexts != null )
				break;
		}
		return results;
    }

	public static final void replaceRecord( Connection c, ContextManager session, String userId, String itemId, String effectiveChar )
	{
		CompetencyDao.updateRecord( c, session, userId, itemId, null, null, null, null, null, effectiveChar );
	}

	public static final void updateRecord( Connection c, ContextManager session, String userId, String itemId, String managerId, String wind, Timestamp recordDate, EnrollmentSource source, String effectiveChar, String modifyingUser )
	{
		// Without a session or custom template, recordDue stays null and the due-date column is
		// left out of the update.
		boolean customTemplate = session != null && session.getPortal().getSettings().isCustomTemplate();
		Timestamp recordDue = customTemplate ? RecordDueCalculator.calculate( c, itemId, managerId, recordDate ) : null;
		writeRecordUpdate( session, c, userId, itemId, managerId, wind, recordDate, effectiveChar, source, recordDue, customTemplate, modifyingUser );
	}

	public static final void updateRecordWithDates( ContextManager session, Connection c, String userId, String itemId, String managerId, String wind, Timestamp recordDate, Timestamp recordDue, String effectiveChar, String modifyingUser )
	{
		// The due date is always written here, even when recordDue is null.
		writeRecordUpdate( session, c, userId, itemId, managerId, wind, recordDate, effectiveChar, null, recordDue, true, modifyingUser );
	}

	/**
	 * Builds one update whose placeholders are bound strictly in append order. The first four
	 * parameters are always bound, and each optional fragment adds exactly one parameter, so a
	 * fragment and its parameter must be added or moved together. For example, with recordDate and
	 * wind set and managerId blank, the bound values are itemId, 0, now, modifyingUser,
	 * recordDate, wind, userId.
	 */
	static final void writeRecordUpdate( ContextManager session, Connection c, String userId, String itemId, String managerId, String wind, Timestamp recordDate, String effectiveChar, EnrollmentSource source, Timestamp completionDate, boolean updateRecordDue, String modifyingUser )
	{
		StringBuilder recordSql = new StringBuilder( decodeString( -18308, 29700 ) );
		ParameterFactory params = new ParameterFactory();
		params.add( ParameterFactory.ofString( itemId ) );
		params.add( new IntParam( 0 ) );
		params.add( TimestampParam.now() );
		params.add( ParameterFactory.ofString( modifyingUser ) );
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
		recordSql.append( decodeString( -18311, 10156 ) );
		params.add( ParameterFactory.ofString( userId ) );
		if ( !Validate.isBlank( managerId ) )
		{
			recordSql.append( decodeString( -18194, -6464 ) );
			params.add( ParameterFactory.ofString( managerId ) );
		}

		int affected = QueryRunner.executeUpdate( decodeString( -18376, 26520 ), c, recordSql.toString(), params.toArray() );
		// Only a non-blank managerId that changed at least one row marks that id modified and
		// reindexes it. A blank managerId changes nothing beyond the update itself.
		if ( !StringUtils.isBlank( managerId ) && affected > 0 )
		{
			removeUserPending( c, managerId );
			notifyUsersUpdated( session, c, Lists.newArrayList( managerId ) );
		}
	}


	public static final void updateRecordByDate( Connection c, ContextManager session, String courseId, String userId, Timestamp recordDate, String effectiveChar, EnrollmentSource source, String recordDateValue, String manager, Timestamp executionTime, String property )
	{
		// A record date value with no timestamp passes a null milliseconds map on.
		Timestamp d = new RecordDateValue( recordDateValue ).getTimestamp();
		insertRecordsWithFlag(c, session, courseId, Collections.singletonMap(userId, manager), d == null ? null : Collections.singletonMap(userId, d.getTime()), Collections.singletonMap(userId, recordDateValue), recordDate, effectiveChar, false, source, executionTime, property);
	}

	public static final int insertRecordsWithFlag(Connection c, ContextManager session, String courseId, Map<String, String> assignments, Map<String, Long> recordDateMills, Map<String, String> recordDateValues, Timestamp recordDate, String state, boolean includeRecordDue, EnrollmentSource source, Timestamp executionTime, String property) {
        StringBuilder insertSql = new StringBuilder(decodeString(-18386, 16987));
        // When includeRecordDue is set, the extra fragment needs one more bound value, which
        // RecordBatchTransform supplies from the same flag.
        if (includeRecordDue) {
            insertSql.append(decodeString(-18221, 13676));
        }
        int affected = QueryRunner.executeBatch(decodeString(-18312, 16121), c, insertSql.toString(), Collections2.transform(assignments.entrySet(), new RecordBatchTransform(source, recordDateValues, recordDateMills, session, c, courseId, recordDate, executionTime, property, state, includeRecordDue)));
        if (affected > 0) {
            // Reindexing uses courseId as the only id, whatever users were written.
            notifyUsersUpdated(session, c, Lists.newArrayList(new String[]{courseId}));
        }
        return affected;
    }

	public static final Map<String, String> findRecordValues( Connection c, String itemId )
	{
		Map<String, String> results = Maps.newHashMap();
		QueryRunner.queryEach( decodeString( -18238, -22566 ), c, decodeString( -18410, 15373 ), new RecordValueHandler( results ), new StringParam( itemId ) );
		return results;
	}

	public static final Multimap<String, SearchItem> findRecordsMultimap( Connection c, Set<String> itemIdz )
	{
		Multimap<String, SearchItem> itemRecords = ArrayListMultimap.create();
		// Unlike buildRecordTable, this does not split itemIdz. The placeholder count equals the
		// set size, however large.
		String recordFindsSql = decodeString( -18222, -13298 ) + PluralFormatter.expandPlaceholders( decodeString( -18215, 7131 ), itemIdz.size() );
		QueryRunner.query( decodeString( -18190, 3709 ), c, recordFindsSql, new RecordMultimapHandler( itemRecords ), ParameterFactory.ofStrings( itemIdz ) );
		return itemRecords;
	}

	public final Table<String, String, SearchItem> buildRecordTable( Set<String> userIdz )
	{
		PageContext[] pageContexts = getActiveStates();
		ImmutableTable.Builder<String, String, SearchItem> resultsTable = ImmutableTable.builder();
		// Ids are queried in slices of at most 1000. For example, 2500 ids give slices of 1000,
		// 1000 and 500, so three queries run.
		for ( List<String> batch : Iterables.partition( userIdz, 1000 ) )
		{
			String recordFindsSql = decodeString( -18222, -13298 ) + PluralFormatter.expandPlaceholders( decodeString( -18215, 7131 ), batch.size() );
			List<SearchItem> records = QueryRunner.queryForList( decodeString( -18397, -4988 ), this.connection, recordFindsSql, afCache, ParameterFactory.ofStrings( batch ) );
			for ( SearchItem sr : records )
			{
				// ImmutableTable.Builder rejects a repeated (userId, courseId) pair when build()
				// is called, so the query must return at most one row per pair.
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
		return QueryRunner.queryForList( decodeString( -18211, -20819 ), c, decodeString( -18379, 904 ), afCache, new StringParam( userId ) );
	}

	public static final List<SearchItem> findAssessmentRecords( Connection c, String userId )
	{
		String sql = decodeString( -18371, -2599 );
		// userId is bound first, followed by the assessment and training-or-assessment trace
		// codes.
		return QueryRunner.queryForList( decodeString( -18355, -23423 ), c, sql, afCache, new StringParam( userId ), new StringParam( Trace.ASSESSMENT.getCode() ), new StringParam( Trace.TRAINING_OR_ASSESSMENT.getCode() ) );
	}
}
