/*
 * Subclasses AbstractFetcher and changes only its two factory hooks, each returning a newly built
 * default settings or options object; the constructor passes every argument to the base class
 * unchanged.
 */
package com.lorlator.appl.transcript.fetch;

import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.core.ContextManager;
import com.lorlator.export.ExportManager;
import com.lorlator.export.ExportOptions;
import com.lorlator.export.spec.ExportSettings;

/**
 * Fetches a transcript with the export manager's plain settings and options.
 */
public class TranscriptFetcher extends AbstractFetcher {

    public TranscriptFetcher(ContextManager session, String transcriptId, String title, String path, ExportManager client,
            ClientSettings callback, boolean secure) {
        super(session, transcriptId, title, path, client, callback, secure);
    }

    @Override
    protected ExportSettings createSettings() {
        // Each call returns a new instance, so changes to one returned object never reach another.
        return new ExportSettings();
    }

    @Override
    protected ExportOptions createOptions() {
        return new ExportOptions();
    }
}
