/*
 * Writes each parsed key and text into the text_bundle table under the loader's bundle name and
 * locale, with one connection taken per text.
 */
package com.lorlator.custom.jlr.loader;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.callback.LoadCallback;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/**
 * Stores each text that the TextLoaderBase reads in its bundle and locale ({@code text_bundle} table).
 */
final class TextLoadCallback implements LoadCallback {

	private final TextLoaderBase loader;

	TextLoadCallback(final TextLoaderBase loader) {
		this.loader = loader;
	}

	@Override
	public void loaded(final String key, final String text) {
		final ContextManager context = TextLoaderBase.contextOf(loader);
		// The connection is released in the finally block even when the update throws.
		final Connection connection = context.getConnectionManager().getConnection(this);
		try {
			// The MERGE is keyed on bundle, locale and key, so loading the same file twice
			// replaces each text rather than duplicating it; the locale is stored as its toString
			// form, such as en_GB.
			QueryRunner.executeUpdate("TextLoadCallback.loaded", connection,
					"MERGE INTO text_bundle (bundle_name, locale, text_key, text) KEY (bundle_name, locale, text_key) VALUES (?, ?, ?, ?)",
					new StringParam(TextLoaderBase.bundleNameOf(loader)), new StringParam(TextLoaderBase.localeOf(loader).toString()),
					new StringParam(key), new StringParam(text));
		} finally {
			context.getConnectionManager().releaseConnection(connection);
		}
	}
}
