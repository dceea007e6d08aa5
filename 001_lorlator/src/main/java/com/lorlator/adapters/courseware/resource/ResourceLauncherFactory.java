package com.lorlator.adapters.courseware.resource;

import com.lorlator.launch.ItemRule;

import java.sql.Connection;

/** Makes the launchers of courses whose content is a resource: the course's content item has the course's id. */
public class ResourceLauncherFactory {

	public ItemRule createLauncher(Connection connection, String courseId, int launchType) {
		return new ResourceLauncher(null, courseId);
	}
}
