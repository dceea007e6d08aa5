package com.lorlator.dao.competency;

import com.google.common.base.Function;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.clock.NullableParam;
import com.lorlator.model.training.RecordEntry;
import java.util.Set;

/** The parameters of the record statement for an entry (user, then item), noting the entry's user. */
class RecordListTransform implements Function<RecordEntry, NullableParam[]> {

	private final Set<String> userIds;

	RecordListTransform(Set<String> userIds) {
		this.userIds = userIds;
	}

	@Override
	public NullableParam[] apply(RecordEntry entry) {
		userIds.add(entry.getUserId());
		return ParameterFactory.ofStringArray(entry.getUserId(), entry.getCourseId());
	}
}
