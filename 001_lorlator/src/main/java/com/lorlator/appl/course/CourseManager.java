package com.lorlator.appl.course;

import com.lorlator.appl.CourseOffering;
import com.lorlator.error.AppException;

import java.sql.Connection;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the courses that were loaded, by id, so that course lists need not read them again.
 */
public class CourseManager {

	private final Map<String, CourseOffering> courses = new ConcurrentHashMap<>();

	/** The loaded courses among the ids, by id. */
	public Map<String, CourseOffering> getCourses(Collection<String> ids) {
		Map<String, CourseOffering> out = new LinkedHashMap<>();
		for (String id : ids) {
			CourseOffering course = courses.get(id);
			if (course != null) {
				out.put(id, course);
			}
		}
		return out;
	}

	/** The courses with the ids that exist, loaded where they are not yet, by id. */
	public Map<String, CourseOffering> loadCourses(Connection connection, java.util.List<String> ids) {
		Map<String, CourseOffering> out = new LinkedHashMap<>();
		for (String id : ids) {
			CourseOffering course = findCourse(connection, id);
			if (course != null) {
				out.put(id, course);
			}
		}
		return out;
	}

	public boolean hasCourse(String id) {
		return courses.containsKey(id);
	}

	/** The loaded course, null where it is not loaded. */
	public CourseOffering getCourse(String id) {
		return courses.get(id);
	}

	/** The course, read where it is not loaded yet; null where there is none. */
	public CourseOffering findCourse(Connection connection, String id) {
		CourseOffering course = courses.get(id);
		if (course == null) {
			course = CourseOffering.loadByIds(connection, Collections.singletonList(id)).get(id);
			if (course != null) {
				courses.put(id, course);
			}
		}
		return course;
	}

	/** The course, read where it is not loaded yet. */
	public CourseOffering loadCourse(Connection connection, String id) {
		CourseOffering course = findCourse(connection, id);
		if (course == null) {
			throw new AppException("no course " + id);
		}
		return course;
	}

	/** Reads the course again (it changed); it is dropped where it no longer exists. */
	public void refresh(Connection connection, String id) {
		courses.remove(id);
		findCourse(connection, id);
	}

	/** The same as {@link #findCourse}, under the name that the module editor calls. */
	public CourseOffering get(Connection connection, String id) {
		return findCourse(connection, id);
	}

	/** The same as {@link #loadCourse}, under the name that the training history loader calls. */
	public CourseOffering load(Connection connection, String id) {
		return loadCourse(connection, id);
	}

	/** Drops the loaded course, so that it is read again when next asked for. */
	public void invalidate(String id) {
		courses.remove(id);
	}

	/** The same as {@link #invalidate(String)}, under the name that the session sync calls. */
	public void evict(String id) {
		invalidate(id);
	}

	/** A module was changed outside the cache: its loaded course is dropped, so that it is read again. */
	public void moduleChanged(com.lorlator.core.ContextManager contextManager, String id) {
		invalidate(id);
	}

	/** Drops what was published under the user's key (the user's course list), so that it is made again. */
	public void invalidateUser(Connection connection, String userId) {
		published.remove(userId);
	}

	/** The courses as {@link #findCourse} finds them. */
	public com.lorlator.appl.OfferingSource getCourseTypes() {
		return this::findCourse;
	}

	/** The course with the id, as {@link #loadCourse} gives it. */
	public CourseOffering getCourse(Connection connection, String id) {
		return loadCourse(connection, id);
	}

	/** What was last published under each key, by event. */
	private final Map<String, Map<com.lorlator.appl.cache.CacheEvent, Object>> published = new ConcurrentHashMap<>();

	/** Publishes what changed under the key (e.g. a learner's course list) to the readers of the key. */
	public void publish(String key, com.lorlator.appl.cache.CacheEvent event, Object value) {
		published.computeIfAbsent(key, k -> new ConcurrentHashMap<>()).put(event, value);
	}

	/** The course list of the user (by the key it is published under): the one published, else a new one. */
	public CourseCache getCourseCache(com.lorlator.core.ContextManager contextManager, String userId,
			CourseSettings settings) {
		Map<com.lorlator.appl.cache.CacheEvent, Object> events = published.get(userId);
		Object cache = events == null ? null : events.get(com.lorlator.appl.cache.CacheEvent.TRANSCRIPT);
		return cache instanceof CourseCache ? (CourseCache) cache : new CourseCache(contextManager, userId, userId, settings);
	}

	/** The same as {@link #invalidateUser}, under the name that the course list table calls. */
	public void invalidate(Connection connection, String userKey) {
		invalidateUser(connection, userKey);
	}

	/** The same as {@link #moduleChanged}, under the name that the program-session service calls when it is done with a module. */
	public void endSession(com.lorlator.core.ContextManager contextManager, String id) {
		moduleChanged(contextManager, id);
	}
}
