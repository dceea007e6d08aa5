package com.lorlator.jobs.imports;

import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.archive.Request2;
import com.lorlator.export.spec.ExportRequest;

/**
 * A user import job: imports the users of its options' files into the target group.
 */
public class PaymentSummary extends ExportRequest {

    public PaymentSummary(Request2 request, String key, String groupName, ImportOptions options, String path, String title, ClientSettings callback,
            boolean deleteMissing) {
        super(request, key, groupName, options, path, title, null, callback, deleteMissing, null);
    }
}
