// Stand-in for the JAXB class generated from the 2016/04 webexvirtualclassroom service schema (no registry serves it); only the
// parts the program uses.
package com.netdimensions._2016._04.webexvirtualclassroom;

/**
 * Holds one session of a webexvirtualclassroom request as plain string properties, each read and
 * written through its own accessor pair with no checks, so every field stays null until set.
 */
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

    private String overallStatus;

    public String getOverallStatus() {
        return overallStatus;
    }

    public void setOverallStatus(String value) {
        this.overallStatus = value;
    }

    private String instructorAssignment;

    public String getInstructorAssignment() {
        return instructorAssignment;
    }

    public void setInstructorAssignment(String value) {
        this.instructorAssignment = value;
    }

    private String webExSessionKey;

    public String getWebExSessionKey() {
        return webExSessionKey;
    }

    public void setWebExSessionKey(String value) {
        this.webExSessionKey = value;
    }

    private String webExSessionPassword;

    public String getWebExSessionPassword() {
        return webExSessionPassword;
    }

    public void setWebExSessionPassword(String value) {
        this.webExSessionPassword = value;
    }
}
