/*
 * Turns a user-to-manager entry into the eleven parameters of one record insert, in this order:
 * user, course, record date, state, source, stored record-date text, manager, the grant value from
 * CompetencyDao.createGrantSession, a constant 0, execution time and property. Course, dates,
 * state, source and property are shared by every entry, and createGrantSession runs once per
 * entry. The order must match the insert's placeholders.
 */
package com.lorlator.dao.competency;

import com.google.common.base.Function;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.clock.NullableParam;
import com.lorlator.core.ContextManager;
import com.lorlator.model.training.EnrollmentSource;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Map;

/**
 * The parameters of the record insert for a user (key) and manager (value), in the order of the queued inserts.
 */
class RecordEntryTransform implements Function<Map.Entry<String, String>, NullableParam[]> {

	private final String courseId;
	private final Timestamp recordDate;
	private final String state;
	private final EnrollmentSource source;
	private final Map<String, RecordDateValue> recordDateValues;
	private final ContextManager session;
	private final Connection connection;
	private final Timestamp executionTime;
	private final String property;

	RecordEntryTransform(String courseId, Timestamp recordDate, String state, EnrollmentSource source,
			Map<String, RecordDateValue> recordDateValues, ContextManager session, Connection connection,
			Timestamp executionTime, String property) {
		this.courseId = courseId;
		this.recordDate = recordDate;
		this.state = state;
		this.source = source;
		this.recordDateValues = recordDateValues;
		this.session = session;
		this.connection = connection;
		this.executionTime = executionTime;
		this.property = property;
	}

	@Override
	public NullableParam[] apply(Map.Entry<String, String> entry) {
		String userId = entry.getKey();
		// A user missing from the map gets a null record-date text parameter instead of an
		// exception.
		RecordDateValue recordDateValue = recordDateValues.get(userId);
		// The source is written as its toString text, and the manager comes from the entry's
		// value.
		return new NullableParam[] { ParameterFactory.ofString(userId), ParameterFactory.ofString(courseId),
				ParameterFactory.ofTimestamp(recordDate), ParameterFactory.ofString(state),
				ParameterFactory.ofString(source.toString()),
				ParameterFactory.ofString(recordDateValue == null ? null : recordDateValue.getValue()),
				ParameterFactory.ofString(entry.getValue()),
				CompetencyDao.createGrantSession(session, connection, userId, entry.getValue(), recordDate),
				ParameterFactory.ofInt(0), ParameterFactory.ofTimestamp(executionTime), ParameterFactory.ofString(property) };
	}
}
