// Stand-in for the JAXB class generated from the Fresenius course XML schema (no registry serves it); only the
// parts the program uses.
package com.netdimensions.custom.fr.course;

public class CourseAction {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    private String meaningText;

    public String getMeaningText() {
        return meaningText;
    }

    public void setMeaningText(String value) {
        this.meaningText = value;
    }
}
