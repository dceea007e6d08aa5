package com.lorlator.appl.user;

/** A user's gender, as the user form offers it; named in the messages under gender.CODE. */
public enum Gender {
    FEMALE("F"),
    MALE("M");

    private final String code;

    Gender(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
