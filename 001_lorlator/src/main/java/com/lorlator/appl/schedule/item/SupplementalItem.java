package com.lorlator.appl.schedule.item;

import com.lorlator.util.Range;

import java.sql.Timestamp;

/** An item scheduled beside sessions (a booking, a restriction), which may belong to a session. */
public interface SupplementalItem {

  /** @return whether the item belongs to the session with the id. */
  boolean belongsTo(String sessionId);

  /** @return the time that the item takes. */
  Range<Timestamp> getRange();
}
