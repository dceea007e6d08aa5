package com.lorlator.view.course;

import com.lorlator.appl.catalog.CatalogEntry;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.objects.ObjectType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Gives the catalog entries that a user may see. */
public final class PermissionService {

	private static final PermissionService INSTANCE = new PermissionService();

	private PermissionService() {
	}

	public static PermissionService getInstance() {
		return INSTANCE;
	}

	/**
	 * The catalog entries that the registration can be filed under, as a list of checkboxes (form field
	 * {@code catalogEntry}), the selected ones checked. The search, formats and user are not read.
	 */
	public org.apache.ecs.Element render(final com.lorlator.transaction.TransactionContext context, final List<CatalogEntry> entries,
			final com.lorlator.appl.search.SearchCriteria search, final String dateFormat, final String timeFormat,
			final String forUserId) {
		final org.apache.ecs.html.UL list = new org.apache.ecs.html.UL();
		for (final CatalogEntry entry : entries) {
			final org.apache.ecs.html.Input box = new org.apache.ecs.html.Input(org.apache.ecs.html.Input.CHECKBOX, "catalogEntry",
					entry.getId());
			box.setChecked(entry.isSelected());
			list.addElement(new org.apache.ecs.html.LI().addElement(box)
					.addElement(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(entry.getCatalogId())));
		}
		return list;
	}

	/**
	 * @return the entries selected for the item in the catalogs that the pool permits; all of them when there is no
	 *         pool
	 */
	public List<CatalogEntry> getPermittedEntries(final Connection conn, final String itemId, final PermittedObjectPool pool) {
		final Set<String> catalogs = pool == null ? null : pool.getPermittedIds(ObjectType.CATALOG);
		final List<CatalogEntry> entries = new ArrayList<CatalogEntry>();
		try (PreparedStatement ps = conn.prepareStatement(
				"SELECT CATALOG_ID, DOWNLOADABLE, PATH, USER_ID FROM CATALOG_ENTRY WHERE ENTRY_KEY = ? ORDER BY CATALOG_ID")) {
			ps.setString(1, itemId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					if (catalogs != null && !catalogs.contains(rs.getString(1))) {
						continue;
					}
					final CatalogEntry entry = new CatalogEntry(rs.getString(1), itemId);
					entry.setSelected(true);
					entry.setDownloadable("Y".equals(rs.getString(2)));
					entry.setPath(rs.getString(3));
					entry.setUserId(rs.getString(4));
					entries.add(entry);
				}
			}
		} catch (final SQLException e) {
			throw new IllegalStateException(e);
		}
		return entries;
	}
}
