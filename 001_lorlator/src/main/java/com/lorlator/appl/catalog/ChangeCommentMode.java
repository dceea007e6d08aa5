package com.lorlator.appl.catalog;

/** What a change of a catalog item must be commented with: a date and a comment, or a comment only. */
public enum ChangeCommentMode {
	DATE_COMMENT, COMMENT_ONLY
}
