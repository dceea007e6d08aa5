package com.lorlator.appl.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;

/**
 * The page that lists the people a learner can contact: the members of the learner's groups or
 * the instructors of the learner's courses.
 */
public class ContactPage extends LearningSpacePage {

    private final ContactType type;

    public ContactPage(final TransactionContext context, final ContactType type, final AppArea area) {
        super(context, area);
        this.type = type;
    }

    public ContactType getType() {
        return type;
    }
}
