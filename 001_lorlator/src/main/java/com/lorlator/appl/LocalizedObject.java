package com.lorlator.appl;

import com.google.common.collect.ImmutableList;

/**
 * An object whose texts are kept in one language bundle per language, one of them the primary bundle.
 */
public interface LocalizedObject<B> {

	ImmutableList<B> getLanguageBundles();

	B getPrimaryBundle();

	void setLanguageBundle(String locale, B bundle);
}
