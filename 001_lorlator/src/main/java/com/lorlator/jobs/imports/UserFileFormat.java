package com.lorlator.jobs.imports;

/**
 * The layouts of a user import file.
 */
public enum UserFileFormat {
    USERS_DEFAULT_CSV,
    USERS_ING_PEOPLESOFT
}
