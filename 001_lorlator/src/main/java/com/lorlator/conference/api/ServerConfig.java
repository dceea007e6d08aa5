package com.lorlator.conference.api;

import com.lorlator.integration.ServerType;

/**
 * What a virtual-classroom server needs to open a meeting: its type, the meeting and the session.
 */
public interface ServerConfig {

    ServerType getServerType();

    String getMeetingKey();

    String getSessionToken();
}
