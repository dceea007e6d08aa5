// Stand-in for the generated schema type TrainingRecord (2010/03 training-history documents), which no public
// registry serves: one learner's record of a learning module, with its overall status and dates.
package com.netdimensions._2010._03.traininghistory;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
public class TrainingRecord {

    private String userId;
    private LearningModule learningModule;
    private OverallStatus overallStatus;
    private XMLGregorianCalendar startDate;
    private XMLGregorianCalendar endDate;

    /** For JAXB. */
    TrainingRecord() {
    }

    public TrainingRecord(String userId, LearningModule learningModule, OverallStatus overallStatus,
            XMLGregorianCalendar startDate, XMLGregorianCalendar endDate) {
        this.userId = userId;
        this.learningModule = learningModule;
        this.overallStatus = overallStatus;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public LearningModule getLearningModule() {
        return learningModule;
    }

    public OverallStatus getOverallStatus() {
        return overallStatus;
    }

    public XMLGregorianCalendar getStartDate() {
        return startDate;
    }

    public XMLGregorianCalendar getEndDate() {
        return endDate;
    }
}
