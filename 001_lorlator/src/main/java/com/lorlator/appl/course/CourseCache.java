package com.lorlator.appl.course;

import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.lorlator.appl.sharing.SharedCourses;
import com.lorlator.dao.transcript.TranscriptDaoKey;
import com.lorlator.dao.course.CourseRepository;
import com.lorlator.log.Logger;
import com.lorlator.log.TransactionType;
import com.lorlator.error.AppException;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.CollectionUtil;
import com.lorlator.util.Iterables2;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.CourseWindow;
import com.lorlator.appl.CrumbStatus;
import com.lorlator.appl.cache.CacheEvent;
import com.lorlator.appl.catalog.browse.CourseCatalog;
import com.lorlator.appl.exam.records.ExamRecord;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.nav.EnrollmentStatus;
import com.lorlator.appl.nav.ChargeIndex;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.enrollment.Enrollment;
import com.lorlator.appl.enrollment.CourseSession;
import com.lorlator.appl.enrollment.LearningPath;
import com.lorlator.appl.enrollment.ObjectContainer;
import com.lorlator.appl.learningpath.LearningPathUtil;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.appl.transcript.TranscriptRecords;
import com.lorlator.appl.transcript.CourseRecord;
import com.lorlator.appl.transcript.NameTree;
import com.lorlator.appl.transcript.TranscriptSource;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.language.LanguageBundleManager;
import com.lorlator.ad.Node;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.hooks.subscription.SubscriptionPolicy;
import com.lorlator.aicc.api.data.session.AiccSession;
import com.lorlator.dao.appl.WorkflowDao;
import com.lorlator.dao.appl.course.DocumentDao;
import com.lorlator.dao.appl.course.EnrollmentDao;
import com.lorlator.dao.appl.course.FlaggedCourseDao;
import com.lorlator.dao.appl.course.TrainingBookingDao;
import com.lorlator.dao.question.BundleScope;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.dao.question.LanguageBundleDao;
import com.lorlator.dao.question.LanguageBundleMappers;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.BooleanQuery;
import com.lorlator.clock.Clock;
import com.lorlator.tx.instructor.CourseKey;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("unused")
public class CourseCache implements
	java.io.Serializable {

	public CourseCache(ContextManager session, String transcriptKey, String courseKey, CourseSettings settings) {
		this.session = session;
		this.transcriptKey = transcriptKey;
		this.courseKey = courseKey;
		this.settings = settings;
	}

	private static final float NO_VALUE = -999;
	
	private static final long serialVersionUID = 1L;
	
	private List<CourseItem2> items = null;

	private final List<CourseEntry> pendingEntries = new ArrayList<CourseEntry>();
	
	private final Map<String, CourseEntry> entriesByKey = new HashMap<String, CourseEntry>();
	
	@com.lorlator.appl.cache.CacheTransient private List<CourseEntry> sortedEntries = null;

	private long loadedAt = 0;
	
	@com.lorlator.appl.cache.CacheTransient private CourseSettings settings;
	
	@com.lorlator.appl.cache.CacheTransient private Supplier<LearningPathUtil> learningPathSupplier = null;

	private CourseCatalog catalog;

	private final String transcriptKey;

	@com.lorlator.appl.cache.CacheTransient private ContextManager session;
	
	private final String courseKey;

	private boolean loaded = false;
	
	private TranscriptRecords transcript;

	private Map<String, List<ExamRecord>> bundlesByCode;

	private List<LearningPath> learningPaths;

	private ImmutableMap<String, TranscriptRecord2> transcriptItemsByKey;

	private static final String[] encodedStrings;

	private static final String[] decodedStrings;

	// fills the encoded string table of this class
	static {
		String[] strings = new String[8];
		int count = 0;
		String pool = "";
		int poolLength = pool.length();
		char chunkLength = '\u04b0';
		int pos = -1;
		int seed = 6;
		boolean secondPool = false;
		while (true) {
			pos++;
			char[] chars = pool.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0: key = 47; break;
					case 1: key = 231; break;
					case 2: key = 63; break;
					case 3: key = 144; break;
					case 4: key = 234; break;
					case 5: key = 75; break;
					default: key = 223; break;
				}
				chars[i] = (char) (chars[i] ^ (seed ^ key));
				i++;
			} while (i < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += chunkLength) < poolLength) {
				chunkLength = pool.charAt(pos);
				continue;
			}
			if (secondPool) {
				break;
			}
			pool = "";
			poolLength = pool.length();
			chunkLength = '\u000e';
			pos = -1;
			seed = 75;
			secondPool = true;
		}
		encodedStrings = strings;
		decodedStrings = new String[8];
	}

	public final long getLoadedAt() {
		return loadedAt;
	}

	/** The time the list was loaded at, which the catalog home page appends to its links. */
	public final String getUrlSuffix() {
		return String.valueOf(loadedAt);
	}

	public final String getCourseKey() {
		return courseKey;
	}

	/** The id of the list: its course key. */
	public final String getId() {
		return courseKey;
	}

	/**
	 * Load this transcript
	 */
	private void load(Connection c) {
		if (loaded) {
			return;
		}

		TranscriptDaoKey dao = new TranscriptDaoKey(session, c);
		transcript = dao.load(transcriptKey);
		transcript = reloadIfNeeded(c, dao, transcript);
		
		Map<String, TranscriptRecord2> items = Maps.newHashMap();
		Set<String> sharedCodes = Sets.newHashSet();
		Set<String> selectedCodes = Sets.newHashSet();

		collectItems(items, sharedCodes, selectedCodes, transcript);
		transcriptItemsByKey = ImmutableMap.copyOf(items);
		
		//pre-load language bundles for current items
		Map<String, LanguageBundle> bundleMap = loadLanguageBundles(c, transcriptItemsByKey.values());
		
		//create course list
		this.items = refresh(c, transcriptItemsByKey, sharedCodes, selectedCodes, bundleMap, transcript);
		
		//read bundles
		bundlesByCode = ExamRecord.loadByCourseKey(c, courseKey);
		
		orderByParent(c);
		
		refreshEntries();
		
		loadedAt = System.currentTimeMillis();
		loaded = true;
		
		//notify listeners
		session.getCourseManager().publish(courseKey, CacheEvent.TRANSCRIPT, this);
	}

	/**
	 * Check shared records before loading; reload the transcript if any of them changed.
	 */
	private TranscriptRecords reloadIfNeeded(Connection c, TranscriptDaoKey dao, TranscriptRecords transcript) {
		boolean changed = false;
		
		CourseRepository crepo = new CourseRepository(c, session.getCourseManager());
		for (CourseRecord r : transcript.getAllRecords()) {
			TranscriptRecord2 rec = r.getItem();
			if (rec != null && rec.getStatus() == CourseStatus.SHARED && StringUtils.isBlank(rec.getSharedCode())) {
				//check the shared record
				changed |= crepo.refreshShared(rec.getCode(), session.getUserId());
			}
		}
		
		return changed ? dao.load(transcriptKey) : transcript;
	}
	/**
	 * gather items for later processing
	 */
	@SuppressWarnings("unchecked")
	private void collectItems(Map<String, TranscriptRecord2> items, Set<String> sharedCodes, Set<String> selectedCodes, TranscriptRecords tr) {
		NameTree ctree = tr.getSettings();
		for (Node<TranscriptRecord2> item : (List<Node<TranscriptRecord2>>) ctree.allNodes()) {
			boolean showable = settings.isSelectionEnabled() && CourseStatus.isShowable(item.value.getStatus());
			collectNode(items, sharedCodes, selectedCodes, ctree, item, tr, showable);
		}
		
		//add the settings of the collected shared codes
		for (String code : sharedCodes) {
			items.put(code, tr.getSettingsFor(code));
		}
	}

	private void collectNode(Map<String, TranscriptRecord2> items, Set<String> sharedCodes, Set<String> selectedCodes, NameTree<TranscriptRecord2> ctree, Node<TranscriptRecord2> item, TranscriptRecords tr, boolean showable) {
		TranscriptRecord2 full = item.value;
		if (shouldInclude(full, tr, showable, sharedCodes)) {
			// add record settings
			if (showable) {
				selectedCodes.add(full.getCode());
			}

			items.put(full.getCode(), full);
		}

		for (Node<TranscriptRecord2> child : item.children) {
			collectNode(items, sharedCodes, selectedCodes, ctree, child, tr, showable);
		}
	}

	private boolean shouldInclude(TranscriptRecord2 full, TranscriptRecords tr, boolean showable, Set<String> sharedCodes) {
		TranscriptRecord2 settings = full;
		if (full.getStatus() == CourseStatus.SHARED && StringUtils.isNotBlank(full.getSharedCode())) {
			settings = tr.getSettingsFor(full.getSharedCode());
			if (settings == null) {
				return false;
			}
		}

		if (full.getType() == NavItem.homeItem) {
			return includeSharedItem(settings, full, showable, sharedCodes);
		}
		return includeItem(settings, full, showable, sharedCodes);
	}

	private boolean includeSharedItem(TranscriptRecord2 settings, TranscriptRecord2 full, boolean showable, Set<String> sharedCodes) {
		if (full.getPinMode().isAlwaysShown()) {
			if (settings != null && !settings.getPinMode().isAlwaysShown() && showable) {
				sharedCodes.add(settings.getCode());
				sharedCodes.add(full.getCode());
			}

			return true;
		}

		if (!showable) {
			return false;
		}

		if (settings != null) {
			sharedCodes.add(settings.getCode());
		}
		sharedCodes.add(full.getCode());
		return true;
	}
	
	private boolean includeItem(TranscriptRecord2 settings, TranscriptRecord2 full, boolean showable, Set<String> sharedCodes) {
		if (settings == null) {
			return false;
		}
		
		if (CourseStatus.isShowable(settings.getStatus())) {
			return true;
		}

		if (CourseStatus.isHidden(settings.getStatus())) {
			return false;
		}

		if (settings.getPinMode().isAlwaysShown()) {
			//shown whether showable or not
			return true;
		}

		if (showable) {
			sharedCodes.add(settings.getCode());
			sharedCodes.add(full.getCode());
			return true;
		}

		return false;
	}
	
	
	/**
	 * Pre-load language bundles
	 * @return language bundles by key
	 */
	@SuppressWarnings("unchecked")
	private Map<String, LanguageBundle> loadLanguageBundles(Connection c, Collection<TranscriptRecord2> items) {
		Map<String, LanguageBundle> out = Maps.newHashMap();
		Set<String> notAvailable = Sets.newHashSet();
		
		Map<String, CourseOffering> bundleMap = (session == null || session.getCourseManager() == null)
				? ImmutableMap.of()
				: session.getCourseManager().getCourses(items.stream()
						.map(CourseCache::keyOf)
						.collect(Collectors.toSet()));
		
		for (TranscriptRecord2 tr2 : items) {
			String code = tr2.getCourseCode();
			String localeStr = tr2.getLocale();
			CourseOffering bundle = null;
			
			if (bundleMap.containsKey(code)) {
				bundle = bundleMap.get(code);
				
				//find language
    			for (LanguageBundle bun : bundle.getLanguageBundles()) {
    				if (bun.getKey().equals(tr2.getLocale())) {
    					out.put(bun.getKey(), bun);
    					break;
    				}
    			}
			} else {
				notAvailable.add(localeStr);
			}

		}
		
		if (!notAvailable.isEmpty()) {
			//lookup for other locales
			LanguageBundleManager langMgr = new LanguageBundleManager(c, null, null, null, null, null);
			for (LanguageBundle bundle : langMgr.fetchAll(notAvailable)) {
				out.put(bundle.getKey(), bundle);
			}
		}
		
		return out;
	}

	private static String keyOf(TranscriptRecord2 tr2) { return tr2.getCourseCode(); }

	private List<CourseItem2> createEntries(Map<String, TranscriptRecord2> items, Set<String> sharedSources, Set<String> sharedCodes, Set<String> selectedCodes, Map<String, LanguageBundle> bundleMap) {
		List<CourseItem2> out = Lists.newArrayList();
		
		for (TranscriptRecord2 tr2 : items.values()) {
			String code = tr2.getCode();
			
			boolean isShared = sharedSources.contains(code);
			if (!isShared && tr2.getStatus() == CourseStatus.SHARED) {
				isShared = sharedSources.contains(tr2.getSharedCode());
			}

			CourseEntry entry = new CourseEntry();
			entry.setItemCode(code);
			entry.setType(tr2.getType());
			entry.setCourseCode(tr2.getCourseCode());
			entry.setSessionCode(tr2.getSessionCode());
			entry.setStatus(tr2.getStatus());
			entry.setTitle(tr2.getTitle());
			entry.setLocalizedTitle(tr2.getLocalizedTitle());
			entry.setLocalizedVersion(tr2.getLocalizedVersion());
			entry.setDescription(tr2.getDescription());
			entry.setStartDate(tr2.getStartDate());
			entry.setSharedCode(tr2.getSharedCode());
			entry.setSourceCode(StringUtils.defaultIfEmpty(tr2.getSourceCode(), code));
			entry.setAiccSessionId(tr2.getAiccSessionId());
			entry.setScore(tr2.getScore());
			entry.setAttempts(tr2.getAttempts());
			entry.setCompletionDate(tr2.getCompletionDate());
			entry.setShared(isShared);
			entry.setDueDate(tr2.getDueDate());
			entry.setItem(tr2);
			entry.setLaunchType(tr2.getLaunchType());
			
			entry.setLocale(tr2.getLocale());
			entry.setVersion(tr2.getLocalizedVersion());
			entry.setSelected(selectedCodes.contains(code));
			entry.setShareable(sharedCodes.contains(code));
			
			entry.setLanguageBundle(bundleMap.get(tr2.getLocale()));
			
			entry.setLinks(tr2.getLinks());

			applyGradeInfo(tr2, entry);

			out.add(new CourseItem2(entry, isShared));
		}

		return out;
	}

	/**
	 * Set the grade information if available.
	 * @param tr2
	 * @param entry
	 */
	private void applyGradeInfo(TranscriptRecord2 tr2, CourseEntry entry) {
		Boolean passed = null;
		int score = 0;
		
		if (tr2.getSourceCode() != null && !tr2.getCode().equals(tr2.getSourceCode())) {
			CourseRecord cd = transcript.findFirstRecord(tr2.getSourceCode());
			if (cd.getCourseData() == null) {
				AppLogger.get().error(String.format(decode(15102, -22455), tr2.getCode(), tr2.getSourceCode()));
			} else {
				Enrollment en = cd.getCourseData().getResults().get(tr2.getCourseCode(), tr2.getSessionCode());
				if (en != null) {
					passed = en.getPassed();
					score = en.getScore();
				}
			}			
		}
		
		entry.setGrade(score);
		entry.setPassed(passed);
	}

	/**
	 * remove items that are retired
	 * @param items
	 * @param c
	 * @return the items that are not retired
	 */
	private List<CourseItem2> dropRetiredEntries(List<CourseItem2> items, Connection c) {
		Set<String> retiredCodes = Sets.newHashSet();
		Multimap<String, CourseEntry> reasons = HashMultimap.create();
		
		//find retired
		for (CourseItem2 item : items) {
			CourseEntry entry = CourseItem2.entryOf(item);
			String courseCode = entry.getCourseCode();
			String sessionCode = entry.getSessionCode();
			
			if (entry.getType() == NavItem.homeItem) {
    			//the course might be retired
    			if (session != null 
    					&& session.getCourseManager() != null 
    					&& session.getCourseManager().hasCourse(courseCode)) {
    				Optional<CourseSession> courseSession 
    						= ((ObjectContainer) session.getCourseManager().getCourse(courseCode))
    						.findSession(sessionCode);
    				if (courseSession.isPresent() && courseSession.get().getStatus() == EnrollmentStatus.RETIRED) {
    					retiredCodes.add(entry.getCode());
    				}
    			} else {
    				reasons.put(courseCode, entry);
    			}
			}
		}
		
		//update
		if (!reasons.isEmpty()) {
			new EnrollmentDao(c).update(reasons, retiredCodes);
		}
		
		//filter item list
		List<CourseItem2> out = Lists.newArrayList();
		for (CourseItem2 item : items) {
			if (!retiredCodes.contains(CourseItem2.entryOf(item).getCode())) {
				out.add(item);
			}
		}
		
		return out;
	}

	/**
	 * Persist AICC course codes, if any.
	 * @param items
	 * @param c
	 */
	private void persistAiccCodes(List<CourseItem2> items, Connection c) {
		if (settings.isBasicMode()) {
			for (CourseItem2 item : items) {
				CourseEntry entry = CourseItem2.entryOf(item);
				entry.setLaunchCode(entry.getAiccSessionId());
			}
			
			return;
		}

		/*
		 * Persist aiccSessionId
		 */
		//gather pending updates
		Multimap<String, CourseEntry> entries = HashMultimap.create();
		for (CourseItem2 item : items) {
			CourseEntry entry = CourseItem2.entryOf(item);
			String sessionId = entry.getAiccSessionId();
			if (!StringUtils.isEmpty(sessionId)) {
				entries.put(sessionId, entry);
			}
		}
		
		//update
		if (!entries.isEmpty()) {
			new AiccSession().update(entries, c);
		}
	}

	/**
	 * Persist flagged courses.
	 * @param items
	 * @param c
	 */
	private void persistFlaggedCourses(List<CourseItem2> items, Connection c) {
		Multimap<String, CourseEntry> enrollments = HashMultimap.create();
		
		for (CourseItem2 item : items) {
			CourseEntry entry = CourseItem2.entryOf(item);
			String enrollid = entry.getBundleId();
			if (entry.getType().isCompact()) {
				enrollments.put(enrollid, entry);
			}
		}
		
		if (!enrollments.isEmpty()) {
			new FlaggedCourseDao(c).update(enrollments);
		}
	}

	/**
	 * Apply the details of loaded courses to the entries; entries of courses that are not loaded
	 * are persisted.
	 * @param items
	 * @param c
	 */
	@SuppressWarnings("unchecked")
	private void persistEnrollments(List<CourseItem2> items, Connection c) {
		Multimap<String, CourseEntry> courseToDoc = HashMultimap.create();
		Multimap<String, CourseEntry> updates = HashMultimap.create();
		Multimap<String, CourseEntry> bundleUpdates = HashMultimap.create();
		Multimap<String, CourseEntry> ilumUpdates = HashMultimap.create();
		Multimap<CourseKey, CourseEntry> enrollUpdates = HashMultimap.create();
		
		Map<String, CourseOffering> ilumCourses = (session == null || session.getCourseManager() == null)
				? ImmutableMap.of()
				: session.getCourseManager().getCourses(items.stream()
						.map(CourseCache::courseCodeOf)
						.collect(Collectors.toSet()));

		for (CourseItem2 item : items) {
			CourseEntry record = CourseItem2.entryOf(item);
			String courseCode = record.getCourseCode();
			String documentCode = record.getBundleId();
			String enrollCode = record.getSessionCode();
			CourseOffering course = ilumCourses.containsKey(courseCode) ? ilumCourses.get(courseCode) : null;
			
			if (course != null) {
				applyDetails(record,  course);
				
				//language-specific bundle id
				applyBundleLanguage(record, course);
				
				applyCourseGroupDetails(record,  course);
				
				applyTrainingDetails(record, course);
				
				applyLinkDetails(record, course);
				
				applyCatalogDetails(record, course);
			} else {
				updates.put(courseCode, record);
				bundleUpdates.put(documentCode, record);
    			if (record.getType() != NavItem.homeItem) {    			
    				ilumUpdates.put(enrollCode, record);
    			} else {
    				courseToDoc.put(courseCode, record);
    				enrollUpdates.put(new CourseKey(courseCode, enrollCode), record);
    			}
			}
		}
		
		if (!updates.isEmpty()) {
			new WorkflowDao(c).update(updates);
			new DocumentDao(c).update(updates);
		}
		
		if (!bundleUpdates.isEmpty()) {
			new LanguageBundleDao(c, BundleScope.COURSE).update(bundleUpdates);
		}
		
		if (!ilumUpdates.isEmpty()) {
			new ChargeIndex(c).update(ilumUpdates);
    	}	    	
    	
		if (!courseToDoc.isEmpty()) {
			new TrainingBookingDao(c).update(courseToDoc);
		}
		
		if (!enrollUpdates.isEmpty()) {
			new EnrollmentDao(c).update(enrollUpdates);
		}
	}

	@SuppressWarnings("unchecked")
	private void applyBundleLanguage(CourseEntry entry, CourseOffering course) {
		for (LanguageBundle bun : course.getLanguageBundles()) {
			if (bun.getKey().equals(entry.getBundleId())) {
				entry.setBundleTitle(bun.getTitle());
				break;
			}
		}
	}

	public static void applyDetails(CourseEntry entry,  CourseOffering course) {
		CourseWindow helper = new CourseWindow(course.getStartDate(), course.getEndDate());
		entry.setCourseDetails(course.getTitle(),  helper, course.getProvider(), course.getDuration(), course.getCredits(), course.getFormat());
	}

	private void applyCourseGroupDetails(CourseEntry entry, CourseOffering course) {
		if (course instanceof CourseGroup) {
			CourseGroup group = (CourseGroup) course;
			entry.setGroupDetails(group.getGroupCode(),  group.getGroupName(), group.getGroupSize(), group.getGroupStart(), group.getGroupEnd());
		}
	}

	private void applyCatalogDetails(CourseEntry entry, CourseOffering course) {
		if (course instanceof ObjectContainer) {
			ObjectContainer co = (ObjectContainer) course;
			entry.setCatalogDetails(co.getCatalogCode(),  co.getCatalogName(), co.getCatalogType());
		}
	}

	public static void applyTrainingDetails(CourseEntry entry, CourseOffering course) {
		if (course instanceof CourseGroup) {
			CourseTerm training = ((CourseGroup) course).findTerm(entry.getSessionCode());
			if (training != null) {
    			DateRange dates = training.getDates();
    			entry.setTrainingDetails(training.getEvent().getID(), dates, training.getCapacity(), training.getLocation());
			}
		}
	}

	public static void applyLinkDetails(CourseEntry out, CourseOffering course) {
		if (course instanceof ObjectContainer) {
			CourseSession event = ((ObjectContainer) course).getSession(out.getSessionCode());
			if (event != null) {
				out.setTrainingDetails(event.getEvent().getID(), new DateRange(null, null), 0, event.getLocation());
			}
		}
	}

	public final List<CourseItem2> refresh(Connection c, Map<String, TranscriptRecord2> items, Set<String> sharedCodes, Set<String> selectedCodes, Map<String, LanguageBundle> bundleMap, TranscriptRecords transcript) {
		if (items == null || items.size() == 0) {
			return Lists.newArrayList();
		}

		List<CourseItem2> out = createEntries(items, SharedCourses.find(session, c, courseKey, transcript), sharedCodes, selectedCodes, bundleMap);
		out = dropRetiredEntries(out, c);
		persistEnrollments(out, c);
		persistFlaggedCourses(out, c);
		persistAiccCodes(out, c);
		
		Collections.sort(out, comparatorFor(settings.isBasicMode()));

		CourseEntry.prepareSelections(toEntries(out, PinMode.PINNED_ONLY, ImmutableMap.copyOf(items), false));

		return out;
	}

	protected Comparator<CourseItem2> comparatorFor(boolean alphabetical) {
		return alphabetical ? new ItemComparator(this) : new Item2(this);
	}

	public final List<CourseEntry> getEntries(Connection c, boolean refresh) {
		return filterEntries(c, refresh, PinMode.PINNED_ONLY, true);
	}

	/** The same as {@link #getEntries(Connection, boolean)} without a refresh: the user's courses. */
	public final List<CourseEntry> getCourses(ContextManager session, Connection c) {
		return getEntries(c, false);
	}

	public final List<CourseEntry> getAllEntries(Connection c, boolean refresh) {
		return filterEntries(c, refresh, PinMode.PINNED_ONLY, false);
	}

	private final List<CourseEntry> filterEntries(Connection c, boolean refresh, Set<PinMode> allowed, boolean replaceWithDefaultIfShared) {
		load(c);

		if (refresh) {
			return toEntries(items, allowed, getTranscriptItems(), replaceWithDefaultIfShared);
		}

		return toEntries(CollectionUtil.filter(items, new NodeVisitor(this)), allowed, getTranscriptItems(), replaceWithDefaultIfShared);
	}

	private List<CourseEntry> toEntries(List<CourseItem2> items,  Set<PinMode> allowed, ImmutableMap<String, TranscriptRecord2> transcriptItemsByKey, boolean replaceWithDefaultIfShared) {
		return FluentIterable.from(items)
				.filter(new EntryFilter(this, replaceWithDefaultIfShared, transcriptItemsByKey, allowed))
				.transform(new EntryExtractor(this))
				.toList();
	}

	boolean isVisible(CourseItem2 item, boolean show) {
		return show 
				&& (CourseItem2.entryOf(item).isShown() 
					|| CourseItem2.entryOf(item).isPinned());
	}

	boolean isAccessible(CourseItem2 item, ImmutableMap<String, TranscriptRecord2> transcriptItemsByKey, Set<PinMode> allowed) {
		TranscriptRecord2 targetItem = CourseItem2.entryOf(item).item;
		if (CourseStatus.SHARED == CourseItem2.entryOf(item).getStatus() && transcriptItemsByKey != null) {
			if (transcriptItemsByKey.containsKey(CourseItem2.entryOf(item).getSharedCode())) {
				targetItem = transcriptItemsByKey.get(CourseItem2.entryOf(item).getSharedCode());
			}
		}
		
		return targetItem == null ? true : allowed.contains(targetItem.getPinMode());
	}

	/**
	 * Find a course entry by course code.
	 */
	public CourseEntry findEntry(Connection c, String code, @Deprecated ResourceBundle bundle) {
		return findEntryByName(c, code);
	}

	/**
	 * Find a course entry by course code.
	 * @param code
	 */
	public CourseEntry findEntryByName(Connection c, String code) {
		return findEntryInSet(c, code, PinMode.PINNED_ONLY);
	}

	public CourseEntry findEntryInSet(Connection c, String code, Set<PinMode> allowed) {
		if (code == null) {
			return null;
		}

		for (CourseEntry entry : filterEntries(c, true, allowed, true)) {
			if (code.equals(entry.itemCode)) {
				return entry;
			}
		}
		
		for (CourseEntry entry : pendingEntries) {
			if (code.equals(entry.itemCode)) {
				return entry;
			}
		}

		return null;
	}

	/**
	 * Find a course entry by course id.
	 */
	public CourseEntry findEntryByKey(Connection c, String id, @Deprecated ResourceBundle bundle) {
		return findEntryByKeyNoBundle(c, id);
	}
	
	/**
	 * Find a course entry by course id.
	 * @param id
	 */
	public CourseEntry findEntryByKeyNoBundle(Connection c, String id) {
		CourseEntry entry = matchEntryByKey(id, getAllEntries(c, true));
		if (entry != null) {
			return entry;
		}
		
		entry = matchEntryByKey(id, pendingEntries);
		if (entry != null) {
			return entry;
		}

		return null;
	}

	public final CourseEntry findEntryByCodes(Connection c, String code, String sessionId, String baseCourseId, @Deprecated ResourceBundle bundle) {
		CourseEntry entry = matchEntryByCodes(code, sessionId, baseCourseId, getAllEntries(c, true));
		if (entry != null) {
			return entry;
		}
		
		entry = matchEntryByCodes(code, sessionId, baseCourseId, pendingEntries);
		if (entry != null) {
			return entry;
		}

		return null;
	}

	/**
	 * @param code
	 * @param sessionId can be null
	 * @param list
	 * @return the first matching entry, or null
	 */
	private static final CourseEntry matchEntryByCodes(String code,  String sessionId, String sharedCode, List<CourseEntry> list) {
		if (StringUtils.isBlank(code)) {
			return null;
		}
		
		for (CourseEntry entry : list) {
			if (code.equals(entry.courseId)) {
				if (sessionId == null) {
					if (entry.sessionId == null && sharedCode == null && entry.getBaseCourseId() == null) {
						return entry;
					}
				} else if (sessionId.equals(entry.sessionId)) {
					if (sharedCode != null && sharedCode.equals(entry.getBaseCourseId())) {
						return entry;
					}
				} else if (entry.getSessionCode() != null && entry.getSessionCode().equals(sharedCode)) {
					return entry;
				}
			}
		}

		return null;
	}

	/**
	 * @param id can be null
	 * @return the first entry that matches the course id
	 */
	private final CourseEntry matchEntryByKey(String id, List<CourseEntry> list) {
		if (id == null) {
			return null;
		}
		
		for (CourseEntry fb : list) {
			if (id.equals(fb.courseId)) {
				if (fb.sessionId == null) {
					if (fb.getBaseCourseId() == null) {
						return fb;
					}
				} else if (fb.getBaseCourseId() != null) {
					if (fb.isLocal()) {
						return fb;
					}

					if (!fb.getStatus().equals(CourseStatus.SHARED)) {
						return fb;
					}
				}
			}
		}

		return null;
	}

	public final void refreshEntries() {
		rebuildEntries(settings.isBasicMode());
	}

	private final void rebuildEntries(boolean alphabetize) {
		sortedEntries = null;
		if (items == null) {
			return;
		}

		if (items.isEmpty()) {
			return;
		}

		sortedEntries = alphabetize ? CollectionUtil.sorted((Iterable<CourseEntry>) buildEntries()) : buildEntries();
	}

	private final List<CourseEntry> buildEntries() {
		return toEntries(items, PinMode.PINNED_ONLY, getTranscriptItems(), false);
	}

	private final void orderByParent(final Connection c) {
		if (items == null) {
			return;
		}

		ImmutableListMultimap<Optional<String>, CourseItem2> nameMap = Multimaps.index(items, new NameFilter(this));
		ImmutableListMultimap<String, CourseItem2> courseMap = Multimaps.index(items, new NameSearch(this));
		
		ArrayList<CourseItem2> newItems = new ArrayList<CourseItem2>();

		for (CourseItem2 course : items) {
			if (CourseItem2.entryOf(course).getParentId().isPresent()
					&& courseMap.containsKey(CourseItem2.entryOf(course).getParentId().get())) {
				//it's a sub-course
				continue;
			}

			addWithChildren(newItems, course, nameMap);
		}

		items = newItems;
	}


	private static void addWithChildren(List<CourseItem2> out, CourseItem2 course, ImmutableListMultimap<Optional<String>, CourseItem2> sessionMap) {
		out.add(course);

		for (CourseItem2 child : 
				new ChildOrdering()
					.immutableSortedCopy(sessionMap.get(Optional.of(CourseItem2.entryOf(course).itemCode)))) {
			addWithChildren(out, child, sessionMap);
		}
	}

	public final List<CourseEntry> listEntries(Connection c, @Deprecated ResourceBundle bundle) {
		return loadEntries(c);
	}

	/** The same as {@link #listEntries}, under the name that the catalog home page calls. */
	public final List<CourseEntry> getEntries(Connection c, ResourceBundle bundle) {
		return listEntries(c, bundle);
	}

	public final List<CourseEntry> loadEntries(Connection c) {
		load(c);
		return sortedEntries;
	}

	public final CourseEntry enroll(ContextManager session, Connection c, Assignment student, String courseCode,
			String sessionCode, NavItem type, Logger w) {
		return enrollInSession(session, c, student, courseCode, sessionCode, type, w, "");
	}

	public final CourseEntry enrollInSession(ContextManager session, Connection c, Assignment student, String courseCode,
			String sessionCode, NavItem type, Logger w, String enrollid) {
		String id = courseCode + sessionCode;
		
		CourseEntry entry = entriesByKey.get(id);
		if (entry != null) {
			return entry;
		}
		
		//create if needed
		if (enrollid.equals("")) {
    		enrollid = new CourseRepository(c, session.getCourseManager())
            		.findEnrollmentId(student.getUserId(), courseCode, sessionCode, type, CourseStatus.ADMINISTRATIVE_ENTRY.ordinal());
    		
    		if (enrollid == null) {
    			enrollid = createRegistration(session, c, student, courseCode, sessionCode, type, w);
    		}
		}
		
		//lookup via primary course key
		entry = queryEntry(c, courseCode, sessionCode, type, enrollid);

		if (entry != null) {
			//keep enrollment
			entriesByKey.put(id, entry);
			return entry;
		}
		
		throw new AppException(decode(15103, -16577) + courseCode + decode(15099, -6735) + sessionCode);
	}
	
	/**
	 * Create an enrollment.
	 * @param session
	 * @param c
	 * @param student
	 * @param courseCode
	 * @param sessionCode 
	 * @param type
	 * @param logger
	 * @return the enrollment id, or null if the action failed
	 */
	public final String createRegistration(ContextManager session, Connection c, Assignment student, String courseCode,
			String sessionCode, NavItem type, Logger logger) {
		boolean autoCommit = false;
		try {
			autoCommit = c.getAutoCommit();
			if (autoCommit) {
				c.setAutoCommit(false);
			}
			
			CourseOffering course = session.getCourseManager().loadCourse(c, courseCode);
			
			if (course.getType() != type) {
				throw new IllegalArgumentException();
			}

			CourseSession groupEvent = course.resolveSession(student, sessionCode, c);

			CourseActionContext actionContext 
				= new CourseActionContext(student, course, sessionCode, groupEvent, 
						session.getLocale(), student.getUserId());
			
			boolean success = session.getActionManager().perform(c, actionContext);
			if (success) {
				c.commit();
				return actionContext.getEnrollmentId();
			} else {
				c.rollback(); //save failed, so roll back
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (autoCommit) {
				try {
					c.rollback(); //drops what a failed check or action left; nothing is left after a commit
					c.setAutoCommit(true);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
		}
		
		return null;
	}

	public final CourseEntry queryEntry(Connection c, String courseCode, String sessionCode, NavItem type, String enrollid) {
		Set<String> sub = SharedCourses.find(session, c, courseKey);

    	if (type != NavItem.homeItem) {
    		return 
				new BooleanQuery(entryQuerySql(), new StringParam(courseCode),
					new StringParam(sessionCode), new StringParam(enrollid))
					.queryFirst(decode(15097, 31691), c, new EntryQueryHandler(this, sub, enrollid, type, courseCode, sessionCode));
    	} 
    	
		return new BooleanQuery(homeEntryQuerySql(), new StringParam(courseCode),
				new StringParam(sessionCode), new StringParam(courseKey))
				.queryFirst(decode(15098, -14821), c, new HomeEntryQueryHandler(this, sub, enrollid, type, courseCode, sessionCode));
	}
	
	/**
	 * Returns true once the transcript is loaded
	 */
	public final boolean isLoaded() {
		return loaded;
	}

	private static final String entryQuerySql() {
		StringBuilder out = new StringBuilder();
		out.append(decode(15101, -3336)); 
		return out.toString();
	}
	
	private static final String homeEntryQuerySql() {
		return decode(15100, 3988);
	}

	@Override
	public final String toString() {
		return decode(15096, 31046) + this.courseKey + "";
	}

	public final void updateStatus(CourseEntry fb) {
		if (fb == null) {
			return;
		}

		fb.setUpdated(Clock.now());

		//update sort order
		rebuildEntries(true);
	}

	public final List<CourseEntry> getSortedEntries(Connection c,
			CrumbStatus clStatus, @Deprecated ResourceBundle bundle, boolean checkTests) {
		load(c);

		//refresh status
		if (items != null && !items.isEmpty()) {
			for (CourseEntry entry : sortedEntries) {
				entry.setCrumb(clStatus.lookup(c, entry.courseId));
				if (checkTests) {
					entry.loadTests(c);
				}
			}
		}

		return new SessionTokenProvider(this).sortedCopy(buildEntries());
	}

	/**
	 * Filter a list of coursecards
	 */
	public final List<CourseEntry> selectEntries(ResourceBundle bundle, boolean access, Connection c, boolean selfpaced, boolean includeInvisible) {
		final List<CourseEntry> list = loadEntries(c);
		
		if (list == null) {
			return Collections.emptyList();
		}
		
		return CollectionUtil.filter(list, new EntrySelector(this, includeInvisible,
				access, selfpaced, c));
	}
	

	/**
	 * Returns true if content is present
	 */
	public final boolean hasEntries(Connection c, @Deprecated ResourceBundle bundle) {
		load(c);

		if (items == null) {
			return false;
		}

		if (items.isEmpty()) {
			return false;
		}

		return true;
	}

	private static final Float readScore(ResultSet rs, int index) throws SQLException {
		float f = rs.getFloat(index);
		return rs.wasNull() || f == NO_VALUE ? null : f;
	}

	/**
	 * Find a shared record. The source entries of shared records in the group are marked.
	 * 
	 * @param tc
	 * @param bundle
	 * @param source
	 * 
	 */
	public static final CourseEntry findSharedEntry(Connection c, CourseCache tc, @Deprecated ResourceBundle bundle, String source) {
		if (tc == null) {
			return null;
		}

		Iterable<CourseEntry> groupRecords = 
				Iterables.filter(
    				tc.getAllEntries(c, true), 
    				new SourceFilter(source));
    
    	
    	//retrieve code for shared placeholder
    	for (CourseEntry entry : groupRecords) {
    		if (entry.getStatus() == CourseStatus.SHARED) {
				CourseEntry fb = tc.findEntryByName(c, entry.getSharedCode());
				if (fb != null) {
					fb.setSourceShared(true);
				}
    		}
    	}
    	
    	//filter so that only one record is returned
    	Iterable<CourseEntry> sharedGroup = 
			Iterables.filter(
				groupRecords,
				new SharedFilter());

		return Iterables.isEmpty(sharedGroup) ? null : Iterables2.first(sharedGroup);
	}

	public CourseEntry findSelectSession(Connection c, @Deprecated ResourceBundle bundle,
			String courseCode) {
		for (CourseEntry entry : getAllEntries(c, true)) {
			if (CourseStatus.SELECT_SESSION_NEEDED == entry.getStatus() && entry.courseId.equals(courseCode)) {
				return entry;
			}
		}
		
		return null;
	}

	/**
	 * Subscribe to the entries collected for the given user.
	 */
	public void submitEnrollments(ContextManager session, Connection c, Logger w, String userId, AuditContext context, TranscriptSource source) {
		List<String> ids = collectSubscriptions(c, w, userId, context, getAllEntries(c, true));
		if (ids.size() > 0) {
			new CourseRepository(c, session.getCourseManager())
				.subscribe(ids, session.getSessionId(), context, session.getUserId(), source);
			setLearningPaths(null);
		}
	}
	
	private List<String> collectSubscriptions(Connection c, Logger w, String userId, AuditContext context, List<CourseEntry> allEntries) {
		List<String> out = new ArrayList<String>();
		
    	for (CourseEntry entry : allEntries) {
    		if ((StringUtils.isNotBlank(entry.getSharedCode()) 
					&& entry.getSharedCode().equals(userId))
				|| entry.itemCode.equals(userId)
        				&& StringUtils.isNotBlank(entry.getSourceCode()) 
        				&& !userId.equals(entry.getSourceCode())) {
    			CourseEntry passEntry = findEntryByName(c, entry.getSourceCode()); 
    			if (passEntry != null && passEntry.getStatus() == CourseStatus.NOT_STARTED) {
    				passEntry.setStatus(CourseStatus.IN_PROCESS);
					out.add(entry.getSourceCode());
    				w.log(c, TransactionType.TRANSCRIPT, passEntry.itemCode);
    				if (SubscriptionPolicy.isEnabled(c, w.getUser(), null)) {
    					w.log(c, TransactionType.SUBSCRIPTION, passEntry.itemCode);
    				}
    				
    				//nested subscriptions
    				out.addAll(collectSubscriptions(c, w, passEntry.itemCode, context, allEntries));
    			}
    		}
    	}
    	
    	return out;
	}

	public List<ExamRecord> getBundles(Connection c, String courseCode) {
		if (bundlesByCode == null) {
			bundlesByCode = ExamRecord.loadByCourseKey(c, courseKey);
		}
		
		return bundlesByCode.get(courseCode);
	}

	public void reset() {
		bundlesByCode = null;
		
		//notify listeners
		session.getCourseManager().publish(courseKey, CacheEvent.TRANSCRIPT, this);
	}

	private ImmutableMap<String, TranscriptRecord2> getTranscriptItems() {
		//null until loaded
		 return loaded ? transcriptItemsByKey : null;
	}

	/**
	 * Find a transcript item by code, from the loaded items or else from the database.
	 * @param c
	 * @param courseCode
	 */
	public Optional<TranscriptRecord2> findTranscriptItem(Connection c, String courseCode) {
		Map<String, TranscriptRecord2> items = getTranscriptItems();
		if (items != null) {
			TranscriptRecord2 record = items.get(courseCode);
			if (record != null) {
				return Optional.of(record);
			}
		}

		//otherwise load from SQL
		return new CourseRepository(c).findItem(courseCode);
	}
	
	/**
	 * Items requested explicitly. Filter loaded items first, then request the rest from the database.
	 */
	public ImmutableMap<String, TranscriptRecord2> loadItemsByKey(Connection c, Collection<String> codes) {
		if (codes.isEmpty()) {
			return ImmutableMap.of();
		}
		
		if (!(codes instanceof Set)) {
			codes = new TreeSet<String>(codes);
		}
		
		ImmutableMap.Builder<String, TranscriptRecord2> out = ImmutableMap.builder();
		String[] uncachedCodes = null;
		
		ImmutableMap<String, TranscriptRecord2> items = getTranscriptItems();
		if (items != null) {
			out.putAll(Maps.filterKeys(items, Predicates.in(codes)));
			
			//now load uncached
			uncachedCodes = FluentIterable.from(codes)
					.filter(Predicates.not(Predicates.in(items.keySet())))
					.toArray(String.class);
		} else {
			//nothing loaded yet
			
			uncachedCodes = codes.toArray(new String[codes.size()]);
		}
		
		if (uncachedCodes.length > 0) {
			for (TranscriptRecord2 tr2 : new CourseRepository(c).findItems(uncachedCodes)) {
				out.put(tr2.getCode(), tr2);
			}
		}
		
		return out.build();
	}
	
	public ImmutableMap<String, TranscriptRecord2> loadItemsForKeys(Connection c, Collection<String> keys) {
		if (keys.isEmpty()) {
			return ImmutableMap.of();
		}
		
		Map<String, TranscriptRecord2> items = getTranscriptItems();
		if (items == null) {
			return new CourseRepository(c).findItemMap(keys);
		}
		
		keys = new TreeSet<String>(keys);

		Map<String, TranscriptRecord2> out = new HashMap<>();
		
		//make list of items with supplied keys
		for (TranscriptRecord2 item : Maps.filterKeys(items, Predicates.in(keys)).values()) {
			String masterCode = item.getSharedCode();
			if (null != masterCode) {
				TranscriptRecord2 masterItem = items.get(masterCode);
				if (null != masterItem) {
					out.put(masterItem.getCode(), masterItem);
				} else {
					//shared link is broken. skip it.
					continue;
				}
			}
			out.put(item.getCode(), item);
			keys.remove(item.getCode());
		}
		
		//get the rest from the database
		out.putAll(new CourseRepository(c).findItemMap(keys));
		
		return ImmutableMap.copyOf(out);
	}
	
	public List<LearningPath> getLearningPaths() {
		return learningPaths;
	}


	public void setLearningPaths(List<LearningPath> value) {
		this.learningPaths = value;
	}

	private LanguageBundle mapBundle(ResultSet rs) throws SQLException {
		return LanguageBundleMappers.BUNDLE.mapRow(rs);
	}

	public void setLearningPath(LearningPathUtil learningPath) {
		this.learningPathSupplier = Suppliers.ofInstance(learningPath);
	}
	
	public void setLearningPathSupplier(com.google.common.base.Supplier<LearningPathUtil> supp) {
		this.learningPathSupplier = supp;
	}
	
	public void setLearningPathAndNotify(LearningPathUtil learningPath, ContextManager session) {
		this.learningPathSupplier = Suppliers.ofInstance(learningPath);
		
		//instant notification
		session.getCourseManager().publish(courseKey, CacheEvent.LEARNING_PATH, learningPath);
	}
	
	public LearningPathUtil getLearningPath() {
		return learningPathSupplier == null ? null : this.learningPathSupplier.get();
	}

	public CourseCatalog getCatalog(ContextManager session, Connection c) {
		if (catalog == null) {
			catalog = new CourseCatalog(session, c, courseKey);
		}
		
		return catalog;
	}

	public CourseSettings getSettings() {
		return settings;
	}

	public void setSession(ContextManager session) {
		this.session = session;
	}
	
	public ContextManager getSession() {
		return this.session;
	}

	public void setSettings(CourseSettings cs) {
		settings = cs;
	}

	public List<CourseEntry> getLoadedEntries() {
		return sortedEntries;
	}
	
	public void setLoadedEntries(List<CourseEntry> entries) {
		this.sortedEntries = entries;
	}

	public List<CourseItem2> getItems() {
		return items;
	}

	private static String courseCodeOf(CourseItem2 item) {
		return CourseItem2.entryOf(item).getCourseCode();
	}

	// reads an entry of the encoded string table
	private static String decode(int id, int key) {
		int index = (id ^ 0x3afd) & 0xffff;
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			int salt;
			switch (chars[0] & 0xff) {
				case 0: salt = 147; break;
				case 1: salt = 164; break;
				case 2: salt = 188; break;
				case 3: salt = 242; break;
				case 4: salt = 10; break;
				case 5: salt = 125; break;
				case 6: salt = 199; break;
				case 7: salt = 128; break;
				case 8: salt = 89; break;
				case 9: salt = 124; break;
				case 10: salt = 28; break;
				case 11: salt = 102; break;
				case 12: salt = 120; break;
				case 13: salt = 255; break;
				case 14: salt = 247; break;
				case 15: salt = 67; break;
				case 16: salt = 84; break;
				case 17: salt = 186; break;
				case 18: salt = 197; break;
				case 19: salt = 65; break;
				case 20: salt = 72; break;
				case 21: salt = 63; break;
				case 22: salt = 218; break;
				case 23: salt = 48; break;
				case 24: salt = 33; break;
				case 25: salt = 40; break;
				case 26: salt = 136; break;
				case 27: salt = 192; break;
				case 28: salt = 52; break;
				case 29: salt = 31; break;
				case 30: salt = 9; break;
				case 31: salt = 117; break;
				case 32: salt = 190; break;
				case 33: salt = 195; break;
				case 34: salt = 173; break;
				case 35: salt = 123; break;
				case 36: salt = 74; break;
				case 37: salt = 104; break;
				case 38: salt = 22; break;
				case 39: salt = 3; break;
				case 40: salt = 16; break;
				case 41: salt = 61; break;
				case 42: salt = 238; break;
				case 43: salt = 248; break;
				case 44: salt = 193; break;
				case 45: salt = 37; break;
				case 46: salt = 230; break;
				case 47: salt = 176; break;
				case 48: salt = 118; break;
				case 49: salt = 152; break;
				case 50: salt = 103; break;
				case 51: salt = 18; break;
				case 52: salt = 23; break;
				case 53: salt = 26; break;
				case 54: salt = 246; break;
				case 55: salt = 25; break;
				case 56: salt = 177; break;
				case 57: salt = 129; break;
				case 58: salt = 51; break;
				case 59: salt = 82; break;
				case 60: salt = 14; break;
				case 61: salt = 76; break;
				case 62: salt = 212; break;
				case 63: salt = 168; break;
				case 64: salt = 215; break;
				case 65: salt = 145; break;
				case 66: salt = 241; break;
				case 67: salt = 79; break;
				case 68: salt = 227; break;
				case 69: salt = 29; break;
				case 70: salt = 234; break;
				case 71: salt = 202; break;
				case 72: salt = 43; break;
				case 73: salt = 137; break;
				case 74: salt = 208; break;
				case 75: salt = 54; break;
				case 76: salt = 169; break;
				case 77: salt = 240; break;
				case 78: salt = 144; break;
				case 79: salt = 166; break;
				case 80: salt = 73; break;
				case 81: salt = 6; break;
				case 82: salt = 187; break;
				case 83: salt = 228; break;
				case 84: salt = 132; break;
				case 85: salt = 226; break;
				case 86: salt = 2; break;
				case 87: salt = 58; break;
				case 88: salt = 174; break;
				case 89: salt = 149; break;
				case 90: salt = 182; break;
				case 91: salt = 245; break;
				case 92: salt = 244; break;
				case 93: salt = 38; break;
				case 94: salt = 172; break;
				case 95: salt = 221; break;
				case 96: salt = 160; break;
				case 97: salt = 153; break;
				case 98: salt = 19; break;
				case 99: salt = 56; break;
				case 100: salt = 75; break;
				case 101: salt = 250; break;
				case 102: salt = 189; break;
				case 103: salt = 209; break;
				case 104: salt = 171; break;
				case 105: salt = 106; break;
				case 106: salt = 225; break;
				case 107: salt = 4; break;
				case 108: salt = 77; break;
				case 109: salt = 15; break;
				case 110: salt = 122; break;
				case 111: salt = 0; break;
				case 112: salt = 156; break;
				case 113: salt = 165; break;
				case 114: salt = 237; break;
				case 115: salt = 50; break;
				case 116: salt = 41; break;
				case 117: salt = 135; break;
				case 118: salt = 57; break;
				case 119: salt = 78; break;
				case 120: salt = 236; break;
				case 121: salt = 220; break;
				case 122: salt = 253; break;
				case 123: salt = 196; break;
				case 124: salt = 20; break;
				case 125: salt = 34; break;
				case 126: salt = 113; break;
				case 127: salt = 66; break;
				case 128: salt = 167; break;
				case 129: salt = 62; break;
				case 130: salt = 60; break;
				case 131: salt = 158; break;
				case 132: salt = 105; break;
				case 133: salt = 235; break;
				case 134: salt = 130; break;
				case 135: salt = 96; break;
				case 136: salt = 229; break;
				case 137: salt = 70; break;
				case 138: salt = 223; break;
				case 139: salt = 86; break;
				case 140: salt = 198; break;
				case 141: salt = 161; break;
				case 142: salt = 205; break;
				case 143: salt = 183; break;
				case 144: salt = 217; break;
				case 145: salt = 24; break;
				case 146: salt = 216; break;
				case 147: salt = 210; break;
				case 148: salt = 69; break;
				case 149: salt = 151; break;
				case 150: salt = 100; break;
				case 151: salt = 127; break;
				case 152: salt = 139; break;
				case 153: salt = 252; break;
				case 154: salt = 219; break;
				case 155: salt = 110; break;
				case 156: salt = 159; break;
				case 157: salt = 68; break;
				case 158: salt = 5; break;
				case 159: salt = 206; break;
				case 160: salt = 81; break;
				case 161: salt = 99; break;
				case 162: salt = 146; break;
				case 163: salt = 155; break;
				case 164: salt = 194; break;
				case 165: salt = 55; break;
				case 166: salt = 27; break;
				case 167: salt = 191; break;
				case 168: salt = 46; break;
				case 169: salt = 85; break;
				case 170: salt = 254; break;
				case 171: salt = 115; break;
				case 172: salt = 7; break;
				case 173: salt = 90; break;
				case 174: salt = 98; break;
				case 175: salt = 179; break;
				case 176: salt = 231; break;
				case 177: salt = 116; break;
				case 178: salt = 138; break;
				case 179: salt = 97; break;
				case 180: salt = 108; break;
				case 181: salt = 170; break;
				case 182: salt = 207; break;
				case 183: salt = 204; break;
				case 184: salt = 13; break;
				case 185: salt = 53; break;
				case 186: salt = 8; break;
				case 187: salt = 140; break;
				case 188: salt = 133; break;
				case 189: salt = 232; break;
				case 190: salt = 134; break;
				case 191: salt = 143; break;
				case 192: salt = 11; break;
				case 193: salt = 44; break;
				case 194: salt = 17; break;
				case 195: salt = 1; break;
				case 196: salt = 42; break;
				case 197: salt = 126; break;
				case 198: salt = 109; break;
				case 199: salt = 94; break;
				case 200: salt = 93; break;
				case 201: salt = 47; break;
				case 202: salt = 142; break;
				case 203: salt = 32; break;
				case 204: salt = 131; break;
				case 205: salt = 87; break;
				case 206: salt = 49; break;
				case 207: salt = 39; break;
				case 208: salt = 101; break;
				case 209: salt = 121; break;
				case 210: salt = 91; break;
				case 211: salt = 211; break;
				case 212: salt = 200; break;
				case 213: salt = 45; break;
				case 214: salt = 59; break;
				case 215: salt = 251; break;
				case 216: salt = 180; break;
				case 217: salt = 95; break;
				case 218: salt = 64; break;
				case 219: salt = 71; break;
				case 220: salt = 181; break;
				case 221: salt = 222; break;
				case 222: salt = 239; break;
				case 223: salt = 83; break;
				case 224: salt = 141; break;
				case 225: salt = 148; break;
				case 226: salt = 88; break;
				case 227: salt = 92; break;
				case 228: salt = 213; break;
				case 229: salt = 12; break;
				case 230: salt = 119; break;
				case 231: salt = 185; break;
				case 232: salt = 150; break;
				case 233: salt = 21; break;
				case 234: salt = 112; break;
				case 235: salt = 157; break;
				case 236: salt = 30; break;
				case 237: salt = 184; break;
				case 238: salt = 201; break;
				case 239: salt = 175; break;
				case 240: salt = 233; break;
				case 241: salt = 249; break;
				case 242: salt = 114; break;
				case 243: salt = 162; break;
				case 244: salt = 154; break;
				case 245: salt = 111; break;
				case 246: salt = 107; break;
				case 247: salt = 80; break;
				case 248: salt = 35; break;
				case 249: salt = 203; break;
				case 250: salt = 214; break;
				case 251: salt = 36; break;
				case 252: salt = 178; break;
				case 253: salt = 224; break;
				case 254: salt = 243; break;
				default: salt = 163; break;
			}
			int evenKey = (key & 0xff) - salt;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((key & 0xffff) >>> 8) - salt;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}
}
