package com.lorlator.core;

/** What the running program lets its users do. */
public class UserState {

	private final Permissions permissions = new Permissions();

	public Permissions getPermissions() {
		return permissions;
	}

	/**
	 * The program-wide switches of the catalog editor. Nothing in the program sets them: no admin mode, no open
	 * registration fields, and costs are kept.
	 */
	public static final class Permissions {

		public boolean isAdminMode() {
			return false;
		}

		public boolean isRegistrationOpen() {
			return false;
		}

		public boolean isCostFree() {
			return false;
		}
	}
}
