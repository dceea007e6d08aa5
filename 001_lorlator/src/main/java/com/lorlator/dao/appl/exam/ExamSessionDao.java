package com.lorlator.dao.appl.exam;

import com.google.common.base.Optional;
import com.lorlator.appl.exam.ExamSession;

import java.sql.Connection;

/** Reads exam sessions ({@code exam_session} table). */
public class ExamSessionDao {

    private final Connection connection;

    public ExamSessionDao(Connection connection) {
        this.connection = connection;
    }

    /** The session; absent where none is stored. */
    public Optional<ExamSession> find(String sessionId) {
        return Optional.fromNullable(ExamSession.load(connection, sessionId));
    }
}
