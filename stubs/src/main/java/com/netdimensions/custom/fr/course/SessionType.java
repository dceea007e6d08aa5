// Stand-in for the JAXB class generated from the Fresenius course XML schema (no registry serves it); only the
// parts the program uses.
package com.netdimensions.custom.fr.course;

public class SessionType {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    private String deadline;

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String value) {
        this.deadline = value;
    }
}
