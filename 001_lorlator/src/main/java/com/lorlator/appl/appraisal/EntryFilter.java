package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.roles.AppraisalRole;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;

/**
 * Checks the rows of a section: a row is complete when each required column that the viewer may fill in holds a
 * value (a rating column only where the section has a scale).
 */
public class EntryFilter {

    private final List<Column> columns;
    private final Map<Column, Boolean> required;
    private final RatingScale scale;
    private final Appraisee appraisee;
    private final List<AppraisalRole> roles;

    public EntryFilter(final List<Column> columns, final Map<Column, Boolean> required, final RatingScale scale, final Appraisee appraisee,
            final List<AppraisalRole> roles) {
        this.columns = columns;
        this.required = required;
        this.scale = scale;
        this.appraisee = appraisee;
        this.roles = roles;
    }

    public boolean accepts(final RatedEntry entry) {
        if (Boolean.TRUE.equals(entry.getValue(Column.RATING_NA))) {
            return true;
        }
        for (final Column column : columns) {
            if (!Boolean.TRUE.equals(required.get(column)) || column.isReadOnly(scale, appraisee, roles, false)
                    || column.usesScale() && scale == null) {
                continue;
            }
            final Object value = entry.getValue(column);
            if (value == null || value instanceof String && StringUtils.isBlank((String) value)) {
                return false;
            }
        }
        return true;
    }

    public boolean isComplete(final RatedEntry entry) {
        return accepts(entry);
    }
}
