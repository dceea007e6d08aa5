package com.lorlator.dao.appl.repository;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.repository.RepositoryFolder;
import com.lorlator.appl.repository.RepositoryItem;

import java.sql.Connection;
import java.util.List;

/** The files and folders of the content repository ({@code repository_item}, {@code repository_folder} tables). */
public final class RepositoryDao {

    private RepositoryDao() {
    }

    /** The items stored under the path; deleted ones only with includeDeleted. */
    public static List<RepositoryItem> findItems(Connection connection, String path, boolean includeDeleted) {
        return QueryRunner.queryList("RepositoryDao.findItems", connection,
                "SELECT folder_id, file_id FROM repository_item WHERE path = ?" + (includeDeleted ? "" : " AND deleted = FALSE"),
                rs -> new RepositoryItem(rs.getString(1), rs.getString(2)), new StringParam(path));
    }

    /** The folder; a non-public one where it is not stored. */
    public static RepositoryFolder getFolder(Connection connection, String folderId) {
        List<RepositoryFolder> folders = QueryRunner.queryList("RepositoryDao.getFolder", connection,
                "SELECT is_public FROM repository_folder WHERE folder_id = ?",
                rs -> new RepositoryFolder(rs.getBoolean(1)), new StringParam(folderId));
        return folders.isEmpty() ? new RepositoryFolder(false) : folders.get(0);
    }
}
