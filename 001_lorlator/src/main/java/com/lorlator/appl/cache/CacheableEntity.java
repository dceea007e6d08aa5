package com.lorlator.appl.cache;

import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.persistence.DeleteException;

import java.io.Serializable;
import java.sql.Connection;

/**
 * A stored entity that is kept in a cache under its primary key. Saving and deleting go through
 * {@link #save(Connection, AuditContext)} and {@link #delete(Connection, AuditContext)}, which hand the updater's
 * audit data to the subclass's SQL and keep the cache in step.
 */
public abstract class CacheableEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The cache the entity is kept in; null when there is none. */
	@SuppressWarnings("rawtypes")
	protected transient EntityCache cache;

	/** Who is saving or deleting the entity. */
	protected transient AuditContext audit;

	@SuppressWarnings("rawtypes")
	protected CacheableEntity(final EntityCache cache) {
		this.cache = cache;
	}

	protected abstract String primaryKey();

	/** Writes the entity under its primary key. */
	protected abstract void sqlSave(Connection con, String primaryKey);

	/** Deletes the entity's records. */
	protected abstract void sqlDelete(Connection con) throws DeleteException;

	public abstract void removeFromCache();

	/** Writes the entity and puts it in the cache. */
	@SuppressWarnings("unchecked")
	public final void save(final Connection con, final AuditContext audit) {
		this.audit = audit;
		sqlSave(con, primaryKey());
		if (cache != null) {
			cache.put(primaryKey(), this);
		}
	}

	/** Deletes the entity and takes it out of the cache. */
	public final void delete(final Connection con, final AuditContext audit) throws DeleteException {
		this.audit = audit;
		sqlDelete(con);
		removeFromCache();
	}
}
