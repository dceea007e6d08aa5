/*
 * Base for Exportable transcript fetchers. fetch wraps each incoming request in an ExportRequest
 * built from the constructor values, a fixed key, and settings and options from subclass hooks. It
 * then runs that request through the ExportManager with a hash of the manager's system id and
 * returns the response. Each call builds fresh settings, options and an empty parameter map, while
 * one ExportState is created per fetcher and returned by getState.
 */
package com.lorlator.appl.transcript.fetch;

import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.archive.Exportable;
import com.lorlator.archive.Request2;
import com.lorlator.core.ContextManager;
import com.lorlator.net.Response2;
import com.lorlator.export.ExportState;
import com.lorlator.export.ExportManager;
import com.lorlator.export.ExportOptions;
import com.lorlator.export.ExportResult;
import com.lorlator.export.spec.ExportRequest;
import com.lorlator.export.spec.ExportSettings;

import java.util.HashMap;

/**
* A basic fetcher for transcript
*/
abstract public class AbstractFetcher implements Exportable
{


    protected final ContextManager session;
    private final String transcriptId;
    private String title;
    private final String path;
    protected final ExportManager client;
    private final ClientSettings callback;
    private final boolean secure;

    private final ExportState state = new ExportState();

    
    protected AbstractFetcher(ContextManager session, String transcriptId, String title, String path,
            ExportManager client, ClientSettings callback, boolean secure)
    {
        this.session = session;
        this.transcriptId = transcriptId;
        this.title = title;
        this.path = path;
        this.client = client;
        this.callback = callback;
        this.secure = secure;
    }

    @Override
    public ExportState getState()
    {
        return state;
    }

    @Override
    final public Response2 fetch(Request2 request)
    {
        // Only the response leaves fetch; buildRequest stays package-visible for code that needs
        // the whole ExportResult.
        ExportResult result = buildRequest(request);
        return result.response;
    }

    // Key handed to every export request built by this fetcher
    private static final String key =
        "";
    ExportResult buildRequest(Request2 request)
    {
        ExportRequest exportRequest = new ExportRequest(request, key, transcriptId,
                createSettings(), path, title, new HashMap<String, String>(),
                callback, secure, createOptions()
        );
        String systemHash = AssignmentIdHelper.computeHash(client.systemId);
        return client.execute(exportRequest, systemHash);
    }

    /**
     * Runs once per fetch, before createOptions, because Java evaluates the ExportRequest
     * constructor arguments left to right.
     */
    abstract protected ExportSettings createSettings();
    abstract protected ExportOptions createOptions();




}
