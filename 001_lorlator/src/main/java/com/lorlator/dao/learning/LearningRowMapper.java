package com.lorlator.dao.learning;

import com.lorlator.appl.manager.learning.ManagedLearning;
import com.lorlator.clock.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Maps a row of a learning list query (learning_id, title, term_id) to a managed learning. */
final class LearningRowMapper implements RowMapper<ManagedLearning> {

    LearningRowMapper(boolean approvalFlag) {
    }

    @Override
    public ManagedLearning mapRow(ResultSet rs) throws SQLException {
        return new ManagedLearning(rs.getString("learning_id"), rs.getString("title"), rs.getString("term_id"));
    }
}
