package com.lorlator.appl.assignment;

/** The type an object was assigned to a user under: its code and the message key of its title. */
public class AssignmentTypeInfo {

    private final String code;
    private final String titleKey;

    public AssignmentTypeInfo(final String code, final String titleKey) {
        this.code = code;
        this.titleKey = titleKey;
    }

    public String getCode() {
        return code;
    }

    public String getTitleKey() {
        return titleKey;
    }
}
