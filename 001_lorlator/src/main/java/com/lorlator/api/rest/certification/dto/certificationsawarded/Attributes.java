/*
 * Carries the display fields of one awarded certification. Lombok supplies the accessors and a
 * builder, and Jackson leaves any null field out of the JSON.
 */
package com.lorlator.api.rest.certification.dto.certificationsawarded;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.Data;

/** The attributes of an awarded certification in the REST list. */
@Data
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Attributes {
    private String certTitle;
    private String issuedBy;
    private String issuedOn;
    private String expirationDate;
    private String comments;
    /**
     * The field is boxed, so an unset value stays null and is omitted from the JSON rather than
     * being sent as false.
     */
    private Boolean isSelfAwarded;
    private ExternalReference externalReference;
    private String gracePeriod;
}
