package com.lorlator.messaging;

/**
 * Receives the messages of the other nodes.
 */
public interface MessageHandler {

    void handleMessage(Message message);
}
