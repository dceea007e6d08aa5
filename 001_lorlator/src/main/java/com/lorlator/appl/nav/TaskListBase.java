package com.lorlator.appl.nav;

import com.google.common.base.Optional;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.permission.ObjectPermissionDao;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The catalog items (sessions, terms) of a course that a user may pick at a time: the subclass says which items are
 * left out.
 *
 * @param <T> the kind of item
 */
public abstract class TaskListBase<T extends CatalogLookup> {

	protected final Connection connection;

	protected final List<T> tasks;

	/** The time the items are checked against. */
	protected final Timestamp referenceTime;

	/** Whether closed items, and items that ended before the reference time, are left out. */
	protected final boolean excludeClosed;

	/** Whether only items open for enrollment (active) are kept. */
	protected final boolean activeRequired;

	protected final boolean activeOnly;

	/** Whether items are checked against the user's permissions. */
	protected final boolean checkPermissions;

	protected final boolean includeAllStatuses;

	protected final boolean includeUnavailable;

	/** The statuses of the items that are kept. */
	protected final Set<EnrollmentStatus> allowedStatuses = EnumSet.of(EnrollmentStatus.ACTIVE);

	/** Which items have permissions of their own. */
	protected final ObjectPermissionDao accessRules;

	protected final ContextManager contextManager;

	/** The user the list is made for; absent for anyone. */
	protected final Optional<Assignment> assignment;

	protected TaskListBase(Connection connection, List<T> tasks, Timestamp timestamp, boolean filterByEnrollment,
			boolean visibleOnly, ContextManager contextManager, Optional<Assignment> assignment) {
		this.connection = connection;
		this.tasks = tasks;
		this.referenceTime = timestamp;
		this.excludeClosed = filterByEnrollment;
		this.activeRequired = filterByEnrollment;
		this.activeOnly = false;
		this.checkPermissions = visibleOnly;
		this.includeAllStatuses = false;
		this.includeUnavailable = false;
		this.accessRules = new ObjectPermissionDao(connection);
		this.contextManager = contextManager;
		this.assignment = assignment;
	}

	/** Whether the item is left out of the list. */
	protected abstract boolean isExcluded(T task);

	public abstract List<T> filterTasks(CatalogLoader catalogLoader);

	public abstract List<T> filterTasksByName(String searchTerm, CatalogLoader catalogLoader,
			CourseOffering courseOffering);

	/** The items that are not left out. */
	protected List<T> loadTasks() {
		List<T> kept = new ArrayList<T>();
		for (T task : tasks)
			if (!isExcluded(task))
				kept.add(task);
		return kept;
	}

	/**
	 * The items that are not left out whose title holds the search term (ignoring case), of the course where one
	 * is given.
	 */
	protected List<T> searchTasks(String searchTerm, CourseOffering courseOffering) {
		String term = searchTerm == null ? "" : searchTerm.toLowerCase(Locale.ROOT);
		List<T> found = new ArrayList<T>();
		for (T task : loadTasks()) {
			if (courseOffering != null && !courseOffering.getId().equals(task.getParentId()))
				continue;
			if (task.getTitle() != null && task.getTitle().toLowerCase(Locale.ROOT).contains(term))
				found.add(task);
		}
		return found;
	}
}
