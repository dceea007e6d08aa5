package com.lorlator.appl.access;

import com.lorlator.appl.Permissions.Permission;

import java.util.EnumMap;
import java.util.Map;

/**
 * A user's access levels per permission. A permission without an entry has no access.
 * Numeric levels are the ordinals of AccessLevel.
 */
public class AccessControl
{
	private final Map<Permission, AccessLevel> levels;

	public AccessControl(final Map<Permission, AccessLevel> levels)
	{
		this.levels = new EnumMap<Permission, AccessLevel>(Permission.class);
		this.levels.putAll(levels);
	}

	private AccessLevel levelOf(final Permission permission)
	{
		final AccessLevel level = this.levels.get(permission);
		return level == null ? AccessLevel.NO_ACCESS : level;
	}

	/** The level of the permission with the given id, as an AccessLevel ordinal. */
	public final int getAccessLevel(final int permissionId)
	{
		for (final Permission permission : Permission.values())
		{
			if (permission.getId() == permissionId)
			{
				return levelOf(permission).ordinal();
			}
		}
		return AccessLevel.NO_ACCESS.ordinal();
	}

	/** The same as {@link #getLevel(String)}. */
	public final int getAccessLevel(final String code)
	{
		return getLevel(code);
	}

	public final int getLevel(final int permissionId)
	{
		return getAccessLevel(permissionId);
	}

	/** The level of the permission with the given code, as an AccessLevel ordinal. */
	public final int getLevel(final String code)
	{
		for (final Permission permission : Permission.values())
		{
			if (permission.getCode().equals(code))
			{
				return levelOf(permission).ordinal();
			}
		}
		return AccessLevel.NO_ACCESS.ordinal();
	}

	/** Whether the permission grants at least read access. */
	public final boolean canView(final Permission permission)
	{
		return levelOf(permission).ordinal() >= AccessLevel.READ_ONLY.ordinal();
	}

	public final boolean canRead(final Permission permission)
	{
		return canView(permission);
	}

	/** Whether the permission grants more than read access, so that items are changed. */
	public final boolean canWrite(final Permission permission)
	{
		return levelOf(permission).ordinal() > AccessLevel.READ_ONLY.ordinal();
	}

	/** Whether the permission grants at least read access, so that its items open. */
	public final boolean canOpen(final Permission permission)
	{
		return canView(permission);
	}

	/** The same as {@link #canWrite(Permission)}, under the name that the workflow settings page calls. */
	public final boolean canEdit(final Permission permission)
	{
		return canWrite(permission);
	}

	/** Whether the permission grants full access, so that items are created. */
	public final boolean canCreate(final Permission permission)
	{
		return levelOf(permission) == AccessLevel.UNRESTRICTED;
	}

	/** The same as {@link #hasPermission(Permission)}, under the name the forum calls. */
	public final boolean hasRight(final Permission permission)
	{
		return hasPermission(permission);
	}

	/** Whether the user has one of the permissions. */
	public final boolean hasAnyRight(final Permission... permissions)
	{
		for (final Permission permission : permissions)
		{
			if (hasPermission(permission))
			{
				return true;
			}
		}
		return false;
	}

	public final boolean hasPermission(final Permission permission)
	{
		return levelOf(permission) != AccessLevel.NO_ACCESS;
	}

	/** The same as {@link #hasPermission(Permission)}, under the name that the transcript pages call. */
	public final boolean allows(final Permission permission)
	{
		return hasPermission(permission);
	}

	/** The same as {@link #hasPermission(Permission)}, under the name that the menus and home pages call. */
	public final boolean hasAccess(final Permission permission)
	{
		return hasPermission(permission);
	}

	/** Whether the licensed feature may be used: only where the program's licence grants it. */
	public final boolean isAllowed(final com.lorlator.core.Feature feature)
	{
		return com.lorlator.core.ContextManager.getInstance().getLicense().isLicensed(feature);
	}

	/** The same as {@link #hasAccess(Permission)}, under the name that the home pages call. */
	public final boolean isAllowed(final Permission permission)
	{
		return hasAccess(permission);
	}

	/** The same as {@link #hasAccess(Permission)}, under the name that the catalog home page calls. */
	public final boolean isGranted(final Permission permission)
	{
		return hasAccess(permission);
	}

	/** The same as {@link #hasAccess(Permission)}, under the name that the course list table calls. */
	public final boolean grants(final Permission permission)
	{
		return hasAccess(permission);
	}
}
