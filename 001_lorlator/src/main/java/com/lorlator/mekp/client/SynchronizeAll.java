package com.lorlator.mekp.client;

import com.lorlator.mekp.client.response.DataSynchronizationResponse;
import com.lorlator.mekp.common.messages.MekpResponseCode;

/**
 * A full synchronisation of the offline client with its host, as a task.
 */
public class SynchronizeAll implements Runnable {

    private final MekpClientSyncManager syncManager;

    public SynchronizeAll(MekpClientSyncManager syncManager) {
        this.syncManager = syncManager;
    }

    /** Fails with the host's message where the host's code is other than SUCCESSFUL. */
    @Override
    public void run() {
        DataSynchronizationResponse response = syncManager.synchronizeAll();
        if (response.getCode() != MekpResponseCode.SUCCESSFUL) {
            throw new IllegalStateException(response.getMessage());
        }
    }
}
