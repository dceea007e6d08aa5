package com.lorlator.remote.request;

import com.lorlator.export.spec.ExportSettings;

/**
 * What a remote request works on: the response of the remote address, resolved as it comes.
 */
public class ResponseResolver extends ExportSettings {
}
