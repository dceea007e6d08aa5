package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.roles.AppraisalRole;
import java.util.List;
import java.util.ResourceBundle;

/** The lock on ratings: where it is on, the rating columns are locked for a position that does not rate on the scale. */
public class RatingLock {

    private final boolean enabled;

    public RatingLock(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Whether the column of the entry is locked for the position (ownsScale: whether it rates on the section's scale). */
    public boolean isLocked(final Column column, final RatedEntry entry, final List<AppraisalRole> roles, final boolean ownsScale) {
        return enabled && column.usesScale() && !ownsScale;
    }

    public boolean locks(final Column column, final RatedEntry entry, final List<AppraisalRole> roles, final boolean ownsScale) {
        return isLocked(column, entry, roles, ownsScale);
    }

    /** Whether the column's value is locked in dual rating, as {@link #isLocked}. */
    public boolean isValueLocked(final Column column, final String appraiserValue, final String appraiseeValue, final List<AppraisalRole> roles,
            final boolean ownsScale) {
        return isLocked(column, null, roles, ownsScale);
    }

    /** The notice shown in place of a locked rating. */
    public String renderNotice(final ResourceBundle bundle) {
        return bundle.getString("appraisal.rating.locked");
    }
}
