package com.lorlator.batch.tasks;

import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.archive.Request2;
import com.lorlator.export.spec.ExportRequest;
import com.lorlator.export.spec.ExportSettings;

/**
 * An export job of the batch jobs: exports what its settings select from the target.
 */
public class ExportTask extends ExportRequest {

    public ExportTask(Request2 request, String key, String targetId, ExportSettings settings, String path, String title, ClientSettings callback, boolean publish) {
        super(request, key, targetId, settings, path, title, null, callback, publish, null);
    }
}
