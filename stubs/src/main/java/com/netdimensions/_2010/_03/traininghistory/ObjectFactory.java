// Stand-in for the object factory generated with the schema types of 2010/03 training-history documents, which no
// public registry serves: it makes the package readable through JAXB by its name.
package com.netdimensions._2010._03.traininghistory;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public TrainingHistory createTrainingHistory() {
        return new TrainingHistory();
    }
}
