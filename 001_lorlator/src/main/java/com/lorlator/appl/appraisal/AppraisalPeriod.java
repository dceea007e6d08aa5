package com.lorlator.appl.appraisal;

import com.google.common.base.Optional;
import java.util.Date;

/** A period of an appraisal schedule; an open period has no end date. */
public class AppraisalPeriod {

    public final Optional<Date> endDate;

    public AppraisalPeriod(final Date endDate) {
        this.endDate = Optional.fromNullable(endDate);
    }
}
