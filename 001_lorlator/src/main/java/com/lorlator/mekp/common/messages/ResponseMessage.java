package com.lorlator.mekp.common.messages;

/**
 * A MEKP host's answer: its outcome code, its text and, for licence requests, the licence control message.
 */
public class ResponseMessage {

    private MekpResponseCode code;

    private LicenseControlMessage licenseControlMessage;

    public MekpResponseCode getCode() {
        return code;
    }

    public void setCode(final MekpResponseCode code) {
        this.code = code;
    }

    /** Sets the outcome code. */
    public void setResponseCode(final MekpResponseCode code) {
        setCode(code);
    }

    private String responseType;

    public void setResponseType(final String responseType) {
        this.responseType = responseType;
    }

    private final java.util.List<Object> messages = new java.util.ArrayList<Object>();

    /** Adds a message that the answer carries. */
    public void addMessage(final Object message) {
        messages.add(message);
    }

    /** The messages added, one a line; null where none was added. */
    public String getMessage() {
        return messages.isEmpty() ? null : org.apache.commons.lang3.StringUtils.join(messages, '\n');
    }

    public LicenseControlMessage getLicenseControlMessage() {
        return licenseControlMessage;
    }

    public void setLicenseControlMessage(final LicenseControlMessage licenseControlMessage) {
        this.licenseControlMessage = licenseControlMessage;
    }
}
