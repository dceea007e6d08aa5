package com.lorlator.appl.filter;

import java.util.Date;

/**
 * One entry of a learning path: its status code and its date (null where it has none).
 */
public class PathEntry {

	public String status;

	public Date date;
}
