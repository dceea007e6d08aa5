package com.lorlator.appl.exchange;

import java.sql.Timestamp;

/**
 * A Microsoft Exchange server that calendars are synchronised with: its id, the account the sync signs in with,
 * the server's type (for a password server the name of its Exchange version), the mailbox address, and when and
 * by whom the entry was created.
 */
public abstract class ExchangeServerEntry {

    private String sid;
    private String username;
    private String serverType;
    private String emailAddress;
    private Timestamp createdOn;
    private String createdBy;

    protected ExchangeServerEntry(final String sid, final String username, final String serverType,
            final String emailAddress) {
        this.sid = sid;
        this.username = username;
        this.serverType = serverType;
        this.emailAddress = emailAddress;
    }

    public String getSid() {
        return sid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(final String serverType) {
        this.serverType = serverType;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public Timestamp getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(final Timestamp createdOn) {
        this.createdOn = createdOn;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(final String createdBy) {
        this.createdBy = createdBy;
    }

    /** The address of the server's web services; none where the type implies it. */
    public String getUrl() {
        return null;
    }

    @Override
    public String toString() {
        return username + "@" + serverType;
    }
}
