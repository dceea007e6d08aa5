package com.lorlator.domain.model;

/** A competency as the job profile pages show it: its id, code and title. */
public class CompetencyRecord {

    private final String id;
    private final String code;
    private final String title;

    public CompetencyRecord(final String id, final String code, final String title) {
        this.id = id;
        this.code = code;
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }
}
