/*
 * One page of a user's training records, with its Pagination. Each result pairs the course's core
 * info with the user's record of it. Because pagination is final, Lombok's @Data makes it a
 * required constructor argument with no setter, while results is set afterwards.
 */
package com.lorlator.api.rest.internalcourses.dto;

import com.lorlator.api.rest.core.modelattribute.Pagination;
import com.lorlator.api.rest.course.dto.CourseCoreInfo;
import com.lorlator.api.rest.course.dto.TrainingRecordInfo;

import java.util.List;

import lombok.Builder;
import lombok.Data;

/** A page of a user's training records, with its pagination. */
@Data
public class TrainingRecordsResponse {
    private final Pagination pagination;
    private List<TrainingRecordDto> results;

    @Data
    @Builder
    public static class TrainingRecordDto {
        private CourseCoreInfo courseCoreInfo;
        private TrainingRecordInfo trainingRecordInfo;
    }
}
