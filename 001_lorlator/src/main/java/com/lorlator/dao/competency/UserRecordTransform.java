/*
 * Builds the eleven parameters of one record insert for each map entry: the entry's key is the
 * user id, its Assignment value is never read, and every other value comes from the fields fixed
 * at construction. As a Guava Function it can be applied to each entry of a user-to-assignment
 * map, giving one parameter row per user. The eighth parameter comes from
 * CompetencyDao.createGrantSession, which is called again for each entry with the session,
 * connection, user, modifying user and time.
 */
package com.lorlator.dao.competency;

import com.google.common.base.Function;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.appl.user.Assignment;
import com.lorlator.clock.NullableParam;
import com.lorlator.core.ContextManager;
import com.lorlator.model.training.EnrollmentSource;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Map;

/** The parameters of the record insert for a user (key), in the order of the queued inserts. */
class UserRecordTransform implements Function<Map.Entry<String, Assignment>, NullableParam[]> {

	private final String property;
	private final Timestamp executionTime;
	private final String indexPath;
	private final EnrollmentSource source;
	private final String document;
	private final String modifyingUser;
	private final ContextManager session;
	private final Connection connection;

	UserRecordTransform(String property, Timestamp executionTime, String indexPath, EnrollmentSource source,
			String document, String modifyingUser, ContextManager session, Connection connection) {
		this.property = property;
		this.executionTime = executionTime;
		this.indexPath = indexPath;
		this.source = source;
		this.document = document;
		this.modifyingUser = modifyingUser;
		this.session = session;
		this.connection = connection;
	}

	@Override
	public NullableParam[] apply(Map.Entry<String, Assignment> entry) {
		String userId = entry.getKey();
		// The time fills the third and tenth slots and the property the second and eleventh, so
		// the insert's placeholders must follow this order; a null source fails on toString.
		return new NullableParam[] { ParameterFactory.ofString(userId), ParameterFactory.ofString(property),
				ParameterFactory.ofTimestamp(executionTime), ParameterFactory.ofString(indexPath),
				ParameterFactory.ofString(source.toString()), ParameterFactory.ofString(document),
				ParameterFactory.ofString(modifyingUser),
				CompetencyDao.createGrantSession(session, connection, userId, modifyingUser, executionTime),
				ParameterFactory.ofInt(0), ParameterFactory.ofTimestamp(executionTime), ParameterFactory.ofString(property) };
	}
}
