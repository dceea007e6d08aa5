package com.lorlator.core.messaging.delivery;

/** Whether the notifications of a scheduled class are sent, one per session. */
public enum MessageSendMode {
	SEND_PER_SESSION, NOT_SEND;

	/** The mode offered first. */
	public static final MessageSendMode DEFAULT = SEND_PER_SESSION;
}
