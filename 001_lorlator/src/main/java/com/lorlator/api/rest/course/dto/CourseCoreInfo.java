package com.lorlator.api.rest.course.dto;

import lombok.Builder;
import lombok.Data;

/** A course as the REST API names one: id, code and title. */
@Data
@Builder
public class CourseCoreInfo {
    private String courseId;
    private String code;
    private String title;
}
