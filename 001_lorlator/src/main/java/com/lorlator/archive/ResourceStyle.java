package com.lorlator.archive;

/** The styles that a rendered page's resources are referenced in. */
public enum ResourceStyle {
    DEFAULT
}
