package com.lorlator.appl.course;

import com.google.common.base.Optional;
import com.lorlator.appl.nav.CatalogLoader;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.question.LanguageBundle;

import java.sql.Connection;

/**
 * What the terms of a course are looked up for: the user, the language and the connection.
 */
public class CourseQuery {

	public CourseQuery(ContextManager context, Optional<Assignment> user, Connection connection, LanguageBundle language,
			CatalogLoader loader) {
	}
}
