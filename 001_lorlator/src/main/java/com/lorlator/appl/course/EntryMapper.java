package com.lorlator.appl.course;

import com.lorlator.clock.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps a row of the transcript writer's item query (user id, transcript id, parent transcript id, course id, attempt
 * id, status, status date) to a transcript item.
 */
final class EntryMapper implements RowMapper<TranscriptItem> {

    EntryMapper(CourseTranscriptWriter writer) {
    }

    @Override
    public TranscriptItem mapRow(ResultSet rs) throws SQLException {
        return new TranscriptItem(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5),
                CourseStatus.valueOf(rs.getString(6)), rs.getTimestamp(7));
    }
}
