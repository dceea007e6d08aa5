package com.lorlator.appl.transcript;

/**
 * Where a change of a transcript record came from.
 */
public enum TranscriptSource {
	SELF,
	API,
	DATA_LOADER,
	CATALOG_EDITOR
}
