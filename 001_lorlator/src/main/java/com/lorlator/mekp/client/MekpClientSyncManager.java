package com.lorlator.mekp.client;

/**
 * Synchronises an offline (MEKP) client's records with its host.
 */
public class MekpClientSyncManager {

    /** The outcome of synchronising one record. */
    public static class MekpRecordSyncResult {
    }
}
