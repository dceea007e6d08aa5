// Stand-in for the JAXB class generated from the Fresenius course XML schema (no registry serves it); only the
// parts the program uses.
package com.netdimensions.custom.fr.course;

public class ContentObjectType {

    private String launch;

    public String getLaunch() {
        return launch;
    }

    public void setLaunch(String value) {
        this.launch = value;
    }

    private int revId;

    public int getRevId() {
        return revId;
    }

    public void setRevId(int value) {
        this.revId = value;
    }

    private String revDate;

    public String getRevDate() {
        return revDate;
    }

    public void setRevDate(String value) {
        this.revDate = value;
    }

    private YesOrNoType createRevision;

    public YesOrNoType getCreateRevision() {
        return createRevision;
    }

    public void setCreateRevision(YesOrNoType value) {
        this.createRevision = value;
    }
}
