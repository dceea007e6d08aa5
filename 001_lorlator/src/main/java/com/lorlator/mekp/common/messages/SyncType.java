package com.lorlator.mekp.common.messages;

/** The kinds of MEKP synchronisation requests, by their codes. */
public enum SyncType {
    COURSE_REV_DOWNLOAD("course_rev_download");

    private final String code;

    SyncType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
