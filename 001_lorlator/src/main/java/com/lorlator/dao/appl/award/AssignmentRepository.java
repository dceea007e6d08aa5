package com.lorlator.dao.appl.award;

import java.sql.Connection;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.certification.AwardedCertification;

/**
 * Reads the certifications awarded to users (certification_award). The table holds no comments, external
 * references or award sources: those stay empty, and an award is never self-awarded.
 */
public final class AssignmentRepository {

    private AssignmentRepository() {
    }

    /** The award with the id, or null. */
    public static AwardedCertification findById(Connection connection, String id) {
        return QueryRunner.queryOne("certificationAward.findById", connection,
                "SELECT a.id, a.certification_id, a.user_id, c.title, a.issued_on, a.expiration_date,"
                        + " NOT EXISTS (SELECT 1 FROM certification_award n WHERE n.user_id = a.user_id"
                        + " AND n.certification_id = a.certification_id AND n.issued_on > a.issued_on)"
                        + " FROM certification_award a JOIN certification c ON c.id = a.certification_id WHERE a.id = ?",
                rs -> new AwardedCertification(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                        rs.getTimestamp(5), rs.getTimestamp(6), null, false, rs.getBoolean(7), null, null, null,
                        null),
                new StringParam(id));
    }
}
