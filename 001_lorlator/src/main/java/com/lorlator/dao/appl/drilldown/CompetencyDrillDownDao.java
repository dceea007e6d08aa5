package com.lorlator.dao.appl.drilldown;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.user.Assignment;
import com.lorlator.config.system.Config;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.dashboard.LearningModuleDashboardProvider;

/** The drill-down data of users' competencies, as the dashboard loads it, for the reports. */
public class CompetencyDrillDownDao {

    private final ContextManager contextManager;

    private final Connection connection;

    /** The configuration is not read: the dashboard's loading needs none. */
    public CompetencyDrillDownDao(ContextManager contextManager, Connection connection, Config config) {
        this.contextManager = contextManager;
        this.connection = connection;
    }

    /** Each user's drill-down data for the date, by user id; only of the given competencies where they are given. */
    public Multimap<String, CompetencyDrillDownData> loadDrillDownData(List<Assignment> users, Optional<Set<String>> competencyIds, Timestamp forDate) {
        Multimap<String, CompetencyDrillDownData> result = ArrayListMultimap.create();
        Map<String, Collection<CompetencyDrillDownData>> byUser =
                new LearningModuleDashboardProvider(contextManager, connection, Locale.getDefault()).loadDrillDownData(users, forDate);
        for (Map.Entry<String, Collection<CompetencyDrillDownData>> entry : byUser.entrySet()) {
            for (CompetencyDrillDownData competency : entry.getValue()) {
                if (!competencyIds.isPresent() || competencyIds.get().contains(competency.getCompetencyId())) {
                    result.put(entry.getKey(), competency);
                }
            }
        }
        return result;
    }
}
