package com.lorlator.appl.catalog.browse;

import com.lorlator.core.ContextManager;

import java.io.Serializable;
import java.sql.Connection;

/** The catalog as a learner (by the key of the learner's course list) browses it. */
public class CourseCatalog implements Serializable {

	private static final long serialVersionUID = 1L;

	private final transient ContextManager contextManager;

	private final String courseKey;

	public CourseCatalog(ContextManager contextManager, Connection c, String courseKey) {
		this.contextManager = contextManager;
		this.courseKey = courseKey;
	}
}
