package com.lorlator.core;

/** The context of the user that work is done for: the user's clock. */
public class UserContext {

    private final UserClock clock = new UserClock();

    public UserClock getClock() {
        return clock;
    }
}
