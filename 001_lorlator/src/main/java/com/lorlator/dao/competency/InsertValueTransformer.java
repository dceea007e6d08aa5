/*
 * Guava function turning each stored key/value entry into insert parameters in the order profile
 * name, key, value, which must match the insert's placeholders.
 */
package com.lorlator.dao.competency;

import com.google.common.base.Function;
import com.lorlator.clock.NullableParam;

import java.util.Map;

/** The insert parameters of a stored value of the profile: profile, key, value. */
class InsertValueTransformer implements Function<Map.Entry<String, String>, NullableParam[]> {

	private final JobProfileDao dao;

	private final String profileName;

	InsertValueTransformer(JobProfileDao dao, String profileName) {
		this.dao = dao;
		this.profileName = profileName;
	}

	@Override
	public NullableParam[] apply(Map.Entry<String, String> entry) {
		// The same profile name heads every entry's array.
		return new NullableParam[] { NullableParam.of(profileName), NullableParam.of(entry.getKey()),
				NullableParam.of(entry.getValue()) };
	}
}
