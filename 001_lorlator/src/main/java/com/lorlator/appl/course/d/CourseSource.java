package com.lorlator.appl.course.d;

import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

import java.sql.Connection;
import java.util.List;
import java.util.ResourceBundle;

/** Where a course comes from; it knows the actions that its courses offer to a user. */
public interface CourseSource {

    List<CourseAction> actionsFor(Connection connection, ContextManager session, ResourceBundle messages,
            UserSession courseSettings, Assignment user);

}
