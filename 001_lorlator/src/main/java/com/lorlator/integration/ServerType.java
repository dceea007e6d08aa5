package com.lorlator.integration;

/**
 * The kinds of virtual-classroom server.
 */
public enum ServerType {
    ADOBE_CONNECT
}
