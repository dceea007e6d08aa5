package com.lorlator.api.attempt;

/** Handles a learner's exam attempts through the API. */
public interface AttemptHandler {
}
