package com.lorlator.appl.tincan.json;

/** The account of a Tin Can actor. */
public class TincanJsonAccount {
	private String homePage;
	private String name;

	public String getHomePage() {
		return homePage;
	}

	public String getName() {
		return name;
	}
}
