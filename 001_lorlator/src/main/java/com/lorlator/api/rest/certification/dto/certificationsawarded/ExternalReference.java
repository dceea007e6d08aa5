package com.lorlator.api.rest.certification.dto.certificationsawarded;

import lombok.Builder;
import lombok.Data;

/** The external record that a self-awarded certification refers to. */
@Data
@Builder
public class ExternalReference {
    private String displayText;
    private String url;
}
