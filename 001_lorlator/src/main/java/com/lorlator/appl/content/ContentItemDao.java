package com.lorlator.appl.content;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;
import java.util.List;

/** Reads content items with the resource each launches ({@code content_resource} table). */
public class ContentItemDao {

    /** A content item and the resource (content object) it launches. */
    public static final class ContentItem {

        private final Resource contentObject;

        ContentItem(Resource contentObject) {
            this.contentObject = contentObject;
        }

        public Resource getContentObject() {
            return contentObject;
        }
    }

    private final Connection connection;

    public ContentItemDao(Connection connection) {
        this.connection = connection;
    }

    /** The item; null where it has no stored resource. */
    public ContentItem load(String itemId) {
        List<Resource> resources = QueryRunner.queryList("ContentItemDao.load", connection,
                "SELECT item_id, runtime_env, test_id, href FROM content_resource WHERE item_id = ?",
                rs -> new Resource(rs.getString(1), RunTimeEnvironment.valueOf(rs.getString(2)), rs.getString(3), rs.getString(4)),
                new StringParam(itemId));
        return resources.isEmpty() ? null : new ContentItem(resources.get(0));
    }
}
