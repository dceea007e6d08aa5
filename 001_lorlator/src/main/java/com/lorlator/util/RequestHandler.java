package com.lorlator.util;

import com.lorlator.net.Response2;

/**
 * Handles one inbound service request (an unmarshalled request document) and answers it.
 */
public interface RequestHandler {

    Response2 processRequest(Object request);
}
