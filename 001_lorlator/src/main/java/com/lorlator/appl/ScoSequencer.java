package com.lorlator.appl;

/**
 * Orders the removal of the learning content (SCOs) of deleted course sessions: a run is begun, then the content
 * noted so far is cleared.
 */
public interface ScoSequencer {

	void begin();

	void clear();
}
