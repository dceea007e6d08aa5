/*
 * Groups job profiles by the audit element named in each row's element_name column. Each row is
 * mapped to a profile, and then the permission checker is asked, over the given connection, about
 * permission level 1 on that job profile. Only approved profiles join their element's list, so an
 * element whose profiles are all refused gets no entry. Results go into the caller's map, which is
 * also returned.
 */
package com.lorlator.dao.competency;

import com.lorlator.A.values.ResultSetExtractor;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.model.jobprofile.JobProfile;
import com.lorlator.objects.ObjectType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Files each job profile row under the audit element it was found for (column {@code element_name}), keeping the
 * profiles that the permission checker lets the user read.
 */
class ProfileRecordMapper implements ResultSetExtractor<Map<String, List<JobProfile>>> {

	private final Set<String> elementNames;

	private final PermissionChecker permissionChecker;

	private final Connection connection;

	private final Map<String, List<JobProfile>> profilesByElement;

	private final ProfileRowMapper linkHandler;

	ProfileRecordMapper(Set<String> elementNames, PermissionChecker permissionChecker, Connection connection,
			Map<String, List<JobProfile>> profilesByElement, ProfileRowMapper linkHandler) {
		this.elementNames = elementNames;
		this.permissionChecker = permissionChecker;
		this.connection = connection;
		this.profilesByElement = profilesByElement;
		this.linkHandler = linkHandler;
	}

	@Override
	public Map<String, List<JobProfile>> extractData(ResultSet rs) throws SQLException {
		ProfileDetailMapper mapper = new ProfileDetailMapper();
		while (rs.next()) {
			JobProfile profile = mapper.mapRow(rs);
			String element = rs.getString("element_name");
			// The check runs once per row, so a profile that appears under two elements is checked
			// twice.
			if (permissionChecker.hasPermission(connection, profile.id, ObjectType.JOB_PROFILE, 1)) {
				profilesByElement.computeIfAbsent(element, key -> new ArrayList<>()).add(profile);
			}
		}
		return profilesByElement;
	}
}
