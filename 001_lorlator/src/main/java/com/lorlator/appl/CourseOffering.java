package com.lorlator.appl;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.catalog.CatalogEntry;
import com.lorlator.appl.catalog.CatalogItem2;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.search.SearchIndex;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.core.index.IndexType;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.index.IndexDocument;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A course as the catalog offers it: its id and code, title, dates, provider, duration, credits, format and the
 * language bundles that hold its texts.
 */
public class CourseOffering implements Serializable, com.lorlator.appl.catalog.Describable, com.lorlator.appl.catalog.AttributeHolder {

	private static final long serialVersionUID = 1L;

	private String id;

	private final String code;

	private String title;

	private Timestamp startDate;

	private Timestamp endDate;

	private String provider;

	private String duration;

	private float credits;

	private String format;

	private final List<LanguageBundle> languageBundles = new ArrayList<>();

	private String attributeKey;

	private String attributeValue;

	public CourseOffering(String id, String code, String title) {
		this.id = id;
		this.code = code;
		this.title = title;
	}

	/** The offerings of the ids that exist, by id. */
	/** The course with the id; null where there is none. */
	public static CourseOffering find(Connection connection, String id) {
		return loadByIds(connection, java.util.Collections.singletonList(id)).get(id);
	}

	public static Map<String, CourseOffering> loadByIds(Connection connection, List<String> ids) {
		final Map<String, CourseOffering> offerings = new LinkedHashMap<>();
		try (PreparedStatement ps = connection.prepareStatement("SELECT id, code, title FROM course_offering WHERE id = ?")) {
			for (String id : ids) {
				ps.setString(1, id);
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next()) {
						offerings.put(id, new CourseOffering(rs.getString(1), rs.getString(2), rs.getString(3)));
					}
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return offerings;
	}

	/** Whether the offering is open now: its start date (where set) is past and its end date (where set) is not. */
	public boolean isAvailable() {
		final long now = System.currentTimeMillis();
		return (startDate == null || startDate.getTime() <= now) && (endDate == null || endDate.getTime() > now);
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	public Timestamp getEndDate() {
		return endDate;
	}

	public String getProvider() {
		return provider;
	}

	public String getDuration() {
		return duration;
	}

	public float getCredits() {
		return credits;
	}

	public String getFormat() {
		return format;
	}

	/** The language bundles of the course's texts. */
	public List<LanguageBundle> getLanguageBundles() {
		return languageBundles;
	}

	/** The key of the attribute that classifies the course. */
	public String getAttributeKey() {
		return attributeKey;
	}

	/** The value of the attribute that classifies the course. */
	public String getAttributeValue() {
		return attributeValue;
	}

	/** The value of the attribute with the key; null where the course has none. */
	public String getAttributeValue(String key) {
		return key != null && key.equals(attributeKey) ? attributeValue : null;
	}

	/** The language the course's title is kept in: the server's. */
	public java.util.Locale getDefaultLocale() {
		return java.util.Locale.getDefault();
	}

	/** The course's title in the language. */
	public Map.Entry<java.util.Locale, String> getDisplayName(java.util.Locale locale) {
		return new java.util.AbstractMap.SimpleImmutableEntry<>(locale, getTitle());
	}

	/** The learner's enrollment in the class of the course. */
	public com.lorlator.appl.enrollment.Enrollment createEnrollment(com.lorlator.appl.user.Assignment assignment,
			String classId, Connection conn) {
		return new com.lorlator.appl.enrollment.Enrollment(getId(), classId, true, 0f);
	}

	public void setAttribute(String key, String value) {
		this.attributeKey = key;
		this.attributeValue = value;
	}

	/** Removes the session from the course's sessions ({@code course_session_link} table). */
	public static void deleteSessionLinks(Connection conn, String sessionId, String courseId) {
		QueryRunner.executeUpdate("CourseOffering.deleteSessionLinks", conn,
				"DELETE FROM course_session_link WHERE session_id = ? AND course_id = ?", new StringParam(sessionId),
				new StringParam(courseId));
	}

	/**
	 * Brings the course's count of sessions up to date after one of its sessions (given by its id) was added,
	 * changed or removed.
	 */
	public static void updateSessionLinks(Connection conn, String sessionId, String courseId) {
		QueryRunner.executeUpdate("CourseOffering.updateSessionLinks", conn,
				"UPDATE course_offering SET session_count = (SELECT COUNT(*) FROM course_session_link"
						+ " WHERE course_id = ?) WHERE id = ?",
				new StringParam(courseId), new StringParam(courseId));
	}

	private NavItem itemType;

	private String summary;

	private String keywords;

	private String objectives;

	private String notes;

	private String[] descriptions = new String[0];

	private String language;

	private String primaryBundleId;

	private final Map<String, CatalogEntry> catalogEntries = new LinkedHashMap<>();

	/** Whether the text can be a module code: not blank, at most 100 characters and without white space. */
	public static boolean isValidCode(String code) {
		return code != null && !code.trim().isEmpty() && code.length() <= 100 && !code.matches(".*\\s.*");
	}

	/** The same as {@link #isValidCode(String)}, under the name that the program-session service calls. */
	public static boolean isValidId(String code) {
		return isValidCode(code);
	}

	/** Whether the course is filed under the archive. */
	public boolean isArchived() {
		return getItemType() == NavItem.archiveItem;
	}

	/**
	 * Saves the course as {@link #save} does, by the user for the requester, and brings its search index entries up
	 * to date.
	 */
	public void commitChanges(com.lorlator.core.ContextManager contextManager, com.lorlator.core.RequestContext context,
			com.lorlator.context.LogContext logContext, com.lorlator.appl.course.PrerequisiteChecker checker,
			com.lorlator.core.index.IndexManager indexer, com.lorlator.log.Logger logger, String userId, String requesterId,
			com.lorlator.appl.transcript.TranscriptSource source) {
		save(userId, context, logContext, checker, new com.lorlator.dao.appl.course.SaveOptions(), logger, null, requesterId, source);
		if (indexer != null) {
			indexer.reindex(IndexType.LO_SESSION, context.connection, Collections.singleton(id), false);
		}
	}

	/**
	 * Saves the course as {@link #commitChanges} does; where a new session came with it, the course's sessions that
	 * are not stored yet are stored, and the change is written to the audit trail.
	 */
	public void commit(com.lorlator.appl.save.offering.OfferingSaveContext saveContext) {
		commitChanges(saveContext.context, saveContext.requestContext, saveContext.logContext, saveContext.checker,
				saveContext.indexer, saveContext.logger, saveContext.userId, saveContext.requesterId, saveContext.source);
		if (saveContext.newSession) {
			for (CatalogLookup session : getSessions().values()) {
				if (session instanceof com.lorlator.appl.nav.CourseTerm term && term.isNew()) {
					term.save(new com.lorlator.appl.session.draft.SessionDraftBuilder().context(saveContext.context)
							.connection(saveContext.requestContext.connection).principal(saveContext.userId)
							.prerequisiteChecker(saveContext.checker).clientInfo(saveContext.requesterId).source(saveContext.source)
							.withAudit(saveContext.audit).build());
				}
			}
		}
	}

	/** A new course id from the key generator of the context. */
	public static String newId(com.lorlator.core.ProcessContext context) {
		return context.getKeyGenerator().nextKey();
	}

	/** The next free number code of a course: the first number, from one more than the number of courses, that no course has. */
	public static String nextCode(Connection conn) {
		Integer count = QueryRunner.selectValue("CourseOffering.nextCode", conn, "SELECT COUNT(*) FROM course_offering",
				com.lorlator.clock.ColumnType.INTEGER);
		int next = (count == null ? 0 : count) + 1;
		try (PreparedStatement ps = conn.prepareStatement("SELECT 1 FROM course_offering WHERE code = ?")) {
			while (true) {
				ps.setString(1, Integer.toString(next));
				try (ResultSet rs = ps.executeQuery()) {
					if (!rs.next()) {
						break;
					}
				}
				next++;
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return Integer.toString(next);
	}

	/**
	 * Stores a new course of the kind, owned by the user with the id: the info gives its title, its module code (in
	 * its second place) and its id.
	 */
	public static CourseOffering create(com.lorlator.core.ContextManager contextManager, Connection conn,
			com.lorlator.util.AttributeValueInfo info, NavItem itemType, boolean visible, String description,
			String[] catalogIds, com.lorlator.dao.appl.course.CourseServices services, String numberCode, String provider,
			String format, java.util.Set<?> groupIds, String ownerId, String reason, java.util.Locale locale,
			com.lorlator.appl.esignature.AssignmentIdHelper auditId) {
		QueryRunner.executeUpdate("CourseOffering.create", conn,
				"INSERT INTO course_offering (id, code, title, item_type, owner_id) VALUES (?, ?, ?, ?, ?)",
				new StringParam(info.id), new StringParam(info.language), new StringParam(info.title),
				new StringParam(itemType.getCode()), new StringParam(ownerId));
		CourseOffering course = new CourseOffering(info.id, info.language, info.title);
		course.setItemType(itemType);
		return course;
	}

	/**
	 * Stores the course's title, and brings the catalog of the checker up to date with the course.
	 */
	public void save(String actor, com.lorlator.core.RequestContext context, com.lorlator.context.LogContext logContext,
			com.lorlator.appl.course.PrerequisiteChecker checker, com.lorlator.dao.appl.course.SaveOptions options,
			com.lorlator.log.Logger logger, String reason, String sourceName,
			com.lorlator.appl.transcript.TranscriptSource source) {
		QueryRunner.executeUpdate("CourseOffering.save", context.connection,
				"UPDATE course_offering SET title = ? WHERE id = ?", new StringParam(title), new StringParam(id));
		if (checker.getCatalogManager() != null) {
			checker.getCatalogManager().refresh(context.connection, checker, false, actor, Collections.singleton(id));
		}
	}

	/** What the catalog item form shows of the course beyond its texts. */
	private String fillInLanguage;

	private String externalId;

	private boolean changeCommentRequired;

	private com.lorlator.appl.catalog.ChangeCommentMode changeCommentMode = com.lorlator.appl.catalog.ChangeCommentMode.DATE_COMMENT;

	private boolean unrestricted;

	private final List<String> versions = new ArrayList<>();

	private boolean wikiEnabled;

	private String wikiSpace;

	private String wikiUrl;

	private EnrollmentMode wikiAccess = EnrollmentMode.ENROLLED_USERS_ONLY;

	private boolean forumEnabled;

	private boolean forumCategory;

	private int forumId;

	private ForumInfo forumInfo = new ForumInfo(null, null);

	private boolean peerCommentsPrivate;

	private boolean userOwned;

	private String ownerGroup;

	private String ownerRole;

	private String thumbnail;

	/** Whether the course is not stored yet: it has no id. */
	public boolean isNewItem() {
		return id == null;
	}

	/** The text of the course's description: its summary. */
	public String getDescription() {
		return summary;
	}

	public String getLanguage() {
		return language;
	}

	/** The course's title and code, as the site's title-and-id format shows them. */
	public com.lorlator.util.AttributeValueInfo getNumber() {
		return new com.lorlator.util.AttributeValueInfo(getTitle(), getCode());
	}

	/** The same as {@link #getLanguage()}, under the name that the roster report calls. */
	public String getLanguageKey() {
		return getLanguage();
	}

	public String getFillInLanguage() {
		return fillInLanguage;
	}

	public String getExternalId() {
		return externalId;
	}

	public boolean isChangeCommentRequired() {
		return changeCommentRequired;
	}

	public com.lorlator.appl.catalog.ChangeCommentMode getChangeCommentMode() {
		return changeCommentMode;
	}

	public boolean isUnrestricted() {
		return unrestricted;
	}

	public int getVersionCount() {
		return versions.size();
	}

	public String getVersion(int index) {
		return versions.get(index);
	}

	public boolean isWikiEnabled() {
		return wikiEnabled;
	}

	public String getWikiSpace() {
		return wikiSpace;
	}

	public String getWikiUrl() {
		return wikiUrl;
	}

	public EnrollmentMode getWikiAccess() {
		return wikiAccess;
	}

	public boolean isForumEnabled() {
		return forumEnabled;
	}

	public boolean isForumCategory() {
		return forumCategory;
	}

	public int getForumId() {
		return forumId;
	}

	public ForumInfo getForumInfo() {
		return forumInfo;
	}

	public boolean isPeerCommentsPrivate() {
		return peerCommentsPrivate;
	}

	public boolean isUserOwned() {
		return userOwned;
	}

	public String getOwnerGroup() {
		return ownerGroup;
	}

	public String getOwnerRole() {
		return ownerRole;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	/** The catalog items (sessions) of the course by id, and whether a session of it must be given a name. */
	private final Map<String, CatalogLookup> catalogLookups = new LinkedHashMap<>();

	private boolean nameRequired;

	public Map<String, CatalogLookup> getCatalogLookups() {
		return catalogLookups;
	}

	public boolean isNameRequired() {
		return nameRequired;
	}

	/** The course's language bundle of the locale; null where it has none. */
	public LanguageBundle getLanguageBundle(String localeName) {
		for (LanguageBundle bundle : languageBundles) {
			if (localeName != null && localeName.equals(bundle.getLanguage())) {
				return bundle;
			}
		}
		return null;
	}

	/** Reads the courses from the database, one at a time. */
	public static final OfferingSource DEFAULT = CourseOffering::load;

	/** Reads the courses from the database, one at a time; a course that is not there is an error. */
	public static final OfferingLoader DEFAULT_LOADER = (conn, courseId) -> {
		CourseOffering course = load(conn, courseId);
		if (course == null) {
			throw new com.lorlator.error.AppException("no course " + courseId);
		}
		return course;
	};

	/** The offering with the id, null where there is none. */
	public static CourseOffering load(Connection conn, String courseId) {
		return loadByIds(conn, Collections.singletonList(courseId)).get(courseId);
	}

	/** Brings the search index up to date with the saved bundle of the course. */
	public static void updateBundleIndex(Connection conn, SearchIndex searchIndex, LanguageBundle bundle,
			AuditContext auditContext) {
		if (searchIndex != null)
			searchIndex.update(IndexType.LEARNING_OBJECT, conn, new IndexDocument(bundle.getCourseId(), null), false);
	}

	/** Brings the search index up to date with the course, whose bundle changed. */
	public static void refreshBundleIndex(Connection conn, SearchIndex searchIndex, String bundleId, String courseId) {
		if (searchIndex != null)
			searchIndex.update(IndexType.LEARNING_OBJECT, conn, new IndexDocument(courseId, null), false);
	}

	/** The id of the course: that of the offering. */
	public String getCourseId() {
		return id;
	}

	/** The kind of item the course is. */
	public NavItem getItemType() {
		return itemType;
	}

	/** The same as {@link #getItemType()}, under the name that the approval steps call. */
	public NavItem getKind() {
		return itemType;
	}

	/** The same as {@link #getItemType()}, under the name that the catalog pages call. */
	public NavItem getNavItem() {
		return itemType;
	}

	/** How deep the offering is nested in another; offerings keep no parent, so each stands at the top (0). */
	public int getDepth() {
		return 0;
	}

	/** The id of the class that the offering belongs to: the course's own id. */
	public String getClassId() {
		return id;
	}

	/** The manager of the class with the id. */
	public com.lorlator.dao.question.CourseOffering getClassManager(String classId) {
		return new com.lorlator.dao.question.CourseOffering(classId);
	}

	/** The course's code. */
	public String getCourseCode() {
		return code;
	}

	/** How enrollments in the offering are limited. */
	public static final class EnrollmentOptions implements Serializable {

		private static final long serialVersionUID = 1L;

		private boolean active;

		private boolean compact;

		/** Whether the number of enrollments is limited to the capacity. */
		public boolean isActive() {
			return active;
		}

		/** Whether the enrollment options are shown on one page. */
		public boolean isCompact() {
			return compact;
		}

		private final CatalogState catalog = new CatalogState();

		/** The state of the course's catalog. */
		public CatalogState getCatalog() {
			return catalog;
		}
	}

	/** Whether a course's catalog is open to learners. */
	public static final class CatalogState implements Serializable {

		private static final long serialVersionUID = 1L;

		private boolean open;

		public boolean isOpen() {
			return open;
		}
	}

	private final EnrollmentOptions settings = new EnrollmentOptions();

	private int capacity;

	private int seatLimit;

	private String audience;

	private boolean displayName;

	private final List<String> selectedIds = new ArrayList<>();

	public EnrollmentOptions getSettings() {
		return settings;
	}

	/** The greatest number of enrollments. */
	public int getCapacity() {
		return capacity;
	}

	/** The greatest number of seats a user may book. */
	public int getSeatLimit() {
		return seatLimit;
	}

	/** The ids of the users who manage the offering's enrollments. */
	public List<String> getSelectedIds() {
		return selectedIds;
	}

	/** The audience the offering is meant for. */
	public String getAudience() {
		return audience;
	}

	/** Whether learners see the offering under its display name. */
	public boolean getDisplayName() {
		return displayName;
	}

	public void setItemType(NavItem itemType) {
		this.itemType = itemType;
	}

	/** The course's entries in catalogs, by catalog id. */
	public Map<String, CatalogEntry> getCatalogEntries() {
		return catalogEntries;
	}

	public String getSummary() {
		return summary;
	}

	private int level;

	private String subjectTag;

	private String calendarName;

	private final List<String> labels = new java.util.ArrayList<String>();

	public int getLevel() {
		return level;
	}

	public String getSubjectTag() {
		return subjectTag;
	}

	public String getCalendarName() {
		return calendarName;
	}

	public List<String> getLabels() {
		return labels;
	}

	/** The keywords, comma-separated, as tags. */
	public String[] getTags() {
		return keywords == null || keywords.trim().isEmpty() ? new String[0] : keywords.trim().split("\\s*,\\s*");
	}

	/** The same as {@link #getNotes()}. */
	public String getComments() {
		return notes;
	}

	/** The same as {@link #getWikiAccess()}. */
	public EnrollmentMode getEnrollmentMode() {
		return wikiAccess;
	}

	/** The same as {@link #getWikiUrl()}. */
	public String getWikiPage() {
		return wikiUrl;
	}

	/** The course's image; shown where set, the default image in its place otherwise. */
	public com.lorlator.appl.display.DisplaySettings getDisplaySettings() {
		return new com.lorlator.appl.display.DisplaySettings(thumbnail, new com.lorlator.appl.display.DisplaySettings.Options(
				com.lorlator.appl.display.DisplayOption.SHOW, false));
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getObjectives() {
		return objectives;
	}

	public void setObjectives(String objectives) {
		this.objectives = objectives;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String[] getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(List<String> descriptions) {
		this.descriptions = descriptions.toArray(new String[0]);
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/** The number of the course's titles: its title, where it has one. */
	public int getTitleCount() {
		return title == null ? 0 : 1;
	}

	/** The prices of the course by catalog id. */
	public Map<String, String> getPrices() {
		Map<String, String> prices = new HashMap<>();
		for (CatalogEntry entry : catalogEntries.values())
			prices.put(entry.getCatalogId(), entry.getPrice());
		return prices;
	}

	/** The retail prices of the course by catalog id. */
	public Map<String, String> getRetailPrices() {
		Map<String, String> prices = new HashMap<>();
		for (CatalogEntry entry : catalogEntries.values())
			prices.put(entry.getCatalogId(), entry.getRetailPrice());
		return prices;
	}

	/** The catalog links of the course's bundle. */
	public List<CatalogItem2> getCatalogLinks(String bundleId) {
		LanguageBundle bundle = getBundle(bundleId);
		return bundle == null ? Collections.<CatalogItem2>emptyList() : bundle.getCatalogLinks();
	}

	/** The course's primary bundle: the one marked so, else its first; null where it has none. */
	public LanguageBundle getPrimaryBundle() {
		LanguageBundle bundle = primaryBundleId == null ? null : getBundle(primaryBundleId);
		return bundle != null || languageBundles.isEmpty() ? bundle : languageBundles.get(0);
	}

	/** Marks the bundle with the id as the course's primary one. */
	public void setPrimaryBundle(String bundleId) {
		this.primaryBundleId = bundleId;
	}

	/** Puts the bundle in place of the course's bundle with the id. */
	public void setLanguageBundle(String bundleId, LanguageBundle bundle) {
		for (int i = 0; i < languageBundles.size(); i++) {
			if (bundleId.equals(languageBundles.get(i).getBundleId())) {
				languageBundles.set(i, bundle);
				return;
			}
		}
		languageBundles.add(bundle);
	}

	/** The course's bundle with the id, null where it has none. */
	public LanguageBundle getBundle(String bundleId) {
		for (LanguageBundle bundle : languageBundles)
			if (bundle.getBundleId().equals(bundleId))
				return bundle;
		return null;
	}

	/** The course's place in its catalog's sequence: its code. */
	public static final class Sequence {

		public final String code;

		Sequence(String code) {
			this.code = code;
		}
	}

	public Sequence getSequence() {
		return new Sequence(getCode());
	}

	/** The same as {@link #getId()}: the id of the course (module). */
	public String getModuleId() {
		return getId();
	}

	/** The same as {@link #getLanguage()}: the language of the course's content. */
	public String getContentLocale() {
		return getLanguage();
	}

	/** Whether discounts apply to the course's charges. */
	private boolean discountable;

	public boolean isDiscountable() {
		return discountable;
	}

	public void setDiscountable(boolean discountable) {
		this.discountable = discountable;
	}

	/** The course's details as the review of the type shows them: none are kept for reviews. */
	public com.google.common.base.Optional<com.lorlator.dao.details.CatalogEntryDetails> findDetails(String reviewType) {
		return com.google.common.base.Optional.absent();
	}

	/** The course's details for the user and item: its summary, with no supplements or session descriptions kept. */
	public com.lorlator.dao.details.CatalogEntryDetails loadDetails(com.lorlator.appl.user.Assignment user, String itemId,
			Connection conn) {
		return new com.lorlator.dao.details.CatalogEntryDetails(getSummary(), Collections.<String, String>emptyMap(),
				Collections.<String, String>emptyMap());
	}

	/** The course's attribute: the one that classifies it, where it has one. */
	@Override
	public Map<String, String> getAttributes() {
		return attributeKey == null ? Collections.<String, String>emptyMap() : Collections.singletonMap(attributeKey, attributeValue);
	}

	/** The same as {@link #findBundle(String)}. */
	public com.google.common.base.Optional<LanguageBundle> getLocalizedContent(String language) {
		return findBundle(language);
	}

	/** The course's title and id, as the title-and-id format shows them. */
	public com.lorlator.util.AttributeValueInfo getTitleAndId() {
		return new com.lorlator.util.AttributeValueInfo(getTitle(), getId());
	}

	/** Whether a learner's supervisor must review registrations. */
	private boolean supervisorReviewRequired;

	/** Whether learners must acknowledge the course's terms when registering. */
	private boolean acknowledgementRequired;

	public boolean isSupervisorReviewRequired() {
		return supervisorReviewRequired;
	}

	public void setSupervisorReviewRequired(boolean supervisorReviewRequired) {
		this.supervisorReviewRequired = supervisorReviewRequired;
	}

	public boolean isAcknowledgementRequired() {
		return acknowledgementRequired;
	}

	public void setAcknowledgementRequired(boolean acknowledgementRequired) {
		this.acknowledgementRequired = acknowledgementRequired;
	}

	/** The course's bundle in the language. */
	public com.google.common.base.Optional<LanguageBundle> findBundle(String language) {
		for (LanguageBundle bundle : languageBundles)
			if (language.equals(bundle.getLanguage()))
				return com.google.common.base.Optional.of(bundle);
		return com.google.common.base.Optional.absent();
	}

	/** How the course is charged for. */
	private com.lorlator.appl.charge.ChargeType chargeType = com.lorlator.appl.charge.ChargeType.NO_CHARGE;

	public com.lorlator.appl.charge.ChargeType getChargeType() {
		return chargeType;
	}

	/** The course's price for online payment. */
	public PriceSetting resolvePaymentPrice(com.lorlator.core.ContextManager contextManager, Connection conn) {
		return com.lorlator.appl.charge.ChargeSettings.load(conn, id).getPaymentPrice();
	}

	/** The course's price per registration. */
	public PriceSetting resolveRegistrationPrice(com.lorlator.core.ContextManager contextManager, Connection conn) {
		return com.lorlator.appl.charge.ChargeSettings.load(conn, id).getRegistrationPrice();
	}

	/** The course's modules by id. */
	private final Map<String, CourseModule> modules = new LinkedHashMap<>();

	public Map<String, CourseModule> getModules() {
		return modules;
	}

	/** The same as {@link #getItemType()}, under the name that the course list calls. */
	/** The resource the offering delivers: the offering itself. */
	public CourseOffering getResource() {
		return this;
	}

	public NavItem getType() {
		return getItemType();
	}

	/** The course's session with the code that the user enrolls in; null where the course has no such session. */
	public com.lorlator.appl.enrollment.CourseSession resolveSession(com.lorlator.appl.user.Assignment user,
			String sessionCode, Connection conn) {
		return this instanceof com.lorlator.appl.enrollment.ObjectContainer
				? ((com.lorlator.appl.enrollment.ObjectContainer) this).getSession(sessionCode)
				: null;
	}

	private final CatalogListing catalogItem = new CatalogListing();

	/** How the course is listed in the catalog. */
	public CatalogListing getCatalogItem() {
		return catalogItem;
	}

	/** How a course is listed in the catalog: its settings. */
	public static final class CatalogListing implements Serializable {

		private static final long serialVersionUID = 1L;

		private final ListingSettings settings = new ListingSettings();

		public ListingSettings getSettings() {
			return settings;
		}

		/** The same as {@link #getSettings()}, under the name that the catalog home page calls. */
		public ListingSettings getOptions() {
			return settings;
		}
	}

	/** Whether a course is a Knowledge Center item, and whether it links to the Knowledge Center. */
	public static final class ListingSettings implements Serializable {

		private static final long serialVersionUID = 1L;

		private boolean knowledgeCenterItem;

		private boolean knowledgeCenterLink;

		public boolean isKnowledgeCenterItem() {
			return knowledgeCenterItem;
		}

		public boolean hasKnowledgeCenterLink() {
			return knowledgeCenterLink;
		}

		// The catalog home page names the two switches so.
		public boolean hasKnowledgeContent() {
			return knowledgeCenterItem;
		}

		public boolean isKnowledgeContentOnly() {
			return knowledgeCenterLink;
		}
	}

	/** The course's catalog items (sessions) that users enroll in, by id. */
	private final Map<String, CatalogLookup> catalogItems = new LinkedHashMap<>();

	public Map<String, CatalogLookup> getCatalogItems() {
		return catalogItems;
	}

	/** The courses that users must complete before this one. */
	private final java.util.List<com.lorlator.appl.course.Prerequisite> prerequisites = new java.util.ArrayList<>();

	public java.util.List<com.lorlator.appl.course.Prerequisite> getPrerequisites() {
		return prerequisites;
	}

	/** The same as {@link #getCatalogItems()}: the course's sessions by id. */
	public Map<String, ? extends CatalogLookup> getSessions() {
		return catalogItems;
	}

	/** The user's record of the offering of the course with the id. */
	public com.lorlator.dao.question.OfferingRecord loadOfferingRecord(com.lorlator.appl.user.Assignment user,
			String offeringId, Connection conn) {
		return new com.lorlator.dao.question.OfferingRecord();
	}

	/** The URL of the course's image; null where it has none. */
	private String image;

	public String getImage() {
		return image;
	}

	/** The same as {@link #getTitle()}, under the name that the session editor calls. */
	public String getName() {
		return getTitle();
	}

	/** The offering's latest version, or null where it has none. */
	public String getVersion() {
		return versions.isEmpty() ? null : versions.get(versions.size() - 1);
	}

	/** The same as {@link #getVersion()}. */
	public String getRevision() {
		return getVersion();
	}

	/** The same as {@link #getCatalogLookups()}, under the name that the pool defaults editor calls. */
	public Map<String, CatalogLookup> getOptions() {
		return getCatalogLookups();
	}

	/** The id the module is shown under: its code. */
	public String getDisplayId() {
		return getCode();
	}

	/** The link to the learning page of the module with the id. */
	public static com.lorlator.xml.XmlElement buildLearningLink(java.net.URI uri, String moduleId) {
		return new com.lorlator.xml.XmlElement("learningLink", uri.resolve("learning?moduleId=" + moduleId).toString());
	}

	public String getAlternateId() {
		return getExternalId();
	}

	private int defaultSettingValue;

	public int getDefaultSettingValue() {
		return defaultSettingValue;
	}

	private com.lorlator.appl.course.CourseStatus status;

	public com.lorlator.appl.course.CourseStatus getStatus() {
		return status;
	}

	public String getLabel() {
		return getTitle();
	}

	public String getInternalNotes() {
		return notes;
	}

	/** The terms of the module that the query finds: a module alone has none. */
	public List<com.lorlator.appl.nav.CourseTerm> findTerms(com.lorlator.appl.course.CourseQuery query) {
		return new ArrayList<>();
	}

	private String evaluation;

	public String getEvaluation() {
		return evaluation;
	}

	/** Whether the module's evaluation has been set up. */
	public boolean hasEvaluation(Connection connection) {
		return evaluation != null;
	}

	private String policyId;

	public String getPolicyId() {
		return policyId;
	}

	private boolean customSeatCount;

	public boolean usesCustomSeatCount() {
		return customSeatCount;
	}

	@Override
	public com.lorlator.appl.DescriptionSet getDescriptions(com.lorlator.core.ContextManager context, Connection connection) {
		return new com.lorlator.appl.DescriptionSet(getDescription(), notes);
	}

	/** The link to the catalog page of the module with the display id. */
	public static com.lorlator.xml.XmlElement buildDisplayLink(java.net.URI uri, String displayId) {
		return new com.lorlator.xml.XmlElement("displayLink", uri.resolve("catalog?code=" + displayId).toString());
	}

	/** The course's fields by code; each is defined by a catalog item. */
	private final Map<String, CatalogLookup> fields = new java.util.LinkedHashMap<String, CatalogLookup>();

	/** The course's pages (language versions) by id. */
	private final Map<String, com.lorlator.dao.question.CoursePage> pages =
			new java.util.LinkedHashMap<String, com.lorlator.dao.question.CoursePage>();

	public Map<String, CatalogLookup> getFields() {
		return fields;
	}

	/** The course's page with the id; null where it has none. */
	public com.lorlator.dao.question.CoursePage getPage(String pageId) {
		return pages.get(pageId);
	}

	/** A new numeric course id. */
	public static long nextId(Connection connection) {
		return new com.lorlator.core.CodeGenerator().nextLongId();
	}

	public void setId(long id) {
		this.id = Long.toString(id);
	}

	/** Takes the course out of every catalog. */
	public void clearCatalogs() {
		catalogEntries.clear();
	}

	/** Puts the course in the catalog of the id; the catalog's name and label are not kept. */
	public void addCatalog(String catalogId, String name, String label) {
		catalogEntries.put(catalogId, new CatalogEntry(catalogId, id));
	}

	/** The ids of the catalogs the course stands in. */
	public String[] getCatalogCodes() {
		return catalogEntries.keySet().toArray(new String[0]);
	}

	/** The course's content type; a course group has one, other offerings none (0). */
	public int getCourseType() {
		return 0;
	}

	/** Whether the catalog shows the course. */
	private boolean showInCatalog = true;

	/** The user who created the course: none is kept, so null. */
	public String getCreatorId() {
		return null;
	}

	/** How the course is delivered: online (no other delivery type is kept). */
	public com.lorlator.appl.course.DeliveryType getDeliveryType() {
		return com.lorlator.appl.course.DeliveryType.ONLINE;
	}

	public void setShowInCatalog(boolean showInCatalog) {
		this.showInCatalog = showInCatalog;
	}

	/** Whether learners must sign electronically, and for which actions. */
	private boolean eSignatureRequired;

	private com.lorlator.appl.esignature.SignatureSettings signatureSettings;

	public void setESignatureRequired(boolean eSignatureRequired) {
		this.eSignatureRequired = eSignatureRequired;
	}

	public void setSignatureSettings(com.lorlator.appl.esignature.SignatureSettings signatureSettings) {
		this.signatureSettings = signatureSettings;
	}

	/** The audiences the course is meant for. */
	private final List<String> audiences = new ArrayList<>();

	public List<String> getAudiences() {
		return audiences;
	}

	/** The course's exams (by code, with their titles) and whether passing them is mandatory. */
	private Map<Object, Object> exams = new LinkedHashMap<>();

	private boolean examMandatory;

	public void setExams(Map<Integer, Integer> exams) {
		this.exams = new LinkedHashMap<Object, Object>(exams);
	}

	public void addExam(String title, String code) {
		exams.put(code, title);
	}

	public void setExamMandatory(boolean examMandatory) {
		this.examMandatory = examMandatory;
	}

	/** The certification the course leads to. */
	private Integer certificationId;

	public void setCertificationId(Integer certificationId) {
		this.certificationId = certificationId;
	}

	/** The course's evaluation (its code is {@link #getEvaluation()}), and whether it is mandatory. */
	private String evaluationName;

	private boolean evaluationMandatory;

	public void setEvaluationName(String evaluationName) {
		this.evaluationName = evaluationName;
	}

	public void setEvaluationCode(String evaluationCode) {
		this.evaluation = evaluationCode;
	}

	public void setEvaluationMandatory(boolean evaluationMandatory) {
		this.evaluationMandatory = evaluationMandatory;
	}

	/** The user who approves the enrollments of the course's policy. */
	private String approverId;

	/** Gives the course the enrollment policy of the name, whose enrollments the approver approves. */
	public void setEnrollmentPolicy(com.lorlator.appl.catalog.policy.CatalogService catalogService, Connection connection,
			String policyName, String approverId) {
		this.policyId = new com.lorlator.dao.appl.catalog.policy.PolicyNameLookup(connection).findIdByName(policyName);
		this.approverId = approverId;
	}

	/** The values of the course's module attributes, by attribute key. */
	private final Map<Integer, String> moduleAttributes = new HashMap<>();

	public Map<Integer, String> getModuleAttributes() {
		return moduleAttributes;
	}
}
