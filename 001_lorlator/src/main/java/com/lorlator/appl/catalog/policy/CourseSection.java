/*
 * Holds one course section row, with its enrollment limits, schedule, instructor, assistant and
 * status flags, and reads, writes and deletes it through JDBC, resolving display names after each
 * load or write. A section is built from a context and a code, then filled either by the public
 * setters or by the package-level assign helpers. updateRecord and sqlSave check the enrollment
 * limits before binding every field to an update in a fixed order, while sqlDelete removes
 * dependent policy links, the row and cached sibling sections. All SQL text and log messages come
 * from decodeString, which reads one entry of a string table built once in the static initializer.
 * When a ContextManager is present, loads go through its section cache.
 */
package com.lorlator.appl.catalog.policy;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.ParamConstants;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.appl.course.CourseActionContext;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.cache.CacheableEntity;
import com.lorlator.appl.keyformat.RuleResolver;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.offering.OfferingGroup;
import com.lorlator.appl.organization.Organization;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.DaoStats;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.StatementBinder;
import com.lorlator.core.ContextManager;
import com.lorlator.runtime.state.AppState;
import com.lorlator.config.system.Config;
import com.lorlator.error.AppException;
import com.lorlator.persistence.DeleteException;
import com.lorlator.util.NullUtil;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Equality uses only the section code. The superclass takes the section cache in its constructor
 * and declares primaryKey, sqlSave, sqlDelete and removeFromCache, which are overridden here.
 */
public final class CourseSection extends CacheableEntity {

	private static final long serialVersionUID = -6368741924413315984L;
	
	/**
	 * These four SQL texts are final and can only be assigned in the static initializer, after the
	 * string table they are read from exists.
	 */
	private static final String versionUpdateSql;
	private static final String findByIdSql;
	private static final String countSql;
	private static final String countByCourseSql;
	
	/**
	 * Display modes compared against sessionCount in resolveDisplayName; any value not listed here
	 * makes that method throw IllegalArgumentException.
	 */
	public static final int DISPLAY_NONE = 0;
	
	public static final int DISPLAY_NAME = 1;
	
	public static final int DISPLAY_CODE = 2;
	
	public static final int DISPLAY_SCHEDULE = 3;
	
	public static final int DISPLAY_INSTRUCTOR = 4;
	
	public static final int DISPLAY_OVERRIDE = 5;	
	
	public static final int DISPLAY_CUSTOM = 6;

	
	/**
	 * The setters compare trimmed input against these constants to turn blank ids and schedules
	 * into null.
	 */
	public static final String EMPTY_TITLE = "";
	public static final String EMPTY_NOTE = "";
	public static final String EMPTY_LABEL = "";
	
	/**
	 * Primary key of this section
	 */
	private String sectionCode;
	private String courseCode;
	/**
	 * room and campus start at the empty constants, but setRoom and setCampus accept null, so
	 * getRoom and getCampus map null back to an empty string.
	 */
	private String room = EMPTY_TITLE;
	private String campus = EMPTY_NOTE;
	private int minEnrollment;
	/**
	 * Defaults to 5 while minEnrollment starts at 0, so a new section passes isWithinLimit(5, 0)
	 * before any setter runs.
	 */
	private int maxEnrollment = 5;
	private String comment = EMPTY_NOTE;
	private int enrolledCount;
	private String schedule;			// can be null
	/**
	 * Resolved name of schedule, set only by resolveDisplayFields and never written to the
	 * database.
	 */
	private String scheduleDisplay;
	private String instructorId; 		// can be null
	/**
	 * instructorName, secondaryInstructorName and assistantName are likewise filled only by
	 * resolveDisplayFields from the matching ids.
	 */
	private String instructorName;
	private boolean cancelled = false;
	private String secondaryInstructorId; // can be null
	private String secondaryInstructorName;
	/**
	 * When not blank, resolveDisplayFields loads an Assignment with this code to fill
	 * userDisplayName and userName; the DISPLAY_CODE mode shows it directly.
	 */
	private String termCode;
	/**
	 * Selects the display mode used by resolveDisplayName; the default 0 matches DISPLAY_NONE.
	 */
	private int sessionCount = 0;
	private String userDisplayName = EMPTY_LABEL;
	private NameOrder userName;
	private boolean waitlisted = false;
	private boolean closed = false;
	private boolean hidden = false;
	private String assistantId;
	private String assistantName;

	/**
	 * Both may be null. resolveDisplayFields then uses a default NameFormat and passes a null
	 * resolver to RuleResolver, and bindContext can fill them later.
	 */
	private ContextManager session;
	private Config resolver;
	
	/**
	 * encodedStrings holds the table built by the static initializer; decodedStrings caches each
	 * entry, by the same slot, after its first decodeString call.
	 */
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	// Unpacks the string table read by decodeString.
	static {
		// Builds the 37-entry table from length-prefixed chunks of a packed string: each chunk's
		// length is the char just before it, except the first, whose length is the initial
		// chunkLength.
		String[] chunks = new String[37];
		int chunkCount = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '#';
		int offset = -1;
		// Runs two passes. The first, with seed 17, ends in the default branch below; it then
		// switches to a second packed string with seed 185 and pass 0, and the end of that pass
		// stores the table and assigns the four SQL fields.
		nextChunk: while (true) {
			int seed = 17;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true) {
				char[] buffer = chunk.toCharArray();
				int limit = buffer.length;
				int index = 0;
				int seedCopy = seed;
				int decoding;
				// A chunk of length 0 or 1 is not transformed and is appended as read.
				if (limit <= 1) {
					decoding = 0;
				} else {
					decoding = 1;
				}
				while (true) {
					if (decoding != 0) {
						if (limit <= index) {
							String decoded = new String(buffer).intern();
							// pass is -1 while the first packed string is read and 0 for the
							// second.
							switch (pass) {
								case 0:
									chunks[chunkCount++] = decoded;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									// The table must be stored before the decodeString calls
									// below, because they read encodedStrings and decodedStrings.
									encodedStrings = chunks;
									decodedStrings = new String[37];
									countByCourseSql = decodeString(4359, 18370);
									countSql = decodeString(4375, -11883);
									versionUpdateSql = decodeString(4354, 19318);
									findByIdSql = decodeString(4353, 16080);
									break nextChunk;
								default:
									chunks[chunkCount++] = decoded;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue nextChunk;
									}
									// When the first input is used up, offset and chunk length are
									// reset for the second packed string; the code after the
									// switch then reads its first chunk with the new seed.
									packed = "";
									packedLength = ""
											.length();
									chunkLength = '\u01a0';
									offset = -1;
									break;
							}
							seed = 185;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							pass = 0;
							break;
						}
						decoding = 0;
						continue;
					}
					int charIndex = index;
					while (true) {
						char current = buffer[charIndex];
						int mask;
						// Each char is XORed with the seed combined with one of seven masks chosen
						// by position modulo 7, so the masks repeat every seven chars.
						switch (index % 7) {
							case 0:
								mask = 165;
								break;
							case 1:
								mask = 3;
								break;
							case 2:
								mask = 244;
								break;
							case 3:
								mask = 184;
								break;
							case 4:
								mask = 185;
								break;
							case 5:
								mask = 64;
								break;
							default:
								mask = 90;
								break;
						}
						buffer[charIndex] = (char) (current ^ (seedCopy ^ mask));
						index++;
						// The seed is never zero here, so each char is transformed once and
						// control goes back to the check on index.
						if (seedCopy != 0) {
							decoding = 1;
							break;
						}
						charIndex = seedCopy;
					}
				}
			}
		}
	}
	
	/**
	 * A null contextManager gives the superclass a null cache, so removeFromCache does nothing and
	 * no context is stored; load uses this path when it has no context.
	 */
	public CourseSection(final ContextManager contextManager, final String code, final Config configRules)
	{
		super(contextManager == null ? null : contextManager.getSectionCache());
		sectionCode = code;
		session = contextManager;
		resolver = configRules;
	}
	
	/**
	 * Fills session and resolver only while they are still null, taking the resolver from the
	 * context's config; contextManager must not be null when resolver is unset. The cache handed
	 * to the superclass in the constructor is not changed.
	 */
	public void bindContext(final ContextManager contextManager) {
		if(session == null) {
			session = contextManager;
		}
		if(resolver == null) {
			resolver = contextManager.getConfig();
		}
	}
	
	public final String getCode()
	{
		return sectionCode;
	}
	
	/**
	 * The section code serves as the cache key, and removeFromCache removes by it as well.
	 */
	@Override
	protected final String primaryKey() {
		return sectionCode;
	}
	/**
	 * The same value is returned by primaryKey and compared by equals.
	 */
	public final void setCode(final String code)
	{
		sectionCode = code;
	}
	
	public final String getCourseCode()
	{
		return courseCode;
	}
	public final void setCourseCode(final String courseCode)
	{
		this.courseCode = courseCode;
	}

	/**
	 * Returns an empty string when room is null.
	 */
	public final String getRoom()
	{
		return StringUtils.defaultString(room);
	}
	public final void setRoom(final String title)
	{
		room = title;
	}
	
	public final String getCampus() {
		return StringUtils.defaultString(campus);
	}
	public final void setCampus(String campus) {
		this.campus = campus;
	}
	
	public final int getMinEnrollment()
	{
		return minEnrollment;
	}
	public final void setMinEnrollment(final int minEnrollment)
	{
		this.minEnrollment = minEnrollment;
	}
	
	public final String getSchedule()
	{
		return StringUtils.defaultString(schedule);
	}
	
	public final String getScheduleDisplay()
	{
		return StringUtils.defaultString(scheduleDisplay);
	}	
	
	/**
	 * Blank or whitespace-only input is stored as null, e.g. "  " becomes null and getSchedule
	 * then returns an empty string; null stays null.
	 */
	public final void setSchedule(final String schedule)
	{
		if ((schedule != null) && (schedule.trim().equals(EMPTY_NOTE))) {
			this.schedule = null;
		} else {
			this.schedule = schedule;
		}
	}
	
	public final int getMaxEnrollment()
	{
		return maxEnrollment;
	}
	
	public final String getAssistantId() {
		return StringUtils.defaultString(assistantId);
	}
	
	public final String getAssistantName() {
		return StringUtils.defaultString(assistantName);
	}	
	
	/**
	 * Same rule as setSchedule: a blank or whitespace-only id is stored as null.
	 */
	public final void setAssistantId(final String aId) {
		if ((aId != null) && (aId.trim().equals(EMPTY_LABEL))) {
			this.assistantId = null;
		} else {
			this.assistantId = aId;
		}
	}
	
	public final void setMaxEnrollment(final int maxEnrollment)
	{
		this.maxEnrollment = maxEnrollment;
	}
	/**
	 * Unlike the other text getters this returns the field as stored, with no null mapping;
	 * setComment itself never stores null.
	 */
	public final String getComment()
	{
		return comment;
	}
	/**
	 * Stores the given text only when EnrollmentPolicy.isInitialized() is true and the text is not
	 * null; otherwise EMPTY_NOTE is stored.
	 */
	public final void setComment(final String comment)
	{
		if (EnrollmentPolicy.isInitialized() && (comment != null))
		{
			if (comment.equals(EMPTY_NOTE))
			{
				this.comment = EMPTY_NOTE;
			} 
			else
			{
				this.comment = comment;
			}
		} 
		else
		{
			this.comment = EMPTY_NOTE;
		}
	}
	public final int getEnrolledCount()
	{
		return enrolledCount;
	}
	public final void setEnrolledCount(final int enrolledCount)
	{
		this.enrolledCount = enrolledCount;
	}
	
	public final String getInstructorId()
	{
		return StringUtils.defaultString(instructorId);
	}
	public final String getInstructorName()
	{
		return StringUtils.defaultString(instructorName);
	}
	
	/**
	 * A blank or whitespace-only id such as " " is stored as null; any other value is kept as
	 * given.
	 */
	public final void setInstructorId(final String instructorId)
	{
		if ((instructorId != null) && (instructorId.trim().equals(EMPTY_LABEL)))
		{
			this.instructorId = null;
		} 
		else 
		{
			this.instructorId = instructorId;
		}
	}
	
	public final String getSecondaryInstructorId()
	{
		return StringUtils.defaultString(secondaryInstructorId);
	}
	public final String getSecondaryInstructorName()
	{
		return StringUtils.defaultString(secondaryInstructorName);
	}	
	
	/**
	 * A blank id becomes null only while EnrollmentPolicy.isUninitialized() is false; otherwise
	 * the input is stored as given, blank included.
	 */
	public final void setSecondaryInstructorId(final String secondaryInstructorId)
	{
		if (!EnrollmentPolicy.isUninitialized() && ((secondaryInstructorId) != null) && (secondaryInstructorId.trim().equals(EMPTY_LABEL)))
		{
			this.secondaryInstructorId = null;
		} 
		else 
		{
			this.secondaryInstructorId = secondaryInstructorId;
		}
	}		
	
	public final boolean isCancelled()
	{
		return cancelled;
	}
	public final void setCancelled(final boolean cancelled)
	{
		this.cancelled = cancelled;
	}
	
	/**
	 * Static check for enrollment limit
	 * @param maxEnrollment The max enrollment to check 
	 * @param enrolledCount The enrolled count to check
	 * @return TRUE - if max enrollment is zero or max enrollment is larger than enrolled count 
	 */
	public static final boolean isWithinLimit(final int maxEnrollment, final int enrolledCount)
	{
		// Example: (30, 29) gives true and (30, 30) false. updateRecord and sqlSave pass
		// maxEnrollment and minEnrollment, so a section with minimum 30 and maximum 30 is rejected
		// there, while a maximum of 0 always passes.
		return ((maxEnrollment == 0) || (maxEnrollment > enrolledCount));
	}
	
	/**
	 * @param conn - a database connection
	 */
	public final boolean isAvailable(final Connection conn)
	{
		boolean limitNotReached = false;
		if(enrolledCount >= 0)
		{
			final String query = decodeString(4408, -9535);
			final Boolean canEnroll = QueryRunner.query(decodeString(4364, -2342), 
											conn, 
											query, 
											ParamConstants.BOOLEAN,
											new StringParam(courseCode), 
											new IntParam(enrolledCount), 
											new StringParam(sectionCode));
			limitNotReached = !canEnroll;
		}
		return limitNotReached;
	}
	
	/**
	 * <p>Populate the client display strings for objects specified by a database pKey.</p>
	 * @param conn a database connection
	 */
	public final void resolveDisplayFields(final Connection conn)
	{
		// Falls back to NameFormat(true, false) when no session is bound.
		NameFormat nameFmt = null;
		if (session == null) {
			nameFmt = new NameFormat(true, false);
		} else {
			nameFmt = session.getNameFormat();
		}
		
		// userDisplayName and userName stay unchanged when termCode is blank or no Assignment is
		// found.
		if (!Validate.isBlank(termCode)) {
			final Assignment primaryUa = Assignment.load(session, conn, termCode);
			if (primaryUa != null) {
				userDisplayName = nameFmt.formatNameAndPid(primaryUa.getNameOrder());
				userName = primaryUa.getNameOrder();
			}
		}
		
		// Each id below is resolved the same way. On AppException the error is logged with the
		// course code and the id, and the id field is cleared to null, so a later updateRecord or
		// sqlSave writes null for it while its display name keeps its previous value.
		if (!Validate.isBlank(instructorId))
		{
			// Resolve instructor name
			try
			{
				instructorName = RuleResolver.resolve(session, conn, instructorId, resolver).getName();
			}
			catch (AppException e)
			{
				AppLogger.get().error(decodeString(4412, 3849) + this.courseCode + decodeString(4371, -8283) + instructorId);
				instructorId = null;
			}
		} 

		// The schedule is resolved through the same RuleResolver as the person ids, and its name
		// goes to scheduleDisplay.
		if (!Validate.isBlank(schedule))
		{
			// Resolve schedule name
			try
			{
				scheduleDisplay = RuleResolver.resolve(session, conn, schedule, resolver).getName();
			}
			catch (AppException e)
			{
				AppLogger.get().error(decodeString(4412, 3849) + this.courseCode + decodeString(4371, -8283) + schedule);
				schedule = null;
			}
		}
		
		if (!Validate.isBlank(secondaryInstructorId))
		{
			// Resolve instructor name
			try
			{
				secondaryInstructorName = RuleResolver.resolve(session, conn, secondaryInstructorId, resolver).getName();
			}
			catch (AppException e)
			{
				AppLogger.get().error(decodeString(4412, 3849) + this.courseCode + decodeString(4371, -8283) + secondaryInstructorId);
				secondaryInstructorId = null;
			}
		} 
		
		if (!Validate.isBlank(assistantId)) {
			try	{
				assistantName = RuleResolver.resolve(session, conn, assistantId, resolver).getName();
			} catch (AppException e) {
				AppLogger.get().error(decodeString(4412, 3849) + this.courseCode + decodeString(4371, -8283) + assistantId);
				assistantId = null;
			}
		}		
	}
	
	/**
	 * @param conn - Database Connection
	 * @param updater - The object containing the updater's info
	 * @throws DeleteException - if the instructor id is not accepted by the resolver
	 * <p>Update this course section record in the database.</p>
	 */
	public final void updateRecord(final Connection conn, final AuditContext updater) throws DeleteException
	{
		// Check enrollment limit
		if (!CourseSection.isWithinLimit(maxEnrollment, minEnrollment)) {
			throw new IllegalArgumentException(decodeString(4368, -16643));
		}
		// Check enrollment limit as SQL
		if (!isAvailable(conn)) {
			throw new IllegalArgumentException(decodeString(4377, -13204));
		}
		if (!RuleResolver.exists(conn, this.instructorId)){
			throw new DeleteException(this.instructorId + decodeString(4352, -30896));
		}
		
		try {
			// Binds 22 parameters, starting with sectionCode and ending with the four audit values
			// from updater; the order must match the placeholders of the decoded statement.
			final String updateSql = decodeString(4372, 31998);
			final PreparedStatement setStmt = conn.prepareStatement(updateSql);
			try
			{
				int setAtIndex = 1;
				setStmt.setString(setAtIndex++, sectionCode);
				setStmt.setString(setAtIndex++, courseCode);
				setStmt.setString(setAtIndex++, room);
				setStmt.setString(setAtIndex++, campus);
				setStmt.setInt(setAtIndex++, minEnrollment);
				setStmt.setString(setAtIndex++, schedule);
				setStmt.setInt(setAtIndex++, maxEnrollment);
				setStmt.setString(setAtIndex++, comment);
				setStmt.setInt(setAtIndex++, enrolledCount);
				setStmt.setString(setAtIndex++, instructorId);
				// Booleans go through StatementBinder.setBoolean rather than through setBoolean on
				// the statement.
				StatementBinder.setBoolean(setStmt, setAtIndex++, cancelled);
				setStmt.setString(setAtIndex++, secondaryInstructorId);
				setStmt.setString(setAtIndex++, termCode);
				setStmt.setInt(setAtIndex++, sessionCount);
				StatementBinder.setBoolean(setStmt, setAtIndex++, waitlisted);
				StatementBinder.setBoolean(setStmt, setAtIndex++, closed);
				StatementBinder.setBoolean(setStmt, setAtIndex++, hidden);
				setStmt.setString(setAtIndex++, assistantId);
				setStmt.setString(setAtIndex++, updater.getLastUpdatedByUid());
				setStmt.setTimestamp(setAtIndex++, updater.getLastUpdatedDate());
				setStmt.setString(setAtIndex++, updater.getUpdateMeaning());
				setStmt.setString(setAtIndex++, updater.getUpdaterLegalName());							
				setStmt.executeUpdate();
				// Display names are refreshed after the write, so a resolve that fails here clears
				// the matching id only in memory.
				resolveDisplayFields(conn);
			}
			finally {
				// The statement is closed even when binding or executing fails.
				setStmt.close();
			}
		} catch (final SQLException e1) {
			// SQLException is wrapped in an unchecked RuntimeException, so DeleteException stays
			// the only declared checked exception.
			throw new RuntimeException(e1);
		}
	}
	
	/**
	 * Reads the row for sectionCode into this object: SectionLoader receives this instance, the
	 * query binds sectionCode, and display names are resolved afterwards. The DaoStats single-load
	 * counter is bumped first.
	 */
	public final void createRecord(final Connection conn)
	{
		DaoStats.sections.singleLoads.incrementAndGet();
		
		final String query = decodeString(4413, -26946);
		QueryRunner.query(decodeString(4366, 28225), conn, query, new SectionLoader(this), new StringParam(sectionCode));
		resolveDisplayFields(conn);
	}
	
	public static final List<CourseSection> findByCourse(final ContextManager contextManager, final Connection conn, final String courseId, final Config resolver)
	{
		// Every row for courseId goes through a SectionListMapper built with the context, the
		// resolver and the connection. The list-load counter is bumped, and rowsLoaded grows by
		// the size of the returned list.
		DaoStats.sections.listLoads.incrementAndGet();
		final String query = decodeString(4363, 21872);
		final List<CourseSection> retrievedList = QueryRunner.queryList(	decodeString(4367, -12468), 
																conn,
																query, 
																new SectionListMapper(contextManager, resolver, conn),
																new StringParam(courseId));
		DaoStats.sections.rowsLoaded.addAndGet(retrievedList.size());
		return retrievedList;
	}	
	
	/**
	 * Cache-driven save. It runs the same two limit checks as updateRecord but not the instructor
	 * check, then binds the same fields with sectionCode moved last as the key of the update,
	 * taking the audit values from the inherited audit field.
	 */
	@Override
	protected final void sqlSave(final Connection conn, final String primaryKey) {
		// Check enrollment limit
		if (!CourseSection.isWithinLimit(maxEnrollment, minEnrollment)) {
			throw new IllegalArgumentException(decodeString(4368, -16643));
		}
		// Check enrollment limit as SQL
		if (!isAvailable(conn)) {
			throw new IllegalArgumentException(decodeString(4377, -13204));
		}
		
		final String updateSql = decodeString(4415, 21483);
		try {
			final PreparedStatement setStmt = conn.prepareStatement(updateSql);
			try {
				int setAtIndex = 1;
				setStmt.setString(setAtIndex++, courseCode);
				setStmt.setString(setAtIndex++, room);
				setStmt.setString(setAtIndex++, campus);
				setStmt.setInt(setAtIndex++, minEnrollment);
				setStmt.setString(setAtIndex++, schedule);
				setStmt.setInt(setAtIndex++, maxEnrollment);
				setStmt.setString(setAtIndex++, comment);
				setStmt.setInt(setAtIndex++, enrolledCount);
				setStmt.setString(setAtIndex++, instructorId);
				setStmt.setString(setAtIndex++, (cancelled ? "" : ""));
				setStmt.setString(setAtIndex++, secondaryInstructorId);
				setStmt.setString(setAtIndex++, termCode);
				setStmt.setInt(setAtIndex++, sessionCount);
				StatementBinder.setBoolean(setStmt, setAtIndex++, waitlisted);
				StatementBinder.setBoolean(setStmt, setAtIndex++, closed);
				StatementBinder.setBoolean(setStmt, setAtIndex++, hidden);
				setStmt.setString(setAtIndex++, assistantId);
				setStmt.setString(setAtIndex++, audit.getLastUpdatedByUid());
				setStmt.setTimestamp(setAtIndex++, audit.getLastUpdatedDate());
				setStmt.setString(setAtIndex++, audit.getUpdateMeaning());
				setStmt.setString(setAtIndex++, audit.getUpdaterLegalName());				
				setStmt.setString(setAtIndex++, sectionCode);
				// Zero affected rows means no row has this section code, and AppException is
				// thrown before display names are refreshed.
				if (setStmt.executeUpdate() < 1) {
					throw new AppException();
				}
				resolveDisplayFields(conn);
			}
			finally {
				setStmt.close();
			}
		} catch (final SQLException e1) {
			throw new RuntimeException(e1);
		}
	}
	
	@Override
	protected final void sqlDelete(final Connection conn) throws AppException, DeleteException {
		// when set, only the first cached section is evicted below
		final boolean firstOnly = EnrollmentPolicy.isUninitialized();
		// Without a course code the row is loaded first, because the policy-link delete, the
		// version update and the cache lookup all key on courseCode.
		if (courseCode == null) {
			this.createRecord(conn);
		}

		// Policy links for the course are removed before the section row itself.
		PolicyLinks.deleteByCourse(conn, courseCode);
		
		final String removeSql = decodeString(4362, 29832);
		final int removed = QueryRunner.update(decodeString(4414, -23973), conn, removeSql, new StringParam(sectionCode));
		// No matching section row raises AppException, which happens after the policy links have
		// already been deleted.
		if (removed < 1) {
			throw new AppException();
		}
		// Records the deletion through versionUpdateSql, binding the audit values, the course code
		// and enrolledCount.
		QueryRunner.update(decodeString(4376, -5509), 
				conn, 
				versionUpdateSql, 
				new StringParam(audit.getLastUpdatedByUid()), 
				new TimestampParam(audit.getLastUpdatedDate()),
				new StringParam(audit.getUpdateMeaning()),
				new StringParam(audit.getUpdaterLegalName()),
				new StringParam(this.courseCode),
				new IntParam(enrolledCount)
				);

		// With a session, every section that EnrollmentPolicy lists for this course is evicted
		// from its cache, or only the first one when firstOnly was set.
		if (session != null) {
			List<CourseSection> courseCache = new EnrollmentPolicy(this.courseCode, session.getConfig()).getLevels(session, conn, session.getConfig());
			for (CourseSection section : courseCache) {
				section.removeFromCache();
				if (firstOnly) {
					break;
				}
			}			
		}
	}
	
	public static final void deleteByCode(final Connection conn, final String code) throws DeleteException
	{
		// Static delete that passes the given code to PolicyLinks.deleteByCourse and then runs a
		// separate delete with the same code. It does not check the affected row count, write the
		// audit update or evict cached sections.
		PolicyLinks.deleteByCourse(conn, code);
		
		final String removeSql = decodeString(4357, 17721);
		QueryRunner.update(decodeString(4381, -18730), conn, removeSql, new StringParam(code));
	}	
	
	/**
	 * @param conn - Database Connection
	 * @param code - The section code to retrieve
	 * @return The populated section object
	 */
	public static final CourseSection load(final ContextManager contextManager, final Connection conn, final String code) throws AppException
	{
		CourseSection retrieved = null;
		// With a context the section comes from its section cache; without one, a new uncached
		// instance with a null resolver is read straight from the database.
		if (contextManager != null) {
			retrieved = contextManager.getSectionCache().find(conn, code);
		} else {
			retrieved = new CourseSection(contextManager, code, null);
			retrieved.createRecord(conn);
		}
		return retrieved;	
	}	
	
	public static final CourseSection findById(final Connection conn, final String courseId, final int enrolledCount, final Config resolver)
	{
		// Maps one row for courseId and enrolledCount through SectionMapper using findByIdSql; no
		// ContextManager is passed to the mapper.
		DaoStats.sections.singleLoads.incrementAndGet();
		return QueryRunner.query(	
														decodeString(4382, 28370),
														conn, 
														findByIdSql, 
														new SectionMapper(resolver, conn),
														new StringParam(courseId),
														new IntParam(enrolledCount));
	}		
	
	public static final int countByCourse(final Connection conn, final String courseId)
	{		
		final NullableParam[] vParms = {new StringParam(courseId)};
		final Object result = QueryRunner.queryScalar(	
				decodeString(4361, 7187),
				conn, 
				countSql,
				ColumnType.INTEGER, 
				vParms);
		// A null scalar result is returned as 0.
		final Integer count = (Integer)NullUtil.defaultIfNull(result, 0);
		return count.intValue();
	}	

	/**
	 * Works like countByCourse but runs the statement held in countByCourseSql, and a null result
	 * also gives 0.
	 */
	public static final int countActiveByCourse(final Connection dbConn, final String courseId) {
		final NullableParam[] vParms = {new StringParam(courseId)};
		final Object result = QueryRunner.queryScalar(	
				decodeString(4369, 13664),
				dbConn, 
				countByCourseSql,
				ColumnType.INTEGER, 
				vParms);
		final Integer count = (Integer)NullUtil.defaultIfNull(result, 0);
		return count.intValue();
	}	
	
	/* helper methods specific to CourseSection */

	public final void setTermCode(final String termCode) {
		this.termCode = termCode;
	}
	public final String getTermCode() {
		return termCode;
	}

	public final void setSessionCount(final int sessionCount)
	{
		this.sessionCount = sessionCount;
	}
	
	public final int getSessionCount()
	{
		return sessionCount;
	}
	
	public final void setUserDisplayName(final String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}

	public final String getUserDisplayName() {
		return userDisplayName;
	}
	
	public final NameOrder getUserName() {
		return userName;
	}		
	
	public final void setWaitlisted(final boolean waitlisted) {
		this.waitlisted = waitlisted;
	}
	
	public final boolean isWaitlisted() {
		return waitlisted;
	}
	
	public final void setClosed(final boolean closed) {
		this.closed = closed;
	}
	public final boolean isClosed() {
		return this.closed;
	}
	
	public final void setHidden(final boolean hidden)
	{
		this.hidden = hidden;
	}
	public final boolean isHidden()
	{
		return hidden;
	}	
	
	/**
	 * Compares section codes only. Null gives false, any other argument that is not a
	 * CourseSection throws ClassCastException, and an argument whose code is null throws
	 * NullPointerException.
	 */
	public final boolean equals(final Object compMember) {
		boolean itEquals = false;
		if (compMember == null)
		{
			itEquals = false;
		}
		else
		{
			final String sectionCode = ((CourseSection)compMember).getCode();
			itEquals =  sectionCode.equals(this.sectionCode);
		}
		return itEquals;
	}
	
	/**
	 * Builds the label from a resource-bundle status text, the enrolled count and the HTML-escaped
	 * room, and waitlisted sections append a second bundle text. Only the room is escaped, and a
	 * missing bundle key throws MissingResourceException.
	 */
	public final String getLabel(final ResourceBundle res)
	{
		String displayStr = null;
		if (isWaitlisted()) {
			String statusLbl = res.getString(decodeString(4358, -27151));;
			displayStr = statusLbl + " " + enrolledCount + decodeString(4360, -26462) + StringEscapeUtils.escapeHtml4(getRoom()) + decodeString(4356, 15037) + res.getString(decodeString(4383, -4018)) + EMPTY_NOTE;
		} else {
			displayStr = res.getString(decodeString(4358, -27151)) + " " + enrolledCount + decodeString(4360, -26462) + StringEscapeUtils.escapeHtml4(getRoom());
		}
		return displayStr;
	}
	
	public final String resolveDisplayName(	final Connection conn, 
			final AppState appState,
			final CourseActionContext caContext) {
		// Starts from the client's default label, which DISPLAY_NONE returns unchanged and every
		// other mode falls back to.
		String displayName = "";
		final Assignment ua = caContext.getAssignment(conn);
		final ClientSettings settings = caContext.getClientSettings(conn);
		final boolean fillsResidency = EnrollmentPolicy.isInitialized();
		final String defaultLabel = settings.getDefaultLabel();
		displayName = defaultLabel;
		switch(getSessionCount()) {
		case DISPLAY_NONE:
			break;
		// With organization names enabled, the context's organization name is used while
		// EnrollmentPolicy.isInitialized() holds, and the assignment's organization name
		// otherwise. An empty name or an AppException gives the default label.
		case DISPLAY_CUSTOM:
			try {
				if (appState.getSettings().isOrganizationNameEnabled()) {
					String myName = Organization.load(session, conn, caContext.getOrganizationId()).getName();
					if (!fillsResidency) {
						myName = ua.getOrganization().getName(); 
					}
					
					displayName = StringUtils.defaultIfEmpty(myName, defaultLabel);
				} else {
					displayName = StringUtils.defaultIfEmpty(ua.getOrganization().getName(), defaultLabel); 
				}
			} catch (AppException e) {
				displayName = defaultLabel;
			}
			break;
		// Uses termCode as it is whenever it is not blank.
		case DISPLAY_CODE:
			if(Validate.isBlank(termCode)) {
					displayName = defaultLabel;
			} else {
				displayName = this.termCode;
			}
			break;
			
		// Uses the assignment's email only when it is present and passes Validate.isEmail.
		case DISPLAY_OVERRIDE:
				if(!Validate.isBlank(ua.getEmail()) && Validate.isEmail(ua.getEmail())) {
					displayName = ua.getEmail();
				} else {
					displayName = defaultLabel;
				}
			break;		
			
		// Both modes look up the term for the context's item id and store it on the context: from
		// an OfferingGroup on the home nav item, and from a CourseGroup otherwise, so the offering
		// must be of the type cast in the branch taken. DISPLAY_SCHEDULE then takes the primary
		// label and DISPLAY_INSTRUCTOR the secondary one, and a blank label gives the default.
		case DISPLAY_SCHEDULE:
		case DISPLAY_INSTRUCTOR:
			final CourseOffering groupCheck = caContext.getOffering(conn);
			String preferedName;
			if (caContext.getNavItem() == NavItem.homeItem) {
				caContext.setTerm(((OfferingGroup) groupCheck).lookupTerm(caContext.getItemId()));
				if(getSessionCount() == CourseSection.DISPLAY_SCHEDULE) {
					preferedName = caContext.getTerm(conn).getPrimaryLabel();
				} else {
					preferedName = caContext.getTerm(conn).getSecondaryLabel();
				}
			} else {
				final CourseTerm term = ((CourseGroup) groupCheck).findTerm(caContext.getItemId());
				caContext.setTerm(term);
				if(getSessionCount() == CourseSection.DISPLAY_SCHEDULE) {
					preferedName = term.getPrimaryLabel();
				} else {
					preferedName = term.getSecondaryLabel();
				}
			}
			displayName = preferedName;
			if(Validate.isBlank(preferedName)) {
					displayName = defaultLabel;
			}
			break;
		// A blank override gives the full name, or the default when that is blank too. A non-blank
		// override is used as it is. With no override, the full name is used when the fallback
		// setting is on and the name is not empty, and the default is used otherwise; both of
		// these last cases are logged.
		case DISPLAY_NAME:
			final String preferredName = ua.getDisplayNameOverride().orNull();
			if (preferredName != null && Validate.isBlank(preferredName)) {
				if (!Validate.isBlank(ua.getFullName())) {
					displayName = ua.getFullName();
				} else {
					displayName = defaultLabel;
				}
			} else if (preferredName != null) {
				displayName = preferredName;
			} else if (appState.getSettings().isFullNameFallbackEnabled() && StringUtils.isNotEmpty(ua.getFullName())) {
				AppLogger.get().info(decodeString(4370, 1343) + ua.getId() + decodeString(4380, 16968) + preferredName + decodeString(4374, 22179));
				displayName = ua.getFullName();
			} else {
				AppLogger.get().info(decodeString(4370, 1343) + ua.getId() + decodeString(4380, 16968) + preferredName);
				displayName = defaultLabel;
			}
			break;
			
		// Any sessionCount outside the DISPLAY constants, e.g. 7, throws IllegalArgumentException.
		default:
			throw new IllegalArgumentException(decodeString(4355, -11686) + getSessionCount());
		}
		
		return displayName;
	}

	@Override
	public void removeFromCache() {
		if (cache != null) {
			this.cache.remove(this.sectionCode);
		}
	}	

	/**
	 * Package-level writers that set a field directly and return the value written. Unlike the
	 * public setters they apply no blank-to-null or default handling, so assignSchedule keeps a
	 * blank schedule and assignComment can store null.
	 */
	static String assignCourseCode(final CourseSection section, final String courseCode) {
		section.courseCode = courseCode;
		return courseCode;
	}

	static String assignRoom(final CourseSection section, final String room) {
		section.room = room;
		return room;
	}

	static String assignCampus(final CourseSection section, final String campus) {
		section.campus = campus;
		return campus;
	}

	static int assignMinEnrollment(final CourseSection section, final int minEnrollment) {
		section.minEnrollment = minEnrollment;
		return minEnrollment;
	}

	static String assignSchedule(final CourseSection section, final String schedule) {
		section.schedule = schedule;
		return schedule;
	}

	static int assignMaxEnrollment(final CourseSection section, final int maxEnrollment) {
		section.maxEnrollment = maxEnrollment;
		return maxEnrollment;
	}

	static String assignComment(final CourseSection section, final String comment) {
		section.comment = comment;
		return comment;
	}

	static int assignEnrolledCount(final CourseSection section, final int enrolledCount) {
		section.enrolledCount = enrolledCount;
		return enrolledCount;
	}

	static String assignInstructorId(final CourseSection section, final String instructorId) {
		section.instructorId = instructorId;
		return instructorId;
	}

	static boolean assignCancelled(final CourseSection section, final boolean cancelled) {
		section.cancelled = cancelled;
		return cancelled;
	}

	static String assignSecondaryInstructorId(final CourseSection section, final String secondaryInstructorId) {
		section.secondaryInstructorId = secondaryInstructorId;
		return secondaryInstructorId;
	}

	static String assignTermCode(final CourseSection section, final String termCode) {
		section.termCode = termCode;
		return termCode;
	}

	static int assignSessionCount(final CourseSection section, final int sessionCount) {
		section.sessionCount = sessionCount;
		return sessionCount;
	}

	static boolean assignWaitlisted(final CourseSection section, final boolean waitlisted) {
		section.waitlisted = waitlisted;
		return waitlisted;
	}

	static boolean assignClosed(final CourseSection section, final boolean closed) {
		section.closed = closed;
		return closed;
	}

	static boolean assignHidden(final CourseSection section, final boolean hidden) {
		section.hidden = hidden;
		return hidden;
	}

	static String assignAssistantId(final CourseSection section, final String assistantId) {
		section.assistantId = assistantId;
		return assistantId;
	}

	private static String decodeString(final int id, final int key) {
		// Maps the id onto a slot of the 37-entry table by XOR with 0x111c, e.g. 4359 gives slot
		// 27; an id whose slot falls outside the table throws ArrayIndexOutOfBoundsException.
		final int slot = (id ^ 0x111c) & 0xffff;
		// Each slot is transformed on its first request and then cached, so any key passed later
		// for the same id is ignored.
		if (decodedStrings[slot] == null) {
			final char[] chars = encodedStrings[slot].toCharArray();
			int shift;
			// The low byte of the entry's first char selects a shift from a fixed 256-entry table.
			switch (chars[0] & 0xff) {
			case 0: shift = 111; break;
			case 1: shift = 13; break;
			case 2: shift = 216; break;
			case 3: shift = 66; break;
			case 4: shift = 65; break;
			case 5: shift = 208; break;
			case 6: shift = 29; break;
			case 7: shift = 68; break;
			case 8: shift = 173; break;
			case 9: shift = 238; break;
			case 10: shift = 46; break;
			case 11: shift = 165; break;
			case 12: shift = 155; break;
			case 13: shift = 35; break;
			case 14: shift = 0; break;
			case 15: shift = 90; break;
			case 16: shift = 183; break;
			case 17: shift = 139; break;
			case 18: shift = 82; break;
			case 19: shift = 202; break;
			case 20: shift = 132; break;
			case 21: shift = 134; break;
			case 22: shift = 54; break;
			case 23: shift = 128; break;
			case 24: shift = 210; break;
			case 25: shift = 43; break;
			case 26: shift = 151; break;
			case 27: shift = 131; break;
			case 28: shift = 194; break;
			case 29: shift = 178; break;
			case 30: shift = 36; break;
			case 31: shift = 137; break;
			case 32: shift = 176; break;
			case 33: shift = 99; break;
			case 34: shift = 130; break;
			case 35: shift = 3; break;
			case 36: shift = 17; break;
			case 37: shift = 58; break;
			case 38: shift = 230; break;
			case 39: shift = 166; break;
			case 40: shift = 213; break;
			case 41: shift = 157; break;
			case 42: shift = 115; break;
			case 43: shift = 24; break;
			case 44: shift = 217; break;
			case 45: shift = 240; break;
			case 46: shift = 243; break;
			case 47: shift = 140; break;
			case 48: shift = 83; break;
			case 49: shift = 40; break;
			case 50: shift = 79; break;
			case 51: shift = 170; break;
			case 52: shift = 235; break;
			case 53: shift = 52; break;
			case 54: shift = 64; break;
			case 55: shift = 126; break;
			case 56: shift = 143; break;
			case 57: shift = 119; break;
			case 58: shift = 209; break;
			case 59: shift = 27; break;
			case 60: shift = 56; break;
			case 61: shift = 254; break;
			case 62: shift = 224; break;
			case 63: shift = 167; break;
			case 64: shift = 94; break;
			case 65: shift = 44; break;
			case 66: shift = 125; break;
			case 67: shift = 59; break;
			case 68: shift = 109; break;
			case 69: shift = 50; break;
			case 70: shift = 245; break;
			case 71: shift = 231; break;
			case 72: shift = 148; break;
			case 73: shift = 63; break;
			case 74: shift = 42; break;
			case 75: shift = 28; break;
			case 76: shift = 228; break;
			case 77: shift = 81; break;
			case 78: shift = 195; break;
			case 79: shift = 57; break;
			case 80: shift = 204; break;
			case 81: shift = 179; break;
			case 82: shift = 242; break;
			case 83: shift = 135; break;
			case 84: shift = 23; break;
			case 85: shift = 117; break;
			case 86: shift = 150; break;
			case 87: shift = 249; break;
			case 88: shift = 73; break;
			case 89: shift = 91; break;
			case 90: shift = 108; break;
			case 91: shift = 96; break;
			case 92: shift = 215; break;
			case 93: shift = 253; break;
			case 94: shift = 19; break;
			case 95: shift = 110; break;
			case 96: shift = 161; break;
			case 97: shift = 244; break;
			case 98: shift = 87; break;
			case 99: shift = 49; break;
			case 100: shift = 97; break;
			case 101: shift = 89; break;
			case 102: shift = 169; break;
			case 103: shift = 37; break;
			case 104: shift = 34; break;
			case 105: shift = 255; break;
			case 106: shift = 239; break;
			case 107: shift = 101; break;
			case 108: shift = 226; break;
			case 109: shift = 60; break;
			case 110: shift = 248; break;
			case 111: shift = 16; break;
			case 112: shift = 212; break;
			case 113: shift = 1; break;
			case 114: shift = 51; break;
			case 115: shift = 207; break;
			case 116: shift = 145; break;
			case 117: shift = 102; break;
			case 118: shift = 120; break;
			case 119: shift = 225; break;
			case 120: shift = 187; break;
			case 121: shift = 26; break;
			case 122: shift = 136; break;
			case 123: shift = 72; break;
			case 124: shift = 186; break;
			case 125: shift = 158; break;
			case 126: shift = 47; break;
			case 127: shift = 107; break;
			case 128: shift = 78; break;
			case 129: shift = 69; break;
			case 130: shift = 62; break;
			case 131: shift = 246; break;
			case 132: shift = 201; break;
			case 133: shift = 223; break;
			case 134: shift = 30; break;
			case 135: shift = 77; break;
			case 136: shift = 221; break;
			case 137: shift = 76; break;
			case 138: shift = 141; break;
			case 139: shift = 114; break;
			case 140: shift = 67; break;
			case 141: shift = 127; break;
			case 142: shift = 152; break;
			case 143: shift = 218; break;
			case 144: shift = 18; break;
			case 145: shift = 95; break;
			case 146: shift = 10; break;
			case 147: shift = 4; break;
			case 148: shift = 149; break;
			case 149: shift = 160; break;
			case 150: shift = 123; break;
			case 151: shift = 7; break;
			case 152: shift = 100; break;
			case 153: shift = 32; break;
			case 154: shift = 181; break;
			case 155: shift = 106; break;
			case 156: shift = 153; break;
			case 157: shift = 182; break;
			case 158: shift = 93; break;
			case 159: shift = 80; break;
			case 160: shift = 118; break;
			case 161: shift = 53; break;
			case 162: shift = 33; break;
			case 163: shift = 219; break;
			case 164: shift = 75; break;
			case 165: shift = 190; break;
			case 166: shift = 6; break;
			case 167: shift = 241; break;
			case 168: shift = 71; break;
			case 169: shift = 146; break;
			case 170: shift = 229; break;
			case 171: shift = 124; break;
			case 172: shift = 103; break;
			case 173: shift = 25; break;
			case 174: shift = 197; break;
			case 175: shift = 133; break;
			case 176: shift = 5; break;
			case 177: shift = 85; break;
			case 178: shift = 188; break;
			case 179: shift = 164; break;
			case 180: shift = 251; break;
			case 181: shift = 112; break;
			case 182: shift = 12; break;
			case 183: shift = 88; break;
			case 184: shift = 41; break;
			case 185: shift = 15; break;
			case 186: shift = 55; break;
			case 187: shift = 203; break;
			case 188: shift = 192; break;
			case 189: shift = 9; break;
			case 190: shift = 211; break;
			case 191: shift = 250; break;
			case 192: shift = 116; break;
			case 193: shift = 234; break;
			case 194: shift = 8; break;
			case 195: shift = 105; break;
			case 196: shift = 185; break;
			case 197: shift = 184; break;
			case 198: shift = 174; break;
			case 199: shift = 22; break;
			case 200: shift = 191; break;
			case 201: shift = 70; break;
			case 202: shift = 206; break;
			case 203: shift = 159; break;
			case 204: shift = 156; break;
			case 205: shift = 113; break;
			case 206: shift = 233; break;
			case 207: shift = 11; break;
			case 208: shift = 232; break;
			case 209: shift = 163; break;
			case 210: shift = 175; break;
			case 211: shift = 48; break;
			case 212: shift = 86; break;
			case 213: shift = 227; break;
			case 214: shift = 38; break;
			case 215: shift = 84; break;
			case 216: shift = 129; break;
			case 217: shift = 220; break;
			case 218: shift = 74; break;
			case 219: shift = 237; break;
			case 220: shift = 171; break;
			case 221: shift = 172; break;
			case 222: shift = 177; break;
			case 223: shift = 20; break;
			case 224: shift = 193; break;
			case 225: shift = 199; break;
			case 226: shift = 180; break;
			case 227: shift = 121; break;
			case 228: shift = 144; break;
			case 229: shift = 39; break;
			case 230: shift = 236; break;
			case 231: shift = 198; break;
			case 232: shift = 162; break;
			case 233: shift = 205; break;
			case 234: shift = 222; break;
			case 235: shift = 154; break;
			case 236: shift = 142; break;
			case 237: shift = 98; break;
			case 238: shift = 45; break;
			case 239: shift = 122; break;
			case 240: shift = 14; break;
			case 241: shift = 196; break;
			case 242: shift = 214; break;
			case 243: shift = 92; break;
			case 244: shift = 61; break;
			case 245: shift = 104; break;
			case 246: shift = 200; break;
			case 247: shift = 247; break;
			case 248: shift = 147; break;
			case 249: shift = 31; break;
			case 250: shift = 21; break;
			case 251: shift = 168; break;
			case 252: shift = 2; break;
			case 253: shift = 189; break;
			case 254: shift = 138; break;
			default: shift = 252; break;
			}
			// Two 8-bit keys come from the low byte and the second byte of key, each reduced by
			// the shift modulo 256; e.g. a low byte of 10 with shift 30 gives 236.
			int evenKey = (key & 0xff) - shift;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((key & 0xffff) >>> 8) - shift;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even positions use one key and odd positions the other. After each char its key is
			// rotated right by three bits within a byte and XORed with the transformed char, so
			// every result depends on all earlier chars of the same parity.
			for (int pos = 0; pos < chars.length; pos++) {
				final char current = chars[pos];
				if (pos % 2 == 0) {
					chars[pos] = (char) (current ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
				} else {
					chars[pos] = (char) (current ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
				}
			}
			// Interned, so repeated lookups and equal strings share one instance.
			decodedStrings[slot] = new String(chars).intern();
		}
		return decodedStrings[slot];
	}
}
