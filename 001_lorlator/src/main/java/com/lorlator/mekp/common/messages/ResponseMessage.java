package com.lorlator.mekp.common.messages;

/**
 * A MEKP host's answer: its outcome code, its text and, for licence requests, the licence control message.
 */
public class ResponseMessage {

    private MekpResponseCode code;

    private String message;

    private LicenseControlMessage licenseControlMessage;

    public MekpResponseCode getCode() {
        return code;
    }

    public void setCode(final MekpResponseCode code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public LicenseControlMessage getLicenseControlMessage() {
        return licenseControlMessage;
    }

    public void setLicenseControlMessage(final LicenseControlMessage licenseControlMessage) {
        this.licenseControlMessage = licenseControlMessage;
    }
}
