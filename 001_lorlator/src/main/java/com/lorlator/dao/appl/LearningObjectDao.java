package com.lorlator.dao.appl;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.core.index.module.LearningObject;

import java.sql.Connection;
import java.util.List;

/** Reads the learning objects ({@code content_item} table) for the index. */
public class LearningObjectDao implements Dao<LearningObject> {

    private final Connection connection;

    public LearningObjectDao(Connection connection) {
        this.connection = connection;
    }

    @Override
    public List<LearningObject> loadAll() {
        return QueryRunner.queryList("LearningObjectDao.loadAll", connection,
                "SELECT id, item_type FROM content_item ORDER BY id",
                rs -> new LearningObject(rs.getString(1), rs.getString(2)));
    }

    /** The learning object, as the index updates take it. */
    public com.lorlator.clock.Config<String> load(String courseId) {
        return com.lorlator.clock.Config.of(courseId);
    }

    /** The index document of the learning object. */
    public com.lorlator.index.IndexDocument loadIndexDocument(String courseId) {
        return new com.lorlator.index.IndexDocument(courseId, QueryRunner.selectValue(
                "LearningObjectDao.loadIndexDocument", connection, "SELECT item_type FROM content_item WHERE id = ?",
                com.lorlator.clock.ColumnType.STRING, new com.lorlator.A.values.StringParam(courseId)));
    }
}
