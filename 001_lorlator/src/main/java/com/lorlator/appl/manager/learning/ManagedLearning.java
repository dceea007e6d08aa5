package com.lorlator.appl.manager.learning;

import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.catalog.CatalogAvailability;

/** A learning in a manager's learning list: the learning, its title and term, and what the catalog holds of it. */
public class ManagedLearning {

    private final String learningId;

    private final String title;

    public final String term;

    public CatalogAvailability availability;

    public CatalogLookup catalogLookup;

    public ManagedLearning(String learningId, String title, String term) {
        this.learningId = learningId;
        this.title = title;
        this.term = term;
    }

    public String getLearningId() {
        return learningId;
    }

    /** Whether the title or id holds the text (any case); every learning matches a blank text. */
    public boolean matches(String text) {
        if (text == null || text.trim().isEmpty()) {
            return true;
        }
        String lower = text.trim().toLowerCase();
        return learningId.toLowerCase().contains(lower) || (title != null && title.toLowerCase().contains(lower));
    }
}
