package com.lorlator.dao.forum;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.appl.forum.PostChild;

/** The files attached to forum posts ({@code forum_attachment} table). */
public class AttachmentDao {

	private final Connection connection;

	public AttachmentDao(Connection connection) {
		this.connection = connection;
	}

	/** Deletes the files attached to the posts of the forums. */
	public void deleteByForums(Collection<Integer> forumIds) {
		for (final Integer forumId : forumIds) {
			QueryRunner.executeUpdate("AttachmentDao.deleteByForums", connection, "DELETE FROM forum_attachment WHERE forum_id = ?",
					new IntParam(forumId));
		}
	}

	/** Deletes the files attached to the posts. */
	public void deleteByPosts(List<Integer> postIds) {
		for (final Integer postId : postIds) {
			QueryRunner.executeUpdate("AttachmentDao.deleteByPosts", connection, "DELETE FROM forum_attachment WHERE post_id = ?",
					new IntParam(postId));
		}
	}

	/** The files attached to the posts. */
	public List<PostChild> findByPosts(List<Integer> postIds) {
		final List<PostChild> files = new ArrayList<PostChild>();
		for (final Integer postId : postIds) {
			files.addAll(QueryRunner.queryForList("AttachmentDao.findByPosts", connection,
					"SELECT post_id, file_id, file_name FROM forum_attachment WHERE post_id = ? ORDER BY file_name",
					rs -> new PostChild(rs.getInt(1), rs.getString(2), rs.getString(3)), new IntParam(postId)));
		}
		return files;
	}
}
