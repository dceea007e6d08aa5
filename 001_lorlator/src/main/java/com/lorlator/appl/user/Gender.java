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

    /** The gender of the name or code; null for none. */
    public static Gender parse(final String value) {
        for (final Gender gender : values()) {
            if (gender.name().equals(value) || gender.code.equals(value)) {
                return gender;
            }
        }
        return null;
    }
}
