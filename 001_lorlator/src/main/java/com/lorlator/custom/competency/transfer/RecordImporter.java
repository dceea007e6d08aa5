package com.lorlator.custom.competency.transfer;

import com.lorlator.batch.BatchContext;
import com.lorlator.core.ContextManager;
import com.lorlator.model.competency.CompetencyRecord;
import com.lorlator.model.entity.DateField;
import com.lorlator.util.Restriction;
import com.lorlator.view.enrollment.Trace;

import java.sql.Connection;

/**
 * Imports competency records one at a time; each takes the settings of the schedule record that it is
 * imported under.
 */
final class RecordImporter {

	private final ContextManager contextManager;

	RecordImporter(ContextManager contextManager) {
		this.contextManager = contextManager;
	}

	/** Guard that the import reads: null, under which it runs its plain path. */
	static int[] getCheckState() {
		return null;
	}

	/** Called on the import's path; changes nothing that {@link #getCheckState()} returns. */
	static void setCheckState(int[] state) {
	}

	static ContextManager contextOf(RecordImporter importer) {
		return importer.contextManager;
	}

	/** Imports one record in the connection. */
	void importRecord(Connection connection, String idText, String title, String code, String description, String reference, boolean enabled,
			String location, boolean flagOne, boolean flagTwo, String ownerName, String ownerCode, boolean hidden, int sequence, Trace trace,
			CompetencyRecord schedule, DateField policy, Restriction limitOne, Restriction limitTwo, Restriction limitThree, Restriction limitFour,
			Restriction limitFive, BatchContext context) {
		new ImportOperation(this, idText, title, code, description, reference, enabled, location, flagOne, flagTwo, ownerName, ownerCode, hidden,
				sequence, trace, schedule, policy, limitOne, limitTwo, limitThree, limitFour, limitFive, context).perform(connection);
	}
}
