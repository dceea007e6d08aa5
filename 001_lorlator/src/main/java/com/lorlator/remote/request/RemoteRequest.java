package com.lorlator.remote.request;

import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.archive.Request2;
import com.lorlator.export.spec.ExportRequest;

/**
 * A job that fetches a remote address for its request.
 */
public class RemoteRequest extends ExportRequest {

    public RemoteRequest(Request2 request, String key, String url, ResponseResolver resolver, String path, String title, ClientSettings callback, boolean secure) {
        super(request, key, url, resolver, path, title, null, callback, secure, null);
    }
}
