package com.lorlator.view;

/**
 * The context a view is built in.
 */
public interface ViewContext {
}
