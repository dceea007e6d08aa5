package com.lorlator.dao.competency;

import com.google.common.base.Function;
import com.lorlator.clock.NullableParam;
import com.lorlator.util.TextUtils;

/** The insert parameters of a competency link of the profile: profile, code, level, active flag, weight, remark. */
class LinkTransformer implements Function<ItemRecord, NullableParam[]> {

	private final JobProfileDao dao;

	private final boolean active;

	private final String profileName;

	LinkTransformer(JobProfileDao dao, boolean active, String profileName) {
		this.dao = dao;
		this.active = active;
		this.profileName = profileName;
	}

	@Override
	public NullableParam[] apply(ItemRecord record) {
		return new NullableParam[] { NullableParam.of(profileName), NullableParam.of(record.code),
				NullableParam.of(record.level), NullableParam.of(TextUtils.toFlag(active)), NullableParam.of(record.weight),
				NullableParam.of(record.remark) };
	}
}
