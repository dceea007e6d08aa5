package com.lorlator.appl.appraisal;

/** The competency a past competency entry rates: its key, name and department. */
public class CompetencyInfo {

    private final String id;
    private final String name;
    private final String department;

    public CompetencyInfo(final String id, final String name, final String department) {
        this.id = id;
        this.name = name;
        this.department = department;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDepartment() {
        return department;
    }
}
