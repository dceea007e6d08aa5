package com.lorlator.dao.forum;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.LongParameter;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.access.ResourceType;
import com.lorlator.appl.forum.ForumEntry;
import com.lorlator.appl.forum.ForumThread;
import com.lorlator.appl.forum.Message;
import com.lorlator.appl.forum.PermissionMultimapVisitor;
import com.lorlator.appl.forum.Post;
import com.lorlator.appl.forum.ProfileLoadVisitor;
import com.lorlator.appl.forum.ProfileRowMapper;
import com.lorlator.appl.forum.Visibility;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.clock.ColumnType;
import com.lorlator.util.Pair;
import com.lorlator.view.filter.FilterSet;

/**
 * The forums ({@code forum_message}) and their posts ({@code forum_post}): a post with no topic is a thread's first
 * post, and its replies carry its id as their topic.
 */
public class MessageDao {

	private static final String MESSAGE_COLUMNS = "category_id, id, title, description, visibility, closed";

	private static final String POST_COLUMNS = "id, category_id, forum_id, topic_id, author_id, body_id, posted_at";

	private final Connection connection;

	/** The same tables serve both views of the forums. */
	public MessageDao(Connection connection, boolean useMstView) {
		this.connection = connection;
	}

	private static Message toMessage(ResultSet rs) throws SQLException {
		return new Message(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4), Visibility.of(rs.getInt(5)),
				"1".equals(rs.getString(6)));
	}

	private static Post toPost(ResultSet rs) throws SQLException {
		final int id = rs.getInt(1);
		final int topicId = rs.getInt(4);
		return new Post(id, rs.getInt(2), rs.getInt(3), topicId == 0 ? id : topicId, rs.getString(5), rs.getLong(6),
				rs.getTimestamp(7));
	}

	private List<ProfileLoadVisitor> findEntries(String label, String condition, Collection<Integer> ids) {
		final List<ProfileLoadVisitor> entries = new ArrayList<ProfileLoadVisitor>();
		for (final Integer id : new LinkedHashSet<Integer>(ids)) {
			for (final Message message : QueryRunner.queryForList(label, connection,
					"SELECT " + MESSAGE_COLUMNS + " FROM forum_message WHERE " + condition + " = ? ORDER BY title",
					MessageDao::toMessage, new IntParam(id))) {
				entries.add(new ProfileLoadVisitor(message));
			}
		}
		return entries;
	}

	/** The forums of the categories. */
	public List<ProfileLoadVisitor> findEntriesByForums(Set<Integer> categoryIds) {
		return findEntries("MessageDao.findEntriesByForums", "category_id", categoryIds);
	}

	/** The forums with the ids. */
	public List<ProfileLoadVisitor> findEntriesByIds(List<Integer> forumIds) {
		return findEntries("MessageDao.findEntriesByIds", "id", forumIds);
	}

	/** The forums whose title contains the text. */
	public List<ProfileLoadVisitor> search(String text) {
		final List<ProfileLoadVisitor> entries = new ArrayList<ProfileLoadVisitor>();
		for (final Message message : QueryRunner.queryForList("MessageDao.search", connection,
				"SELECT " + MESSAGE_COLUMNS + " FROM forum_message WHERE LOWER(title) LIKE ? ORDER BY title",
				MessageDao::toMessage, new StringParam("%" + text.toLowerCase() + "%"))) {
			entries.add(new ProfileLoadVisitor(message));
		}
		return entries;
	}

	private Map<Integer, Integer> count(String label, String sql, List<Integer> forumIds) {
		final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		for (final Integer forumId : forumIds) {
			counts.put(forumId, QueryRunner.selectValue(label, connection, sql, ColumnType.INTEGER, new IntParam(forumId)));
		}
		return counts;
	}

	/** The number of posts of each forum. */
	public Map<Integer, Integer> countReplies(List<Integer> forumIds) {
		return count("MessageDao.countReplies", "SELECT COUNT(*) FROM forum_post WHERE forum_id = ?", forumIds);
	}

	/** The number of files attached to each forum's posts. */
	public Map<Integer, Integer> countFiles(List<Integer> forumIds) {
		return count("MessageDao.countFiles", "SELECT COUNT(*) FROM forum_attachment WHERE forum_id = ?", forumIds);
	}

	/** Each forum's latest post: its author, time and id; forums without posts are left out. */
	public Map<Integer, ProfileLoadVisitor> findLatestReplies(List<Integer> forumIds, PermittedObjectPool pool) {
		final Map<Integer, ProfileLoadVisitor> latest = new HashMap<Integer, ProfileLoadVisitor>();
		for (final Integer forumId : forumIds) {
			for (final Post post : QueryRunner.queryForList("MessageDao.findLatestReplies", connection,
					"SELECT " + POST_COLUMNS + " FROM forum_post WHERE forum_id = ? ORDER BY posted_at DESC, id DESC LIMIT 1",
					MessageDao::toPost, new IntParam(forumId))) {
				final ProfileLoadVisitor reply = new ProfileLoadVisitor(null);
				reply.setLastReplyBy(post.getAuthorId());
				reply.setLastReplyAt(post.getPostedAt());
				reply.setLastReplyId(post.getId());
				latest.put(forumId, reply);
			}
		}
		return latest;
	}

	/** Whether the thread of the forum has a post by somebody other than the user. */
	public boolean isReferenced(int categoryId, int forumId, int topicId, String userId) {
		final Integer count = QueryRunner.selectValue("MessageDao.isReferenced", connection,
				"SELECT COUNT(*) FROM forum_post WHERE category_id = ? AND forum_id = ? AND (id = ? OR topic_id = ?) AND author_id <> ?",
				ColumnType.INTEGER, new IntParam(categoryId), new IntParam(forumId), new IntParam(topicId), new IntParam(topicId),
				new StringParam(userId));
		return count != null && count > 0;
	}

	/** The forum of the category; null where there is none. */
	public Message findMessage(int categoryId, int forumId) {
		return QueryRunner.queryOne("MessageDao.findMessage", connection,
				"SELECT " + MESSAGE_COLUMNS + " FROM forum_message WHERE category_id = ? AND id = ?", MessageDao::toMessage,
				new IntParam(categoryId), new IntParam(forumId));
	}

	/** The forum with the id; null where there is none. */
	public Message findMessageById(int forumId) {
		return QueryRunner.queryOne("MessageDao.findMessageById", connection,
				"SELECT " + MESSAGE_COLUMNS + " FROM forum_message WHERE id = ?", MessageDao::toMessage, new IntParam(forumId));
	}

	/** Stores a new forum of the category. */
	public void insertMessage(String authorId, int categoryId, String title, int forumId, String description,
			Visibility visibility) {
		QueryRunner.executeUpdate("MessageDao.insertMessage", connection,
				"INSERT INTO forum_message (id, category_id, author_id, title, description, visibility, closed) VALUES (?, ?, ?, ?, ?, ?, '0')",
				new IntParam(forumId), new IntParam(categoryId), new StringParam(authorId), new StringParam(title),
				new StringParam(description), new IntParam(visibility.getCode()));
	}

	/** Changes the forum, and moves it to the category. */
	public void updateMessage(String title, int categoryId, int forumId, String description, Visibility visibility,
			boolean closed) {
		QueryRunner.executeUpdate("MessageDao.updateMessage", connection,
				"UPDATE forum_message SET title = ?, category_id = ?, description = ?, visibility = ?, closed = ? WHERE id = ?",
				new StringParam(title), new IntParam(categoryId), new StringParam(description),
				new IntParam(visibility.getCode()), new StringParam(closed ? "1" : "0"), new IntParam(forumId));
	}

	/** Deletes the posts of the forums. */
	public void deleteEntries(Collection<Integer> forumIds) {
		for (final Integer forumId : forumIds) {
			QueryRunner.executeUpdate("MessageDao.deleteEntries", connection, "DELETE FROM forum_post WHERE forum_id = ?",
					new IntParam(forumId));
		}
	}

	/** Deletes the forums, with the links to the objects made for them. */
	public void deleteMessages(Collection<Integer> forumIds) {
		for (final Integer forumId : forumIds) {
			QueryRunner.executeUpdate("MessageDao.deleteMessages", connection, "DELETE FROM forum_link WHERE forum_id = ?",
					new IntParam(forumId));
			QueryRunner.executeUpdate("MessageDao.deleteMessages", connection, "DELETE FROM forum_message WHERE id = ?",
					new IntParam(forumId));
		}
	}

	private Set<String> findLinks(String kind, Collection<Integer> forumIds) {
		final Set<String> ids = new HashSet<String>();
		for (final Integer forumId : forumIds) {
			ids.addAll(QueryRunner.queryForList("MessageDao.findLinks", connection,
					"SELECT object_id FROM forum_link WHERE forum_id = ? AND link_kind = ?", rs -> rs.getString(1),
					new IntParam(forumId), new StringParam(kind)));
		}
		return ids;
	}

	private Set<Integer> findNumericLinks(String kind, Collection<Integer> forumIds) {
		final Set<Integer> ids = new HashSet<Integer>();
		for (final String id : findLinks(kind, forumIds)) {
			ids.add(Integer.valueOf(id));
		}
		return ids;
	}

	/** The ids of the workflows made for the forums. */
	public Set<String> findWorkflowIds(Collection<Integer> forumIds) {
		return findLinks("WORKFLOW", forumIds);
	}

	/** The ids of the sessions made for the forums. */
	public Set<Integer> findChargeIds(Collection<Integer> forumIds) {
		return findNumericLinks("SESSION", forumIds);
	}

	/** The ids of the courses made for the forums. */
	public Set<Integer> findCourseIds(Collection<Integer> forumIds) {
		return findNumericLinks("COURSE", forumIds);
	}

	/** Stores a new post; a topic of 0 starts a thread. */
	public void insertPost(int postId, int categoryId, int forumId, int parentId, int topicId, String authorId,
			String content, long bodyId) {
		QueryRunner.executeUpdate("MessageDao.insertPost", connection,
				"INSERT INTO forum_post (id, category_id, forum_id, parent_id, topic_id, author_id, content, body_id, posted_at)"
						+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new IntParam(postId), new IntParam(categoryId), new IntParam(forumId), new IntParam(parentId),
				new IntParam(topicId), new StringParam(authorId), new StringParam(content), new LongParameter(bodyId),
				TimestampParam.now());
	}

	/** The post of the forum; null where there is none. */
	public Post findPost(int categoryId, int forumId, int postId) {
		return QueryRunner.queryOne("MessageDao.findPost", connection,
				"SELECT " + POST_COLUMNS + " FROM forum_post WHERE category_id = ? AND forum_id = ? AND id = ?",
				MessageDao::toPost, new IntParam(categoryId), new IntParam(forumId), new IntParam(postId));
	}

	/** Deletes the thread: its first post and its replies; the number of posts deleted. */
	public int deletePost(int topicId) {
		return QueryRunner.executeUpdate("MessageDao.deletePost", connection, "DELETE FROM forum_post WHERE id = ? OR topic_id = ?",
				new IntParam(topicId), new IntParam(topicId));
	}

	/**
	 * A page of the forum's threads (from the first, at most the count), with the number of all threads; a thread is
	 * locked where somebody other than the user replied to it.
	 */
	public Pair<Integer, List<ForumEntry>> listEntries(int categoryId, int forumId, String userId, int first, int count) {
		final Integer total = QueryRunner.selectValue("MessageDao.listEntries", connection,
				"SELECT COUNT(*) FROM forum_post WHERE category_id = ? AND forum_id = ? AND topic_id = 0", ColumnType.INTEGER,
				new IntParam(categoryId), new IntParam(forumId));
		final List<ForumEntry> entries = new ArrayList<ForumEntry>();
		for (final Post post : QueryRunner.queryForList("MessageDao.listEntries", connection,
				"SELECT " + POST_COLUMNS + " FROM forum_post WHERE category_id = ? AND forum_id = ? AND topic_id = 0"
						+ " ORDER BY posted_at DESC, id DESC LIMIT ? OFFSET ?",
				MessageDao::toPost, new IntParam(categoryId), new IntParam(forumId), new IntParam(count), new IntParam(first))) {
			entries.add(new ForumEntry(post, isReferenced(categoryId, forumId, post.getId(), userId)));
		}
		return Pair.of(total == null ? 0 : total, entries);
	}

	/**
	 * The thread's posts by the post they reply to (the first post under 0), oldest first for order 0, else newest
	 * first. Every post is loaded whatever the filter state.
	 */
	public ListMultimap<Integer, PermissionMultimapVisitor> loadThread(int topicId, int order, int filterState) {
		final ListMultimap<Integer, PermissionMultimapVisitor> posts = ArrayListMultimap.create();
		for (final PermissionMultimapVisitor post : QueryRunner.queryForList("MessageDao.loadThread", connection,
				"SELECT p.id, p.parent_id, t.content, p.author_id, p.posted_at FROM forum_post p"
						+ " LEFT JOIN content_text t ON t.id = CAST(p.body_id AS VARCHAR) WHERE p.id = ? OR p.topic_id = ?"
						+ " ORDER BY p.posted_at " + (order == 0 ? "ASC" : "DESC") + ", p.id",
				rs -> new PermissionMultimapVisitor(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4),
						rs.getTimestamp(5)),
				new IntParam(topicId), new IntParam(topicId))) {
			posts.put(post.getParentId(), post);
		}
		return posts;
	}

	/** The post as a thread; null where there is no such post. */
	public ForumThread findThread(int postId) {
		return QueryRunner.queryOne("MessageDao.findThread", connection, "SELECT id, forum_id FROM forum_post WHERE id = ?",
				rs -> new ForumThread(rs.getInt(1), rs.getInt(2)), new IntParam(postId));
	}

	/** The ids of the forum's posts. */
	public List<String> findPostIds(int forumId) {
		return QueryRunner.queryForList("MessageDao.findPostIds", connection,
				"SELECT id FROM forum_post WHERE forum_id = ? ORDER BY id", rs -> Integer.toString(rs.getInt(1)),
				new IntParam(forumId));
	}

	/** The ids of the threads of the posts. */
	public List<Integer> findThreadIds(List<Integer> postIds) {
		final Set<Integer> threadIds = new LinkedHashSet<Integer>();
		for (final Integer postId : postIds) {
			for (final Post post : QueryRunner.queryForList("MessageDao.findThreadIds", connection,
					"SELECT " + POST_COLUMNS + " FROM forum_post WHERE id = ?", MessageDao::toPost, new IntParam(postId))) {
				threadIds.add(post.getTopicId());
			}
		}
		return new ArrayList<Integer>(threadIds);
	}

	/** Deletes the posts; the number deleted. */
	public int deleteTopics(List<Integer> postIds) {
		int deleted = 0;
		for (final Integer postId : postIds) {
			deleted += QueryRunner.executeUpdate("MessageDao.deleteTopics", connection, "DELETE FROM forum_post WHERE id = ?",
					new IntParam(postId));
		}
		return deleted;
	}

	/** Whether the user is assigned to the object. */
	public boolean isAssignedUser(int objectId, ResourceType type, String userId) {
		final Integer count = QueryRunner.selectValue("MessageDao.isAssignedUser", connection,
				"SELECT COUNT(*) FROM object_member WHERE object_id = ? AND resource_type = ? AND user_id = ?", ColumnType.INTEGER,
				new IntParam(objectId), new StringParam(type.name()), new StringParam(userId));
		return count != null && count > 0;
	}

	/** Whether a group of the user is assigned to the object. */
	public boolean isAssignedViaGroup(int objectId, ResourceType type, String userId) {
		final Integer count = QueryRunner.selectValue("MessageDao.isAssignedViaGroup", connection,
				"SELECT COUNT(*) FROM object_member m JOIN user_group_member g ON g.group_id = m.group_id"
						+ " WHERE m.object_id = ? AND m.resource_type = ? AND g.user_id = ?",
				ColumnType.INTEGER, new IntParam(objectId), new StringParam(type.name()), new StringParam(userId));
		return count != null && count > 0;
	}

	/**
	 * The active forums that pass the filters (title text) and, where an author is named, were started by the author,
	 * each with its number of posts; with their number.
	 */
	public Pair<Integer, List<ProfileRowMapper>> listFiltered(Set<Integer> activeIds, FilterSet filters, int userId,
			String authorId) {
		final String text = filters == null || filters.getTitleText() == null ? "" : filters.getTitleText().toLowerCase();
		final List<ProfileRowMapper> rows = new ArrayList<ProfileRowMapper>();
		for (final Integer forumId : activeIds) {
			for (final Message message : QueryRunner.queryForList("MessageDao.listFiltered", connection,
					"SELECT " + MESSAGE_COLUMNS + " FROM forum_message WHERE id = ? AND LOWER(title) LIKE ?"
							+ " AND (? IS NULL OR author_id = ?)",
					MessageDao::toMessage, new IntParam(forumId), new StringParam("%" + text + "%"), new StringParam(authorId),
					new StringParam(authorId))) {
				rows.add(new ProfileRowMapper(message, countReplies(java.util.Collections.singletonList(forumId)).get(forumId)));
			}
		}
		return Pair.of(rows.size(), rows);
	}
}
