/*
 * Turns a user-to-manager entry into the parameters of one record update, used as a Guava Function
 * over a batch's entries. Per-user record-date text and optional millis come from two maps. The
 * due value comes from CompetencyDao.createGrantSession, called once per entry with the session
 * and connection held here. The eleven parameters follow a fixed order that must match the
 * update's placeholders, with due repeated as a twelfth when includeRecordDue is set.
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
 * The parameters of the record update for a user (key) and manager (value), in the order of the queued updates; with
 * the due date last when it is written.
 */
class RecordBatchTransform implements Function<Map.Entry<String, String>, NullableParam[]> {

	private final EnrollmentSource source;
	private final Map<String, String> recordDateValues;
	private final Map<String, Long> recordDateMills;
	private final ContextManager session;
	private final Connection connection;
	private final String courseId;
	private final Timestamp recordDate;
	private final Timestamp executionTime;
	private final String property;
	private final String state;
	private final boolean includeRecordDue;

	RecordBatchTransform(EnrollmentSource source, Map<String, String> recordDateValues, Map<String, Long> recordDateMills,
			ContextManager session, Connection connection, String courseId, Timestamp recordDate, Timestamp executionTime,
			String property, String state, boolean includeRecordDue) {
		this.source = source;
		this.recordDateValues = recordDateValues;
		this.recordDateMills = recordDateMills;
		this.session = session;
		this.connection = connection;
		this.courseId = courseId;
		this.recordDate = recordDate;
		this.executionTime = executionTime;
		this.property = property;
		this.state = state;
		this.includeRecordDue = includeRecordDue;
	}

	@Override
	public NullableParam[] apply(Map.Entry<String, String> entry) {
		String userId = entry.getKey();
		String manager = entry.getValue();
		// Millis, when present, take precedence over parsing the text. A null millis map, or a
		// user missing from either map, leaves that part null.
		RecordDateValue recordDateValue = new RecordDateValue(recordDateValues.get(userId),
				recordDateMills == null ? null : recordDateMills.get(userId));
		NullableParam due = CompetencyDao.createGrantSession(session, connection, userId, manager, recordDate);
		NullableParam[] params = { ParameterFactory.ofString(source.toString()),
				ParameterFactory.ofString(recordDateValue.getValue()), ParameterFactory.ofString(manager), due,
				ParameterFactory.ofInt(0), ParameterFactory.ofTimestamp(executionTime), ParameterFactory.ofString(property),
				ParameterFactory.ofTimestamp(recordDate), ParameterFactory.ofString(state), ParameterFactory.ofString(userId),
				ParameterFactory.ofString(courseId) };
		if (!includeRecordDue) {
			return params;
		}
		// copyOf keeps the eleven parameters and puts due at index 11, so one grant value fills
		// two placeholders without a second createGrantSession call.
		NullableParam[] withDue = java.util.Arrays.copyOf(params, params.length + 1);
		withDue[params.length] = due;
		return withDue;
	}
}
