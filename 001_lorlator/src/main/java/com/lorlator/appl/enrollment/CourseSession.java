/*
 * Models one session of a catalog course: its schedule, venue, sequence, scoring threshold and
 * weight, flags, instructors and a list of ChargeLine items, and moves that state to and from
 * storage through the DAO classes. persistAll writes the session with its details and language
 * bundles, and applyChanges updates it after applyDependencies has compared the current items with
 * the previous ones through computeChanges. The resulting change flags decide whether the items
 * are saved again and whether mandatory assignments are refreshed. deleteAllDependents removes a
 * session's rows from the related stores, its index entries and its permissions in a fixed
 * sequence. Display labels join a code with a date range, and evaluateThreshold totals item points
 * against the threshold.
 */
package com.lorlator.appl.enrollment;

import com.google.common.base.Objects;
import com.google.common.base.Throwables;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.ChargeException;
import com.lorlator.appl.ChargeValidator;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.PendingAction;
import com.lorlator.appl.ScoSequencer;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.question.QuestionPoolDao;
import com.lorlator.appl.catalog.CatalogEntries;
import com.lorlator.appl.catalog.session.CatalogSessionHelper;
import com.lorlator.appl.charge.ChargeType;
import com.lorlator.appl.course.EnrollmentDraft;
import com.lorlator.appl.course.PrerequisiteChecker;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.exam.store.ExamSessionData;
import com.lorlator.appl.language.LanguageBundleManager;
import com.lorlator.appl.locator.LocatorFactory;
import com.lorlator.appl.module.LinkedItem;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.appl.nav.EnrollmentRule;
import com.lorlator.appl.nav.EnrollmentStatus;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.transcript.TranscriptSource;
import com.lorlator.core.ContextManager;
import com.lorlator.core.ProcessContext;
import com.lorlator.core.RequestContext;
import com.lorlator.core.index.IndexType;
import com.lorlator.dao.appl.SessionLinkDao;
import com.lorlator.dao.appl.catalog.CatalogCourseDao;
import com.lorlator.dao.appl.catalog.CatalogSessionDao;
import com.lorlator.dao.appl.catalog.content.CatalogContentDao;
import com.lorlator.dao.appl.course.CourseChecker;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.dao.appl.course.CourseSessionDao;
import com.lorlator.dao.appl.course.SessionResourceDao;
import com.lorlator.dao.appl.course.SessionScheduleDao;
import com.lorlator.dao.appl.permission.ObjectPermissionDao;
import com.lorlator.dao.appl.workflow.WorkflowRequestDao;
import com.lorlator.dao.appl.workflow.WorkflowStepDao;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.dao.course.CourseRepository;
import com.lorlator.format.IdFormat2;
import com.lorlator.log.Logger;
import com.lorlator.objects.ObjectType;
import com.lorlator.tasks.SessionTasks;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.Range;
import com.lorlator.util.TextUtils;
import com.lorlator.runtime.state.AppState;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;

public class CourseSession extends CatalogLookup implements Cloneable, com.lorlator.appl.catalog.Describable {

	private static final long serialVersionUID = 1L;
	public static final String EMPTY_PREFIX = "";
	public static final String EMPTY_SUFFIX = "";
	public static final String EMPTY_SEPARATOR = "";
	public static final String EMPTY_NAME = "";
	/**
	 * Assigned at the end of the static initializer, after the encoded string tables are built.
	 */
	public static final Comparator<CourseSession> ORDERING;
	/**
	 * The session's items; getItems and getChildren hand out this live list, so changes made
	 * through them skip the itemsModified flag that addItem, addItems, removeItem and clearItems
	 * set.
	 */
	private final List<ChargeLine> items = new ArrayList<>();
	/**
	 * Null or blank until set; getDisplayCode replaces a blank value with the id and stores it, so
	 * methods that read the field directly see different values before and after that call.
	 */
	private String displayCode = null;
	private Timestamp startDate = null;
	private Timestamp endDate = null;
	private int sequence = 0;
	private boolean locked = false;
	private boolean visible = true;
	/**
	 * Kept at or above zero by setThreshold, which turns -3 into 0; copyFields assigns the field
	 * directly instead of going through the setter.
	 */
	private float threshold = 0;;
	private float weight = 0;;
	private boolean autoAssign;
	private boolean changed = false;
	private String comments;
	private float cost;
	private boolean notified = false;
	private boolean autoEnroll = false;
	private boolean completed= false;
	private boolean archived = false;
	/**
	 * Starts as DO_NOTHING, but the constructor replaces it; copyItemsTo carries the value over to
	 * copies.
	 */
	private PendingAction pendingAction = PendingAction.DO_NOTHING;
	private boolean copyHistory = false;
	private String remarks;
	private Timestamp lastUpdate;
	private String venue;
	/**
	 * Only consulted when the charge type is not USE_MODULE_SETTING; see getInheritSetting.
	 */
	private boolean inheritSetting = true;
	
	public CourseSession(String id, String name, EnrollmentStatus status) {
		super(name,id, id, status);
		autoAssign = false;
		setPendingAction(ChargeLookup.DEFAULT);
		// Starting with empty remarks means a new session does not report null remarks.
		setRemarks("");
	}

	/**
	 * Linear search by item id: itemId must not be null because equals is called on it, the first
	 * match wins when ids repeat, and null is returned when nothing matches.
	 */
	public ChargeLine findItem(String itemId) {
		for (Iterator<ChargeLine> iter = items.iterator(); iter.hasNext();) {
			ChargeLine item = iter.next();
			if (itemId.equals(item.getItemId()))
				return item;
		}
		return null;
	}
	
	public final void addItem(ChargeLine item) {
		itemsModified = true;
		items.add(item);
	}
	
	/**
	 * Appends the given items in their order; items equal to ones already present are kept as
	 * duplicates.
	 */
	public void addItems(List<ChargeLine> items) {
		itemsModified = true;
		this.items.addAll(items);
	}
 
	/**
	 * The flag is set even when no item has the id; findItem then gives null, and the list removal
	 * returns false unless the list holds a null element.
	 */
	public final boolean removeItem(String itemId) {
		itemsModified = true;
		ChargeLine item = findItem(itemId);
		return items.remove(item);
	}

	@Override
	public List<ChargeLine> getItems() {
		return items;
	}

	/** The same as {@link #getItems()}, under the name that the completion calculator calls. */
	public List<ChargeLine> getChildren() {
		return items;
	}

	/** What completes the session's items: the session keeps no rule of its own, so none (their own status). */
	public Object getCompletionCriteria() {
		return null;
	}
	
	public final void clearItems() {
		itemsModified = true;
		items.clear();
	}
	
	public final boolean getChanged() {
		return changed;
	}

	public final void setChanged(boolean changed) {
		this.changed = changed;
	}

	public final boolean getVisible() {
		return visible;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final int getSequence() {
		return sequence;
	}

	public final void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	public final boolean getLocked() {
		return locked;
	}

	public final boolean isWaitlistAllLearners() {
		return getEnrollmentRule() == EnrollmentRule.WAITLIST_ALL_LEARNERS;
	}

	/**
	 * Order matters here: the audit check runs before anything is written, the session row is
	 * saved before its details and related data, and bundles and ownership come last.
	 */
	@Override
	protected final void persistAll(Connection conn, ProcessContext context, AuditContext auditContext, String ownerId, ContextManager contextManager) {
		AssignmentIdHelper.verify(auditContext, getModifiedBy()); 
		CourseSessionDao.save(conn, this);
		saveDetails(conn, context);
		saveRelated(contextManager, conn, context, null, false);
		// The bundles are first updated from the session and then saved one by one; a failing save
		// rethrows its ApplicationException wrapped unchecked, which leaves the later bundles
		// unsaved.
		if (getLanguageInfo() != null) {
			updateBundles(getLanguageInfo().getLanguageBundles());
			LanguageBundleManager lbm = new LanguageBundleManager(conn, context, null, null, null, null);
			for (LanguageBundle bundle : getLanguageInfo().getLanguageBundles()) {
				try {
					lbm.saveBundle(bundle, false);
				} catch (ApplicationException e) {
					Throwables.propagate(e); 
				}
			}
			// Ownership is assigned only inside the language-info branch, so a session without
			// language info gets no owner even when ownerId is given.
			if(ownerId != null)
				PermissionChecker.assignOwner(conn, CatalogSessionHelper.buildObjectId(getParentId(), getId()), ObjectType.LO_SESSION, ownerId);
		}
	}
	
	/**
	 * Deletes one session, identified by session id and course id, from each dependent store in
	 * turn, then removes its index entries, permissions and language bundles.
	 */
	public static final void deleteAllDependents(ScoSequencer scoSequencer, Connection conn, LocatorFactory locFactory, String sessionID, String cID, Logger logger, ContextManager cm) {
		// The sequencer is begun and cleared before any deletion and is then handed to
		// ChargeLookup.deleteBySession.
		scoSequencer.begin();
		scoSequencer.clear();
		CatalogEntries.deleteBySession(conn, sessionID,cID);
		CourseOffering.deleteSessionLinks(conn, sessionID, cID);
		CourseOffering.updateSessionLinks(conn, sessionID, cID);
		new SessionLinkDao(conn).deleteBySession(sessionID,cID);
		SessionScheduleDao.deleteBySession(conn, sessionID, cID);
		locFactory.deleteBySession(conn, sessionID, cID);
		ChargeLookup.deleteBySession(scoSequencer, conn, sessionID, cID, null, logger);
		new CourseChecker(conn, cm).deleteBySession(sessionID, cID, (String) null);
		new CatalogContentDao(conn).deleteBySession(sessionID, cID);
		CourseSessionDao.deleteBySession(conn, sessionID, cID);
		SessionTasks.deleteBySession(conn, sessionID,cID);
		new CatalogCourseDao(conn).deleteBySession(sessionID,cID);
		new SessionResourceDao(conn).deleteBySession(sessionID,cID);
		new CatalogSessionDao(conn).deleteBySession(sessionID,cID);
		// Question pool ids are read before QuestionPoolDao removes the pool rows two steps later,
		// because the index cleanup below still needs those ids once the rows are gone.
		List<Integer>questionPools = QuestionPoolDao.findQuestionPoolIds(conn, sessionID,cID);
		ExamSessionData.deleteBySession(conn, sessionID,cID);
		QuestionPoolDao.deleteBySession(conn, sessionID,cID);
		new WorkflowStepDao(conn).deleteBySession(sessionID, cID);
		new WorkflowRequestDao(conn).deleteBySession(sessionID, cID);
		// Index entries are removed only when the locator factory has an index context; the
		// database deletions above run either way.
		if(locFactory.getIndexContext()!=null) {
			for(int questionId:questionPools) {
				locFactory.getIndexContext().indexes.getQuestionPoolIndex().remove(questionId);
			}
			locFactory.getIndexContext().indexes.getSearchIndex().remove(IndexType.LO_SESSION, CatalogSessionHelper.buildObjectId(sessionID, cID));
		}
		// The same object id is cleared under two object types, LO_SESSION and LEARNING_OBJECT.
		PermissionChecker.removePermissions(new ObjectPermissionDao(conn), CatalogSessionHelper.buildObjectId(sessionID, cID), ObjectType.LO_SESSION); 
		PermissionChecker.removePermissions(new ObjectPermissionDao(conn), CatalogSessionHelper.buildObjectId(sessionID, cID), ObjectType.LEARNING_OBJECT);
		new LanguageBundleManager(conn, null, null, null, null, null).deleteBySession(sessionID, cID);
	}
	
	@Override
	public void accept(ChargeValidator validator) throws ChargeException {
		validator.validateCourseCharges(this);
	}
	/**
	 * Compares the current items with the given previous ones and collects the kinds of changes as flags
	 * @param newItems
	 * @return EnumSet containing the kinds of changes found
	 */
	private EnumSet<ItemChange> computeChanges(List<ChargeLine> newItems) {
		// The argument is the previous item list (syncRegistrations passes the stored or old
		// items) and is compared against this session's current items; a null argument yields an
		// empty set.
		EnumSet<ItemChange> flags = EnumSet.noneOf(ItemChange.class);
		if (newItems != null) {
			Map<ChargeLine, ChargeLine> newMap = new HashMap<ChargeLine, ChargeLine>(newItems.size());
			for (ChargeLine item : newItems) 
				newMap.put(item, item);
			
			// More distinct previous items than current ones means something was removed: previous
			// {A, B, C} against current {A, B} flags DELETED. Equal items collapse in the map, so
			// duplicates count once.
			if(newMap.size() > getItems().size()) {
				flags.add(ItemChange.DELETED); //deleting an item
			}
			
			for (Iterator<ChargeLine> iter = getItems().iterator(); iter.hasNext();) {
				ChargeLine item = iter.next();
				// An item marked deleted counts as a deletion and is not matched against the
				// previous list.
				if(item.isDeleted()) {
					flags.add(ItemChange.DELETED); //deleting an item
					continue;
				}
				
				// Matching uses ChargeLine's equals and hashCode; a current item with no equal in
				// the previous list is new.
				ChargeLine newItem = newMap.get(item);
				if(newItem == null) { //new item added
					flags.add(ItemChange.ADDED);
					if(item.isMandatory()) //mandatory added
						flags.add(ItemChange.ADDED_AND_MANDATORY);
				} else {
					// Mandatory now but optional before. Example: previous {A optional, B} and
					// current {A mandatory, C mandatory} give UPDATE_OF_MANDATORY for A, ADDED and
					// ADDED_AND_MANDATORY for C, and OTHERS for A if isChangedFrom reports a
					// change.
					if (!newItem.isMandatory() && item.isMandatory()) { //mandatory updated
						flags.add(ItemChange.UPDATE_OF_MANDATORY);
					}
					if (item.isChangedFrom(newItem)) { //any updates
						flags.add(ItemChange.OTHERS);
					}
				}
			}
		}
		return flags;
	}
 
	@Override
	public final CatalogLookup applyChanges(ContextManager contextManager, AppState appState,
			PrerequisiteChecker checker, Connection conn, ProcessContext context, String ownerId,
			CatalogLookup oldOwner, TranscriptSource transcriptSource) {

		try {
			// Dependencies run first so the items are compared and saved before the session row is
			// updated; any exception, checked or unchecked, leaves this method wrapped in a
			// RuntimeException.
			applyDependencies(contextManager, appState, checker, conn, context, ownerId, oldOwner);
			CourseSessionDao.update(conn, this, oldOwner);
			if (getLanguageInfo() != null) {
				// The primary bundle is rewritten only when there is no previous state or the
				// display code or title changed; getDisplayCode substitutes the id when the code
				// is blank, so a blank code compares as the id.
				if (oldOwner == null || !Objects.equal(oldOwner.getDisplayCode(), getDisplayCode()) || !Objects.equal(oldOwner.getTitle(), getTitle())) {
					List<LanguageBundle> singleBundle = Collections.singletonList(getLanguageInfo().getPrimaryBundle());
					updateBundles(singleBundle);
					syncBundles(singleBundle);
					try {
						new LanguageBundleManager(conn, context, null, null, null, null).saveBundle(getLanguageInfo().getPrimaryBundle(),false);
					} catch (ApplicationException e) {
						Throwables.propagate(e);
					}
				}
			}
			// The previous state is returned exactly as passed in, possibly null.
			return oldOwner;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public final void applyDependencies(ContextManager contextManager, AppState appState, PrerequisiteChecker checker, Connection conn, ProcessContext context, String ownerId, CatalogLookup oldOwner) {
		try {
			// Core fields are updated before the registrations are synced.
			updateCore(contextManager, conn);
			syncRegistrations(contextManager, conn, ownerId, oldOwner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Compares the items with the previous ones (stored or from oldOwner). When anything changed,
	 * the related data is refreshed; when mandatory items were added or updated, the registrations are synced too.
	 * @param conn, the connection object to be used
	 * @param oldOwner, the previous state, or null to read it from the DB
	 */
	public void syncRegistrations(ContextManager contextManager, Connection conn, String ownerId, CatalogLookup oldOwner) {
		List<ChargeLine> oldItems;

		if(oldOwner == null) {
			// With no previous state, the stored items are read back from the database to serve as
			// the comparison base.
			oldItems = CourseDao.findItems(conn, getParentId(), getId());
		} else {
			oldItems = oldOwner.getItems();
		}

		EnumSet<ItemChange> flags = computeChanges(oldItems);
		
		// Nothing changed, so the items are not saved and the session links stay as they are.
		if(flags.isEmpty()) //if no changes, return;
			return;

		// Any flag, even OTHERS alone, saves the items again; mandatory assignments are refreshed
		// only for the two mandatory flags. Example: removing one optional item gives {DELETED},
		// so the items are saved and the method returns before the refresh.
		refreshRelated(conn);

		//nothing mandatory was added or updated
		if(!flags.contains(ItemChange.ADDED_AND_MANDATORY) && !flags.contains(ItemChange.UPDATE_OF_MANDATORY)) {
			return ;
		}

		CourseSessionDao.refreshMandatoryAssignments(conn, getParentId(), getId());
	}
	
	/**
	 * Updates the session links and saves the items.
	 * @param conn, Connection obj to be used
	 */
	private void refreshRelated(Connection conn) {
		// Links are updated before the items are saved.
		CourseOffering.updateSessionLinks(conn,getParentId(), getId());

		saveItems(conn);
	}
	
	/**
	 * Saves the items of this session in the DB
	 * @param conn, the connection object to be used
	 */
	private void saveItems(Connection conn) {
		CourseDao dao = new CourseDao(conn);
		// Saves the whole current list, stamped with the user who last modified the session.
		dao.saveItems(getParentId(), getId(), items, getModifiedBy());
	}

	public final void loadItems(Connection conn) {
		// Appends to whatever the list already holds, so calling it twice without clearItems
		// doubles each item; it does not set itemsModified.
		items.addAll(CourseDao.findItems(conn, getParentId(), getId()));
	}

	public final Timestamp getStartDate() {
		return startDate;
	}

	public final void setStartDate(Timestamp start) {
		this.startDate = start;
	}

	@Override
	public final Range<Timestamp> getDateRange() {
		// Built from the raw fields, so either end may be null; getDateSpan uses the superclass's
		// effective range instead.
		return new Range<Timestamp>(startDate, endDate);
	}

	@Override
	public final String getVenue() {
		return venue;
	}

	public final void setVenue(String venue) {
		this.venue = venue;
	}

	@Override
	public final String format(CalendarFactory calFactory, Locale locale, IdFormat2 displayFormat, LanguageBundle bundle) {
		// When a language bundle is given, its venue replaces the session's own venue in the
		// formatted value.
		return displayFormat.format(new AttributeValueInfo(bundle == null ? venue : bundle.getVenue(), getLanguageCode(), getParentId()));
	}

	@Override
	public final NavItem getType() {
		return NavItem.homeItem;
	}

	public final void addNewItem(Connection conn, String itemId) {
		// The item is filled from the database by its id before it is added, and adding it marks
		// the items as modified.
		ChargeLine item = new ChargeLine();
		item.setItemId(itemId);
		item.load(conn);
		addItem(item);
	}

	public float getThreshold() {
		return threshold;
	}

	public final void setThreshold(float threshold) {
			// Zero and negative values become 0, so 2.5 stays 2.5 and -1 becomes 0.
			if (threshold <= 0.0f)
				threshold = 0.0f;
			this.threshold = threshold;
		
	}

	public final float getWeight() {
		return weight;
	}

	public final void setWeight(float weight) {
		// Same clamping as setThreshold: any value at or below zero is stored as 0.
		if (weight <= 0.0f)
			weight = 0.0f;
		this.weight = weight;
	}

	@Override
	public final void notifyChanged(Connection conn, PrerequisiteChecker checker) {
		checker.getCatalogManager().refresh(conn, checker, true, null, Collections.emptySet());
	}

	public final Timestamp getEndDate() {
		return endDate;
	}

	public final void setEndDate(Timestamp endDate) {
		this.endDate = endDate;
	}
	
	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
	
	public float getCost() {
		return cost;
	}
	
	public void setCost(float cost) {
		this.cost = cost;
	}

	  @Override
	  protected void copyFields(ContextManager contextManager, RequestContext context, CatalogLookup newCourse, String sid, long moduleId, boolean transcriptsOnly, boolean revision)
	  {/* Compose course session*/
	    // The target must be a CourseSession, otherwise the cast throws ClassCastException.
	    CourseSession newSession = (CourseSession)newCourse;
	    
	    // Weight, start date and threshold are set here from the base values and again below from
	    // this session's own values, so the later values win: a base weight of 3 and an own weight
	    // of 5 leave the copy at 5.
	    newSession.setWeight(getBaseWeight());
	    newSession.setStartDate(getBaseStartDate());
	    newSession.setThreshold(getBaseThreshold());
	    newSession.setEndDate(getEndDate());
	    newSession.setChanged(getChanged());
	    newSession.setLocked(getLocked());
	    newSession.setSequence(getSequence());
	    // Assigned directly, so the copy receives the stored threshold without passing through
	    // setThreshold.
	    newSession.threshold = this.threshold;
	    newSession.autoAssign = this.autoAssign;
	    newSession.setWeight(getWeight());
	    newSession.setStartDate(getStartDate());
	    newSession.setVisible(getVisible());
	    newSession.setEnrollmentRule(getEnrollmentRule());
	    // Read through getDisplayCode, so a blank code reaches the copy as this session's id.
	    newSession.displayCode = getDisplayCode();
	    newSession.setCopyHistory(this.copyHistory);
	  }

	  @Override
	  protected final void copyItemsTo(ContextManager contextManager, RequestContext context, CatalogLookup newCourse, boolean transcriptsOnly) {
		 
		CourseSession newSession = (CourseSession)newCourse;
		
		// The target's existing items are discarded first, so the copy holds exactly this
		// session's items.
		newSession.clearItems();
	    for(ChargeLine source : this.getItems()) {
	    	// Each item is deep-copied through Java serialization, so the copy shares no item
	    	// objects with this session, and is then moved under the new session's parent id and
	    	// id.
	    	ChargeLine item = SerializationUtils.clone(source);
	    	item.setParentId(newSession.getParentId());
			item.setOwnerId(newSession.getId());
	    	newSession.addItem(item);
		}
	    	
		newSession.pendingAction = getPendingAction();
	    // The copy's visibility comes from the request context, not from this session.
	    newSession.setVisible(context.visible);
	}

	@Override
	public String getDisplayCode() {
		// A null, empty or whitespace-only code is replaced by the id and stored, so later direct
		// reads of the field see the id.
		if(StringUtils.isBlank(displayCode)) {
			displayCode = getId();
		}		
		return displayCode;
	}

	@Override
	public boolean setDisplayCode(String displayCode) {
		// Accepts any value, including null or blank, which getDisplayCode later replaces with the
		// id.
		this.displayCode = displayCode;
		return true;
	}
	
	public Boolean evaluateThreshold(ArticleSettings settings, Connection conn){
		boolean result = false;
		float total = 0;
		for (ChargeLine item : items) { 
			// items without a type, of the excluded type, or mandatory do not count
			if (item.getItemType() == null || item.getItemType().equals(decodeString(20611, 31310)) || item.isMandatory()) {
				continue;
			}

			// With autoAssign, each item's stored points are added; otherwise points come from the
			// course found through the settings, and an item whose course is not found adds
			// nothing.
			if (getAutoAssign()) {
				total += item.getPoints();
				continue;
			}

			CourseOffering crs = settings.findCourse(conn, item.getItemId());
			if (crs != null) {
				try {
					total += ChargeLine.computePoints(crs, item.getItemType());
				} catch (IllegalArgumentException e) {
					// A type that the point computation rejects makes the whole result null rather
					// than false, so callers must handle three outcomes.
					return null;
				}
			}
		}			
		// A tolerance of 0.0001 counts near misses as reached: threshold 10 with items worth 4 and
		// 5.99995 totals 9.99995, which passes. With no counted items the total is 0, which meets
		// a threshold of 0.
		result = total >= threshold || TextUtils.isWithin(total, threshold, 0.0001d) ? true : false;
		return result;
	}

	public final boolean getInheritSetting()
	  {
		ChargeType chargeType = getChargeType();
		// USE_MODULE_SETTING forces true whatever the stored flag says.
		if (ChargeType.USE_MODULE_SETTING == chargeType) {
			return true;
		}
	    return this.inheritSetting;
	  }

	  public final void setInheritSetting(boolean inherit)
	  {
	    this.inheritSetting = inherit;
	  }

	  @Override
	  public String toString()
	  {
	    return getParentId() + "" + getId() + "";
	  }
	  
	  @SuppressWarnings("synthetic-access")
	public final String formatDisplay(ResourceBundle rb, TimeZone serverTimeZone)
	  {
		  String sID;
		    // Reads the field rather than getDisplayCode, so for id S1 with no code the label
		    // starts with an empty code before getDisplayCode is first called and with S1 after
		    // that.
		    if(StringUtils.isBlank(displayCode)){
		    	sID = "";
		    }else{
		      sID = displayCode;
		    }
		    return formatLabel(rb, serverTimeZone,sID,getStartDate(), getEndDate(), getType(),getTimeZone());
	  }

	  @SuppressWarnings("synthetic-access")
	public final String formatWithCode(ResourceBundle rb, TimeZone serverTimeZone)
	  {
		  StringBuilder sbCourse = new StringBuilder();
		  String sID;
		  // Falls back to the program id, which is then appended a second time after the
		  // separator.
		  if(StringUtils.isBlank(displayCode)){
		    	sID = getProgramId();
		  }else{
		      sID = displayCode;
		    }
		  
		  sbCourse.append(sID);
		    sbCourse.append(decodeString(20610, 25951));
		    sbCourse.append(getProgramId());
		    sbCourse.append("");
		return formatLabel(rb, serverTimeZone, sbCourse.toString(),getStartDate(), getEndDate(), getType(),getTimeZone());
	  }

	  public static String formatSession(ResourceBundle resourceBundle, TimeZone serverTimeZone, CourseSession session)
	  {
	    String displayCode = session.getDisplayCode();
	    String programId = session.getProgramId();
	    // getDisplayCode already replaces a blank code with the id, so the program id is used here
	    // only when the id itself is blank.
	    String id = StringUtils.isBlank(displayCode) ?  programId: displayCode;
	    StringBuilder sbCourse = new StringBuilder();
	    sbCourse.append(id);
	    sbCourse.append(decodeString(20610, 25951));
	    sbCourse.append(programId);
	    sbCourse.append("");

	    return formatLabel(resourceBundle, serverTimeZone, sbCourse.toString(), session.getStartDate(), session.getEndDate(), session.getType(), session.getTimeZone());
	  }

	  private static String formatLabel(ResourceBundle rb, TimeZone serverTimeZone, String readableCode, Timestamp start, Timestamp end, NavItem type, TimeZone srvTimeZone){
		    StringBuilder buffer = new StringBuilder();
		    // The code is followed by a fixed separator taken from the decoded table, and then by
		    // the dates.
		    buffer.append(readableCode + decodeString(20608, -8802));
			String dates;
			// A start that EKPDate treats as null shows a resource-bundle message instead of a
			// range, and getString throws MissingResourceException if the key is absent; otherwise
			// the range is shown in the bundle's locale, using both the session's and the server's
			// time zones.
			if (EKPDate.isNull(start))
			{
			  dates = rb.getString(decodeString(20609, 16201));
			} else
			{
			  dates = EKPDate.showNormalizedDateRange(new Range<Timestamp>(start, end), rb.getLocale(), type, srvTimeZone, serverTimeZone);
			}
			buffer.append(dates);
		    return buffer.toString();
	  }
	  
	  public boolean getAutoAssign() { return this.autoAssign; }

	  public void setAutoAssign(boolean autoAssign)
	  {
	    this.autoAssign = autoAssign;
	  }

	@Override
	public boolean hasActiveItems() {
		// Stops at the first active item; an empty list gives false.
		for(Iterator<ChargeLine> iter = getItems().iterator(); iter.hasNext();) {
			ChargeLine item = iter.next();
			if(item.isActive()){
				return true;
			}
		}
		return false;
	}

	public boolean hasMandatoryItems() {
		// Same scan as hasActiveItems but for mandatory items, returning at the first one found.
		for(Iterator<ChargeLine> iter = items.iterator(); iter.hasNext();) {
			ChargeLine item = iter.next();
			if(item.isMandatory()){
				return true;
			}
		}
		return false;
	}

	public boolean getNotified() {
		return this.notified;
	}

	public void setNotified(boolean notify) {
		this.notified = notify;
	}
	
	public boolean getAutoEnroll() {
		return this.autoEnroll;
	}

	public void setAutoEnroll(boolean enroll) {
		this.autoEnroll = enroll;
	}

	public boolean requiresPrompt(EnrollmentStatus learnerEnrollmentStatus, String[] specificModules) {
		// Only PROMPT_USER learners can be prompted; a non-empty module list then decides on its
		// own, and otherwise the session must have items. Example: PROMPT_USER with null modules
		// and two items gives true, and with no items false.
		if (EnrollmentStatus.PROMPT_USER != learnerEnrollmentStatus)
			return false;
		if ((specificModules != null) && (specificModules.length > 0))
			return true;
		return ((getItems() != null) && (!getItems().isEmpty()));
	}
	
	public boolean requiresSelection() {
		// Uses the session's own status rather than a learner's: true when that status is not
		// PROMPT_USER and there are no items.
		return ((EnrollmentStatus.PROMPT_USER != getEnrollmentStatus()) && ((getItems() == null) || getItems().isEmpty()));
	}
	
	@Override
	public final Range<Timestamp> getDateSpan() {
		return getEffectiveDateRange();
	}

	public PendingAction getPendingAction() {
		return pendingAction;
	}

	public void setPendingAction(PendingAction pendingAction) {
		this.pendingAction = pendingAction;
	}

	@Override
	public String getObjectId() {
		// The same combined id is used for ownership in persistAll and for permission and index
		// cleanup in deleteAllDependents.
		return CatalogSessionHelper.buildObjectId(getParentId(), getId());
	}

	@Override
	public ObjectType getObjectType() {
		return ObjectType.LO_SESSION;
	}

	public boolean getCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean getArchived() {
		return archived;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public boolean getCopyHistory() {
		return this.copyHistory;
	}

	public void setCopyHistory(boolean copyHistory) {
		this.copyHistory = copyHistory;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		// A null argument is stored as EMPTY_NAME.
		if (remarks == null)
			this.remarks = EMPTY_NAME;
		else
			this.remarks = remarks;		
	}

	public Timestamp getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Timestamp lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	@Override
	protected void writeTo(CourseRepository dao, CatalogLookup savedState) {
		// A transcript change is recorded when there is no saved state or either date differs,
		// with two null dates counting as equal; savedState must be a CourseSession or the cast
		// fails, and the superclass write runs in every case.
		if (savedState == null || !java.util.Objects.equals(this.getStartDate(), ((CourseSession) savedState).getStartDate())
				|| !java.util.Objects.equals(this.getEndDate(), ((CourseSession) savedState).getEndDate())) {
			dao.recordChange(getParentId(), getId(), TranscriptSource.CATALOG_EDITOR, getModifiedBy());
		}
		super.writeTo(dao, savedState);
	}

	@Override
	protected Map<String, LinkedItem> getLinkedItems(ContextManager contextManager, Connection conn,
			Collection<EnrollmentDraft> listOfNt) {
		// Sessions report no linked items.
		return Collections.emptyMap();
	}
	
	/**
	 * Static, so one value is shared by all sessions; the static initializer sets it to 0.
	 */
	private static int initFlag;
	
	public static void setInitFlag(int newFlag){
		initFlag = newFlag;
	}

	public static int getInitFlag(){
		return initFlag;
	}

	public static int initCode(){
		// Returns 89 while the flag is 0 and 0 for any other flag value.
		if(getInitFlag() == 0){
			int initCode = 89;
			return initCode;
		}
		return 0;
	}

	/**
	 * encodedStrings holds the four encoded texts built by the static initializer, and
	 * decodedStrings caches each text once decodeString has decoded it.
	 */
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;
	static {
		// Builds the encoded table from packed chunks: each chunk is cut from the text, each
		// character is XORed with key ^ mask, where the mask cycles through seven values by
		// position, and the result is interned into the next slot.
		String[] strings = new String[4];
		int index = 0;
		String text = "";
		int textSize = text.length();
		int chunkLength = 21;
		setInitFlag(0);
		int position = -1;
		int key = 127;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = text.substring(position, position + chunkLength).toCharArray();
			int n = 0;
			// each chunk is xor-decoded in place, starting with its first character
			do {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 138;
					break;
				case 1:
					mask = 115;
					break;
				case 2:
					mask = 132;
					break;
				case 3:
					mask = 195;
					break;
				case 4:
					mask = 164;
					break;
				case 5:
					mask = 238;
					break;
				default:
					mask = 23;
					break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			strings[index++] = new String(chars).intern();
			// the character after a chunk holds the length of the next one
			position += chunkLength;
			if (position < textSize) {
				chunkLength = text.charAt(position);
				continue;
			}
			// When the text runs out, a second pass starts over with new text, key 122 and a first
			// chunk length of 3; the loop ends after that pass.
			if (lastPart) {
				break;
			}
			text = "";
			textSize = text.length();
			chunkLength = 3;
			position = -1;
			key = 122;
			lastPart = true;
		}
		encodedStrings = strings;
		decodedStrings = new String[4];
		// The comparator is created last, once both tables exist.
		ORDERING = new SessionComparator();
	}

	private static String decodeString(int chunk, int seed) {
		// The chunk argument XORed with 0x5081 picks the slot; the callers' values 20608 to 20611
		// give slots 1, 0, 3 and 2.
		int mode = (chunk ^ 0x5081) & 65535;
		// Each slot is decoded once, interned, and served from the cache on later calls.
		if (decodedStrings[mode] == null) {
			char[] chars = encodedStrings[mode].toCharArray();
			int key0;
			// The low byte of the first encoded character selects key0 from a fixed table of 256
			// entries.
			switch (chars[0] & 0xFF) {
			case 0:
				key0 = 98;
				break;
			case 1:
				key0 = 102;
				break;
			case 2:
				key0 = 199;
				break;
			case 3:
				key0 = 203;
				break;
			case 4:
				key0 = 198;
				break;
			case 5:
				key0 = 234;
				break;
			case 6:
				key0 = 255;
				break;
			case 7:
				key0 = 141;
				break;
			case 8:
				key0 = 70;
				break;
			case 9:
				key0 = 81;
				break;
			case 10:
				key0 = 29;
				break;
			case 11:
				key0 = 244;
				break;
			case 12:
				key0 = 43;
				break;
			case 13:
				key0 = 130;
				break;
			case 14:
				key0 = 170;
				break;
			case 15:
				key0 = 39;
				break;
			case 16:
				key0 = 59;
				break;
			case 17:
				key0 = 48;
				break;
			case 18:
				key0 = 215;
				break;
			case 19:
				key0 = 229;
				break;
			case 20:
				key0 = 90;
				break;
			case 21:
				key0 = 252;
				break;
			case 22:
				key0 = 134;
				break;
			case 23:
				key0 = 92;
				break;
			case 24:
				key0 = 181;
				break;
			case 25:
				key0 = 155;
				break;
			case 26:
				key0 = 117;
				break;
			case 27:
				key0 = 231;
				break;
			case 28:
				key0 = 217;
				break;
			case 29:
				key0 = 200;
				break;
			case 30:
				key0 = 129;
				break;
			case 31:
				key0 = 197;
				break;
			case 32:
				key0 = 233;
				break;
			case 33:
				key0 = 113;
				break;
			case 34:
				key0 = 249;
				break;
			case 35:
				key0 = 164;
				break;
			case 36:
				key0 = 91;
				break;
			case 37:
				key0 = 124;
				break;
			case 38:
				key0 = 23;
				break;
			case 39:
				key0 = 68;
				break;
			case 40:
				key0 = 94;
				break;
			case 41:
				key0 = 167;
				break;
			case 42:
				key0 = 45;
				break;
			case 43:
				key0 = 151;
				break;
			case 44:
				key0 = 72;
				break;
			case 45:
				key0 = 205;
				break;
			case 46:
				key0 = 144;
				break;
			case 47:
				key0 = 241;
				break;
			case 48:
				key0 = 76;
				break;
			case 49:
				key0 = 32;
				break;
			case 50:
				key0 = 95;
				break;
			case 51:
				key0 = 221;
				break;
			case 52:
				key0 = 63;
				break;
			case 53:
				key0 = 103;
				break;
			case 54:
				key0 = 184;
				break;
			case 55:
				key0 = 14;
				break;
			case 56:
				key0 = 131;
				break;
			case 57:
				key0 = 87;
				break;
			case 58:
				key0 = 136;
				break;
			case 59:
				key0 = 171;
				break;
			case 60:
				key0 = 21;
				break;
			case 61:
				key0 = 160;
				break;
			case 62:
				key0 = 127;
				break;
			case 63:
				key0 = 69;
				break;
			case 64:
				key0 = 64;
				break;
			case 65:
				key0 = 154;
				break;
			case 66:
				key0 = 84;
				break;
			case 67:
				key0 = 54;
				break;
			case 68:
				key0 = 192;
				break;
			case 69:
				key0 = 185;
				break;
			case 70:
				key0 = 193;
				break;
			case 71:
				key0 = 60;
				break;
			case 72:
				key0 = 115;
				break;
			case 73:
				key0 = 213;
				break;
			case 74:
				key0 = 162;
				break;
			case 75:
				key0 = 9;
				break;
			case 76:
				key0 = 146;
				break;
			case 77:
				key0 = 195;
				break;
			case 78:
				key0 = 79;
				break;
			case 79:
				key0 = 82;
				break;
			case 80:
				key0 = 111;
				break;
			case 81:
				key0 = 55;
				break;
			case 82:
				key0 = 243;
				break;
			case 83:
				key0 = 96;
				break;
			case 84:
				key0 = 53;
				break;
			case 85:
				key0 = 156;
				break;
			case 86:
				key0 = 169;
				break;
			case 87:
				key0 = 189;
				break;
			case 88:
				key0 = 93;
				break;
			case 89:
				key0 = 112;
				break;
			case 90:
				key0 = 11;
				break;
			case 91:
				key0 = 176;
				break;
			case 92:
				key0 = 2;
				break;
			case 93:
				key0 = 120;
				break;
			case 94:
				key0 = 49;
				break;
			case 95:
				key0 = 251;
				break;
			case 96:
				key0 = 132;
				break;
			case 97:
				key0 = 104;
				break;
			case 98:
				key0 = 148;
				break;
			case 99:
				key0 = 71;
				break;
			case 100:
				key0 = 77;
				break;
			case 101:
				key0 = 220;
				break;
			case 102:
				key0 = 191;
				break;
			case 103:
				key0 = 228;
				break;
			case 104:
				key0 = 248;
				break;
			case 105:
				key0 = 180;
				break;
			case 106:
				key0 = 222;
				break;
			case 107:
				key0 = 174;
				break;
			case 108:
				key0 = 100;
				break;
			case 109:
				key0 = 66;
				break;
			case 110:
				key0 = 99;
				break;
			case 111:
				key0 = 22;
				break;
			case 112:
				key0 = 38;
				break;
			case 113:
				key0 = 28;
				break;
			case 114:
				key0 = 218;
				break;
			case 115:
				key0 = 147;
				break;
			case 116:
				key0 = 137;
				break;
			case 117:
				key0 = 83;
				break;
			case 118:
				key0 = 34;
				break;
			case 119:
				key0 = 245;
				break;
			case 120:
				key0 = 31;
				break;
			case 121:
				key0 = 105;
				break;
			case 122:
				key0 = 37;
				break;
			case 123:
				key0 = 8;
				break;
			case 124:
				key0 = 35;
				break;
			case 125:
				key0 = 85;
				break;
			case 126:
				key0 = 235;
				break;
			case 127:
				key0 = 247;
				break;
			case 128:
				key0 = 143;
				break;
			case 129:
				key0 = 179;
				break;
			case 130:
				key0 = 116;
				break;
			case 131:
				key0 = 65;
				break;
			case 132:
				key0 = 236;
				break;
			case 133:
				key0 = 74;
				break;
			case 134:
				key0 = 56;
				break;
			case 135:
				key0 = 242;
				break;
			case 136:
				key0 = 108;
				break;
			case 137:
				key0 = 250;
				break;
			case 138:
				key0 = 19;
				break;
			case 139:
				key0 = 210;
				break;
			case 140:
				key0 = 125;
				break;
			case 141:
				key0 = 42;
				break;
			case 142:
				key0 = 122;
				break;
			case 143:
				key0 = 133;
				break;
			case 144:
				key0 = 123;
				break;
			case 145:
				key0 = 51;
				break;
			case 146:
				key0 = 157;
				break;
			case 147:
				key0 = 226;
				break;
			case 148:
				key0 = 139;
				break;
			case 149:
				key0 = 190;
				break;
			case 150:
				key0 = 50;
				break;
			case 151:
				key0 = 186;
				break;
			case 152:
				key0 = 107;
				break;
			case 153:
				key0 = 12;
				break;
			case 154:
				key0 = 196;
				break;
			case 155:
				key0 = 159;
				break;
			case 156:
				key0 = 61;
				break;
			case 157:
				key0 = 187;
				break;
			case 158:
				key0 = 25;
				break;
			case 159:
				key0 = 26;
				break;
			case 160:
				key0 = 41;
				break;
			case 161:
				key0 = 168;
				break;
			case 162:
				key0 = 230;
				break;
			case 163:
				key0 = 73;
				break;
			case 164:
				key0 = 126;
				break;
			case 165:
				key0 = 15;
				break;
			case 166:
				key0 = 114;
				break;
			case 167:
				key0 = 30;
				break;
			case 168:
				key0 = 5;
				break;
			case 169:
				key0 = 175;
				break;
			case 170:
				key0 = 211;
				break;
			case 171:
				key0 = 88;
				break;
			case 172:
				key0 = 110;
				break;
			case 173:
				key0 = 138;
				break;
			case 174:
				key0 = 239;
				break;
			case 175:
				key0 = 237;
				break;
			case 176:
				key0 = 52;
				break;
			case 177:
				key0 = 208;
				break;
			case 178:
				key0 = 57;
				break;
			case 179:
				key0 = 232;
				break;
			case 180:
				key0 = 166;
				break;
			case 181:
				key0 = 172;
				break;
			case 182:
				key0 = 182;
				break;
			case 183:
				key0 = 135;
				break;
			case 184:
				key0 = 36;
				break;
			case 185:
				key0 = 161;
				break;
			case 186:
				key0 = 207;
				break;
			case 187:
				key0 = 183;
				break;
			case 188:
				key0 = 206;
				break;
			case 189:
				key0 = 46;
				break;
			case 190:
				key0 = 17;
				break;
			case 191:
				key0 = 118;
				break;
			case 192:
				key0 = 145;
				break;
			case 193:
				key0 = 202;
				break;
			case 194:
				key0 = 188;
				break;
			case 195:
				key0 = 219;
				break;
			case 196:
				key0 = 97;
				break;
			case 197:
				key0 = 121;
				break;
			case 198:
				key0 = 212;
				break;
			case 199:
				key0 = 101;
				break;
			case 200:
				key0 = 40;
				break;
			case 201:
				key0 = 119;
				break;
			case 202:
				key0 = 149;
				break;
			case 203:
				key0 = 246;
				break;
			case 204:
				key0 = 204;
				break;
			case 205:
				key0 = 44;
				break;
			case 206:
				key0 = 89;
				break;
			case 207:
				key0 = 165;
				break;
			case 208:
				key0 = 227;
				break;
			case 209:
				key0 = 20;
				break;
			case 210:
				key0 = 173;
				break;
			case 211:
				key0 = 178;
				break;
			case 212:
				key0 = 106;
				break;
			case 213:
				key0 = 7;
				break;
			case 214:
				key0 = 24;
				break;
			case 215:
				key0 = 163;
				break;
			case 216:
				key0 = 13;
				break;
			case 217:
				key0 = 128;
				break;
			case 218:
				key0 = 216;
				break;
			case 219:
				key0 = 224;
				break;
			case 220:
				key0 = 10;
				break;
			case 221:
				key0 = 109;
				break;
			case 222:
				key0 = 0;
				break;
			case 223:
				key0 = 240;
				break;
			case 224:
				key0 = 6;
				break;
			case 225:
				key0 = 58;
				break;
			case 226:
				key0 = 75;
				break;
			case 227:
				key0 = 142;
				break;
			case 228:
				key0 = 1;
				break;
			case 229:
				key0 = 80;
				break;
			case 230:
				key0 = 225;
				break;
			case 231:
				key0 = 214;
				break;
			case 232:
				key0 = 152;
				break;
			case 233:
				key0 = 158;
				break;
			case 234:
				key0 = 67;
				break;
			case 235:
				key0 = 3;
				break;
			case 236:
				key0 = 140;
				break;
			case 237:
				key0 = 150;
				break;
			case 238:
				key0 = 62;
				break;
			case 239:
				key0 = 253;
				break;
			case 240:
				key0 = 78;
				break;
			case 241:
				key0 = 47;
				break;
			case 242:
				key0 = 86;
				break;
			case 243:
				key0 = 223;
				break;
			case 244:
				key0 = 201;
				break;
			case 245:
				key0 = 16;
				break;
			case 246:
				key0 = 209;
				break;
			case 247:
				key0 = 254;
				break;
			case 248:
				key0 = 27;
				break;
			case 249:
				key0 = 194;
				break;
			case 250:
				key0 = 18;
				break;
			case 251:
				key0 = 177;
				break;
			case 252:
				key0 = 33;
				break;
			case 253:
				key0 = 238;
				break;
			case 254:
				key0 = 153;
				break;
			default:
				key0 = 4;
			}
			final int k0 = key0;
			// Two running keys come from the seed's low and high bytes minus key0, wrapped into 0
			// to 255; for example, seed 25951 with key0 98 gives k1 253 and k2 3.
			int k1 = (seed & 255) - k0;
			if (k1 < 0)
				k1 += 256;
			int k2 = ((seed & 65535) >>> 8) - k0;
			if (k2 < 0)
				k2 += 256;
			// Even positions use k1 and odd ones k2; after each character, its key is rotated
			// right by three bits within a byte and XORed with the character just produced, so
			// each output depends on the earlier ones of the same parity.
			for (int i = 0; i < chars.length; i++)
				if (i % 2 == 0) {
					chars[i] ^= k1;
					k1 = (((k1 >>> 3) | (k1 << 5)) ^ chars[i]) & 0xFF;
				} else {
					chars[i] ^= k2;
					k2 = (((k2 >>> 3) | (k2 << 5)) ^ chars[i]) & 0xFF;
				}
			decodedStrings[mode] = new String(chars).intern();
		}
		return decodedStrings[mode];
	}

	/** The session's place in the order of its course's sessions; {@link #getSequence()} reads it. */
	public CourseSession getSequenceInfo() {
		return this;
	}

	/** The state of the session: its enrollment state. */
	public com.lorlator.appl.course.EnrollmentState getState() {
		// Recreates the state when it is missing, since the field is transient and comes back null
		// after Java deserialization.
		if (state == null) {
			state = new com.lorlator.appl.course.EnrollmentState();
		}
		return state;
	}

	/**
	 * Transient, so Java serialization skips it; getState rebuilds it on demand.
	 */
	private transient com.lorlator.appl.course.EnrollmentState state = new com.lorlator.appl.course.EnrollmentState();

	/** The reference the session is known by outside: its display code. */
	public String getReference() {
		return getDisplayCode();
	}

	@Override
	public com.lorlator.appl.DescriptionSet getDescriptions(com.lorlator.core.ContextManager context, Connection connection) {
		// Built from the comments and remarks fields as they stand.
		return new com.lorlator.appl.DescriptionSet(comments, remarks);
	}

	/** The session's instructors by user id. */
	private final Map<String, com.lorlator.appl.user.name.NameOrder> instructors =
			new java.util.LinkedHashMap<String, com.lorlator.appl.user.name.NameOrder>();

	/** Whether the session takes enrollments. */
	private boolean open;

	/** Whether the session is in use. */
	private boolean enabled;

	/**
	 * Returns the live map, so changes made by callers reach the session directly.
	 */
	public Map<String, com.lorlator.appl.user.name.NameOrder> getInstructors() {
		return instructors;
	}

	public void clearInstructors() {
		instructors.clear();
	}

	public void addInstructor(String userId, com.lorlator.appl.user.name.NameOrder name) {
		// A second call for the same user id replaces the name but keeps that user's original
		// insertion position in the map.
		instructors.put(userId, name);
	}

	/** Makes the session one of the container's. */
	public void setContainer(ObjectContainer container) {
		// Only the parent id is set here, taken from the container's id.
		setParentId(container.getId());
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Stores the session as the draft says. */
	public void accept(com.lorlator.appl.session.draft.SessionDraft draft) {
		// Passes no previous state to the update, unlike applyChanges.
		CourseSessionDao.update(draft.getConnection(), this, null);
	}

	/**
	 * Cancels the session of the course: its status becomes {@link EnrollmentStatus#CANCELLED}, and the change is
	 * written to the audit log.
	 */
	public static void cancel(com.lorlator.appl.ChargeContext charges, Connection conn, com.lorlator.core.UserContext userContext,
			String courseId, String sessionId, Logger logger, ContextManager cm) {
		// Changes only the stored row for the session and course pair; no CourseSession instance
		// is modified, so loaded objects keep their old status.
		com.lorlator.A.values.QueryRunner.executeUpdate("CourseSession.cancel", conn,
				"UPDATE course_session SET enrollment_status = ? WHERE session_id = ? AND course_id = ?",
				new com.lorlator.A.values.StringParam(EnrollmentStatus.CANCELLED.name()),
				new com.lorlator.A.values.StringParam(sessionId), new com.lorlator.A.values.StringParam(courseId));
		// The cancellation is logged under the transcript transaction type, keyed by the session
		// id.
		logger.logUpdate(conn, com.lorlator.log.TransactionType.TRANSCRIPT, sessionId, "session of course " + courseId + " cancelled");
	}
}
