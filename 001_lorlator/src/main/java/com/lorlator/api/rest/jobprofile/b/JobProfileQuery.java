package com.lorlator.api.rest.jobprofile.b;

import com.lorlator.appl.user.Assignment;

import java.util.Set;

import lombok.Builder;
import lombok.Data;

/** The filters of a job profile list and the user it is made for. */
@Data
@Builder
class JobProfileQuery {
    private String languageCode;
    private JobProfileMode mode;
    private String isFeatured;
    private boolean isApplicableForDeveloperFrontend;
    private boolean isApplicableForManagerFrontend;
    private Assignment assignment;
    private Set<String> assignedJobProfileIds;
}
