package com.lorlator.dao.competency;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.config.Settings;
import com.lorlator.appl.errors.ErrorAdapter;
import com.lorlator.appl.language.LanguageBundleLoader;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.settings.ArticleSettings;
import com.lorlator.clock.ColumnType;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.A.values.ParamConstants;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.model.entity.CompetencyRecord;
import com.lorlator.model.entity.DateField;
import com.lorlator.model.entity.ResourceEntry;
import com.lorlator.util.Pair;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

// Helpers that look up names and keys, fill maps and multimaps from result
// rows, attach language bundles, and decode the stored strings.
public class CompetencyDao {

	public static final String ALL_LINKED_ITEMS;

	private final Connection connection;

	/**
	 * Looks up the supplied names, binding one placeholder per name.
	 */
	public static List<String> selectNamesIn(Connection connection, String... names) {
		// This guard is required: with zero names the repeat below is empty, and substring(0, -1)
		// would throw StringIndexOutOfBoundsException.
		if (names == null || names.length == 0) {
			return Collections.emptyList();
		}

		// Repeats the decoded fragment once per name. The next line drops only its last character,
		// so the fragment must end in a one-character separator. With 3 names and a fragment of
		// length k, this gives 3k characters, trimmed to 3k-1.
		String parms = StringUtils.repeat(decodeString(-28754, 31335), names.length);
		parms = parms.substring(0, parms.length() - 1);

		// The placeholder list and the closing parenthesis follow the decoded prefix directly.
		// Names are bound in array order.
		final String sql = decodeString(-28765, -1653) + parms + ")";
		return QueryRunner.queryForList(decodeString(-28697, -8464), connection, sql,
				ColumnType.STRING, ParameterFactory.ofStringArray(names));
	}

	/**
	 * Same scheme as selectNamesIn but with its own prefix; null or no keys returns an empty list
	 * without querying.
	 */
	public static List<String> selectKeysIn(Connection connection, String... keys) {
		if (keys == null || keys.length == 0) {
			return Collections.emptyList();
		}

		String parms = StringUtils.repeat(decodeString(-28754, 31335), keys.length);
		parms = parms.substring(0, parms.length() - 1);

		final String sql = decodeString(-28756, -16834) + parms + ")";
		return QueryRunner.queryForList(decodeString(-28734, -23776), connection, sql,
				ColumnType.STRING, ParameterFactory.ofStringArray(keys));
	}

	/**
	 * Builds one ItemRecord per competency found, keyed by name, so a later record with the same
	 * name replaces an earlier one. Only name, code, title, category, type, number, status and the
	 * designated list come from the data; the other arguments are fixed.
	 */
	public static Map<String, ItemRecord> loadDetailsByName(Connection connection, Collection<String> competencyNames) {
		PageContext[] contexts = PageContextRegistry.getActive();

		List<CompetencyRecord> competencies = findCompetenciesByCodes(connection, competencyNames);

		UserRecordLookup accountDao = new UserRecordLookup(connection);

		// One lookup covers all names. Its values are cast to List below, so they must be Lists; a
		// name with no entry gets a null list.
		Map designatedResourceNames = accountDao
				.findByCompetencyNames(competencyNames.toArray(new String[0]));

		final Map<String, ItemRecord> competenciesByCode = Maps.newHashMap();

		for (CompetencyRecord competencyRecord : competencies) {
			final String compName = competencyRecord.getName();
			final int num = competencyRecord.getNumber();

			competenciesByCode
					.put(compName,
							new ItemRecord("", compName, competencyRecord
									.getCode(), competencyRecord.getTitle(),
									competencyRecord.getCategory(), competencyRecord
											.getType(), 0, false, num, 0,
									competencyRecord.getStatus(), null,
									(List) designatedResourceNames.get(compName)));
			if (contexts != null) {
				break;
			}
		}

		return competenciesByCode;
	}

	/**
	 * Binds a single timestamp taken from DateField.FROM_PREVIOUS_EXPIRATION_DATE and reads each
	 * row as a string pair.
	 */
	public static List<Pair<String, String>> findExpirationPairs(Connection connection) {
		return QueryRunner.queryForList(decodeString(-28673, 10352),
				connection, decodeString(-28902, -15970), ColumnType.STRING_PAIR,
				ParameterFactory.ofTimestamp(DateField.FROM_PREVIOUS_EXPIRATION_DATE
								.value()));
	}

	/**
	 * The result is unboxed, so the query must always yield a value for any name.
	 */
	public static boolean existsFor(Connection connection, String name) {
		return QueryRunner.queryForObject(decodeString(-28899, -5960), connection,
				decodeString(-28720, 24628), ColumnType.BOOLEAN,
				ParameterFactory.ofString(name)).booleanValue();
	}

	/**
	 * Unboxed like existsFor, so the query must always yield a value.
	 */
	public static boolean hasActiveEntry(Connection connection, String rowKey) {
		return QueryRunner.queryForValue(decodeString(-28749, -31128), connection,
				decodeString(-28689, -18949), ParamConstants.BOOLEAN_VALUE,
				ParameterFactory.ofString(rowKey)).booleanValue();
	}

	/**
	 * Loads the stored bundle first so fields other than title, description and keywords keep
	 * their stored values, then overwrites those three from the record before saving.
	 */
	private static void applyLanguageBundle(Connection connection, CompetencyRecord record, String languageCode,
			ProcessContext request, PermittedObjectPool permissions, ArticleSettings timeSettings, ErrorAdapter errorAdapter)
			throws ApplicationException {
		LanguageBundleLoader lookup = new LanguageBundleLoader(connection, request, permissions, errorAdapter,
				timeSettings);
		LanguageBundle bundle = lookup.load(record.getName());

		bundle.setTitle(record.getTitle());
		bundle.setDescription(record.getDescription());
		bundle.setKeywords(record.getKeywords());

		lookup.save(bundle);
	}

	/**
	 * Loads bundles for all entries in one loadAll call instead of once per entry. An empty
	 * collection returns before any loader is created. The loader gets no request, permissions,
	 * error adapter or settings.
	 */
	private static void attachLanguageBundles(Connection connection, Collection<ResourceEntry> entries) {
		PageContext[] contexts = PageContextRegistry.getActive();
		if (!entries.isEmpty()) {
			LanguageBundleLoader bundleHelper = new LanguageBundleLoader(connection, null, null, null, null);

			List<String> keys = entries.stream().map(CompetencyRecord::getName)
					.collect(Collectors.toList());

			// Raw multimap; its values are cast to LanguageBundle below, so the loader must put
			// only bundles in it.
			Multimap bundlesByKey = bundleHelper.loadAll((Collection) keys);

			for (ResourceEntry course : entries) {
				for (LanguageBundle bundle : (Collection<LanguageBundle>) (Collection) bundlesByKey.get(course.getName())) {
					course.setLanguageBundle(bundle.getLanguage(), bundle);
					if (contexts != null) {
						break;
					}
				}
				if (contexts != null) {
					return;
				}
			}
		}
	}

	/**
	 * Column 1 is the key and column 2 the count. A repeated key replaces the earlier count, and
	 * JDBC getInt returns 0 for SQL NULL.
	 */
	private static void putNameCount(Map container,
			ResultSet rs) throws SQLException {
		container.put(rs.getString(1), rs.getInt(2));
	}

	/**
	 * inverse swaps which named column is the key and which is the value. Whether duplicate pairs
	 * are kept depends on the multimap passed in.
	 */
	private static void putStringPair(Multimap container,
			boolean inverse, ResultSet rs) throws SQLException {
		container.put(rs.getString(inverse ? 
		 decodeString(-28699, 21428) : 
		 decodeString(-28791, 6581)), rs.getString(inverse ? 
		 decodeString(-28791, 6581) : 
		 decodeString(-28699, 21428)));
	}

	/**
	 * Appends each mapped row to the list for its key, creating the list on first sight, so rows
	 * keep result-set order within a key.
	 */
	private static void groupRowsByKey(LinkedItemMapper rowMapper, Map container, ResultSet rs)
			throws SQLException {
		LinkedItem deedAttachment = rowMapper.mapRow(rs);
		String deedName = rs.getString(decodeString(-28791, 6581));

		container.computeIfAbsent(deedName, (Function<String, List>) CompetencyDao::newLinkedList);
		((List) container.get(deedName)).add(deedAttachment);
	}

	/**
	 * Ignores its argument; the String parameter only lets it serve as the computeIfAbsent
	 * function.
	 */
	private static List newLinkedList(String deedName) {
		return new LinkedList();
	}

	/**
	 * Attaches bundles one row at a time, so each row costs its own bundle query. A later row with
	 * the same id replaces the earlier entry.
	 */
	private static void putMappedRow(ResourceMapper rowMapper,
			Connection connection, Map container, ResultSet rs)
			throws SQLException {
		ResourceEntry course = rowMapper.mapRow(rs);
		attachLanguageBundles(connection, ImmutableSet.of(course));

		container.put(course.getId(), course);
	}

	// Returns the given exception unchanged so that callers can rethrow it.
	private static Exception passThrough(Exception exception) {
		return exception;
	}

	public static final Settings defaultSettings;

	public static final SearchColumns defaultColumns;

	/**
	 * Both arrays are indexed by the same slot from decodeString, so they must be at least as long
	 * as the highest slot used; a null entry in decodedStrings means not yet decoded.
	 */
	private static final String[] encodedStrings;

	private static final String[] decodedStrings;

	/**
	 * Maps a key to an array slot and decodes that slot once; later calls return the cached string
	 * whatever seed they pass, so every call for a slot must use the same seed. The slot is the
	 * low 16 bits of key XOR 0x8F8F, so a key whose low 16 bits are 0x8F8F gives slot 0, and each
	 * differing bit flips the matching slot bit.
	 */
	private static final String decodeString(int key, int seed) {
		int slot = (key ^ 0xffff8f8f) & 0xFFFF;

		if (decodedStrings[slot] == null) {
			// The encoded string must not be empty, because its first character is read next.
			final char[] chars = encodedStrings[slot].toCharArray();

			int substitute = 0;
			// The low byte of the first character selects the substitute. A low byte of 255
			// matches no case and leaves it at 0.
			switch (chars[0] & 0xFF) {
				case 0 :
					substitute = 192;
					break;
				case 1 :
					substitute = 193;
					break;
				case 2 :
					substitute = 64;
					break;
				case 3 :
					substitute = 17;
					break;
				case 4 :
					substitute = 243;
					break;
				case 5 :
					substitute = 253;
					break;
				case 6 :
					substitute = 83;
					break;
				case 7 :
					substitute = 71;
					break;
				case 8 :
					substitute = 182;
					break;
				case 9 :
					substitute = 206;
					break;
				case 10 :
					substitute = 160;
					break;
				case 11 :
					substitute = 188;
					break;
				case 12 :
					substitute = 231;
					break;
				case 13 :
					substitute = 138;
					break;
				case 14 :
					substitute = 208;
					break;
				case 15 :
					substitute = 164;
					break;
				case 16 :
					substitute = 68;
					break;
				case 17 :
					substitute = 154;
					break;
				case 18 :
					substitute = 57;
					break;
				case 19 :
					substitute = 79;
					break;
				case 20 :
					substitute = 211;
					break;
				case 21 :
					substitute = 94;
					break;
				case 22 :
					substitute = 143;
					break;
				case 23 :
					substitute = 25;
					break;
				case 24 :
					substitute = 131;
					break;
				case 25 :
					substitute = 15;
					break;
				case 26 :
					substitute = 107;
					break;
				case 27 :
					substitute = 16;
					break;
				case 28 :
					substitute = 1;
					break;
				case 29 :
					substitute = 158;
					break;
				case 30 :
					substitute = 38;
					break;
				case 31 :
					substitute = 45;
					break;
				case 32 :
					substitute = 52;
					break;
				case 33 :
					substitute = 105;
					break;
				case 34 :
					substitute = 229;
					break;
				case 35 :
					substitute = 236;
					break;
				case 36 :
					substitute = 35;
					break;
				case 37 :
					substitute = 224;
					break;
				case 38 :
					substitute = 87;
					break;
				case 39 :
					substitute = 194;
					break;
				case 40 :
					substitute = 252;
					break;
				case 41 :
					substitute = 54;
					break;
				case 42 :
					substitute = 22;
					break;
				case 43 :
					substitute = 135;
					break;
				case 44 :
					substitute = 235;
					break;
				case 45 :
					substitute = 183;
					break;
				case 46 :
					substitute = 95;
					break;
				case 47 :
					substitute = 186;
					break;
				case 48 :
					substitute = 233;
					break;
				case 49 :
					substitute = 19;
					break;
				case 50 :
					substitute = 168;
					break;
				case 51 :
					substitute = 121;
					break;
				case 52 :
					substitute = 96;
					break;
				case 53 :
					substitute = 163;
					break;
				case 54 :
					substitute = 202;
					break;
				case 55 :
					substitute = 179;
					break;
				case 56 :
					substitute = 50;
					break;
				case 57 :
					substitute = 234;
					break;
				case 58 :
					substitute = 98;
					break;
				case 59 :
					substitute = 70;
					break;
				case 60 :
					substitute = 199;
					break;
				case 61 :
					substitute = 195;
					break;
				case 62 :
					substitute = 85;
					break;
				case 63 :
					substitute = 190;
					break;
				case 64 :
					substitute = 214;
					break;
				case 65 :
					substitute = 12;
					break;
				case 66 :
					substitute = 149;
					break;
				case 67 :
					substitute = 36;
					break;
				case 68 :
					substitute = 119;
					break;
				case 69 :
					substitute = 180;
					break;
				case 70 :
					substitute = 37;
					break;
				case 71 :
					substitute = 103;
					break;
				case 72 :
					substitute = 157;
					break;
				case 73 :
					substitute = 40;
					break;
				case 74 :
					substitute = 159;
					break;
				case 75 :
					substitute = 5;
					break;
				case 76 :
					substitute = 89;
					break;
				case 77 :
					substitute = 221;
					break;
				case 78 :
					substitute = 215;
					break;
				case 79 :
					substitute = 207;
					break;
				case 80 :
					substitute = 29;
					break;
				case 81 :
					substitute = 58;
					break;
				case 82 :
					substitute = 198;
					break;
				case 83 :
					substitute = 205;
					break;
				case 84 :
					substitute = 213;
					break;
				case 85 :
					substitute = 162;
					break;
				case 86 :
					substitute = 3;
					break;
				case 87 :
					substitute = 127;
					break;
				case 88 :
					substitute = 239;
					break;
				case 89 :
					substitute = 91;
					break;
				case 90 :
					substitute = 122;
					break;
				case 91 :
					substitute = 216;
					break;
				case 92 :
					substitute = 189;
					break;
				case 93 :
					substitute = 251;
					break;
				case 94 :
					substitute = 39;
					break;
				case 95 :
					substitute = 141;
					break;
				case 96 :
					substitute = 44;
					break;
				case 97 :
					substitute = 223;
					break;
				case 98 :
					substitute = 173;
					break;
				case 99 :
					substitute = 14;
					break;
				case 100 :
					substitute = 106;
					break;
				case 101 :
					substitute = 60;
					break;
				case 102 :
					substitute = 161;
					break;
				case 103 :
					substitute = 90;
					break;
				case 104 :
					substitute = 72;
					break;
				case 105 :
					substitute = 145;
					break;
				case 106 :
					substitute = 123;
					break;
				case 107 :
					substitute = 139;
					break;
				case 108 :
					substitute = 9;
					break;
				case 109 :
					substitute = 31;
					break;
				case 110 :
					substitute = 218;
					break;
				case 111 :
					substitute = 178;
					break;
				case 112 :
					substitute = 196;
					break;
				case 113 :
					substitute = 245;
					break;
				case 114 :
					substitute = 41;
					break;
				case 115 :
					substitute = 30;
					break;
				case 116 :
					substitute = 34;
					break;
				case 117 :
					substitute = 181;
					break;
				case 118 :
					substitute = 225;
					break;
				case 119 :
					substitute = 232;
					break;
				case 120 :
					substitute = 250;
					break;
				case 121 :
					substitute = 155;
					break;
				case 122 :
					substitute = 82;
					break;
				case 123 :
					substitute = 241;
					break;
				case 124 :
					substitute = 116;
					break;
				case 125 :
					substitute = 114;
					break;
				case 126 :
					substitute = 120;
					break;
				case 127 :
					substitute = 129;
					break;
				case 128 :
					substitute = 33;
					break;
				case 129 :
					substitute = 226;
					break;
				case 130 :
					substitute = 167;
					break;
				case 131 :
					substitute = 24;
					break;
				case 132 :
					substitute = 93;
					break;
				case 133 :
					substitute = 185;
					break;
				case 134 :
					substitute = 48;
					break;
				case 135 :
					substitute = 111;
					break;
				case 136 :
					substitute = 147;
					break;
				case 137 :
					substitute = 21;
					break;
				case 138 :
					substitute = 73;
					break;
				case 139 :
					substitute = 184;
					break;
				case 140 :
					substitute = 200;
					break;
				case 141 :
					substitute = 74;
					break;
				case 142 :
					substitute = 117;
					break;
				case 143 :
					substitute = 13;
					break;
				case 144 :
					substitute = 46;
					break;
				case 145 :
					substitute = 65;
					break;
				case 146 :
					substitute = 197;
					break;
				case 147 :
					substitute = 7;
					break;
				case 148 :
					substitute = 55;
					break;
				case 149 :
					substitute = 165;
					break;
				case 150 :
					substitute = 248;
					break;
				case 151 :
					substitute = 227;
					break;
				case 152 :
					substitute = 77;
					break;
				case 153 :
					substitute = 191;
					break;
				case 154 :
					substitute = 187;
					break;
				case 155 :
					substitute = 134;
					break;
				case 156 :
					substitute = 110;
					break;
				case 157 :
					substitute = 132;
					break;
				case 158 :
					substitute = 242;
					break;
				case 159 :
					substitute = 240;
					break;
				case 160 :
					substitute = 244;
					break;
				case 161 :
					substitute = 99;
					break;
				case 162 :
					substitute = 10;
					break;
				case 163 :
					substitute = 217;
					break;
				case 164 :
					substitute = 62;
					break;
				case 165 :
					substitute = 146;
					break;
				case 166 :
					substitute = 150;
					break;
				case 167 :
					substitute = 246;
					break;
				case 168 :
					substitute = 108;
					break;
				case 169 :
					substitute = 118;
					break;
				case 170 :
					substitute = 56;
					break;
				case 171 :
					substitute = 148;
					break;
				case 172 :
					substitute = 201;
					break;
				case 173 :
					substitute = 100;
					break;
				case 174 :
					substitute = 76;
					break;
				case 175 :
					substitute = 174;
					break;
				case 176 :
					substitute = 171;
					break;
				case 177 :
					substitute = 126;
					break;
				case 178 :
					substitute = 140;
					break;
				case 179 :
					substitute = 115;
					break;
				case 180 :
					substitute = 109;
					break;
				case 181 :
					substitute = 238;
					break;
				case 182 :
					substitute = 67;
					break;
				case 183 :
					substitute = 6;
					break;
				case 184 :
					substitute = 69;
					break;
				case 185 :
					substitute = 212;
					break;
				case 186 :
					substitute = 66;
					break;
				case 187 :
					substitute = 18;
					break;
				case 188 :
					substitute = 222;
					break;
				case 189 :
					substitute = 78;
					break;
				case 190 :
					substitute = 26;
					break;
				case 191 :
					substitute = 125;
					break;
				case 192 :
					substitute = 43;
					break;
				case 193 :
					substitute = 209;
					break;
				case 194 :
					substitute = 124;
					break;
				case 195 :
					substitute = 51;
					break;
				case 196 :
					substitute = 254;
					break;
				case 197 :
					substitute = 8;
					break;
				case 198 :
					substitute = 42;
					break;
				case 199 :
					substitute = 53;
					break;
				case 200 :
					substitute = 172;
					break;
				case 201 :
					substitute = 133;
					break;
				case 202 :
					substitute = 169;
					break;
				case 203 :
					substitute = 152;
					break;
				case 204 :
					substitute = 84;
					break;
				case 205 :
					substitute = 80;
					break;
				case 206 :
					substitute = 81;
					break;
				case 207 :
					substitute = 177;
					break;
				case 208 :
					substitute = 249;
					break;
				case 209 :
					substitute = 49;
					break;
				case 210 :
					substitute = 255;
					break;
				case 211 :
					substitute = 86;
					break;
				case 212 :
					substitute = 220;
					break;
				case 213 :
					substitute = 88;
					break;
				case 214 :
					substitute = 112;
					break;
				case 215 :
					substitute = 128;
					break;
				case 216 :
					substitute = 210;
					break;
				case 217 :
					substitute = 59;
					break;
				case 218 :
					substitute = 92;
					break;
				case 219 :
					substitute = 28;
					break;
				case 220 :
					substitute = 204;
					break;
				case 221 :
					substitute = 2;
					break;
				case 222 :
					substitute = 104;
					break;
				case 223 :
					substitute = 97;
					break;
				case 224 :
					substitute = 61;
					break;
				case 225 :
					substitute = 230;
					break;
				case 226 :
					substitute = 166;
					break;
				case 227 :
					substitute = 151;
					break;
				case 228 :
					substitute = 219;
					break;
				case 229 :
					substitute = 63;
					break;
				case 230 :
					substitute = 247;
					break;
				case 231 :
					substitute = 23;
					break;
				case 232 :
					substitute = 137;
					break;
				case 233 :
					substitute = 170;
					break;
				case 234 :
					substitute = 153;
					break;
				case 235 :
					substitute = 47;
					break;
				case 236 :
					substitute = 144;
					break;
				case 237 :
					substitute = 101;
					break;
				case 238 :
					substitute = 175;
					break;
				case 239 :
					substitute = 20;
					break;
				case 240 :
					substitute = 11;
					break;
				case 241 :
					substitute = 228;
					break;
				case 242 :
					substitute = 237;
					break;
				case 243 :
					substitute = 203;
					break;
				case 244 :
					substitute = 142;
					break;
				case 245 :
					substitute = 102;
					break;
				case 246 :
					substitute = 156;
					break;
				case 247 :
					substitute = 32;
					break;
				case 248 :
					substitute = 130;
					break;
				case 249 :
					substitute = 113;
					break;
				case 250 :
					substitute = 136;
					break;
				case 251 :
					substitute = 4;
					break;
				case 252 :
					substitute = 176;
					break;
				case 253 :
					substitute = 27;
					break;
				case 254 :
					substitute = 75;
					break;
			}

			// starting key for even positions comes from the low byte of the seed
			int offsetLower = substitute;
			int offsetUpper = substitute;

			// Wraps into 0..255. Example: seed low byte 16 with substitute 20 gives -4, then 252.
			int lower = (seed & 0x00FF) - offsetLower;
			if (lower < 0)
				lower += 256;

			// starting key for odd positions comes from the high byte of the seed
			int upper = ((seed & 0xFFFF) >>> 8) - offsetUpper;
			if (upper < 0)
				upper += 256;

			// even and odd positions each use their own rolling key
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] ^= lower;
					// Rotates the 8-bit key right by 3 and mixes in the character just produced,
					// so each key depends on all earlier characters of the same parity. Example:
					// key 0x01 rotates to 0x20 before the XOR. The mask keeps the key in 0..255.
					lower = (((lower >>> 3) | (lower << (8 - 3))) ^ chars[i]) & 0xFF;
				}
				else {
					chars[i] ^= upper;
					upper = (((upper >>> 3) | (upper << (8 - 3))) ^ chars[i]) & 0xFF;
				}
			}
			// The cache check and this write are not synchronized, so two threads can decode the
			// same slot at once; both store the same interned value.
			decodedStrings[slot] = new String(chars).intern();
		}
		return decodedStrings[slot];
	}
}
