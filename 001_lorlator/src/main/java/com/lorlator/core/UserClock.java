package com.lorlator.core;

import com.lorlator.clock.ClockSource;

import java.sql.Timestamp;

/** The clock of the user that work is done for: the system time. */
public class UserClock implements ClockSource {

    @Override
    public Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }
}
