package com.lorlator.appl.appraisal;

/** The kinds of step an appraisal passes through. */
public enum StepType {
    APPRAISEE_INITIAL_ACTVTY,
    APPRAISER_APPRAISEE_ACTVTY,
    SUPER_APPRAISER_ACTVTY
}
