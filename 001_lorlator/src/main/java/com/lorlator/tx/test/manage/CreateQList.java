package com.lorlator.tx.test.manage;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.exam.Exam;
import com.lorlator.appl.exam.ExamAccess;
import com.lorlator.appl.language.LanguageNames;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.appl.permission.PermissionGroup;
import com.lorlator.appl.question.QuestionBankItem;
import com.lorlator.appl.question.QuestionEditor;
import com.lorlator.appl.question.QuestionFilter;
import com.lorlator.appl.question.QuestionLists;
import com.lorlator.appl.question.QuestionPermissions;
import com.lorlator.appl.question.QuestionPoolDao;
import com.lorlator.appl.question.QuestionRecord;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.clock.Clock;
import com.lorlator.core.Info;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.resource.ResourceDao;
import com.lorlator.dao.question.DAOManager;
import com.lorlator.objects.ObjectType;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Pair;
import com.lorlator.view.MessagePage;
import com.lorlator.view.exam.editor.QuestionListView;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CreateQList implements Transaction {

	@Override
	public final void execute(TransactionContext ctx) throws SQLException {

		ArticleSettings sett = ctx.getContextManager().getArticleSettings();

		Connection con = ctx.getConnection();

		PermissionChecker permissionChecker = ctx.getUserSession().getPermissionChecker();

		ctx.getPermittedObjectPool().load(ObjectType.QUESTION, ObjectType.QUESTION_POOL);
		Map permGroups = permissionChecker.loadPermissions(ctx.getPermittedObjectPool(), ObjectType.QUESTION);
		permissionChecker.putPermissions(ObjectType.QUESTION, permGroups);


		PermissionGroup permGroup = ctx.getUserSession().getPermissionChecker().getPermissionGroup(ctx.getPermittedObjectPool(), ctx.getConnection(), ObjectType.QUESTION_POOL, true);

		List<QuestionBankItem> eslist = Lists.newArrayList();
		List<QuestionBankItem> mslist = Lists.newArrayList();
		List<QuestionBankItem> frlist = Lists.newArrayList();
		List<QuestionBankItem> mclist = Lists.newArrayList();
		List<QuestionBankItem> esClist = Lists.newArrayList();
		List<QuestionBankItem> cslist = Lists.newArrayList();
		List<QuestionBankItem> jlist = Lists.newArrayList();
		List<QuestionBankItem> audlist = Lists.newArrayList();
		List<QuestionBankItem> dnDlist = Lists.newArrayList();
		List<QuestionBankItem> dpUlist = Lists.newArrayList();
		List poolBundles = null;
		Map<String, Boolean> qbundleFlags = null;

		ctx.getPageBuffer();
		String examName = ctx.getStringParameter(decryptString(-32235, 2840));
		int section = ctx.getIntParameter(decryptString(-32233, 31818), 1);
		if (!checkAccess(ctx, con, ctx.getUserSession(), examName)) {
			ctx.setView(MessagePage.forMessage(decryptString(-32234, 27813)));
			return;
		}

		if (section < 1) {
			throw new IllegalStateException(decryptString(-32236, 14915));
		}
		int[] slotl = new int[16];
		int activeSlot = ctx.getIntParameter(decryptString(-32239, 8943), -1);
		boolean setSlot1Active = ctx.getBooleanParameter(decryptString(-32240, 16925));
		activeSlot = selectPermittedSlot(ctx, slotl, activeSlot, permGroup);

		ctx.getLayout().writeEditorHeader(ctx);

		QuestionEditor qe = new QuestionEditor(
				ctx.getConnection(),
				ctx.getUserSession(),
				slotl,
				ctx.assignmentOrNull().getId(),
				sett);
		// -2 and -1 mark an empty slot, so step back to the previous one
		if (slotl[activeSlot] == -2
				|| slotl[activeSlot] == -1) {
			--activeSlot;
		}
		int qlist = slotl[activeSlot];

		boolean relativeBaseS = QuestionPermissions.isPermitted(ctx, permGroup, slotl[activeSlot], false);

		Exam exam = Exam.load(con, examName);

		if (setSlot1Active) {

			for (QuestionBankItem qbi : filterActiveQuestions(ctx, QuestionLists.getQuestions(con, qlist), exam.getEndDate(), permissionChecker)) {
				switch (qbi.type.getCode()) {
				case 1:
					eslist.add(qbi);
					break;
				case 2:
					frlist.add(qbi);
					break;
				case 3:
					esClist.add(qbi);
					break;
				case 4:
					cslist.add(qbi);
					break;
				case 5:
					jlist.add(qbi);
					break;
				case 6:
					mclist.add(qbi);
					break;
				case 7:
					mslist.add(qbi);
					break;
				case 8:
					audlist.add(qbi);
					break;
				case 10:
					dnDlist.add(qbi);
					break;
				case 11:
					dpUlist.add(qbi);
					break;
				default:
					break;
				}
			}

			qbundleFlags = buildUsageFlags(ctx.getConnection(), ctx.getContextManager().getInfo(),
					eslist, mslist, frlist);

			poolBundles = QuestionLists.getPoolBundles(
					ctx.getContextManager().getBundleManager(),
					con,
					examName,
					slotl[activeSlot]);
		}

		{
			boolean flag;
			if (checkAccess(ctx, con, ctx.getUserSession(), examName) && canEditExamCriteria(ctx.getUserSession())) {
				flag = true;
			} else {
				flag = false;
			}
			ctx.setView(new QuestionListView(
					qe,
					slotl,
					examName,
					section,
					relativeBaseS,
					activeSlot,
					setSlot1Active,
					eslist,
					mslist,
					frlist,
					mclist,
					esClist,
					cslist,
					jlist,
					audlist,
					dnDlist,
					dpUlist,
					poolBundles,
					exam.getLanguageBundles(),
					exam.getSections()[section - 1].getCriteria(),
					exam.isPublished(),
					qbundleFlags,
					flag));
		}
	}

	private boolean checkAccess(TransactionContext ctx, Connection con, UserSession session, String examName) {
		return ExamAccess.canAccess(
				con,
				session,
				examName,
				ctx);
	}

	private boolean canEditExamCriteria(UserSession session) {
		return session.getAccessControl().hasPermission(Permission.EXAM_CRITERIA_EDITOR);
	}

	private static final List<QuestionBankItem> filterActiveQuestions(
			TransactionContext ctx,
			List<QuestionBankItem> questions,
			java.util.Date examEndDate,
			PermissionChecker permissionChecker) {
		List<QuestionBankItem> activeQuestions = new ArrayList<QuestionBankItem>();
		java.sql.Timestamp curTs = Clock.now();
		if (examEndDate != null && examEndDate.after(curTs)) {
			curTs = new java.sql.Timestamp(examEndDate.getTime());
		}
		for (QuestionBankItem question : questions) {
			if (!permissionChecker.hasPermission(question.id, ObjectType.QUESTION, 1)) {
				continue;
			}
			if (question.status != QuestionFilter.Q_ACTIVE
					&& question.status != QuestionFilter.Q_APPROVED) {
				continue;
			}
			if (question.expiryDate != null && question.expiryDate.before(curTs)) {
				continue;
			}

			for (int i = 0; i < question.bundles.size(); i++) {
				String bid = question.bundles.get(i);
				question.bundles.set(i, LanguageNames.getDisplayName(ctx.getContextManager(), ctx.getBundle(), bid));
			}
			question.title = question.title;


			activeQuestions.add(question);
		}
		return activeQuestions;
	}

	private static final Function<QuestionBankItem, String> questionToName;

	private static final Map<String, Boolean> buildUsageFlags(Connection con, Info info, List<QuestionBankItem> firstList,
			List<QuestionBankItem> secondList, List<QuestionBankItem> thirdList) {
		Map<String, Boolean> res = Maps.newHashMap();
		List<String> names = Lists.newArrayList();
		names.addAll(Lists.transform(firstList, questionToName));
		names.addAll(Lists.transform(secondList, questionToName));
		names.addAll(Lists.transform(thirdList, questionToName));
		DAOManager daom = new DAOManager(con);
		List<Pair<String, QuestionRecord>> records = daom.findByNames(names);
		for (Pair<String, QuestionRecord> pair : records) {
			if (pair.second.isRemoved()) {
				res.put(pair.first, false);
				continue;
			}
			boolean flg = ResourceDao.exists(con, pair.second.getResourcePath(info));
			res.put(pair.first, flg);
		}
		return res;
	}

	private final int selectPermittedSlot(TransactionContext tc, int[] slots, int activeSlot, PermissionGroup permGroup) {
		int result = 1;

		ArticleSettings sett = tc.getContextManager().getArticleSettings();

		for (int i = 0; i < slots.length; i++) {
			slots[i] = -1;
		}
		if (activeSlot == -1) {
			for (int i = 1; i < slots.length; i++) {
				slots[i] = tc.getUserSession().getQuestionCache(tc.getConnection()).getCachedLevel(i);
				if (slots[i] < 0) {
					break;
				}
				result = i;
			}
		} else {
			result = activeSlot < 1 ? 1 : activeSlot;
			for (int i = 1; i < slots.length; i++) {
				String key = QuestionPermissions.getParameterNames()[i];
				int baseVal = i == 1 ? 0 : -1;
				slots[i] = tc.getIntParameter(key, baseVal);
			}
		}
		boolean permitted = QuestionPoolDao.isAccessible(
				tc.getConnection(),
				slots[1],
				sett)
				&& QuestionPermissions.isPermitted(
						tc,
						permGroup,
						slots[1],
						true);
		if (!permitted) {
			List<Integer> allowed =
					QuestionPoolDao.findChildIds(
							-1,
							tc.getConnection());
			QuestionPermissions.retainPermittedQuestions(tc, allowed, permGroup);
			if (allowed.isEmpty()) {
				slots[1] = -1;
			} else {
				slots[1] = allowed.get(0);
				for (int i = 2; i <= 15; ++i) {
					slots[i] = -1;
				}
			}
		}

		return result;
	}

	private static String decryptString(int firstKey, int secondKey) {
		int index = (firstKey ^ 0xffff8214) & 0xffff;
		if (decryptedCache[index] == null) {
			char[] chars = encryptedStrings[index].toCharArray();
			int k1 = 0;
			switch ((int) chars[0] & 0xff) {
				case 0: {
					k1 = 236;
					break;
				}
				case 1: {
					k1 = 112;
					break;
				}
				case 2: {
					k1 = 198;
					break;
				}
				case 3: {
					k1 = 140;
					break;
				}
				case 4: {
					k1 = 142;
					break;
				}
				case 5: {
					k1 = 77;
					break;
				}
				case 6: {
					k1 = 135;
					break;
				}
				case 7: {
					k1 = 31;
					break;
				}
				case 8: {
					k1 = 116;
					break;
				}
				case 9: {
					k1 = 229;
					break;
				}
				case 10: {
					k1 = 88;
					break;
				}
				case 11: {
					k1 = 178;
					break;
				}
				case 12: {
					k1 = 117;
					break;
				}
				case 13: {
					k1 = 215;
					break;
				}
				case 14: {
					k1 = 80;
					break;
				}
				case 15: {
					k1 = 240;
					break;
				}
				case 16: {
					k1 = 24;
					break;
				}
				case 17: {
					k1 = 163;
					break;
				}
				case 18: {
					k1 = 57;
					break;
				}
				case 19: {
					k1 = 28;
					break;
				}
				case 20: {
					k1 = 172;
					break;
				}
				case 21: {
					k1 = 8;
					break;
				}
				case 22: {
					k1 = 20;
					break;
				}
				case 23: {
					k1 = 207;
					break;
				}
				case 24: {
					k1 = 102;
					break;
				}
				case 25: {
					k1 = 45;
					break;
				}
				case 26: {
					k1 = 3;
					break;
				}
				case 27: {
					k1 = 10;
					break;
				}
				case 28: {
					k1 = 251;
					break;
				}
				case 29: {
					k1 = 227;
					break;
				}
				case 30: {
					k1 = 65;
					break;
				}
				case 31: {
					k1 = 210;
					break;
				}
				case 32: {
					k1 = 9;
					break;
				}
				case 33: {
					k1 = 150;
					break;
				}
				case 34: {
					k1 = 199;
					break;
				}
				case 35: {
					k1 = 19;
					break;
				}
				case 36: {
					k1 = 51;
					break;
				}
				case 37: {
					k1 = 222;
					break;
				}
				case 38: {
					k1 = 188;
					break;
				}
				case 39: {
					k1 = 238;
					break;
				}
				case 40: {
					k1 = 16;
					break;
				}
				case 41: {
					k1 = 175;
					break;
				}
				case 42: {
					k1 = 110;
					break;
				}
				case 43: {
					k1 = 156;
					break;
				}
				case 44: {
					k1 = 18;
					break;
				}
				case 45: {
					k1 = 239;
					break;
				}
				case 46: {
					k1 = 32;
					break;
				}
				case 47: {
					k1 = 90;
					break;
				}
				case 48: {
					k1 = 139;
					break;
				}
				case 49: {
					k1 = 127;
					break;
				}
				case 50: {
					k1 = 159;
					break;
				}
				case 51: {
					k1 = 33;
					break;
				}
				case 52: {
					k1 = 49;
					break;
				}
				case 53: {
					k1 = 82;
					break;
				}
				case 54: {
					k1 = 59;
					break;
				}
				case 55: {
					k1 = 254;
					break;
				}
				case 56: {
					k1 = 203;
					break;
				}
				case 57: {
					k1 = 23;
					break;
				}
				case 58: {
					k1 = 97;
					break;
				}
				case 59: {
					k1 = 76;
					break;
				}
				case 60: {
					k1 = 244;
					break;
				}
				case 61: {
					k1 = 145;
					break;
				}
				case 62: {
					k1 = 71;
					break;
				}
				case 63: {
					k1 = 153;
					break;
				}
				case 64: {
					k1 = 13;
					break;
				}
				case 65: {
					k1 = 146;
					break;
				}
				case 66: {
					k1 = 183;
					break;
				}
				case 67: {
					k1 = 213;
					break;
				}
				case 68: {
					k1 = 179;
					break;
				}
				case 69: {
					k1 = 104;
					break;
				}
				case 70: {
					k1 = 170;
					break;
				}
				case 71: {
					k1 = 75;
					break;
				}
				case 72: {
					k1 = 78;
					break;
				}
				case 73: {
					k1 = 62;
					break;
				}
				case 74: {
					k1 = 212;
					break;
				}
				case 75: {
					k1 = 242;
					break;
				}
				case 76: {
					k1 = 223;
					break;
				}
				case 77: {
					k1 = 171;
					break;
				}
				case 78: {
					k1 = 7;
					break;
				}
				case 79: {
					k1 = 185;
					break;
				}
				case 80: {
					k1 = 250;
					break;
				}
				case 81: {
					k1 = 81;
					break;
				}
				case 82: {
					k1 = 243;
					break;
				}
				case 83: {
					k1 = 111;
					break;
				}
				case 84: {
					k1 = 190;
					break;
				}
				case 85: {
					k1 = 124;
					break;
				}
				case 86: {
					k1 = 173;
					break;
				}
				case 87: {
					k1 = 2;
					break;
				}
				case 88: {
					k1 = 180;
					break;
				}
				case 89: {
					k1 = 34;
					break;
				}
				case 90: {
					k1 = 46;
					break;
				}
				case 91: {
					k1 = 231;
					break;
				}
				case 92: {
					k1 = 95;
					break;
				}
				case 93: {
					k1 = 68;
					break;
				}
				case 94: {
					k1 = 85;
					break;
				}
				case 95: {
					k1 = 228;
					break;
				}
				case 96: {
					k1 = 149;
					break;
				}
				case 97: {
					k1 = 162;
					break;
				}
				case 98: {
					k1 = 253;
					break;
				}
				case 99: {
					k1 = 108;
					break;
				}
				case 100: {
					k1 = 67;
					break;
				}
				case 101: {
					k1 = 22;
					break;
				}
				case 102: {
					k1 = 0;
					break;
				}
				case 103: {
					k1 = 147;
					break;
				}
				case 104: {
					k1 = 232;
					break;
				}
				case 105: {
					k1 = 121;
					break;
				}
				case 106: {
					k1 = 42;
					break;
				}
				case 107: {
					k1 = 6;
					break;
				}
				case 108: {
					k1 = 69;
					break;
				}
				case 109: {
					k1 = 93;
					break;
				}
				case 110: {
					k1 = 47;
					break;
				}
				case 111: {
					k1 = 181;
					break;
				}
				case 112: {
					k1 = 26;
					break;
				}
				case 113: {
					k1 = 220;
					break;
				}
				case 114: {
					k1 = 205;
					break;
				}
				case 115: {
					k1 = 196;
					break;
				}
				case 116: {
					k1 = 195;
					break;
				}
				case 117: {
					k1 = 176;
					break;
				}
				case 118: {
					k1 = 169;
					break;
				}
				case 119: {
					k1 = 217;
					break;
				}
				case 120: {
					k1 = 54;
					break;
				}
				case 121: {
					k1 = 120;
					break;
				}
				case 122: {
					k1 = 27;
					break;
				}
				case 123: {
					k1 = 133;
					break;
				}
				case 124: {
					k1 = 141;
					break;
				}
				case 125: {
					k1 = 157;
					break;
				}
				case 126: {
					k1 = 192;
					break;
				}
				case 127: {
					k1 = 138;
					break;
				}
				case 128: {
					k1 = 211;
					break;
				}
				case 129: {
					k1 = 246;
					break;
				}
				case 130: {
					k1 = 160;
					break;
				}
				case 131: {
					k1 = 226;
					break;
				}
				case 132: {
					k1 = 94;
					break;
				}
				case 133: {
					k1 = 12;
					break;
				}
				case 134: {
					k1 = 87;
					break;
				}
				case 135: {
					k1 = 101;
					break;
				}
				case 136: {
					k1 = 41;
					break;
				}
				case 137: {
					k1 = 5;
					break;
				}
				case 138: {
					k1 = 174;
					break;
				}
				case 139: {
					k1 = 134;
					break;
				}
				case 140: {
					k1 = 193;
					break;
				}
				case 141: {
					k1 = 36;
					break;
				}
				case 142: {
					k1 = 154;
					break;
				}
				case 143: {
					k1 = 61;
					break;
				}
				case 144: {
					k1 = 83;
					break;
				}
				case 145: {
					k1 = 130;
					break;
				}
				case 146: {
					k1 = 100;
					break;
				}
				case 147: {
					k1 = 165;
					break;
				}
				case 148: {
					k1 = 74;
					break;
				}
				case 149: {
					k1 = 245;
					break;
				}
				case 150: {
					k1 = 132;
					break;
				}
				case 151: {
					k1 = 224;
					break;
				}
				case 152: {
					k1 = 35;
					break;
				}
				case 153: {
					k1 = 235;
					break;
				}
				case 154: {
					k1 = 50;
					break;
				}
				case 155: {
					k1 = 219;
					break;
				}
				case 156: {
					k1 = 218;
					break;
				}
				case 157: {
					k1 = 234;
					break;
				}
				case 158: {
					k1 = 161;
					break;
				}
				case 159: {
					k1 = 64;
					break;
				}
				case 160: {
					k1 = 143;
					break;
				}
				case 161: {
					k1 = 99;
					break;
				}
				case 162: {
					k1 = 131;
					break;
				}
				case 163: {
					k1 = 11;
					break;
				}
				case 164: {
					k1 = 204;
					break;
				}
				case 165: {
					k1 = 126;
					break;
				}
				case 166: {
					k1 = 21;
					break;
				}
				case 167: {
					k1 = 55;
					break;
				}
				case 168: {
					k1 = 91;
					break;
				}
				case 169: {
					k1 = 66;
					break;
				}
				case 170: {
					k1 = 191;
					break;
				}
				case 171: {
					k1 = 119;
					break;
				}
				case 172: {
					k1 = 17;
					break;
				}
				case 173: {
					k1 = 29;
					break;
				}
				case 174: {
					k1 = 166;
					break;
				}
				case 175: {
					k1 = 208;
					break;
				}
				case 176: {
					k1 = 187;
					break;
				}
				case 177: {
					k1 = 122;
					break;
				}
				case 178: {
					k1 = 237;
					break;
				}
				case 179: {
					k1 = 189;
					break;
				}
				case 180: {
					k1 = 37;
					break;
				}
				case 181: {
					k1 = 148;
					break;
				}
				case 182: {
					k1 = 137;
					break;
				}
				case 183: {
					k1 = 39;
					break;
				}
				case 184: {
					k1 = 48;
					break;
				}
				case 185: {
					k1 = 115;
					break;
				}
				case 186: {
					k1 = 56;
					break;
				}
				case 187: {
					k1 = 14;
					break;
				}
				case 188: {
					k1 = 15;
					break;
				}
				case 189: {
					k1 = 72;
					break;
				}
				case 190: {
					k1 = 123;
					break;
				}
				case 191: {
					k1 = 86;
					break;
				}
				case 192: {
					k1 = 216;
					break;
				}
				case 193: {
					k1 = 194;
					break;
				}
				case 194: {
					k1 = 63;
					break;
				}
				case 195: {
					k1 = 186;
					break;
				}
				case 196: {
					k1 = 248;
					break;
				}
				case 197: {
					k1 = 233;
					break;
				}
				case 198: {
					k1 = 247;
					break;
				}
				case 199: {
					k1 = 103;
					break;
				}
				case 200: {
					k1 = 184;
					break;
				}
				case 201: {
					k1 = 1;
					break;
				}
				case 202: {
					k1 = 73;
					break;
				}
				case 203: {
					k1 = 98;
					break;
				}
				case 204: {
					k1 = 249;
					break;
				}
				case 205: {
					k1 = 177;
					break;
				}
				case 206: {
					k1 = 164;
					break;
				}
				case 207: {
					k1 = 89;
					break;
				}
				case 208: {
					k1 = 197;
					break;
				}
				case 209: {
					k1 = 96;
					break;
				}
				case 210: {
					k1 = 136;
					break;
				}
				case 211: {
					k1 = 202;
					break;
				}
				case 212: {
					k1 = 155;
					break;
				}
				case 213: {
					k1 = 25;
					break;
				}
				case 214: {
					k1 = 113;
					break;
				}
				case 215: {
					k1 = 144;
					break;
				}
				case 216: {
					k1 = 53;
					break;
				}
				case 217: {
					k1 = 84;
					break;
				}
				case 218: {
					k1 = 182;
					break;
				}
				case 219: {
					k1 = 43;
					break;
				}
				case 220: {
					k1 = 60;
					break;
				}
				case 221: {
					k1 = 109;
					break;
				}
				case 222: {
					k1 = 206;
					break;
				}
				case 223: {
					k1 = 128;
					break;
				}
				case 224: {
					k1 = 201;
					break;
				}
				case 225: {
					k1 = 105;
					break;
				}
				case 226: {
					k1 = 168;
					break;
				}
				case 227: {
					k1 = 151;
					break;
				}
				case 228: {
					k1 = 114;
					break;
				}
				case 229: {
					k1 = 167;
					break;
				}
				case 230: {
					k1 = 152;
					break;
				}
				case 231: {
					k1 = 252;
					break;
				}
				case 232: {
					k1 = 214;
					break;
				}
				case 233: {
					k1 = 225;
					break;
				}
				case 234: {
					k1 = 30;
					break;
				}
				case 235: {
					k1 = 230;
					break;
				}
				case 236: {
					k1 = 221;
					break;
				}
				case 237: {
					k1 = 158;
					break;
				}
				case 238: {
					k1 = 44;
					break;
				}
				case 239: {
					k1 = 58;
					break;
				}
				case 240: {
					k1 = 125;
					break;
				}
				case 241: {
					k1 = 79;
					break;
				}
				case 242: {
					k1 = 92;
					break;
				}
				case 243: {
					k1 = 209;
					break;
				}
				case 244: {
					k1 = 255;
					break;
				}
				case 245: {
					k1 = 118;
					break;
				}
				case 246: {
					k1 = 38;
					break;
				}
				case 247: {
					k1 = 241;
					break;
				}
				case 248: {
					k1 = 52;
					break;
				}
				case 249: {
					k1 = 106;
					break;
				}
				case 250: {
					k1 = 129;
					break;
				}
				case 251: {
					k1 = 4;
					break;
				}
				case 252: {
					k1 = 200;
					break;
				}
				case 253: {
					k1 = 107;
					break;
				}
				case 254: {
					k1 = 40;
					break;
				}
				default: {
					k1 = 70;
					break;
				}
			}

			int k1f = k1;
			int k2 = (secondKey & 0xff) - k1f;
			if (k2 < 0) {
				k2 = k2 + 256;
			}
			int k3 = ((secondKey & 0xffff) >>> 8) - k1f;
			if (k3 < 0) {
				k3 = k3 + 256;
			}
			for (int i = 0; i < chars.length; ++i) {
				if ((i % 2) == 0) {
					chars[i] ^= k2;
					k2 = (k2 >>> 3 | k2 << 5)
							^ chars[i];
					k2 = k2 & 0xff;
				} else {
					chars[i] ^= k3;
					k3 = (k3 >>> 3 | k3 << 5)
							^ chars[i];
					k3 = k3 & 0xff;
				}
			}
			decryptedCache[index] = new String(chars).intern();
		}
		return decryptedCache[index];
	}

	private static final String[] encryptedStrings;
	private static final String[] decryptedCache;

	static {
		String[] tempArray = new String[6];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char chunkLength = '.';
		int pos = -1;
		int key = 129;
		boolean secondBlob = false;
		// each chunk is prefixed by its length; the first blob is read with key 129, the second with key 103
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int k = i % 7;
				chars[i] ^= key ^ ((k == 0) ? 0x8E
						: ((k == 1) ? 0x28
								: ((k == 2) ? 0x93
										: ((k == 3) ? 0x0F
												: ((k == 4) ? 0x81
														: ((k == 5) ? 0x6B
																: 0xB0))))));
			}
			tempArray[count++] = new String(chars).intern();
			if ((pos += chunkLength) < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (secondBlob) {
				break;
			}
			blob = "";
			blobLength = blob.length();
			chunkLength = '\u0004';
			pos = -1;
			key = 103;
			secondBlob = true;
		}
		encryptedStrings = tempArray;
		decryptedCache = new String[6];
		questionToName = new QuestionNameFunction();
	}
}
