package com.lorlator.custom.tcc.model;

/**
 * One group of the weekly statistics: its organization path (region, branch, group, code, sub-code, as
 * deep as its level), the kind of period and the period's label.
 */
public final class WeekRecord {

    private final String region;
    private final String branch;
    private final String group;
    private final String code;
    private final String subCode;
    private final String type;
    private final String label;

    public WeekRecord(String region, String branch, String group, String code, String subCode, String type, String label) {
        this.region = region;
        this.branch = branch;
        this.group = group;
        this.code = code;
        this.subCode = subCode;
        this.type = type;
        this.label = label;
    }

    public String getRegion() {
        return region;
    }

    public String getBranch() {
        return branch;
    }

    public String getGroup() {
        return group;
    }

    public String getCode() {
        return code;
    }

    public String getSubCode() {
        return subCode;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }
}
