/*
 * Appends a job profile built from each result-set row to the list supplied by the caller and
 * returns that same list, so it ends up holding the new rows after any it already had.
 */
package com.lorlator.dao.competency;

import com.lorlator.A.values.ResultSetExtractor;
import com.lorlator.model.jobprofile.JobProfile;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/** Adds each job profile row to the DAO's list. */
class ProfileCollector implements ResultSetExtractor<List<JobProfile>> {

	private final JobProfileDao dao;

	private final List<JobProfile> profiles;

	ProfileCollector(JobProfileDao dao, List<JobProfile> profiles) {
		this.dao = dao;
		this.profiles = profiles;
	}

	@Override
	public List<JobProfile> extractData(ResultSet rs) throws SQLException {
		// One mapper serves every row, since it keeps no state beyond its fixed level names.
		ProfileDetailMapper mapper = new ProfileDetailMapper();
		while (rs.next()) {
			profiles.add(mapper.mapRow(rs));
		}
		return profiles;
	}
}
