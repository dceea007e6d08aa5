package com.lorlator.appl.user.search;

import java.util.ArrayList;
import java.util.List;

import com.lorlator.appl.query.QueryContext;
import com.lorlator.appl.sort.SortContext;
import com.lorlator.appl.user.UserProfile;
import com.lorlator.core.index.search.SearchScope;
import com.lorlator.util.Pair;
import com.lorlator.view.user.SortField;

/**
 * A search of users: the text, whether it matches exactly, who searches, the page (number and size), the context and
 * sort handed on, the scope and sort order, the extra columns, and the users to look at and the states to include.
 */
public class UserListQuery {

	private final String text;

	private final boolean exact;

	private final UserProfile searcher;

	private final int page;

	private final int pageSize;

	private final QueryContext queryContext;

	private final SortContext sortContext;

	private final SearchScope scope;

	private final Pair<SortField, ?> sort;

	private final List<?> columns;

	private List<String> userIds = new ArrayList<String>();

	private boolean includeInactive;

	private boolean includeSuspended;

	private boolean includeAll;

	public UserListQuery(String text, boolean exact, UserProfile searcher, int page, int pageSize, QueryContext queryContext,
			SortContext sortContext, SearchScope scope, Pair<SortField, ?> sort, List<?> columns) {
		this.text = text;
		this.exact = exact;
		this.searcher = searcher;
		this.page = page;
		this.pageSize = pageSize;
		this.queryContext = queryContext;
		this.sortContext = sortContext;
		this.scope = scope;
		this.sort = sort;
		this.columns = columns;
	}

	public List<String> getUserIds() {
		return userIds;
	}

	public void setUserIds(List<String> userIds) {
		this.userIds = userIds;
	}

	public void setIncludeInactive(boolean includeInactive) {
		this.includeInactive = includeInactive;
	}

	public void setIncludeSuspended(boolean includeSuspended) {
		this.includeSuspended = includeSuspended;
	}

	public void setIncludeAll(boolean includeAll) {
		this.includeAll = includeAll;
	}
}
