// Stand-in for the JAXB class generated from the 2016/04 program service schema (no registry serves it); only the
// parts the program uses.
package com.netdimensions._2016._04.program;

import java.util.List;

public class Session {

    private String sessionID;

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String value) {
        this.sessionID = value;
    }

    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }

    private String sessionTitle;

    public String getSessionTitle() {
        return sessionTitle;
    }

    public void setSessionTitle(String value) {
        this.sessionTitle = value;
    }

    private String sessionStatus;

    public String getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(String value) {
        this.sessionStatus = value;
    }

    private String sessionStartDateTime;

    public String getSessionStartDateTime() {
        return sessionStartDateTime;
    }

    public void setSessionStartDateTime(String value) {
        this.sessionStartDateTime = value;
    }

    private String sessionEndDateTime;

    public String getSessionEndDateTime() {
        return sessionEndDateTime;
    }

    public void setSessionEndDateTime(String value) {
        this.sessionEndDateTime = value;
    }

    private String sessionTimeZone;

    public String getSessionTimeZone() {
        return sessionTimeZone;
    }

    public void setSessionTimeZone(String value) {
        this.sessionTimeZone = value;
    }

    private String instructorAssignment;

    public String getInstructorAssignment() {
        return instructorAssignment;
    }

    public void setInstructorAssignment(String value) {
        this.instructorAssignment = value;
    }

    private String enforce;

    public String getEnforce() {
        return enforce;
    }

    public void setEnforce(String value) {
        this.enforce = value;
    }

    private SessionModule sessionModule;

    public SessionModule getSessionModule() {
        return sessionModule;
    }

    public void setSessionModule(SessionModule value) {
        this.sessionModule = value;
    }

    /** The modules of a session. */
    public static class SessionModule {

        private final List<Module> module = new java.util.ArrayList<>();

        public List<Module> getModule() {
            return module;
        }
    }
}
