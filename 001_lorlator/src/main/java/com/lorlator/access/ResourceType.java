package com.lorlator.access;

/** The kinds of resources that permissions are granted on (the object_type of object_permission). */
public enum ResourceType {
    REPOSITORY_FOLDER,
    REPOSITORY_FILE,
    FORUM
}
