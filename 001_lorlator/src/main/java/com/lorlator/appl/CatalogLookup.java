package com.lorlator.appl;

import com.lorlator.appl.charge.ChargeType;
import com.lorlator.appl.course.EnrollmentDraft;
import com.lorlator.appl.course.PrerequisiteChecker;
import com.lorlator.appl.enrollment.ChargeLine;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.module.LinkedItem;
import com.lorlator.appl.nav.EnrollmentRule;
import com.lorlator.appl.nav.EnrollmentStatus;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.transcript.TranscriptSource;
import com.lorlator.core.ContextManager;
import com.lorlator.core.ProcessContext;
import com.lorlator.core.RequestContext;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.format.IdFormat2;
import com.lorlator.util.CalendarFactory;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.dao.course.CourseRepository;
import com.lorlator.objects.ObjectType;
import com.lorlator.runtime.state.AppState;
import com.lorlator.util.Range;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

/**
 * An item that the catalog offers for enrollment (e.g. a course session): its ids, title, enrollment status and
 * rule, charge type, time zone and language, the values it takes over from the course it belongs to, and its
 * items. Subclasses say how the item is stored, changed and copied.
 */
public abstract class CatalogLookup implements Serializable, com.lorlator.appl.catalog.AttributeHolder {

	private static final long serialVersionUID = 1L;

	private final String title;

	private final String id;

	private final String programId;

	private String parentId;

	private EnrollmentStatus enrollmentStatus;

	private EnrollmentRule enrollmentRule = EnrollmentRule.NO_WAITLIST;

	private ChargeType chargeType = ChargeType.USE_MODULE_SETTING;

	private TimeZone timeZone = TimeZone.getDefault();

	private String languageCode;

	private String modifiedBy;

	private float baseWeight;

	private float baseThreshold;

	private Timestamp baseStartDate;

	/** The item's texts in its languages. */
	private LocalizedObject<LanguageBundle> languageInfo;

	private List<ChargeLine> charges;

	/** The groups whose users may pick the item; empty for anyone. */
	private final java.util.Set<String> groupIds = new java.util.LinkedHashSet<String>();

	/** Set when the items were changed since they were loaded. */
	protected boolean itemsModified;

	protected CatalogLookup(String title, String id, String programId, EnrollmentStatus enrollmentStatus) {
		this.title = title;
		this.id = id;
		this.programId = programId;
		this.enrollmentStatus = enrollmentStatus;
	}

	/** The site's defaults of the new items (terms) made in the context. */
	public static com.lorlator.config.system.Config.TermDefaults forContext(com.lorlator.core.ContextManager contextManager) {
		return contextManager.getConfig().getTermDefaults();
	}

	public String getTitle() {
		return title;
	}

	/** The same as {@link #getTitle()}. */
	public String getName() {
		return getTitle();
	}

	/** The number of seats; 0 (no limit) unless the item counts them. */
	public int getCapacity() {
		return 0;
	}

	/** The item's dates as text: from and to, as yyyy-MM-dd. */
	public String getDateText() {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd");
		Range<Timestamp> range = getDateRange();
		return (range.start.isPresent() ? format.format(range.start.get()) : "") + " - "
				+ (range.end.isPresent() ? format.format(range.end.get()) : "");
	}

	/** The languages (tags) of the item's texts. */
	public java.util.List<String> getLocales() {
		java.util.List<String> locales = new java.util.ArrayList<String>();
		if (languageCode != null) {
			locales.add(languageCode);
		}
		return locales;
	}

	public String getId() {
		return id;
	}

	/** The id of the program (course) that the item is known under. */
	public String getProgramId() {
		return programId;
	}

	/** The same as {@link #getProgramId()}, under the name that the re-enrollment calls. */
	public String getCourseId() {
		return getProgramId();
	}

	/** The same as {@link #getId()}, under the name that the re-enrollment calls. */
	public String getClassId() {
		return getId();
	}

	/** The id that, together with {@link #getId()}, keys the item in the catalog. */
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public EnrollmentStatus getEnrollmentStatus() {
		return enrollmentStatus;
	}

	public EnrollmentRule getEnrollmentRule() {
		return enrollmentRule;
	}

	public void setEnrollmentRule(EnrollmentRule enrollmentRule) {
		this.enrollmentRule = enrollmentRule;
	}

	public ChargeType getChargeType() {
		return chargeType;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	/** The id of the user who changes the item. */
	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	/** The weight that the course gives its items. */
	public float getBaseWeight() {
		return baseWeight;
	}

	/** The threshold that the course gives its items. */
	public float getBaseThreshold() {
		return baseThreshold;
	}

	/** The start date that the course gives its items. */
	public Timestamp getBaseStartDate() {
		return baseStartDate;
	}

	/**
	 * The dates in effect: the item's own dates where it has a start date, otherwise from the course's start date
	 * on.
	 */
	/** When users may enroll in the item: until it starts, or until it ends where late enrollment is allowed. */
	public EnrollmentWindow getEnrollmentWindow() {
		return new EnrollmentWindow(getEffectiveDateRange());
	}

	/** When users may enroll in an item. */
	public static final class EnrollmentWindow {

		private final Range<Timestamp> dates;

		EnrollmentWindow(Range<Timestamp> dates) {
			this.dates = dates;
		}

		/** Whether users may enroll now: before the start, or (late enrollment) before the end. */
		public boolean isOpen(boolean lateEnrollment) {
			final Timestamp now = new Timestamp(System.currentTimeMillis());
			final com.google.common.base.Optional<Timestamp> limit = lateEnrollment ? dates.upper : dates.lower;
			return !limit.isPresent() || now.before(limit.get());
		}
	}

	/** The item's charge lines, which an enrollment in it is charged by; the flag is not read. */
	public List<ChargeLine> loadDetails(java.sql.Connection connection, boolean flag) {
		return getItems();
	}

	public Range<Timestamp> getEffectiveDateRange() {
		Range<Timestamp> own = getDateRange();
		return own.lower.isPresent() ? own : new Range<Timestamp>(baseStartDate, null);
	}

	public abstract List<ChargeLine> getItems();

	public abstract String getDisplayCode();

	/** @return whether the code was taken */
	public abstract boolean setDisplayCode(String displayCode);

	public abstract Range<Timestamp> getDateRange();

	/** The dates that the item spans. */
	public abstract Range<Timestamp> getDateSpan();

	public abstract String getVenue();

	public abstract boolean hasActiveItems();

	/** The id under which the item is known as an object (e.g. to permissions). */
	public abstract String getObjectId();

	public abstract ObjectType getObjectType();

	/** The kind of catalog item. */
	public abstract NavItem getType();

	/** Brings what depends on the item up to date after it changed. */
	public abstract void notifyChanged(Connection conn, PrerequisiteChecker checker);

	/**
	 * Stores the changes of the item against its previous state ({@code oldOwner}, null to read it from the
	 * database).
	 *
	 * @return the previous state
	 */
	public abstract CatalogLookup applyChanges(ContextManager contextManager, AppState appState,
			PrerequisiteChecker checker, Connection conn, ProcessContext context, String ownerId, CatalogLookup oldOwner,
			TranscriptSource transcriptSource);

	/** Stores the item's details: its items. */
	protected void saveDetails(Connection conn, ProcessContext context) {
		new CourseDao(conn).saveItems(getParentId(), getId(), getItems(), getModifiedBy());
	}

	/**
	 * Stores what relates to the item: the learners' records are noted for an update against the saved state
	 * (null for a new item) and, unless only the records are asked for, the course's count of sessions is brought
	 * up to date.
	 */
	protected void saveRelated(ContextManager contextManager, Connection conn, ProcessContext context,
			CatalogLookup savedState, boolean transcriptsOnly) {
		writeTo(new CourseRepository(conn), savedState);
		if (!transcriptsOnly) {
			CourseOffering.updateSessionLinks(conn, getParentId(), getId());
		}
	}

	/** Brings the course that the item belongs to up to date with it. */
	protected void updateCore(ContextManager contextManager, Connection conn) {
		CourseOffering.updateSessionLinks(conn, getParentId(), getId());
	}

	/** Stores the item with everything that belongs to it. */
	protected abstract void persistAll(Connection conn, ProcessContext context, AuditContext auditContext,
			String ownerId, ContextManager contextManager);

	/** Gives the copy the fields of this item. */
	protected abstract void copyFields(ContextManager contextManager, RequestContext context,
			CatalogLookup newCourse, String sid, long moduleId, boolean transcriptsOnly, boolean revision);

	/** Gives the copy the items of this item. */
	protected abstract void copyItemsTo(ContextManager contextManager, RequestContext context,
			CatalogLookup newCourse, boolean transcriptsOnly);

	/**
	 * Notes in the repository that the learners' records of the item are to be brought up to date: always for a
	 * new item (no saved state), otherwise when its title changed.
	 */
	protected void writeTo(CourseRepository dao, CatalogLookup savedState) {
		if (savedState == null || !Objects.equals(getTitle(), savedState.getTitle())) {
			dao.recordChange(getParentId(), getId(), TranscriptSource.CATALOG_EDITOR, getModifiedBy());
		}
	}

	/** The item's enrollment status. */
	public EnrollmentStatus getStatus() {
		return getEnrollmentStatus();
	}

	public void setStatus(EnrollmentStatus status) {
		this.enrollmentStatus = status;
	}

	/** Whether users of the groups may pick the item: those of one of its groups, or anyone where it has none. */
	public boolean isAvailableTo(Collection<String> groupIds) {
		if (groupIds == null || this.groupIds.isEmpty())
			return true;
		for (String groupId : groupIds)
			if (this.groupIds.contains(groupId))
				return true;
		return false;
	}

	/** The item's charges, as {@link #loadCharges} read them; null before. */
	public List<ChargeLine> getCharges() {
		return charges;
	}

	/** Reads the item's charges: its stored items. */
	public void loadCharges(Connection conn) {
		charges = CourseDao.findItems(conn, getId(), getParentId());
	}

	/** The course the item belongs to. */
	public String getOwnerId() {
		return getParentId();
	}

	/** The entries that the item offers, by key, as {@link #loadEntries} read them. */
	private transient Map<String, com.lorlator.appl.catalog.entries.CatalogEntry> entries = new java.util.LinkedHashMap<>();

	/** Reads the entries that the item offers, with their prices and dates ({@code catalog_entry_price}). */
	public void loadEntries(Connection conn) {
		entries = new java.util.LinkedHashMap<>();
		for (com.lorlator.appl.catalog.entries.CatalogEntry entry : com.lorlator.A.values.QueryRunner.queryForList(
				"catalogEntryPrice.find", conn,
				"SELECT entry_key, price, entry_date FROM catalog_entry_price WHERE session_id = ? ORDER BY entry_key",
				rs -> new com.lorlator.appl.catalog.entries.CatalogEntry(rs.getString(1),
						new com.lorlator.appl.PriceSetting.Price(rs.getDouble(2)), rs.getTimestamp(3)),
				new com.lorlator.A.values.StringParam(getId())))
			entries.put(entry.getCode(), entry);
	}

	/** The item's entries under the keys, by key. */
	public Map<String, com.lorlator.appl.catalog.entries.CatalogEntry> getEntries(Collection<String> keys) {
		Map<String, com.lorlator.appl.catalog.entries.CatalogEntry> found = new java.util.LinkedHashMap<>();
		for (String key : keys)
			if (entries != null && entries.containsKey(key))
				found.put(key, entries.get(key));
		return found;
	}

	/** What the item's texts are shown with: the site's date pattern in the item's time zone. */
	public LookupContext getContext(ContextManager contextManager, Connection conn) {
		return new LookupContext(new com.lorlator.util.DateFormatter(contextManager.getDates().getPattern(), getTimeZone()));
	}

	/** What the item's texts are shown with. */
	public static final class LookupContext {

		private final com.lorlator.util.DateFormatter dateFormatter;

		LookupContext(com.lorlator.util.DateFormatter dateFormatter) {
			this.dateFormatter = dateFormatter;
		}

		public com.lorlator.util.DateFormatter getDateFormatter() {
			return dateFormatter;
		}
	}

	/** A reference to the item for the API: its id and its course's id. */
	public com.lorlator.api.resource.ResourceRef toResourceRef() {
		return com.lorlator.api.resource.ResourceRef.of(new com.lorlator.api.resource.ResourceAttribute("id", getId()),
				new com.lorlator.api.resource.ResourceAttribute("courseId", getParentId()));
	}

	public String getSessionName() {
		return getTitle();
	}

	public String getSessionTitle() {
		return getTitle();
	}

	/** How the item is charged for ({@code charge_setting}); the context manager is not read. */
	public com.lorlator.appl.charge.ChargeSettings getCharge(ContextManager contextManager, Connection conn) {
		return com.lorlator.appl.charge.ChargeSettings.load(conn, getId());
	}

	/** How the item's payment shows dates: in the site's date pattern and the item's time zone. */
	public com.lorlator.appl.charge.PaymentSettings getPaymentSettings(ContextManager contextManager, Connection conn) {
		return new com.lorlator.appl.charge.PaymentSettings(
				new com.lorlator.util.DateFormatter(contextManager.getUiSettings().getDateFormat(), getTimeZone()));
	}

	/** The code of the item's kind. */
	public String getTypeCode() {
		return getType().getCode();
	}

	/**
	 * The payment services that a registration for the item of the course can be paid through (their links by name):
	 * none, as this program has no payment service to hand payments to.
	 */
	public Map<String, String> getPaymentOptions(com.lorlator.appl.CourseOffering course) {
		return java.util.Collections.<String, String>emptyMap();
	}

	/** The item's attribute values: none by default. */
	@Override
	public Map<String, String> getAttributes() {
		return java.util.Collections.<String, String>emptyMap();
	}

	/** The time as it reads in the zone of the id; the item type is not read. */
	public static Timestamp toLocalTimestamp(Timestamp time, NavItem type, String timeZoneId) {
		return com.lorlator.clock.Clock.convertTime(time, TimeZone.getTimeZone(timeZoneId));
	}

	/** The same as {@link #getType()}. */
	public NavItem getNavItem() {
		return getType();
	}

	/** The same as {@link #getObjectId()}: the id the item is known under across catalogs. */
	public String getUid() {
		return getObjectId();
	}

	/** When users may register for the item: until it starts. */
	public Range<Timestamp> getRegistrationRange() {
		return new Range<Timestamp>(null, getEffectiveDateRange().lower.orNull());
	}

	/** The last moment users may register: the item's start; null where it has none. */
	public Timestamp getCutoff() {
		return getRegistrationRange().upper.orNull();
	}

	/** How many days before its start registrations close: none are kept, so 0. */
	public int getCutoffDays() {
		return 0;
	}

	/** The ids of the item's instructors ({@code course_session_instructor}). */
	public List<String> getIds(Connection conn) {
		return com.lorlator.A.values.QueryRunner.queryForList("CatalogLookup.instructors", conn,
				"SELECT user_id FROM course_session_instructor WHERE session_id = ? ORDER BY user_id", rs -> rs.getString(1),
				new com.lorlator.A.values.StringParam(getId()));
	}

	/** Whether registrations need not pay for the item: it charges nothing. */
	public boolean isChargeExempt() {
		return getChargeType() == ChargeType.NO_CHARGE;
	}

	/** How the item is charged for: its own setting, else that of its course. */
	public ChargeType resolveChargeType(ContextManager contextManager, Connection conn) {
		return getChargeType() != ChargeType.USE_MODULE_SETTING ? getChargeType()
				: com.lorlator.appl.charge.ChargeSettings.load(conn, getParentId()).getChargeType();
	}

	/** Has the validator check the item's charges. */
	public abstract void accept(ChargeValidator validator) throws ChargeException;

	/** The item's texts in its languages; null where it has none. */
	public LocalizedObject<LanguageBundle> getLanguageInfo() {
		return languageInfo;
	}

	/** Gives the primary one of the bundles the item's title. */
	protected void updateBundles(List<LanguageBundle> bundles) {
		for (LanguageBundle bundle : bundles) {
			if (bundle.isPrimary())
				bundle.setTitle(getTitle());
		}
	}

	/** Adds the bundles to the item's texts, in place of its bundles of their languages. */
	public void addBundles(List<LanguageBundle> bundles) {
		if (languageInfo != null) {
			syncBundles(bundles);
		}
	}

	/** Puts the bundles in place of the item's bundles of their languages. */
	protected void syncBundles(List<LanguageBundle> bundles) {
		for (LanguageBundle bundle : bundles)
			languageInfo.setLanguageBundle(bundle.getLanguage(), bundle);
	}

	/** The item's label in the display format, with the venue of the bundle (the item's own where it is null). */
	public abstract String format(CalendarFactory calFactory, Locale locale, IdFormat2 displayFormat,
			LanguageBundle bundle);

	/** The items linked to the item for the drafted enrollments, by id. */
	protected abstract Map<String, LinkedItem> getLinkedItems(ContextManager contextManager, Connection conn,
			Collection<EnrollmentDraft> drafts);

	/** The session as the calendar event it is held as. */
	public CatalogLookup getEvent() {
		return this;
	}

	/** The same as {@link #getId()}, under the name that the roster report calls. */
	public String getKey() {
		return getId();
	}

	/** The same as {@link #getId()}, under the name that the calendar calls. */
	public String getID() {
		return getId();
	}

	/** The same as {@link #getId()}, under the name that the pool defaults editor calls. */
	public String getCode() {
		return getId();
	}

	/** The same as {@link #getVenue()}, under the name that the course list calls. */
	public String getLocation() {
		return getVenue();
	}

	/** When the item is held. */
	public Schedule getSchedule() {
		return new Schedule(getDateRange());
	}

	/** When an item is held. */
	public static final class Schedule {

		private final Range<Timestamp> range;

		Schedule(Range<Timestamp> range) {
			this.range = range;
		}

		/** The start and the length in days, where the item has them. */
		public com.lorlator.appl.course.DateSettings getDates() {
			Integer days = range.lower.isPresent() && range.upper.isPresent()
					? Integer.valueOf((int) java.util.concurrent.TimeUnit.MILLISECONDS.toDays(range.upper.get().getTime() - range.lower.get().getTime()))
					: null;
			return new com.lorlator.appl.course.DateSettings(range.lower.orNull(), days);
		}
	}

	/**
	 * Who fills in the item where it serves as a course field: the course ({@code FIXED}); no item is kept for the
	 * learner to be prompted.
	 */
	public com.lorlator.appl.nav.InputMode getInputMode() {
		return com.lorlator.appl.nav.InputMode.FIXED;
	}

	/** The item's value where it serves as a course field: none is kept. */
	public String getValue() {
		return null;
	}

	/** What the item's schedule is shown with: its time zone. */
	public ApplicationContext getContext() {
		return new ApplicationContext(getTimeZone());
	}

	/**
	 * The date as the clock of the item's time zone shows it, for its day of the month; the end the caller gives
	 * beside it is not read.
	 */
	public static Timestamp adjustDate(Timestamp date, TimeZone zone, Timestamp end) {
		long time = date.getTime();
		return new Timestamp(time + zone.getOffset(time) - TimeZone.getDefault().getOffset(time));
	}

	/** The item as the definition of the course field it serves as: the item itself. */
	public CatalogLookup getDefinition() {
		return this;
	}
}
