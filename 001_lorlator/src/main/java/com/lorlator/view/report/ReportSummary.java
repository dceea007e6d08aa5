/*
 * Holds a search report's rows, the optional index of the selected row and the total number of
 * rows asked for, and derives three display strings from them. labelOf and keyOf give the selected
 * row's highlighted name and highlighted id, or an empty string when no valid row is selected,
 * while detailOf gives the shown and total counts as "shown/total".
 */
package com.lorlator.view.report;

import com.google.common.base.Optional;
import com.lorlator.appl.search.model.SearchItem;
import com.lorlator.appl.search.model.SearchResponse;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.view.PageContext;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * The rows of a search report and the selected one: its name and id as the report shows them, and how many rows
 * the report shows of the ones asked for.
 */
public class ReportSummary<T extends SearchItem, D extends SearchResponse<T>, R extends NamedObject> {

	private final Optional<Integer> selected;

	private final Locale locale;

	private final List<R> rows;

	private final int size;

	public ReportSummary(Optional<Integer> selected, Locale locale, SearchSource<T, D, R> source, List<R> rows, int size) {
		this.selected = selected;
		this.locale = locale;
		this.rows = rows;
		this.size = size;
	}

	public List<R> getRows() {
		return rows;
	}

	public String labelOf(PageContext ctx) {
		R row = selectedRow();
		return row == null ? "" : row.getHighlightedName(nameFormat(ctx));
	}

	public String keyOf(PageContext ctx) {
		R row = selectedRow();
		return row == null ? "" : row.getHighlightedId();
	}

	public String detailOf(PageContext ctx) {
		// Falls back to the page's locale when none was given; 25 rows shown of 130 asked for
		// prints "25/130" in an English locale.
		NumberFormat format = NumberFormat.getIntegerInstance(locale == null ? ctx.getLocale() : locale);
		return format.format(rows.size()) + "/" + format.format(size);
	}

	private R selectedRow() {
		// An absent, negative or too-large index gives null, which labelOf and keyOf turn into an
		// empty string.
		if (!selected.isPresent() || selected.get() < 0 || selected.get() >= rows.size()) {
			return null;
		}
		return rows.get(selected.get());
	}

	private static NameFormat nameFormat(PageContext ctx) {
		return ctx.getContextManager().getNameFormat();
	}
}
