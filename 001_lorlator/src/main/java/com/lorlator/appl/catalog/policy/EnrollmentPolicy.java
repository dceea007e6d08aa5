package com.lorlator.appl.catalog.policy;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.cache.CacheableEntity;
import com.lorlator.appl.keyformat.RuleResolver;
import com.lorlator.clock.DaoStats;
import com.lorlator.clock.ResultReader;
import com.lorlator.clock.StatementBinder;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.catalog.policy.PolicyNameLookup;
import com.lorlator.dao.appl.catalog.policy.PolicySettingsDao;
import com.lorlator.config.system.Config;
import com.lorlator.objects.ObjectType;
import com.lorlator.error.AppException;
import com.lorlator.persistence.DeleteException;
import com.lorlator.persistence.model.Persistable;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Enrollment policy record with its rules, flags, settings and audit fields.
 */
public final class EnrollmentPolicy extends CacheableEntity
		implements Persistable, AuditContext {
	private static final long serialVersionUID = 9222120754483290460L;
	private String updateNote = null;
	private Timestamp updateTime = null;
	private String lastUpdatedByUid = null;
	private Timestamp lastUpdatedDate = null;

	/**
	 * Display value used when the policy id is blank.
	 */
	public static final String defaultValue;

	/** The policy id: */
	private String policyId;
	private String policyName = "";
	private String description = "";
	private boolean enabled = true;
	private String enrollmentRule;
	private String resolvedEnrollmentRule;
	private String renewalRule;
	private String resolvedRenewalRule;
	private String cancellationRule;
	private String terminationRule;
	private String resolvedTerminationRule;
	private String resolvedCancellationRule;
	private String eligibilityRule;
	private String resolvedEligibilityRule;
	private boolean active = false;
	private boolean locked = false;
	private boolean hidden = false;
	private String reinstatementRule;
	private String resolvedReinstatementRule;
	private boolean published = true;
	private boolean visible = false;
	private boolean requiresApproval = false;
	private boolean requiresSignature = false;
	private transient ContextManager context;
	private String comment = "";
	private String transferRule;
	private String resolvedTransferRule;
	private String upgradeRule;
	private String resolvedUpgradeRule;
	private transient Config session;
	private com.lorlator.appl.catalog.policy.PolicySettings settings;

	private String updateMeaning;
	private String updaterLegalName;

	private static boolean initialized = false;

	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	// Unpacks the encoded string table that decrypt() reads from.
	static {
		final String[] strings = new String[12];
		int count = 0;
		setInitialized(true);
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = (char) 25;
		int offset = -1;
		int key = 41;
		boolean secondBlock = false;
		while (true) {
			offset += 1;
			final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				chars[pos] = (char) (chars[pos] ^ (key ^ (((pos % 7) == 0) ? 244 : (((pos % 7) == 1) ? 76
						: (((pos % 7) == 2) ? 26 : (((pos % 7) == 3) ? 75 : (((pos % 7) == 4) ? 191
								: (((pos % 7) == 5) ? 224 : 189))))))));
				pos += 1;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (!secondBlock) {
				packed = "";
				packedLength = packed.length();
				chunkLength = (char) 632;
				offset = -1;
				key = 181;
				secondBlock = true;
				continue;
			}
			break;
		}
		encodedStrings = strings;
		decodedStrings = new String[12];
		defaultValue = decrypt(-28760, -31648);
		updateQuery = decrypt(-28757, -28977);
		selectQuery = decrypt(-28762, -10466);
	}

	/**
	 * DAO Constructor
	 * 
	 * @param policyId
	 *            the policy id
	 * @param session
	 *            the session
	 */
	public EnrollmentPolicy(String policyId, final Config session) {
		super(ContextManager.current() != null ? ContextManager.current().getCache() : null);
		this.policyId = policyId;
		this.context = ContextManager.current();
		this.session = session;
	}

	/**
	 * Read the object from ObjectInputStream
	 * 
	 * @param in
	 *            Input
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws ClassNotFoundException
	 *             the class not found exception
	 */
	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		context = ContextManager.current();
		session = (context != null) ? context.getConfig() : null;
		cache = (context != null) ? context.getCache() : null;
	}

	/**
	 * Attach the context after deserialization
	 *
	 * @param ctx
	 *            ContextManager
	 */
	public void attachContext(final ContextManager ctx) {
		if (context == null) {
			context = ctx;
		}
		if (session == null) {
			session = ctx.getConfig();
		}
	}

	public final String getPolicyId() {
		return policyId;
	}

	@Override
	protected final String primaryKey() {
		return this.policyId;
	}

	/**
	 * @param policyId
	 *            the policyId to set
	 */
	public final void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	public String getPolicyName() {
		return this.policyName == null ? "" : this.policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public String getDescription() {
		return this.description == null ? "" : this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Gets the renewal rule.
	 *
	 * @return The renewal rule.
	 */
	public String getRenewalRule() {
		return this.renewalRule == null ? "" : this.renewalRule;
	}

	/**
	 * Gets the resolved renewal rule.
	 *
	 * @return The resolved renewal rule.
	 */
	public String getResolvedRenewalRule() {
		return this.resolvedRenewalRule == null ? "" : this.resolvedRenewalRule;
	}

	/**
	 * Sets the renewal rule.
	 *
	 * @param renewalRule
	 *            The renewal rule.
	 */
	public void setRenewalRule(final String renewalRule) {
		final boolean uninitialized = !isInitialized();
		if ((renewalRule == null) || !renewalRule.trim().equals("")) {
			this.renewalRule = renewalRule;
		} else {
			this.renewalRule = null;
			// the blank value is kept only while the initialized flag is off
			if (uninitialized) {
				this.renewalRule = renewalRule;
			}
		}
	}

	/**
	 * Gets the cancellation rule.
	 *
	 * @return The cancellation rule.
	 */
	public String getCancellationRule() {
		return this.cancellationRule == null ? "" : this.cancellationRule;
	}

	/**
	 * @return the terminationRule
	 */
	public String getTerminationRule() {
		return this.terminationRule;
	}

	/**
	 * @param terminationRule
	 *            the terminationRule to set
	 */
	public void setTerminationRule(String terminationRule) {
		this.terminationRule = terminationRule;
	}

	/**
	 * @return the resolvedTerminationRule
	 */
	public String getResolvedTerminationRule() {
		return this.resolvedTerminationRule == null ? "" : this.resolvedTerminationRule;
	}

	/**
	 * @return The eligibility rule.
	 */
	public String getEligibilityRule() {
		return eligibilityRule;
	}

	/**
	 * Sets the eligibility rule.
	 *
	 * @param eligibilityRule
	 *            the eligibility rule
	 */
	public void setEligibilityRule(final String eligibilityRule) {
		this.eligibilityRule = eligibilityRule;
	}

	/**
	 * Gets the resolved eligibility rule.
	 *
	 * @return the resolved eligibility rule
	 */
	public String getResolvedEligibilityRule() {
		return StringUtils.defaultString(this.resolvedEligibilityRule);
	}

	/**
	 * @return the resolvedCancellationRule
	 */
	public String getResolvedCancellationRule() {
		return this.resolvedCancellationRule == null ? "" : this.resolvedCancellationRule;
	}

	/**
	 * Sets the cancellation rule.
	 *
	 * @param cancellationRule
	 *            The cancellation rule.
	 */
	public void setCancellationRule(final String cancellationRule) {
		final boolean uninitialized = !isInitialized();
		if ((cancellationRule == null) || !cancellationRule.trim().equals("")) {
			this.cancellationRule = cancellationRule;
		} else {
			this.cancellationRule = null;
			// the blank value is kept only while the initialized flag is off
			if (uninitialized) {
				this.cancellationRule = cancellationRule;
			}
		}
	}

	/**
	 * Gets the reinstatement rule.
	 *
	 * @return The reinstatement rule.
	 */
	public String getReinstatementRule() {
		return this.reinstatementRule == null ? "" : this.reinstatementRule;
	}

	/**
	 * Sets the reinstatement rule.
	 *
	 * @param reinstatementRule - The reinstatement rule.
	 */
	public void setReinstatementRule(final String reinstatementRule) {
		final boolean initialized = isInitialized();
		if ((reinstatementRule == null) || !(reinstatementRule.trim().equals(""))) {
			this.reinstatementRule = reinstatementRule;
		} else {
			this.reinstatementRule = "";
			// the blank value is kept only while the initialized flag is off
			if (!initialized) {
				this.reinstatementRule = reinstatementRule;
			}
		}
	}

	/**
	 * Gets the resolved reinstatement rule.
	 *
	 * @return The resolved reinstatement rule.
	 */
	public String getResolvedReinstatementRule() {
		return this.resolvedReinstatementRule == null ? ""
				: this.resolvedReinstatementRule;
	}

	/**
	 * Gets the resolved enrollment rule.
	 *
	 * @return The resolved enrollment rule.
	 */
	public String getResolvedEnrollmentRule() {
		return this.resolvedEnrollmentRule == null ? "" : this.resolvedEnrollmentRule;
	}

	/**
	 * Gets the enrollment rule.
	 *
	 * @return The enrollment rule.
	 */
	public String getEnrollmentRule() {
		return this.enrollmentRule == null ? "" : enrollmentRule;
	}

	/**
	 * Sets the enrollment rule.
	 *
	 * @param enrollmentRule
	 *            The enrollment rule.
	 */
	public void setEnrollmentRule(final String enrollmentRule) {
		final boolean initialized = isInitialized();
		if ((enrollmentRule == null) || !(enrollmentRule.trim().equals(""))) {
			this.enrollmentRule = enrollmentRule;
		} else {
			this.enrollmentRule = "";
			// the blank value is kept only while the initialized flag is off
			if (!initialized) {
				this.enrollmentRule = enrollmentRule;
			}
		}
	}

	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @param active
	 *            the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Checks if is locked.
	 *
	 * @return true, if is locked
	 */
	public boolean isLocked() {
		return locked;
	}

	/**
	 * Sets the locked.
	 *
	 * @param locked
	 *            the locked to set
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Checks if is hidden.
	 *
	 * @return true, if is hidden
	 */
	public boolean isHidden() {
		return hidden;
	}

	/**
	 * Sets the hidden.
	 *
	 * @param hidden
	 *            the hidden
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Gets the transfer rule.
	 *
	 * @return the transfer rule.
	 */
	public String getTransferRule() {
		return this.transferRule == null ? "" : this.transferRule;
	}

	/**
	 * Gets the resolved transfer rule.
	 *
	 * @return the resolved transfer rule.
	 */
	public String getResolvedTransferRule() {
		return this.resolvedTransferRule == null ? "" : this.resolvedTransferRule;
	}

	/**
	 * Sets the transfer rule.
	 *
	 * @param transferRule
	 *            the transfer rule.
	 */
	public void setTransferRule(final String transferRule) {
		final boolean uninitialized = !isInitialized();
		if ((transferRule == null) || !transferRule.trim().equals("")) {
			this.transferRule = transferRule;
		} else {
			this.transferRule = null;
			// the blank value is kept only while the initialized flag is off
			if (uninitialized) {
				this.transferRule = transferRule;
			}
		}
	}

	/**
	 * Gets the upgrade rule.
	 *
	 * @return the upgrade rule.
	 */
	public String getUpgradeRule() {
		return this.upgradeRule == null ? "" : this.upgradeRule;
	}

	/**
	 * Gets the resolved upgrade rule.
	 *
	 * @return the resolved upgrade rule.
	 */
	public String getResolvedUpgradeRule() {
		return this.resolvedUpgradeRule == null ? "" : this.resolvedUpgradeRule;
	}

	/**
	 * Sets the upgrade rule.
	 *
	 * @param upgradeRule
	 *            the upgrade rule.
	 */
	public void setUpgradeRule(final String upgradeRule) {
		final boolean uninitialized = !isInitialized();
		if ((upgradeRule == null) || !upgradeRule.trim().equals("")) {
			this.upgradeRule = upgradeRule;
		} else {
			this.upgradeRule = null;
			// the blank value is kept only while the initialized flag is off
			if (uninitialized) {
				this.upgradeRule = upgradeRule;
			}
		}
	}

	/**
	 * Resolve rules. A rule that cannot be resolved is logged and cleared.
	 *
	 * @param con
	 *            the con
	 */
	public final void resolveRules(final Connection con) {

		try {
			if (!Validate.isBlank(eligibilityRule)) {
				resolvedEligibilityRule = RuleResolver.resolve(context, con, eligibilityRule, session)
						.getText();
			}
		} catch (AppException e) {
			AppLogger.getLogger().error(decrypt(-28767, 21877) + policyId
					+ decrypt(-28765, 688) + eligibilityRule);
			eligibilityRule = null;
		}

		try {
			if (!Validate.isBlank(enrollmentRule)) {
				resolvedEnrollmentRule = RuleResolver.resolve(context, con, enrollmentRule, session)
						.getText();
			}
		} catch (AppException e) {
			AppLogger.getLogger().error(decrypt(-28767, 21877) + policyId
					+ decrypt(-28765, 688) + enrollmentRule);
			enrollmentRule = null;
		}

		try {
			if (!Validate.isBlank(renewalRule)) {
				resolvedRenewalRule = RuleResolver.resolve(context, con, renewalRule, session).getText();
			}
		} catch (AppException e) {
			AppLogger.getLogger().error(decrypt(-28767, 21877) + policyId
					+ decrypt(-28765, 688) + renewalRule);
			renewalRule = null;
		}

		try {
			if (!Validate.isBlank(cancellationRule)) {
				resolvedCancellationRule = RuleResolver.resolve(context, con, cancellationRule,
						session).getText();
			}
		} catch (AppException e) {
			AppLogger.getLogger().error(decrypt(-28767, 21877) + policyId
					+ decrypt(-28765, 688) + cancellationRule);
			cancellationRule = null;
		}

		try {
			if (!Validate.isBlank(terminationRule)) {
				resolvedTerminationRule = RuleResolver
						.resolve(context, con, terminationRule, session).getText();
			}
		} catch (AppException e) {
			AppLogger.getLogger().error(decrypt(-28767, 21877) + policyId
					+ decrypt(-28765, 688) + terminationRule);
			terminationRule = null;
		}

		try {
			if (!Validate.isBlank(reinstatementRule)) {
				resolvedReinstatementRule = RuleResolver.resolve(context, con, reinstatementRule,
						session).getText();
			}
		} catch (AppException e) {
			AppLogger.getLogger().error(decrypt(-28767, 21877) + policyId
					+ decrypt(-28765, 688) + reinstatementRule);
			reinstatementRule = null;
		}

		try {
			if (!Validate.isBlank(transferRule)) {
				resolvedTransferRule = RuleResolver.resolve(context, con, transferRule, session).getText();
			}
		} catch (AppException e) {
			AppLogger.getLogger().error(decrypt(-28767, 21877) + policyId
					+ decrypt(-28765, 688) + transferRule);
			transferRule = null;
		}

		try {
			if (!Validate.isBlank(upgradeRule)) {
				resolvedUpgradeRule = RuleResolver.resolve(context, con, upgradeRule, session).getText();
			}
		} catch (AppException e) {
			AppLogger.getLogger().error(decrypt(-28767, 21877) + policyId
					+ decrypt(-28765, 688) + upgradeRule);
			upgradeRule = null;
		}
	}

	/**
	 * Gets the comment.
	 *
	 * @return the comment
	 */
	public final String getComment() {
		return StringUtils.defaultString(comment);
	}

	/**
	 * Sets the comment.
	 *
	 * @param comment
	 *            the comment to set
	 */
	public final void setComment(final String comment) {
		this.comment = comment;
	}

	private final void ensureUniqueName(final Connection con, final String name) {
		final PolicyNameLookup lookup = new PolicyNameLookup(con);
		final String id = lookup.findIdByName(name);
		if (((id != null) && !id.equals(policyId))) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Inserts this policy together with its catalog settings and policy settings.
	 */
	@Override
	public final void insert(final Connection con)
	{

		try {

			ensureUniqueName(con, policyName);
			// establish statement object
			PreparedStatement stm = con.prepareStatement(decrypt(-28761, -3978));

			try {
				int rs = 1;
				// set the values for parameter allocations
				stm.setString(rs++, this.policyId);
				stm.setString(rs++, this.policyName);
				stm.setString(rs++, this.description);
				StatementBinder.setBoolean(stm, rs++, this.enabled);
				stm.setString(rs++, renewalRule);
				stm.setString(rs++, this.cancellationRule);
				StatementBinder.setBoolean(stm, rs++, this.active);
				StatementBinder.setBoolean(stm, rs++, this.locked);
				StatementBinder.setBoolean(stm, rs++, this.hidden);
				stm.setString(rs++, this.reinstatementRule);
				stm.setString(rs++, this.enrollmentRule);
				stm.setString(rs++, TextUtils.formatBoolean(this.published));
				stm.setString(rs++, TextUtils.formatBoolean(this.visible));
				stm.setString(rs++, TextUtils.formatBoolean(this.requiresSignature));
				StatementBinder.setBoolean(stm, rs++, this.requiresApproval);
				stm.setString(rs++, this.comment);
				stm.setString(rs++, this.transferRule);
				stm.setString(rs++, this.upgradeRule);

				// Audit Logic Start
				updateTime = new Timestamp(System.currentTimeMillis());
				stm.setString(rs++, this.updateNote);
				stm.setTimestamp(rs++, this.updateTime);
				stm.setString(rs++, this.getLastUpdatedByUid());
				stm.setTimestamp(rs++, this.getLastUpdatedDate());
				stm.setString(rs++, this.getUpdateMeaning());
				stm.setString(rs++, this.getUpdaterLegalName());

				// Audit Logic End

				stm.setString(rs++, this.getTerminationRule());
				stm.setString(rs++, this.getEligibilityRule());
				resolveRules(con);

				stm.executeUpdate();

			} finally {
				stm.close();
			}

			CatalogSettings.insertFor(con, this.policyId);
			PolicySettingsDao.insert(con, this.policyId);
		} catch (final SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Load.
	 *
	 * @param con
	 *            the con
	 */
	@Override
	public final void load(final Connection con) {
		final boolean uninitialized = !isInitialized();
		DaoStats.instance.loadCount.incrementAndGet();
		try {
			/** establish statement object */
			PreparedStatement stm = con.prepareStatement(selectQuery);
			try {
				stm.setString(1, policyId);

				/** retrieve the rs */
				ResultSet rs = stm.executeQuery();

				try {
					if (rs.next()) {
						int idx = 1;
						/** process the rs */
						this.policyName = rs.getString(idx++);
						this.description = rs.getString(idx++);
						this.enabled = ResultReader.getBoolean(rs, idx++);
						this.renewalRule = rs.getString(idx++);
						this.cancellationRule = rs.getString(idx++);
						this.active = ResultReader.getBoolean(rs, idx++);
						this.locked = ResultReader.getBoolean(rs, idx++);
						this.hidden = ResultReader.getBoolean(rs, idx++);
						this.reinstatementRule = rs.getString(idx++);
						this.enrollmentRule = rs.getString(idx++);
						this.published = ResultReader.getBoolean(rs, idx++);
						this.visible = ResultReader.getBoolean(rs, idx++);
						this.requiresSignature = ResultReader.getBoolean(rs, idx++);
						this.requiresApproval = ResultReader.getBoolean(rs, idx++);
						this.comment = StringUtils.defaultString(rs.getString(idx++)).trim();
						this.transferRule = rs.getString(idx++);
						this.upgradeRule = rs.getString(idx++);

						this.updateNote = rs.getString(idx++);
						updateTime = rs.getTimestamp(idx++);
						this.lastUpdatedByUid = rs.getString(idx++);
						this.lastUpdatedDate = rs.getTimestamp(idx++);
						this.updateMeaning = rs.getString(idx++);
						this.updaterLegalName = rs.getString(idx++);
						this.terminationRule = rs.getString(idx++);
						this.eligibilityRule = rs.getString(idx++);
						loadSettings(context, con);

						resolveRules(con);

						// loading fails while the initialized flag is off
						if (uninitialized)
							throw new AppException();
					} else
						throw new AppException();
				} finally {
					rs.close();
				}
			} finally {
				stm.close();
			}
		} catch (final SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Load all.
	 *
	 * @param ctx
	 *            the ctx
	 * @param con
	 *            the con
	 * @param session
	 *            the session
	 * @return the list
	 */
	public static final List<EnrollmentPolicy> loadAll(final ContextManager ctx,
			final Connection con, final Config session) {
		final PolicyLoader loader = new PolicyLoader(session, ctx, con);
		return QueryRunner.query(decrypt(-28759, -18926), con,
				decrypt(-28758, -23815), loader);

	}

	/**
	 * Updates this policy; fails when no row was updated.
	 */
	@Override
	protected final void sqlSave(final Connection con, final String id) {

		ensureUniqueName(con, policyName);

		try {
			PreparedStatement stm = con.prepareStatement(updateQuery);
			try {
				stm.setString(1, policyName);
				stm.setString(2, description);
				StatementBinder.setBoolean(stm, 3, enabled);
				stm.setString(4, renewalRule);
				stm.setString(5, cancellationRule);
				StatementBinder.setBoolean(stm, 6, active);
				StatementBinder.setBoolean(stm, 7, locked);
				StatementBinder.setBoolean(stm, 8, hidden);
				stm.setString(9, reinstatementRule);
				stm.setString(10, enrollmentRule);
				stm.setString(11, TextUtils.formatBoolean(published));
				stm.setString(12, TextUtils.formatBoolean(visible));
				stm.setString(13, TextUtils.formatBoolean(requiresSignature));
				StatementBinder.setBoolean(stm, 14, requiresApproval);
				stm.setString(15, comment);
				stm.setString(16, transferRule);
				stm.setString(17, upgradeRule);
				stm.setString(18, lastUpdatedByUid);
				lastUpdatedDate = new Timestamp(System.currentTimeMillis());
				stm.setTimestamp(19, lastUpdatedDate);
				stm.setString(20, updateMeaning);
				stm.setString(21, updaterLegalName);
				stm.setString(22, terminationRule);
				stm.setString(23, eligibilityRule);
				stm.setString(24, policyId);

				resolveRules(con);

				final int count = stm.executeUpdate();
				if (count < 1)
					throw new AppException();
			} finally {
				stm.close();
			}
		} catch (final SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletes the dependent records and then this policy; fails when no row was deleted.
	 */
	@Override
	protected final void sqlDelete(final Connection con) throws DeleteException {
		PolicyLinks.deleteByPolicy(con, policyId);
		CourseSection.deleteByCode(con, policyId);
		PolicyEntry.deleteByPolicy(con, policyId);
		CatalogSettings.deleteFor(con, policyId);
		PolicySettingsDao.delete(con, policyId);

		try {
			PreparedStatement stm = con.prepareStatement(decrypt(-28763, 1225));
			try {
				stm.setString(1, this.policyId);
				int count = stm.executeUpdate();
				if (count < 1)
					throw new AppException();
			} finally {
				stm.close();
			}
		} catch (final SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return list policy entries.
	 */
	public final List<PolicyEntry> getEntries(final Connection con) {
		return PolicyEntry.listByPolicy(con, policyId);
	}

	public final List<PolicyOption> getOptions(final Connection con) {
		return PolicyOption.listByPolicy(con, policyId);
	}

	/** The sections that registrations under the policy are reviewed for: its levels; the settings are not read. */
	public final List<CourseSection> getReviewerAssignments(final ContextManager ctx, final Connection con,
			final com.lorlator.core.Settings settings) {
		return getLevels(ctx, con, ctx.getConfig());
	}

	public final List<CourseSection> getLevels(final ContextManager ctx, final Connection con,
			final Config session) {
		return CourseSection.findByCourse(ctx, con, policyId, session);
	}

	/**
	 * @return the level after the given one, the first level when none is given,
	 *         or null when the given one is the last
	 */
	public final CourseSection nextLevel(final Connection con, final CourseSection current,
			final Config session) throws AppException {
		if (current == null)
			return CourseSection.findById(con, policyId, 1, session);

		final int next = current.getEnrolledCount() + 1;
		final int count = CourseSection.countByCourse(con, this.policyId);
		return (next > count) ? null
				: CourseSection.findById(con, this.policyId, next, session);
	}

	@Override
	public final String getObjectId() {
		return this.getPolicyId();
	}

	@Override
	public final ObjectType getObjectType() {
		return ObjectType.ENROLLMENT_POLICY;
	}

	public final int countLevels(final Connection con) {
		return CourseSection.countActiveByCourse(con, policyId);
	}

	/**
	 * Checks if is published.
	 *
	 * @return true, if is published
	 */
	public final boolean isPublished() {
		return published;
	}

	/**
	 * Sets the published.
	 *
	 * @param published
	 *            the published to set
	 */
	public final void setPublished(final boolean published) {
		this.published = published;
	}

	/**
	 * Checks if is visible.
	 *
	 * @return true, if is visible
	 */
	public final boolean isVisible() {
		return visible;
	}

	/**
	 * Sets the visible.
	 *
	 * @param visible
	 *            the visible to set
	 */
	public final void setVisible(final boolean visible) {
		this.visible = visible;
	}

	/**
	 * Checks if is requires signature.
	 *
	 * @return true, if is requires signature
	 */
	public final boolean isRequiresSignature() {
		return requiresSignature;
	}

	/**
	 * Sets the requires signature.
	 *
	 * @param requiresSignature
	 */
	public final void setRequiresSignature(final boolean requiresSignature) {
		this.requiresSignature = requiresSignature;
	}

	/**
	 * Checks if is requires approval
	 */
	public final boolean isRequiresApproval() {
		return requiresApproval;
	}

	/**
	 * Sets requires approval
	 */
	public final void setRequiresApproval(final boolean requiresApproval) {
		this.requiresApproval = requiresApproval;
	}

	/**
	 * Gets the Update note.
	 *
	 * @return the update note
	 */
	public String getUpdateNote() {
		return updateNote;
	}

	/**
	 * Gets the update time.
	 *
	 * @return the update time
	 */
	public Timestamp getUpdateTime() {
		return updateTime;
	}

	/**
	 * @see com.lorlator.appl.esignature.AuditContext#getLastUpdatedByUid()
	 *
	 * @return the lastUpdatedByUid
	 */
	@Override
	public String getLastUpdatedByUid() {
		return lastUpdatedByUid;
	}

	/**
	 * @see com.lorlator.appl.esignature.AuditContext#getLastUpdatedDate()
	 *
	 * @return the lastUpdatedDate
	 */
	@Override
	public Timestamp getLastUpdatedDate() {
		return lastUpdatedDate;
	}

	/**
	 * Gets the upgradeRule.
	 *
	 * @return the upgradeRule.
	 */
	public String getUpgradeRuleValue() {
		return this.upgradeRule;
	}

	/**
	 * @param upgradeRule
	 *            the upgradeRule to set
	 */
	public void setUpgradeRuleValue(final String upgradeRule) {
		this.upgradeRule = upgradeRule;
	}

	public void setUpdateNote(final String updateNote) {
		this.updateNote = updateNote;
	}

	public void setUpdateTime(final Timestamp updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * @see com.lorlator.appl.esignature.AuditContext#setLastUpdatedByUid(java.lang.String)
	 *
	 * @param lastUpdatedByUid
	 *            the lastUpdatedByUid to set
	 */
	@Override
	public void setLastUpdatedByUid(String lastUpdatedByUid) {
		this.lastUpdatedByUid = lastUpdatedByUid;
	}

	/**
	 * @see com.lorlator.appl.esignature.AuditContext#setLastUpdatedDate(java.sql.Timestamp)
	 *
	 * @param lastUpdatedDate
	 *            the lastUpdatedDate to set
	 */
	@Override
	public void setLastUpdatedDate(Timestamp lastUpdatedDate) {
		this.lastUpdatedDate = lastUpdatedDate;
	}

	/**
	 * @see com.lorlator.appl.esignature.AuditContext#setUpdateMeaning(java.lang.String)
	 */
	@Override
	public void setUpdateMeaning(final String updateMeaning) {
		this.updateMeaning = updateMeaning;
	}

	/**
	 * @see com.lorlator.appl.esignature.AuditContext#getUpdateMeaning()
	 */
	@Override
	public String getUpdateMeaning() {
		return this.updateMeaning;
	}

	/**
	 * @see com.lorlator.appl.esignature.AuditContext#setUpdaterLegalName(java.lang.String)
	 */
	@Override
	public void setUpdaterLegalName(final String updaterLegalName) {
		this.updaterLegalName = updaterLegalName;
	}

	/**
	 * @see com.lorlator.appl.esignature.AuditContext#getUpdaterLegalName()
	 */
	@Override
	public String getUpdaterLegalName() {
		return this.updaterLegalName;
	}

	/**
	 * @param resolvedEnrollmentRule
	 *            the resolvedEnrollmentRule to set
	 */
	private void setResolvedEnrollmentRule(final String resolvedEnrollmentRule) {
		this.resolvedEnrollmentRule = resolvedEnrollmentRule;
	}

	/**
	 * @param resolvedRenewalRule
	 *            the resolvedRenewalRule to set
	 */
	private void setResolvedRenewalRule(final String resolvedRenewalRule) {
		this.resolvedRenewalRule = resolvedRenewalRule;
	}

	/**
	 * Sets the resolved eligibility rule.
	 *
	 * @param rule
	 *            the new resolved eligibility rule
	 */
	private void setResolvedEligibilityRule(final String rule) {
		this.resolvedEligibilityRule = rule;
	}

	/**
	 * @param resolvedTerminationRule
	 *            the resolvedTerminationRule to set
	 */
	private void setResolvedTerminationRule(final String resolvedTerminationRule) {
		this.resolvedTerminationRule = resolvedTerminationRule;
	}

	/**
	 * @param resolvedCancellationRule
	 *            the resolvedCancellationRule to set
	 */
	private void setResolvedCancellationRule(final String resolvedCancellationRule) {
		this.resolvedCancellationRule = resolvedCancellationRule;
	}

	/**
	 * @param resolvedReinstatementRule
	 *            the resolvedReinstatementRule to set
	 */
	private void setResolvedReinstatementRule(final String resolvedReinstatementRule) {
		this.resolvedReinstatementRule = resolvedReinstatementRule;
	}

	/**
	 * Sets the resolvedTransferRule.
	 *
	 * @param resolvedTransferRule
	 *            the resolvedTransferRule to set
	 */
	private void setResolvedTransferRule(final String resolvedTransferRule) {
		this.resolvedTransferRule = resolvedTransferRule;
	}

	/**
	 * Sets the resolvedUpgradeRule.
	 *
	 * @param resolvedUpgradeRule
	 *            the resolvedUpgradeRule to set
	 */
	private void setResolvedUpgradeRule(final String resolvedUpgradeRule) {
		this.resolvedUpgradeRule = resolvedUpgradeRule;
	}

	/**
	 * @return the settings
	 */
	public PolicySettings getSettings() {
		return this.settings;
	}

	/**
	 * Load Policy Settings, falling back to new settings when none are stored.
	 *
	 * @param ctx
	 *            manager
	 * @param con
	 *            connection
	 * 
	 */
	private final void loadSettings(final ContextManager ctx, final Connection con) {
		this.settings = PolicySettingsDao.load(ctx, con, policyId);
		if (this.settings == null) {
			this.settings = new PolicySettings(policyId);
		}
	}

	/**
	 * @return the policy id, or the default display value when the id is blank
	 */
	public final String getDisplayName() {
		final String policyId = this.getPolicyId();
		return StringUtils.isBlank(policyId) ? defaultValue : policyId;
	}

	/**
	 * Checks for levels.
	 *
	 * @param con
	 *            the con
	 *
	 * @return true, if successful
	 */
	public final boolean hasLevels(final Connection con) {
		return (countLevels(con) > 0);
	}

	@Override
	public void removeFromCache() {
		if (cache != null) {
			cache.remove(policyId);
		}
	}

	/**
	 *
	 * @see #resolvedRenewalRule
	 *
	 * @param policy
	 *            - An enrollment policy
	 * @param resolvedRenewalRule
	 *            - The resolved renewal rule.
	 */
	static void assignResolvedRenewalRule(final EnrollmentPolicy policy,
			final String resolvedRenewalRule) {
		policy.setResolvedRenewalRule(resolvedRenewalRule);

	}

	/**
	 *
	 * @see #resolvedCancellationRule
	 *
	 * @param policy
	 *            - An enrollment policy
	 * @param resolvedCancellationRule
	 *            - The resolved cancellation rule.
	 */
	static void assignResolvedCancellationRule(final EnrollmentPolicy policy,
			final String resolvedCancellationRule) {
		policy.setResolvedCancellationRule(resolvedCancellationRule);
	}

	/**
	 *
	 * @see #resolvedReinstatementRule
	 *
	 * @param policy
	 *            - An enrollment policy
	 * @param resolvedReinstatementRule
	 *            - The resolved reinstatement rule.
	 */
	static void assignResolvedReinstatementRule(final EnrollmentPolicy policy,
			final String resolvedReinstatementRule) {
		policy.setResolvedReinstatementRule(resolvedReinstatementRule);
	}

	/**
	 *
	 * @see #resolvedEnrollmentRule
	 *
	 * @param policy
	 *            - An enrollment policy
	 * @param resolvedEnrollmentRule
	 *            - The resolved enrollment rule.
	 */
	static void assignResolvedEnrollmentRule(final EnrollmentPolicy policy,
			final String resolvedEnrollmentRule) {
		policy.setResolvedEnrollmentRule(resolvedEnrollmentRule);
	}

	/**
	 *
	 * @see #resolvedTransferRule
	 *
	 * @param policy
	 *            - An enrollment policy
	 * @param resolvedTransferRule
	 *            - The resolved transfer rule.
	 */
	static void assignResolvedTransferRule(final EnrollmentPolicy policy,
			final String resolvedTransferRule) {
		policy.setResolvedTransferRule(resolvedTransferRule);
	}

	/**
	 *
	 * @see #resolvedUpgradeRule
	 *
	 * @param policy
	 *            - An enrollment policy
	 * @param resolvedUpgradeRule
	 *            - The resolved upgrade rule.
	 */
	static void assignResolvedUpgradeRule(final EnrollmentPolicy policy,
			final String resolvedUpgradeRule) {
		policy.setResolvedUpgradeRule(resolvedUpgradeRule);
	}

	/**
	 *
	 * @see #resolvedTerminationRule
	 *
	 * @param policy
	 *            - An enrollment policy
	 * @param resolvedTerminationRule
	 *            - The resolved termination rule.
	 */
	static void assignResolvedTerminationRule(final EnrollmentPolicy policy,
			final String resolvedTerminationRule) {
		policy.setResolvedTerminationRule(resolvedTerminationRule);
	}

	/**
	 *
	 * @see #resolvedEligibilityRule
	 *
	 * @param policy
	 *            - An enrollment policy
	 * @param resolvedEligibilityRule
	 *            - The resolved eligibility rule
	 */
	static void assignResolvedEligibilityRule(final EnrollmentPolicy policy,
			final String resolvedEligibilityRule) {
		policy.setResolvedEligibilityRule(resolvedEligibilityRule);
	}

	static void assignSettings(final EnrollmentPolicy policy, final ContextManager ctx,
			final Connection con) {
		policy.loadSettings(ctx, con);
	}

	/**
	 * @param initialized the initialized to set
	 */
	public static void setInitialized(boolean initialized) {
		EnrollmentPolicy.initialized = initialized;
	}

	/**
	 * @return the initialized
	 */
	public static boolean isInitialized() {
		return initialized;
	}

	public static boolean isUninitialized() {
		return !isInitialized();
	}

	/**
	 * Decodes and caches the string selected by the given key pair.
	 */
	private static String decrypt(final int mask, final int seed) {
		final int index = (mask ^ 0xffff8fa1) & 0xffff;
		if (decodedStrings[index] == null) {
			final char[] chars = encodedStrings[index].toCharArray();
			int base;
			switch (chars[0] & 0xff) {
			case 0:
				base = 24;
				break;
			case 1:
				base = 60;
				break;
			case 2:
				base = 86;
				break;
			case 3:
				base = 201;
				break;
			case 4:
				base = 103;
				break;
			case 5:
				base = 174;
				break;
			case 6:
				base = 180;
				break;
			case 7:
				base = 59;
				break;
			case 8:
				base = 155;
				break;
			case 9:
				base = 140;
				break;
			case 10:
				base = 54;
				break;
			case 11:
				base = 219;
				break;
			case 12:
				base = 156;
				break;
			case 13:
				base = 81;
				break;
			case 14:
				base = 147;
				break;
			case 15:
				base = 200;
				break;
			case 16:
				base = 234;
				break;
			case 17:
				base = 129;
				break;
			case 18:
				base = 254;
				break;
			case 19:
				base = 250;
				break;
			case 20:
				base = 25;
				break;
			case 21:
				base = 112;
				break;
			case 22:
				base = 149;
				break;
			case 23:
				base = 192;
				break;
			case 24:
				base = 246;
				break;
			case 25:
				base = 231;
				break;
			case 26:
				base = 10;
				break;
			case 27:
				base = 1;
				break;
			case 28:
				base = 30;
				break;
			case 29:
				base = 61;
				break;
			case 30:
				base = 162;
				break;
			case 31:
				base = 28;
				break;
			case 32:
				base = 171;
				break;
			case 33:
				base = 206;
				break;
			case 34:
				base = 184;
				break;
			case 35:
				base = 107;
				break;
			case 36:
				base = 247;
				break;
			case 37:
				base = 141;
				break;
			case 38:
				base = 63;
				break;
			case 39:
				base = 102;
				break;
			case 40:
				base = 126;
				break;
			case 41:
				base = 196;
				break;
			case 42:
				base = 36;
				break;
			case 43:
				base = 144;
				break;
			case 44:
				base = 185;
				break;
			case 45:
				base = 114;
				break;
			case 46:
				base = 179;
				break;
			case 47:
				base = 133;
				break;
			case 48:
				base = 87;
				break;
			case 49:
				base = 232;
				break;
			case 50:
				base = 74;
				break;
			case 51:
				base = 163;
				break;
			case 52:
				base = 137;
				break;
			case 53:
				base = 122;
				break;
			case 54:
				base = 128;
				break;
			case 55:
				base = 151;
				break;
			case 56:
				base = 15;
				break;
			case 57:
				base = 93;
				break;
			case 58:
				base = 194;
				break;
			case 59:
				base = 242;
				break;
			case 60:
				base = 37;
				break;
			case 61:
				base = 40;
				break;
			case 62:
				base = 62;
				break;
			case 63:
				base = 23;
				break;
			case 64:
				base = 31;
				break;
			case 65:
				base = 153;
				break;
			case 66:
				base = 49;
				break;
			case 67:
				base = 131;
				break;
			case 68:
				base = 79;
				break;
			case 69:
				base = 14;
				break;
			case 70:
				base = 197;
				break;
			case 71:
				base = 173;
				break;
			case 72:
				base = 209;
				break;
			case 73:
				base = 11;
				break;
			case 74:
				base = 120;
				break;
			case 75:
				base = 148;
				break;
			case 76:
				base = 55;
				break;
			case 77:
				base = 186;
				break;
			case 78:
				base = 78;
				break;
			case 79:
				base = 13;
				break;
			case 80:
				base = 88;
				break;
			case 81:
				base = 255;
				break;
			case 82:
				base = 238;
				break;
			case 83:
				base = 7;
				break;
			case 84:
				base = 16;
				break;
			case 85:
				base = 99;
				break;
			case 86:
				base = 167;
				break;
			case 87:
				base = 228;
				break;
			case 88:
				base = 96;
				break;
			case 89:
				base = 207;
				break;
			case 90:
				base = 41;
				break;
			case 91:
				base = 68;
				break;
			case 92:
				base = 176;
				break;
			case 93:
				base = 95;
				break;
			case 94:
				base = 39;
				break;
			case 95:
				base = 43;
				break;
			case 96:
				base = 90;
				break;
			case 97:
				base = 198;
				break;
			case 98:
				base = 5;
				break;
			case 99:
				base = 214;
				break;
			case 100:
				base = 110;
				break;
			case 101:
				base = 121;
				break;
			case 102:
				base = 105;
				break;
			case 103:
				base = 237;
				break;
			case 104:
				base = 157;
				break;
			case 105:
				base = 17;
				break;
			case 106:
				base = 52;
				break;
			case 107:
				base = 215;
				break;
			case 108:
				base = 230;
				break;
			case 109:
				base = 152;
				break;
			case 110:
				base = 71;
				break;
			case 111:
				base = 80;
				break;
			case 112:
				base = 240;
				break;
			case 113:
				base = 64;
				break;
			case 114:
				base = 160;
				break;
			case 115:
				base = 83;
				break;
			case 116:
				base = 22;
				break;
			case 117:
				base = 221;
				break;
			case 118:
				base = 2;
				break;
			case 119:
				base = 4;
				break;
			case 120:
				base = 18;
				break;
			case 121:
				base = 109;
				break;
			case 122:
				base = 26;
				break;
			case 123:
				base = 168;
				break;
			case 124:
				base = 220;
				break;
			case 125:
				base = 51;
				break;
			case 126:
				base = 239;
				break;
			case 127:
				base = 0;
				break;
			case 128:
				base = 132;
				break;
			case 129:
				base = 181;
				break;
			case 130:
				base = 67;
				break;
			case 131:
				base = 53;
				break;
			case 132:
				base = 20;
				break;
			case 133:
				base = 233;
				break;
			case 134:
				base = 235;
				break;
			case 135:
				base = 223;
				break;
			case 136:
				base = 75;
				break;
			case 137:
				base = 57;
				break;
			case 138:
				base = 183;
				break;
			case 139:
				base = 91;
				break;
			case 140:
				base = 48;
				break;
			case 141:
				base = 182;
				break;
			case 142:
				base = 158;
				break;
			case 143:
				base = 50;
				break;
			case 144:
				base = 212;
				break;
			case 145:
				base = 29;
				break;
			case 146:
				base = 187;
				break;
			case 147:
				base = 6;
				break;
			case 148:
				base = 249;
				break;
			case 149:
				base = 161;
				break;
			case 150:
				base = 164;
				break;
			case 151:
				base = 104;
				break;
			case 152:
				base = 33;
				break;
			case 153:
				base = 136;
				break;
			case 154:
				base = 100;
				break;
			case 155:
				base = 12;
				break;
			case 156:
				base = 217;
				break;
			case 157:
				base = 56;
				break;
			case 158:
				base = 85;
				break;
			case 159:
				base = 45;
				break;
			case 160:
				base = 127;
				break;
			case 161:
				base = 172;
				break;
			case 162:
				base = 130;
				break;
			case 163:
				base = 111;
				break;
			case 164:
				base = 245;
				break;
			case 165:
				base = 98;
				break;
			case 166:
				base = 146;
				break;
			case 167:
				base = 34;
				break;
			case 168:
				base = 35;
				break;
			case 169:
				base = 227;
				break;
			case 170:
				base = 118;
				break;
			case 171:
				base = 47;
				break;
			case 172:
				base = 208;
				break;
			case 173:
				base = 210;
				break;
			case 174:
				base = 19;
				break;
			case 175:
				base = 142;
				break;
			case 176:
				base = 92;
				break;
			case 177:
				base = 222;
				break;
			case 178:
				base = 72;
				break;
			case 179:
				base = 119;
				break;
			case 180:
				base = 89;
				break;
			case 181:
				base = 101;
				break;
			case 182:
				base = 82;
				break;
			case 183:
				base = 244;
				break;
			case 184:
				base = 166;
				break;
			case 185:
				base = 170;
				break;
			case 186:
				base = 243;
				break;
			case 187:
				base = 134;
				break;
			case 188:
				base = 143;
				break;
			case 189:
				base = 125;
				break;
			case 190:
				base = 38;
				break;
			case 191:
				base = 117;
				break;
			case 192:
				base = 204;
				break;
			case 193:
				base = 58;
				break;
			case 194:
				base = 253;
				break;
			case 195:
				base = 248;
				break;
			case 196:
				base = 46;
				break;
			case 197:
				base = 169;
				break;
			case 198:
				base = 69;
				break;
			case 199:
				base = 76;
				break;
			case 200:
				base = 116;
				break;
			case 201:
				base = 199;
				break;
			case 202:
				base = 188;
				break;
			case 203:
				base = 70;
				break;
			case 204:
				base = 193;
				break;
			case 205:
				base = 145;
				break;
			case 206:
				base = 216;
				break;
			case 207:
				base = 97;
				break;
			case 208:
				base = 251;
				break;
			case 209:
				base = 177;
				break;
			case 210:
				base = 195;
				break;
			case 211:
				base = 224;
				break;
			case 212:
				base = 124;
				break;
			case 213:
				base = 8;
				break;
			case 214:
				base = 94;
				break;
			case 215:
				base = 3;
				break;
			case 216:
				base = 115;
				break;
			case 217:
				base = 202;
				break;
			case 218:
				base = 77;
				break;
			case 219:
				base = 9;
				break;
			case 220:
				base = 213;
				break;
			case 221:
				base = 175;
				break;
			case 222:
				base = 165;
				break;
			case 223:
				base = 229;
				break;
			case 224:
				base = 154;
				break;
			case 225:
				base = 32;
				break;
			case 226:
				base = 225;
				break;
			case 227:
				base = 108;
				break;
			case 228:
				base = 191;
				break;
			case 229:
				base = 178;
				break;
			case 230:
				base = 211;
				break;
			case 231:
				base = 226;
				break;
			case 232:
				base = 150;
				break;
			case 233:
				base = 139;
				break;
			case 234:
				base = 205;
				break;
			case 235:
				base = 189;
				break;
			case 236:
				base = 203;
				break;
			case 237:
				base = 42;
				break;
			case 238:
				base = 252;
				break;
			case 239:
				base = 135;
				break;
			case 240:
				base = 84;
				break;
			case 241:
				base = 106;
				break;
			case 242:
				base = 65;
				break;
			case 243:
				base = 44;
				break;
			case 244:
				base = 159;
				break;
			case 245:
				base = 138;
				break;
			case 246:
				base = 123;
				break;
			case 247:
				base = 113;
				break;
			case 248:
				base = 218;
				break;
			case 249:
				base = 190;
				break;
			case 250:
				base = 27;
				break;
			case 251:
				base = 241;
				break;
			case 252:
				base = 236;
				break;
			case 253:
				base = 66;
				break;
			case 254:
				base = 21;
				break;
			default:
				base = 73;
				break;
			}
			int k1 = (seed & 0xff) - base;
			if (k1 < 0) {
				k1 += 256;
			}
			int k2 = ((seed & 0xffff) >>> 8) - base;
			if (k2 < 0) {
				k2 += 256;
			}
			for (int i = 0; i < chars.length; ++i) {
				if ((i % 2) == 0) {
					chars[i] = (char) (chars[i] ^ k1);
					k1 = ((k1 >>> 3 | k1 << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ k2);
					k2 = ((k2 >>> 3 | k2 << 5) ^ chars[i]) & 0xff;
				}
			}
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}

	/** The Constant updateQuery. */

	private final static String updateQuery;

	/** The Constant selectQuery. */

	private final static String selectQuery;
}
