package com.lorlator.competency.model;

/** A user who takes part in a job profile: the user's name and the login name after it. */
public class Participant {

    public final String name;

    public final String suffix;

    public Participant(String name, String suffix) {
        this.name = name;
        this.suffix = suffix;
    }
}
