package com.lorlator.appl.capacity;

/**
 * A placement that enrollments can hold seats in: its id and name.
 */
public class CapacityInfo {

	public final String id;

	public final String name;

	public CapacityInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
