package com.lorlator.appl.appraisal;

import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import java.util.Date;
import java.util.ResourceBundle;

/** The due date of a goal, shown under its name. */
public class GoalDueDate {

    private final Date date;

    public GoalDueDate(final Date date) {
        this.date = date;
    }

    /** The date, as the bundle's locale writes it in the user's calendar. */
    public String format(final ResourceBundle bundle, final CalendarFactory calendars) {
        return EKPDate.showDate(date, bundle.getLocale(), calendars);
    }
}
