/*
 * Pairs a competency id with the level the user holds it at; neither value is checked for null,
 * and both stay fixed once built.
 */
package com.lorlator.domain.model;

/** A competency that a user holds, at a level. */
public class UserCompetency {

    private final String competencyId;
    private final CompetencyLevel level;

    public UserCompetency(final String competencyId, final CompetencyLevel level) {
        this.competencyId = competencyId;
        this.level = level;
    }

    public String getCompetencyId() {
        return competencyId;
    }

    public CompetencyLevel getLevel() {
        return level;
    }
}
