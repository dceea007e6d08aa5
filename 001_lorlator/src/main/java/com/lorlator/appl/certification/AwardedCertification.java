package com.lorlator.appl.certification;

import java.sql.Timestamp;

import lombok.Value;

/**
 * A certification awarded to a user (a row of certification_award with its certification's title).
 */
@Value
public class AwardedCertification {
    String id;
    String certificationId;
    String userId;
    String title;
    Timestamp issuedOn;
    Timestamp expirationDate;
    String comments;
    boolean selfAwarded;
    /** No later award of the same certification to the same user exists. */
    boolean latest;
    String externalRecordId;
    String externalReferenceText;
    String awardSource;
    String referenceId;
}
