package com.lorlator.appl.courselist;

/** A view that is loaded for a request before it is rendered. */
public interface LoadableView {
}
