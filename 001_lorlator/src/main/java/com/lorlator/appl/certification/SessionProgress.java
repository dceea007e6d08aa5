package com.lorlator.appl.certification;

import lombok.Value;

/**
 * A row of the certifications-awarded list: the award with its certification.
 */
@Value
public class SessionProgress {
    AwardedCertification awarded;
    CertificationRecord certification;
}
