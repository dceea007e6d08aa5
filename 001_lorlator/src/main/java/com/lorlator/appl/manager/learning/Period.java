package com.lorlator.appl.manager.learning;

/** How far back a learning list looks, in days. */
public enum Period {
    DAY(1),
    WEEK(7),
    MONTH(30),
    YEAR(365);

    final int days;

    Period(int days) {
        this.days = days;
    }
}
