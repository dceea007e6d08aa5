package com.lorlator.appl.conflict;

import com.lorlator.clock.Clock;
import com.lorlator.util.Range;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Finds the bookings of a location that overlap a time. */
public final class Conflicts {

  private Conflicts() {
  }

  /**
   * @param range the time, in the server's zone, shifted into the location's zone before the bookings are read
   * @return the ids of the sessions booked at the location in that time
   */
  public static List<String> find(final Connection connection, final String locationId, final Range<Timestamp> range,
      final TimeZone timeZone) {
    final Range<Timestamp> local = Clock.convertRange(range, timeZone);
    final List<String> ids = new ArrayList<String>();
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT SESSION_ID FROM LOCATION_BOOKING WHERE LOCATION_ID = ? AND START_DATE < ? AND END_DATE > ?")) {
      ps.setString(1, locationId);
      ps.setTimestamp(2, local.end.orNull());
      ps.setTimestamp(3, local.start.orNull());
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          ids.add(rs.getString(1));
        }
      }
    } catch (final SQLException e) {
      throw new IllegalStateException(e);
    }
    return ids;
  }
}
