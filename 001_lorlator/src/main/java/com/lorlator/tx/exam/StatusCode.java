package com.lorlator.tx.exam;

/** The outcome of an exam generation, as the generator reports it back in the request; each has its message. */
enum StatusCode {
	SUCCESS, EXPIRED_QUESTIONS, TOO_FEW_QUESTIONS;

	/** The key of the outcome's message in the user interface's bundle. */
	String getMessageKey() {
		return "examGeneration." + name();
	}
}
