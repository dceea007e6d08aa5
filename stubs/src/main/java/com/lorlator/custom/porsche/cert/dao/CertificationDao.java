// Stand-in for the customer's certification DAO (com.lorlator.custom.porsche.cert.dao), which no registry serves.
// The customer's certification tables are not part of this program: no user has certification entries here.
package com.lorlator.custom.porsche.cert.dao;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.lorlator.config.system.Config;
import com.lorlator.custom.porsche.model.CertificationRecord;
import com.lorlator.util.Range;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Set;

public class CertificationDao {

	public CertificationDao(Connection connection, Config config) {
	}

	/** The users' certification entries (all users where none are given) in the range, by user id; none here. */
	public Multimap<String, CertificationRecord> findEntries(Set<String> userIds, Range<Timestamp> range) {
		return ImmutableMultimap.of();
	}

	/** The ids of the users whose certification is due at the time; none here. */
	public Set<String> findDueUserIds(Timestamp now) {
		return Collections.emptySet();
	}
}
