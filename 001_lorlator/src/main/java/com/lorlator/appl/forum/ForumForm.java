/*
 * Reads a forum change out of a map of submitted values keyed by field name, casting each value to
 * its type on every call instead of holding fields of its own. Numeric fields share one conversion
 * that accepts either a Number or its text form, and closed is true only for Boolean.TRUE. Two
 * setters add state outside the map: the thread-page flag and the notice's log.
 */
package com.lorlator.appl.forum;

import java.util.Map;

import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.core.ContextManager;
import com.lorlator.core.ProcessContext;
import com.lorlator.core.UserSession;
import com.lorlator.util.message.MessageLog;

/**
 * The submitted fields of a forum change (by name: categoryId, forumId, title, description, visibilityCode, closed,
 * userId, processContext, accessControl, session, contextManager, signature), and the notice it leads to.
 */
public class ForumForm {

	/**
	 * Kept as passed, not copied, so later changes to the map show in every getter.
	 */
	private final Map<String, Object> fields;

	private boolean fromThread;

	private MessageLog messageLog;

	public ForumForm(Map<String, Object> fields) {
		this.fields = fields;
	}

	/**
	 * A Number is narrowed with intValue and anything else is turned to text and parsed, so "12"
	 * gives 12. A missing key becomes "null", and Integer.parseInt then throws
	 * NumberFormatException.
	 */
	private int getInt(String name) {
		final Object value = fields.get(name);
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
	}

	public int getCategoryId() {
		return getInt("categoryId");
	}

	public int getForumId() {
		return getInt("forumId");
	}

	public String getTitle() {
		return (String) fields.get("title");
	}

	public String getDescription() {
		return (String) fields.get("description");
	}

	public int getVisibilityCode() {
		return getInt("visibilityCode");
	}

	public boolean isClosed() {
		return Boolean.TRUE.equals(fields.get("closed"));
	}

	public String getUserId() {
		return (String) fields.get("userId");
	}

	public ProcessContext getProcessContext() {
		return (ProcessContext) fields.get("processContext");
	}

	public AccessControl getAccessControl() {
		return (AccessControl) fields.get("accessControl");
	}

	public UserSession getSession() {
		return (UserSession) fields.get("session");
	}

	public ContextManager getContextManager() {
		return (ContextManager) fields.get("contextManager");
	}

	public AssignmentIdHelper getSignature() {
		return (AssignmentIdHelper) fields.get("signature");
	}

	public void setFromThread(boolean fromThread) {
		this.fromThread = fromThread;
	}

	public void setMessageLog(MessageLog messageLog) {
		this.messageLog = messageLog;
	}
}
