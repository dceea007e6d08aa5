package com.lorlator.api.rest.certification.dto.certificationsawarded;

import java.util.Map;

import lombok.Builder;
import lombok.Data;
import lombok.Singular;

/** One awarded certification in the REST list, with its links by name. */
@Data
@Builder
public class CertificationAwarded {
    private String id;
    private Attributes attributes;
    private boolean latest;
    @Singular
    private Map<String, String> links;
}
