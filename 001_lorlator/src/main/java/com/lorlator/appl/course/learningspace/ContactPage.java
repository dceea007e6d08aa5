package com.lorlator.appl.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;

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

    /** Writes the name and e-mail address of each instructor of the learner's sessions, or of each other member of the learner's groups. */
    @Override
    public void display(final PageContext page) {
        writeLearnerRows(page, getType() == ContactType.CONTACT_MY_INSTRUCTORS
                ? "SELECT DISTINCT u.first_name, u.last_name, u.email FROM course_session_instructor i"
                        + " JOIN TRANSCRIPT t ON t.SESSION_ID = i.session_id JOIN user_account u ON u.user_id = i.user_id"
                        + " WHERE t.USER_ID = ? ORDER BY u.last_name, u.first_name"
                : "SELECT DISTINCT u.first_name, u.last_name, u.email FROM user_group_member g"
                        + " JOIN user_group_member m ON m.group_id = g.group_id JOIN user_account u ON u.user_id = m.user_id"
                        + " WHERE g.user_id = ? AND m.user_id <> ? ORDER BY u.last_name, u.first_name");
    }
}
