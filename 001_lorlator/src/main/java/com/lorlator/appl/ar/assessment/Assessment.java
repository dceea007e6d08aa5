package com.lorlator.appl.ar.assessment;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.exam.ContentException;
import com.lorlator.appl.exam.Exam;
import com.lorlator.appl.exam.ExamSession;
import com.lorlator.appl.exam.ExamType;
import com.lorlator.appl.exam.Layout;
import com.lorlator.appl.exam.NameMapper;
import com.lorlator.appl.exam.PermissionGrants;
import com.lorlator.appl.exam.ProfileListMapper;
import com.lorlator.appl.exam.Publisher;
import com.lorlator.appl.exam.RenderException;
import com.lorlator.appl.exam.Rules;
import com.lorlator.appl.exam.SaveException;
import com.lorlator.appl.exam.ScoreMode;
import com.lorlator.appl.exam.Signature;
import com.lorlator.appl.exam.data.PointsTable;
import com.lorlator.appl.exam.profile.ProfileListLoader;
import com.lorlator.appl.exam.data.UpdateLog;
import com.lorlator.appl.language.ItemQuery;
import com.lorlator.appl.language.LanguageMapLoader;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.appl.question.choice.AnswerLetters;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.clock.Clock;
import com.lorlator.clock.ResultReader;
import com.lorlator.clock.StatementBinder;
import com.lorlator.core.ContextManager;
import com.lorlator.core.ProcessContext;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.exam.test.TestDao;
import com.lorlator.dao.appl.score.exam.ExamScoreUpdater;
import com.lorlator.dao.appl.test.form.PageDao;
import com.lorlator.dao.appl.test.form.ScoreTableDao;
import com.lorlator.dao.question.ItemRecord;
import com.lorlator.dao.question.PrimaryBundlePredicate;
import com.lorlator.error.AppException;
import com.lorlator.objects.ObjectType;
import com.lorlator.password.PasswordGenerator;
import com.lorlator.pdf.DocumentFinisher;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.DateUtil;
import com.lorlator.util.EKPDate;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.PageHeader;
import com.lorlator.util.Restriction;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.ServletContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.Script;

public final class Assessment {
	public static final String BLANK_TEXT = "";
	public static final String EMPTY_TEXT = "";
	public static final String NO_TEXT = "";
	public static final String NO_VALUE = "";
	private String extraText = null;
	private final String formId;
	private int pageNumber = 0;
	private int[] pointsPerPage = {0, -1, -1, -1, -1, -1};
	private final List<Page> pages;
	private final boolean anonymous;
	private final boolean restricted;
	public final ExamType mode;
	private final boolean sealed;
	private final boolean readOnly;
	public final ResultVisibility category;
	private final int count;
	private final String label;
	public final long recordId;
	private final boolean mandatory;
	private final boolean archived;
	private final boolean shared;
	private final String ownerName;
	private final String ownerEmail;
	private final float score;
	private final String title;
	private final float weight;
	private final boolean required;
	private final Date startDate;
	private final Date endDate;
	private final Restriction duration;
	private final boolean verbose;
	private ScoreTable scoring = new ScoreTable();
	private String note = null;
	private String remark = null;
	private boolean reviewed = false;
	private float credit = 0.0F;
	private boolean approved;
	public final ScoreMode displayMode;
	private final String description;
	private final Integer limit;
	private final boolean published;
	private final boolean scored;
	private final boolean hidden;
	private String code;
	private final String topic;
	public final String subject;
	public final int sortOrder;
	private final int version;
	private final String uid;
	private final Timestamp createdAt;
	private final String comment;
	private final String typeName;
	private final String groupName;
	private String stamp;
	private final Timestamp updatedAt;
	private final boolean active;
	private Signature signature;
	private final boolean printable;
	private final boolean editable;
	private final boolean mandatoryFlag;
	private final boolean archivedFlag;
	private final String prefix;
	private final String suffix;
	private final Layout layout;
	private final Rules rules;
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	// Builds the encoded string table read by decode().
	static {
		String[] strings = new String[35];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char partLength = '\u0005';
		int index = -1;
		outer:
		while (true) {
			int key = 38;
			String part = blob.substring(++index, index + partLength);
			int stage = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int pos = 0;
				do {
					int mask;
					switch (pos % 7) {
						case 0: mask = 59; break;
						case 1: mask = 245; break;
						case 2: mask = 133; break;
						case 3: mask = 66; break;
						case 4: mask = 167; break;
						case 5: mask = 123; break;
						default: mask = 61; break;
					}
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
					pos++;
				} while (pos < chars.length);
				String value = new String(chars).intern();
				switch (stage) {
					case 0:
						strings[count++] = value;
						if ((index += partLength) < blobLength) {
							partLength = blob.charAt(index);
							break;
						}
						encodedStrings = strings;
						decodedStrings = new String[35];
						break outer;
					default:
						strings[count++] = value;
						if ((index += partLength) < blobLength) {
							partLength = blob.charAt(index);
							continue outer;
						}
						blob = "";
						blobLength = "".length();
						partLength = '\u0016';
						index = -1;
						break;
				}
				key = 246;
				part = blob.substring(++index, index + partLength);
				stage = 0;
			}
		}
	}

	public final int getVersion() {
		return version;
	}

	public final boolean isReadOnly() {
		return readOnly;
	}

	public static final void syncWithForm(Connection con, String formId, AuditContext updateInfo) {
		Exam.updateSignature(con, formId, updateInfo);
	}

	public final int getCount() {
		return count;
	}

	public final String getLabel() {
		return label;
	}

	public final boolean isEnabled() {
		return mode.showsResults();
	}

	public final boolean hasRecordId() {
		return recordId != -1L;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public final boolean isArchived() {
		return archived;
	}

	public final boolean isShared() {
		return shared;
	}

	public final List<Page> getPages() {
		return pages;
	}

	public final float getScore() {
		return score;
	}

	public final String getTitle() {
		return title;
	}

	public final float getWeight() {
		return weight;
	}

	public final boolean isRequired() {
		return required;
	}

	public final void save(TransactionContext tc) {
		saveWithNotes(tc, null, null);
	}

	public final void saveWithNotes(TransactionContext tc, String formId, String description) {
		StringBuilder pageBuffer = tc.getPageBuffer();
		PageHeader.write(pageBuffer, null, decode(-2184, -13338), this.title + decode(-2178, 24461),
				description == null ? "" : decode(-2207, 4495) + description + "", tc.getContextManager(), tc,
				Collections.emptyList());

		pageBuffer.append(new Script(formId));
	}

	public final Date getStartDate() {
		return EKPDate.clone(startDate);
	}

	public final Date getEndDate() {
		return EKPDate.clone(endDate);
	}

	public static void insert(Connection connection, String formId, int pageNumber, String userId, boolean readOnly,
			int count, ResultVisibility category, boolean required, float score, String label, String ownerName,
			String title, ExamType mode, long recordId, boolean archived, boolean shared, Date startDate, Date endDate,
			Restriction duration, boolean anonymous, boolean verbose, boolean restricted, boolean sealed, String note,
			boolean reviewed, float credit, String remark, ScoreMode displayMode, String description, Integer limit,
			String subject, boolean published, boolean scored, boolean hidden, String code, String topic, int sortOrder,
			int version, String typeName, AuditContext updateInfo, boolean mandatory, boolean active,
			Timestamp createdAt, Timestamp updatedAt, Signature signature, boolean printable, boolean editable,
			String prefix, boolean mandatoryFlag, boolean archivedFlag, String ownerEmail, boolean approved) {
		try {
			String sql = decode(-2196, -9858);
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				statement.setString(1, formId);
				statement.setString(2, userId);
				statement.setInt(3, 0);
				StatementBinder.bind(statement, 4, readOnly);
				statement.setInt(5, count);
				statement.setString(6, category.code);
				StatementBinder.bind(statement, 7, required);
				statement.setTimestamp(8, createdAt);
				statement.setFloat(9, score);
				statement.setString(10, label);
				statement.setString(11, ownerName);
				statement.setString(12, title);
				statement.setInt(13, mode.id);
				if (recordId == -1L) {
					statement.setNull(14, Types.BIGINT);
				} else {
					statement.setLong(14, recordId);
				}
				StatementBinder.bind(statement, 15, archived);
				StatementBinder.bind(statement, 16, shared);
				StatementBinder.bind(statement, 17, startDate);
				StatementBinder.bind(statement, 18, endDate);
				statement.setInt(19, duration.getUnit().calendarField);
				statement.setInt(20, duration.getAmount());
				statement.setString(21, TextUtils.formatBoolean(anonymous));
				statement.setString(22, TextUtils.formatBoolean(verbose));
				statement.setString(23, TextUtils.formatBoolean(restricted));
				statement.setString(24, TextUtils.formatBoolean(sealed));
				statement.setString(25, note);
				statement.setString(26, TextUtils.formatBoolean(reviewed));
				statement.setFloat(27, credit);
				statement.setString(28, remark);
				statement.setString(29, displayMode.getCode());
				statement.setString(30, Validate.isBlank(description) ? decode(-2205, -10256) : description.trim());
				if (limit == null) {
					statement.setNull(31, Types.NUMERIC);
				} else {
					statement.setInt(31, limit);
				}
				statement.setString(32, subject);
				StatementBinder.bind(statement, 33, published);
				StatementBinder.bind(statement, 34, scored);
				statement.setString(35, code);
				statement.setString(36, topic);
				statement.setInt(37, sortOrder);
				statement.setInt(38, version);
				statement.setString(39, typeName);
				statement.setString(40, userId);
				statement.setString(41, updateInfo.getLastUpdatedByUid());
				statement.setTimestamp(42, updatedAt == null ? updateInfo.getLastUpdatedDate() : updatedAt);
				statement.setString(43, updateInfo.getUpdateMeaning());
				statement.setString(44, updateInfo.getUpdaterLegalName());
				statement.setString(45, TextUtils.formatBoolean(mandatory));
				statement.setString(46, TextUtils.formatBoolean(active));
				statement.setString(47, TextUtils.formatBoolean(hidden));
				statement.setString(48, signature.getCode());
				statement.setString(49, TextUtils.formatBoolean(printable));
				statement.setString(50, TextUtils.formatBoolean(editable));
				statement.setString(51, prefix);
				statement.setString(52, TextUtils.formatBoolean(mandatoryFlag));
				statement.setString(53, TextUtils.formatBoolean(archivedFlag));
				statement.setString(54, ownerEmail);
				statement.setString(55, TextUtils.formatBoolean(approved));
				statement.executeUpdate();
			} finally {
				statement.close();
			}
		} catch (SQLException se) {
			throw new RuntimeException(se);
		}
		PointsTable.create(connection, formId, pageNumber);
	}

	public final String formatPageLabel(int pageNo, Locale lcl) {
		String defaultItemsLabel = LocaleBundles.getString(decode(-2183, 19155), lcl);
		String itemsLabel = MessageFormat.format(defaultItemsLabel, NumberFormat.getIntegerInstance(lcl).format(pageNo));
		return itemsLabel + decode(-2190, -17890) + this.getPages().get(pageNo - 1).getTitle();
	}

	public final Restriction getDuration() {
		return duration;
	}

	public final boolean hasAnyScore() {
		Iterator pageIterator = this.pages.iterator();
		while (pageIterator.hasNext()) {
			Page page = (Page) pageIterator.next();
			if (page.hasScore()) {
				return true;
			}
		}
		return this.score > 0.0F;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public final boolean isVerbose() {
		AppLogger.get().debug(decode(-2193, 9358));
		return this.verbose;
	}

	public final String getStatus() {
		if (isPermitted()) {
			return decode(-2199, -13418);
		}
		return decode(-2188, -26695);
	}

	private final boolean isPermitted() {
		if ((isVerbose()) || (hasRecordId()))
			return true;
		return false;
	}

	public final boolean isSealed() {
		return sealed;
	}

	public void update(TransactionContext tc, boolean createNew, String scoreId, boolean resetStartDate) throws SQLException, SaveException, ApplicationException {
		AssignmentIdHelper helper = AssignmentIdHelper.fromContext(tc);
		Connection conn = tc.getConnection();
		ProcessContext idManager = tc.getIDManager();
		PermissionChecker permMgr = tc.getUserSession().getPermissions();

		Assignment assignment = tc.assignment().get();
		String userId = assignment.getUserId();
		boolean hasGroup = assignment.hasFullAccess();

		Timestamp startDate = EKPDate.getTimestamp(decode(-2186, 30947), tc.getRequest(), tc.calendarFactory());
		if ((startDate == null) && (this.endDate != null)) {
			startDate = new Timestamp(this.endDate.getTime());
		}
		String formIdParam = resetStartDate ? this.formId : this.note;

		if (!Validate.isBlank(this.code)) {
			boolean useStrongCode = tc.getContextManager().getSettings().strongTestCodes.isEnabled();
			TestDao codeDao = new TestDao(conn);
			do {
				this.code = PasswordGenerator.generate(6, useStrongCode ? decode(-2181, -29696) : decode(-2197, -8500));
			} while (codeDao.isCodeInUse(this.code));
		}

		try {
			Publisher publisher = new Publisher(conn, idManager, userId, tc.getContextManager().loadPermittedObjectPool(userId, conn));

			List<ItemRecord> ars = publisher.getVersions().listVersions(this.formId);
			ItemRecord ar = Iterables.find(ars, new BundleRecordPredicate(this));

			publisher.publish(scoreId, this.pageNumber, userId, this.readOnly, this.count, this.category, this.required, this.score, this.label, this.ownerName, this.title,
					this.mode, this.recordId, this.archived, this.shared, this.startDate, this.endDate, this.duration, this.anonymous, this.verbose, this.restricted,
					this.sealed, formIdParam, false, this.credit, null, this.displayMode, this.description, this.limit, this.subject, this.published, this.scored, this.hidden,
					this.code, this.topic, this.sortOrder, this.version, this.typeName, helper, this.mandatory, this.active, Clock.now(), null,
					ItemQuery.languageOf(ar.getLocale()), this.signature, this.printable, this.editable, this.prefix,
					this.mandatoryFlag, this.archivedFlag, this.ownerEmail, this.approved);

			if (!this.pages.isEmpty()) {
				ImmutableList itemRecordIds = FluentIterable.from(ars).transform(PrimaryBundlePredicate.BUNDLE_ID::apply).toList();

				for (Page page : this.pages)
					if (resetStartDate)
						page.publish(conn, scoreId, createNew, startDate, idManager, helper, itemRecordIds);
					else
						page.publish(conn, scoreId, createNew, startDate, idManager, (AuditContext) helper, (Collection) itemRecordIds);
			}
			UpdateLog.record(conn, this.formId, scoreId);

			applyPermissions(permMgr, conn, hasGroup, scoreId, this.pointsPerPage, 0);

			recalcScores(conn, scoreId, helper);

			PermissionChecker.copyPermissions(conn, this.formId, scoreId, userId, ObjectType.TEST);
			PermissionChecker.copyPermissions(conn, this.formId, scoreId, userId, ObjectType.TEST_REVIEW);

			finishPublish(publisher, scoreId, helper);

			publisher.getVersions().copyVersions(this.formId, scoreId, helper, true, userId);
		} catch (SaveException m2) {
			throw m2;
		} catch (ApplicationException be) {
			AppLogger.get().log(LogLevel.ERROR, "", be);
			throw be;
		}
	}

	public void updateForUser(ContextManager contextManager, Connection conn, String scoreId, String userId, PermissionChecker permMgr, boolean permitUpdate, AuditContext updateInfo,
			ProcessContext idManager) throws SQLException, SaveException {
		try {
			Publisher publisher = new Publisher(conn, idManager, userId, contextManager.loadPermittedObjectPool(userId, conn));

			ItemRecord ar = publisher.getVersions().loadPrimaryVersion(this.formId);

			publisher.publish(scoreId, this.pageNumber, userId, this.readOnly, this.count, this.category, this.required, this.score,
					this.label, this.ownerName, this.title, this.mode, this.recordId, this.archived, this.shared, this.startDate, this.endDate, this.duration,
					this.anonymous, this.verbose, this.restricted, this.sealed, this.note, true, this.credit, this.formId, this.displayMode,
					this.description, this.limit, this.subject, this.published, this.scored, this.hidden, this.code, this.topic, this.sortOrder,
					this.version, this.typeName, updateInfo, this.mandatory, this.active, Clock.now(), null, ItemQuery.languageOf(ar.getLocale()), this.signature, this.printable, this.editable,
					this.prefix, this.mandatoryFlag, this.archivedFlag, this.ownerEmail, this.approved);

			boolean enableExpiration = contextManager.getSettings().testExpiration.isEnabled();
			Timestamp expirationDate = (enableExpiration) && (this.endDate != null) ? new Timestamp(this.endDate.getTime()) : null;

			NameMapper mapper = new NameMapper(this.formId, scoreId, this.credit, enableExpiration, expirationDate, this.approved);
			mapper.save(conn, idManager, updateInfo);

			UpdateLog.record(conn, this.formId, scoreId);

			applyPermissions(permMgr, conn, permitUpdate, scoreId, this.pointsPerPage, 0);

			recalcScores(conn, scoreId, updateInfo);

			PermissionChecker.copyPermissions(conn, this.formId, scoreId, userId, ObjectType.TEST);
			PermissionChecker.copyPermissions(conn, this.formId, scoreId, userId, ObjectType.TEST_REVIEW);

			finishPublish(publisher, scoreId, updateInfo);

			publisher.getVersions().copyVersions(this.formId, scoreId, updateInfo, true, userId);
		} catch (SaveException m2) {
			throw m2;
		} catch (ApplicationException be) {
			AppLogger.get().log(LogLevel.ERROR, "", be);
			throw new RuntimeException(be);
		}
	}

	private Assessment(String formId, boolean readOnly, ResultVisibility category, ExamType mode, int count, String label,
			List<Page> pages, long recordId, boolean archived, boolean shared, String ownerName, float score, String title,
			float weight, boolean required, Date startDate, Date endDate, Restriction duration, boolean anonymous,
			boolean verbose, boolean restricted, boolean sealed, int pageNumber, Timestamp updatedAt, String note,
			boolean reviewed, float credit, String remark, String extraText, ScoreMode displayMode, String description,
			Integer limit, String subject, boolean published, boolean scored, boolean hidden, boolean active, String code,
			String topic, int sortOrder, int version, String typeName, String groupName, String uid, Timestamp createdAt,
			String comment, boolean mandatory, Signature signature, boolean printable, boolean editable, String prefix,
			String suffix, boolean mandatoryFlag, boolean archivedFlag, String ownerEmail, Layout layout, boolean approved,
			Rules rules) {
		this.formId = formId;
		this.readOnly = readOnly;
		this.category = category;
		this.mode = mode;
		this.count = count;
		this.label = label;
		this.pages = pages;
		this.recordId = recordId;
		this.archived = archived;
		this.shared = shared;
		this.ownerName = ownerName;
		this.score = score;
		this.title = title;
		this.weight = weight;
		this.required = required;
		this.startDate = EKPDate.clone(startDate);
		this.endDate = EKPDate.clone(endDate);
		this.duration = duration;
		this.anonymous = anonymous;
		this.verbose = verbose;
		this.restricted = restricted;
		this.sealed = sealed;
		this.pageNumber = pageNumber;
		this.note = note;
		this.reviewed = reviewed;
		this.credit = credit;
		this.remark = remark;
		this.extraText = extraText;
		this.displayMode = displayMode;
		this.description = Validate.isBlank(description) ? decode(-2205, -10256) : description.trim();
		this.limit = limit;
		this.subject = subject;
		this.published = published;
		this.scored = scored;
		this.hidden = hidden;
		this.active = active;
		this.code = code;
		this.topic = topic;
		this.sortOrder = sortOrder;
		this.version = version;
		this.typeName = typeName;
		this.groupName = groupName;
		this.uid = uid;
		this.createdAt = createdAt;
		this.comment = comment;
		this.mandatory = mandatory;
		this.updatedAt = updatedAt;
		this.signature = signature;
		this.printable = printable;
		this.editable = editable;
		this.prefix = prefix;
		this.suffix = suffix;
		this.mandatoryFlag = mandatoryFlag;
		this.archivedFlag = archivedFlag;
		this.ownerEmail = ownerEmail;
		this.layout = layout;
		this.approved = approved;
		this.rules = rules;
	}

	public static final Assessment load(Connection con, String form) {
		try {
			String sql = decode(-2214, 11594);
			PreparedStatement ps = con.prepareStatement(sql);
			Assessment assessment;
			try {
				ps.setString(1, form);
				ResultSet rs = ps.executeQuery();
				try {
					if (!rs.next()) {
						throw new AppException();
					}

					int col = 1;

					boolean readOnly = ResultReader.getBoolean(rs, col++);
					ResultVisibility category = ResultVisibility.fromCode(rs.getString(col++));
					ExamType mode = ExamType.fromId(rs.getInt(col++));
					int count = rs.getInt(col++);
					String label = StringUtils.defaultString(rs.getString(col++));
					long recordId = rs.getLong(col++);
					recordId = rs.wasNull() ? -1L : recordId;
					boolean archived = ResultReader.getBoolean(rs, col++);
					boolean shared = ResultReader.getBoolean(rs, col++);

					String ownerName = StringUtils.defaultString(rs.getString(col++)) + StringUtils.defaultString(rs.getString(col++));
					float score = rs.getFloat(col++);
					String title = rs.getString(col++).trim();
					float weight = rs.getFloat(col++);
					boolean required = ResultReader.getBoolean(rs, col++);
					Date startDate = ResultReader.getTimestamp(rs, col++);
					Date endDate = ResultReader.getTimestamp(rs, col++);
					int durationField = rs.getInt(col++);
					int durationAmount = rs.getInt(col++);
					boolean anonymous = TextUtils.isEmpty(rs.getString(col++));
					boolean verbose = ResultReader.getBoolean(rs, col++);
					boolean restricted = TextUtils.isEmpty(rs.getString(col++));
					boolean sealed = TextUtils.isEmpty(rs.getString(col++));
					Timestamp updatedAt = rs.getTimestamp(col++);
					String note = rs.getString(col++);
					boolean reviewed = TextUtils.isEmpty(rs.getString(col++));
					float credit = rs.getFloat(col++);
					String remark = rs.getString(col++);
					String extraText = rs.getString(col++);
					ScoreMode displayMode = ScoreMode.fromCode(rs.getString(col++));
					String descriptionText = rs.getString(col++);
					int rawLimit = rs.getInt(col++);
					Integer limit = rs.wasNull() ? null : Integer.valueOf(rawLimit);
					String subject = rs.getString(col++);
					boolean published = ResultReader.getBoolean(rs, col++);
					boolean scored = ResultReader.getBoolean(rs, col++);
					String code = rs.getString(col++);
					String topic = rs.getString(col++);
					int sortOrder = rs.getInt(col++);
					int version = rs.getInt(col++);
					String typeName = rs.getString(col++);
					String groupName = rs.getString(col++);
					String uid = rs.getString(col++);
					Timestamp createdAt = rs.getTimestamp(col++);
					String comment = rs.getString(col++);
					boolean mandatory = TextUtils.isEmpty(rs.getString(col++));
					boolean hidden = TextUtils.isEmpty(rs.getString(col++));
					boolean active = TextUtils.isEmpty(rs.getString(col++));
					Signature signature = Signature.fromCode(rs.getString(col++));
					boolean printable = TextUtils.isEmpty(rs.getString(decode(-2203, -1025)));
					boolean editable = TextUtils.isEmpty(rs.getString(decode(-2200, 6084)));
					String prefix = rs.getString(decode(-2216, -22580));
					String suffix = rs.getString(decode(-2185, 3293));
					boolean mandatoryFlag = TextUtils.isEmpty(rs.getString(decode(-2215, -13112)));
					boolean archivedFlag = TextUtils.isEmpty(rs.getString(decode(-2179, 27116)));
					String ownerEmail = rs.getString(decode(-2192, -2495));
					Layout layout = Layout.fromCode(rs.getString(decode(-2182, 17234)));
					boolean approved = TextUtils.isEmpty(rs.getString(decode(-2206, -17872)));
					Rules rules = new Rules(rs.getString(decode(-2204, -17261)));

					if (uid == null) {
						uid = extraText;
					}

					Restriction restrict = new Restriction(DateUtil.toUnit(durationField), durationAmount);
					List<Page> pages = PageDao.findByForm(con, form);
					int points;
					int[] pointsArray = PointsTable.load(con, form);
					if ((pointsArray != null) && (pointsArray.length > 0)) {
						points = pointsArray[0];
					} else {
						throw new RuntimeException(decode(-2208, -29574));
					}

					String description;
					if (Validate.isBlank(descriptionText)) {
						description = decode(-2205, -10256);
					} else {
						description = descriptionText.trim();
					}

					assessment = new Assessment(form, readOnly, category, mode, count, label, pages, recordId, archived, shared, ownerName, score, title, weight,
							required, startDate, endDate, restrict, anonymous, verbose, restricted, sealed, points, updatedAt, note, reviewed, credit, remark,
							extraText, displayMode, description, limit, subject, published, scored, hidden, active, code, topic, sortOrder, version, typeName,
							groupName, uid, createdAt, comment, mandatory, signature, printable, editable, prefix, suffix, mandatoryFlag, archivedFlag,
							ownerEmail, layout, approved, rules);

					assessment.loadScoring(con, form);

					assessment.loadPointsTable(con);
				} finally {
					rs.close();
				}
			} finally {
				ps.close();
			}
			return assessment;
		} catch (SQLException se) {
			throw new RuntimeException(se);
		}
	}

	public static final boolean recalcScores(Connection conn, String formId, AuditContext updateInfo) throws SQLException {
		boolean total_score_calc_good = true;
		float total_score = 0.0F;

		for (Page page : PageDao.findByForm(conn, formId)) {
			int pageNo = page.getNumber();
			int score = 0;
			float maxScore = 0.0F;

			int type = page.isRandom() ? 2 : 1;
			switch (type) {
				case 1:
					String sql = decode(-2194, 22558);
					PreparedStatement ps = conn.prepareStatement(sql);
					try {
						ps.setString(1, formId);
						ps.setInt(2, pageNo);
						ResultSet rs = ps.executeQuery();
						try {
							rs.next();
							maxScore = rs.getFloat(1);
							score = rs.getInt(2);
						} finally {
							rs.close();
						}
					} finally {
						ps.close();
					}
					break;
				case 2:
					score = sumPoints(conn, formId, pageNo);
					maxScore = score;
					break;
				default:
					throw new SQLException(decode(-2177, 9787));
			}

			ScoreMode displayMode = page.getScoreMode();
			float displayScore = page.getDisplayScore();
			if (displayMode == ScoreMode.POINTS) {
				if (displayScore > maxScore) {
					total_score_calc_good = false;
				}

			} else if ((displayScore < 0.0F) || (displayScore > 100.0F)) {
				total_score_calc_good = false;
			}

			PageDao.updateScores(conn, maxScore, score, formId, pageNo, updateInfo);

			total_score += maxScore;
		}

		float testScore = 0.0F;
		ScoreMode displayMode = ScoreMode.POINTS;
		String sql = decode(-2201, 28444);
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			ps.setString(1, formId);
			ResultSet rs = ps.executeQuery();
			try {
				while (rs.next()) {
					testScore = rs.getFloat(1);
					displayMode = ScoreMode.fromCode(rs.getString(2));
				}
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}

		if (displayMode == ScoreMode.POINTS) {
			if (testScore > total_score) {
				total_score_calc_good = false;
			}

		} else if ((testScore < 0.0F) || (testScore > 100.0F)) {
			total_score_calc_good = false;
		}

		new ExamScoreUpdater(conn).update(total_score, formId, updateInfo);

		return total_score_calc_good;
	}

	public final Map<Integer, List<Map<Integer, String>>> buildPdfPages(ContextManager contextManager, Connection con, ResourceBundle rb, Locale locale, NameFormat nameFormat,
			Document pdfDocument, ServletContext sc, CalendarFactory calendarFactory, UserSession session, ProcessContext idManager, String scoreId)
			throws DocumentException, IOException, ContentException, RenderException {
		LanguageMapLoader languageMaps = new LanguageMapLoader(con, idManager, contextManager.loadPermittedObjectPool(session.getSelectedUserId().orNull(), con));

		ItemRecord ar;

		if (!Validate.isBlank(scoreId)) {
			ar = languageMaps.loadVersion(languageMaps.findVersionId(this.formId, scoreId)).orNull();
		} else {
			ar = languageMaps.loadPrimaryVersion(this.formId);
		}

		DocumentFinisher finisher = new DocumentFinisher(contextManager);

		if (Validate.isBlank(ar.getLabel())) {
			pdfDocument.add(titleCell(finisher, ar.getTitle(), session.getLanguage().isRightToLeft()));
		} else {
			pdfDocument.add(titleCell(finisher, ar.getLabel(), session.getLanguage().isRightToLeft()));
			pdfDocument.add(labelCell(finisher, ar.getTitle(), session.getLanguage().isRightToLeft()));
		}

		pdfDocument.add(finisher.spacer(12.0F));
		pdfDocument.add(finisher.spacer(12.0F));
		pdfDocument.add(finisher.spacer(12.0F));

		Map<Integer, List<Map<Integer, String>>> scoresOnEachPage = new HashMap<Integer, List<Map<Integer, String>>>();
		for (int pageno = 1; pageno <= this.pages.size(); pageno++) {
			List<Map<Integer, String>> itemsPerPage = addPageContent(con, rb, locale, pdfDocument, this.pages.get(pageno - 1), pageno, sc, finisher, contextManager, session, ar);
			scoresOnEachPage.put(Integer.valueOf(pageno), itemsPerPage);
		}
		return scoresOnEachPage;
	}

	private final PdfPTable titleCell(DocumentFinisher dd, String name, boolean rtl) {
		Paragraph titlePara = dd.paragraph(name, 16.0F, 1);

		PdfPTable titleTable = DocumentFinisher.createTable(1);
		PdfPCell titleCell = new PdfPCell(titlePara);
		if (rtl) {
			titleCell.setRunDirection(3);
		}
		titleCell.setHorizontalAlignment(1);
		titleCell.setBorder(0);
		titleTable.addCell(titleCell);
		return titleTable;
	}

	private final PdfPTable labelCell(DocumentFinisher dd, String itemSetLabel, boolean rtl) {
		Paragraph labelPara = dd.paragraph(itemSetLabel, 16.0F);

		PdfPTable labelTable = DocumentFinisher.createTable(1);
		PdfPCell labelCell = new PdfPCell(labelPara);
		if (rtl) {
			labelCell.setRunDirection(3);
		}
		labelCell.setHorizontalAlignment(1);
		labelCell.setBorder(0);
		labelTable.addCell(labelCell);
		return labelTable;
	}

	private final List<Map<Integer, String>> addPageContent(Connection con, ResourceBundle rb, Locale locale, Document pdfDocument, Page page, int pgno,
			ServletContext sc, DocumentFinisher dd, ContextManager contextManager, UserSession session, ItemRecord ar) throws DocumentException, ContentException, RenderException {
		if (!contextManager.getSettings().hidePrintedPageTitles.isEnabled()) {
			pdfDocument.add(dd.spacer(14.0F));
			pdfDocument.add(dd.paragraph(ar.getPageTitle(page.getPageId()), 14.0F));
			pdfDocument.add(dd.spacer(12.0F));
			pdfDocument.add(dd.paragraph(ar.getPageText(page.getPageId()), 12.0F));
		}
		Assignment assignment = Assignment.load(contextManager, con, session.getSelectedUserId().orNull());
		ImmutableList fieldListValues = ExamSession.candidateFields(ar.getLocale(), assignment);
		return page.render(con, rb, locale, pdfDocument, pgno, sc, dd, this.scoring.getPoints(), contextManager, session, fieldListValues);
	}

	public final void writeSummary(DocumentFinisher dd, Document pdfDocument, ResourceBundle rb, Map<Integer, List<Map<Integer, String>>> scoresOnEachPage,
			UserSession session) throws DocumentException {
		pdfDocument.add(titleCell(dd, MessageFormat.format(rb.getString(decode(-2195, -8263)), decode(-2189, -26420) + this.label), session.getLanguage().isRightToLeft()));
		pdfDocument.add(dd.spacer(14.0F));

		PdfPTable table = new PdfPTable(1);
		table.setWidthPercentage(100.0F);
		for (int pageNo = 1; pageNo <= scoresOnEachPage.size(); pageNo++) {
			List<Map<Integer, String>> scoresPerPage = (List) scoresOnEachPage.get(Integer.valueOf(pageNo));
			for (int idx = 0; idx < scoresPerPage.size(); idx++) {
				String content = decode(-2180, -17247) + pageNo + "" + (idx + 1) + decode(-2187, -5934);

				Map<Integer, String> iScores = (Map) scoresPerPage.get(idx);
				Integer keyInt = findFirstKey(iScores);
				String value = iScores.get(keyInt);
				if (value != null) {
					if (isNumeric(value)) {
						if (isPassing(keyInt.intValue())) {
							content = content + value;
						} else {
							// Each digit of the value indexes an answer letter.
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < value.length(); i++) {
								int letter = Integer.parseInt(value.substring(i, i + 1));
								String letterDescription = AnswerLetters.labels[letter];
								if (sb.length() > 0) {
									sb.append(decode(-2202, -27716));
								}
								sb.append(letterDescription);
							}
							content = content + sb.toString();
						}
					} else
						content = content + value;
				} else {
					content = content + rb.getString(decode(-2198, 6466));
				}
				PdfPCell contentCell = new PdfPCell();
				contentCell.setBorder(0);
				if (session.getLanguage().isRightToLeft()) {
					contentCell.setRunDirection(3);
				}
				dd.addText(contentCell, content);
				table.addCell(contentCell);
			}
		}
		pdfDocument.add(table);
	}

	private boolean isPassing(int score) {
		if (5 == score) {
			return true;
		}
		return false;
	}

	private boolean isNumeric(String str) {
		try {
			Integer.valueOf(str).intValue();
			return true;
		} catch (NumberFormatException nfe) {
		}
		return false;
	}

	private Integer findFirstKey(Map<Integer, String> iScores) {
		Set<Integer> keys = iScores.keySet();
		Integer keyInt = null;
		for (Iterator keyIterator = keys.iterator(); keyIterator.hasNext();) {
			keyInt = (Integer) keyIterator.next();
			break;
		}
		return keyInt;
	}

	public final String getNote() {
		return this.note;
	}

	public void setNote(String revert) {
		this.note = revert;
	}

	public ScoreTable getScoring() {
		return this.scoring;
	}

	private final void loadScoring(Connection con, String formId) {
		ScoreTableDao scoringDao = new ScoreTableDao(con);
		ScoreTable table = scoringDao.load(formId);
		if (table != null)
			this.scoring = table;
	}

	private final void finishPublish(Publisher publisher, String formId, AuditContext updateInfo) throws ApplicationException {
		this.scoring.setFormId(formId);
		publisher.saveScores(this.scoring, updateInfo);
	}

	public final boolean isReviewed() {
		return this.reviewed;
	}

	public final void setReviewed(boolean reviewed) {
		this.reviewed = reviewed;
	}

	public final float getCredit() {
		return this.credit;
	}

	public final void setCredit(float credit) {
		this.credit = credit;
	}

	public boolean isApproved() {
		return this.approved;
	}

	public void setApproved(boolean approved) {
		this.approved = approved;
	}

	public final String getRemark() {
		return this.remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isScored() {
		return this.scored;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	public final String getExtraText() {
		return this.extraText;
	}

	public final void setExtraText(String extraText) {
		this.extraText = extraText;
	}

	public final int getPointsFor(int pageNo) {
		return this.pointsPerPage[(pageNo - 1)];
	}

	public final void setPointsFor(int pageNo, int points) {
		this.pointsPerPage[(pageNo - 1)] = points;
	}

	public static final boolean applyPermissions(PermissionChecker permMgr, Connection con, boolean hasGroup, String appliedTo, int[] permList1, int permListOffset) {
		int[] permList = new int[15];

		for (int i = 0; i < permList.length; i++) {
			permList[i] = (i < permList1.length ? permList1[(i + permListOffset)] : -1);
		}

		boolean grantedOk = PermissionGrants.mayGrant(permMgr, hasGroup, con, permList);

		if (grantedOk) {
			PointsTable.save(con, appliedTo, permList);
			return true;
		}

		return false;
	}

	private final void loadPointsTable(Connection con) {
		try {
			this.pointsPerPage = PointsTable.load(con, this.formId);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private static final int sumPoints(Connection con, String formId, int pageNumber) {
		ProfileListMapper profileData = ProfileListLoader.load(con, formId, pageNumber);
		int sum = 0;

		List<Integer> profileList = profileData.getCounts();
		if (profileList != null) {
			for (int i = 0; i < profileList.size(); i++) {
				sum += profileList.get(i).intValue();
			}
		}
		return sum;
	}

	public String getFormId() {
		return this.formId;
	}

	public boolean isPublished() {
		return this.published;
	}

	public String getDescription() {
		if (Validate.isBlank(this.description)) {
			return decode(-2205, -10256);
		}
		return this.description;
	}

	public static final int countItems(Connection con, String formId) {
		int itemCount = 0;
		Assessment assess = load(con, formId);
		List<Page> pages = assess.getPages();
		for (int i = 0; i < pages.size(); i++) {
			itemCount += pages.get(i).getItemCount();
		}
		return itemCount;
	}

	public static final void markUpdated(Connection con, String formId, String sessionId) throws SQLException {
		String sql = decode(-2191, -22076);

		java.sql.Timestamp updatedDate = new java.sql.Timestamp(System.currentTimeMillis());
		String updatedUid = sessionId;
		PreparedStatement rq = con.prepareStatement(sql);
		try {
			rq.setTimestamp(1, updatedDate);
			rq.setString(2, updatedUid);
			rq.setString(3, formId);
			rq.executeUpdate();
		} finally {
			rq.close();
		}
	}

	public String getUid() {
		return this.uid;
	}

	public Timestamp getCreatedAt() {
		return this.createdAt;
	}

	public String getComment() {
		return this.comment;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public String getGroupName() {
		return this.groupName;
	}

	public String getOwnerName() {
		return this.ownerName;
	}

	public String getOwnerEmail() {
		return this.ownerEmail;
	}

	public String getStamp() {
		return this.stamp;
	}

	public void setStamp(String stamp) {
		this.stamp = stamp;
	}

	public Timestamp getUpdatedAt() {
		return this.updatedAt;
	}

	public Signature getSignature() {
		return this.signature;
	}

	public void setSignature(Signature signature) {
		this.signature = signature;
	}

	public boolean isPrintable() {
		return this.printable;
	}

	public boolean isEditable() {
		return this.editable;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public String getSuffix() {
		return this.suffix;
	}

	public Layout getLayout() {
		return this.layout;
	}

	public Rules getRules() {
		return this.rules;
	}

	// Decodes an entry of the string table once and caches it.
	private static String decode(int id, int seed) {
		int index = (id ^ 0xfffff778) & 0xffff;
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			int shift;
			switch (chars[0] & 0xff) {
				case 0: shift = 107; break;
				case 1: shift = 104; break;
				case 2: shift = 11; break;
				case 3: shift = 236; break;
				case 4: shift = 199; break;
				case 5: shift = 177; break;
				case 6: shift = 108; break;
				case 7: shift = 74; break;
				case 8: shift = 215; break;
				case 9: shift = 151; break;
				case 10: shift = 207; break;
				case 11: shift = 10; break;
				case 12: shift = 231; break;
				case 13: shift = 32; break;
				case 14: shift = 197; break;
				case 15: shift = 238; break;
				case 16: shift = 124; break;
				case 17: shift = 171; break;
				case 18: shift = 146; break;
				case 19: shift = 245; break;
				case 20: shift = 184; break;
				case 21: shift = 242; break;
				case 22: shift = 97; break;
				case 23: shift = 121; break;
				case 24: shift = 114; break;
				case 25: shift = 218; break;
				case 26: shift = 38; break;
				case 27: shift = 82; break;
				case 28: shift = 186; break;
				case 29: shift = 109; break;
				case 30: shift = 98; break;
				case 31: shift = 157; break;
				case 32: shift = 247; break;
				case 33: shift = 216; break;
				case 34: shift = 158; break;
				case 35: shift = 190; break;
				case 36: shift = 167; break;
				case 37: shift = 19; break;
				case 38: shift = 134; break;
				case 39: shift = 203; break;
				case 40: shift = 61; break;
				case 41: shift = 232; break;
				case 42: shift = 9; break;
				case 43: shift = 175; break;
				case 44: shift = 117; break;
				case 45: shift = 210; break;
				case 46: shift = 110; break;
				case 47: shift = 34; break;
				case 48: shift = 68; break;
				case 49: shift = 1; break;
				case 50: shift = 170; break;
				case 51: shift = 40; break;
				case 52: shift = 89; break;
				case 53: shift = 154; break;
				case 54: shift = 79; break;
				case 55: shift = 192; break;
				case 56: shift = 202; break;
				case 57: shift = 240; break;
				case 58: shift = 56; break;
				case 59: shift = 36; break;
				case 60: shift = 75; break;
				case 61: shift = 234; break;
				case 62: shift = 187; break;
				case 63: shift = 5; break;
				case 64: shift = 248; break;
				case 65: shift = 42; break;
				case 66: shift = 14; break;
				case 67: shift = 143; break;
				case 68: shift = 13; break;
				case 69: shift = 217; break;
				case 70: shift = 21; break;
				case 71: shift = 150; break;
				case 72: shift = 15; break;
				case 73: shift = 111; break;
				case 74: shift = 48; break;
				case 75: shift = 178; break;
				case 76: shift = 33; break;
				case 77: shift = 172; break;
				case 78: shift = 142; break;
				case 79: shift = 147; break;
				case 80: shift = 73; break;
				case 81: shift = 220; break;
				case 82: shift = 211; break;
				case 83: shift = 17; break;
				case 84: shift = 246; break;
				case 85: shift = 55; break;
				case 86: shift = 193; break;
				case 87: shift = 243; break;
				case 88: shift = 84; break;
				case 89: shift = 176; break;
				case 90: shift = 119; break;
				case 91: shift = 188; break;
				case 92: shift = 92; break;
				case 93: shift = 112; break;
				case 94: shift = 71; break;
				case 95: shift = 88; break;
				case 96: shift = 181; break;
				case 97: shift = 113; break;
				case 98: shift = 129; break;
				case 99: shift = 255; break;
				case 100: shift = 44; break;
				case 101: shift = 43; break;
				case 102: shift = 230; break;
				case 103: shift = 145; break;
				case 104: shift = 62; break;
				case 105: shift = 46; break;
				case 106: shift = 118; break;
				case 107: shift = 226; break;
				case 108: shift = 128; break;
				case 109: shift = 102; break;
				case 110: shift = 122; break;
				case 111: shift = 130; break;
				case 112: shift = 69; break;
				case 113: shift = 20; break;
				case 114: shift = 90; break;
				case 115: shift = 179; break;
				case 116: shift = 156; break;
				case 117: shift = 66; break;
				case 118: shift = 115; break;
				case 119: shift = 41; break;
				case 120: shift = 25; break;
				case 121: shift = 78; break;
				case 122: shift = 212; break;
				case 123: shift = 91; break;
				case 124: shift = 194; break;
				case 125: shift = 161; break;
				case 126: shift = 182; break;
				case 127: shift = 209; break;
				case 128: shift = 237; break;
				case 129: shift = 138; break;
				case 130: shift = 51; break;
				case 131: shift = 162; break;
				case 132: shift = 206; break;
				case 133: shift = 252; break;
				case 134: shift = 195; break;
				case 135: shift = 198; break;
				case 136: shift = 126; break;
				case 137: shift = 12; break;
				case 138: shift = 54; break;
				case 139: shift = 205; break;
				case 140: shift = 223; break;
				case 141: shift = 136; break;
				case 142: shift = 131; break;
				case 143: shift = 2; break;
				case 144: shift = 106; break;
				case 145: shift = 27; break;
				case 146: shift = 120; break;
				case 147: shift = 233; break;
				case 148: shift = 204; break;
				case 149: shift = 85; break;
				case 150: shift = 87; break;
				case 151: shift = 235; break;
				case 152: shift = 29; break;
				case 153: shift = 174; break;
				case 154: shift = 95; break;
				case 155: shift = 250; break;
				case 156: shift = 135; break;
				case 157: shift = 81; break;
				case 158: shift = 86; break;
				case 159: shift = 241; break;
				case 160: shift = 45; break;
				case 161: shift = 254; break;
				case 162: shift = 64; break;
				case 163: shift = 201; break;
				case 164: shift = 3; break;
				case 165: shift = 77; break;
				case 166: shift = 227; break;
				case 167: shift = 93; break;
				case 168: shift = 137; break;
				case 169: shift = 80; break;
				case 170: shift = 208; break;
				case 171: shift = 57; break;
				case 172: shift = 37; break;
				case 173: shift = 159; break;
				case 174: shift = 239; break;
				case 175: shift = 183; break;
				case 176: shift = 228; break;
				case 177: shift = 141; break;
				case 178: shift = 249; break;
				case 179: shift = 31; break;
				case 180: shift = 168; break;
				case 181: shift = 83; break;
				case 182: shift = 180; break;
				case 183: shift = 103; break;
				case 184: shift = 8; break;
				case 185: shift = 225; break;
				case 186: shift = 160; break;
				case 187: shift = 200; break;
				case 188: shift = 52; break;
				case 189: shift = 139; break;
				case 190: shift = 100; break;
				case 191: shift = 67; break;
				case 192: shift = 26; break;
				case 193: shift = 47; break;
				case 194: shift = 35; break;
				case 195: shift = 23; break;
				case 196: shift = 214; break;
				case 197: shift = 0; break;
				case 198: shift = 105; break;
				case 199: shift = 18; break;
				case 200: shift = 7; break;
				case 201: shift = 59; break;
				case 202: shift = 101; break;
				case 203: shift = 49; break;
				case 204: shift = 72; break;
				case 205: shift = 39; break;
				case 206: shift = 244; break;
				case 207: shift = 60; break;
				case 208: shift = 164; break;
				case 209: shift = 6; break;
				case 210: shift = 222; break;
				case 211: shift = 153; break;
				case 212: shift = 148; break;
				case 213: shift = 155; break;
				case 214: shift = 152; break;
				case 215: shift = 132; break;
				case 216: shift = 16; break;
				case 217: shift = 125; break;
				case 218: shift = 219; break;
				case 219: shift = 196; break;
				case 220: shift = 133; break;
				case 221: shift = 221; break;
				case 222: shift = 140; break;
				case 223: shift = 229; break;
				case 224: shift = 165; break;
				case 225: shift = 163; break;
				case 226: shift = 70; break;
				case 227: shift = 99; break;
				case 228: shift = 50; break;
				case 229: shift = 63; break;
				case 230: shift = 213; break;
				case 231: shift = 189; break;
				case 232: shift = 191; break;
				case 233: shift = 76; break;
				case 234: shift = 96; break;
				case 235: shift = 58; break;
				case 236: shift = 4; break;
				case 237: shift = 144; break;
				case 238: shift = 169; break;
				case 239: shift = 30; break;
				case 240: shift = 173; break;
				case 241: shift = 22; break;
				case 242: shift = 123; break;
				case 243: shift = 24; break;
				case 244: shift = 149; break;
				case 245: shift = 253; break;
				case 246: shift = 185; break;
				case 247: shift = 116; break;
				case 248: shift = 166; break;
				case 249: shift = 127; break;
				case 250: shift = 65; break;
				case 251: shift = 224; break;
				case 252: shift = 94; break;
				case 253: shift = 53; break;
				case 254: shift = 251; break;
				default: shift = 28; break;
			}
			int low = (seed & 0xff) - shift;
			if (low < 0) {
				low += 256;
			}
			int high = ((seed & 0xffff) >>> 8) - shift;
			if (high < 0) {
				high += 256;
			}
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ low);
					low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ high);
					high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xff;
				}
			}
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}
}
