/*
 * Builds each user's drill-down. load fetches all users' competency data once, then, with job
 * profiles on, walks each user's assigned job profiles and their competencies from
 * job_profile_competency, pairing each competency id with the matching loaded data.
 */
package com.lorlator.dao.appl.drilldown;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.manager.CompetencyDrillDownEntry;
import com.lorlator.appl.manager.JobProfileDrillDownData;
import com.lorlator.appl.manager.UserDrillDownData;
import com.lorlator.appl.user.Assignment;
import com.lorlator.config.report.ReportConfig;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.competency.ObfuscationFlags;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Users' drill-downs: the job profiles they hold, with each competency's learning-module data. */
public class DrillDownDao {

    private final ContextManager contextManager;
    private final Connection connection;
    private final boolean withJobProfiles;

    /**
     * The report configuration is neither stored nor read, and this form leaves job profiles off.
     */
    public DrillDownDao(ContextManager contextManager, Connection connection, ReportConfig config) {
        this(contextManager, connection, config, false);
    }

    /** With job profiles, {@link #load} gives each user's job profiles and their competencies; without, none. */
    public DrillDownDao(ContextManager contextManager, Connection connection, ReportConfig config, boolean withJobProfiles) {
        this.contextManager = contextManager;
        this.connection = connection;
        this.withJobProfiles = withJobProfiles;
    }

    /** Each user's drill-down for the date, in the users' order. */
    public List<UserDrillDownData> load(ImmutableList<Assignment> users, Timestamp forDate) {
        // Loaded once for all users with no competency filter, so matching below needs no further
        // query per user.
        final Multimap<String, CompetencyDrillDownData> competencies = loadCompetencies(users, Optional.<Set<String>>absent(), forDate);
        final List<UserDrillDownData> result = new ArrayList<>();
        for (Assignment user : users) {
            final UserDrillDownData data = new UserDrillDownData(user.getUserKey());
            if (withJobProfiles) {
                // Runs only with job profiles on: one profile lookup per user, then one competency
                // query per profile.
                for (String jobProfileId : ObfuscationFlags.findAssignedJobProfileIds(connection, user.getUserKey())) {
                    final JobProfileDrillDownData jobProfile = new JobProfileDrillDownData(jobProfileId);
                    // Competency ids come in ascending order, and the entries are added in that
                    // order.
                    for (String competencyId : QueryRunner.queryForList("DrillDownDao.load", connection,
                            "SELECT competency_id FROM job_profile_competency WHERE job_profile_id = ? ORDER BY competency_id",
                            rs -> rs.getString(1), new StringParam(jobProfileId))) {
                        // Multimap.get gives an empty collection for a user with no data, so the
                        // entry then carries null. For example, a profile with c1 and c2 where
                        // only c1 was loaded gives c1 with its data and c2 with null.
                        jobProfile.addCompetency(new CompetencyDrillDownEntry(competencyId,
                                findCompetency(competencies.get(user.getUserKey()), competencyId)));
                    }
                    // Keyed by job profile id, so a repeated id replaces the earlier profile.
                    data.getJobProfiles().put(jobProfileId, jobProfile);
                }
            }
            // Added even with job profiles off, so there is one entry per user, in input order.
            result.add(data);
        }
        return result;
    }

    /** Each user's competency drill-down data for the date, by user id; only of the given competencies where they are given. */
    public Multimap<String, CompetencyDrillDownData> loadCompetencies(List<Assignment> users, Optional<Set<String>> competencyIds,
            Timestamp forDate) {
        // CompetencyDrillDownDao does not read the configuration, so null is passed; an absent
        // filter keeps all competencies.
        return new CompetencyDrillDownDao(contextManager, connection, null).loadDrillDownData(users, competencyIds, forDate);
    }

    /**
     * Returns the first data with the id, or null where none matches.
     */
    private static CompetencyDrillDownData findCompetency(Iterable<CompetencyDrillDownData> competencies, String competencyId) {
        for (CompetencyDrillDownData competency : competencies) {
            if (competency.getCompetencyId().equals(competencyId)) {
                return competency;
            }
        }
        return null;
    }
}
