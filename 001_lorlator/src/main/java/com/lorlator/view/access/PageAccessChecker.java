package com.lorlator.view.access;

import com.lorlator.view.PageContext;

/** Decides whether the user of a page may see the records of a user. */
public interface PageAccessChecker {

	boolean allows(PageContext pageContext, String userId);
}
