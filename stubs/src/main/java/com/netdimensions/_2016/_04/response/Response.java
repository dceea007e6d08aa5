// Stand-in for the JAXB class generated from the 2016/04 response service schema (no registry serves it); only the
// parts the program uses.
package com.netdimensions._2016._04.response;

public class Response {

    private String moduleID;

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String value) {
        this.moduleID = value;
    }

    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        this.result = value;
    }

    private String error;

    public String getError() {
        return error;
    }

    public void setError(String value) {
        this.error = value;
    }

    private Sessions sessions;

    public Sessions getSessions() {
        return sessions;
    }

    public void setSessions(Sessions value) {
        this.sessions = value;
    }
}
