package com.lorlator.appl.appraisal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The positions of an appraisal chain, lowest level first. */
public class PositionLookup {

    private final List<Appraisee> appraisees;

    public PositionLookup(final List<Appraisee> appraisees) {
        this.appraisees = appraisees == null ? new ArrayList<Appraisee>() : new ArrayList<Appraisee>(appraisees);
    }

    public List<Appraisee> getAppraisees() {
        return Collections.unmodifiableList(appraisees);
    }

    /** The position of the id, or null. */
    public Appraisee get(final String id) {
        for (final Appraisee appraisee : appraisees) {
            if (appraisee.getId() != null && appraisee.getId().equals(id)) {
                return appraisee;
            }
        }
        return null;
    }

    /** The position of the id (a request value), or null. */
    public Appraisee find(final String id) {
        return get(id);
    }

    /** Whether the chain is through at the step: no position of the chain holds it. */
    public boolean isCompleted(final AppraisalStep step) {
        return step == null || step.getAppraisee() == null || !appraisees.contains(step.getAppraisee());
    }
}
