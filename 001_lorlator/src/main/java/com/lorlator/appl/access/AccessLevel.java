package com.lorlator.appl.access;

/**
 * Access levels in ascending order. Callers compare the numeric levels of an AccessControl with
 * these ordinals (a level above NO_ACCESS.ordinal() grants the entry).
 */
public enum AccessLevel
{
	NO_ACCESS, READ_ONLY, UNRESTRICTED
}
