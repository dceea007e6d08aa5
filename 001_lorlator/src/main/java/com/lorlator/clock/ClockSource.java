package com.lorlator.clock;

import java.sql.Timestamp;

/** Where the current time comes from. */
public interface ClockSource {

    Timestamp now();
}
