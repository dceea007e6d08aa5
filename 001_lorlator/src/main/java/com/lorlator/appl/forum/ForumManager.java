package com.lorlator.appl.forum;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.google.common.collect.TreeTraverser;
import com.google.common.primitives.Ints;
import com.lorlator.objects.ObjectType;
import com.lorlator.password.WrappedFailureException;
import com.lorlator.criteria.Criteria;
import com.lorlator.storage.PathResolver;
import com.lorlator.storage.Settings;
import com.lorlator.appl.ErrorCode;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.PermissionDeniedException;
import com.lorlator.access.ResourceType;
import com.lorlator.appl.forumaccess.ForumAccess;
import com.lorlator.appl.sort.SortContext;
import com.lorlator.appl.query.QueryContext;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.Permissions;
import com.lorlator.appl.nav.ChargeIndex;
import com.lorlator.appl.permission.ObjectPermissions;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.user.UserFilter;
import com.lorlator.appl.user.UserProfile;
import com.lorlator.appl.user.search.UserListQuery;
import com.lorlator.appl.user.search.UserNameLookup;
import com.lorlator.appl.user.search.UserRecord;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.core.Info;
import com.lorlator.core.CodeGenerator;
import com.lorlator.core.ProcessContext;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.core.index.search.SearchScope;
import com.lorlator.dao.appl.WorkflowDao;
import com.lorlator.dao.appl.content.AttachmentWriter;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.dao.appl.permission.ObjectPermissionDao;
import com.lorlator.dao.forum.MessageDao;
import com.lorlator.dao.forum.TagDao;
import com.lorlator.dao.forum.AttachmentDao;
import com.lorlator.net.UploadedFile;
import com.lorlator.servlet.FileUploadTooLargeException;
import com.lorlator.tx.instructor.CourseKey;
import com.lorlator.util.LocalizedMessage;
import com.lorlator.util.Pair;
import com.lorlator.util.message.MessageLog;
import com.lorlator.view.filter.FilterSet;
import com.lorlator.view.user.SortField;

import java.io.IOException;
import java.sql.Connection;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class ForumManager {
	private final PermittedObjectPool pool;
	private final MessageDao messageDao;
	private final TagDao tagDao;
	private final AttachmentDao attachmentDao;
	private final Connection connection;

	private final UserNameLookup userSearcher;
	private final QueryContext queryContext;
	private final SortContext sortContext;

	private final Settings fileStore;
	private final Info info;

	public static final int MAX_NAME_LENGTH = 255;

	public static final int MAX_CONTENT_LENGTH = 1000;

	private static boolean sandboxMode = false;

	private static final String[] ENCODED_STRINGS;
	private static final String[] DECODED_STRINGS;

	static {
		String[] strings = new String[20];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0005';
		setSandboxMode(false);
		int position = -1;
		int key = 219;
		boolean lastBlock = false;
		// the packed text holds length-prefixed chunks in two blocks, each block with its own key
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 228;
					break;
				case 2:
					mask = 235;
					break;
				case 3:
					mask = 101;
					break;
				case 4:
					mask = 119;
					break;
				case 5:
					mask = 205;
					break;
				default:
					mask = 209;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\n';
			position = -1;
			key = 119;
			lastBlock = true;
		}
		ENCODED_STRINGS = strings;
		DECODED_STRINGS = new String[20];
	}

	public ForumManager(PermittedObjectPool pool, Connection connection, boolean useMstView, Info info,
			Settings fileHandler) {
		this(pool, connection, useMstView, null, null, null, info, fileHandler);
	}

	public ForumManager(PermittedObjectPool pool, Connection connection, boolean useMstView,
			UserNameLookup userSearchLister, QueryContext queryContext, SortContext sortContext, Info info,
			Settings fileStore) {
		this.pool = pool;

		messageDao = new MessageDao(connection, useMstView);
		this.connection = connection;

		userSearcher = userSearchLister;
		this.queryContext = queryContext;
		this.sortContext = sortContext;

		tagDao = new TagDao(this.connection);
		attachmentDao = new AttachmentDao(this.connection);

		this.info = info;
		this.fileStore = fileStore;
	}

	private List<ProfileListMapper> attachMessages(List<Assignment> forums, List<ProfileLoadVisitor> entries) {
		ImmutableListMultimap<String, ProfileLoadVisitor> postsByForum = Multimaps.index(entries,
				new AssignmentKeyFunction(this));

		boolean sandbox = ForumManager.isSandboxMode();

		List<ProfileListMapper> forumList = Lists.newArrayList();
		for (Assignment forum : forums) {
			ProfileListMapper result = new ProfileListMapper(new Assignment(forum.getId(), forum.getName()));
			ImmutableList<ProfileLoadVisitor> profileLoadVisitors = postsByForum.get(forum.getId());
			result.getEntries().addAll(profileLoadVisitors);

			forumList.add(result);

			if (sandbox)
				break;
		}
		return forumList;
	}

	public List<ProfileListMapper> loadTree(Connection connection, ForumAccess access, Set<Integer> topicIds) {
		List<ProfileLoadVisitor> entries = messageDao.findEntriesByForums(topicIds);
		fillPostDetails(connection, entries, true);

		List<Assignment> forums = access.findForums(topicIds);
		return attachMessages(forums, entries);
	}

	void fillPostDetails(Connection connection, List<ProfileLoadVisitor> entries, boolean attachmentRequired) {
		boolean sandbox = ForumManager.isSandboxMode();

		ImmutableList<Integer> postIds = FluentIterable.from(entries).transform(ProfileLoadVisitor.TO_FORUM_ID)
				.toList();

		Map<Integer, Integer> replyCountMap = messageDao.countReplies(postIds);
		Map<Integer, Integer> replyFileCountMap = messageDao.countFiles(postIds);
		Map<Integer, ProfileLoadVisitor> latestPostMap = messageDao.findLatestReplies(postIds, pool);

		for (ProfileLoadVisitor entry : entries) {
			Message topic = entry.getMessage();
			int postId = topic.getForumId();
			entry.setReplyCount(MoreObjects.firstNonNull(replyCountMap.get(postId), 0).intValue());
			entry.setFileCount(MoreObjects.firstNonNull(replyFileCountMap.get(postId), 0).intValue());

			ProfileLoadVisitor reply = latestPostMap.get(postId);
			if (reply != null) {
				entry.setLastReplyBy(reply.getLastReplyBy());
				entry.setLastReplyAt(reply.getLastReplyAt());
				entry.setLastReplyId(reply.getLastReplyId());
			}

			if (attachmentRequired) {
				entry.setTags(tagDao.findTags(topic.getCategoryId(), postId));
			}

			if (sandbox)
				break;
		}
	}

	public List<ProfileLoadVisitor> loadPosts(Connection connection, List<Integer> postIds) {
		List<ProfileLoadVisitor> entries = messageDao.findEntriesByIds(postIds);
		fillPostDetails(connection, entries, true);

		return entries;
	}

	public Set<Integer> getAllowedForumIds() {
		return FluentIterable.from(pool.getPermittedIds(ObjectType.FORUM)).transform(Ints.stringConverter()).toSet();
	}

	public Set<Integer> filterForumIds(Set<Integer> forumIds) {
		return pool.filterPermitted(forumIds, Ints.stringConverter().reverse(), ObjectType.FORUM,
				new HashSet<String>());
	}

	public boolean removeEntry(Post post) throws ApplicationException {
		String userName = pool.getUserId();
		if (!post.getAuthorId().equals(userName)) {
			throw new ApplicationException(new LocalizedMessage(decode(27678, 5514)));
		}
		boolean hasActiveEntry = messageDao.isReferenced(post.getCategoryId(), post.getForumId(), post.getTopicId(),
				userName);

		if (hasActiveEntry) {
			throw new ApplicationException(ErrorCode.IN_USED,
					new LocalizedMessage(decode(27667, -27959), new LocalizedMessage(decode(27661, 32231))));
		}

		return true;
	}

	private boolean checkBulkDelete(List<PermissionMultimapVisitor> postTree)
			throws ApplicationException {
		String userName = pool.getUserId();

		boolean owner = postTree.get(0).getAuthorId().equals(userName);
		if (!owner) {
			throw new ApplicationException(new LocalizedMessage(decode(27678, 5514)));
		}

		boolean hasActiveEntry = hasAnyMatch(postTree);

		if (hasActiveEntry) {
			throw new ApplicationException(ErrorCode.IN_USED, new LocalizedMessage(decode(27660, 20173)));
		}

		return true;
	}

	private boolean hasAnyMatch(List<PermissionMultimapVisitor> postTree) {
		return Iterables.any(postTree, new ActiveEntryPredicate(this));
	}

	public boolean isEditable(ForumEntry entry) {
		if (entry.getPost().getAuthorId().equals(pool.getUserId())) {
			return !entry.isLocked();
		}

		return false;
	}

	public Message getMessage(int forumId, int postId) throws ApplicationException {
		Message result = messageDao.findMessage(forumId, postId);

		if (result == null) {
			throw new ApplicationException(ErrorCode.NOT_EXIST,
					new LocalizedMessage(decode(27675, -3577), new LocalizedMessage(decode(27670, 27412))));
		}

		return result;
	}

	public Message getMessage(int postId) throws ApplicationException {
		Message result = messageDao.findMessageById(postId);

		if (result == null) {
			throw new ApplicationException(ErrorCode.NOT_EXIST,
					new LocalizedMessage(decode(27675, -3577), new LocalizedMessage(decode(27670, 27412))));
		}

		return result;
	}

	public int createMessage(ForumForm form) throws ApplicationException {
		int forumId = form.getCategoryId();
		String title = form.getTitle();
		String description = form.getDescription();
		Visibility visibility = Visibility.of(form.getVisibilityCode());
		String userId = form.getUserId();
		ProcessContext processContext = form.getProcessContext();

		AccessControl aclInfo = form.getAccessControl();
		if (!canCreateForum(forumId, aclInfo)) {
			throw new ApplicationException(decode(27674, -5456));
		}

		validateSubject(title, description);

		int newId = processContext.getIdGenerator().nextId();

		messageDao.insertMessage(userId, forumId, title, newId, description, visibility);

		ObjectPermissions.grantOwner(connection, Long.toString(newId), ObjectType.FORUM, userId);

		return newId;
	}

	public void deleteMessage(ForumForm form) throws ApplicationException {
		Predicate<ForumForm> messagePredicate = new DeleteMessagePredicate(this);
		updateMessage(form, messagePredicate);
	}

	public void deleteThread(ThreadRequest request) throws ApplicationException {
		ForumForm form = new ForumForm(request.getFields());
		form.setFromThread(true);

		Predicate<ForumForm> deletePredicate = new DeleteThreadPredicate(this);

		updateMessage(form, deletePredicate);
	}

	public void updateMessage(ForumForm form, Predicate<ForumForm> updatePermitPredicate) throws ApplicationException {
		TagDao deleteDao = new TagDao(connection);

		int forumId = form.getCategoryId();
		int postId = form.getForumId();

		String title = form.getTitle();
		String description = form.getDescription();
		Visibility visibility = Visibility.of(form.getVisibilityCode());

		if (!updatePermitPredicate.apply(form)) {
			throw new ApplicationException(decode(27674, -5456));
		}

		validateSubject(title, description);

		boolean closed = form.isClosed();

		int currentForumId = getMessage(postId).getCategoryId();
		if (currentForumId != forumId && !canCreateIn(forumId)) {
			throw new ApplicationException(decode(27674, -5456));
		}

		messageDao.updateMessage(title, forumId, postId, description, visibility, closed);

		if (currentForumId != forumId) {
			deleteDao.moveTags(forumId, postId);
		}
	}

	public void moveMessage(ForumForm updates) throws ApplicationException {
		int forumId = updates.getCategoryId();
		int postId = updates.getForumId();

		Set<Integer> postIds = Collections.singleton(Integer.valueOf(postId));

		AccessControl aclInfo = updates.getAccessControl();
		if (!canModerate(forumId, postId, aclInfo)) {
			throw new ApplicationException(decode(27674, -5456));
		}

		purgeMessages(updates.getSession(), updates.getContextManager(), updates.getUserId(), updates.getSignature(),
				postIds);
	}

	public void moveMessages(ThreadRequest request) throws ApplicationException {
		AccessControl aclInfo = request.getAccessControl();
		Set<Integer> selected = request.getSelectedIds();

		if (request.getForumId() >= 0) {
			selected = new HashSet<>(selected);
			selected.add(Integer.valueOf(request.getForumId()));
		}

		for (Integer topicId : selected) {
			if (!canModerateForum(topicId.intValue(), aclInfo)) {
				throw new ApplicationException(decode(27674, -5456));
			}
		}

		purgeMessages(request.getSession(), request.getContextManager(), request.getUserId(), request.getSignature(), selected);
	}

	public void purgeMessages(UserSession userSession, ContextManager contextManager, String userId,
			AssignmentIdHelper idHelper, Collection<Integer> postIds) {
		boolean live = ForumManager.isLive();

		if (postIds.isEmpty()) {
			return;
		}

		for (Collection<Integer> block : Iterables.partition(postIds, 1000)) {
			attachmentDao.deleteByForums(block);
			messageDao.deleteEntries(block);
			ObjectPermissions.revokeAll(new ObjectPermissionDao(connection), ObjectType.FORUM,
					Collections2.transform(block, Ints.stringConverter().reverse()));
			tagDao.deleteByForums(block);

			Set<String> profileIds = messageDao.findWorkflowIds(block);
			if (!profileIds.isEmpty()) {
				new WorkflowDao(connection).deleteAll(profileIds, idHelper);
			}

			Set<Integer> chargeIds = messageDao.findChargeIds(block);
			if (!chargeIds.isEmpty()) {
				new ChargeIndex(connection).deleteAll(chargeIds, idHelper);
			}

			Set<Integer> courseIds = messageDao.findCourseIds(block);
			if (!courseIds.isEmpty()) {
				new CourseDao(connection).deleteAll(courseIds, idHelper);
			}

			profileIds.addAll(FluentIterable.from(chargeIds).transform(CourseKey.TO_KEY).toSet());
			profileIds.addAll(FluentIterable.from(courseIds).transform(CourseKey.TO_KEY).toSet());

			if (!profileIds.isEmpty()) {
				contextManager.getTracker().track(profileIds);
			}

			deleteFiles(block);
			messageDao.deleteMessages(block);

			if (!live)
				break;
		}
	}

	public void notifyMessage(ForumForm notification) throws ApplicationException {
		Predicate<ForumForm> messagePredicate = new MessageNotifyPredicate(this);
		sendNotification(notification, messagePredicate);
	}

	public void notifyThread(ThreadRequest request) throws ApplicationException {
		ForumForm form = new ForumForm(request.getFields());

		Predicate<ForumForm> threadPredicate = new ThreadNotifyPredicate(this);

		sendNotification(form, threadPredicate);
	}

	private void sendNotification(ForumForm notification, Predicate<ForumForm> checker) throws ApplicationException {
		try {
			if (!checker.apply(notification)) {
				throw new ApplicationException(decode(27674, -5456));
			}
		} catch (ApplicationException e) {
			throw e;
		}

		MessageLog message = new MessageLog(decode(27677, -31331));
		message.setObjectId(Integer.toString(notification.getForumId()));
		message.setTitle(notification.getTitle());
		message.setObjectType(ObjectType.FORUM);

		notification.setMessageLog(message);
	}

	private boolean canCreateForum(int categoryId, AccessControl aclInfo) {
		return hasModeratorRight(aclInfo) && canCreateIn(categoryId);
	}

	private boolean canModerate(int forumId, int postId, AccessControl aclInfo) {
		return canModerate(postId, aclInfo);
	}

	private boolean canModerateForum(int forumId, AccessControl aclInfo) {
		return (canModerate(forumId, aclInfo) && aclInfo.hasRight(Permissions.MANAGEFORUM));
	}

	private boolean canCreateIn(int categoryId) {
		return (categoryId == -1
				|| pool.isPermitted(ObjectType.FORUM_CATEGORY, String.valueOf(categoryId)));
	}

	public void validateSubject(String subject, String comment) throws ApplicationException {
		try {
			if (StringUtils.isBlank(subject))
				throw new ApplicationException(new LocalizedMessage(decode(27666, 2259)));
		} catch (ApplicationException e) {
			throw e;
		}

		try {
			if (subject.length() > MAX_NAME_LENGTH)
				throw new ApplicationException(new LocalizedMessage(decode(27665, 1670), Integer.valueOf(MAX_NAME_LENGTH)));
		} catch (ApplicationException e) {
			throw e;
		}

		try {
			if (comment.length() > MAX_CONTENT_LENGTH)
				throw new ApplicationException(new LocalizedMessage(decode(27669, -19716), Integer.valueOf(MAX_CONTENT_LENGTH)));
		} catch (ApplicationException e) {
			throw e;
		}
	}

	public int createPost(Message message, CodeGenerator generator, String body, String content,
			UserProfile profile, AccessControl permInfo) throws ApplicationException {
		try {
			Preconditions.checkNotNull(profile);

			if (Strings.isNullOrEmpty(content)) {
				throw new ApplicationException(new LocalizedMessage(decode(27664, -6712)));
			}
		} catch (ApplicationException e) {
			throw e;
		}

		try {
			if (Strings.isNullOrEmpty(body)) {
				throw new ApplicationException(new LocalizedMessage(decode(27668, 2330)));
			}
		} catch (ApplicationException e) {
			throw e;
		}

		try {
			if (!isVisibleTo(message.getVisibility(),
					canModerate(message.getForumId(), permInfo))) {
				throw new ApplicationException(
						new LocalizedMessage(decode(27672, -7087), new LocalizedMessage(decode(27663, 28177))));
			}
		} catch (ApplicationException e) {
			throw e;
		}

		long fileToken = generator.nextLongId();

		int postId = generator.nextId();

		AttachmentWriter.save(connection, 0, fileToken, profile.getUserId(), body, false);

		messageDao.insertPost(postId, message.getCategoryId(), message.getForumId(), 0, 0, profile.getUserId(),
				content, fileToken);

		return postId;
	}

	public boolean isVisibleTo(Visibility entryVisibility, boolean moderator) {
		return (moderator || entryVisibility.allowsPosting());
	}

	public Post getPostFor(Message message, int postId) throws ApplicationException {
		Post result = messageDao.findPost(message.getCategoryId(), message.getForumId(), postId);

		if (result == null) {
			throw new ApplicationException(ErrorCode.NOT_EXIST,
					new LocalizedMessage(decode(27675, -3577), new LocalizedMessage(decode(27663, 28177))));
		}

		return result;
	}

	public void deletePost(Post post) throws ApplicationException {
		int threadId = post.getTopicId();

		List<Integer> ids = findIdsByForum(threadId);
		attachmentDao.deleteByPosts(Lists.newArrayList(ids));
		int updated = messageDao.deletePost(post.getTopicId());

		if (0 == updated) {
			throw new ApplicationException(decode(27679, -30159));
		}

		fileStore.deleteDirectory(PathResolver.FORUM.resolve(info,
				Integer.toString(post.getForumId()) + "" + Integer.toString(post.getTopicId()), ""));
	}

	public Pair<Integer, List<ForumEntry>> listMessages(Message message, int firstEntry, int count) {
		return messageDao.listEntries(message.getCategoryId(), message.getForumId(), pool.getUserId(), firstEntry,
				count);
	}

	public Pair<Post, PermissionMultimapVisitor> getPostWithAuthor(Message topic, int entryId) throws ApplicationException {
		Post entry = getPostFor(topic, entryId);

		String content = AttachmentWriter.load(connection, entry.getBodyId());

		String authorId = entry.getAuthorId();

		UserProfile profile = pool.getUserProfile().get();

		Pair<NameOrder, String> authorName = loadUserNames(profile, Sets.newHashSet(authorId))
				.get(authorId);

		PermissionMultimapVisitor wrapper = new PermissionMultimapVisitor(entry.getId(), 0, content,
				entry.getAuthorId(), entry.getPostedAt());
		if (authorName != null) {
			wrapper.setNameOrder(authorName.getFirst());
			wrapper.setAuthorName(authorName.getSecond());
		}

		wrapper.setDeletable(true);

		return Pair.of(entry, wrapper);
	}

	public Pair<Boolean, List<PermissionMultimapVisitor>> getThread(int topicId, int order, int filterState,
			boolean viewerModerator) {
		ListMultimap<Integer, PermissionMultimapVisitor> parents = messageDao
				.loadThread(topicId, order, filterState);

		PermissionMultimapVisitor threadHeader = Iterables.getOnlyElement(parents.get(Integer.valueOf(0)));

		List<PermissionMultimapVisitor> posts = FluentIterable.from(collectSubtree(parents, threadHeader))
				.skip(1).toList();

		Set<String> authorNames = collectAuthorNames(posts);

		boolean visible = isVisibleTo(viewerModerator, authorNames, threadHeader);
		decorateAuthors(parents, posts, viewerModerator, authorNames, visible);

		return Pair.of(Boolean.valueOf(visible), posts);
	}

	public ImmutableListMultimap<Integer, PostChild> groupByParent(List<PermissionMultimapVisitor> entries) {
		ImmutableList<Integer> postIds = FluentIterable.from(entries).transform(PermissionMultimapVisitor.TO_ID)
				.toList();

		return indexByKey(postIds);
	}

	protected ImmutableListMultimap<Integer, PostChild> indexByKey(ImmutableList<Integer> postIds) {
		List<PostChild> attachedFiles = attachmentDao.findByPosts(postIds);
		return FluentIterable.from(attachedFiles).index(PostChild.TO_POST_ID);
	}

	public List<ProfileLoadVisitor> findMessages(String criterion) {
		List<ProfileLoadVisitor> result = messageDao.search(criterion);
		fillPostDetails(connection, result, false);

		return result;
	}

	private boolean isVisibleTo(boolean viewerModerator, Set<String> authorNames,
			PermissionMultimapVisitor postEntity) {
		if (viewerModerator) {
			return true;
		}

		String actor = pool.getUserId();
		if (postEntity.getAuthorId().equals(actor)) {
			return (authorNames.isEmpty() || authorNames.size() == 1 && authorNames.contains(actor));
		}

		return false;
	}

	private Set<String> collectAuthorNames(List<PermissionMultimapVisitor> posts) {
		Set<String> authorNames = new HashSet<>();
		boolean sandbox = isSandboxMode();

		for (PermissionMultimapVisitor post : posts) {
			if (sandbox) {
				authorNames.add(post.getAuthorId());
				break;
			}

			authorNames.add(post.getAuthorId());
		}
		return authorNames;
	}

	private void decorateAuthors(ListMultimap<Integer, PermissionMultimapVisitor> parents,
			List<PermissionMultimapVisitor> posts, boolean viewerModerator, Set<String> authorNames, boolean visible) {
		UserProfile profile = pool.getUserProfile().get();
		Map<String, Pair<NameOrder, String>> nameMap = loadUserNames(profile, authorNames);

		boolean live = isLive();

		for (PermissionMultimapVisitor post : posts) {
			Pair<NameOrder, String> authorName = nameMap.get(post.getAuthorId());
			if (authorName != null) {
				post.setNameOrder(authorName.getFirst());
				post.setAuthorName(authorName.getSecond());
			}

			if (visible) {
				post.setDeletable(true);

				if (!live)
					post.setDeletable(isLeaf(parents, post));
			} else {
				post.setDeletable(isLeaf(parents, post));
			}

			post.setHasReplies(!parents.get(Integer.valueOf(post.getId())).isEmpty());

			if (!live) {
				break;
			}
		}
	}

	private boolean isLeaf(ListMultimap<Integer, PermissionMultimapVisitor> parents,
			PermissionMultimapVisitor postEntity) {
		if (postEntity.getAuthorId().equals(pool.getUserId())) {
			List<PermissionMultimapVisitor> descendants = collectSubtree(parents, postEntity);
			return !hasAnyMatch(descendants);
		}

		return false;
	}

	private Map<String, Pair<NameOrder, String>> loadUserNames(UserProfile profile, Set<String> authorNames) {
		UserListQuery query = new UserListQuery("", false, profile, 1, authorNames.size(), this.queryContext,
				this.sortContext, SearchScope.GENERAL, Pair.of(SortField.INDEX_ORDER, null),
				Lists.newArrayList());
		query.setUserIds(Lists.newArrayList(authorNames));
		query.setIncludeInactive(true);
		query.setIncludeSuspended(true);

		boolean live = isLive();
		query.setIncludeAll(true);

		List<UserRecord> users = this.userSearcher.search(query);
		Map<String, Pair<NameOrder, String>> result = Maps.newHashMap();
		for (UserRecord user : users) {
			result.put(user.getUserId(), Pair.of(user.getNameOrder(), user.getDisplayName()));
			if (!live)
				break;
		}
		return result;
	}

	public ForumThread getThreadById(int postId) throws ApplicationException {
		ForumThread thread = messageDao.findThread(postId);
		if (thread == null) {
			throw new ApplicationException(ErrorCode.NOT_EXIST,
					new LocalizedMessage(decode(27675, -3577), new LocalizedMessage(decode(27662, -17751))));
		}

		return thread;
	}

	private List<PermissionMultimapVisitor> collectSubtree(
			ListMultimap<Integer, PermissionMultimapVisitor> parents, PermissionMultimapVisitor postEntity) {
		TreeTraverser<PermissionMultimapVisitor> traverser = new ChildTraverser(this, parents);

		return traverser.preOrderTraversal(postEntity).toList();
	}

	private List<Integer> findIdsByForum(int forumId) {
		return FluentIterable.from(messageDao.findPostIds(forumId)).transform(Ints.stringConverter()).toList();
	}

	public int purgeTopics(int to, int from, int visibility, int forumId, boolean hideAttachments)
			throws ApplicationException {
		List<Integer> ids = findIdsByForum(forumId);
		if (ids.isEmpty()) {
			throw new ApplicationException(ErrorCode.NOT_EXIST,
					new LocalizedMessage(decode(27675, -3577), new LocalizedMessage(decode(27662, -17751))));
		}

		attachmentDao.deleteByPosts(ids);
		List<Integer> threadIds = messageDao.findThreadIds(ids);
		if (!hideAttachments) {
			deleteFiles(threadIds);
		}

		int updated = messageDao.deleteTopics(ids);
		if (0 == updated) {
			throw new ApplicationException(decode(27679, -30159));
		}

		return updated;
	}

	public int createReply(Post target, CodeGenerator generator, int parentId, String body, UserProfile profile,
			Message forum, AccessControl permInfo) throws ApplicationException {
		try {
			Preconditions.checkNotNull(target);
			Preconditions.checkNotNull(profile);

			if (Strings.isNullOrEmpty(body)) {
				throw new ApplicationException(new LocalizedMessage(decode(27668, 2330)));
			}
		} catch (ApplicationException e) {
			throw e;
		}

		try {
			if (!canManage(forum, permInfo)) {
				throw new ApplicationException(new LocalizedMessage(decode(27671, 3535)));
			}
		} catch (ApplicationException e) {
			throw e;
		}

		getThreadById(parentId);

		long fileToken = generator.nextLongId();

		int postId = generator.nextId();

		AttachmentWriter.save(connection, 0, fileToken, profile.getUserId(), body, false);

		messageDao.insertPost(postId, target.getCategoryId(), target.getForumId(), parentId, target.getTopicId(),
				profile.getUserId(), " ", fileToken);

		return postId;
	}

	private boolean hasForumRight(AccessControl permInfo) {
		return permInfo.hasRight(Permissions.FORUM);
	}

	public boolean canManage(Message topic, AccessControl permInfo) {
		return (canModerate(topic.getForumId(), permInfo) || topic.getVisibility().allowsReplies());
	}

	private boolean hasModeratorRight(AccessControl permInfo) {
		return permInfo.hasAnyRight(Permissions.RO_MODERATOR);
	}

	private boolean canViewTopic(int categoryId) {
		return pool.hasFullAccess(ObjectType.FORUM, String.valueOf(categoryId));
	}

	public boolean canModerate(int categoryId, AccessControl permInfo) {
		return (hasModeratorRight(permInfo) && canViewTopic(categoryId));
	}

	private boolean canRead(int forumId, int topicId) {
		return new ForumAccess(pool, connection)
				.canAccess(forumId) ? true : isForumReadable(topicId);
	}

	public void addComment(AccessControl aclInfo, ProcessContext processContext, int objectType, int objectId, String message)
			throws PermissionDeniedException {
		try {
			if (!hasForumRight(aclInfo)) {
				throw new PermissionDeniedException(new LocalizedMessage(decode(27676, 15604)));
			}
		} catch (PermissionDeniedException e) {
			throw e;
		}

		try {
			if (!canRead(objectType, objectId)) {
				throw new PermissionDeniedException(new LocalizedMessage(decode(27673, -26615)));
			}
		} catch (PermissionDeniedException e) {
			throw e;
		}

		CommentData data = new CommentData(processContext.getUser().getUserId(), objectType, objectId, message);

		tagDao.insert(data);
	}

	public void updateTags(int objectType, int objectId, Collection<String> tags) {
		tagDao.updateTags(objectType, objectId, tags);
	}

	private boolean isForumReadable(int topicId) {
		String objectId = String.valueOf(topicId);

		if (pool.isAccessible(ObjectType.FORUM, objectId)) {
			return true;
		}

		return hasReadAccess(topicId, pool.getUserId());
	}

	private boolean hasReadAccess(int forumId, String userName) {
		return (messageDao.isAssignedUser(forumId, ResourceType.FORUM, userName) || messageDao
				.isAssignedViaGroup(forumId, ResourceType.FORUM, userName));
	}

	public boolean canRead(int forumId, int topicId, boolean viewForumEnabled, ForumAccess objectManager) {
		return canRead(forumId, topicId);
	}

	public static final Criteria createIndex(Connection connection, PermittedObjectPool pool, String indexedText,
			String authorId, String contextObjectId) {
		return new ForumCriteria(indexedText, authorId, pool, contextObjectId);
	}

	public Pair<Integer, List<ProfileRowMapper>> listMessagesFiltered(Set<Integer> activeIds,
			FilterSet filters, int userId, UserFilter query) {
		return messageDao.listFiltered(activeIds, filters, userId, query.getUserId());
	}

	public String uploadAttachment(int objectType, UploadedFile attachment, FileNamer nameGenerator)
			throws FileUploadTooLargeException, WrappedFailureException, IOException, ApplicationException {
		String child = Integer.toString(objectType);
		return storeUpload(attachment, child, nameGenerator);
	}

	public String uploadAttachment(int objectType, int classId, UploadedFile attachment, FileNamer nameGenerator)
			throws FileUploadTooLargeException, WrappedFailureException, IOException, ApplicationException {
		String child = Integer.toString(objectType) + "" + Integer.toString(classId);

		return storeUpload(attachment, child, nameGenerator);
	}

	public String storeUpload(UploadedFile attachment, String child, FileNamer nameGenerator)
			throws FileUploadTooLargeException, WrappedFailureException, IOException, ApplicationException {
		String result = "";
		if (attachment != null) {
			String baseName = nameGenerator.createName(attachment.getFileName());
			result = UUID.randomUUID() + "" + baseName;
			this.fileStore.store(PathResolver.FORUM, child, result, attachment.getContent());
		}

		return result;
	}

	public String buildFileKey(int objectType, int classId, String fileId) {
		return PathResolver.FORUM.resolve(this.info,
				Integer.toString(objectType) + "" + Integer.toString(classId), fileId);
	}

	public String buildFileKeyFor(int objectType, String fileId) {
		return PathResolver.FORUM.resolve(this.info,
				Integer.toString(objectType), fileId);
	}

	private void deleteFiles(Collection<Integer> threadIds) {
		this.fileStore.deleteFiles(FluentIterable.from(threadIds).transform(new FileKeyFunction(this)).toSet(),
				PathResolver.FORUM);
	}

	static PermittedObjectPool poolOf(ForumManager manager) {
		return manager.pool;
	}

	static boolean canModerateFor(ForumManager manager, int forumId, int postId, AccessControl aclInfo) {
		return manager.canModerate(forumId, postId, aclInfo);
	}

	static boolean canModerateForumFor(ForumManager manager, int forumId, AccessControl aclInfo) {
		return manager.canModerateForum(forumId, aclInfo);
	}

	static Info infoOf(ForumManager manager) {
		return manager.info;
	}

	public static void setSandboxMode(boolean b) {
		sandboxMode = b;
	}

	public static boolean isSandboxMode() {
		return sandboxMode;
	}

	public static boolean isLive() {
		return !isSandboxMode();
	}

	// decodes one of the packed strings on first use and caches it
	private static String decode(int id, int salt) {
		int index = (id ^ 0x6c1d) & 0xffff;
		if (DECODED_STRINGS[index] == null) {
			char[] chars = ENCODED_STRINGS[index].toCharArray();
			int seed;
			switch (chars[0] & 0xff) {
			case 0: seed = 36; break;
			case 1: seed = 183; break;
			case 2: seed = 25; break;
			case 3: seed = 137; break;
			case 4: seed = 144; break;
			case 5: seed = 227; break;
			case 6: seed = 138; break;
			case 7: seed = 86; break;
			case 8: seed = 202; break;
			case 9: seed = 41; break;
			case 10: seed = 14; break;
			case 11: seed = 65; break;
			case 12: seed = 101; break;
			case 13: seed = 203; break;
			case 14: seed = 54; break;
			case 15: seed = 111; break;
			case 16: seed = 162; break;
			case 17: seed = 233; break;
			case 18: seed = 187; break;
			case 19: seed = 50; break;
			case 20: seed = 253; break;
			case 21: seed = 71; break;
			case 22: seed = 29; break;
			case 23: seed = 169; break;
			case 24: seed = 166; break;
			case 25: seed = 56; break;
			case 26: seed = 250; break;
			case 27: seed = 0; break;
			case 28: seed = 34; break;
			case 29: seed = 93; break;
			case 30: seed = 125; break;
			case 31: seed = 251; break;
			case 32: seed = 149; break;
			case 33: seed = 190; break;
			case 34: seed = 151; break;
			case 35: seed = 232; break;
			case 36: seed = 179; break;
			case 37: seed = 51; break;
			case 38: seed = 6; break;
			case 39: seed = 40; break;
			case 40: seed = 69; break;
			case 41: seed = 252; break;
			case 42: seed = 196; break;
			case 43: seed = 21; break;
			case 44: seed = 133; break;
			case 45: seed = 167; break;
			case 46: seed = 121; break;
			case 47: seed = 102; break;
			case 48: seed = 161; break;
			case 49: seed = 27; break;
			case 50: seed = 80; break;
			case 51: seed = 42; break;
			case 52: seed = 114; break;
			case 53: seed = 126; break;
			case 54: seed = 195; break;
			case 55: seed = 109; break;
			case 56: seed = 150; break;
			case 57: seed = 176; break;
			case 58: seed = 23; break;
			case 59: seed = 128; break;
			case 60: seed = 44; break;
			case 61: seed = 13; break;
			case 62: seed = 157; break;
			case 63: seed = 100; break;
			case 64: seed = 247; break;
			case 65: seed = 206; break;
			case 66: seed = 223; break;
			case 67: seed = 10; break;
			case 68: seed = 142; break;
			case 69: seed = 8; break;
			case 70: seed = 110; break;
			case 71: seed = 211; break;
			case 72: seed = 160; break;
			case 73: seed = 209; break;
			case 74: seed = 48; break;
			case 75: seed = 3; break;
			case 76: seed = 35; break;
			case 77: seed = 148; break;
			case 78: seed = 191; break;
			case 79: seed = 222; break;
			case 80: seed = 84; break;
			case 81: seed = 15; break;
			case 82: seed = 97; break;
			case 83: seed = 194; break;
			case 84: seed = 43; break;
			case 85: seed = 75; break;
			case 86: seed = 105; break;
			case 87: seed = 28; break;
			case 88: seed = 212; break;
			case 89: seed = 118; break;
			case 90: seed = 129; break;
			case 91: seed = 207; break;
			case 92: seed = 59; break;
			case 93: seed = 76; break;
			case 94: seed = 240; break;
			case 95: seed = 47; break;
			case 96: seed = 175; break;
			case 97: seed = 237; break;
			case 98: seed = 117; break;
			case 99: seed = 37; break;
			case 100: seed = 185; break;
			case 101: seed = 201; break;
			case 102: seed = 241; break;
			case 103: seed = 58; break;
			case 104: seed = 94; break;
			case 105: seed = 246; break;
			case 106: seed = 136; break;
			case 107: seed = 24; break;
			case 108: seed = 92; break;
			case 109: seed = 234; break;
			case 110: seed = 208; break;
			case 111: seed = 178; break;
			case 112: seed = 180; break;
			case 113: seed = 89; break;
			case 114: seed = 20; break;
			case 115: seed = 82; break;
			case 116: seed = 7; break;
			case 117: seed = 171; break;
			case 118: seed = 9; break;
			case 119: seed = 159; break;
			case 120: seed = 81; break;
			case 121: seed = 63; break;
			case 122: seed = 243; break;
			case 123: seed = 49; break;
			case 124: seed = 127; break;
			case 125: seed = 198; break;
			case 126: seed = 18; break;
			case 127: seed = 182; break;
			case 128: seed = 83; break;
			case 129: seed = 1; break;
			case 130: seed = 173; break;
			case 131: seed = 154; break;
			case 132: seed = 4; break;
			case 133: seed = 77; break;
			case 134: seed = 249; break;
			case 135: seed = 120; break;
			case 136: seed = 46; break;
			case 137: seed = 188; break;
			case 138: seed = 221; break;
			case 139: seed = 33; break;
			case 140: seed = 143; break;
			case 141: seed = 156; break;
			case 142: seed = 245; break;
			case 143: seed = 219; break;
			case 144: seed = 213; break;
			case 145: seed = 216; break;
			case 146: seed = 193; break;
			case 147: seed = 38; break;
			case 148: seed = 64; break;
			case 149: seed = 235; break;
			case 150: seed = 106; break;
			case 151: seed = 197; break;
			case 152: seed = 174; break;
			case 153: seed = 226; break;
			case 154: seed = 88; break;
			case 155: seed = 26; break;
			case 156: seed = 231; break;
			case 157: seed = 68; break;
			case 158: seed = 200; break;
			case 159: seed = 217; break;
			case 160: seed = 99; break;
			case 161: seed = 170; break;
			case 162: seed = 163; break;
			case 163: seed = 123; break;
			case 164: seed = 238; break;
			case 165: seed = 186; break;
			case 166: seed = 228; break;
			case 167: seed = 5; break;
			case 168: seed = 239; break;
			case 169: seed = 229; break;
			case 170: seed = 95; break;
			case 171: seed = 192; break;
			case 172: seed = 189; break;
			case 173: seed = 165; break;
			case 174: seed = 164; break;
			case 175: seed = 67; break;
			case 176: seed = 220; break;
			case 177: seed = 17; break;
			case 178: seed = 55; break;
			case 179: seed = 218; break;
			case 180: seed = 141; break;
			case 181: seed = 53; break;
			case 182: seed = 70; break;
			case 183: seed = 57; break;
			case 184: seed = 79; break;
			case 185: seed = 98; break;
			case 186: seed = 224; break;
			case 187: seed = 255; break;
			case 188: seed = 230; break;
			case 189: seed = 90; break;
			case 190: seed = 248; break;
			case 191: seed = 254; break;
			case 192: seed = 61; break;
			case 193: seed = 112; break;
			case 194: seed = 32; break;
			case 195: seed = 39; break;
			case 196: seed = 104; break;
			case 197: seed = 45; break;
			case 198: seed = 146; break;
			case 199: seed = 225; break;
			case 200: seed = 181; break;
			case 201: seed = 72; break;
			case 202: seed = 91; break;
			case 203: seed = 244; break;
			case 204: seed = 85; break;
			case 205: seed = 236; break;
			case 206: seed = 74; break;
			case 207: seed = 140; break;
			case 208: seed = 16; break;
			case 209: seed = 12; break;
			case 210: seed = 135; break;
			case 211: seed = 113; break;
			case 212: seed = 103; break;
			case 213: seed = 205; break;
			case 214: seed = 115; break;
			case 215: seed = 215; break;
			case 216: seed = 73; break;
			case 217: seed = 131; break;
			case 218: seed = 60; break;
			case 219: seed = 152; break;
			case 220: seed = 145; break;
			case 221: seed = 155; break;
			case 222: seed = 87; break;
			case 223: seed = 139; break;
			case 224: seed = 122; break;
			case 225: seed = 78; break;
			case 226: seed = 210; break;
			case 227: seed = 132; break;
			case 228: seed = 62; break;
			case 229: seed = 204; break;
			case 230: seed = 134; break;
			case 231: seed = 31; break;
			case 232: seed = 107; break;
			case 233: seed = 130; break;
			case 234: seed = 147; break;
			case 235: seed = 116; break;
			case 236: seed = 30; break;
			case 237: seed = 119; break;
			case 238: seed = 22; break;
			case 239: seed = 242; break;
			case 240: seed = 2; break;
			case 241: seed = 214; break;
			case 242: seed = 124; break;
			case 243: seed = 172; break;
			case 244: seed = 108; break;
			case 245: seed = 168; break;
			case 246: seed = 153; break;
			case 247: seed = 19; break;
			case 248: seed = 52; break;
			case 249: seed = 11; break;
			case 250: seed = 177; break;
			case 251: seed = 158; break;
			case 252: seed = 199; break;
			case 253: seed = 96; break;
			case 254: seed = 66; break;
			default: seed = 184; break;
			}
			int evenKey = (salt & 0xff) - seed;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((salt & 0xffff) >>> 8) - seed;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			DECODED_STRINGS[index] = new String(chars).intern();
		}
		return DECODED_STRINGS[index];
	}

}
