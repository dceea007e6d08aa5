// Stand-in for the MEKP host: the server that offline clients synchronise with and that commands them. No host
// program is part of this build, so every request is answered as an unreachable host would be: FAILURE, with a
// message that says so.
package com.lorlator.mekp.client;

import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.ResponseMessage;

/** The host that the offline client sends its requests to. */
public final class MekpHost {

    private MekpHost() {
    }

    /** Answers a client's request to synchronise the user's records. */
    public static ResponseMessage synchronize(String userId) {
        ResponseMessage response = new ResponseMessage();
        response.setCode(MekpResponseCode.FAILURE);
        response.addMessage("no MEKP host answered the synchronisation of user " + userId);
        return response;
    }
}
