/*
 * Filters lists of CourseTerm objects for the navigation layer on top of TaskListBase. isExcluded
 * casts each lookup to CourseTerm and hands it to rejectTask, which runs status, closed-term,
 * date-range, allowed-status, permission and availability checks in turn, and the first match
 * rejects the term. filterTasks and filterTasksByName first get the term list from the base class,
 * load waitlist data for all of those terms with a single loadWaitlists call, and then filter the
 * list through TermFilter or SearchTermFilter, passing this list and the waitlist map. The
 * package-level static waitlistExcluded method lets other classes in the package reach the private
 * waitlist check.
 */
package com.lorlator.appl.nav;

import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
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
import java.util.Map;

public class PromptTaskList extends TaskListBase {
	/**
	 * When true, the constructor adds PROMPT_USER to allowedStatuses, and isExcludedPrompt can let
	 * prompt-user terms through.
	 */
	protected final boolean promptUser;
	private static final String LOG_PREFIX;

	public PromptTaskList(final Connection connection, final List<CourseTerm> terms, final Timestamp timestamp, final boolean filterByEnrollment, final boolean visibleOnly, final ContextManager contextManager, final Optional<Assignment> assignment, final boolean promptUser) {
		super(connection, terms, timestamp, filterByEnrollment, visibleOnly, contextManager, assignment);
		this.promptUser = promptUser;
		// Without this, the later hasStatusIn check would reject prompt-user terms even in prompt
		// mode, unless includeAllStatuses is set.
		if (promptUser) {
			this.allowedStatuses.add(EnrollmentStatus.PROMPT_USER);
		}
	}

	// a prompt-user term is kept only in prompt mode and when it can be prompted
	private boolean isExcludedPrompt(final CourseTerm ct) {
		// Example: status PROMPT_USER, promptUser true and canPrompt false gives true, so the term
		// is excluded. With promptUser false the result is true whatever canPrompt returns.
		return ct.getStatus() == EnrollmentStatus.PROMPT_USER && (!this.promptUser || !ct.canPrompt());
	}

	@Override
	protected boolean isExcluded(final CatalogLookup lookup) {
		// Assumes every lookup given to this list is a CourseTerm, and any other type fails the
		// cast.
		return this.rejectTask((CourseTerm)lookup);
	}

	/**
	 * Returns true to drop the term. The checks are ordered so that cheap status and date checks
	 * come before the permission query.
	 */
	protected boolean rejectTask(final CourseTerm taskSession) {
		if (taskSession.getStatus() == EnrollmentStatus.COMPLETED || this.isExcludedPrompt(taskSession)) {
			return true;
		}
		// A missing end date means no end limit here, so only an end date before referenceTime
		// rejects the term.
		if (this.excludeClosed) {
			if (taskSession.getStatus().equals(EnrollmentStatus.CANCELLED) || taskSession.getStatus().equals(EnrollmentStatus.CLOSED)) {
				return true;
			}
			if (taskSession.getDateRange().endDate.orNull() != null && taskSession.getDateRange().endDate.orNull().before(this.referenceTime)) {
				return true;
			}
		}
		// Applies whether or not excludeClosed is set.
		if (taskSession.getDateRange().isOutside(this.referenceTime)) {
			return true;
		}
		if (!taskSession.hasStatusIn(this.allowedStatuses) && !this.includeAllStatuses) {
			return true;
		}
		// A permission check is made only for ids the access rules mark as restricted. It uses a
		// checker built from the assignment and security policy when an assignment is present, and
		// the default checker otherwise.
		if (this.checkPermissions) {
			AppLogger.getLogger().debug(PromptTaskList.LOG_PREFIX + taskSession.getId());
			if (this.accessRules.isRestricted(taskSession.getId(), ObjectType.CATALOG_SCHEDULE)) {
				if (!(this.assignment.isPresent() ? new PermissionChecker((Assignment)this.assignment.get(), this.contextManager.getSecurity().getPolicy()) : this.contextManager.getPermissions().getDefaultChecker()).hasPermission(this.connection, taskSession.getId(), ObjectType.CATALOG_SCHEDULE, 1)) {
					return true;
				}
			}
		}
		// When activeOnly or activeRequired is set, any status other than ACTIVE rejects the term.
		// Otherwise the term is rejected if it is not available to the assignment's group ids, or
		// to an empty id list when there is no assignment.
		return (this.activeOnly || this.activeRequired) && EnrollmentStatus.ACTIVE.ordinal() != taskSession.getStatus().ordinal() ? true : (!taskSession.isAvailableTo(this.assignment.isPresent() ? (Collection)((Assignment)this.assignment.get()).getGroups().getIds() : (Collection)new ArrayList())? true: false);
	}

	private boolean isWaitlistExcluded(final CourseTerm taskSession, final WaitlistInfo waitlistInfo) {
		// True only when neither includeUnavailable nor includeAllStatuses is set, the rule is
		// NO_WAITLIST, and the waitlist info is null or has a count not above zero. Example:
		// NO_WAITLIST with a count of 3 gives false, so the term is kept.
		return !this.includeUnavailable && !this.includeAllStatuses && ((taskSession.getEnrollmentRule() != EnrollmentRule.NO_WAITLIST) || (waitlistInfo != null && waitlistInfo.getCount() > 0)) != true;
	}

	@Override
	public List<CourseTerm> filterTasks(final CatalogLoader catalogLoader) {
		final List tasks = this.loadTasks();
		// One loadWaitlists call covers the whole list, so the filter can look up each term in the
		// map instead of querying once per term.
		final Map map = catalogLoader.loadWaitlists(tasks);
		return FluentIterable.from(tasks).filter(new TermFilter(this, map)).toList();
	}

	@Override
	public List<CourseTerm> filterTasksByName(final String searchTerm, final CatalogLoader catalogLoader, final CourseOffering courseOffering) {
		// searchTasks narrows the list by search term and offering before the same waitlist
		// loading and filtering.
		final List tasks = this.searchTasks(searchTerm, courseOffering);
		final Map map = catalogLoader.loadWaitlists(tasks);
		return FluentIterable.from(tasks).filter(new SearchTermFilter(this, map)).toList();
	}

	static boolean waitlistExcluded(final PromptTaskList list, final CourseTerm taskSession, final WaitlistInfo waitlistInfo) {
		return list.isWaitlistExcluded(taskSession, waitlistInfo);
	}

	// decodes the debug log prefix
	static {
		final char[] data = "".toCharArray();
		int index = 0;
		do {
			final int mask;
			switch (index % 7) {
			case 0:
				mask = 18;
				break;
			case 1:
				mask = 219;
				break;
			case 2:
				mask = 126;
				break;
			case 3:
				mask = 15;
				break;
			case 4:
				mask = 152;
				break;
			case 5:
				mask = 161;
				break;
			default:
				mask = 118;
				break;
			}
			data[index] = (char) (data[index] ^ (128 ^ mask));
			index++;
		} while (index < data.length);
		LOG_PREFIX = new String(data).intern();
	}
}
