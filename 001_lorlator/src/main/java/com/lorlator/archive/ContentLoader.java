package com.lorlator.archive;

import com.lorlator.callback.CallbackInfo;

import java.io.Reader;

/**
 * Loads content that is read as text, such as a file of message texts.
 */
public abstract class ContentLoader {

	/** What the loader reports back when it is done; null where it reports nothing. */
	public abstract CallbackInfo getCallbackInfo();

	/** Reads the content and loads it. */
	protected abstract void load(Reader reader);
}
