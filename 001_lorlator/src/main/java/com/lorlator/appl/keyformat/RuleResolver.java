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

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}
}
