// Stand-in for the generated schema type TrainingHistory (namespace of 2010/03 training-history documents),
// which no public registry serves: a document holding training records, read from XML through JAXB.
package com.netdimensions._2010._03.traininghistory;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "trainingHistory")
@XmlAccessorType(XmlAccessType.FIELD)
public class TrainingHistory {

    private final List<TrainingRecord> trainingRecord = new ArrayList<TrainingRecord>();

    /** The document's records (a live list, as the generated types hand it out). */
    public List<TrainingRecord> getTrainingRecord() {
        return trainingRecord;
    }
}
