package com.lorlator.dao.question;

/** An object that takes the name and description of its language bundles. */
public interface BundleHolder {

	String getId();

	void setLanguageBundle(String language, LanguageBundle2 bundle);
}
