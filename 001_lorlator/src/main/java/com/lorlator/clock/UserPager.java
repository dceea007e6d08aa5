package com.lorlator.clock;

import java.util.List;

/** Reads users' rows a page at a time. */
public interface UserPager<T> {

	/** The rows from the start (counted from 1) on, at most count of them, in the order sorted by. */
	List<T> getPage(int start, int count, String sort);
}
