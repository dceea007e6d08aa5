package com.lorlator.appl.appraisal;

import com.google.common.base.Optional;
import java.util.Date;

/** A period of an appraisal schedule; an open period has no end date. */
public class AppraisalPeriod {

    public final Optional<Date> endDate;

    /** The date that later dates of the appraisal are measured against: the period's end; null for an open period. */
    public final Date referenceDate;

    public AppraisalPeriod(final Date endDate) {
        this.endDate = Optional.fromNullable(endDate);
        this.referenceDate = endDate;
    }
}
