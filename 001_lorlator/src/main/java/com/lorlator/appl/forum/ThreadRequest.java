package com.lorlator.appl.forum;

import java.util.Map;
import java.util.Set;

import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

/** A request about a forum's threads: the submitted fields (as a {@link ForumForm} reads them) and the threads chosen. */
public class ThreadRequest {

	private final Map<String, Object> fields;

	private final Set<Integer> selectedIds;

	public ThreadRequest(Map<String, Object> fields, Set<Integer> selectedIds) {
		this.fields = fields;
		this.selectedIds = selectedIds;
	}

	public Map<String, Object> getFields() {
		return fields;
	}

	public Set<Integer> getSelectedIds() {
		return selectedIds;
	}

	private ForumForm form() {
		return new ForumForm(fields);
	}

	/** The forum, or -1 where none is named. */
	public int getForumId() {
		return fields.containsKey("forumId") ? form().getForumId() : -1;
	}

	public AccessControl getAccessControl() {
		return form().getAccessControl();
	}

	public UserSession getSession() {
		return form().getSession();
	}

	public ContextManager getContextManager() {
		return form().getContextManager();
	}

	public String getUserId() {
		return form().getUserId();
	}

	public AssignmentIdHelper getSignature() {
		return form().getSignature();
	}
}
