/*
 * Transcript record of the competency matrix report, holding its id, its parent and target ids,
 * the competency and user it belongs to, and a status code. Every field is final apart from the
 * contents of the children list, which starts empty and is filled through getChildren.
 */
package com.lorlator.newreports.generators.dao.r140;

import java.util.ArrayList;
import java.util.List;

/** A transcript row of the competency matrix report: a user's record of a competency's learning or of a rule's target. */
public class R140CompetencyTranscriptDTO {

    private final String id;

    private final String parentId;

    private final String targetId;

    private final String competencyId;

    private final String userId;

    private final int status;

    /**
     * getChildren returns this list itself rather than a copy, so callers add a record's children
     * straight into it.
     */
    private final List<R140CompetencyTranscriptDTO> children = new ArrayList<>();

    public R140CompetencyTranscriptDTO(String id, String parentId, String targetId, String competencyId, String userId, int status) {
        this.id = id;
        this.parentId = parentId;
        this.targetId = targetId;
        this.competencyId = competencyId;
        this.userId = userId;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getCompetencyId() {
        return competencyId;
    }

    public String getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }

    public List<R140CompetencyTranscriptDTO> getChildren() {
        return children;
    }
}
