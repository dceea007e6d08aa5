// Stand-in for the JAXB class generated from the 2016/04 program service schema (no registry serves it); only the
// parts the program uses.
package com.netdimensions._2016._04.program;

import java.util.List;

public class Request {

    private String moduleID;

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String value) {
        this.moduleID = value;
    }

    private Sessions sessions;

    public Sessions getSessions() {
        return sessions;
    }

    public void setSessions(Sessions value) {
        this.sessions = value;
    }

    /** The sessions of a request. */
    public static class Sessions {

        private final List<Session> session = new java.util.ArrayList<>();

        public List<Session> getSession() {
            return session;
        }
    }
}
