package com.lorlator.mekp.common.messages;

import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;

import java.util.ArrayList;
import java.util.List;

/** A client's request for course revisions: the payload lists the revision ids, separated by commas. */
public class DownloadCourseRevisionsMessage {

    private final List<String> revisionIds = new ArrayList<>();

    public DownloadCourseRevisionsMessage(String payload) {
        if (payload != null) {
            for (String id : payload.split(",")) {
                if (!id.trim().isEmpty()) {
                    revisionIds.add(id.trim());
                }
            }
        }
    }

    public List<String> getRevisionIds() {
        return revisionIds;
    }

    /** Logs the requested revision ids. */
    public void trace() {
        AppLogger.getInstance().log(LogLevel.TRACE, "DownloadCourseRevisionsMessage " + revisionIds);
    }
}
