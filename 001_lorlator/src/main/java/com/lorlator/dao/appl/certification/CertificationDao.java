package com.lorlator.dao.appl.certification;

import java.sql.Connection;
import java.util.List;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.certification.CertificationRecord;

/** Reads the certifications of a group (certification.group_id), as {@link SessionTokenProvider} reads one. */
public final class CertificationDao {

    private CertificationDao() {
    }

    /** The certifications of the group, by title. */
    public static List<CertificationRecord> loadCertifications(Connection connection, String groupId) {
        return QueryRunner.queryForList("certification.loadCertifications", connection,
                "SELECT id, title FROM certification WHERE group_id = ? ORDER BY title",
                rs -> new CertificationRecord(rs.getString(1), rs.getString(2), null, false, 0),
                new StringParam(groupId));
    }

    /** The ids of the certifications of the title. */
    public static List<Integer> findIds(Connection connection, String title) {
        return QueryRunner.queryForList("certification.findIds", connection,
                "SELECT id FROM certification WHERE title = ? ORDER BY id", rs -> rs.getInt(1), new StringParam(title));
    }
}
