package com.lorlator.view.catalog.registration;

import com.google.common.collect.ImmutableList;
import com.lorlator.appl.search.SearchCriteria;
import com.lorlator.util.ErrorMessage;

/**
 * What the registration page is rendered with: where the request came from, whether the summary is shown, the
 * page, the tab it opens on, the date and time formats, the search that led to it and the errors to show.
 */
public final class RegistrationRenderer {

	private final String source;

	private final boolean showSummary;

	private final RegistrationView view;

	private final String tabFragment;

	private final String dateFormat;

	private final String timeFormat;

	private final SearchCriteria searchCriteria;

	private final ImmutableList<ErrorMessage> errors;

	RegistrationRenderer(final String source, final boolean showSummary, final RegistrationView view, final String tabFragment,
			final String dateFormat, final String timeFormat, final SearchCriteria searchCriteria,
			final ImmutableList<ErrorMessage> errors) {
		this.source = source;
		this.showSummary = showSummary;
		this.view = view;
		this.tabFragment = tabFragment;
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
		this.searchCriteria = searchCriteria;
		this.errors = errors;
	}
}
