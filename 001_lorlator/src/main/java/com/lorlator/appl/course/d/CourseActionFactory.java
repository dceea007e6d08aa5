package com.lorlator.appl.course.d;

import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

import java.sql.Connection;
import java.util.List;
import java.util.ResourceBundle;

/** Creates the actions of a course for a user, from the course's source. */
final class CourseActionFactory {

    private CourseActionFactory() {
    }

    static List<CourseAction> create(Connection connection, ContextManager session, ResourceBundle messages,
            UserSession courseSettings, Assignment user, CourseSource courseSource) {
        return courseSource.actionsFor(connection, session, messages, courseSettings, user);
    }

}
