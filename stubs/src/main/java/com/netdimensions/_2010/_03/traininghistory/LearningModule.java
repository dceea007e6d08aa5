// Stand-in for the generated schema type of a training record's learning module (2010/03 training-history
// documents), which no public registry serves: the module's id and title, its session's code and title, its type.
package com.netdimensions._2010._03.traininghistory;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class LearningModule {

    private String id;
    private String title;
    private String sessionCode;
    private String sessionTitle;
    private LearningType learningType;

    /** For JAXB. */
    LearningModule() {
    }

    public LearningModule(String id, String title, String sessionCode, String sessionTitle, LearningType learningType) {
        this.id = id;
        this.title = title;
        this.sessionCode = sessionCode;
        this.sessionTitle = sessionTitle;
        this.learningType = learningType;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSessionCode() {
        return sessionCode;
    }

    public String getSessionTitle() {
        return sessionTitle;
    }

    /** The module's type, or null where the record names none. */
    public LearningType getLearningType() {
        return learningType;
    }
}
