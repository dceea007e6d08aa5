package com.lorlator.mekp.client;

import java.util.ArrayList;
import java.util.Locale;

import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.mekp.client.response.DataSynchronizationResponse;
import com.lorlator.mekp.common.messages.ResponseMessage;

/**
 * Synchronises an offline (MEKP) client's records with its host.
 */
public class MekpClientSyncManager {

    private final ContextManager contextManager;

    private final UserSession session;

    private final Locale locale;

    private final Assignment assignment;

    public MekpClientSyncManager(ContextManager contextManager, UserSession session, Locale locale, Assignment assignment) {
        this.contextManager = contextManager;
        this.session = session;
        this.locale = locale;
        this.assignment = assignment;
    }

    /** Synchronises all of the user's records with the host; the answer carries the host's code and message. */
    public DataSynchronizationResponse synchronizeAll() {
        ResponseMessage answer = MekpHost.synchronize(assignment.getUserId());
        DataSynchronizationResponse response = new DataSynchronizationResponse(new ArrayList<MekpRecordSyncResult>());
        response.setCode(answer.getCode());
        response.addMessage(answer.getMessage());
        return response;
    }

    /** The outcome of synchronising one record. */
    public static class MekpRecordSyncResult {
    }
}
