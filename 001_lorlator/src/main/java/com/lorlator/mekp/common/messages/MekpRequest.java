package com.lorlator.mekp.common.messages;

/** A request that an offline client sends the MEKP host: the user it is sent for and its payload. */
public class MekpRequest {

    private final String userId;

    private final String payload;

    public MekpRequest(String userId, String payload) {
        this.userId = userId;
        this.payload = payload;
    }

    public String getUserId() {
        return userId;
    }

    public String getPayload() {
        return payload;
    }
}
