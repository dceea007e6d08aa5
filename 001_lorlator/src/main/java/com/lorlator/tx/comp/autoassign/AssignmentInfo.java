package com.lorlator.tx.comp.autoassign;

import com.lorlator.appl.user.name.PersonName;

import java.sql.Timestamp;

/** How a job profile came to a user: who assigned it (and by which rule, if a rule did) and when. */
public class AssignmentInfo {

    private final String assignedByUserId;
    private final PersonName assignedByName;
    private final String ruleName;
    private final Timestamp assignedDate;

    public AssignmentInfo(final String assignedByUserId, final PersonName assignedByName, final String ruleName,
            final Timestamp assignedDate) {
        this.assignedByUserId = assignedByUserId;
        this.assignedByName = assignedByName;
        this.ruleName = ruleName;
        this.assignedDate = assignedDate;
    }

    public String getAssignedByUserId() {
        return assignedByUserId;
    }

    public PersonName getAssignedByName() {
        return assignedByName;
    }

    public String getRuleName() {
        return ruleName;
    }

    public Timestamp getAssignedDate() {
        return assignedDate;
    }
}
