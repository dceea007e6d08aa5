package com.lorlator.dao.forum;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.forum.CommentData;

/** The tags of forums ({@code forum_tag}) and of other objects ({@code object_tag}), and comments on objects. */
public class TagDao {

	private final Connection connection;

	public TagDao(Connection connection) {
		this.connection = connection;
	}

	/** The forum's tags, in their order. */
	public List<String> findTags(int categoryId, int forumId) {
		return QueryRunner.queryForList("TagDao.findTags", connection,
				"SELECT tag FROM forum_tag WHERE category_id = ? AND forum_id = ? ORDER BY tag", rs -> rs.getString(1),
				new IntParam(categoryId), new IntParam(forumId));
	}

	/** Moves the forum's tags to the category. */
	public void moveTags(int categoryId, int forumId) {
		QueryRunner.executeUpdate("TagDao.moveTags", connection, "UPDATE forum_tag SET category_id = ? WHERE forum_id = ?",
				new IntParam(categoryId), new IntParam(forumId));
	}

	/** Deletes the tags of the forums. */
	public void deleteByForums(Collection<Integer> forumIds) {
		for (final Integer forumId : forumIds) {
			QueryRunner.executeUpdate("TagDao.deleteByForums", connection, "DELETE FROM forum_tag WHERE forum_id = ?",
					new IntParam(forumId));
		}
	}

	/** Stores the comment. */
	public void insert(CommentData comment) {
		QueryRunner.executeUpdate("TagDao.insert", connection,
				"INSERT INTO object_comment (user_id, object_type, object_id, message) VALUES (?, ?, ?, ?)",
				new StringParam(comment.getUserId()), new IntParam(comment.getObjectType()), new IntParam(comment.getObjectId()),
				new StringParam(comment.getMessage()));
	}

	/** Replaces the object's tags by the tags. */
	public void updateTags(int objectType, int objectId, Collection<String> tags) {
		QueryRunner.executeUpdate("TagDao.updateTags", connection, "DELETE FROM object_tag WHERE object_type = ? AND object_id = ?",
				new IntParam(objectType), new IntParam(objectId));
		for (final String tag : tags) {
			QueryRunner.executeUpdate("TagDao.updateTags", connection,
					"INSERT INTO object_tag (object_type, object_id, tag) VALUES (?, ?, ?)", new IntParam(objectType),
					new IntParam(objectId), new StringParam(tag));
		}
	}
}
