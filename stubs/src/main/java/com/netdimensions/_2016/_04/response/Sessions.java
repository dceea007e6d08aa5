// Stand-in for the JAXB class generated from the 2016/04 response service schema (no registry serves it); only the
// parts the program uses.
package com.netdimensions._2016._04.response;

import java.util.ArrayList;
import java.util.List;

public class Sessions {

    private final List<Session> session = new ArrayList<>();

    public List<Session> getSession() {
        return session;
    }
}
