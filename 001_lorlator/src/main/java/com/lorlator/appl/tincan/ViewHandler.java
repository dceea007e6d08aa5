package com.lorlator.appl.tincan;

import java.io.IOException;

/**
 * Answers the request of an xAPI page.
 */
public interface ViewHandler<P> {

    void handle(P page) throws IOException;
}
