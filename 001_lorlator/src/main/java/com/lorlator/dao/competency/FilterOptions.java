package com.lorlator.dao.competency;

/** Restricts a competency lookup to a language and country, unless it is unrestricted. */
public class FilterOptions {

	private final boolean unrestricted;

	public final String language;

	public final String country;

	public FilterOptions(boolean unrestricted, String language, String country) {
		this.unrestricted = unrestricted;
		this.language = language;
		this.country = country;
	}

	public boolean isUnrestricted() {
		return unrestricted;
	}
}
