package com.lorlator.appl.appraisal;

/** The appraisal form sections that the planning report reads, by their code in the stored forms. */
public enum PermissionMultimapVisitor {
    FUTURE_PLANNING;

    /** The section's code in the stored forms. */
    public String getCode() {
        return name();
    }
}
