package com.lorlator.appl.appraisal.roles;

import java.util.Collection;

/** The part a person plays in an appraisal. */
public enum AppraisalRole {
    APPRAISEE,
    APPRAISER,
    SUPER_APPRAISER;

    /** The role's code in requests and stored settings. */
    public final String code = name();

    /** The bundle key of the role's name. */
    public String getLabelKey() {
        return "appraisal.role." + name().toLowerCase(java.util.Locale.ROOT);
    }

    /** Whether the role is among the roles. */
    public boolean isIn(final Collection<AppraisalRole> roles) {
        return roles != null && roles.contains(this);
    }

    /** Whether the role is among the roles. */
    public boolean matches(final Collection<AppraisalRole> roles) {
        return isIn(roles);
    }

    /** Whether the role is among the roles. */
    public boolean isApplicable(final Collection<AppraisalRole> roles) {
        return isIn(roles);
    }

    /** Whether the role is among the roles. */
    public boolean isContainedIn(final Collection<AppraisalRole> roles) {
        return isIn(roles);
    }

    /** The role of the code, or null. */
    public static AppraisalRole fromCode(final String code) {
        for (final AppraisalRole role : values()) {
            if (role.code.equals(code)) {
                return role;
            }
        }
        return null;
    }
}
