package com.lorlator.appl.language.translation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import com.lorlator.archive.SourceResource;

/**
 * A file format that translations are exchanged in.
 */
public interface TranslationFormat extends Serializable {

	/** The translated documents the stream holds. */
	Iterable<TranslationDocument> read(InputStream stream) throws Exception;

	/** Writes the documents, which must all have the same languages. */
	void write(Iterable<TranslationDocument> documents, OutputStream stream) throws IOException;

	/** Whether the resource is in this format. */
	boolean accepts(SourceResource resource);
}
