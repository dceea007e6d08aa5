// Stand-in for the JAXB class generated from the 2016/04 program service schema (no registry serves it); only the
// parts the program uses.
package com.netdimensions._2016._04.program;

/**
 * Plain string properties, each null until its setter runs; having no JAXB annotations, it maps
 * through its public getter and setter pairs.
 */
public class Module {

    private String moduleID;

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String value) {
        this.moduleID = value;
    }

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

    private String required;

    public String getRequired() {
        return required;
    }

    public void setRequired(String value) {
        this.required = value;
    }

    private String auto;

    public String getAuto() {
        return auto;
    }

    public void setAuto(String value) {
        this.auto = value;
    }

    private String sortOrder;

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String value) {
        this.sortOrder = value;
    }
}
