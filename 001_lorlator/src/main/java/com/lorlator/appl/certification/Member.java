package com.lorlator.appl.certification;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A member of a certification (certification_member): a requirement that users attain on a date
 * (certification_member_date). A member may hold members of its own (parent_id).
 */
public class Member {

	private final String id;
	private final String name;

	public Member(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The members that this member holds, by name. */
	public static List<Member> findMembers(Connection connection, String parentId) {
		return QueryRunner.queryForList("member.findMembers", connection,
				"SELECT id, name FROM certification_member WHERE parent_id = ? ORDER BY name",
				rs -> new Member(rs.getString(1), rs.getString(2)), new StringParam(parentId));
	}

	/** The date on which the user attained this member, or null. */
	public Timestamp getDate(Connection connection, String userId) {
		return QueryRunner.queryOne("member.getDate", connection,
				"SELECT attained_on FROM certification_member_date WHERE member_id = ? AND user_id = ?",
				rs -> rs.getTimestamp(1), new StringParam(id), new StringParam(userId));
	}

	/** The users who attained this member itself between the dates. */
	public Set<String> findMemberNames(Connection connection, Timestamp start, Timestamp end) {
		return new LinkedHashSet<>(QueryRunner.queryForList("member.findMemberNames", connection,
				"SELECT DISTINCT user_id FROM certification_member_date WHERE member_id = ?"
						+ " AND attained_on >= ? AND attained_on <= ?",
				rs -> rs.getString(1), new StringParam(id), new TimestampParam(start), new TimestampParam(end)));
	}

	/** The users who attained one of the members that this member holds between the dates. */
	public Set<String> findDetailedMemberNames(Connection connection, Timestamp start, Timestamp end) {
		return new LinkedHashSet<>(QueryRunner.queryForList("member.findDetailedMemberNames", connection,
				"SELECT DISTINCT d.user_id FROM certification_member_date d"
						+ " JOIN certification_member m ON m.id = d.member_id"
						+ " WHERE m.parent_id = ? AND d.attained_on >= ? AND d.attained_on <= ?",
				rs -> rs.getString(1), new StringParam(id), new TimestampParam(start), new TimestampParam(end)));
	}

	/** The users whom a report on this member covers: those of {@link #findDetailedMemberNames}. */
	public Set<String> loadMatchingIds(Connection connection, Timestamp start, Timestamp end) {
		return findDetailedMemberNames(connection, start, end);
	}
}
