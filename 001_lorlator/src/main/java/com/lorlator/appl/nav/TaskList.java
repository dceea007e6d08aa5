/*
 * Filters CourseSession lists on top of TaskListBase. isExcluded rejects completed and prompt-user
 * sessions, sessions that require a selection, and closed or expired sessions when excludeClosed
 * is set. It also rejects sessions outside the date range, restricted sessions without permission,
 * and sessions that are not active or not available. Unlike the prompt variant, it has no
 * allowed-status check, and both filter methods return the base class results directly.
 */
package com.lorlator.appl.nav;

import com.google.common.base.Optional;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.enrollment.CourseSession;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.objects.ObjectType;
import com.lorlator.util.log.AppLogger;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TaskList extends TaskListBase<CourseSession> {
	private static final String LOG_PREFIX;

	public TaskList(final Connection connection, final List<CourseSession> sessions, final Timestamp timestamp, final boolean filterByEnrollment, final boolean visibleOnly, final ContextManager contextManager, final Optional<Assignment> assignment) {
		super(connection, sessions, timestamp, filterByEnrollment, visibleOnly, contextManager, assignment);
	}

	@Override
	protected boolean isExcluded(final CourseSession taskSession) {
		// Prompt-user sessions are always dropped here, because this list has no prompt mode.
		if(taskSession.getStatus() == EnrollmentStatus.COMPLETED || taskSession.getStatus() == EnrollmentStatus.PROMPT_USER){
			return true;
		}

		if(taskSession.requiresSelection()){
			return true;
		}

		if(this.excludeClosed){
			if(taskSession.getStatus().equals(EnrollmentStatus.CANCELLED) || taskSession.getStatus().equals(EnrollmentStatus.CLOSED)){
				return true;
			}

			// A missing end date never rejects the session, and only an end date before
			// referenceTime does.
			if(taskSession.getDateRange().endDate.orNull() != null && taskSession.getDateRange().endDate.orNull().before(this.referenceTime)){
				return true;
			}
		}

		// The date-range check applies even when excludeClosed is false.
		if(taskSession.getDateRange().isOutside(this.referenceTime)){
			return true;
		}

		if(this.checkPermissions) {
			AppLogger.getLogger().debug(TaskList.LOG_PREFIX+taskSession.getId());

			// Only restricted ids trigger a permission query, at level 1 on CATALOG_SCHEDULE. It
			// uses an assignment-based checker when an assignment is present and the default
			// checker otherwise.
			if (this.accessRules.isRestricted(taskSession.getId(), ObjectType.CATALOG_SCHEDULE)) {
				if(!(this.assignment.isPresent() ? new PermissionChecker(this.assignment.get(), this.contextManager.getSecurity().getPolicy()) : this.contextManager.getPermissions().getDefaultChecker()).hasPermission(this.connection, taskSession.getId(), ObjectType.CATALOG_SCHEDULE, 1)){
					return true;
				}
			}
		}

		// When activeOnly or activeRequired is set, any status other than ACTIVE excludes the
		// session, compared by ordinal. Otherwise the session is excluded when it is not available
		// to the assignment's group ids, or to an empty list without an assignment.
		return (this.activeOnly || this.activeRequired) && EnrollmentStatus.ACTIVE.ordinal() != taskSession.getStatus().ordinal()
				|| !taskSession.isAvailableTo(this.assignment.isPresent() ? (Collection)this.assignment.get().getGroups().getIds() : (Collection)new ArrayList());
	}

	@Override
	public List<CourseSession> filterTasks(final CatalogLoader catalogLoader) {
		// Returns the base class list as-is, with no waitlist lookup or extra filter step.
		return this.loadTasks();
	}

	@Override
	public List<CourseSession> filterTasksByName(final String searchTerm, final CatalogLoader catalogLoader, final CourseOffering courseOffering) {
		// Delegates the search entirely to the base class.
		return this.searchTasks(searchTerm, courseOffering);
	}

	// decodes the debug log prefix
	static {
		final char[] data = "".toCharArray();
		int index = 0;
		do {
			final int mask;
			switch (index % 7) {
			case 0:
				mask = 10;
				break;
			case 1:
				mask = 186;
				break;
			case 2:
				mask = 1;
				break;
			case 3:
				mask = 181;
				break;
			case 4:
				mask = 130;
				break;
			case 5:
				mask = 31;
				break;
			default:
				mask = 143;
				break;
			}
			data[index] = (char) (data[index] ^ (36 ^ mask));
			index++;
		} while (index < data.length);
		LOG_PREFIX = new String(data).intern();
	}
}
