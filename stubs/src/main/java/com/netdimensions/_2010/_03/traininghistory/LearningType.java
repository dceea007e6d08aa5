// Stand-in for the generated schema enumeration of learning-module types (2010/03 training-history documents),
// which no public registry serves.
package com.netdimensions._2010._03.traininghistory;

public enum LearningType {
    LEARNING_ITEM,
    MESSAGE_ITEM
}
