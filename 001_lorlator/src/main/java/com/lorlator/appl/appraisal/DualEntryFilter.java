/*
 * Decides whether a dual-rated entry is complete for the viewer. isComplete joins three rating
 * checks and two comment checks with &&, so the first one that fails ends the test. A rating is
 * asked only of the block that is the viewer, and a comment only of a role the viewer holds. The
 * filter keeps the lists and the map it is given and reads them again on each call.
 */
package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.roles.AppraisalRole;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;

/**
 * Checks an entry rated by chosen positions (dual rating): the viewer's position must have given the rating it is
 * chosen for, and the viewer's required comments must be there.
 */
public class DualEntryFilter {

    private final List<Column> columns;
    private final Appraisee appraiseeBlock;
    private final Appraisee appraiserBlock;
    private final Appraisee agreedBlock;
    private final Appraisee viewer;
    private final List<AppraisalRole> roles;
    /**
     * Only Boolean.TRUE makes a column required, so a column that is missing from the map or
     * mapped to null asks for nothing.
     */
    private final Map<Column, Boolean> required;

    public DualEntryFilter(final List<Column> columns, final Appraisee appraiseeBlock, final Appraisee appraiserBlock, final Appraisee agreedBlock,
            final Appraisee viewer, final List<AppraisalRole> roles, final Map<Column, Boolean> required) {
        this.columns = columns;
        this.appraiseeBlock = appraiseeBlock;
        this.appraiserBlock = appraiserBlock;
        this.agreedBlock = agreedBlock;
        this.viewer = viewer;
        this.roles = roles;
        this.required = required;
    }

    public boolean isComplete(final String appraiseeRating, final String appraiserRating, final String agreedRating, final String appraiseeComments,
            final String appraiserComments) {
        return rated(Column.APPRAISEE_RATING, appraiseeBlock, appraiseeRating) && rated(Column.APPRAISER_RATING, appraiserBlock, appraiserRating)
                && rated(Column.AGREED_RATING, agreedBlock, agreedRating)
                && commented(Column.APPRAISEE_COMMENTS, AppraisalRole.APPRAISEE, appraiseeComments)
                && commented(Column.APPRAISER_COMMENTS, AppraisalRole.APPRAISER, appraiserComments);
    }

    /**
     * A rating is needed only when its column is shown, its block is set and that block equals the
     * viewer. For example, with APPRAISER_RATING shown and appraiserBlock equal to viewer, a
     * rating of "  " is blank and fails.
     */
    private boolean rated(final Column column, final Appraisee block, final String value) {
        return !columns.contains(column) || block == null || !block.equals(viewer) || StringUtils.isNotBlank(value);
    }

    /**
     * A comment is needed only when its column is shown and required and the role is among the
     * viewer's roles.
     */
    private boolean commented(final Column column, final AppraisalRole role, final String value) {
        return !columns.contains(column) || !Boolean.TRUE.equals(required.get(column)) || !role.isIn(roles) || StringUtils.isNotBlank(value);
    }
}
