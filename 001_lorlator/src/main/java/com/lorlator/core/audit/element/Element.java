package com.lorlator.core.audit.element;

/** An element that an audit names. */
public interface Element {

	String getName();
}
