package com.lorlator.appl.catalog.dynamicattributes;

/** A place where dynamic attributes are shown. */
public enum DisplayArea {
    ENROLLMENT_INFO
}
