package com.lorlator.newreports;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The report that a context runs: its definition (title) and its summaries. A summary lists the options that the
 * report's request chose, one row per option: its name and its values.
 */
public final class Report {

	private final Definition definition;

	public Report(String title) {
		this.definition = new Definition(title);
	}

	public Definition getDefinition() {
		return definition;
	}

	public Summaries getSummaries() {
		return new Summaries();
	}

	/** What defines a report; a null title lets the generator use its own. */
	public static final class Definition {

		private final String title;

		Definition(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}

	/** The report's summaries by name. */
	public static final class Summaries {

		public SummaryFactory get(String name) {
			return new SummaryFactory();
		}
	}

	/** Creates a summary. */
	public static final class SummaryFactory {

		public Summary create() {
			return new Summary();
		}
	}

	/** The rows of the options chosen in the report's request, by option name. */
	public static final class Summary {

		public String[][] render(ReportContext context) {
			Map<String, String[]> options = new TreeMap<>(context.getRequest().getParameterMap());
			List<String[]> rows = new ArrayList<>();
			for (Map.Entry<String, String[]> option : options.entrySet()) {
				rows.add(new String[] { option.getKey(), String.join(", ", option.getValue()) });
			}
			return rows.toArray(new String[0][]);
		}
	}
}
