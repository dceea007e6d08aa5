package com.lorlator.util.content;

/**
 * Marks a sheet writer whose output is hierarchical, so that it takes any number of columns.
 */
public interface SessionTokenProvider {
}
