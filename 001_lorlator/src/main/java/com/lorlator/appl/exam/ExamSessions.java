package com.lorlator.appl.exam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The exam attempts that run, by the key of the user session that runs each.
 */
public class ExamSessions {

	private final Map<String, ExamSession> sessions = new ConcurrentHashMap<String, ExamSession>();

	/** The attempt that the user session runs, or null. */
	public ExamSession findSession(String sessionKey) {
		return sessionKey == null ? null : sessions.get(sessionKey);
	}
}
