package com.lorlator.dao.competency;

import com.lorlator.clock.RowMapper;

/** A type of job profile: its id and name. */
public class ProfileType {

	/** Maps a row of the profile types (columns {@code id}, {@code name}). */
	public static final RowMapper<ProfileType> MAPPER = rs -> new ProfileType(rs.getInt("id"), rs.getString("name"));

	private final int id;

	private final String name;

	public ProfileType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
