package com.lorlator.appl.goal;

import java.util.List;

/** Stores goals (G) of a kind and their records (R). */
public interface GoalPersister<G, R> {

    /** Removes the goals, on behalf of the user, from the owner. */
    void removeGoals(List<String> goalIds, String removedBy, String ownerId);
}
