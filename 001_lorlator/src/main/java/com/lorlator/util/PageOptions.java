package com.lorlator.util;

import java.util.Map;

/** Settings that a page lists: the value of each, by the key of its label. */
public interface PageOptions {

	Map<String, String> getValues();
}
