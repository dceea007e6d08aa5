package com.lorlator.api.rest.jobprofile.dto;

import java.util.List;

import lombok.Builder;
import lombok.Data;

/** A list of job profiles as the REST API returns it. */
@Data
@Builder
public class JobProfiles {
    private List<JobProfileDto> data;

    @Data
    @Builder
    public static class JobProfileDto {
        private JobProfileDetails jobProfileDetails;
    }
}
