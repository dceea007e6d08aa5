package com.lorlator.appl.keyformat;

import com.lorlator.config.system.Config;
import com.lorlator.core.ContextManager;
import com.lorlator.error.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** A rule key resolved to its definition: the rule's name and its text. */
public final class RuleResolver {

	private final String key;

	private final String name;

	private final String text;

	private RuleResolver(final String key, final String name, final String text) {
		this.key = key;
		this.name = name;
		this.text = text;
	}

	/**
	 * Resolves the key to its rule.
	 *
	 * @throws AppException if no rule has the key
	 */
	public static RuleResolver resolve(final ContextManager context, final Connection con, final String key,
			final Config config) {
		try (PreparedStatement ps = con.prepareStatement("SELECT RULE_NAME, RULE_TEXT FROM RULE_DEFINITION WHERE RULE_ID = ?")) {
			ps.setString(1, key);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					throw new AppException();
				}
				return new RuleResolver(key, rs.getString(1), rs.getString(2));
			}
		} catch (final SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The same as {@link #resolve}. */
	public static RuleResolver create(final ContextManager context, final Connection con, final String key,
			final Config config) {
		return resolve(context, con, key, config);
	}

	/** @return whether a rule has the key; a blank key names no rule and counts as present. */
	public static boolean exists(final Connection con, final String key) {
		if (key == null || key.trim().isEmpty()) {
			return true;
		}
		try {
			resolve(null, con, key, null);
			return true;
		} catch (final AppException e) {
			return false;
		}
	}

	public String getKey() {
		return key;
	}

	/** The same as {@link #getKey()}, under the name that the workflow settings page calls. */
	public String getId() {
		return key;
	}

	/** The same as {@link #getName()}, under the name that the workflow settings page calls. */
	public String getRuleName() {
		return name;
	}

	// What the rule's settings form shows beyond its definition; a rule resolved from its definition holds none.

	private String domainId;

	private boolean locked;

	private boolean restricted;

	private String assigneeIds;

	private String assigneeNames;

	private com.lorlator.appl.user.name.NameOrder assigneeNameOrder;

	private String roleUserIds;

	private String roleUserNames;

	private com.lorlator.appl.user.name.NameOrder roleUserNameOrder;

	private final java.util.Map<WorkflowRole, String> roleSettings = new java.util.EnumMap<WorkflowRole, String>(WorkflowRole.class);

	private String externalEmails;

	private boolean primaryUserOption;

	private boolean secondaryUserOption;

	private final java.util.List<RuleEntry> users = new java.util.ArrayList<RuleEntry>();

	private final java.util.Map<Integer, ResolvedEntry> entries = new java.util.LinkedHashMap<Integer, ResolvedEntry>();

	private final java.util.Set<String> localeSettings = new java.util.LinkedHashSet<String>();

	/** The domain the rule belongs to. */
	public String getDomainId() {
		return domainId;
	}

	/** Whether the rule is a system rule that may not be renamed or deleted. */
	public boolean isLocked() {
		return locked;
	}

	/** Whether the rule only sends to the users it is assigned to. */
	public Boolean isRestricted() {
		return restricted;
	}

	/** The ids (comma-separated) of the users the rule is assigned to. */
	public String getAssigneeIds() {
		return assigneeIds;
	}

	public String getAssigneeNames() {
		return assigneeNames;
	}

	public com.lorlator.appl.user.name.NameOrder getAssigneeNameOrder() {
		return assigneeNameOrder;
	}

	/** The ids (comma-separated) of the specific users the rule sends to. */
	public String getRoleUserIds() {
		return roleUserIds;
	}

	public String getRoleUserNames() {
		return roleUserNames;
	}

	public com.lorlator.appl.user.name.NameOrder getRoleUserNameOrder() {
		return roleUserNameOrder;
	}

	/** How the rule sends to the users of the role (blank for not at all). */
	public String getRoleSetting(final WorkflowRole role) {
		final String setting = roleSettings.get(role);
		return setting == null ? "" : setting;
	}

	public String getSpecificUserSetting() {
		return getRoleSetting(WorkflowRole.SPECIFIC_USER);
	}

	public String getExternalEmailsSetting() {
		return getRoleSetting(WorkflowRole.EXTERNAL_EMAILS);
	}

	/** The external e-mail addresses (comma-separated) the rule sends to. */
	public String getExternalEmails() {
		return externalEmails;
	}

	public boolean isPrimaryUserOption() {
		return primaryUserOption;
	}

	public boolean isSecondaryUserOption() {
		return secondaryUserOption;
	}

	/** The users the rule links to. */
	public java.util.List<RuleEntry> getUsers() {
		return users;
	}

	/** A new, empty message of the rule. */
	public ResolvedEntry createEntry() {
		return new ResolvedEntry(null, 0, null, "", "");
	}

	/** The rule's message for the role type; null where it has none. */
	public ResolvedEntry getEntry(final int roleType) {
		return entries.get(roleType);
	}

	public java.util.Collection<ResolvedEntry> getEntries() {
		return entries.values();
	}

	/** The tags of the locales the rule's messages are written in. */
	public java.util.Set<String> getLocaleSettings() {
		return localeSettings;
	}

	public String getName() {
		return name;
	}

	/** The name the rule is shown under: its name. */
	public String getDisplayName() {
		return name;
	}

	public String getText() {
		return text;
	}
}
