/*
 * Handles a request that edits a question pool's default settings and its per-user code entries,
 * then redirects back to the pool editing page with an outcome code. execute checks the caller's
 * permission on the pool, reads the form values, reuses stored codes or generates new ones, and
 * checks whether entries being dropped still have exam links. It then picks a single
 * PoolEditResult, and only on success saves settings, user permissions and link removals,
 * optionally applies template grants and refreshes the question cache. Parameter names come from a
 * string table that the static initializer builds and decodeString decodes lazily.
 */
package com.lorlator.tx.question;

import com.google.common.base.Splitter;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.PageTemplates;
import com.lorlator.appl.question.PoolPermissionEntry;
import com.lorlator.appl.question.PoolSettings;
import com.lorlator.appl.question.QuestionPermissions;
import com.lorlator.appl.question.QuestionPoolDao;
import com.lorlator.appl.question.QuestionPoolEntry;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.catalog.session.CatalogSessionHelper;
import com.lorlator.appl.exam.ExamLinks;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.appl.permission.PermissionDeniedException;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.CodeGenerator;
import com.lorlator.core.QuestionCache;
import com.lorlator.core.period.CompletionPeriod;
import com.lorlator.core.pool.info.PoolEntryInfo;
import com.lorlator.custom.huthwaite.CustomCode;
import com.lorlator.dao.appl.permission.ObjectPermissionDao;
import com.lorlator.dao.pool.naming.PoolNameDao;
import com.lorlator.format.IdFormat2;
import com.lorlator.template.TemplateParameter;
import com.lorlator.template.TemplateRenderer;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.objects.ObjectType;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public final class SetPoolDefaults implements Transaction {

	/**
	 * Prefix length limit; execute checks the submitted prefix against the same value, 50.
	 */
	public static final int MAX_PREFIX_LENGTH = 50;
	/**
	 * Pool name length limit; execute checks the submitted name against the same value, 150.
	 */
	public static final int MAX_NAME_LENGTH = 150;

	/**
	 * Assigned in the static initializer from the same table entry that parsePairs reads its raw
	 * parameter from.
	 */
	public static final String poolDefaultsPath;
	/**
	 * Assigned in the static initializer; execute reads the pool id under this name before doing
	 * anything else.
	 */
	public static final String poolIdParamPath;

	@Override
	public final void execute(TransactionContext context) throws SQLException {

		int poolId = context.getIntParameter(poolIdParamPath);

		Connection connection = context.getConnection();

		// The permission check at level 2 on this pool's key comes before any other parameter is
		// read, so a denied caller gets PermissionDeniedException and nothing is loaded or saved.
		if (!context.getUserSession().getPermissions().hasPermission(connection, PermissionChecker.toKey(ObjectType.QUESTION_POOL, poolId), ObjectType.QUESTION_POOL, 2)) {

			throw new PermissionDeniedException(context.getUserSession().getUserId(), ObjectType.QUESTION_POOL.getCode(), Integer.toString(poolId));

		}
		// mode is later used as an index into defaultPermissions, so it must fall within that
		// array; it also controls the license flag and the cache refresh.
		int mode = context.getIntParameter(decodeString(28338, -3201));
		String poolName = context.getStringParameter(decodeString(28321, 24829));
		String prefix = StringUtils.defaultIfBlank(context.getStringParameter(decodeString(28333, 8525)), "");
		// The second argument to these getters is the value used when the request omits the field:
		// weight 1.0, threshold 0.0 and limit 999999.
		float weight = context.getFloatParameter(decodeString(28341, 16150), 1.0f);
		float threshold = context.getFloatParameter(decodeString(28330, 15534), 0.0f);
		int limit = context.getIntParameter(decodeString(28325, 13207), 999999);
		boolean flag = context.getYnParameter(decodeString(28324, 7602));
		String oldName = context.getStringParameter(decodeString(28320, -7426));

		Set<String> userIds = parseUserSet(context);

		String completionPeriod = context.getStringParameter(decodeString(28343, 12323), CompletionPeriod.DAILY.getValue());

		ArticleSettings articleSettings = context.getContextManager().getArticleSettings();

		// When article settings are available the pool settings are loaded through them; otherwise
		// they come straight from QuestionPoolDao. Both paths give the object that is later
		// changed and saved.
		PoolSettings poolSettings = (articleSettings != null) ? articleSettings.loadPoolSettings(connection, poolId) : QuestionPoolDao.loadSettings(context.getConnection(), poolId);

		Map<Pair<String, String>, String> poolCodeMap = Maps.newHashMap();

		List<Pair<String, String>> codesAndPerms = parsePairs(context);

		List<Pair<String, String>> missingCodePairs = Lists.newArrayList();

		// First pass: each parsed pair is looked up for an existing stored code. Hits go into
		// poolCodeMap keyed by the pair, and misses are collected for the permission error check.
		for (Pair<String, String> pair : codesAndPerms) {

			String userId = pair.first;

			String poolCode = QuestionPoolDao.findPoolCode(connection, poolId, pair.second, userId);

			if (poolCode == null) {

				missingCodePairs.add(pair);

			}

			else {

				poolCodeMap.put(pair, poolCode);

			}

		}

		CodeGenerator codeGenerator = context.getContextManager().getStore().getCodeGenerator();

		List<QuestionPoolEntry> newEntries = Lists.newArrayList();

		// Second pass keeps the order of codesAndPerms. A pair found earlier reuses its stored
		// code, and any other pair gets a freshly generated one. If the same unmatched pair
		// appears twice, it gets two separate generated codes and two entries.
		for (Pair<String, String> pair : codesAndPerms) {

			String code;

			if (poolCodeMap.containsKey(pair)) {

				code = poolCodeMap.get(pair);

			}

			else {

				code = codeGenerator.generate();

			}

			QuestionPoolEntry entry = new QuestionPoolEntry(code, poolId, pair.second, pair.first);

			newEntries.add(entry);

		}

		boolean hasLinks = false;

		Set<Integer> linkedObjects = Sets.newHashSet();

		{

			// Works on a copy so the loaded settings are untouched. removeAll uses
			// QuestionPoolEntry equality, and what is left is the old entries that the new list
			// drops.
			List<QuestionPoolEntry> oldEntries = Lists.newArrayList(poolSettings.getEntries());

			// The loop runs only when at least one old entry also appears in the new list, or when
			// the new list is empty while old entries exist. For example, old [A, B] and new [A]
			// leaves [B]; old [A] and new [] leaves [A].
			if (oldEntries.removeAll(newEntries) || newEntries.size() == 0 && oldEntries.size() > 0) {

				for (QuestionPoolEntry entry : oldEntries) {

					// Ids from the dropped entries are collected for the later link-removal
					// filter. If any of them still has exam links, hasLinks blocks the whole edit.
					linkedObjects.add(entry.getPoolId());

					if (ExamLinks.INSTANCE.countLinks(connection, entry.getPoolId()) > 0) {

						hasLinks = true;

					}

				}

			}

		}

		// Builds an error only for missing pairs the caller cannot access. In that case the page
		// is replaced with the message and the method returns before any validation or save.
		TemplateRenderer missingCodesError = this.buildPermissionError(context, missingCodePairs);

		if (missingCodesError != null) {

			context.setContent(TemplateRenderer.render(PageTemplates.MESSAGE_PAGE, new TemplateParameter(decodeString(28339, 15122), missingCodesError)).build());

			return;

		}

		int[] defaultPermissions = QuestionPermissions.readDefaultParameters(context);

		int currentDefaultPermission = defaultPermissions[mode];

		boolean duplicateName = false;

		// Name uniqueness is checked only when the name actually changes, ignoring case. Renaming
		// "Pool" to "POOL" skips the lookup and never counts as a duplicate.
		if (!oldName.equalsIgnoreCase(poolName)) {

			duplicateName = EditQuestionPool.isNameTaken(context.getConnection(), poolName, currentDefaultPermission);

		}

		PermittedObjectPool pool = context.getContextManager().getPermittedPool(context.getUserSession().getUserId(), context.getConnection());

		// Every submitted user id must be among the users visible to the caller. An empty set
		// always passes, because containsAll of an empty set is true.
		boolean userIdsValid = pool.getObjects(ObjectType.VISIBLE_USER).containsAll(userIds);

		boolean validNameLength = poolName.length() <= 150;

		boolean validPrefix = prefix.length() <= 50;

		PoolEditResult result;

		// Order of the checks matters. Existing links win over everything else, then recipients,
		// name length, prefix length, and only after that blank or duplicate checks. For example,
		// a 151-character duplicate name reports NAME_TOO_LONG, not a duplicate.
		if (hasLinks) {

			result = PoolEditResult.EDIT_QUESTION_POOL_FAILED_POLICY_ENABLED;

		}

		else if (context.getContextManager().getSettings().getPolicyConfig().isPolicyEnabled()) {

			// With the policy enabled, the blank check uses the code derived from the name by
			// CustomCode rather than the raw name.
			CustomCode customCode = CustomCode.of(poolName);

			if (!userIdsValid) {

				result = PoolEditResult.EDIT_QUESTION_POOL_FAILED_INVALID_RECIPIENT;

			}

			else if (!validNameLength) {

				result = PoolEditResult.QUESTION_POOL_FAILED_NAME_TOO_LONG;

			}

			else if (!validPrefix) {

				result = PoolEditResult.EDIT_QUESTION_POOL_FAILED_PREFIX_TOO_LONG;

			}

			else if (!Validate.isBlank(customCode.getCode()) && !duplicateName) {

				// The name is set on the settings object here, but it is only written when the
				// success block saves it below.
				poolSettings.setName(poolName);

				result = PoolEditResult.EDIT_QUESTION_POOL_SUCCESSFUL;

			}

			else if (Validate.isBlank(customCode.getCode())) {

				result = PoolEditResult.EDIT_QUESTION_POOL_FAILED_BLANK_CODE;

			}

			else if (duplicateName) {

				result = PoolEditResult.ADD_QUESTION_POOL_FAILED_DUPLICATE_CODE;

			}

			else {

				result = PoolEditResult.EDIT_QUESTION_POOL_FAILED_INVALID_CHAR;

			}

		}

		else if (!userIdsValid) {

			result = PoolEditResult.EDIT_QUESTION_POOL_FAILED_INVALID_RECIPIENT;

		}

		else if (!validNameLength) {

			result = PoolEditResult.QUESTION_POOL_FAILED_NAME_TOO_LONG;

		}

		else if (!validPrefix) {

			result = PoolEditResult.EDIT_QUESTION_POOL_FAILED_PREFIX_TOO_LONG;

		}

		else if (!Validate.isBlank(poolName) && !poolName.contains("") && !duplicateName) {

			poolSettings.setName(poolName);

			result = PoolEditResult.EDIT_QUESTION_POOL_SUCCESSFUL;

		}

		else if (Validate.isBlank(poolName)) {

			result = PoolEditResult.EDIT_QUESTION_POOL_FAILED_BLANK_CODE;

		}

		else if (duplicateName) {

			result = PoolEditResult.ADD_QUESTION_POOL_FAILED_DUPLICATE_CODE;

		}

		else {

			result = PoolEditResult.EDIT_QUESTION_POOL_FAILED_INVALID_CHAR;

		}

		// The outcome is sent as the enum's ordinal, so reordering PoolEditResult constants
		// changes the number the editing page receives.
		String encodedResult = (result != PoolEditResult.UNKNOWN) ? (decodeString(28326, -11017) + result.ordinal()) : "";

		if (result == PoolEditResult.EDIT_QUESTION_POOL_SUCCESSFUL) {

			poolSettings.setPrefix(prefix);

			poolSettings.setThreshold(threshold);

			poolSettings.setLimit(limit);

			poolSettings.setWeight(weight);

			poolSettings.setPeriod(CompletionPeriod.fromString(completionPeriod));

			// The flag is applied only in mode 1, and only when the license is enabled. Otherwise
			// the stored flag stays unchanged.
			if (mode == 1) {

				if (context.getContextManager().getServices().getLicense().isEnabled()) {

					poolSettings.setFlag(flag);

				}

			}

			poolSettings.setEntries(newEntries);

			// One permission entry is built per distinct user id from parseUserSet, and
			// saveUserPermissions receives the whole list for this pool.
			List<PoolPermissionEntry> userPermissions = Lists.newArrayList();

			for (String userId : userIds) {

				PoolPermissionEntry permissionEntry = new PoolPermissionEntry();

				permissionEntry.setPoolId(poolId);

				permissionEntry.setUserId(userId);

				userPermissions.add(permissionEntry);

			}

			QuestionPoolDao.saveUserPermissions(connection, context.getContextManager().getStore(), poolId, userPermissions);

			// Object ids and their current exam links are read before poolDao.save, so they
			// reflect the pool as it was before this edit.
			List allObjectIds = QuestionPoolDao.loadObjectIds(connection, poolId);

			List linkedObjectIds = ExamLinks.INSTANCE.findLinks(connection, allObjectIds);

			QuestionPoolDao poolDao = new QuestionPoolDao(connection);

			poolDao.save(articleSettings, poolSettings);

			// After saving, only links that pass the LearningObjectStatus filter are removed. That
			// filter is built with the ids collected from the dropped entries.
			ExamLinks.INSTANCE.removeLinks(connection, Lists.newArrayList(Iterables.filter(linkedObjectIds, new LearningObjectStatus(this, linkedObjects))));

			if (context.getContextManager().getSettings().getPolicyConfig().isRelinkEnabled()) {

				// Template grants run after the save and use the id from the saved settings, only
				// when relinking is enabled in the policy config.
				this.applyDefaultPermissions(context, connection, poolSettings.getId());

			}

			// In mode 1 the question cache is cleared and then reloaded on the same connection, so
			// later reads see the saved settings.
			if (mode == 1) {

				QuestionCache.clear();

				QuestionCache.refresh(context.getConnection());

			}

		}

		StringBuilder permissionParams = new StringBuilder();

		// Copies default permission levels 1 through 15 into the redirect, stopping at the first
		// -1. For example, if defaultPermissions[3] is -1, only levels 1 and 2 are appended. When
		// no -1 appears earlier, the array must have at least 16 slots.
		for (int i = 1; i <= 15 && defaultPermissions[i] != -1; i++) {

			permissionParams.append("" + EditQuestionPool.getLevelParameterNames()[i] + "" + defaultPermissions[i]);

		}

		// The redirect target combines the base URL, the editing transaction's NAME, the mode, the
		// permission levels and the encoded outcome. This carries the form state back even when
		// validation failed.
		String loc = context.getBaseUrl() + decodeString(28349, 16908) + EditQuestionPool.NAME + decodeString(28348, -27936) + mode + permissionParams.toString() + encodedResult;

		context.setContent(TemplateRenderer.render(PageTemplates.REDIRECT_PAGE, new TemplateParameter(decodeString(28350, -23312), TemplateRenderer.of(loc))).build());

	}

	/**
	 * Splits the raw parameter into entries and each entry into parts. Only entries with exactly
	 * two parts become pairs, as (first part, second part), and malformed entries are dropped
	 * silently. An input with no valid entries gives an empty list.
	 */
	private List<Pair<String, String>> parsePairs(TransactionContext context) {

		List<Pair<String, String>> pairs = Lists.newArrayList();

		String rawDefaults = context.getStringParameter(decodeString(28336, 7528));

		for (String entry : Splitter.on("").splitToList(rawDefaults)) {

			String[] parts = StringUtils.split(entry, "");

			if (parts.length == 2) {

				String roleId = parts[0];

				String permissionValue = parts[1];

				pairs.add(new Pair<String, String>(roleId, permissionValue));

			}

		}

		return pairs;

	}

	/**
	 * Returns a message renderer listing the missing pairs the caller's permitted pool cannot
	 * access, or null when every missing pair is accessible or none are missing.
	 */
	private TemplateRenderer buildPermissionError(TransactionContext context, List<Pair<String, String>> missingCodePairs) {

		ResourceBundle bundle = context.getBundle();

		// The permitted pool here is keyed by the context's assignment id, not by the session user
		// id used in execute.
		PermittedObjectPool pool = context.getContextManager().getPermittedPool(context.assignmentId().get(), context.getConnection());

		List<PoolEntryInfo> missingCodeInfos = Lists.newArrayList();

		for (Pair<String, String> pair : missingCodePairs) {

			String roleId = pair.first;

			String poolType = pair.second;

			// Accessible missing pairs are skipped here and still receive generated codes in
			// execute. Only inaccessible ones are described, using the offering loaded for the
			// pair's second value and the option looked up by its first value.
			if (!CatalogSessionHelper.isAccessible(pool, poolType, roleId)) {

				CourseOffering offering = context.getContextManager().getArticleSettings().loadOffering(context.getConnection(), poolType);

				CatalogLookup lookup = offering.getOptions().get(roleId);

				missingCodeInfos.add(new PoolEntryInfo(poolType, roleId, lookup.getName(), offering.getTitle(), lookup.getCode(), offering.getId(), offering.getDescription()));

			}

		}

		if (!Validate.isEmpty(missingCodeInfos)) {

			IdFormat2 format = context.getTitleAndIdFormat();

			// Joins a localized heading, a separator and each info formatted through
			// TitleFormatter with the context's title-and-id format into one renderer.
			return TemplateRenderer.of(bundle.getString(decodeString(28334, -31527)) + decodeString(28328, -11583) + StringUtils.join(FluentIterable.from(missingCodeInfos).transform(new TitleFormatter(this, format)), decodeString(28331, -23605)));

		}

		return null;

	}

	/**
	 * Returns a mutable set, so duplicate ids in the request collapse into one. A blank parameter
	 * gives an empty set, which later passes the visible-user check.
	 */
	private Set<String> parseUserSet(TransactionContext context) {

		String rawUsers = context.getStringParameter(decodeString(28332, -12385));

		if (Validate.isBlank(rawUsers)) {

			return new HashSet<String>();

		}

		// A leading marker is stripped before splitting, so the first id does not carry it.
		return new HashSet<String>(Arrays.asList(StringUtils.removeStart(rawUsers, "").split("")));

	}

	/**
	 * Grants template-based permissions on this pool, or in bulk-copy mode on each pool listed as
	 * linked to it. It does nothing when PoolNameDao reports the template id as not available.
	 */
	private void applyDefaultPermissions(TransactionContext context, Connection connection, int poolId) {

		String templateId = context.getStringParameter(decodeString(28323, -25832));

		boolean isGroupLeader = context.getBooleanParameter(decodeString(28337, -25915));

		boolean isGroupMember = context.getBooleanParameter(decodeString(28329, 7022));

		boolean isCreator = context.getBooleanParameter(decodeString(28327, -24023));

		boolean isBulkCopy = context.getBooleanParameter(decodeString(28340, 2371));

		PoolNameDao poolNameDao = new PoolNameDao(connection);

		if (!poolNameDao.isNameAvailable(templateId)) {

			return;

		}

		ObjectPermissionDao permissionDao = new ObjectPermissionDao(connection);

		List<Integer> targetPoolIds = Lists.newArrayList();

		if (isBulkCopy) {

			targetPoolIds.addAll(QuestionPoolDao.listLinkedPoolIds(connection, poolId));

		}

		else {

			targetPoolIds.add(poolId);

		}

		for (Integer targetPoolId : targetPoolIds) {

			// Each target pool is handled in its own try block, so a failure on one pool is
			// printed and the loop moves on to the rest.
			try {

				String poolKey = PermissionChecker.toKey(ObjectType.QUESTION_POOL.getCode(), targetPoolId);

				if (isCreator) {

					permissionDao.grant(ObjectType.QUESTION_POOL, Lists.newArrayList(poolKey));

				}

				// Group leaders get level 1 and group members level 2 through the same template. A
				// request with both flags set issues both grants for the pool.
				if (isGroupLeader) {

					permissionDao.grant(templateId, poolKey, ObjectType.PERMISSION_TEMPLATE_SETUP, ObjectType.QUESTION_POOL, 1);

				}

				if (isGroupMember) {

					permissionDao.grant(templateId, poolKey, ObjectType.PERMISSION_TEMPLATE_SETUP, ObjectType.QUESTION_POOL, 2);

				}

			}

			catch (Exception e) {

				e.printStackTrace();

			}

		}

	}

	/**
	 * Filled once by the static initializer and indexed by decodeString.
	 */
	private static final String[] encodedStrings;

	/**
	 * Cache parallel to encodedStrings. A slot stays null until decodeString first decodes that
	 * index.
	 */
	private static final String[] decodedStrings;

	// Builds the encrypted string table; entries are decrypted lazily by decodeString.
	static {

		// Reads two blocks of character data. The first chunk is 4 characters long, and each later
		// chunk's length is the character that follows it. Each character is XORed with startDelta
		// combined with a mask that repeats every 7 positions, and the two blocks use different
		// startDelta values.
		String[] encoded = new String[27];

		int count = 0;

		String data = "";

		int limit = "".length();

		int delta = 4;

		int pos = -1;

		int startDelta = 21;

		boolean secondBlock = false;

		while (true) {

			pos++;

			char[] chars = data.substring(pos, pos + delta).toCharArray();

			int step = 0;

			do {

				int mask;

				switch (step % 7) {
					case 0: mask = 170; break;
					case 1: mask = 98; break;
					case 2: mask = 229; break;
					case 3: mask = 165; break;
					case 4: mask = 16; break;
					case 5: mask = 124; break;
					default: mask = 154; break;
				}

				chars[step] = (char) (chars[step] ^ (startDelta ^ mask));

				step++;

			}

			while (step < chars.length);

			encoded[count++] = new String(chars).intern();

			// When the next chunk start passes the block's length, the loop either ends (second
			// block) or switches to the second block with fresh position and delta.
			if ((pos += delta) < limit) {

				delta = data.charAt(pos);

				continue;

			}

			if (secondBlock) {

				break;

			}

			data = "";

			limit = "".length();

			delta = 4;

			pos = -1;

			startDelta = 73;

			secondBlock = true;

		}

		encodedStrings = encoded;

		decodedStrings = new String[27];

		// These fields are assigned last because decodeString reads encodedStrings and
		// decodedStrings, which must already be set.
		poolDefaultsPath = decodeString(28336, 7528);

		poolIdParamPath = decodeString(28342, -22521);

	}

	// Decrypts and caches one entry of the string table.
	private static String decodeString(int keyA, int keyB) {

		// The index comes from keyA XORed with 0x6ea4 and kept to 16 bits. It must land in 0..26,
		// the table size, or the array access throws.
		int index = (keyA ^ 0x6ea4) & 0xffff;

		if (decodedStrings[index] == null) {

			char[] encoded = encodedStrings[index].toCharArray();

			int base;

			// The starting offset is chosen by the low byte of the stored entry's first character,
			// read before any decoding.
			switch (encoded[0] & 0xff) {
				case 0: base = 126; break;
				case 1: base = 157; break;
				case 2: base = 73; break;
				case 3: base = 123; break;
				case 4: base = 12; break;
				case 5: base = 27; break;
				case 6: base = 65; break;
				case 7: base = 101; break;
				case 8: base = 232; break;
				case 9: base = 77; break;
				case 10: base = 161; break;
				case 11: base = 56; break;
				case 12: base = 150; break;
				case 13: base = 255; break;
				case 14: base = 153; break;
				case 15: base = 114; break;
				case 16: base = 100; break;
				case 17: base = 87; break;
				case 18: base = 213; break;
				case 19: base = 63; break;
				case 20: base = 253; break;
				case 21: base = 8; break;
				case 22: base = 180; break;
				case 23: base = 166; break;
				case 24: base = 119; break;
				case 25: base = 44; break;
				case 26: base = 117; break;
				case 27: base = 116; break;
				case 28: base = 228; break;
				case 29: base = 42; break;
				case 30: base = 75; break;
				case 31: base = 142; break;
				case 32: base = 174; break;
				case 33: base = 149; break;
				case 34: base = 71; break;
				case 35: base = 177; break;
				case 36: base = 231; break;
				case 37: base = 109; break;
				case 38: base = 9; break;
				case 39: base = 246; break;
				case 40: base = 247; break;
				case 41: base = 111; break;
				case 42: base = 182; break;
				case 43: base = 171; break;
				case 44: base = 202; break;
				case 45: base = 37; break;
				case 46: base = 118; break;
				case 47: base = 197; break;
				case 48: base = 128; break;
				case 49: base = 148; break;
				case 50: base = 82; break;
				case 51: base = 102; break;
				case 52: base = 13; break;
				case 53: base = 250; break;
				case 54: base = 22; break;
				case 55: base = 51; break;
				case 56: base = 183; break;
				case 57: base = 239; break;
				case 58: base = 248; break;
				case 59: base = 41; break;
				case 60: base = 84; break;
				case 61: base = 113; break;
				case 62: base = 151; break;
				case 63: base = 86; break;
				case 64: base = 137; break;
				case 65: base = 221; break;
				case 66: base = 90; break;
				case 67: base = 211; break;
				case 68: base = 244; break;
				case 69: base = 3; break;
				case 70: base = 15; break;
				case 71: base = 184; break;
				case 72: base = 191; break;
				case 73: base = 35; break;
				case 74: base = 230; break;
				case 75: base = 106; break;
				case 76: base = 235; break;
				case 77: base = 98; break;
				case 78: base = 68; break;
				case 79: base = 53; break;
				case 80: base = 224; break;
				case 81: base = 155; break;
				case 82: base = 38; break;
				case 83: base = 107; break;
				case 84: base = 127; break;
				case 85: base = 218; break;
				case 86: base = 46; break;
				case 87: base = 152; break;
				case 88: base = 226; break;
				case 89: base = 236; break;
				case 90: base = 195; break;
				case 91: base = 81; break;
				case 92: base = 57; break;
				case 93: base = 196; break;
				case 94: base = 210; break;
				case 95: base = 216; break;
				case 96: base = 242; break;
				case 97: base = 130; break;
				case 98: base = 254; break;
				case 99: base = 201; break;
				case 100: base = 99; break;
				case 101: base = 199; break;
				case 102: base = 120; break;
				case 103: base = 172; break;
				case 104: base = 122; break;
				case 105: base = 67; break;
				case 106: base = 133; break;
				case 107: base = 245; break;
				case 108: base = 115; break;
				case 109: base = 164; break;
				case 110: base = 167; break;
				case 111: base = 95; break;
				case 112: base = 7; break;
				case 113: base = 249; break;
				case 114: base = 24; break;
				case 115: base = 93; break;
				case 116: base = 206; break;
				case 117: base = 165; break;
				case 118: base = 238; break;
				case 119: base = 252; break;
				case 120: base = 19; break;
				case 121: base = 241; break;
				case 122: base = 16; break;
				case 123: base = 138; break;
				case 124: base = 85; break;
				case 125: base = 188; break;
				case 126: base = 237; break;
				case 127: base = 192; break;
				case 128: base = 34; break;
				case 129: base = 110; break;
				case 130: base = 48; break;
				case 131: base = 223; break;
				case 132: base = 72; break;
				case 133: base = 181; break;
				case 134: base = 234; break;
				case 135: base = 14; break;
				case 136: base = 83; break;
				case 137: base = 1; break;
				case 138: base = 135; break;
				case 139: base = 141; break;
				case 140: base = 214; break;
				case 141: base = 168; break;
				case 142: base = 143; break;
				case 143: base = 66; break;
				case 144: base = 212; break;
				case 145: base = 209; break;
				case 146: base = 47; break;
				case 147: base = 112; break;
				case 148: base = 31; break;
				case 149: base = 139; break;
				case 150: base = 233; break;
				case 151: base = 147; break;
				case 152: base = 220; break;
				case 153: base = 160; break;
				case 154: base = 240; break;
				case 155: base = 187; break;
				case 156: base = 121; break;
				case 157: base = 251; break;
				case 158: base = 45; break;
				case 159: base = 43; break;
				case 160: base = 78; break;
				case 161: base = 30; break;
				case 162: base = 28; break;
				case 163: base = 104; break;
				case 164: base = 79; break;
				case 165: base = 18; break;
				case 166: base = 200; break;
				case 167: base = 62; break;
				case 168: base = 176; break;
				case 169: base = 204; break;
				case 170: base = 227; break;
				case 171: base = 129; break;
				case 172: base = 0; break;
				case 173: base = 198; break;
				case 174: base = 20; break;
				case 175: base = 154; break;
				case 176: base = 173; break;
				case 177: base = 103; break;
				case 178: base = 222; break;
				case 179: base = 185; break;
				case 180: base = 105; break;
				case 181: base = 170; break;
				case 182: base = 61; break;
				case 183: base = 136; break;
				case 184: base = 49; break;
				case 185: base = 162; break;
				case 186: base = 189; break;
				case 187: base = 64; break;
				case 188: base = 125; break;
				case 189: base = 158; break;
				case 190: base = 21; break;
				case 191: base = 186; break;
				case 192: base = 58; break;
				case 193: base = 6; break;
				case 194: base = 33; break;
				case 195: base = 32; break;
				case 196: base = 5; break;
				case 197: base = 40; break;
				case 198: base = 203; break;
				case 199: base = 60; break;
				case 200: base = 145; break;
				case 201: base = 59; break;
				case 202: base = 193; break;
				case 203: base = 144; break;
				case 204: base = 159; break;
				case 205: base = 169; break;
				case 206: base = 97; break;
				case 207: base = 163; break;
				case 208: base = 140; break;
				case 209: base = 205; break;
				case 210: base = 11; break;
				case 211: base = 190; break;
				case 212: base = 89; break;
				case 213: base = 132; break;
				case 214: base = 17; break;
				case 215: base = 2; break;
				case 216: base = 217; break;
				case 217: base = 96; break;
				case 218: base = 91; break;
				case 219: base = 194; break;
				case 220: base = 52; break;
				case 221: base = 156; break;
				case 222: base = 229; break;
				case 223: base = 208; break;
				case 224: base = 134; break;
				case 225: base = 88; break;
				case 226: base = 179; break;
				case 227: base = 124; break;
				case 228: base = 178; break;
				case 229: base = 243; break;
				case 230: base = 175; break;
				case 231: base = 36; break;
				case 232: base = 23; break;
				case 233: base = 54; break;
				case 234: base = 50; break;
				case 235: base = 108; break;
				case 236: base = 55; break;
				case 237: base = 207; break;
				case 238: base = 4; break;
				case 239: base = 26; break;
				case 240: base = 70; break;
				case 241: base = 39; break;
				case 242: base = 131; break;
				case 243: base = 225; break;
				case 244: base = 76; break;
				case 245: base = 25; break;
				case 246: base = 94; break;
				case 247: base = 219; break;
				case 248: base = 215; break;
				case 249: base = 92; break;
				case 250: base = 80; break;
				case 251: base = 10; break;
				case 252: base = 69; break;
				case 253: base = 146; break;
				case 254: base = 74; break;
				default: base = 29; break;
			}

			int shift = base;

			// Both key bytes of keyB are reduced by that offset and wrapped into 0..255. For
			// example, a low byte of 16 with an offset of 27 gives -11, which becomes 245.
			int loByte = (keyB & 0xff) - shift;

			if (loByte < 0)

				loByte += 256;

			int hiByte = ((keyB & 0xFFFF) >>> 8) - shift;

			if (hiByte < 0)

				hiByte += 256;

			// Even positions are XORed with the low key and odd positions with the high key. After
			// each character, its key is rotated right by 3 bits within a byte and XORed with the
			// decoded character, so every character depends on all the earlier ones on its strand.
			for (int flag = 0; flag < encoded.length; flag++) {

				int strand = flag % 2;

				if (strand == 0) {

					encoded[flag] = (char) (encoded[flag] ^ loByte);

					loByte = (((loByte >>> 3) | (loByte << 5)) ^ encoded[flag]) & 0xff;

				}

				else {

					encoded[flag] = (char) (encoded[flag] ^ hiByte);

					hiByte = (((hiByte >>> 3) | (hiByte << 5)) ^ encoded[flag]) & 0xff;

				}

			}

			// The decoded value is interned and cached, so later calls with the same keyA return
			// it without decoding again.
			decodedStrings[index] = new String(encoded).intern();

		}

		return decodedStrings[index];

	}

}
