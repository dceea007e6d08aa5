package com.lorlator.appl.certification;

import lombok.Value;

/**
 * A certification (a row of certification).
 */
@Value
public class CertificationRecord {
    String id;
    String title;
    String issuerName;
    boolean awardLinkEnabled;
    /** The days after the expiration date during which the certification still counts. */
    int gracePeriodDays;
}
