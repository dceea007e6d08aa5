package com.lorlator.export.spec;

import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.archive.Request2;
import com.lorlator.export.ExportOptions;

import java.util.Map;

/**
 * One job for the export manager: its input, the job key, the target id, what it works on, where the
 * output goes, and the client settings that get the result.
 */
public class ExportRequest {

    private final Request2 request;

    private final String key;

    private final String targetId;

    private final ExportSettings settings;

    private final String path;

    private final String title;

    private final Map<String, String> parameters;

    private final ClientSettings callback;

    private final boolean secure;

    private final ExportOptions options;

    public ExportRequest(Request2 request, String key, String targetId, ExportSettings settings, String path, String title, Map<String, String> parameters,
            ClientSettings callback, boolean secure, ExportOptions options) {
        this.request = request;
        this.key = key;
        this.targetId = targetId;
        this.settings = settings;
        this.path = path;
        this.title = title;
        this.parameters = parameters;
        this.callback = callback;
        this.secure = secure;
        this.options = options;
    }

    public Request2 getRequest() {
        return request;
    }

    public String getTargetId() {
        return targetId;
    }

    public ExportSettings getSettings() {
        return settings;
    }
}
