/*
 * JSON shape of the sessions a user may pick for a course. Each entry pairs a session's details
 * and schedule, reused from SessionDto, with its list of scheduling conflicts.
 */
package com.lorlator.api.rest.internalcourses.dto;

import com.lorlator.api.rest.course.dto.SessionDto;

import java.util.List;

import lombok.Builder;
import lombok.Data;

/** The sessions a user may pick for a course. */
@Data
@Builder
public class AvailableSessionsResponse {
    private List<AvailableSession> data;

    @Data
    @Builder
    public static class AvailableSession {
        private SessionInfo session;
        private List<String> schedulingConflicts;
    }

    @Data
    @Builder
    public static class SessionInfo {
        private SessionDto.SessionDetails sessionDetails;
        private SessionDto.ClassSchedule classSchedule;
    }
}
