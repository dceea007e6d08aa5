package com.lorlator.appl.course.learningspace;

/**
 * Whom a contact page lists.
 */
public enum ContactType {
    CONTACT_MY_LEARNING_GROUP,
    CONTACT_MY_INSTRUCTORS
}
