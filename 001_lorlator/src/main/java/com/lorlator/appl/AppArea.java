package com.lorlator.appl;

/**
 * The area of the application that a page or an enrollment is made from.
 */
public enum AppArea {
    KNOWLEDGE_CENTER,
    PORSCHE_ZPT_API
}
