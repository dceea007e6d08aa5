/*
 * Adapts an ExportManager to the Exportable interface: fetch wraps each Request2 in a
 * RemoteRequest carrying the fixed job key, the stored URL, the settings and the secure flag, runs
 * it through the manager and hands back the response.
 */
package com.lorlator.archive;

import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.core.ContextManager;
import com.lorlator.net.Response2;
import com.lorlator.export.ExportManager;
import com.lorlator.export.ExportState;
import com.lorlator.remote.request.RemoteRequest;
import com.lorlator.remote.request.ResponseResolver;

import java.io.IOException;

public class Downloader implements Exportable 
{
	private ExportManager client;
	
    private String url;
    
    private ClientSettings settings; 
    
    boolean secure;
    
    private static final String jobKey = "".intern();

    public Downloader(ContextManager cManager, ExportManager client, String url, ClientSettings settings, boolean secure) {
		super();
		this.client = client;
		this.url = url;
		this.settings = settings;
		this.secure = secure;
	}

	 @Override
	 public Response2 fetch(Request2 request) throws IOException 
    {
        ResponseResolver resolver = new ResponseResolver();
        
        // A new resolver is built for each fetch, and the assignment id comes from the manager's
        // session as it stands at call time.
        return this.client.execute(new RemoteRequest(request, jobKey, url, resolver, null, null, settings, secure), AssignmentIdHelper.of(this.client.session)).response;
    }

    @Override
    public ExportState getState() {
        return new ExportState();
    }

}
