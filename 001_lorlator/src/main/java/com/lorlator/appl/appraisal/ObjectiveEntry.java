package com.lorlator.appl.appraisal;

import java.sql.Timestamp;

/**
 * A cell of a future objectives table: the row and column it stands in, the objective of its row, how it is to be
 * reached, its details and its target date.
 */
public class ObjectiveEntry {

    public final String id;
    public final String appraisalId;
    public final String sectionId;
    public final String objective;
    public final String how;
    public final String details;
    public final Timestamp targetDate;
    public final int rowIndex;
    public final int columnIndex;

    public ObjectiveEntry(final String id, final String appraisalId, final String sectionId, final String objective, final String how,
            final String details, final Timestamp targetDate, final int rowIndex, final int columnIndex) {
        this.id = id;
        this.appraisalId = appraisalId;
        this.sectionId = sectionId;
        this.objective = objective;
        this.how = how;
        this.details = details;
        this.targetDate = targetDate;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
    }
}
