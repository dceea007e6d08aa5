package com.lorlator.appl.forum;

import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.criteria.Criteria;

/** The search of the forums: the text looked for, the author, the user's permissions and the object searched in. */
public class ForumCriteria implements Criteria {

	private final String indexedText;

	private final String authorId;

	private final PermittedObjectPool pool;

	private final String contextObjectId;

	public ForumCriteria(String indexedText, String authorId, PermittedObjectPool pool, String contextObjectId) {
		this.indexedText = indexedText;
		this.authorId = authorId;
		this.pool = pool;
		this.contextObjectId = contextObjectId;
	}
}
