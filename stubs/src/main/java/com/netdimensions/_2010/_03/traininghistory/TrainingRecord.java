// Stand-in for the generated schema type TrainingRecord (2010/03 training-history documents), which no public
// registry serves: one learner's record of a learning module, with its overall status and dates.
package com.netdimensions._2010._03.traininghistory;

import javax.xml.datatype.XMLGregorianCalendar;

public class TrainingRecord {

    private String userId;
    private final LearningModule learningModule;
    private final OverallStatus overallStatus;
    private final XMLGregorianCalendar startDate;
    private final XMLGregorianCalendar endDate;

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
