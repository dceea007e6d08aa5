package com.lorlator.messaging;

/**
 * A message between the nodes of the program: its type and its content.
 */
public final class Message {

    private final MessageType type;
    private final Object payload;

    public Message(MessageType type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public MessageType getType() {
        return type;
    }

    public Object getPayload() {
        return payload;
    }
}
