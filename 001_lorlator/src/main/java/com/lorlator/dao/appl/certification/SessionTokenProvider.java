package com.lorlator.dao.appl.certification;

import java.sql.Connection;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.certification.CertificationRecord;

/**
 * Reads certifications (certification). The table holds no issuer, award link or grace period: the issuer
 * stays empty, the award link off and the grace period 0 days.
 */
public final class SessionTokenProvider {

    private SessionTokenProvider() {
    }

    /** The certification with the id, or null. */
    public static CertificationRecord findCertification(Connection connection, String id) {
        return QueryRunner.queryOne("certification.findById", connection,
                "SELECT id, title FROM certification WHERE id = ?",
                rs -> new CertificationRecord(rs.getString(1), rs.getString(2), null, false, 0),
                new StringParam(id));
    }
}
