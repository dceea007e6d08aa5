package com.lorlator.appl.access;

/**
 * A privilege that a role grants, held by the users with a role of its name.
 */
public enum Privilege {
	MODULE_EDITOR
}
