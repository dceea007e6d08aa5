package com.lorlator.appl.report;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.commons.lang3.StringUtils;

import com.lorlator.dao.report.ReportItem;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.report2.GroupFormatter;
import com.lorlator.view.report2.ReportSettings;

/**
 * The columns of the group summary report: the group's name, its participants, their course completions, the
 * training progress and the compliance (percentages, empty where there is nothing to count).
 */
public final class ReportField {

	/** The group's name as the formatter shows it; in detail, after the names of the groups above it. */
	public static final NameColumn NAME = new NameColumn(GroupFormatter.NAME, false, " / ");

	public static final ReportColumn<ReportItem> TOTAL_PARTICIPANTS = new ReportColumn<ReportItem>("report.totalParticipants") {
		@Override
		public Cell2 getCell(ReportItem item) {
			return CellFactory.number(item.getParticipants());
		}
	};

	public static final ReportColumn<ReportItem> TOTAL_COURSE_COMPLETIONS = new ReportColumn<ReportItem>("report.totalCourseCompletions") {
		@Override
		public Cell2 getCell(ReportItem item) {
			return CellFactory.number(item.getCompletions());
		}
	};

	public static final PercentColumn TRAINING_PROGRESS = new PercentColumn("report.trainingProgress", true, 0);

	public static final PercentColumn COMPLIANCE = new PercentColumn("report.compliance", false, 0);

	private ReportField() {
	}

	/** The percentage rounded to the decimals; empty where there is none. */
	static Cell2 percent(Double value, int decimals) {
		return value == null ? CellFactory.EMPTY
			: CellFactory.decimal(BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue());
	}

	public static final class NameColumn extends ReportColumn<ReportItem> {

		private final GroupFormatter formatter;
		private final boolean detail;
		private final String separator;

		NameColumn(GroupFormatter formatter, boolean detail, String separator) {
			super("report.name");
			this.formatter = formatter;
			this.detail = detail;
			this.separator = separator;
		}

		public NameColumn withFormatter(GroupFormatter groupFormatter) {
			return new NameColumn(groupFormatter, detail, separator);
		}

		@Override
		public NameColumn withDetail(boolean withDetail) {
			return new NameColumn(formatter, withDetail, separator);
		}

		@Override
		public NameColumn withOptions(String pathSeparator) {
			return new NameColumn(formatter, detail, pathSeparator);
		}

		@Override
		public Cell2 getCell(ReportItem item) {
			String name = formatter.format(item.getId(), item.getName());
			if (detail && item.getPath() != null && !item.getPath().isEmpty()) {
				name = StringUtils.join(item.getPath(), separator) + separator + name;
			}
			return CellFactory.create(name);
		}
	}

	public static final class PercentColumn extends ReportColumn<ReportItem> {

		private final boolean progress;
		private final int decimals;

		PercentColumn(String label, boolean progress, int decimals) {
			super(label);
			this.progress = progress;
			this.decimals = decimals;
		}

		/** The column with the settings' decimals. */
		public PercentColumn withSettings(ReportSettings settings) {
			return new PercentColumn(getLabel(), progress, settings.getDecimals());
		}

		@Override
		public Cell2 getCell(ReportItem item) {
			return percent(progress ? item.getProgress() : item.getCompliance(), decimals);
		}
	}
}
