package com.lorlator.dao.competency;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.lorlator.appl.assignment.AssignmentCriteria;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.manager.LearningModuleDrillDownData;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.transcript.TranscriptRecord;
import com.lorlator.appl.user.Assignment;
import com.lorlator.clock.Clock;
import com.lorlator.clock.DatabaseType;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.RowMapper;
import com.lorlator.clock.RowProcessor;
import com.lorlator.core.ContextManager;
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
import com.lorlator.model.competency.SearchItem;
import com.lorlator.query.export.ReportRow;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.util.CollectionUtils;
import com.lorlator.util.Pair;
import com.lorlator.util.Comparators;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Triple;
import com.lorlator.util.log.AppLogger;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CompetencyDao {
	private static final String selectClause;
	private static final String fromClause;
	private static final String joinClause;
	private static final String whereClause;
	private static final String orderClause;
	private static final RowMapper<CompetencyAssignment> assignmentMapper;
	private Connection connection;
	private static final RowMapper<ReportRow> reportRowMapper;
	private static PageContext[] activeStates;

	/**
	 * The values are copied into a new list, so the caller does not hold a view of the map.
	 */
	public final static List<Requirement> listCompetencies(Connection connection, String id) {
		Map res = findRecordStates(connection, id);
		List value = new ArrayList<>();
		value.addAll(res.values());
		return value;
	}	
	
	public final Map<String, List<String>> mapCompetencyToLearningIds(Set<String> competencyIds) {
		Map map = new HashMap<>();
		PageContext[] states = getActiveStates();
		Iterator iterator = competencyIds.iterator();
		PageContext[] flags = states;

		while (iterator.hasNext()) {
			// Ids are seeded with empty lists so that competencies with no matching rows still
			// appear in the result.
			map.put((String) iterator.next(), new ArrayList<>());

			if (flags != null) {
				break;
			}
		}
		
		decodeString(-18196, -14639);
		decodeString(-18332, -4428);
		
		// Ids are queried in chunks of at most 1000. Each chunk builds an IN clause sized to that
		// chunk and binds exactly that chunk's ids.
		for (List subList : (Iterable<List>) (Iterable) Iterables.partition(competencyIds, 1000)) {
			String sql2 = decodeString(-18197, 20693)
					+ SqlHelper.inClause(decodeString(-18215, 7131), subList.size());
			QueryRunner.query(decodeString(-18196, -14639), connection, sql2, buildCallback(map), ParameterFactory.ofStrings(subList));

			if (flags != null) {
				break;
			}
		}
		
		return map;
	}
	
	private RowProcessor buildCallback(Map<String, List<String>> competencyToLearningIds) {
		return new CompletedModulePredicate(this, competencyToLearningIds);
	}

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
		
		// The parameter order must match the placeholders: two formatted true flags first, then
		// the id.
		String[] values = { TextUtils.formatBoolean(true), TextUtils.formatBoolean(true), id };
		
		QueryRunner.query(decodeString(-18232, 612), connection, sql.toString(), new DisplayInfoFunction(map), ParameterFactory.ofStringArray(values));
		return Lists.newArrayList(Collections2.transform(map.entrySet(), new EntryToPairFunction()));
	}
	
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

	public final static Collection<Requirement> getCompetencyValues(Connection connection, String id) {
		// The returned collection is the values view of the loaded map, not a copy.
		return loadRecordStates(connection, id, true).values();
	}

	public static List<SearchItem> listCompetencyRecords(ContextManager contextManager, Connection connection, ProcessContext processContext, String id) {
		PageContext[] states = getActiveStates();
		decodeString(-18322, -22816);
		HashSet hashSet = Sets.newHashSet();
		
		List competencyList = QueryRunner.queryList(decodeString(-18350, -19857), connection, decodeString(-18322, -22816),
				new SetCollector(hashSet), new StringParam(id));
		
		Map map = computeCompletionPercents(contextManager, connection, id, hashSet, processContext, false, true);
		List recordList = Lists.newArrayList();
		PageContext[] flags = states;

		for (CompetencyRow competencyItem : (List<CompetencyRow>) competencyList) {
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

	private static final List<SearchItem> loadDetailRecords(Connection connection, ContextManager contextManager, String courseId) {		
		PageContext[] states = getActiveStates();
		decodeString(-18403, 18089);
		PageContext[] flags = states;
		List recordList = QueryRunner.queryList(decodeString(-18220, -29390), connection, decodeString(-18403, 18089),
				new RecordMapper(), new StringParam(courseId));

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
	
	public final static List<SearchItem> listAllRecords(Connection connection, ContextManager contextManager, String courseId) {
		Set cache = new HashSet<>();
		List recordList = new ArrayList<>();
		
		List refreshedList = loadDetailRecords(connection, contextManager, courseId);
		PageContext[] states = getActiveStates();
		recordList.addAll(refreshedList);
		// The detail-record ids are collected before the user records are filtered, because the
		// filter predicate reads this set.
		cache.addAll(Lists.transform(refreshedList, new IdExtractor()));
		PageContext[] flags = states;
		
		recordList.addAll(CollectionUtils.filter(listUserRecords(contextManager, connection, contextManager.getUserId(), courseId),
				Comparators.toPredicate(new SetMembershipPredicate(cache))));

		if (contextManager != null && contextManager.getPreferences().getDisplaySettings().isNewestFirst()) {
			Collections.sort(recordList, new NewerFirstComparator());

			if (flags == null) {
				return recordList;
			}
		}

		Collections.sort(recordList, new DefaultComparator());
		return recordList;
	}
	
	private static Multimap<String, LearningModuleInfo> buildModuleMultimap(Connection connection, ContextManager contextManager, String courseId) {
		PageContext[] states = getActiveStates();
		Multimap multimap = HashMultimap.create();
		PageContext[] flags = states;
		
		LearningModuleDashboardProvider learningProvider = new LearningModuleDashboardProvider(
				contextManager, connection, contextManager.getLocale());
		
		// Only one assignment is loaded, and its drill-down data is read back under the same
		// course id.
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

	public final static CourseAttempt[] findCourses(ContextManager contextManager, Connection connection, String userId, String courseId, boolean strict) {
		Set courseIds = new CourseDao(connection).findCourseIds(userId);

		List foundRecords = new ArrayList<>();
		new ArrayList<>();
		List params = Lists.newArrayList();
		
		String sql = decodeString(-18324, -16493) + new LearningRecordDao(connection).buildAccessQuery(contextManager,
				DatabaseType.of(connection), true, true, Lists.newArrayList(courseIds), null, false, params, strict)
				.toString() + decodeString(-18340, -155) + CourseStatus.statusList() + decodeString(-18226, 26211);
		
		// These two values are appended after the parameters that buildAccessQuery put into
		// params, so their placeholders must come after the access query in the SQL text.
		params.add(ParameterFactory.ofString(userId));
		params.add(ParameterFactory.ofString(courseId));
		
		List list = Lists.newArrayList();
		QueryRunner.queryWithList(decodeString(-18315, 7542), connection, sql, new RecordCollector(list, foundRecords, contextManager), params);

		if (!list.isEmpty()) {
			// The current attempt chosen from the collected list is appended after the records
			// gathered by the collector. A null result is also added, because pickCurrentCourse
			// returns null only for an empty list, which is never passed here.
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
		
		if (attempts.size() == 1) {
			return attempts.get(0);
		}
		
		CourseAttempt optional = null;
		CourseAttempt mandatory = null;
		
		for (CourseAttempt attempt : attempts) {
			checkAttempt: {
				if (attempt.isCompleted() || CourseStatus.isSuccessful(attempt.getStatus())) {
					// Keep the current pick when this returns true. With both expiry dates set,
					// the attempt replaces it only with a later expiry, or with an equal expiry
					// and a newer completion date. With both expiry dates null, only a newer
					// completion date replaces it. If just one of the two has an expiry date, the
					// earlier pick stays.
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
		
		// A null expiry date never counts as passed, so a completed attempt without one is
		// returned even when another attempt exists.
		return (mandatory != null && !isAfterTimestamp(mandatory.getExpiryDate(), now) || optional == null) ? mandatory : optional;
	}
				
	private static boolean isNewerCourse(CourseAttempt course1, CourseAttempt course2) {
		// When either date is null, course1 counts as newer only if it has a date and course2 does
		// not. Two null dates give false.
		if ((course1.getCompletionDate() == null) || (course2.getCompletionDate() == null)) {
			return course1.getCompletionDate() != null;
		}
		
		return course1.getCompletionDate().after(course2.getCompletionDate());
	}
	
	/**
	 * A null ts1 means no expiry, so it never counts as passed. Otherwise this is true when ts2
	 * falls strictly after ts1.
	 */
	private static boolean isAfterTimestamp(Timestamp ts1, Timestamp ts2) {
		if (ts1 == null) {
			return false;
		}
		
		return ts2.after(ts1);
	}
	
	public final static Map<String, Float> computeCompletionPercents(ContextManager contextManager, Connection connection, 
			String userId, Set<String> competencyIds, ProcessContext processContext, boolean strict, boolean includeAll) {
		PageContext[] states = getActiveStates();
		Map completionMap = Maps.newHashMap();

		List competencyRecords = CompetencyModuleDao.findCompetencies(connection, competencyIds);
		PageContext[] flags = states;

		if (competencyRecords.isEmpty()) {
			return completionMap;
		}
		
		Map competencyRefs = CompetencyModuleDao.findModuleRefs(connection, competencyIds, includeAll);		
		Map moduleCompletionCounts = buildEligibleModules(contextManager, connection, userId, competencyRefs, processContext, strict);

		for (CompetencyRecord competencyRecord : (List<CompetencyRecord>) competencyRecords) {
			// A competency with no module refs is treated as having an empty list, so it scores 0.
			List refs = (List) competencyRefs.get(competencyRecord.getId());
			List compentencyRefs = refs == null ? Lists.newArrayList() : refs;
			
			int totalModuleCount = compentencyRefs.size();
			float completionPercent = 0.0F;
			
			// When not every module is required, the denominator is the required count, limited to
			// the number of refs. Example: 5 refs and a required count of 3 give a total of 3.
			if (!competencyRecord.isAllRequired()) {
				totalModuleCount = Math.min(competencyRecord.getRequiredCount(), totalModuleCount);
			}
			
			Collection moduleCompletions = (Collection) moduleCompletionCounts.get(competencyRecord.getId());
			int completedCount;

			countCompleted: {
				if (competencyRecord.isAllRequired()) {
					completedCount = moduleCompletions != null ? moduleCompletions.size() : 0;

					if (flags == null) {
						break countCompleted;
					}
				}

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
				
				// These clamps keep optional completions from counting beyond the slots left after
				// the required modules. Example: a total of 3 with 1 required module done and 4
				// optional ones done caps the optional count at 2, giving 3 of 3 and 100%.
				if (requiredCount > requiredModuleCount) {
					requiredCount = requiredModuleCount;
				}
				
				if (completedCount1 > totalModuleCount - requiredModuleCount) {
					completedCount1 = totalModuleCount - requiredModuleCount;
				}
				
				completedCount = requiredCount + completedCount1;
			}
			
			// A total of zero leaves the percent at 0 instead of dividing by zero.
			if ((totalModuleCount > 0) && (completedCount > 0)) {
				completionPercent = 100.0F * completedCount / totalModuleCount;
			}
			
			// The result is capped at 100 so values stored in the map stay within 0 to 100.
			completionMap.put(competencyRecord.getId(), Math.min(completionPercent, 100.0F));
			
			if (flags != null) {
				break;
			}
		}
		
		return completionMap;
	}
	
	public final static float computeCompletionPercent(ContextManager contextManager, Connection connection, 
			String userId, String competencyId, ProcessContext processContext, boolean strict, boolean includeAll) {
		// This wraps the batch method for a single competency id and reads back that id's value.
		return (Float) computeCompletionPercents(contextManager, connection, userId, Sets.newHashSet(new String[] { competencyId }),
				processContext, strict, includeAll).get(competencyId);
	}

	static final Map<String, Collection<String>> buildEligibleModules(ContextManager contextManager, Connection connection, 
			String courseId, Map<String, List<CompetencyRef>> competencyMappings, ProcessContext processContext, boolean strict) {
		PageContext[] states = getActiveStates();
		Multimap moduleRefMap = HashMultimap.create();
		PageContext[] flags = states;

		boolean allEmpty = true;
		
		for (Collection list : competencyMappings.values()) {
			allEmpty &= list.isEmpty();
			
			if (flags != null) {
				break;
			}
		}
		
		// If every competency has an empty ref list, or there are no competencies, no query runs
		// and an empty map is returned.
		if (allEmpty) {
			return moduleRefMap.asMap();
		}
		
		ArrayList queryParams = Lists.newArrayList();
		
		List moduleIds = Lists.newArrayList();
		// The table is keyed by learning id first, so applyEnrollment can find, through one row
		// lookup, every competency that shares a module.
		Table competencyModuleTable = HashBasedTable.create();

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
		moduleSqlBuilder.append(decodeString(-18365, -32523));
		moduleSqlBuilder.append(decodeString(-18395, 15588))
				.append(new LearningRecordDao(connection).buildCompletionQuery(contextManager,
				DatabaseType.of(connection), courseId, queryParams, strict))
				.append(decodeString(-18404, 24633))
				.append(decodeString(-18335, -4998))
				.append(decodeString(-18236, 9252))
				.append(SqlHelper.inClause(decodeString(-18319, 11014), placeholders((Collection) moduleIds)));
		
		List params1 = Lists.newArrayList();
		params1.addAll(queryParams);
		
		List rows = QueryRunner.queryList(decodeString(-18373, 21327), connection, moduleSqlBuilder.toString(), CompetencyDao::mapRow,
				(NullableParam[]) params1.toArray(new NullableParam[params1.size()]));
		
		// Transcripts are looked up only for enrollments on active rows. An empty set skips the
		// lookup and leaves an empty map.
		Set enrollmentIds = (Set) rows.stream().filter(CompetencyDao::isActive).map(CompetencyDao::keyOf)
				.collect(Collectors.toSet());
		
		Map completionMap = enrollmentIds.isEmpty() ? Collections.emptyMap()
				: new LearningRecordDao(connection, contextManager.getLanguage()).findTranscripts((Iterable) enrollmentIds);
		
		Map completedModuleEffectiveness = new HashMap<>();
		
		for (ModuleCompletionRow row : (List<ModuleCompletionRow>) rows) {
			applyEnrollment(row, contextManager.getCurrentTimeMillis(), competencyModuleTable, completionMap, moduleRefMap, completedModuleEffectiveness);
			
			if (flags != null) {
				break;
			}
		}
		
		CompletionService completionService = new CompletionService(contextManager, connection, processContext, AppLogger.getInstance());

		// Each competency id is a map key, so at most one pending learning id per competency is
		// checked here. It is added only when its completion check passes.
		for (Map.Entry entry : (Set<Map.Entry>) completedModuleEffectiveness.entrySet()) {
			String competencyId = (String) entry.getKey();
			String learningId = (String) entry.getValue();

			if ((completionService.checkCompletion(courseId, learningId, Sets.newHashSet(), Maps.newHashMap(), false).passed)
					&& (!moduleRefMap.containsEntry(competencyId, learningId))) {
				moduleRefMap.put(competencyId, learningId);
			}

			if (flags != null) {
				break;
			}
		}

		// This runs after all the additions, so an EFFECTIVE home-item ref that fails the
		// effective-completion check is removed even if an earlier step added it.
		for (Map.Entry entry : competencyMappings.entrySet()) {
			String competencyId = (String) entry.getKey();

			for (CompetencyRef competencyRef : (List<CompetencyRef>) entry.getValue()) {
				if ((competencyRef.getCompletionType().equals(CompletionStatus.EFFECTIVE)) && (competencyRef.itemType == NavItem.homeItem) && 
						(!completionService.checkEffectiveCompletion(courseId, competencyRef.getLearningId(), Sets.newHashSet(), Maps.newHashMap(), false).passed)) {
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
	
	private static void applyEnrollment(ModuleCompletionRow row, long now, Table<String, String, CompetencyRef> table,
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
					Timestamp latest = (Timestamp) timeStamps.get(0);
					
					for (Timestamp timestamp : (List<Timestamp>) timeStamps) {
						if (timestamp.after(latest)) {
							latest = timestamp;
						}
						
						if (states != null) {
							break;
						}
					}
					// The row is changed in place, so the validity checks further down use the
					// date taken from the transcript.
					row.completionDate = latest;
				}
			}
		}
		
		// Rows without a source id are judged by isModuleActive. Rows with a source id go through
		// the completion-type checks below.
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

		for (Map.Entry entry : (Set<Map.Entry>) moduleRefs.entrySet()) {
			String competencyId = (String) entry.getKey();
			CompetencyRef competencyRef = (CompetencyRef) entry.getValue();

			if (!new ValidityPeriod(row.completionDate, competencyRef.getValidity()).isExpired(now)) {
				if ((competencyRef.getCompletionType() == CompletionStatus.ANY) && 
						(!eligibleModules.containsEntry(competencyId, row.learningId))) {
					eligibleModules.put(competencyId, row.learningId);
				}
				
				if (competencyRef.getCompletionType() == CompletionStatus.EFFECTIVE) {
					// Statuses -1 and -2 do not make a module eligible here. A -2 row is recorded
					// in completedModules instead, for the later completion check.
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
	 * An expired validity period always gives false. ANY accepts any status, EFFECTIVE needs the
	 * status to equal the latest status, and every other completion type gives false.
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
		
		// Requirements whose learning id already has a record go to the update path. The rest go
		// to the add path. Both paths get the same timestamp, which is used both as the current
		// time and as the value of the later timestamp argument.
		if ((requirements != null) && (!requirements.isEmpty())) {
			learningVersions = findRecordValues(connection, userId);
			HashMap<String, String> learningIds = new HashMap<>();
			requirementEffectivenessDates = new HashMap<>();
			
			for (Map.Entry entry : requirements.entrySet()) {
				String learningId = (String) entry.getKey();
				String enrollmentEffectiveDate = (String) entry.getValue();
				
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
			learningCount = addRequirements(connection, contextManager, userId, learningIds, versions,
					currentTimestamp, updatedBy, null, source, currentTimestamp, comment);

			learningVersion = updateRequirements(connection, contextManager, userId, requirementEffectivenessDates, versions,
					learningVersions, currentTimestamp, updatedBy, force, source, currentTimestamp, comment);
		}

		// Removal runs separately from the add and update paths and is skipped for a null or empty
		// set.
		if ((removedIds != null) && (!removedIds.isEmpty())) {
			versionCount = removeRequirements(contextManager, connection, userId, removedIds);
		}

		// The order is the add count, then the update count, then the removal count.
		return new Triple<>(learningCount, learningVersion, versionCount);
	}
	
	public static List<Enrollment> listEnrollments(ContextManager contextManager, 
			Connection connection, AssignmentCriteria criteria, 
			boolean includeCompleted, boolean includeExpired) {
		return listFilteredEnrollments(contextManager, connection, criteria, null, null, false, includeCompleted, includeExpired);
	}
}
