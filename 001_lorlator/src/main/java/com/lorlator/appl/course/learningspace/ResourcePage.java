package com.lorlator.appl.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;

/**
 * The page of the resources of the learner's courses.
 */
public class ResourcePage extends LearningSpacePage {

    public ResourcePage(final TransactionContext context, final AppArea area) {
        super(context, area);
    }

    /** Writes the content resource of each of the learner's courses: the course and the resource's address. */
    @Override
    public void display(final PageContext page) {
        writeLearnerRows(page, "SELECT COALESCE(o.title, r.item_id), r.href FROM content_resource r LEFT JOIN course_offering o ON o.id = r.item_id"
                + " WHERE r.item_id IN (SELECT COURSE_ID FROM TRANSCRIPT WHERE USER_ID = ?) ORDER BY 1");
    }
}
