package com.lorlator.model.competency;

/** A competency assigned to a user. */
public class CompetencyAssignment {
}
