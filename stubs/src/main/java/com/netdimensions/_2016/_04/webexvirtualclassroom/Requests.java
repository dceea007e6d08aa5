// Stand-in for the JAXB class generated from the 2016/04 webexvirtualclassroom service schema (no registry serves it); only the
// parts the program uses.
package com.netdimensions._2016._04.webexvirtualclassroom;

import java.util.ArrayList;
import java.util.List;

public class Requests {

    private final List<Request> request = new ArrayList<>();

    public List<Request> getRequest() {
        return request;
    }
}
