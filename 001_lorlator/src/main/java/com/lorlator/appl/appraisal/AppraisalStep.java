package com.lorlator.appl.appraisal;

/** A step of an appraisal: its kind and the position whose turn it is (null once the chain is through). */
public class AppraisalStep {

    private final StepType type;
    private final Appraisee appraisee;

    public AppraisalStep(final StepType type, final Appraisee appraisee) {
        this.type = type;
        this.appraisee = appraisee;
    }

    public StepType getType() {
        return type;
    }

    public Appraisee getAppraisee() {
        return appraisee;
    }
}
