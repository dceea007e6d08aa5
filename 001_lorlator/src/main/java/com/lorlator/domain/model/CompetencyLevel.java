package com.lorlator.domain.model;

/** A level of a competency's scale: its id and its rank (higher is better). */
public class CompetencyLevel {

    private final String id;
    private final int rank;

    public CompetencyLevel(final String id, final int rank) {
        this.id = id;
        this.rank = rank;
    }

    public String getId() {
        return id;
    }

    public int getRank() {
        return rank;
    }
}
