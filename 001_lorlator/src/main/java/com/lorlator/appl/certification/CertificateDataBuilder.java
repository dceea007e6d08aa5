/*
 * Builds the CertificateData of one award. It puts the award's title, dates and comments, the
 * issuer name of the certification given at construction, and the caller's user id into an ordered
 * value map; every list section and the instructor map come back empty.
 */
package com.lorlator.appl.certification;

import java.sql.Connection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;

/**
 * Gathers what the certificate of an award shows from the award and its certification.
 */
public class CertificateDataBuilder {

    private final CertificationRecord certification;

    public CertificateDataBuilder(CertificationRecord certification) {
        this.certification = certification;
    }

    public CertificateData build(ContextManager contextManager, Connection connection, String userId,
            AwardedCertification awarded, Assignment viewer) {
        // A LinkedHashMap keeps insertion order: the five keys of DetailSection.CERTIFICATE in its
        // listed order, then the LEARNER key userId.
        Map<String, String> values = new LinkedHashMap<>();
        values.put("title", awarded.getTitle());
        values.put("issuedBy", certification.getIssuerName());
        // A missing date is stored as a null value, not left out, so the key is still present; a
        // set date uses Timestamp.toString, in yyyy-mm-dd hh:mm:ss.fffffffff form.
        values.put("issuedOn", awarded.getIssuedOn() == null ? null : awarded.getIssuedOn().toString());
        values.put("expirationDate",
                awarded.getExpirationDate() == null ? null : awarded.getExpirationDate().toString());
        values.put("comments", awarded.getComments());
        // Taken from the caller's argument, not from the award's own userId field.
        values.put("userId", userId);
        return new CertificateData(values, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
                Collections.emptyList(), Collections.emptyList(), Collections.emptyMap());
    }
}
