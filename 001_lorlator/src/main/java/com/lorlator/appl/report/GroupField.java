/*
 * Defines the group score report's columns as shared constants, each turning a Score2 into one
 * cell under a message key. COMPLIANCE is a ComplianceColumn whose decimal count is fixed per
 * instance, so a report that needs another precision gets a new column from withSettings.
 */
package com.lorlator.appl.report;

import com.lorlator.dao.report.Score2;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.report2.ReportSettings;

/**
 * The columns of the group score report: the group's name, when its records changed last, its members'
 * module completions, its compliance (a percentage) and whether it complies ("Y" or "N").
 */
public final class GroupField {

	public static final ReportColumn<Score2> NAME = new ReportColumn<Score2>("report.name") {
		@Override
		public Cell2 getCell(Score2 score) {
			return CellFactory.create(score.getName());
		}
	};

	public static final ReportColumn<Score2> LAST_UPDATED_ON = new ReportColumn<Score2>("report.lastUpdatedOn") {
		@Override
		public Cell2 getCell(Score2 score) {
			return score.getLastUpdatedOn() == null ? CellFactory.EMPTY : CellFactory.date(score.getLastUpdatedOn());
		}
	};

	public static final ReportColumn<Score2> TOTAL_MODULE_COMPLETION = new ReportColumn<Score2>("report.totalModuleCompletion") {
		@Override
		public Cell2 getCell(Score2 score) {
			return CellFactory.number(score.getModuleCompletions());
		}
	};

	/**
	 * Starts with zero decimals; the percent formatting itself is done by ReportField.percent.
	 */
	public static final ComplianceColumn COMPLIANCE = new ComplianceColumn(0);

	public static final ReportColumn<Score2> COMPLIANCE_STATUS = new ReportColumn<Score2>("report.complianceStatus") {
		@Override
		public Cell2 getCell(Score2 score) {
			// There is no empty case here: each group shows Y or N.
			return CellFactory.create(score.isCompliant() ? "Y" : "N");
		}
	};

	private GroupField() {
	}

	public static final class ComplianceColumn extends ReportColumn<Score2> {

		private final int decimals;

		ComplianceColumn(int decimals) {
			super("report.compliance");
			this.decimals = decimals;
		}

		/** The column with the settings' decimals. */
		public ComplianceColumn withSettings(ReportSettings settings) {
			// Leaves this column unchanged and returns a new one; for example, settings with 2
			// decimals give a column that passes 2 to ReportField.percent.
			return new ComplianceColumn(settings.getDecimals());
		}

		@Override
		public Cell2 getCell(Score2 score) {
			return ReportField.percent(score.getCompliance(), decimals);
		}
	}
}
