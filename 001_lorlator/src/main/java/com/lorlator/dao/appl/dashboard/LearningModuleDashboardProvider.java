package com.lorlator.dao.appl.dashboard;

import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.manager.LearningModuleDisplay;
import com.lorlator.appl.manager.LearningModuleDrillDownData;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.competency.CompetencyDao;
import com.lorlator.model.competency.CompletionStatus;
import com.lorlator.model.competency.Requirement;
import com.lorlator.model.training.RecordSummary;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The dashboard's drill-down data of users: each competency a user holds a record of, with the learning
 * modules that complete it and whether the user's records complete them.
 */
public class LearningModuleDashboardProvider {

	private final Connection connection;

	/** The context manager and locale that callers hand in are not read: records and module titles come as stored. */
	public LearningModuleDashboardProvider(ContextManager contextManager, Connection connection, Locale locale) {
		this.connection = connection;
	}

	/** The drill-down data of each user, by the user's assignment id, for the given date. */
	public Map<String, Collection<CompetencyDrillDownData>> loadDrillDownData(List<Assignment> assignments,
			Timestamp forDate) {
		Map<String, Collection<CompetencyDrillDownData>> result = new HashMap<>();
		for (Assignment assignment : assignments) {
			Map<String, RecordSummary> records = CompetencyDao.findRecordStates(connection, assignment.getUserId());
			List<CompetencyDrillDownData> competencies = new ArrayList<>();
			for (Requirement competency : CompetencyDao.listCompetencies(connection, assignment.getUserId())) {
				competencies.add(new CompetencyDrillDownData(competency.getId(),
						loadModules(competency.getId(), records, forDate)));
			}
			result.put(assignment.getUserId(), competencies);
		}
		return result;
	}

	private List<LearningModuleDrillDownData> loadModules(String competencyId, Map<String, RecordSummary> records,
			Timestamp forDate) {
		List<LearningModuleDrillDownData> modules = new ArrayList<>();
		for (Pair<String, String> module : CompetencyDao.listLearningModuleNames(connection, competencyId)) {
			RecordSummary record = records.get(module.getFirst());
			CourseStatus status = record == null ? null : record.getStatus();
			Timestamp finishDate = record == null ? null : record.getDate();
			LearningModuleDisplay display = new LearningModuleDisplay(module.getFirst(), null, null, null, null,
					module.getSecond(), status, finishDate);
			modules.add(new LearningModuleDrillDownData(display, null, true, modules.size(), CompletionStatus.ANY,
					CourseStatus.isSuccessful(status), false, false, false, false, null, null, null, forDate, null,
					finishDate));
		}
		return modules;
	}
}
