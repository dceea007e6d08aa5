package com.lorlator.core.pool.info;

/** A pool entry that the user may not use: the offering and the option it names. */
public class PoolEntryInfo {

	private final String poolType;

	private final String roleId;

	private final String name;

	private final String title;

	private final String code;

	private final String offeringId;

	private final String description;

	public PoolEntryInfo(String poolType, String roleId, String name, String title, String code, String offeringId,
			String description) {
		this.poolType = poolType;
		this.roleId = roleId;
		this.name = name;
		this.title = title;
		this.code = code;
		this.offeringId = offeringId;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getCode() {
		return code;
	}
}
