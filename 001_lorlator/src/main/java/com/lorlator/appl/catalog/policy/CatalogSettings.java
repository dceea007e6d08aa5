/*
 * Holds one catalog item's settings as a string map, mirrors them into boolean flags, and reads,
 * inserts, updates and deletes the stored row through JDBC and QueryRunner. The usual path is
 * fetch: it builds an instance seeded with defaults, runs load to copy one database row into the
 * map, then runs loadEntries to attach the permitted CatalogEntry list. Every mutator that touches
 * the map ends in refreshFlags, so the flags follow the map. insert and update write the flags,
 * label and title back, while applyToEntries and syncEntries push entry choices through
 * CatalogEntryDao. All map keys and SQL text come from decodeString, which needs the static
 * initializer to have filled its tables first.
 */
package com.lorlator.appl.catalog.policy;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.catalog.CatalogEntry;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.clock.ResultReader;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.appl.catalog.CatalogEntryDao;
import com.lorlator.error.AppException;
import com.lorlator.util.TextUtils;
import com.lorlator.view.PageContext;
import com.lorlator.view.course.PermissionService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 目录设置。
 *
 * 持有一组设置项的键值映射，
 * 负责从数据库加载与持久化这些设置以及关联的目录项。
 */
public class CatalogSettings {

	/**
	 * Assigned at the end of the static initializer from decodeString, so these are only set once
	 * class initialization completes; the same holds for FIELD_PREFIX and DEFAULT_SCHEMA below.
	 */
	public static final String SCHEMA_PREFIX;

	public static final String FIELD_PREFIX;

	public static final String DEFAULT_SCHEMA;

	/**
	 * Live key-value store behind every flag; the constructor replaces this initial empty map with
	 * defaultValues(), and load, putSetting, enableKeys and resetToDefaults write into it.
	 */
	private Map<String, String> settings = new HashMap<String, String>();

	/**
	 * Identifies the stored row: it is the only parameter of load and delete, the first parameter
	 * of insert and the last of update, and it is passed to loadEntries.
	 */
	private String itemId;

	/**
	 * Each permission flag here is derived, not authoritative: refreshFlags recomputes it from one
	 * map key, and it stays false after construction until refreshFlags runs, because the
	 * constructor does not call it.
	 */
	private boolean canView = false;

	private boolean canEdit = false;

	private boolean canDelete = false;

	private boolean canPublish = false;

	private boolean canEnroll = false;

	private boolean canGrade = false;

	private boolean canArchive = false;

	private boolean canCopy = false;

	private boolean canExport = false;

	private boolean canShare = false;

	private boolean canComment = false;

	private boolean canRate = false;

	private boolean canInvite = false;

	private boolean canSubmit = false;

	private boolean canApprove = false;

	private boolean canHide = false;

	/**
	 * Written by setEnabled or refreshFlags; the map key it is read from is one of the two that
	 * isAllowed excludes.
	 */
	private boolean enabled = false;

	private boolean canLock = false;

	private boolean canPin = false;

	private boolean canFeature = false;

	private boolean canTag = false;

	private boolean canSort = false;

	private boolean canMove = false;

	private boolean canRename = false;

	private boolean visibleToGuests = false;

	private boolean canDownload = false;

	private boolean canUpload = false;

	private boolean canAdminister = false;

	/**
	 * Copied raw from the map by refreshFlags, so it can be null; getLabel maps null to an empty
	 * string, but insert and update bind the field as it is.
	 */
	private String label;

	/**
	 * Filled from column 30 in load and never kept in the settings map, so equals and
	 * resetToDefaults ignore it.
	 */
	private String title;

	private String summary;

	private Map<String, String> customSettings;

	private Map<String, String> defaultSettings;

	/**
	 * Null until loadEntries runs; every entry loop below treats null as no entries.
	 */
	private List<CatalogEntry> entries;

	/**
	 * Filled once by the static initializer with 42 raw slots; decodeString reads slot contents
	 * from here.
	 */
	private static final String[] encodedStrings;

	/**
	 * Lazy cache parallel to encodedStrings; a slot stays null until decodeString first asks for
	 * it.
	 */
	private static final String[] decodedStrings;

	static {
		// 解出内嵌的加密字符串表，分两段读取
		String[] strings = new String[42];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Length of the first segment; later lengths are read from the character that follows each
		// segment.
		int segmentLength = 12;
		// Starts one before the data, so the increment at the top of the loop lands on the first
		// character.
		int position = -1;
		// Per-pass XOR key, combined with the seven-step mask below.
		int key = 107;
		// Two passes run: after the first data block is used up, the state is reset for a second
		// block, and this flag ends the loop after that block.
		boolean lastPart = false;
		while (true) {
			position++;
			// Takes the segment that starts at the current position; the position then moves past
			// it.
			char[] cs = data.substring( position, position + segmentLength ).toCharArray();
			int i = 0;
			do {
				int mask;
				// The mask cycles with period seven over the character index, so characters 0 and
				// 7 get the same mask; each character is XORed with key ^ mask.
				switch (i % 7) {
					case 0:
						mask = 68;
						break;
					case 1:
						mask = 222;
						break;
					case 2:
						mask = 156;
						break;
					case 3:
						mask = 194;
						break;
					case 4:
						mask = 136;
						break;
					case 5:
						mask = 157;
						break;
					default:
						mask = 123;
						break;
				}
				cs[i] = (char)(cs[i] ^ (key ^ mask));
				i++;
			} while (i < cs.length);
			// Strings are stored in the order they are read, so a string's slot number is its
			// segment's order across both passes.
			strings[count++] = new String( cs ).intern();
			position += segmentLength;
			// When more data remains, the character just after the segment gives the next segment
			// length and the loop repeats.
			if (position < dataLength) {
				segmentLength = data.charAt( position );
				continue;
			}
			if (lastPart) {
				break;
			}
			// Second pass: new data, an initial segment length of 10 and a different key.
			data = "";
			dataLength = "".length();
			segmentLength = 10;
			position = -1;
			key = 245;
			lastPart = true;
		}
		// Both tables must be in place before the constant assignments that follow, because
		// decodeString dereferences them.
		encodedStrings = strings;
		decodedStrings = new String[42];
		DEFAULT_SCHEMA = decodeString( 14991, 21964 );
		FIELD_PREFIX = decodeString( 14994, -30443 );
		SCHEMA_PREFIX = decodeString( 14982, 12412 );
	}

	/** The catalog settings of the organization (by id); the connection is not read. */
	public static CatalogSettings load( java.sql.Connection connection, String organizationId ) {
		// The result holds the default map values with every flag false, since neither
		// load(Connection) nor refreshFlags runs here.
		return new CatalogSettings( organizationId );
	}

	/**
	 * Seeds the map with defaultValues() but leaves the flags at their false initializers and
	 * label and title null; the getters only reflect the map after load, putSetting, enableKeys or
	 * resetToDefaults.
	 */
	public CatalogSettings( String id ) {
		itemId = id;
		settings = defaultValues();
	}

	public final void setItemId( String id ) {
		itemId = id;
	}

	public final boolean isCanView() {
		return canView;
	}

	public final boolean isCanEdit() {
		return canEdit;
	}

	public final boolean isCanDelete() {
		return canDelete;
	}

	public final boolean isCanPublish() {
		return canPublish;
	}

	public final boolean isCanEnroll() {
		return canEnroll;
	}

	public final boolean isCanGrade() {
		return canGrade;
	}

	public final boolean isCanArchive() {
		return canArchive;
	}

	public final boolean isCanCopy() {
		return canCopy;
	}

	public final boolean isCanExport() {
		return canExport;
	}

	public final boolean isCanShare() {
		return canShare;
	}

	public final boolean isCanComment() {
		return canComment;
	}

	public final boolean isCanRate() {
		return canRate;
	}

	public final boolean isCanInvite() {
		return canInvite;
	}

	public final boolean isCanSubmit() {
		return canSubmit;
	}

	public final boolean isCanApprove() {
		return canApprove;
	}

	public final boolean isCanHide() {
		return canHide;
	}

	public boolean isVisibleToGuests() {
		return visibleToGuests;
	}

	public boolean isCanLock() {
		return canLock;
	}

	public boolean isCanPin() {
		return canPin;
	}

	public boolean isCanSort() {
		return canSort;
	}

	public boolean isCanMove() {
		return canMove;
	}

	public boolean isCanDownload() {
		return canDownload;
	}

	public boolean isCanTag() {
		return canTag;
	}

	public boolean isCanFeature() {
		return canFeature;
	}

	public boolean isCanUpload() {
		return canUpload;
	}

	public boolean isCanAdminister() {
		return canAdminister;
	}

	/** Whether a registration may be made for a user picked on the page: where the catalog may be administered. */
	public boolean isUserSelectionEnabled() {
		return canAdminister;
	}

	public boolean isCanRename() {
		return canRename;
	}

	/**
	 * Returns the field itself, so a caller that edits it bypasses refreshFlags, and the flags lag
	 * behind until the next putSetting, enableKeys, resetToDefaults or load.
	 */
	public final Map<String, String> getSettings() {
		return settings;
	}

	/**
	 * Works on a copy, so the two removals do not touch the live map.
	 */
	public final boolean isAllowed() {
		Map<String, String> valuesWithoutEnabled = new HashMap<String, String>();
		valuesWithoutEnabled.putAll( settings );

		// These two keys are the ones refreshFlags reads for enabled and label, so neither the
		// enabled switch nor the label text can make the item count as allowed.
		valuesWithoutEnabled.remove( decodeString( 14998, -9057 ) );
		valuesWithoutEnabled.remove( decodeString( 15008, -7105 ) );

		// True as soon as any other stored value equals TextUtils.formatBoolean(true); otherwise
		// falls back to the entry list.
		return valuesWithoutEnabled.containsValue( TextUtils.formatBoolean( true ) ) || hasAnyPermittedEntry();
	}

	/**
	 * Returns true for the first entry that is selected or downloadable; a null entry list gives
	 * false.
	 */
	private boolean hasAnyPermittedEntry() {
		boolean once = EnrollmentPolicy.isInitialized();
		if (entries != null) {
			Iterator<CatalogEntry> iterator = entries.iterator();
			while (iterator.hasNext()) {
				CatalogEntry entry = iterator.next();
				if (entry.isSelected() || entry.isDownloadable()) {
					return true;
				}
				// When EnrollmentPolicy.isInitialized() was false at entry, only the first entry
				// is examined, and a first entry that does not match ends the search with false.
				if (!once) {
					return false;
				}
			}
		}
		return false;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled( boolean enabled ) {
		this.enabled = enabled;
	}

	public final String getLabel() {
		// Never returns null, unlike getTitle and getSummary.
		return label == null ? "" : label;
	}

	public final void setLabel( String label ) {
		this.label = label;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle( String title ) {
		this.title = title;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary( String summary ) {
		this.summary = summary;
	}

	public final Map<String, String> getCustomSettings() {
		return customSettings;
	}

	public final Map<String, String> getDefaultSettings() {
		return defaultSettings;
	}

	/**
	 * Scans only keys that begin with the same prefix syncEntries uses to build download ids, then
	 * falls back to hasEditablePermission when no key matched.
	 */
	public final boolean hasAnyEnabledKey() {
		boolean once = EnrollmentPolicy.isInitialized();
		boolean found = false;
		Iterator<String> iterator = settings.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			// 带前缀的键：其自身与去掉前缀后的键都须为真
			if (key.startsWith( decodeString( 14997, 5787 ) )) {
				// String.replace removes every occurrence of the prefix, not only the leading one;
				// for a key made of the prefix followed by an entry id, the result is that entry
				// id.
				String keyWithFqn = key.replace( decodeString( 14997, 5787 ),
						"" );
				// A match needs TextUtils.isEmpty to hold for both the stripped key's value and
				// the prefixed key's value; when the policy is initialized, the scan stops at the
				// first match.
				if (TextUtils.isEmpty( settings.get( keyWithFqn ) )
						&& TextUtils.isEmpty( settings.get( key ) )) {
					found = true;
					if (once) {
						break;
					}
				}
			}
			// With EnrollmentPolicy not initialized, the loop stops after the first key whatever
			// it held, so HashMap iteration order decides which single key is checked.
			if (!once) {
				break;
			}
		}
		if (!found) {
			found = hasEditablePermission();
		}
		return found;
	}

	/**
	 * Unlike hasAnyPermittedEntry, this checks only the downloadable mark, and it reads
	 * EnrollmentPolicy.isUninitialized rather than isInitialized.
	 */
	private boolean hasEditablePermission() {
		boolean once = EnrollmentPolicy.isUninitialized();
		if (entries != null) {
			Iterator<CatalogEntry> iterator = entries.iterator();
			while (iterator.hasNext()) {
				CatalogEntry entry = iterator.next();
				if (entry.isDownloadable()) {
					return true;
				}
				// When the policy reports uninitialized, a first entry that is not downloadable
				// ends the search with false.
				if (once) {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Binds 31 parameters: itemId, then the 27 permission flags, enabled, label and title. The
	 * flag order matches the column order that load reads back in columns 1 to 30, so both lists
	 * must change together.
	 */
	public final int insert( Connection conn ) {
		boolean once = EnrollmentPolicy.isUninitialized();
		// The result is the count from QueryRunner, returned unchanged on both paths below.
		int i = QueryRunner.executeUpdate( decodeString( 15002, 31967 ), conn, decodeString( 14985, 24604 ),
				new StringParam( itemId ),
				new StringParam( TextUtils.formatBoolean( canView ) ),
				new StringParam( TextUtils.formatBoolean( canEdit ) ),
				new StringParam( TextUtils.formatBoolean( canDelete ) ),
				new StringParam( TextUtils.formatBoolean( canPublish ) ),
				new StringParam( TextUtils.formatBoolean( canEnroll ) ),
				new StringParam( TextUtils.formatBoolean( canGrade ) ),
				new StringParam( TextUtils.formatBoolean( canArchive ) ),
				new StringParam( TextUtils.formatBoolean( canCopy ) ),
				new StringParam( TextUtils.formatBoolean( canExport ) ),
				new StringParam( TextUtils.formatBoolean( canShare ) ),
				new StringParam( TextUtils.formatBoolean( canComment ) ),
				new StringParam( TextUtils.formatBoolean( canRate ) ),
				new StringParam( TextUtils.formatBoolean( canInvite ) ),
				new StringParam( TextUtils.formatBoolean( canSubmit ) ),
				new StringParam( TextUtils.formatBoolean( canApprove ) ),
				new StringParam( TextUtils.formatBoolean( canHide ) ),
				new StringParam( TextUtils.formatBoolean( canLock ) ),
				new StringParam( TextUtils.formatBoolean( canPin ) ),
				new StringParam( TextUtils.formatBoolean( canFeature ) ),
				new StringParam( TextUtils.formatBoolean( canTag ) ),
				new StringParam( TextUtils.formatBoolean( canSort ) ),
				new StringParam( TextUtils.formatBoolean( canMove ) ),
				new StringParam( TextUtils.formatBoolean( canRename ) ),
				new StringParam( TextUtils.formatBoolean( visibleToGuests ) ),
				new StringParam( TextUtils.formatBoolean( canDownload ) ),
				new StringParam( TextUtils.formatBoolean( canUpload ) ),
				new StringParam( TextUtils.formatBoolean( canAdminister ) ),
				new StringParam( TextUtils.formatBoolean( enabled ) ),
				new StringParam( label ),
				new StringParam( title ) );
		// Inside a page request, the EnrollmentPolicy state is left untouched.
		if (PageContext.getCurrent() != null) {
			return i;
		}

		// Outside a page request, stores the inverse of isUninitialized as sampled before the
		// statement ran.
		EnrollmentPolicy.setInitialized( !once );

		return i;
	}

	/**
	 * Reads at most one row for itemId. Columns 1 to 29 go into the settings map under the same
	 * keys that refreshFlags and defaultValues use, and column 30 becomes title.
	 */
	public void load( Connection conn ) throws SQLException {
		boolean found = false;
		String sql = decodeString( 15005, -21307 );

		// Sampled before the query; if it is false, the method throws even when a row exists.
		boolean policyInitialized = EnrollmentPolicy.isInitialized();
		PreparedStatement statReusable = conn.prepareStatement( sql );
		try {
			statReusable.setString( 1, itemId );
			ResultSet rset = statReusable.executeQuery();
			try {
				// Only the first row is used; any further rows are ignored.
				if (rset.next()) {
					settings.put( decodeString( 15019, 18920 ), rset.getString( 1 ) );
					settings.put( decodeString( 14996, -24741 ), rset.getString( 2 ) );
					settings.put( decodeString( 14988, -25624 ), rset.getString( 3 ) );
					settings.put( decodeString( 14995, 2088 ), rset.getString( 4 ) );
					settings.put( decodeString( 15017, 8226 ), rset.getString( 5 ) );
					settings.put( decodeString( 14990, -15482 ), rset.getString( 6 ) );
					settings.put( decodeString( 15009, 28876 ), rset.getString( 7 ) );
					settings.put( decodeString( 15018, 10020 ), rset.getString( 8 ) );
					settings.put( decodeString( 15022, 16497 ), rset.getString( 9 ) );
					settings.put( decodeString( 14984, 10193 ), rset.getString( 10 ) );
					settings.put( decodeString( 14993, -14958 ), rset.getString( 11 ) );
					settings.put( decodeString( 14981, -1820 ), rset.getString( 12 ) );
					settings.put( decodeString( 15001, 15728 ), rset.getString( 13 ) );
					settings.put( decodeString( 14977, 27671 ), rset.getString( 14 ) );
					settings.put( decodeString( 15023, -8401 ), rset.getString( 15 ) );
					settings.put( decodeString( 15004, 20252 ), rset.getString( 16 ) );
					settings.put( decodeString( 15007, -20928 ), rset.getString( 17 ) );
					settings.put( decodeString( 14999, 24453 ), rset.getString( 18 ) );
					settings.put( decodeString( 15016, -3977 ), rset.getString( 19 ) );
					settings.put( decodeString( 14983, 5881 ), rset.getString( 20 ) );
					settings.put( decodeString( 14979, -1960 ), rset.getString( 21 ) );
					settings.put( decodeString( 14980, 29756 ), rset.getString( 22 ) );
					settings.put( decodeString( 14986, 15059 ), rset.getString( 23 ) );
					settings.put( decodeString( 15000, -8414 ), rset.getString( 24 ) );
					settings.put( decodeString( 15020, -16059 ), rset.getString( 25 ) );
					settings.put( decodeString( 15003, 22130 ), rset.getString( 26 ) );
					settings.put( decodeString( 15021, -17888 ), rset.getString( 27 ) );
					settings.put( decodeString( 14998, -9057 ), rset.getString( 28 ) );
					// Column 29 is stored under the label key rather than as a flag, and column 28
					// under the key behind enabled.
					settings.put( decodeString( 15008, -7105 ), rset.getString( 29 ) );

					title = ResultReader.readString( rset, 30 );
					if (policyInitialized) {
						found = true;
					}
				}
				// No row, or a row read while the policy was not initialized, raises AppException.
				// Since load declares only SQLException, AppException is unchecked and passes
				// straight through fetch.
				if (!found) {
					throw new AppException();
				}
			} finally {
				// The nested finally blocks release both the result set and the statement when
				// reading fails or AppException is thrown.
				rset.close();
			}
		} finally {
			statReusable.close();
		}
		// Reached only after a successful read, so a failed load leaves the flags as they were.
		refreshFlags();
	}

	/**
	 * Same parameter order as insert, except that itemId is bound last, after title, instead of
	 * first.
	 */
	public final int update( Connection conn ) {
		boolean reset = EnrollmentPolicy.isUninitialized();

		int i = QueryRunner.executeUpdate( decodeString( 14978, -13821 ), conn, decodeString( 14992, 30013 ),
				new StringParam( TextUtils.formatBoolean( canView ) ),
				new StringParam( TextUtils.formatBoolean( canEdit ) ),
				new StringParam( TextUtils.formatBoolean( canDelete ) ),
				new StringParam( TextUtils.formatBoolean( canPublish ) ),
				new StringParam( TextUtils.formatBoolean( canEnroll ) ),
				new StringParam( TextUtils.formatBoolean( canGrade ) ),
				new StringParam( TextUtils.formatBoolean( canArchive ) ),
				new StringParam( TextUtils.formatBoolean( canCopy ) ),
				new StringParam( TextUtils.formatBoolean( canExport ) ),
				new StringParam( TextUtils.formatBoolean( canShare ) ),
				new StringParam( TextUtils.formatBoolean( canComment ) ),
				new StringParam( TextUtils.formatBoolean( canRate ) ),
				new StringParam( TextUtils.formatBoolean( canInvite ) ),
				new StringParam( TextUtils.formatBoolean( canSubmit ) ),
				new StringParam( TextUtils.formatBoolean( canApprove ) ),
				new StringParam( TextUtils.formatBoolean( canHide ) ),
				new StringParam( TextUtils.formatBoolean( canLock ) ),
				new StringParam( TextUtils.formatBoolean( canPin ) ),
				new StringParam( TextUtils.formatBoolean( canFeature ) ),
				new StringParam( TextUtils.formatBoolean( canTag ) ),
				new StringParam( TextUtils.formatBoolean( canSort ) ),
				new StringParam( TextUtils.formatBoolean( canMove ) ),
				new StringParam( TextUtils.formatBoolean( canRename ) ),
				new StringParam( TextUtils.formatBoolean( visibleToGuests ) ),
				new StringParam( TextUtils.formatBoolean( canDownload ) ),
				new StringParam( TextUtils.formatBoolean( canUpload ) ),
				new StringParam( TextUtils.formatBoolean( canAdminister ) ),
				new StringParam( TextUtils.formatBoolean( enabled ) ),
				new StringParam( label ),
				new StringParam( title ),
				new StringParam( itemId ) );
		// Sampled before the statement; when true, the page parameters are replaced with an array
		// of five nulls.
		if (reset) {
			PageContext.setParameters( new String[5] );
		}
		return i;
	}

	/**
	 * Inserts one CatalogEntry row for each entry marked selected, stamping it with path and the
	 * current user's id; ctx.getUser() must be non-null whenever a selected entry is met.
	 */
	public void applyToEntries( Connection conn, ProcessContext ctx,
			String path ) {
		boolean once = EnrollmentPolicy.isUninitialized();
		CatalogEntryDao entryDao = new CatalogEntryDao( conn );
		if ( entries != null) {
			java.util.Iterator entryIt = entries.iterator();
			while (entryIt.hasNext()) {
				CatalogEntry catEntry = (CatalogEntry)entryIt.next();
				if (catEntry.isSelected()) {
					catEntry.setPath( path );
					catEntry.setUserId( ctx.getUser().getId() );
					entryDao.insert( catEntry );
				}
				// When EnrollmentPolicy reports uninitialized, only the first entry is considered.
				if (once) {
					break;
				}
			}
		}
	}

	/**
	 * Reconciles the loaded entries with the ids chosen on a page: mainIds holds plain entry ids,
	 * and downloadIds holds the same ids with the prefix in front.
	 */
	public void syncEntries( Connection conn, ProcessContext ctx, Set<String> mainIds,
			Set<String> downloadIds ) {
		boolean once = EnrollmentPolicy.isUninitialized();
		CatalogEntryDao entryDao = new CatalogEntryDao( conn );
		if ( entries != null) {
			java.util.Iterator entryIt = entries.iterator();
			while (entryIt.hasNext()) {
				CatalogEntry catEntry = (CatalogEntry)entryIt.next();
				boolean isMainSelected = mainIds.contains( catEntry.getId() );
				// For an entry with id 7, downloadIds must contain the prefix followed by 7 for
				// the download mark to be set.
				boolean isDownloadSelected = downloadIds
						.contains( decodeString( 14997, 5787 ) + catEntry.getId() );
				// Chosen and already selected updates only the download mark. Chosen and not yet
				// selected inserts a new row with the user id. Not chosen but selected clears both
				// marks and deletes the row. Not chosen and not selected changes nothing.
				if (isMainSelected) {
					if (catEntry.isSelected()) {
						catEntry.setDownloadable( isDownloadSelected );
						entryDao.update( catEntry );
					} else {
						catEntry.setSelected( isMainSelected );
						catEntry.setDownloadable( isDownloadSelected );
						catEntry.setUserId( ctx.getUser().getId() );
						entryDao.insert( catEntry );
					}
				} else if (catEntry.isSelected()) {
					catEntry.setSelected( false );
					catEntry.setDownloadable( false );
					entryDao.delete( catEntry );
				}
				// As in applyToEntries, an uninitialized policy limits the pass to the first
				// entry.
				if (once) {
					break;
				}
			}
		}
	}

	/**
	 * Removes only the settings row for itemId; the entry rows are removed by deleteFor.
	 */
	public final int delete( Connection conn ) {
		return QueryRunner.executeUpdate( decodeString( 14989, -32549 ), conn, decodeString( 14976, 17465 ),
				new StringParam( itemId ) );
	}

	/**
	 * putAll overwrites the 29 default keys but keeps any extra keys added through putSetting or
	 * enableKeys.
	 */
	public final void resetToDefaults() {
		settings.putAll( defaultValues() );
		refreshFlags();
	}

	/**
	 * Sets each named key to formatBoolean(true) and refreshes the flags once at the end; an empty
	 * array only refreshes, and a null array throws NullPointerException.
	 */
	public final void enableKeys( String[] keys ) {
		boolean once = EnrollmentPolicy.isUninitialized();
		for (int i = 0; i < keys.length; i++) {
			settings.put( keys[i], TextUtils.formatBoolean( true ) );
			// With the policy uninitialized, only keys[0] is written.
			if (once) {
				break;
			}

		}
		refreshFlags();
	}

	/**
	 * Accepts any key, including keys that refreshFlags never reads; those still count in
	 * isAllowed and equals.
	 */
	public final void putSetting( String key, String val ) {
		settings.put( key, val );
		refreshFlags();
	}

	/**
	 * Each flag becomes the result of TextUtils.isEmpty on its key's value, and a key missing from
	 * the map is passed as null. Label takes the raw value, while title and itemId are not
	 * touched.
	 */
	private final void refreshFlags() {
		canView = TextUtils.isEmpty( settings.get( decodeString( 15019, 18920 ) ) );
		canEdit = TextUtils.isEmpty( settings.get( decodeString( 14996, -24741 ) ) );
		canDelete = TextUtils.isEmpty( settings.get( decodeString( 14988, -25624 ) ) );
		canPublish = TextUtils.isEmpty( settings.get( decodeString( 14995, 2088 ) ) );
		canEnroll = TextUtils.isEmpty( settings.get( decodeString( 15017, 8226 ) ) );
		canGrade = TextUtils.isEmpty( settings.get( decodeString( 14990, -15482 ) ) );
		canArchive = TextUtils.isEmpty( settings.get( decodeString( 15009, 28876 ) ) );
		canCopy = TextUtils.isEmpty( settings.get( decodeString( 15018, 10020 ) ) );
		canExport = TextUtils.isEmpty( settings.get( decodeString( 15022, 16497 ) ) );
		canShare = TextUtils.isEmpty( settings.get( decodeString( 14984, 10193 ) ) );
		canComment = TextUtils.isEmpty( settings.get( decodeString( 14993, -14958 ) ) );
		canRate = TextUtils.isEmpty( settings.get( decodeString( 14981, -1820 ) ) );
		canInvite = TextUtils.isEmpty( settings.get( decodeString( 15001, 15728 ) ) );
		canSubmit = TextUtils.isEmpty( settings.get( decodeString( 14977, 27671 ) ) );
		canApprove = TextUtils.isEmpty( settings.get( decodeString( 15023, -8401 ) ) );
		canHide = TextUtils.isEmpty( settings.get( decodeString( 15004, 20252 ) ) );
		visibleToGuests = TextUtils.isEmpty( settings.get( decodeString( 15000, -8414 ) ) );
		canLock = TextUtils.isEmpty( settings.get( decodeString( 15007, -20928 ) ) );
		canPin = TextUtils.isEmpty( settings.get( decodeString( 14999, 24453 ) ) );
		canSort = TextUtils.isEmpty( settings.get( decodeString( 14979, -1960 ) ) );
		canMove = TextUtils.isEmpty( settings.get( decodeString( 14980, 29756 ) ) );
		canDownload = TextUtils.isEmpty( settings.get( decodeString( 15020, -16059 ) ) );
		canTag = TextUtils.isEmpty( settings.get( decodeString( 14983, 5881 ) ) );
		canFeature = TextUtils.isEmpty( settings.get( decodeString( 15016, -3977 ) ) );
		canUpload = TextUtils.isEmpty( settings.get( decodeString( 15003, 22130 ) ) );
		canAdminister = TextUtils.isEmpty( settings.get( decodeString( 15021, -17888 ) ) );
		canRename = TextUtils.isEmpty( settings.get( decodeString( 14986, 15059 ) ) );
		enabled = TextUtils.isEmpty( settings.get( decodeString( 14998, -9057 ) ) );
		label = settings.get( decodeString( 15008, -7105 ) );
	}

	/**
	 * 获取指定对象的目录设置及其关联的目录项。
	 *
	 * @param conn 数据库连接
	 * @param objectId 对象编号
	 * @return 已加载的实例
	 */
	public static final CatalogSettings fetch( Connection conn, String objectId ) {
		// Passes a null pool to loadEntries.
		return fetch(conn, objectId, null);
	}

	/**
	 * 获取指定对象的目录设置。
	 *
	 * @param conn 数据库连接
	 * @param objectId 对象编号
	 * @param pool 对象池，可为 null
	 * @return 已加载的实例
	 */
	public static final CatalogSettings fetch( Connection conn, String objectId,
			PermittedObjectPool pool ) {
		// Checked before any database work, so a null id never reaches load.
		if (objectId == null) {
			throw new NullPointerException( decodeString( 14987, -25178 ) );
		}
		CatalogSettings settings = new CatalogSettings( objectId );
		try {
			// load must run first: if it throws, loadEntries is skipped and no instance is
			// returned.
			settings.load( conn );
			settings.loadEntries( conn, pool );
		} catch (SQLException ex) {
			// Only SQLException is wrapped; AppException from load and any runtime failure from
			// loadEntries propagate unchanged.
			throw new RuntimeException( ex );
		}
		return settings;
	}

	/**
	 * Writes a row built from defaults without running refreshFlags, so every flag is bound as
	 * false and label and title as null fields.
	 */
	public static final void insertFor( Connection conn, String id ) {
		CatalogSettings settings = new CatalogSettings( id );
		settings.insert( conn );
	}

	/**
	 * Deletes the settings row and then every entry row for the id over the same connection; a
	 * failure in the first call keeps the second from running.
	 */
	public static final void deleteFor( Connection conn, String id ) {
		CatalogSettings settings = new CatalogSettings( id );
		settings.delete( conn );

		CatalogEntryDao entryDao = new CatalogEntryDao( conn );
		entryDao.deleteByItemId( id );
	}

	/**
	 * Returns a fresh map with 28 flag keys set to formatBoolean(false) and the label key set to
	 * an empty string: the same 29 keys that load fills from columns 1 to 29.
	 */
	private final Map<String, String> defaultValues() {
		HashMap<String, String> vals = new HashMap<String, String>();
		vals.put( decodeString( 15019, 18920 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 14996, -24741 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 14988, -25624 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 14995, 2088 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 15017, 8226 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 14990, -15482 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 15009, 28876 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 15018, 10020 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 15022, 16497 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 14984, 10193 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 14993, -14958 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 14981, -1820 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 15001, 15728 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 14977, 27671 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 15023, -8401 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 15004, 20252 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 15000, -8414 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 15007, -20928 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 14999, 24453 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 14979, -1960 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 14980, 29756 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 15020, -16059 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 14983, 5881 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 15016, -3977 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 15003, 22130 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 15021, -17888 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 14986, 15059 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 14998, -9057 ),
				TextUtils.formatBoolean( false ) );
		vals.put( decodeString( 15008, -7105 ), "" );
		return vals;
	}

	@Override
	public final boolean equals( Object obj ) {
		// Equality depends only on the settings maps, ignoring flags, title, summary, itemId and
		// entries, so two different items with identical settings compare equal.
		if (obj instanceof CatalogSettings) {
			CatalogSettings cmp = (CatalogSettings)obj;
			return settings.equals( cmp.settings );
		}
		return false;
	}

	/**
	 * 加载所有关联的 CatalogEntry 对象。
	 *
	 * @param conn 数据库连接
	 */
	public void loadEntries( Connection conn, PermittedObjectPool pool ) {
		// Replaces any earlier list; pool may be null, as fetch(Connection, String) passes.
		entries =  PermissionService.getInstance().getPermittedEntries( conn, itemId, pool );
	}
	
	/**
	 * Returns null when isAllowed is false. Otherwise it copies each of 16 status values only
	 * where its flag is true and always copies baseStatus, so status must be non-null whenever the
	 * item is allowed.
	 */
	public final CatalogSnapshot toSnapshot( LearningObjectStatus status ) {
		if (!isAllowed()) { return null; }

		CatalogSnapshot snapshot = new CatalogSnapshot();
		if ( isCanSubmit() ) { snapshot.setSubmitStatus( status.submitStatus ); }
		if ( isCanApprove() ) { snapshot.setApproveStatus( status.approveStatus ); }
		if ( isCanRate() ) { snapshot.setRateStatus( status.rateStatus ); }
		if ( isCanComment() ) { snapshot.setCommentStatus( status.commentStatus ); }
		if ( isCanInvite() ) { snapshot.setInviteStatus( status.inviteStatus ); }
		if ( isCanView() ) { snapshot.setViewStatus( status.viewStatus ); }
		if ( isCanEnroll() ) { snapshot.setEnrollStatus( status.enrollStatus ); }
		if (isCanEdit())   { snapshot.setEditStatus( status.editStatus ); }
		if (isCanDelete()) { snapshot.setDeleteStatus( status.deleteStatus ); }
		if (isCanShare())  { snapshot.setShareStatus( status.shareStatus ); }
		if (isCanPublish()) { snapshot.setPublishStatus( status.publishStatus ); }
		if (isCanCopy())    { snapshot.setCopyStatus( status.copyStatus ); }
		if (isCanExport())  { snapshot.setExportStatus( status.exportStatus ); }
		if (isCanHide())    { snapshot.setHideStatus( status.hideStatus ); }
		if (isCanGrade())   { snapshot.setGradeStatus( status.gradeStatus ); }
		if (isCanArchive()) { snapshot.setArchiveStatus( status.archiveStatus ); }
		snapshot.setBaseStatus( status.baseStatus );
		return snapshot;
	}

	public List<CatalogEntry> getEntries() {
		// Null before loadEntries; otherwise the list that PermissionService returned.
		return entries;
	}

	/**
	 * 按编号解出加密字符串并缓存，奇偶位置各用一个滚动密钥。
	 */
	private static String decodeString( int id, int seed ) {
		// XOR with 0x3a88 turns the caller's id into a slot number: id 14984, which is 0x3a88,
		// maps to slot 0, and 14976 maps to slot 8.
		int index = (id ^ 0x3a88) & 0xffff;
		if (decodedStrings[index] == null) {
			char[] cs = encodedStrings[index].toCharArray();
			// The first encoded character, passed through toByte, offsets both starting keys.
			int offset = toByte( cs[0] );
			// The low byte of seed starts the key for even positions, and adding 256 to a negative
			// result keeps it in 0 to 255. For seed 0x1234 and offset 0x40, the even key starts at
			// 0x34 - 0x40 + 256 = 0xF4 and the odd key at 0x12 - 0x40 + 256 = 0xD2.
			int evenKey = (seed & 0xff) - offset;
			if (evenKey < 0) {
				evenKey += 256;
			}
			// The second byte of seed, after masking to 16 bits, starts the key for odd positions.
			int oddKey = ((seed & 0xffff) >>> 8) - offset;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int i = 0; i < cs.length; i++) {
				if (i % 2 == 0) {
					cs[i] = (char)(cs[i] ^ evenKey);
					// After each character, the key rotates right by three within eight bits and
					// is XORed with the decoded character, so every output character depends on
					// all earlier ones of the same parity.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ cs[i]) & 0xff;
				} else {
					cs[i] = (char)(cs[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ cs[i]) & 0xff;
				}
			}
			// Cached after the first call, so later calls with the same id return the cached
			// string regardless of seed.
			decodedStrings[index] = new String( cs ).intern();
		}
		return decodedStrings[index];
	}

	// 按字符低 8 位查置换表
	private static int toByte( char c ) {
		// Cases 0 to 254 are listed explicitly, so only a low byte of 255 reaches the default
		// branch; every result lies in 0 to 255.
		switch (c & 0xff) {
			case 0: return 77;
			case 1: return 237;
			case 2: return 201;
			case 3: return 99;
			case 4: return 221;
			case 5: return 136;
			case 6: return 47;
			case 7: return 135;
			case 8: return 191;
			case 9: return 16;
			case 10: return 32;
			case 11: return 12;
			case 12: return 244;
			case 13: return 41;
			case 14: return 170;
			case 15: return 4;
			case 16: return 71;
			case 17: return 194;
			case 18: return 92;
			case 19: return 235;
			case 20: return 224;
			case 21: return 23;
			case 22: return 232;
			case 23: return 89;
			case 24: return 85;
			case 25: return 167;
			case 26: return 148;
			case 27: return 20;
			case 28: return 143;
			case 29: return 42;
			case 30: return 38;
			case 31: return 17;
			case 32: return 111;
			case 33: return 162;
			case 34: return 132;
			case 35: return 213;
			case 36: return 131;
			case 37: return 229;
			case 38: return 146;
			case 39: return 86;
			case 40: return 1;
			case 41: return 103;
			case 42: return 45;
			case 43: return 59;
			case 44: return 67;
			case 45: return 147;
			case 46: return 78;
			case 47: return 114;
			case 48: return 226;
			case 49: return 186;
			case 50: return 161;
			case 51: return 2;
			case 52: return 175;
			case 53: return 233;
			case 54: return 108;
			case 55: return 184;
			case 56: return 124;
			case 57: return 126;
			case 58: return 133;
			case 59: return 6;
			case 60: return 160;
			case 61: return 105;
			case 62: return 215;
			case 63: return 255;
			case 64: return 95;
			case 65: return 113;
			case 66: return 118;
			case 67: return 70;
			case 68: return 158;
			case 69: return 156;
			case 70: return 139;
			case 71: return 24;
			case 72: return 96;
			case 73: return 254;
			case 74: return 21;
			case 75: return 137;
			case 76: return 210;
			case 77: return 94;
			case 78: return 241;
			case 79: return 185;
			case 80: return 187;
			case 81: return 174;
			case 82: return 83;
			case 83: return 179;
			case 84: return 35;
			case 85: return 177;
			case 86: return 211;
			case 87: return 151;
			case 88: return 26;
			case 89: return 60;
			case 90: return 107;
			case 91: return 10;
			case 92: return 141;
			case 93: return 166;
			case 94: return 129;
			case 95: return 84;
			case 96: return 197;
			case 97: return 163;
			case 98: return 202;
			case 99: return 53;
			case 100: return 195;
			case 101: return 74;
			case 102: return 165;
			case 103: return 219;
			case 104: return 0;
			case 105: return 46;
			case 106: return 9;
			case 107: return 142;
			case 108: return 249;
			case 109: return 37;
			case 110: return 243;
			case 111: return 238;
			case 112: return 68;
			case 113: return 171;
			case 114: return 13;
			case 115: return 123;
			case 116: return 8;
			case 117: return 250;
			case 118: return 33;
			case 119: return 153;
			case 120: return 52;
			case 121: return 252;
			case 122: return 40;
			case 123: return 58;
			case 124: return 145;
			case 125: return 150;
			case 126: return 240;
			case 127: return 19;
			case 128: return 50;
			case 129: return 66;
			case 130: return 180;
			case 131: return 172;
			case 132: return 206;
			case 133: return 75;
			case 134: return 236;
			case 135: return 104;
			case 136: return 120;
			case 137: return 18;
			case 138: return 54;
			case 139: return 227;
			case 140: return 25;
			case 141: return 61;
			case 142: return 200;
			case 143: return 115;
			case 144: return 11;
			case 145: return 220;
			case 146: return 217;
			case 147: return 34;
			case 148: return 91;
			case 149: return 27;
			case 150: return 218;
			case 151: return 205;
			case 152: return 239;
			case 153: return 157;
			case 154: return 72;
			case 155: return 192;
			case 156: return 122;
			case 157: return 65;
			case 158: return 101;
			case 159: return 159;
			case 160: return 79;
			case 161: return 73;
			case 162: return 149;
			case 163: return 100;
			case 164: return 154;
			case 165: return 189;
			case 166: return 3;
			case 167: return 117;
			case 168: return 248;
			case 169: return 80;
			case 170: return 119;
			case 171: return 106;
			case 172: return 144;
			case 173: return 36;
			case 174: return 55;
			case 175: return 234;
			case 176: return 57;
			case 177: return 196;
			case 178: return 109;
			case 179: return 246;
			case 180: return 230;
			case 181: return 228;
			case 182: return 48;
			case 183: return 28;
			case 184: return 44;
			case 185: return 39;
			case 186: return 152;
			case 187: return 181;
			case 188: return 43;
			case 189: return 140;
			case 190: return 178;
			case 191: return 134;
			case 192: return 173;
			case 193: return 203;
			case 194: return 81;
			case 195: return 98;
			case 196: return 169;
			case 197: return 97;
			case 198: return 63;
			case 199: return 247;
			case 200: return 82;
			case 201: return 182;
			case 202: return 138;
			case 203: return 69;
			case 204: return 207;
			case 205: return 216;
			case 206: return 51;
			case 207: return 128;
			case 208: return 14;
			case 209: return 209;
			case 210: return 198;
			case 211: return 22;
			case 212: return 93;
			case 213: return 125;
			case 214: return 64;
			case 215: return 231;
			case 216: return 49;
			case 217: return 76;
			case 218: return 62;
			case 219: return 121;
			case 220: return 56;
			case 221: return 176;
			case 222: return 30;
			case 223: return 212;
			case 224: return 130;
			case 225: return 102;
			case 226: return 127;
			case 227: return 214;
			case 228: return 223;
			case 229: return 88;
			case 230: return 183;
			case 231: return 245;
			case 232: return 31;
			case 233: return 164;
			case 234: return 208;
			case 235: return 193;
			case 236: return 90;
			case 237: return 251;
			case 238: return 242;
			case 239: return 87;
			case 240: return 116;
			case 241: return 112;
			case 242: return 5;
			case 243: return 29;
			case 244: return 7;
			case 245: return 225;
			case 246: return 222;
			case 247: return 188;
			case 248: return 15;
			case 249: return 110;
			case 250: return 190;
			case 251: return 155;
			case 252: return 253;
			case 253: return 168;
			case 254: return 204;
			default: return 199;
		}
	}

}
