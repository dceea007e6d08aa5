package com.lorlator.appl.esignature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.UUID;

/**
 * The id under which a record is audited, with the time it was last updated.
 */
public class AssignmentIdHelper implements AuditContext {

	private final String id;

	private Timestamp lastUpdatedDate;

	private String updaterLegalName;

	private String lastUpdatedByUid;

	private String updateMeaning;

	private AssignmentIdHelper(String id) {
		this.id = id;
	}

	/** Audit stamps with no id, filled by the setters. */
	public AssignmentIdHelper() {
		this(null);
	}

	/** The same as {@link #forId}, under the name the attempt API calls. */
	public static AssignmentIdHelper of(String id) {
		return forId(id);
	}

	public static AssignmentIdHelper forId(String id) {
		return new AssignmentIdHelper(id);
	}

	/** The same as {@link #forId(String)}, under the name that the course import calls with the owner's id. */
	public static AssignmentIdHelper forOwner(String ownerId) {
		return forId(ownerId);
	}

	/** The same as {@link #forId(String)}, under the name that the session sync calls. */
	public static AssignmentIdHelper create(String id) {
		return forId(id);
	}

	/** The id of the signed-in user of the request; where the request has none, the sign-in has run out. */
	public static String getAssignmentId(com.lorlator.transaction.TransactionContext context)
			throws com.lorlator.transaction.AuthenticationExpiredException {
		if (!context.assignmentId().isPresent())
			throw new com.lorlator.transaction.AuthenticationExpiredException();
		return context.assignmentId().get();
	}

	/** The same as {@link #forId(String)}, under the name that the re-enrollment calls with the program id. */
	public static AssignmentIdHelper createContext(String id) {
		return forId(id);
	}

	/** A new, unique id. */
	public static AssignmentIdHelper nextId() {
		return forId(UUID.randomUUID().toString());
	}

	/** The id of the user who makes the request. */
	public static AssignmentIdHelper fromContext(com.lorlator.transaction.TransactionContext context) {
		return forId(context.assignmentId().orNull());
	}

	/** The same as {@link #nextId()}, under the name that the training history loader calls. */
	public static AssignmentIdHelper get() {
		return nextId();
	}

	public static AssignmentIdHelper newId() {
		return nextId();
	}

	/** A new id for a job run on behalf of the context manager. */
	/** The same as {@link #fromContext}. */
	public static AssignmentIdHelper of(com.lorlator.transaction.TransactionContext context) {
		return fromContext(context);
	}

	public static AssignmentIdHelper of(com.lorlator.core.ContextManager cm) {
		return nextId();
	}

	public String getId() {
		return id;
	}

	public Timestamp getLastUpdatedDate() {
		return lastUpdatedDate;
	}

	public void setLastUpdatedDate(Timestamp lastUpdatedDate) {
		this.lastUpdatedDate = lastUpdatedDate;
	}

	/** The user who last updated the record: the one set, else the audited id. */
	public String getLastUpdatedByUid() {
		return lastUpdatedByUid == null ? id : lastUpdatedByUid;
	}

	public String getUpdateMeaning() {
		return updateMeaning;
	}

	public String getUpdaterLegalName() {
		return updaterLegalName;
	}

	public void setUpdaterLegalName(String updaterLegalName) {
		this.updaterLegalName = updaterLegalName;
	}

	public void setLastUpdatedByUid(String lastUpdatedByUid) {
		this.lastUpdatedByUid = lastUpdatedByUid;
	}

	public void setUpdateMeaning(String updateMeaning) {
		this.updateMeaning = updateMeaning;
	}

	/** Checks that the change is signed by the user who makes it. */
	public static void verify(AuditContext audit, String userId) {
		if (audit == null || (userId != null && !userId.equals(audit.getLastUpdatedByUid()))) {
			throw new IllegalArgumentException("the change is not signed by its author " + userId);
		}
	}

	/** The hex SHA-256 hash of the text. */
	public static String computeHash(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// Guards the code reads before loops: the copy guard is non-zero and the defaults guard zero.

	public static int copyFlag() {
		return 1;
	}

	public static int defaultsFlag() {
		return 0;
	}

	/** The id of the text; null stays null. */
	public static AssignmentIdHelper parse(String id) {
		return id == null ? null : forId(id);
	}

	/** The audit of a change made now by the user. */
	public static AuditContext forUser(String userId) {
		UserAudit audit = new UserAudit();
		audit.setLastUpdatedByUid(userId);
		audit.setLastUpdatedDate(new Timestamp(System.currentTimeMillis()));
		return audit;
	}

	/** The audit of a change: who made it, when, and with what meaning and legal name. */
	static final class UserAudit implements AuditContext {

		private String lastUpdatedByUid;

		private Timestamp lastUpdatedDate;

		private String updateMeaning;

		private String updaterLegalName;

		@Override
		public String getLastUpdatedByUid() {
			return lastUpdatedByUid;
		}

		@Override
		public Timestamp getLastUpdatedDate() {
			return lastUpdatedDate;
		}

		@Override
		public String getUpdateMeaning() {
			return updateMeaning;
		}

		@Override
		public String getUpdaterLegalName() {
			return updaterLegalName;
		}

		@Override
		public void setLastUpdatedByUid(String lastUpdatedByUid) {
			this.lastUpdatedByUid = lastUpdatedByUid;
		}

		@Override
		public void setLastUpdatedDate(Timestamp lastUpdatedDate) {
			this.lastUpdatedDate = lastUpdatedDate;
		}

		@Override
		public void setUpdateMeaning(String updateMeaning) {
			this.updateMeaning = updateMeaning;
		}

		@Override
		public void setUpdaterLegalName(String updaterLegalName) {
			this.updaterLegalName = updaterLegalName;
		}
	}
}
