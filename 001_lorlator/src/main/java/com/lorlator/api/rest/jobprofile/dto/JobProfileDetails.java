package com.lorlator.api.rest.jobprofile.dto;

import com.lorlator.api.rest.competency.dto.CompetencyDetails;

import java.util.List;

import lombok.Builder;
import lombok.Data;

/** A job profile with its competencies (and their courses) as the REST API returns it. */
@Data
@Builder
public class JobProfileDetails {
    private JobProfile jobProfile;
    private List<JobProfileCompetencyDto> competencies;

    @Data
    @Builder
    public static class JobProfileCompetencyDto {
        private CompetencyDetails.Competency competency;
        private List<CompetencyDetails.Course> courses;
        private CompetencyDetails.JobProfileCompetency jobProfileCompetency;
    }
}
