package com.lorlator.dao.question;

/** What the language bundles read belong to. */
public enum BundleScope {
	COURSE
}
