package com.lorlator.appl.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;

/**
 * The page of the learner's certifications.
 */
public class CertificationPage extends LearningSpacePage {

    public CertificationPage(final TransactionContext context, final AppArea area) {
        super(context, area);
    }

    /** Writes the certifications awarded to the learner, with the dates they were issued and expire. */
    @Override
    public void display(final PageContext page) {
        writeLearnerRows(page, "SELECT c.title, a.issued_on, a.expiration_date FROM certification_award a"
                + " JOIN certification c ON c.id = a.certification_id WHERE a.user_id = ? ORDER BY c.title");
    }
}
