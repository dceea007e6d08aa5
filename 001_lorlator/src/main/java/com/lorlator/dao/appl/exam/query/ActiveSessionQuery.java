package com.lorlator.dao.appl.exam.query;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;
import java.sql.Timestamp;

/** Counts the running (not submitted) sessions of an exam. */
public final class ActiveSessionQuery {

    private ActiveSessionQuery() {
    }

    /** The number of the exam's sessions started by the time and not submitted. */
    public static int countActive(Connection connection, String examId, Timestamp now) {
        Integer count = QueryRunner.selectValue("ActiveSessionQuery.countActive", connection,
                "SELECT COUNT(*) FROM exam_session WHERE exam_id = ? AND submitted = FALSE AND started_at <= ?",
                ColumnType.INTEGER, new StringParam(examId), new com.lorlator.A.values.TimestampParam(now));
        return count == null ? 0 : count;
    }
}
