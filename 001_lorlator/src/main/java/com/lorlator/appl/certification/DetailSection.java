package com.lorlator.appl.certification;

import java.util.Arrays;
import java.util.List;

/**
 * The sections of a certificate's details, each with the attributes it shows (keys of CertificateData's values).
 */
public enum DetailSection {
    CERTIFICATE("certificate", "title", "issuedBy", "issuedOn", "expirationDate", "comments"),
    COURSE("course"),
    LEARNER("learner", "userId"),
    TASK_APPROVER("taskApprover");

    private final String key;

    private final List<String> attributes;

    DetailSection(String key, String... attributes) {
        this.key = key;
        this.attributes = Arrays.asList(attributes);
    }

    public String getKey() {
        return key;
    }

    public List<String> getAttributes() {
        return attributes;
    }
}
