package com.lorlator.mekp.client;

/**
 * A full synchronisation of the offline client with its host, as a task.
 */
public class SynchronizeAll implements Runnable {

    private final MekpClientSyncManager syncManager;

    public SynchronizeAll(MekpClientSyncManager syncManager) {
        this.syncManager = syncManager;
    }

    @Override
    public void run() {
        syncManager.synchronizeAll();
    }
}
