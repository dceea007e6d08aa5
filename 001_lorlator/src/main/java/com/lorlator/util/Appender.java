package com.lorlator.util;

/**
 * Something that writes itself to a target.
 */
public interface Appender<T>
{
	void appendTo(T target);
}
