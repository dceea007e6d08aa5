package com.lorlator.appl.forum;

/** Who may write in a forum: everybody may post and reply, only reply, or nobody but the moderators. */
public enum Visibility {
	OPEN(0, true, true), REPLIES_ONLY(1, false, true), READ_ONLY(2, false, false);

	private final int code;

	private final boolean posting;

	private final boolean replies;

	Visibility(int code, boolean posting, boolean replies) {
		this.code = code;
		this.posting = posting;
		this.replies = replies;
	}

	/** The visibility of the stored code. */
	public static Visibility of(int code) {
		for (final Visibility visibility : values()) {
			if (visibility.code == code) {
				return visibility;
			}
		}
		throw new IllegalArgumentException(String.valueOf(code));
	}

	public int getCode() {
		return code;
	}

	/** Whether users may start posts. */
	public boolean allowsPosting() {
		return posting;
	}

	/** Whether users may reply to posts. */
	public boolean allowsReplies() {
		return replies;
	}
}
