/*
 * Reads each of the eight groups' enabled and from-database switches from the settings once, at
 * construction, into public final fields that callers read directly. The fields never change
 * afterwards, so a new TargetSettings must be built to see changed settings.
 */
package com.lorlator.core;

/**
 * Which of the eight target groups of articles are in use (settings {@code news.group1.enabled} ...), and whether the
 * names of a group's members are read from the database (settings {@code news.group1.fromDatabase} ...).
 */
public class TargetSettings {

	/**
	 * Field N holds the setting news.groupN.enabled; for example, group3Enabled is read from
	 * news.group3.enabled.
	 */
	public final Boolean group1Enabled;
	public final Boolean group2Enabled;
	public final Boolean group3Enabled;
	public final Boolean group4Enabled;
	public final Boolean group5Enabled;
	public final Boolean group6Enabled;
	public final Boolean group7Enabled;
	public final Boolean group8Enabled;

	/**
	 * Field N holds the setting news.groupN.fromDatabase, which is read whether or not group N is
	 * enabled.
	 */
	public final Boolean group1FromDatabase;
	public final Boolean group2FromDatabase;
	public final Boolean group3FromDatabase;
	public final Boolean group4FromDatabase;
	public final Boolean group5FromDatabase;
	public final Boolean group6FromDatabase;
	public final Boolean group7FromDatabase;
	public final Boolean group8FromDatabase;

	/**
	 * Each lookup passes false as the default to getBoolean, and the order of the lookups has no
	 * effect on the values read.
	 */
	public TargetSettings(Settings settings) {
		group1Enabled = settings.getBoolean("news.group1.enabled", false);
		group2Enabled = settings.getBoolean("news.group2.enabled", false);
		group3Enabled = settings.getBoolean("news.group3.enabled", false);
		group4Enabled = settings.getBoolean("news.group4.enabled", false);
		group5Enabled = settings.getBoolean("news.group5.enabled", false);
		group6Enabled = settings.getBoolean("news.group6.enabled", false);
		group7Enabled = settings.getBoolean("news.group7.enabled", false);
		group8Enabled = settings.getBoolean("news.group8.enabled", false);
		group1FromDatabase = settings.getBoolean("news.group1.fromDatabase", false);
		group2FromDatabase = settings.getBoolean("news.group2.fromDatabase", false);
		group3FromDatabase = settings.getBoolean("news.group3.fromDatabase", false);
		group4FromDatabase = settings.getBoolean("news.group4.fromDatabase", false);
		group5FromDatabase = settings.getBoolean("news.group5.fromDatabase", false);
		group6FromDatabase = settings.getBoolean("news.group6.fromDatabase", false);
		group7FromDatabase = settings.getBoolean("news.group7.fromDatabase", false);
		group8FromDatabase = settings.getBoolean("news.group8.fromDatabase", false);
	}
}
