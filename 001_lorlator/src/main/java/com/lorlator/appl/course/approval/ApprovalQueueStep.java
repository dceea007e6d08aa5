/*
 * Maps one approval queue step row to a mutable bean and back: populate fills an instance from a
 * ResultSet, save and saveAll insert, update and updateAll write back by key, delete removes by
 * key, and the load and find methods run fixed statements built once in the static initializer.
 * Column names, statement text and query labels all come from encode, which turns a pair of ints
 * into cached text from encodedStrings, so the static block must fill that array and decodedCache
 * before any other constant is built. A static cascadeEnabled flag, set true at class load, is
 * shared by every instance; when it is off, the loops in saveAll, updateAll and processByName stop
 * after their first element, and load, plus update and updateAll once a Logger is given, throw
 * AppException. Write methods take an AuditContext for the four last-updated columns and, given a
 * non-null Logger, record each change through the key returned by getIdentifier.
 */
package com.lorlator.appl.course.approval;

import com.google.common.collect.Iterables;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.api.resource.ResourceAttribute;
import com.lorlator.api.resource.ResourceElement;
import com.lorlator.api.resource.ResourceRef;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.clock.ResultReader;
import com.lorlator.clock.RowMapper;
import com.lorlator.core.ContextManager;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.error.AppException;
import com.lorlator.log.Auditable;
import com.lorlator.log.Logger;
import com.lorlator.log.TransactionType;
import com.lorlator.util.HashUtil;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Equality and hashing cover the sixteen persisted fields but not delegate, so two steps holding
 * the same row data are equal whether or not initialize has run on either.
 */
public final class ApprovalQueueStep implements Auditable
{
	/**
	 * Row key; save fills it from the key generator when blank, and load, update and delete all
	 * address the row through it.
	 */
	private String key;
	private String name;
	private String description;
	/**
	 * group and subGroup are kept exclusive by their setters: setting group clears subGroup, and
	 * setSubGroup refuses a non-blank value while group is non-blank.
	 */
	private String group;
	private String subGroup;
	private String comment;
	private String note;
	private String reason;
	private Timestamp startDate;
	private Timestamp createdDate;
	private Timestamp reviewDate;
	private Timestamp decisionDate;
	private Timestamp closedDate;
	/**
	 * Built by initialize and null until then; toApiEntity dereferences it whenever group is
	 * non-null.
	 */
	private CourseContext delegate;
	private String role;
	/**
	 * populate passes -1 to ResultReader.getInt as the fallback for this column.
	 */
	private int sequence;
	/**
	 * save and update bind status.code, so this must be non-null before either runs or they throw
	 * NullPointerException.
	 */
	private ApprovalStatus status;
	
	public ApprovalQueueStep()
	{
		super();
	}

	/**
	 * @param key The key to set.
	 */
	public final void setKey(String key)
	{
		this.key = key;
	}

	/**
	 * @return Returns the key.
	 */
	public final String getKey()
	{
		return this.key;
	}

	/**
	 * @param name The name to set.
	 */
	public final void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return Returns the name.
	 */
	public final String getName()
	{
		return this.name;
	}

	/**
	 * @param description The description to set.
	 */
	public final void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * @return Returns the description.
	 */
	public final String getDescription()
	{
		return this.description;
	}

	/**
	 * Sets the group and clears the subGroup.
	 * 
	 * @param group The group to set.
	 */
	public final void setGroup(String group)
	{
		// Clearing subGroup here keeps the pair exclusive; a later setSubGroup with a non-blank
		// value will throw while this group is non-blank.
		this.subGroup = null;
		this.group = group;
	}

	/**
	 * @return Returns the group.
	 */
	public final String getGroup()
	{
		return this.group;
	}
		
	/**
	 * @param subGroup The subGroup to set.
	 */
	public final void setSubGroup(String subGroup)
	{
		// Rejects only when both values are non-blank; a blank incoming subGroup, or a blank
		// current group, lets the assignment through. Because populate sets group before subGroup,
		// a row with both columns non-blank makes populate throw IllegalArgumentException.
		if (!Validate.isBlank(this.group) && !Validate.isBlank(subGroup))
		{
			// The message joins encoded text with the rejected subGroup and the current group.
			throw new IllegalArgumentException(encode(-15748, -23690)+subGroup+encode(-15751, -27089)+this.group);
		}
		
		this.subGroup = subGroup;
	}

	/**
	 * @return Returns the subGroup.
	 */
	public final String getSubGroup()
	{
		return this.subGroup;
	}
		
	/**
	 * @param comment The comment to set.
	 */
	public final void setComment(String comment)
	{
		this.comment = comment;
	}

	/**
	 * @return Returns the comment.
	 */
	public final String getComment()
	{
		return this.comment;
	}

	/**
	 * @param note The note to set.
	 */
	public final void setNote(String note)
	{
		this.note = note;
	}
	
	/**
	 * @return Returns the note.
	 */
	public final String getNote()
	{
		return this.note;
	}
	
	/**
	 * @param reason The reason to set.
	 */
	public final void setReason(String reason)
	{
		this.reason = reason;
	}

	/**
	 * @return Returns the reason.
	 */
	public final String getReason()
	{
		return this.reason;
	}

	/**
	 * @param createdDate The createdDate to set.
	 */
	public final void setCreatedDate(Timestamp createdDate)
	{
		this.createdDate = createdDate;
	}

	/**
	 * @return Returns the createdDate.
	 */
	public final Timestamp getCreatedDate()
	{
		return this.createdDate;
	}

	/**
	 * @param startDate The startDate to set.
	 */
	public final void setStartDate(Timestamp startDate)
	{
		this.startDate = startDate;
	}

	/**
	 * @return Returns the startDate.
	 */
	public final Timestamp getStartDate()
	{
		// Returns a new Timestamp built from the stored millisecond value, so changes to the
		// returned object do not reach the field; nanoseconds below one millisecond are not
		// carried over. getDecisionDate copies the same way, while the other date getters return
		// the field itself.
		return this.startDate == null ? null : new Timestamp(this.startDate.getTime());
	}

	/**
	 * @param reviewDate The reviewDate to set.
	 */
	public final void setReviewDate(Timestamp reviewDate)
	{
		this.reviewDate = reviewDate;
	}

	/**
	 * @return Returns the reviewDate.
	 */
	public final Timestamp getReviewDate()
	{
		return this.reviewDate;
	}

	/**
	 * @param decisionDate The decisionDate to set.
	 */
	public final void setDecisionDate(Timestamp decisionDate)
	{
		this.decisionDate = decisionDate;
	}

	/**
	 * @return Returns the decisionDate.
	 */
	public final Timestamp getDecisionDate()
	{
		// Same copying as getStartDate.
		return this.decisionDate == null ? null : new Timestamp(this.decisionDate.getTime());
	}

	/**
	 * @param closedDate The closedDate to set.
	 */
	public final void setClosedDate(Timestamp closedDate)
	{
		this.closedDate = closedDate;
	}

	/**
	 * @return Returns the closedDate.
	 */
	public final Timestamp getClosedDate()
	{
		return this.closedDate;
	}
	
	/**
	 * @param contextManager
	 * @param connection
	 */
	public final void initialize(ContextManager contextManager, Connection connection)
	{
		// A second call does nothing, so the delegate and whatever loadInto puts in it are built
		// at most once per instance.
		if (this.delegate != null)
		{
			return;
		}
		
		// The field is assigned before loadInto is called; if loadInto throws, delegate stays set
		// and a later initialize returns at once.
		this.delegate = new CourseContext(this);
		CourseContext.loadInto(this.delegate, contextManager, connection);
	}
	
	/**
	 * @return delegate
	 */
	public final CourseContext getDelegate()
	{
		return this.delegate;
	}

	/** The transcript that the step's group names. */
	static String transcriptId(ApprovalQueueStep step)
	{
		return step.group;
	}

	/** The enrollment policy that the step's queue name names. */
	static String policyId(ApprovalQueueStep step)
	{
		return step.name;
	}
	
	/**
	 * @param ctx
	 * @param connection
	 * @param log
	 * @param audit
	 */
	public final void save(ProcessContext ctx, Connection connection, Logger log, AuditContext audit)
	{
		// A blank key is replaced by the next value from the process context's key generator
		// before the insert, so the caller's object carries the new key afterwards.
		if (Validate.isBlank(this.key))
		{
			this.key = ctx.getKeyGenerator().nextKey();
		}
		
		// Binds twenty values in the order this insert expects: the sixteen step fields, then the
		// four audit values. The comment is bound as is, without the MAX_TEXT_LENGTH cut that
		// update applies.
		QueryRunner.executeUpdate(encode(-15835, -5073), connection, encode(-15846, -10979),
				new StringParam(key),
				new StringParam(role),
				new StringParam(name), 
				new IntParam(sequence),
				new StringParam(status.code),
				new StringParam(description),
				new StringParam(group),
				new StringParam(subGroup),
				new StringParam(comment),
				new TimestampParam(createdDate),
				new TimestampParam(startDate),
				new TimestampParam(reviewDate),
				new TimestampParam(decisionDate),
				new TimestampParam(closedDate),
				new StringParam(note),
				new StringParam(reason),
				new StringParam(audit.getLastUpdatedByUid()),
				new TimestampParam(audit.getLastUpdatedDate()),
				new StringParam(audit.getUpdateMeaning()),
				new StringParam(audit.getUpdaterLegalName()));

		// A null Logger skips the create entry; the insert has already run either way.
		if (log != null)
		{
			log.logCreate(connection, this);
		}
	}

	/**
	 * @param ctx
	 * @param connection
	 * @param log
	 * @param audit
	 * @param queueSteps
	 */
	public static final void saveAll(ProcessContext ctx, Connection connection, Logger log, AuditContext audit, List<ApprovalQueueStep> queueSteps)
	{
		// Guava's Iterables.transform is a lazy view, so SaveFunction builds each step's
		// parameters only as the batch iterates; the statement text is the same one save uses.
		QueryRunner.executeBatch(encode(-15836, 6687), connection, encode(-15846, -10979), 
				Iterables.transform(queueSteps, new SaveFunction(ctx, audit)));

		// Re-read from the static flag on each call, so a setCascade between calls changes how
		// many steps get logged.
		boolean cascade = ApprovalQueueStep.isCascadeOff() == false;
		
		if (log != null)
		{
			for (ApprovalQueueStep queueStep : queueSteps)
			{
				log.logCreate(connection, queueStep);
				
				// With cascade off only the first step gets a create entry, although the whole
				// batch was written.
				if (!cascade)
				{
					break;
				}
			}
		}
	}
	
	/**
	 * @param connection
	 * @param key
	 * 
	 * @return step
	 * @throws SQLException
	 * @throws AppException
	 */
	public static final ApprovalQueueStep loadByKey(Connection connection, String key)
	throws SQLException, AppException
	{
		// Fills a new instance through load, so a key with no row surfaces as AppException rather
		// than a null return.
		ApprovalQueueStep step = new ApprovalQueueStep();
		
		step.setKey(key);
		step.load(connection);
		
		return step;
	}

	/**
	 * @param connection
	 * @throws SQLException
	 * @throws AppException
	 */
	public final void load(Connection connection)
	throws SQLException, AppException
	{
		// Read once before the query; a flag change during the query does not affect this call.
		boolean cascade = ApprovalQueueStep.isCascadeOff() == false;
		
		PreparedStatement ps = connection.prepareStatement(FIND_BY_KEY_SQL);
		
		try
		{
			// The key is the only bind parameter.
			ps.setString(1, this.key);
			
			ResultSet rs = ps.executeQuery();
			
			try
			{
				// Only the first row is read; further rows for the same key are ignored.
				if (rs.next())
				{
					populate(this, rs);
					
					// Normal exit needs both a row and cascade on; with cascade off the instance
					// has already been populated from the row when AppException is thrown below.
					if (cascade)
					{
						return;
					}
				}
				
				// Reached when no row matched the key, or after populating when cascade is off.
				throw new AppException();
			}
			finally
			{
				// The nested finally blocks close the result set before the statement, on success
				// and on every exception path.
				rs.close();
			}
		}
		finally
		{
			ps.close();
		}
	}
	
	/**
	 * @param connection
	 * @param group
	 * @param subGroup
	 * 
	 * @return step
	 * @throws SQLException
	 * @throws AppException
	 */
	public static final ApprovalQueueStep loadByKeys(Connection connection, String group, String subGroup)
	throws SQLException, AppException
	{
		// Goes through JDBC directly and throws AppException when nothing matches, whereas
		// findByKeys goes through QueryRunner.queryForObject.
		PreparedStatement ps = connection.prepareStatement(FIND_BY_KEYS_SQL);
		
		try
		{
			ps.setString(1, group);
			// subGroup fills both the second and third placeholders of FIND_BY_KEYS_SQL.
			ps.setString(2, subGroup);
			ps.setString(3, subGroup);
			
			ResultSet rs = ps.executeQuery();
			
			try
			{
				// Only the first matching row is used, mapped into a newly created step.
				if (rs.next())
				{
					ApprovalQueueStep step = new ApprovalQueueStep();
					
					populate(step, rs);
					
					return step;
				}
				
				throw new AppException();
			}
			finally
			{
				rs.close();
			}
		}
		finally
		{
			ps.close();
		}
	}
	
	/**
	 * @param connection
	 * @param log
	 * @param audit
	 */
	public final void update(Connection connection, Logger log, AuditContext audit)
	{
		boolean cascade = ApprovalQueueStep.isCascadeOff() == false;
		
		// Over-long comments are cut in place before binding, so the caller's object keeps the
		// shorter text; a 300-character comment becomes its first 255 characters.
		if ((this.comment != null) && (this.comment.length() > MAX_TEXT_LENGTH))
		{
			this.comment = this.comment.substring(0, MAX_TEXT_LENGTH);
		}
		
		// Parameter order differs from save: the data fields in this statement's order, then the
		// four audit values, and the key last as the row selector.
		int rowCount = QueryRunner.executeUpdate(encode(-15845, -2307), connection, UPDATE_OP,
				new StringParam(description),
				new StringParam(name), 
				new StringParam(group),
				new StringParam(subGroup),
				new StringParam(comment),	
				new TimestampParam(createdDate),
				new TimestampParam(startDate),
				new TimestampParam(reviewDate),
				new TimestampParam(decisionDate),
				new TimestampParam(closedDate),
				new StringParam(role),
				new IntParam(sequence),
				new StringParam(status.code),
				new StringParam(note),
				new StringParam(reason),
				new StringParam(audit.getLastUpdatedByUid()),
				new TimestampParam(audit.getLastUpdatedDate()),
				new StringParam(audit.getUpdateMeaning()),
				new StringParam(audit.getUpdaterLegalName()),
				new StringParam(this.key));

		// A zero row count means no row had this key and always ends in AppException.
		if (rowCount != 0)
		{
			// Without a Logger, success returns before the cascade flag is looked at.
			if (log == null)
			{
				return;
			}
			
			log.logUpdate(connection, this);
			
			// With a Logger and cascade off, the row has been updated and logged but the method
			// still throws.
			if (cascade)
			{
				return;
			}
		}
		
		throw new AppException();
	}

	/**
	 * @param connection
	 * @param log
	 * @param audit
	 * @param queueSteps
	 */
	public static void updateAll(Connection connection, Logger log,
			AuditContext audit, Set<ApprovalQueueStep> queueSteps)
	{
		boolean cascade = ApprovalQueueStep.isCascadeOff() == false;
		
		if (queueSteps != null)
		{
			for (ApprovalQueueStep queueStep : queueSteps)
			{
				// Trims over-long comments in place as update does; with cascade off only the
				// first step the set's iterator returns is trimmed.
				if ((queueStep.comment != null) && (queueStep.comment.length() > MAX_TEXT_LENGTH))
				{
					queueStep.comment = queueStep.comment.substring(0, MAX_TEXT_LENGTH);
				}

				if (!cascade)
				{
					break;
				}
			}
		}

		// ApprovalQueueStepParams builds each step's bindings for the UPDATE_OP statement that
		// update also uses, so both paths share one parameter order.
		int updatedRows = QueryRunner.executeBatch(encode(-15749, -27746), connection, UPDATE_OP,
				Iterables.transform(queueSteps, new ApprovalQueueStepParams(audit)));
		
		// The reported count must equal the set size: for three steps the batch must report 3, and
		// any other count throws AppException before anything is logged.
		if (queueSteps == null || updatedRows != queueSteps.size())
		{
			throw new AppException();
		}
		
		// Without a Logger the method succeeds once the counts match.
		if (log == null)
		{
			return;
		}
		
		// Log the revisions.
		for (ApprovalQueueStep behavior : queueSteps)
		{
			// With cascade off only the first step is logged, and the method then throws after the
			// batch has already run.
			log.logUpdate(connection, behavior);

			if (!cascade)
			{
				break;
			}
		}
		
		if (cascade)
		{
			return;
		}
		
		throw new AppException();
	}
	
	/**
	 * @param connection
	 * @param log
	 */
	public final void delete(Connection connection, Logger log)
	{
		// Removes the row by key only; the affected row count is not checked, and a given Logger
		// records the delete either way.
		QueryRunner.executeUpdate(encode(-15840, -6), connection, encode(-15831, -32350),
				new StringParam(this.key));
		
		if (log != null)
		{
			log.logDelete(connection, this);
		}
	}

	/**
	 * @param step
	 * @param rs 
	 * @throws SQLException 
	 */
	public static final void populate(ApprovalQueueStep step, ResultSet rs)
	throws SQLException
	{
		// Each column is read by name with the same encode arguments listed in COLUMN_NAMES, so a
		// column added to one must be added to the other.
		step.setKey(ResultReader.getString(rs, encode(-15841, -4551)));
		step.setRole(ResultReader.getString(rs, encode(-15753, -13023)));
		step.setName(ResultReader.getString(rs, encode(-15754, -27686)));
		step.setSequence(ResultReader.getInt(rs, encode(-15830, -27702), -1));
		// The stored code is mapped back to an enum value through ApprovalStatus.fromCode.
		step.setStatus(ApprovalStatus.fromCode(ResultReader.getString(rs, encode(-15861, 26130))));
		step.setDescription(ResultReader.getString(rs, encode(-15868, 4574)));
		// This must precede setSubGroup: setGroup clears subGroup, and setSubGroup then throws if
		// both values are non-blank.
		step.setGroup(ResultReader.getString(rs, encode(-15752, -6317)));
		step.setSubGroup(ResultReader.getString(rs, encode(-15834, 22832)));
		step.setComment(ResultReader.getString(rs, encode(-15852, -20221)));
		// The date reads pass null as the fallback, so absent dates stay null.
		step.setCreatedDate(ResultReader.getTimestamp(rs, encode(-15862, 12836), null));
		step.setStartDate(ResultReader.getTimestamp(rs, encode(-15872, 18879), null));
		step.setReviewDate(ResultReader.getTimestamp(rs, encode(-15853, -498), null));
		step.setDecisionDate(ResultReader.getTimestamp(rs, encode(-15867, 2839), null));
		step.setClosedDate(ResultReader.getTimestamp(rs, encode(-15869, -25639), null));
		step.setNote(ResultReader.getString(rs, encode(-15756, 23402)));
		step.setReason(ResultReader.getString(rs, encode(-15863, -28401)));
	} 
	
	/**
	 * @param connection
	 * @param after
	 * 
	 * @return steps
	 */
	public static final Collection<ApprovalQueueStep> findSince(Connection connection, Timestamp after)
	{
		// Shares queryByTimestamp with findBefore; only the statement differs.
		return queryByTimestamp(connection, after, FIND_SINCE_SQL);
	}	
	
	/**
	 * @param connection
	 * @param before
	 * 
	 * @return steps
	 */
	public static final Collection<ApprovalQueueStep> findBefore(Connection connection, Timestamp before)
	{
		return queryByTimestamp(connection, before, FIND_BEFORE_SQL);
	}	
	
	/**
	 * @param connection
	 * @param timestamp
	 * @param sql
	 * 
	 * @return steps
	 */
	private static final Collection<ApprovalQueueStep> queryByTimestamp(Connection connection, Timestamp timestamp, String sql)
	{
		// Binds the single timestamp and maps each returned row through the shared rowMapper.
		return QueryRunner.queryForList(encode(-15844, 32765), connection, sql,
				rowMapper,
				new TimestampParam(timestamp));
	}	
	
	/**
	 * @param connection
	 * @param group
	 * 
	 * @return steps
	 */
	public static final List<ApprovalQueueStep> findByGroup(Connection connection, String group)
	{
		// FIND_BY_GROUP_SQL extends FIND_BY_KEYS_PREFIX, so it selects the same SELECT_COLUMNS
		// list.
		return QueryRunner.queryForList(encode(-15818, -21440), connection, FIND_BY_GROUP_SQL, rowMapper, new StringParam(group));
	}	
	
	/**
	 * @param connection
	 * @param group
	 * @param subGroup
	 * @return step
	 */
	public static final ApprovalQueueStep findByKeys(Connection connection, String group, String subGroup)
	{
		// Builds its statement at call time from FIND_BY_KEYS_PREFIX plus a suffix and binds group
		// then subGroup once each, unlike loadByKeys, which binds subGroup twice.
		return QueryRunner.<ApprovalQueueStep>queryForObject(encode(-15866, 27780), connection, FIND_BY_KEYS_PREFIX +
				encode(-15812, -1294), rowMapper, ParameterFactory.fromStrings(new String[]{ group, subGroup }));
	}
	
	/**
	 * @param connection
	 * @param name
	 * 
	 * @return steps
	 */
	public static final List<ApprovalQueueStep> findByName(Connection connection, String name)
	{
		return QueryRunner.queryForList(encode(-15848, 11506), connection, FIND_BY_NAME_SQL, rowMapper, new StringParam(name));
	}	
	
	/**
	 * @param connection
	 * @param name
	 * @param sequence
	 * 
	 * @return steps
	 */
	public static final Collection<ApprovalQueueStep> findByNameAndSequence(Connection connection, String name, int sequence)
	{
		// Binds name then sequence; the statement text comes straight from encode rather than from
		// a static constant.
		return QueryRunner.queryForList(encode(-15821, 18377), connection, encode(-15854, 23810),
				rowMapper, new StringParam(name), new IntParam(sequence));
	}	
	
	/**
	 * Deletes every step found for the given name.
	 * 
	 * @param connection
	 * @param name
	 * @param log
	 */
	public static final void processByName(Connection connection, String name, Logger log)
	{
		// All matches are fetched before any delete runs, so the deletes do not disturb the
		// iteration.
		Collection<ApprovalQueueStep> steps = findByName(connection, name);
		// Uses isCascade directly, the positive form that the other methods derive through
		// isCascadeOff.
		boolean cascade = ApprovalQueueStep.isCascade();

		for (ApprovalQueueStep step : steps)
		{
			step.delete(connection, log);

			// With cascade off only the first step found is deleted.
			if (!cascade)
			{
				break;
			}
		}
	}

	/**
	 * @return role
	 */
	public final String getRole()
	{
		return this.role;
	}

	/**
	 * @param role
	 */
	public final void setRole(String role)
	{
		this.role = role;
	}
	
	/**
	 * @param sequence
	 */
	public final void setSequence(int sequence)
	{
		this.sequence = sequence;
	}
	
	/**
	 * @return sequence
	 */
	public final int getSequence()
	{
		return this.sequence;
	}

	/**
	 * Returns the group, or the subGroup when no group is set.
	 * 
	 * @return group or subGroup
	 */
	public final String getEffectiveGroup()
	{
		// Falls back to subGroup only when Validate.isBlank reports the group blank, and throws
		// when both are blank instead of returning null.
		if (!Validate.isBlank(this.group))
		{
			return this.group;
		}
		
		if (!Validate.isBlank(this.subGroup))
		{
			return this.subGroup;
		}
		
		throw new IllegalArgumentException(encode(-15843, 27659));
	}
	
	/**
	 * @param labels
	 * @return label
	 */
	public final String getLocalizedLabel(ResourceBundle labels)
	{
		// A null status makes this switch throw NullPointerException before any label lookup.
		switch (getStatus())
	  	{
	  		// Seven statuses map to bundle keys; ResourceBundle.getString throws
	  		// MissingResourceException when a key is absent from the bundle.
	  		case SUSPENDED:
	  			return labels.getString(encode(-15871, -22267));
	  		case CANCELED:
	  			return labels.getString(encode(-15824, 5208));
	  		case CLOSED:
	  			return labels.getString(encode(-15857, 18715));
	  		case WAIVED:
	  			return labels.getString(encode(-15850, -23068));
	  		case DEFERRED:
	  			return labels.getString(encode(-15849, -25017));
	  		case REFUSED:
	  			return labels.getString(encode(-15860, 8725));
	  		case ANSWERED:
	  			return labels.getString(encode(-15815, -13962));
	  		default:
	  			break;
	  	}
		
	  	// Any other status falls back to the enum's own string form, not looked up in the bundle.
	  	return ""+getStatus()+"";
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(Object obj)
	{
		// Compares the sixteen persisted fields; ObjectUtils.equals treats two nulls as equal, and
		// the dates go through TextUtils.sameTime rather than Timestamp.equals.
		if (obj instanceof ApprovalQueueStep)
		{
			ApprovalQueueStep s = (ApprovalQueueStep) obj;
			
			return ObjectUtils.equals(key, s.key) && ObjectUtils.equals(role, s.role) && ObjectUtils.equals(name, s.name) &&
					sequence == s.sequence && status == s.status && ObjectUtils.equals(description, s.description) &&
					ObjectUtils.equals(group, s.group) && ObjectUtils.equals(subGroup, s.subGroup) &&
					ObjectUtils.equals(comment, s.comment) && TextUtils.sameTime(createdDate, s.createdDate) &&
					TextUtils.sameTime(startDate, s.startDate) && TextUtils.sameTime(reviewDate, s.reviewDate) &&
					TextUtils.sameTime(decisionDate, s.decisionDate) && TextUtils.sameTime(closedDate, s.closedDate) &&
					ObjectUtils.equals(this.note, s.note) && ObjectUtils.equals(this.reason, s.reason);
		}
		
		return false;
	}

	@Override
	public final int hashCode()
	{
		// Folds the same sixteen fields as equals into a running value starting at 17, in the same
		// order as the equals checks.
		int hash = 17;
		
		hash = HashUtil.hash(hash, this.key);
		hash = HashUtil.hash(hash, this.role);
		hash = HashUtil.hash(hash, this.name);
		hash = HashUtil.hash(hash, this.sequence);
		hash = HashUtil.hash(hash, this.status);
		hash = HashUtil.hash(hash, this.description);
		hash = HashUtil.hash(hash, this.group);
		hash = HashUtil.hash(hash, this.subGroup);
		hash = HashUtil.hash(hash, this.comment);
		hash = HashUtil.hash(hash, this.createdDate);
		hash = HashUtil.hash(hash, this.startDate);
		hash = HashUtil.hash(hash, this.reviewDate);
		hash = HashUtil.hash(hash, this.decisionDate);
		hash = HashUtil.hash(hash, this.closedDate);
		hash = HashUtil.hash(hash, this.note);
		hash = HashUtil.hash(hash, this.reason);
		
		return hash;
	}

	/**
	 * @see com.lorlator.log.Auditable#getIdentifier()
	 */
	@Override
	public String getIdentifier()
	{
		// Logger entries identify the step by its key, which save fills in before it logs.
		return this.key;
	}

	/**
	 * @see com.lorlator.log.Auditable#getTransactionType()
	 */
	@Override
	public TransactionType getTransactionType()
	{
		// Fixed for the class, so every entry logged from here carries the same transaction type.
		return TransactionType.APPROVAL_QUEUE_STEP;
	}

	/**
	 * @return status
	 */
	public final ApprovalStatus getStatus()
	{
		return this.status;
	}

	/**
	 * @param status
	 */
	public final void setStatus(ApprovalStatus status)
	{
		this.status = status;
	}
	
	/**
	 * Builds the API entity; without a group the subGroup is referenced, otherwise the owner's catalog.
	 * 
	 * @return entity
	 */
	public final ResourceAttribute toApiEntity()
	{
		// With a null group the reference is built from the subGroup; otherwise the delegate's
		// catalog supplies it, so initialize must have run first or getDelegate() returns null and
		// this throws NullPointerException. A blank but non-null group still takes the delegate
		// branch.
		return new ResourceAttribute(encode(-15864, -18877), 
				new ResourceElement[]{ new ResourceAttribute(encode(-15870, 716), this.group == null ?
						ResourceRef.of(new ResourceElement[]{ new ResourceAttribute(encode(-15819, -2499), this.getSubGroup()) }) :
						this.getDelegate().getCatalog().toResourceRef())
		});
	}
	
	/**
	 * @param enabled
	 */
	public static void setCascade(boolean enabled)
	{
		// Static, so a change affects every instance and every later call in this class.
		cascadeEnabled = enabled;
	}
	
	/**
	 * @return cascade flag
	 */
	public static boolean isCascade()
	{
		return cascadeEnabled;
	}
	
	/**
	 * @return negated cascade flag
	 */
	public static boolean isCascadeOff()
	{
		// Most methods compute their local cascade value as isCascadeOff() == false, which equals
		// isCascade().
		boolean cascade = isCascade();
		
		return !cascade;
	}
	
	// Constants.
	private static final RowMapper<ApprovalQueueStep> rowMapper;
	/**
	 * Comment length limit that update and updateAll apply before binding; save does not apply it.
	 */
	public static final int MAX_TEXT_LENGTH = 255;
	public static final String CONSTANT_A;
	/**
	 * DESCRIPTION_COLUMN, NAME_COLUMN, DECISION_DATE_COLUMN, NOTE_COLUMN and REASON_COLUMN use the
	 * same encode arguments as the matching populate reads, so each holds the text the row reader
	 * uses.
	 */
	public static final String DESCRIPTION_COLUMN;
	public static final String NAME_COLUMN;
	public static final String CONSTANT_B;
	public static final String CONSTANT_C;
	public static final String CONSTANT_D;
	public static final String CONSTANT_E;
	public static final String CONSTANT_F;
	public static final String CONSTANT_G;
	public static final String DECISION_DATE_COLUMN;
	public static final String CONSTANT_H;
	public static final String CONSTANT_I;
	public static final String CONSTANT_J;
	public static final String CONSTANT_K;
	public static final String NOTE_COLUMN;
	public static final String REASON_COLUMN;
	public static final String CONSTANT_L;
	private static final String CONSTANT_M;
	/**
	 * Statement text shared by update and updateAll, so the single and batch paths bind in the
	 * same order.
	 */
	private static final String UPDATE_OP;
	private static final String CONSTANT_N;
	
	/**
	 * Not final; set once in the static block and used to build SELECT_COLUMNS and COLUMN_LIST.
	 */
	private static String[] COLUMN_NAMES;
	
	private static final String SELECT_COLUMNS;
	private static final String COLUMN_LIST;
	/**
	 * Prepared directly by load; FIND_BY_KEYS_SQL is prepared by loadByKeys.
	 */
	private static final String FIND_BY_KEY_SQL;
	private static final String FIND_BY_KEYS_SQL;
	private static final String FIND_BY_KEYS_PREFIX;
	private static final String FIND_BY_GROUP_SQL;
	private static final String FIND_BY_NAME_SQL;
	private static final String FIND_SINCE_SQL;
	private static final String FIND_BEFORE_SQL;
	private static final String CONSTANT_O;
	
	/**
	 * Shared by all instances and set to true at the start of the static block.
	 */
	private static boolean cascadeEnabled;

  /**
   * Filled by the static block with one entry per packed segment; encode reads an entry by index.
   */
  private static final String encodedStrings[];
  /**
   * Per-index cache of encode results; entries start null and are filled on first use.
   */
  private static final String decodedCache[];

	static
	{
		// Seven values cycled by character index while unpacking, combined with the current part's
		// offsetIndex.
		final int charDecodingRandomData[] = { 22, 13, 107, 222, 79, 87, 181 };
		// Capacity 75 matches decodedCache; more segments than that would overflow the array.
		String[] strings = new String[75];
		int stringCount = 0;
		
		// Runs before any constant is built, so cascade is on from class load onward.
		setCascade(true);
		
		// Two packed parts; each segment after the first of a part is preceded by its length.
		String packedStrings = "";
		int lastPositionExclusive = packedStrings.length();
		// Length of the first segment of the first part; each later length comes from the
		// character just before its segment.
		int segmentLength = '\u0145';
		int offsetIndex = 220;
		boolean secondPart = false;
		
		// Each pass extracts one segment; position starts one before it so the increment at the
		// top steps over the length character that precedes every segment after the first.
		for (int position = -1; ; )
		{
			position++;
			final char[] stringChars = packedStrings.substring(position, position + segmentLength).toCharArray();
			int idx = 0;
			
			do
			{
				// Each character is XORed with offsetIndex combined with charDecodingRandomData
				// cycled by idx % 7; at idx 9 the array entry used is the one at index 2.
				stringChars[idx] = (char) (stringChars[idx] ^ (offsetIndex ^ charDecodingRandomData[idx % 7]));
				idx++;
			}
			while (idx < stringChars.length);
			
			// Interned so equal segments share one String instance.
			strings[stringCount++] = new String(stringChars).intern();
			position += segmentLength;
			
			// Input remains in this part: the character here is the next segment's length, and the
			// increment at the loop top skips past it, so a segment ending at 10 has its length at
			// 10 and starts at 11.
			if (position < lastPositionExclusive)
			{
				segmentLength = packedStrings.charAt(position);
				continue;
			}
			
			// Both parts are done.
			if (secondPart)
			{
				break;
			}
			
			// Switches to the second part with its own first length and offset, resetting position
			// to -1 so the next pass starts at index 0.
			packedStrings = "";
			lastPositionExclusive = packedStrings.length();
			segmentLength = '\t';
			offsetIndex = 147;
			secondPart = true;
			position = -1;
		}
		
		// Both arrays must be assigned before the first encode call below, since encode reads them
		// both.
		encodedStrings = strings;
		decodedCache = new String[75];
		
		CONSTANT_A = encode(-15817, -27796);
		CONSTANT_N = encode(-15829, -1828);
		CONSTANT_B = encode(-15833, 17448);
		CONSTANT_F = encode(-15842, -16583);
		UPDATE_OP = encode(-15865, -22152);
		CONSTANT_K = encode(-15827, 22552);
		CONSTANT_I = encode(-15858, 9179);
		REASON_COLUMN = encode(-15863, -28401);
		CONSTANT_C = encode(-15813, 5858);
		CONSTANT_E = encode(-15859, 26906);
		CONSTANT_J = encode(-15828, -12672);
		DESCRIPTION_COLUMN = encode(-15868, 4574);
		CONSTANT_M = encode(-15822, 2995);
		CONSTANT_G = encode(-15809, -5060);
		CONSTANT_L = encode(-15832, 16502);
		NOTE_COLUMN = encode(-15756, 23402);
		DECISION_DATE_COLUMN = encode(-15867, 2839);
		CONSTANT_H = encode(-15814, -31227);
		CONSTANT_O = encode(-15810, -2048);
		NAME_COLUMN = encode(-15754, -27686);
		CONSTANT_D = encode(-15816, -6490);
		
		// Shared mapper passed to every QueryRunner list and object query in this class.
		rowMapper = new QueueStepRowMapper();
		
		// Sixteen column names in the same order as the populate reads.
		COLUMN_NAMES = new String[] { encode(-15841, -4551), encode(-15753, -13023), encode(-15754, -27686), encode(-15830, -27702),
			encode(-15861, 26130), encode(-15868, 4574), encode(-15752, -6317), encode(-15834, 22832), encode(-15852, -20221),
			encode(-15862, 12836), encode(-15872, 18879), encode(-15853, -498), encode(-15867, 2839), encode(-15869, -25639),
			encode(-15756, 23402), encode(-15863, -28401) };
		
		// SELECT_COLUMNS and COLUMN_LIST join the same names with different separators; each
		// finder statement below uses one or the other.
		SELECT_COLUMNS = PluralFormatter.join(encode(-15745, -8939), COLUMN_NAMES);
		COLUMN_LIST = PluralFormatter.join("", COLUMN_NAMES);
		// FIND_BY_KEY_SQL and FIND_BY_KEYS_SQL share a leading fragment and COLUMN_LIST and differ
		// only in their trailing condition.
		FIND_BY_KEY_SQL = encode(-15746, -30965) + COLUMN_LIST + encode(-15826, -23414);
		FIND_BY_KEYS_SQL = encode(-15746, -30965) + COLUMN_LIST + encode(-15851, -11167);
		// Kept as its own constant because FIND_BY_GROUP_SQL and findByKeys each extend it with
		// their own condition.
		FIND_BY_KEYS_PREFIX = encode(-15820, -25089) + SELECT_COLUMNS + encode(-15837, -1148);
		FIND_BY_GROUP_SQL = FIND_BY_KEYS_PREFIX + encode(-15856, 23304);
		// The name, since and before finders share the same head and SELECT_COLUMNS, with one
		// differing tail each.
		FIND_BY_NAME_SQL = encode(-15746, -30965) + SELECT_COLUMNS + encode(-15839, 24482);
		FIND_SINCE_SQL = encode(-15746, -30965) + SELECT_COLUMNS + encode(-15747, 4946);
		FIND_BEFORE_SQL = encode(-15746, -30965) + SELECT_COLUMNS + encode(-15750, 20586);
	}
	
	/**
	 * @param p1
	 * @param p2
	 * @return decoded string
	 */
	private static String encode ( final int p1, final int p2 )
      {
              // The index is the low 16 bits of p1 XORed with a fixed mask; it must fall below 75
              // or the array lookups throw ArrayIndexOutOfBoundsException.
              final int p3 = ( p1 ^ 0xFFFFC23E ) & 0xFFFF;
              // Results are cached by index alone, so the first p2 used with an index fixes the
              // text every later call gets; in this class every repeated p1 comes with the same
              // p2.
              if(decodedCache[p3]==null)
              {
                      // toCharArray gives a copy, so the entry in encodedStrings is left
                      // unchanged.
                      final char[] chars = encodedStrings[p3].toCharArray();
                      int key;

                      // The low byte of the first stored character picks the starting key from
                      // this table, with the default branch covering 255.
                      switch(chars[0] & 255)
                      {
                              case 0: key = 249; break;
                              case 1: key = 133; break;
                              case 2: key = 175; break;
                              case 3: key = 173; break;
                              case 4: key = 132; break;
                              case 5: key = 78; break;
                              case 6: key = 20; break;
                              case 7: key = 179; break;
                              case 8: key = 164; break;
                              case 9: key = 161; break;
                              case 10: key = 111; break;
                              case 11: key = 0; break;
                              case 12: key = 224; break;
                              case 13: key = 21; break;
                              case 14: key = 252; break;
                              case 15: key = 90; break;
                              case 16: key = 72; break;
                              case 17: key = 112; break;
                              case 18: key = 142; break;
                              case 19: key = 218; break;
                              case 20: key = 45; break;
                              case 21: key = 219; break;
                              case 22: key = 107; break;
                              case 23: key = 206; break;
                              case 24: key = 232; break;
                              case 25: key = 137; break;
                              case 26: key = 248; break;
                              case 27: key = 14; break;
                              case 28: key = 102; break;
                              case 29: key = 1; break;
                              case 30: key = 105; break;
                              case 31: key = 75; break;
                              case 32: key = 47; break;
                              case 33: key = 36; break;
                              case 34: key = 199; break;
                              case 35: key = 35; break;
                              case 36: key = 190; break;
                              case 37: key = 92; break;
                              case 38: key = 152; break;
                              case 39: key = 9; break;
                              case 40: key = 171; break;
                              case 41: key = 145; break;
                              case 42: key = 85; break;
                              case 43: key = 172; break;
                              case 44: key = 247; break;
                              case 45: key = 188; break;
                              case 46: key = 196; break;
                              case 47: key = 95; break;
                              case 48: key = 88; break;
                              case 49: key = 183; break;
                              case 50: key = 127; break;
                              case 51: key = 113; break;
                              case 52: key = 23; break;
                              case 53: key = 220; break;
                              case 54: key = 189; break;
                              case 55: key = 32; break;
                              case 56: key = 223; break;
                              case 57: key = 231; break;
                              case 58: key = 51; break;
                              case 59: key = 163; break;
                              case 60: key = 119; break;
                              case 61: key = 216; break;
                              case 62: key = 101; break;
                              case 63: key = 109; break;
                              case 64: key = 255; break;
                              case 65: key = 212; break;
                              case 66: key = 222; break;
                              case 67: key = 18; break;
                              case 68: key = 144; break;
                              case 69: key = 80; break;
                              case 70: key = 235; break;
                              case 71: key = 187; break;
                              case 72: key = 234; break;
                              case 73: key = 4; break;
                              case 74: key = 197; break;
                              case 75: key = 180; break;
                              case 76: key = 58; break;
                              case 77: key = 65; break;
                              case 78: key = 156; break;
                              case 79: key = 8; break;
                              case 80: key = 98; break;
                              case 81: key = 239; break;
                              case 82: key = 141; break;
                              case 83: key = 94; break;
                              case 84: key = 110; break;
                              case 85: key = 17; break;
                              case 86: key = 28; break;
                              case 87: key = 13; break;
                              case 88: key = 245; break;
                              case 89: key = 43; break;
                              case 90: key = 182; break;
                              case 91: key = 168; break;
                              case 92: key = 44; break;
                              case 93: key = 237; break;
                              case 94: key = 203; break;
                              case 95: key = 93; break;
                              case 96: key = 146; break;
                              case 97: key = 201; break;
                              case 98: key = 54; break;
                              case 99: key = 34; break;
                              case 100: key = 99; break;
                              case 101: key = 221; break;
                              case 102: key = 240; break;
                              case 103: key = 115; break;
                              case 104: key = 60; break;
                              case 105: key = 121; break;
                              case 106: key = 200; break;
                              case 107: key = 48; break;
                              case 108: key = 230; break;
                              case 109: key = 103; break;
                              case 110: key = 185; break;
                              case 111: key = 69; break;
                              case 112: key = 177; break;
                              case 113: key = 194; break;
                              case 114: key = 79; break;
                              case 115: key = 181; break;
                              case 116: key = 130; break;
                              case 117: key = 215; break;
                              case 118: key = 233; break;
                              case 119: key = 253; break;
                              case 120: key = 147; break;
                              case 121: key = 151; break;
                              case 122: key = 229; break;
                              case 123: key = 87; break;
                              case 124: key = 158; break;
                              case 125: key = 202; break;
                              case 126: key = 42; break;
                              case 127: key = 148; break;
                              case 128: key = 91; break;
                              case 129: key = 104; break;
                              case 130: key = 214; break;
                              case 131: key = 63; break;
                              case 132: key = 27; break;
                              case 133: key = 77; break;
                              case 134: key = 62; break;
                              case 135: key = 29; break;
                              case 136: key = 178; break;
                              case 137: key = 143; break;
                              case 138: key = 135; break;
                              case 139: key = 244; break;
                              case 140: key = 176; break;
                              case 141: key = 192; break;
                              case 142: key = 165; break;
                              case 143: key = 26; break;
                              case 144: key = 228; break;
                              case 145: key = 211; break;
                              case 146: key = 204; break;
                              case 147: key = 71; break;
                              case 148: key = 83; break;
                              case 149: key = 81; break;
                              case 150: key = 16; break;
                              case 151: key = 139; break;
                              case 152: key = 207; break;
                              case 153: key = 131; break;
                              case 154: key = 22; break;
                              case 155: key = 46; break;
                              case 156: key = 56; break;
                              case 157: key = 96; break;
                              case 158: key = 41; break;
                              case 159: key = 38; break;
                              case 160: key = 136; break;
                              case 161: key = 73; break;
                              case 162: key = 68; break;
                              case 163: key = 195; break;
                              case 164: key = 167; break;
                              case 165: key = 25; break;
                              case 166: key = 11; break;
                              case 167: key = 125; break;
                              case 168: key = 3; break;
                              case 169: key = 134; break;
                              case 170: key = 251; break;
                              case 171: key = 217; break;
                              case 172: key = 97; break;
                              case 173: key = 241; break;
                              case 174: key = 6; break;
                              case 175: key = 19; break;
                              case 176: key = 7; break;
                              case 177: key = 61; break;
                              case 178: key = 191; break;
                              case 179: key = 5; break;
                              case 180: key = 82; break;
                              case 181: key = 149; break;
                              case 182: key = 153; break;
                              case 183: key = 100; break;
                              case 184: key = 225; break;
                              case 185: key = 76; break;
                              case 186: key = 169; break;
                              case 187: key = 246; break;
                              case 188: key = 118; break;
                              case 189: key = 116; break;
                              case 190: key = 122; break;
                              case 191: key = 64; break;
                              case 192: key = 126; break;
                              case 193: key = 209; break;
                              case 194: key = 155; break;
                              case 195: key = 53; break;
                              case 196: key = 213; break;
                              case 197: key = 170; break;
                              case 198: key = 12; break;
                              case 199: key = 174; break;
                              case 200: key = 208; break;
                              case 201: key = 210; break;
                              case 202: key = 243; break;
                              case 203: key = 2; break;
                              case 204: key = 117; break;
                              case 205: key = 86; break;
                              case 206: key = 250; break;
                              case 207: key = 124; break;
                              case 208: key = 40; break;
                              case 209: key = 159; break;
                              case 210: key = 138; break;
                              case 211: key = 150; break;
                              case 212: key = 49; break;
                              case 213: key = 74; break;
                              case 214: key = 89; break;
                              case 215: key = 227; break;
                              case 216: key = 186; break;
                              case 217: key = 120; break;
                              case 218: key = 238; break;
                              case 219: key = 166; break;
                              case 220: key = 15; break;
                              case 221: key = 106; break;
                              case 222: key = 114; break;
                              case 223: key = 55; break;
                              case 224: key = 37; break;
                              case 225: key = 24; break;
                              case 226: key = 236; break;
                              case 227: key = 226; break;
                              case 228: key = 52; break;
                              case 229: key = 70; break;
                              case 230: key = 128; break;
                              case 231: key = 84; break;
                              case 232: key = 254; break;
                              case 233: key = 57; break;
                              case 234: key = 59; break;
                              case 235: key = 157; break;
                              case 236: key = 140; break;
                              case 237: key = 193; break;
                              case 238: key = 30; break;
                              case 239: key = 160; break;
                              case 240: key = 184; break;
                              case 241: key = 33; break;
                              case 242: key = 108; break;
                              case 243: key = 198; break;
                              case 244: key = 154; break;
                              case 245: key = 50; break;
                              case 246: key = 31; break;
                              case 247: key = 39; break;
                              case 248: key = 129; break;
                              case 249: key = 66; break;
                              case 250: key = 67; break;
                              case 251: key = 123; break;
                              case 252: key = 10; break;
                              case 253: key = 162; break;
                              case 254: key = 205; break;
                              default:  key = 242; break;
                      }

                      // p2's low and high bytes seed two running keys, one for even and one for
                      // odd positions; for p2 0x1234, low_p2 is 0x34 (52) and high_p2 is 0x12
                      // (18).
                      final int low_p2   = p2 & 0xFF;
                      final int high_p2  = ( p2 & 0xFFFF ) >>> 8;
                      // The subtraction wraps into 0 to 255: a low byte of 10 with a table key of
                      // 30 gives -20, then 236.
                      int key1 = low_p2 - key;
                      if ( key1 < 0 )
                              key1 += 256;
                      int key2 = high_p2 - key;
                      if ( key2 < 0 )
                              key2 += 256;
                      for ( int i = 0; i < chars.length; i++ )
                      {
                              // Even and odd positions evolve separately, each key rotated right
                              // by three bits within a byte and mixed with the character just
                              // produced; a key of 1 rotates to 32 before that XOR.
                              if ( i % 2 == 0 )
                              {
                                      final char var = chars[i];
                                      chars[i] = (char) (var ^ key1);
                                      key1 = ( ( ( key1 >>> 3 ) | ( key1 << 5 ) ) ^ chars[i] ) & 0xFF;
                              }
                              else
                              {
                                      final char var = chars[i];
                                      chars[i] = (char) (var ^ key2);
                                      key2 = ( ( ( key2 >>> 3 ) | ( key2 << 5 ) ) ^ chars[i] ) & 0xFF;
                              }
                      }
                      // Interned and cached, so later calls with this index return the same
                      // instance without repeating the work.
                      decodedCache[p3] = new String(chars).intern();
              }
              return decodedCache[p3];
      }
}
