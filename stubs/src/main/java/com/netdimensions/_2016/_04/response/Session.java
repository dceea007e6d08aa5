// Stand-in for the JAXB class generated from the 2016/04 response service schema (no registry serves it); only the
// parts the program uses.
package com.netdimensions._2016._04.response;

public class Session {

    private String sessionID;

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String value) {
        this.sessionID = value;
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

    private String startDate;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String value) {
        this.startDate = value;
    }

    private String endDate;

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String value) {
        this.endDate = value;
    }
}
