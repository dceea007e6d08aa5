package com.lorlator.appl.forum;

import com.google.common.base.Function;

/** A file attached to a post: the post's id, the stored file's id and its name. */
public class PostChild {

	public static final Function<PostChild, Integer> TO_POST_ID = new Function<PostChild, Integer>() {
		@Override
		public Integer apply(PostChild input) {
			return input.getPostId();
		}
	};

	private final int postId;

	private final String fileId;

	private final String fileName;

	public PostChild(int postId, String fileId, String fileName) {
		this.postId = postId;
		this.fileId = fileId;
		this.fileName = fileName;
	}

	public int getPostId() {
		return postId;
	}

	public String getFileName() {
		return fileName;
	}
}
