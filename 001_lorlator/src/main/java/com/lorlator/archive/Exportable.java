package com.lorlator.archive;

import com.lorlator.export.ExportState;
import com.lorlator.net.Response2;

import java.io.IOException;

/**
 * A job that answers a request by handing an export or import request to the export manager.
 */
public interface Exportable {

    Response2 fetch(Request2 request) throws IOException;

    ExportState getState();
}
