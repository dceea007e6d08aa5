package com.lorlator.mekp.common.messages;

/**
 * The outcome that a MEKP host gives a request.
 */
public enum MekpResponseCode {
    SUCCESSFUL, FAILURE, ACTIVATION_HAS_EXPIRED
}
