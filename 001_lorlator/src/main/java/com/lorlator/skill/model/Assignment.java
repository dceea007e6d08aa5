package com.lorlator.skill.model;

/** A rating assignment of a competency (an assessor type): its code and name. */
public class Assignment {

    private final String code;
    private final String name;

    public Assignment(final String code, final String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
