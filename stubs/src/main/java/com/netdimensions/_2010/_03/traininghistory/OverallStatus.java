// Stand-in for the generated schema enumeration of a training record's overall status (2010/03 training-history
// documents), which no public registry serves.
package com.netdimensions._2010._03.traininghistory;

public enum OverallStatus {
    ADMINISTRATIVE_ENTRY,
    CANCELLED,
    COMPLETED,
    COMPLETED_SELF_ASSERTED,
    IN_PROCESS,
    NOT_ATTENDED,
    NOT_STARTED,
    PENDING_APPROVAL,
    RESOURCE_HISTORICAL_DOWNLOAD,
    SHARED,
    UNKNOWN,
    WAITLIST,
    WITHDRAWN
}
