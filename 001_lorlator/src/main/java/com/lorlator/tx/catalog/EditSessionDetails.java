/*
 * Renders the HTML editor page for one course offering and its sessions. execute reads the request
 * parameters and stores the offering and session ids in the user's catalog state. It then writes
 * the head markup and title and hands off to writeSessionList when the offering's nav item is
 * homeItem, or to writeSessionEditor otherwise. Both writers emit numbered menu rows and record
 * the numbers of certain rows in instance fields; appendWriteFocus reads those fields to pick the
 * focused row, so it must run after the writer. Every literal fragment, parameter name and bundle
 * key comes from decodeString, which decodes a static table entry on first use and caches it.
 */
package com.lorlator.tx.catalog;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.net.UrlEscapers;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.catalog.access.CoursePermissions;
import com.lorlator.appl.catalog.access.SessionPermissions;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.facility.FacilityEntry;
import com.lorlator.appl.enrollment.ChargeLookup;
import com.lorlator.appl.enrollment.CourseSession;
import com.lorlator.appl.enrollment.ObjectContainer;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.nav.ChargeIndex;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.nav.EnrollmentStatus;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.core.flags.CourseTypes;
import com.lorlator.custom.porsche.tx.catalog.EditSessionAdditionalInfo;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.dao.enrollment.CourseRepository;
import com.lorlator.log.Logger;
import com.lorlator.log.LoggerFactory;
import com.lorlator.screen.Layout;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.catalog.util.EditorHtml;
import com.lorlator.util.CatalogState;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;
import com.lorlator.util.ViewModes;
import com.lorlator.view.PageContext;
import com.lorlator.view.objects.ObjectKind;
import com.lorlator.view.widget.CourseLink;
import com.lorlator.view.widget.SelectField;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Input;

public final class EditSessionDetails implements Transaction {

	/**
	 * Maps a link prefix to the row number it was given. Both writers store one entry, and
	 * appendWriteFocus looks up the interval request parameter here to focus that row.
	 */
	private final Map<String, Integer> itemIndexes = Maps.newHashMap();
	/**
	 * Number of the second auto-enroll row. Integer.MAX_VALUE means no such row was written, and
	 * appendWriteFocus checks for that before using it.
	 */
	private int autoEnrollRow = Integer.MAX_VALUE;
	/**
	 * Row focused when no other rule in appendWriteFocus applies. writeSessionEditor sets it to
	 * its first menu row; writeSessionList leaves it at 1.
	 */
	private int defaultRow = 1;
	/**
	 * Row of the progress entry, set only by writeSessionEditor when ProgressReporter.isApplicable
	 * holds. Otherwise the initial 2 stays, and appendWriteFocus uses it without a check.
	 */
	private int specialRow = 2;
	/**
	 * Row of the entry written only for learning or archive items. -1 marks it as unwritten, and
	 * appendWriteFocus uses it only when it is greater than -1.
	 */
	private int pendingRow = -1;

	/**
	 * Seven masks cycled by character position in the static initializer, so character i of a
	 * chunk is XORed with key ^ CHUNK_MASKS[i % 7].
	 */
	private static final int[] CHUNK_MASKS = {35, 202, 163, 155, 64, 190, 94};

	/**
	 * 256-entry table indexed by the low byte of an entry's first character. It gives the seed
	 * that decodeString subtracts from both bytes of its key.
	 */
	private static final int[] KEY_TABLE = {
			24, 215, 144, 199, 241, 196, 105, 223, 30, 202, 51, 59, 170, 157, 138, 85,
			114, 154, 46, 52, 249, 191, 75, 14, 217, 130, 113, 148, 72, 67, 156, 49,
			197, 80, 44, 176, 83, 19, 190, 111, 17, 240, 109, 201, 184, 6, 179, 22,
			131, 213, 101, 32, 161, 16, 140, 147, 192, 137, 236, 214, 180, 56, 38, 11,
			61, 210, 224, 127, 26, 76, 86, 35, 187, 34, 227, 81, 13, 27, 233, 89,
			116, 237, 239, 112, 36, 126, 123, 185, 195, 234, 243, 77, 87, 129, 54, 29,
			119, 31, 48, 3, 107, 208, 110, 60, 204, 226, 98, 242, 172, 68, 55, 106,
			10, 47, 222, 164, 42, 50, 120, 206, 78, 37, 211, 166, 168, 92, 153, 165,
			96, 88, 124, 90, 186, 150, 41, 145, 8, 0, 189, 118, 216, 62, 142, 136,
			95, 182, 245, 93, 232, 135, 103, 70, 12, 66, 254, 158, 43, 84, 128, 73,
			5, 125, 159, 198, 181, 63, 25, 160, 200, 212, 253, 247, 174, 146, 64, 175,
			39, 58, 218, 163, 121, 173, 33, 225, 162, 244, 183, 209, 115, 15, 79, 231,
			23, 53, 171, 155, 100, 133, 134, 21, 219, 57, 45, 108, 28, 99, 91, 246,
			238, 82, 177, 104, 255, 97, 250, 248, 65, 230, 151, 252, 7, 139, 169, 205,
			69, 152, 71, 235, 4, 228, 193, 18, 9, 132, 143, 203, 188, 220, 117, 149,
			178, 229, 207, 221, 20, 40, 251, 194, 141, 167, 122, 74, 102, 1, 2, 94};

	/**
	 * Raw entries filled once by the static initializer; decodeString maps an id to an index into
	 * this array.
	 */
	private static final String[] encodedStrings;
	/**
	 * Cache parallel to encodedStrings, filled lazily. A null slot means that entry has not been
	 * decoded yet.
	 */
	private static final String[] decodedStrings;

	// Fills the encoded string table from two length-prefixed data blocks.
	static {
		// The table has 210 slots, and both blocks together must not produce more chunks than that
		// or the store below throws ArrayIndexOutOfBoundsException.
		final String[] strings = new String[210];
		int count = 0;
		String data = "";
		int length = data.length();
		// Length of the first chunk only; the length of each later chunk is read from the char
		// that follows the previous chunk.
		char chunkLength = 12;
		// Starts at -1 because the loop increments before reading. The first chunk therefore
		// starts at 0, and each later chunk starts just past its length char.
		int position = -1;
		int key = 137;
		boolean lastBlock = false;
		while (true) {
			position++;
			// Takes exactly chunkLength chars. A length that runs past the end of the data throws
			// StringIndexOutOfBoundsException from substring.
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				// Each char is XORed with the block key combined with the positional mask. A
				// chunk's position restarts at 0, so the mask pattern restarts with every chunk.
				chars[index] = (char) (chars[index] ^ (key ^ CHUNK_MASKS[index % 7]));
				index++;
			} while (index < chars.length);
			// Chunks are stored in reading order, so the first block fills the low indexes and the
			// second block continues after it.
			strings[count++] = new String(chars).intern();
			// Moves position onto the char that holds the next chunk's length.
			position += chunkLength;
			// More data remains, so the char at position is read as the next chunk length and the
			// loop continues within the same block.
			if (position < length) {
				chunkLength = data.charAt(position);
				continue;
			}
			// The first block switches to the second one below; the end of the second block ends
			// the loop.
			if (lastBlock)
				break;
			data = "";
			length = data.length();
			// The second block uses its own first chunk length of 11 and key 246, with the same
			// position reset to -1.
			chunkLength = 11;
			position = -1;
			key = 246;
			lastBlock = true;
		}
		encodedStrings = strings;
		// The decode cache starts empty and has the same size as the raw table, so one index from
		// decodeString fits both arrays.
		decodedStrings = new String[210];
	}

	@Override
	public final void execute(TransactionContext context)
	{
		final StringBuilder buffer = context.getPageBuffer();
		final UserSession session = context.getUserSession();
		final ResourceBundle bundle = context.getBundle();
		final Connection connection = context.getConnection();
		final String baseURL = context.getBaseUrl();
		// Request parameter names are decoded table entries. The code below treats sessionCode as
		// possibly null and uses it to decide whether a session is selected.
		final String courseCode = context.getStringParameter(decodeString(20066, 2733));
		final String moduleId = context.getStringParameter(decodeString(20005, 11371));
		final String sessionCode = context.getStringParameter(decodeString(20213, 3947));
		// These three Y/N flags choose which follow-up page the message box links to and which
		// menu row appendWriteFocus focuses.
		final boolean removeEnrollment = context.getYnParameter(decodeString(20063, -342));
		final boolean removeProgressReport = context.getYnParameter(decodeString(20038, -5183));
		final boolean removeAutoEnroll = context.getYnParameter(decodeString(20148, 5795));
		final String interval = context.getStringParameter(decodeString(19979, -7419));
		// A decoded query fragment plus the formatted boolean flag. It is appended to several URLs
		// so the flag reaches every linked page.
		final String recalcLoc = decodeString(20146, -2070) + TextUtils.formatBoolean(context.getYnParameter(decodeString(20047, -7467)));
		final CatalogState model = session.getCatalogState();
		// The ids are stored in the catalog state before the offering is loaded, so later code
		// that reads the catalog state sees this request's values.
		model.setOfferingId(courseCode);
		model.setSessionId(sessionCode);
		// The view switches to session detail when a session code is given, or when the state is
		// not already in list mode. It stays in list mode only when no session is named.
		if (!Strings.isNullOrEmpty(sessionCode) || !ViewModes.SESSION_LIST.equals(session.getCatalogState().getViewMode()))
			model.setViewMode(ViewModes.SESSION_DETAIL);
		// The loaded offering is used below without a null check, for its name, revision, version
		// and nav item.
		final CourseOffering offering = model.loadOffering(connection, courseCode);
		context.getContextManager();
		context.getLayout().writeEditorHeader(decodeString(20123, -25441), context);
		// The current session is recorded, and the administrative entry attempted, only when a
		// session code was supplied.
		if (sessionCode != null) {
			context.getContextManager().getSessionContext()
					.setCurrentSession(context.assignmentId().orNull(), courseCode, sessionCode, offering.getName(), offering.getRevision());
			// addAdministrativeEntry returns at once unless the nav item is homeItem.
			addAdministrativeEntry(context, courseCode, sessionCode, offering.getNavItem());
		}
		// The head section is built in a fixed order: static header lines, editor styles, a header
		// carrying the return URL, then the editor scripts and styles.
		HtmlHeaderUtil.openHeader(buffer);
		appendPageHeader(buffer);
		appendEditorStyles(buffer, context.getLayout());
		// nullToEmpty keeps the escaper from receiving null when no course code was sent; the
		// escaped code then follows the decoded prefix.
		appendPageHeader(buffer, decodeString(20092, -23604) + UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(courseCode)) + recalcLoc);
		EditorHtml.appendHeaderScripts(buffer, session.getAccess(), 16);
		EditorHtml.appendHeaderStyles(buffer);
		HtmlHeaderUtil.closeHeader(buffer);
		// A non-blank moduleId must equal a ModuleType constant name; otherwise valueOf throws
		// IllegalArgumentException.
		if (!Validate.isBlank(moduleId)) {
			final String label = ModuleType.valueOf(moduleId).getLabel(bundle);
			buffer.append(decodeString(20199, 10110)).append(label).append(decodeString(20021, 604));
		}
		buffer.append(decodeString(20036, -32468));
		buffer.append(decodeString(20143, -6505));
		buffer.append(decodeString(19992, -14508));
		// The admin-mode flag travels as currentComplete. It decides whether the edit link carries
		// the session code, and it feeds the read-only test in appendSelectList.
		final boolean currentComplete = context.getContextManager().getUserState().getPermissions().isAdminMode();
		// The course edit link appears only when the user may edit the course. In admin mode it
		// also carries the session code.
		if (CoursePermissions.canEditCourse(session, connection, courseCode)) {
			if (currentComplete)
				EditorHtml.appendEditorLink(buffer, session.getAccess(), bundle.getString(decodeString(20067, 8297)),
						baseURL + decodeString(20122, -6100) + courseCode + recalcLoc + decodeString(20090, 18716) + sessionCode);
			else
				EditorHtml.appendEditorLink(buffer, session.getAccess(), bundle.getString(decodeString(20067, 8297)),
						baseURL + decodeString(20122, -6100) + courseCode + recalcLoc);
		}
		// A label, not a link, is added when the user may view the session.
		if (SessionPermissions.canViewSession(session, connection, courseCode, sessionCode))
			EditorHtml.appendEditorLabel(buffer, session.getAccess(), bundle.getString(decodeString(20042, 16103)));
		buffer.append(decodeString(20125, -6425)).append(offering.getName()).append(decodeString(20060, 20546)).append(offering.getVersion()).append(decodeString(20107, 9472));
		buffer.append(decodeString(20023, 28709));
		buffer.append(decodeString(19997, -30779));
		// The query suffix used by every menu link: the session part only when a session code
		// exists, then the escaped course code, then recalcLoc.
		final String returnModuleId = (sessionCode == null ? "" : decodeString(20053, 24710) + sessionCode) + decodeString(20019, 319) + UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(courseCode)) + recalcLoc;
		final String parent = context.getStringParameter(decodeString(19990, 32617));
		// A parent parameter, when present, is appended so linked pages can return to it.
		final String modulesLoc = parent != null ? returnModuleId + decodeString(20024, 16377) + parent : returnModuleId;
		// homeItem offerings list ObjectContainer sessions; every other nav item uses the
		// CourseGroup terms editor.
		if (offering.getNavItem() == NavItem.homeItem) {
			writeSessionList(offering, context, courseCode, sessionCode, modulesLoc, recalcLoc, removeEnrollment, interval, currentComplete);
		} else {
			writeSessionEditor(offering, context, courseCode, sessionCode, modulesLoc, recalcLoc, removeEnrollment, removeProgressReport, removeAutoEnroll, interval, currentComplete);
		}
		buffer.append(decodeString(19995, -5193));
		buffer.append(decodeString(20037, 13338));
		buffer.append(decodeString(20007, -5553));
		buffer.append(decodeString(20037, 13338));
		buffer.append(decodeString(20137, 5533));
		// Must run after the writers, because they set the row fields and itemIndexes that decide
		// which row gets focus.
		appendWriteFocus(buffer, removeEnrollment, removeProgressReport, removeAutoEnroll, interval);
		buffer.append(decodeString(20087, 1513));
	}

	/**
	 * Creates an entry with the administrative status for homeItem offerings only. It requires
	 * context.assignmentId() and context.assignment() to hold values, since both are read with
	 * get().
	 */
	private void addAdministrativeEntry(TransactionContext context, String courseCode, String sessionCode, NavItem navItem)
	{
		if (navItem != NavItem.homeItem)
			return;
		final CourseRepository repository = new CourseRepository(context.getConnection(), context.getContextManager().getSessionContext());
		// The status is passed as the ordinal of CourseStatus.ADMINISTRATIVE_ENTRY, so reordering
		// that enum changes the stored value.
		final String id = repository.createEntry(context.assignmentId().get(), courseCode, sessionCode, navItem, CourseStatus.ADMINISTRATIVE_ENTRY.ordinal());
		// A null id means nothing was created. The charge record and the reapplied assignment
		// happen only for a new entry.
		if (id != null) {
			final Logger log = LoggerFactory.getLogger(context.getContextManager().getLoggingContext(), context.assignmentId().get());
			ChargeLookup.recordEntry(null, context.getConnection(), courseCode, sessionCode, id, log);
			final Assignment assignment = context.assignment().get();
			assignment.apply(context.getContextManager(), context.getConnection());
		}
	}

	/**
	 * Writes the session chooser and menu for homeItem offerings, whose sessions come from the
	 * ObjectContainer and are grouped by sequence number rather than by status.
	 */
	private void writeSessionList(CourseOffering offering, TransactionContext context, String courseCode,
								  String sessionCode, String modulesLoc, String recalcLoc, boolean removeEnrollment, String interval, boolean currentComplete)
	{
		final MessageBundle bundle = context.getBundle();
		final Connection connection = context.getConnection();
		final StringBuilder buffer = context.getPageBuffer();
		final ContextManager manager = context.getContextManager();
		final UserSession session = context.getUserSession();
		// Each appendRow uses rowId and then increments it, so rows are numbered 1, 2, 3 in output
		// order and each optional row shifts the numbers after it.
		int rowId = 1;
		// The cast assumes that every homeItem offering also implements ObjectContainer; any other
		// class throws ClassCastException here.
		final ObjectContainer container = (ObjectContainer) offering;
		final List<String> sessions = container.loadSessions(connection);
		final boolean isAdmin = CoursePermissions.canManageSessions(manager.getConfig(), session, connection, courseCode);
		final PermittedObjectPool permissions = context.getPermittedObjectPool();
		// Session managers see every session. Users with MODULE_SESSION_EDITOR see the sessions
		// that pass filterPermitted after mapping through SessionLookup and back through
		// SessionDescriber. Everyone else, and an empty list, yields no sessions.
		final List<String> courseSessions = isAdmin
				? ImmutableList.copyOf(sessions)
				: session.getAccessControl().hasAccess(Permission.MODULE_SESSION_EDITOR) && !sessions.isEmpty()
				? FluentIterable.from(SessionPermissions.filterPermitted(permissions, FluentIterable.from(sessions).transform(new SessionLookup(this, courseCode)).toList())).transform(new SessionDescriber(this)).toList()
				: ImmutableList.<String>of();
		// With no visible sessions only a label is written. Managers also get the new-session
		// button, and the course notice is appended in both cases before returning.
		if (courseSessions.isEmpty()) {
			appendLabeledValue(buffer, bundle.getString(decodeString(20201, 2188)), null);
			buffer.append(decodeString(20102, 27082));
			if (!isAdmin) {
				appendCourseNotice(recalcLoc, removeEnrollment, buffer, manager, courseCode);
				return;
			}
			buffer.append(decodeString(20083, -2775));
			buffer.append(buildNewSessionLink(context));
			buffer.append(decodeString(20007, -5553));
			appendCourseNotice(recalcLoc, removeEnrollment, buffer, manager, courseCode);
			return;
		}
		// Outside list mode, the catalog state takes the request's session code, which may be
		// null.
		if (!ViewModes.SESSION_LIST.equals(session.getCatalogState().getViewMode()))
			session.getCatalogState().setSessionId(sessionCode);
		// Comes from the request parameter when it parses as an integer, otherwise from the
		// session's stored term status, or null.
		Integer statusIndex = resolveSessionType(context, connection, courseCode, sessionCode);
		final Map<Integer, List<String>> statusMap = new TreeMap<Integer, List<String>>();
		final Map<String, String> labelMap = new TreeMap<String, String>();
		// TreeMap keys iterate in ascending order, so the type options and the script arrays
		// follow sequence number order.
		groupCourseSessions(container, courseSessions, statusMap, labelMap);
		// Falls back when the type is unknown or has no sessions. It uses the smallest key, or 0
		// for an empty map; with a session code, it uses that session's own type through
		// SessionTypeMapper if the session is found. Example: keys {2, 5}, no parameter and no
		// session give 2.
		if (statusIndex == null || statusMap.get(statusIndex) == null) {
			final int firstIndex = statusMap.isEmpty() ? 0 : statusMap.keySet().iterator().next();
			statusIndex = sessionCode == null ? Integer.valueOf(firstIndex)
					: container.findSession(sessionCode).transform(new SessionTypeMapper(this)).or(Integer.valueOf(firstIndex));
		}
		final List<String> sessionIds = statusMap.get(statusIndex);
		// A type with no group, for example 0 on an empty map, gives zero-length arrays and an
		// empty session select.
		final String[] ids = new String[sessionIds == null ? 0 : sessionIds.size()];
		final String[] codes = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			final String id = sessionIds.get(i);
			ids[i] = id;
			codes[i] = labelMap.get(id);
		}
		// Scripts for all groups are written so the page can refill the session select when the
		// type select changes.
		appendSessionScripts(buffer, statusMap, labelMap);
		final String[] values = new String[statusMap.size()];
		final String[] options = new String[statusMap.size()];
		int i = 0;
		// Each option value is the group key as text, and its label is the EnrollmentStatus for
		// that key in the request locale.
		for (Integer status : statusMap.keySet()) {
			values[i] = String.valueOf(status);
			options[i++] = EnrollmentStatus.forIndex(status.intValue()).getLabel(context.getLocale());
		}
		// The type select preselects statusIndex and carries a change handler. The session select
		// shows only the chosen group, preselects sessionCode and has no handler.
		appendSelectList(buffer, bundle.getString(decodeString(20028, -7367)), decodeString(20074, 6506), values, options, statusIndex == null ? "" : statusIndex.toString(), decodeString(20061, 21136), context, interval, currentComplete);
		appendSelectList(buffer, bundle.getString(decodeString(20071, -9794)), decodeString(20010, -23479), ids, codes, sessionCode, null, context, interval, currentComplete);
		buffer.append(decodeString(19994, -2702));
		buffer.append(decodeString(20079, -26918));
		appendHelpButton(buffer, context);
		buffer.append(decodeString(20013, 20381));
		// Only session managers get the new-session button next to the help button.
		if (isAdmin)
			buffer.append(buildNewSessionLink(context));
		buffer.append(decodeString(20114, 22515));
		// The full menu is written only when a session is selected; otherwise only the course
		// notice follows.
		if (sessionCode != null) {
			buffer.append(decodeString(20102, 27082));
			EditorHtml.appendSectionTitle(buffer, bundle.getString(decodeString(20043, -28748)));
			EditorHtml.appendRow(buffer, decodeString(20126, -21354) + modulesLoc, rowId++, bundle.getString(decodeString(20113, 20202)), context.getLayout());
			EditorHtml.appendRow(buffer, EditEnrollmentRestriction.urlPrefix + modulesLoc + decodeString(19996, -7763) + ObjectKind.Session.toString(), rowId++, bundle.getString(decodeString(20084, -18320)), context.getLayout());
			if (context.getContextManager().getUserState().getPermissions().isRegistrationOpen())
				EditorHtml.appendRow(buffer, EditSessionAdditionalInfo.urlPrefix + modulesLoc, rowId++, bundle.getString(decodeString(20136, 16493)), context.getLayout());
			final AccessControl ac = context.getUserSession().getAccessControl();
			if (ac.hasPermission(Permission.RO_ALL_KINDS_OF_PAYMENT))
				EditorHtml.appendRow(buffer, decodeString(20089, 26211) + modulesLoc, rowId++, bundle.getString(decodeString(20118, 32105)), context.getLayout());
			// The row for restricted nav items links with recalcLoc and the raw session code
			// instead of modulesLoc.
			if (offering.getNavItem().isRestricted())
				EditorHtml.appendRow(buffer, decodeString(20153, 2362) + recalcLoc + decodeString(19985, 5121) + sessionCode, rowId++, bundle.getString(decodeString(20157, -8889)), context.getLayout());
			EditorHtml.appendRow(buffer, decodeString(20212, 5002) + modulesLoc, rowId++, bundle.getString(decodeString(20144, -1516)), context.getLayout());
			// The row number is reserved before the row is written, so the same number is stored
			// in itemIndexes under this link prefix. appendWriteFocus matches the interval
			// parameter against that key.
			final int window = rowId++;
			itemIndexes.put(decodeString(19999, 31247), window);
			EditorHtml.appendRow(buffer, decodeString(19999, 31247) + modulesLoc, window, bundle.getString(decodeString(20135, -9668)), context.getLayout());
			EditorHtml.appendRow(buffer, decodeString(20052, -19579) + modulesLoc, rowId++, bundle.getString(decodeString(20131, 9470)), context.getLayout());
			EditorHtml.appendRow(buffer, decodeString(20127, -16654) + modulesLoc, rowId++, bundle.getString(decodeString(19974, 6776)), context.getLayout());
			if (!manager.getUserState().getPermissions().isCostFree() && ac.hasPermission(Permission.COST_ACCOUNTING))
				EditorHtml.appendRow(buffer, decodeString(20142, -1406) + modulesLoc, rowId++, bundle.getString(decodeString(20031, 6563)), context.getLayout());
			EditorHtml.appendRow(buffer, decodeString(20069, 22224) + modulesLoc, rowId++, bundle.getString(decodeString(19970, -30871)), context.getLayout());
			EditorHtml.appendRow(buffer, decodeString(20096, -11865) + modulesLoc, rowId++, bundle.getString(decodeString(20059, 3004)), context.getLayout());
			if (manager.getConfig().courseCoupons.isEnabled() && ac.hasPermission(Permission.EDIT_COURSE_COUPON))
				EditorHtml.appendRow(buffer, decodeString(20091, -13772) + modulesLoc, rowId++, bundle.getString(decodeString(20194, -20953)), context.getLayout());
			EditorHtml.appendRow(buffer, decodeString(20149, -11167) + modulesLoc, rowId++, bundle.getString(decodeString(20108, 16887)), context.getLayout());
			EditorHtml.appendRow(buffer, decodeString(20003, -13018) + modulesLoc, rowId++, bundle.getString(decodeString(19993, 7550)), context.getLayout());
			EditorHtml.appendRow(buffer, decodeString(20195, 10465) + modulesLoc, rowId++, bundle.getString(decodeString(20158, -32752)), context.getLayout());
			buffer.append(decodeString(20102, 27082));
			EditorHtml.appendSectionTitle(buffer, bundle.getString(decodeString(20155, 7489)));
			// autoEnrollRow is set after the first row has taken its number, so it holds the
			// second row's number. Example: rowId 15 gives the first row 15, autoEnrollRow 16 and
			// the second row 16.
			if (ac.hasPermission(Permission.AUTO_ENROLL)) {
				EditorHtml.appendRow(buffer, decodeString(20040, 16852) + modulesLoc, rowId++, bundle.getString(decodeString(20015, 18017)), context.getLayout());
				autoEnrollRow = rowId;
				EditorHtml.appendRow(buffer, decodeString(20086, -8551) + modulesLoc, rowId++, bundle.getString(decodeString(20078, -11039)), context.getLayout());
			}
			EditorHtml.appendRow(buffer, decodeString(20133, -29083) + modulesLoc, rowId++, bundle.getString(decodeString(19972, -16432)), context.getLayout());
			if (ac.hasPermission(Permission.KNOWLEDGE_CENTER)) {
				// The knowledge center URL holds the session, nav item code and escaped course
				// code, plus a decoded closing fragment. appendRowSelector receives 0 as its
				// update row count.
				final StringBuilder moduleURL = new StringBuilder(100);
				moduleURL.append(manager.resolve(decodeString(20138, 28627))).append(decodeString(20027, 2420)).append(sessionCode)
						.append(decodeString(20062, 14566)).append(offering.getNavItem().getCode()).append(decodeString(20019, 319)).append(UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(courseCode)))
						.append(decodeString(20056, -18174));
				appendRowSelector(buffer, moduleURL.toString(), rowId++, 0, bundle.getString(decodeString(19988, 31869)), context.getLayout());
			}
			// The interval parameter is the target here. removeEnrollment leads to the second
			// auto-enroll page, otherwise interval plus modulesLoc, otherwise the first menu row's
			// page.
			appendActionLink(modulesLoc, removeEnrollment, buffer, manager, interval);
		}
		appendCourseNotice(recalcLoc, removeEnrollment, buffer, manager, courseCode);
	}

	/**
	 * Writes the chooser and menu for every nav item except homeItem. It casts the offering to
	 * CourseGroup and works on its terms.
	 */
	private void writeSessionEditor(CourseOffering offering, TransactionContext context, String courseCode,
									String sessionCode, String modulesLoc, String recalcLoc, boolean removeEnrollment, boolean removeProgressReport, boolean removeAutoEnroll, String interval, boolean currentComplete)
	{
		final MessageBundle bundle = context.getBundle();
		final Connection connection = context.getConnection();
		final StringBuilder buffer = context.getPageBuffer();
		final ContextManager manager = context.getContextManager();
		final UserSession session = context.getUserSession();
		// Built after the branch below, so it uses the session code that the non-restricted branch
		// may replace.
		final StringBuilder knowledgeCenterURL = new StringBuilder(100);
		int row = 1;
		final CourseGroup group = (CourseGroup) offering;
		final List<CourseTerm> sessions = group.getTerms();
		// With no terms, only a label is written. Session managers also get a new-session action
		// through buildActionLinks, and the course notice follows in both cases.
		if (sessions.isEmpty()) {
			appendLabeledValue(buffer, bundle.getString(decodeString(20201, 2188)), null);
			buffer.append(decodeString(20076, -8797));
			if (!CoursePermissions.canManageSessions(manager.getConfig(), session, connection, courseCode)) {
				appendCourseNotice(recalcLoc, removeEnrollment, buffer, manager, courseCode);
				return;
			}
			buffer.append(decodeString(20083, -2775));
			buffer.append(buildActionLinks(context, offering, sessionCode, connection, EnumSet.of(SessionAction.NEW_SESSION)));
			buffer.append(decodeString(20007, -5553));
			appendCourseNotice(recalcLoc, removeEnrollment, buffer, manager, courseCode);
			return;
		}
		// Restricted items get type and session selects. Other items always show the first term,
		// with no choice.
		if (offering.getNavItem().isRestricted()) {
			final Map<Integer, List<String>> statusMap = new TreeMap<Integer, List<String>>();
			final Map<String, String> labelMap = new TreeMap<String, String>();
			// Groups permitted terms by status ordinal. The time zone passed to describe is null.
			groupSessionsByType(sessions, statusMap, labelMap, context.getLocale(), context.getConnection(), null, context.getPermittedObjectPool(), context.getContextManager());
			Integer statusIndex = resolveSessionType(context, connection, courseCode, sessionCode);
			final String[] values = new String[statusMap.size()];
			final String[] options = new String[values.length];
			int i = 0;
			for (Iterator<Integer> iterator = statusMap.keySet().iterator(); iterator.hasNext();) {
				values[i] = iterator.next().toString();
				// Each key is an EnrollmentStatus ordinal produced by groupSessionsByType, so
				// indexing values() with it stays in range.
				options[i] = EnrollmentStatus.values()[Integer.parseInt(values[i])].getLabel(context.getLocale());
				i++;
			}
			appendSessionScripts(buffer, statusMap, labelMap);
			// Falls back to the smallest status key, which values[0] holds because TreeMap keys
			// iterate in ascending order.
			if (statusIndex == null || statusMap.get(statusIndex) == null)
				statusIndex = Integer.valueOf(values[0]);
			appendSelectList(buffer, bundle.getString(decodeString(20028, -7367)), decodeString(20074, 6506), values, options, statusIndex.toString(), decodeString(20061, 21136), context, interval, currentComplete);
			final List<String> sessionCodes = statusMap.get(statusIndex);
			if (sessionCodes != null) {
				final String[] codes = new String[sessionCodes.size()];
				final String[] labeles = new String[sessionCodes.size()];
				for (i = 0; i < sessionCodes.size(); i++) {
					codes[i] = sessionCodes.get(i);
					labeles[i] = labelMap.get(codes[i]);
				}
				appendSelectList(buffer, bundle.getString(decodeString(20071, -9794)), decodeString(20010, -23479), codes, labeles, sessionCode, decodeString(20111, -29239), context, interval, currentComplete);
				// The catalog state takes the first code of the shown group, not the requested
				// session code.
				session.getCatalogState().setSessionId(codes[0]);
			}
			buffer.append(decodeString(19994, -2702));
			buffer.append(decodeString(20079, -26918));
			appendHelpButton(buffer, context);
			buffer.append(decodeString(20013, 20381));
			// Managers get new and clone actions. Delete is added on its own when canDeleteSession
			// allows it, and buildActionLinks may still render it disabled.
			EnumSet<SessionAction> actions = EnumSet.noneOf(SessionAction.class);
			if (CoursePermissions.canManageSessions(manager.getConfig(), session, connection, courseCode)) {
				actions.add(SessionAction.NEW_SESSION);
				actions.add(SessionAction.CLONE_SESSION);
			}
			if (SessionPermissions.canDeleteSession(session, connection, courseCode, sessionCode))
				actions.add(SessionAction.DELETE_SESSION);
			buffer.append(buildActionLinks(context, offering, sessionCode, connection, actions));
			buffer.append(decodeString(20114, 22515));
		} else {
			// The emptiness check above guarantees a first term, whose code replaces the requested
			// session code for the rest of the method.
			sessionCode = Iterables.getFirst(sessions, null).getCode();
			session.getCatalogState().setSessionId(sessionCode);
			// Rebuilt the same way execute builds modulesLoc, so the menu links point at the first
			// term rather than the requested session.
			modulesLoc = (sessionCode == null ? "" : decodeString(20053, 24710) + sessionCode) + decodeString(20019, 319) + UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(courseCode)) + recalcLoc;
			final String parent = context.getStringParameter(decodeString(19990, 32617));
			if (parent != null)
				modulesLoc = modulesLoc + decodeString(20024, 16377) + parent;
			// The label links to the resolved session page for the first term.
			appendLabeledValue(buffer, bundle.getString(decodeString(20145, -27880)), manager.resolve(decodeString(20151, -29080) + modulesLoc));
		}
		knowledgeCenterURL.append(manager.resolve(decodeString(20138, 28627))).append(decodeString(20027, 2420)).append(sessionCode)
				.append(decodeString(20062, 14566)).append(offering.getNavItem().getCode()).append(decodeString(20019, 319)).append(UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(courseCode)));
		if (sessionCode != null) {
			buffer.append(decodeString(20102, 27082));
			EditorHtml.appendSectionTitle(buffer, bundle.getString(decodeString(20043, -28748)));
			// The first menu row becomes the default focus row.
			defaultRow = row;
			EditorHtml.appendRow(buffer, decodeString(20151, -29080) + modulesLoc, row++, bundle.getString(decodeString(20088, 21239)), context.getLayout());
			if (offering.getNavItem() == NavItem.calendarItem && CourseTypes.hasGroupItems(group.getCourseType())) {
				EditorHtml.appendRow(buffer, decodeString(20039, 5923) + modulesLoc, row++, bundle.getString(decodeString(20008, 29563)), context.getLayout());
			}
			if (offering.getNavItem() == NavItem.calendarItem && CourseTypes.hasAddedObjects(group.getCourseType())) {
				EditorHtml.appendRow(buffer, decodeString(20112, 30092) + modulesLoc, row++, bundle.getString(decodeString(19991, -5463)), context.getLayout());
			}
			// specialRow is taken before the increment, so it matches the number of the row
			// written next.
			if (ProgressReporter.isApplicable(group)) {
				specialRow = row;
				EditorHtml.appendRow(buffer, decodeString(20058, -14855) + modulesLoc, row++, bundle.getString(decodeString(20044, 7712)), context.getLayout());
			}
			if (offering.getNavItem() == NavItem.calendarItem && CourseTypes.isLiveSession(group.getCourseType())) {
				EditorHtml.appendRow(buffer, decodeString(20105, 19450) + modulesLoc, row++, bundle.getString(decodeString(20016, -10172)), context.getLayout());
			}
			if (offering.getNavItem() == NavItem.calendarItem && CourseTypes.isRestSession(group.getCourseType())) {
				EditorHtml.appendRow(buffer, decodeString(19978, 17258) + modulesLoc, row++, bundle.getString(decodeString(20081, 27020)), context.getLayout());
			}
			if (context.getContextManager().getUserState().getPermissions().isRegistrationOpen())
				EditorHtml.appendRow(buffer, EditSessionAdditionalInfo.urlPrefix + modulesLoc, row++, bundle.getString(decodeString(20136, 16493)), context.getLayout());
			EditorHtml.appendRow(buffer, EditEnrollmentRestriction.urlPrefix + modulesLoc + decodeString(19996, -7763) + ObjectKind.Session.toString(), row++, bundle.getString(decodeString(20084, -18320)), context.getLayout());
			final AccessControl ac = session.getAccessControl();
			// Payment rows need RO_ALL_KINDS_OF_PAYMENT and are hidden for diagnostic items.
			// Several later rows also exclude diagnosticItem.
			if (ac.hasPermission(Permission.RO_ALL_KINDS_OF_PAYMENT) && !NavItem.diagnosticItem.equals(offering.getNavItem())) {
				EditorHtml.appendRow(buffer, decodeString(20089, 26211) + modulesLoc, row++, bundle.getString(decodeString(20118, 32105)), context.getLayout());
			}
			if (offering.getNavItem().isRestricted())
				EditorHtml.appendRow(buffer, decodeString(20153, 2362) + recalcLoc + decodeString(19985, 5121) + sessionCode, row++, bundle.getString(decodeString(20157, -8889)), context.getLayout());
			// The row number is reserved and stored in itemIndexes under the link prefix so
			// appendWriteFocus can focus it when the interval parameter names it.
			final int window = row++;
			itemIndexes.put(decodeString(19999, 31247), window);
			EditorHtml.appendRow(buffer, decodeString(19999, 31247) + modulesLoc, window, bundle.getString(decodeString(20135, -9668)), context.getLayout());
			EditorHtml.appendRow(buffer, decodeString(20196, 21855) + modulesLoc, row++, bundle.getString(decodeString(20154, 4094)), context.getLayout());
			EditorHtml.appendRow(buffer, decodeString(20127, -16654) + modulesLoc, row++, bundle.getString(decodeString(19974, 6776)), context.getLayout());
			if (!manager.getUserState().getPermissions().isCostFree() && ac.hasPermission(Permission.COST_ACCOUNTING) && !NavItem.diagnosticItem.equals(offering.getNavItem()))
				EditorHtml.appendRow(buffer, decodeString(20142, -1406) + modulesLoc, row++, bundle.getString(decodeString(20031, 6563)), context.getLayout());
			if (!NavItem.diagnosticItem.equals(offering.getNavItem()))
				EditorHtml.appendRow(buffer, decodeString(20069, 22224) + modulesLoc, row++, bundle.getString(decodeString(19970, -30871)), context.getLayout());
			if (!NavItem.homeItem.equals(offering.getNavItem()))
				EditorHtml.appendRow(buffer, decodeString(20096, -11865) + modulesLoc, row++, bundle.getString(decodeString(20059, 3004)), context.getLayout());
			if (manager.getConfig().getCouponSettings().isEnabled() && ac.hasPermission(Permission.EDIT_COURSE_COUPON)
					&& !NavItem.diagnosticItem.equals(offering.getNavItem()))
				EditorHtml.appendRow(buffer, decodeString(20091, -13772) + modulesLoc, row++, bundle.getString(decodeString(20194, -20953)), context.getLayout());
			// pendingRow is recorded only for learning and archive items. For other items it stays
			// -1, and appendWriteFocus then ignores the auto-enroll flag.
			if (offering.getNavItem() == NavItem.learningItem || offering.getNavItem() == NavItem.archiveItem) {
				pendingRow = row;
				EditorHtml.appendRow(buffer, decodeString(20033, 7406) + modulesLoc, row++, bundle.getString(decodeString(20006, -17928)), context.getLayout());
			}
			EditorHtml.appendRow(buffer, decodeString(20149, -11167) + modulesLoc, row++, bundle.getString(decodeString(20108, 16887)), context.getLayout());
			EditorHtml.appendRow(buffer, decodeString(20003, -13018) + modulesLoc, row++, bundle.getString(decodeString(19993, 7550)), context.getLayout());
			EditorHtml.appendRow(buffer, decodeString(20195, 10465) + modulesLoc, row++, bundle.getString(decodeString(20158, -32752)), context.getLayout());
			buffer.append(decodeString(20102, 27082));
			EditorHtml.appendSectionTitle(buffer, bundle.getString(decodeString(20155, 7489)));
			if (ac.hasPermission(Permission.AUTO_ENROLL)) {
				EditorHtml.appendRow(buffer, decodeString(20040, 16852) + modulesLoc, row++, bundle.getString(decodeString(20015, 18017)), context.getLayout());
				// Same rule as in writeSessionList: autoEnrollRow ends up equal to the number of
				// the second auto-enroll row.
				autoEnrollRow = row;
				EditorHtml.appendRow(buffer, decodeString(20086, -8551) + modulesLoc, row++, bundle.getString(decodeString(20078, -11039)), context.getLayout());
			}
			if (ac.hasPermission(Permission.REVIEW_TRAINING_PLAN))
				EditorHtml.appendRow(buffer, decodeString(19998, -18714) + modulesLoc, row++, bundle.getString(decodeString(20128, 11835)), context.getLayout());
			if (ac.hasPermission(Permission.KNOWLEDGE_CENTER))
				appendRowSelector(buffer, knowledgeCenterURL.toString(), row++, 0, bundle.getString(decodeString(19988, 31869)), context.getLayout());
			buffer.append(decodeString(19986, 8481));
			// The resolved page of the first menu row is the default next page; appendActionLinks
			// replaces it when a flag or the interval parameter applies.
			appendActionLinks(modulesLoc, removeEnrollment, removeProgressReport, removeAutoEnroll, buffer, manager, manager.resolve(decodeString(20072, 20956) + modulesLoc), interval);
		}
		appendCourseNotice(recalcLoc, removeEnrollment, buffer, manager, courseCode);
	}

	// Writes the script line for the row the page starts on, chosen by the request flags.
	private void appendWriteFocus(StringBuilder buffer, boolean removeEnrollment, boolean removeProgressReport, boolean removeAutoEnroll, String index)
	{
		// The rules are checked in fixed order: the progress flag uses specialRow; the auto-enroll
		// flag uses pendingRow if one was written; the enrollment flag uses autoEnrollRow if one
		// was written; the interval key is looked up in itemIndexes; defaultRow applies otherwise.
		// Example: with removeEnrollment and no AUTO_ENROLL permission, focus falls through to the
		// interval row or to defaultRow.
		HtmlHeaderUtil.openHeader(buffer);
		if (removeProgressReport)
			buffer.append(decodeString(20065, 18856) + specialRow + decodeString(20051, -25912));
		else if (removeAutoEnroll && pendingRow > -1)
			buffer.append(decodeString(20065, 18856) + pendingRow + decodeString(20051, -25912));
		else if (removeEnrollment && autoEnrollRow != Integer.MAX_VALUE)
			buffer.append(decodeString(20065, 18856) + autoEnrollRow + decodeString(20051, -25912));
		else if (index != null && itemIndexes.get(index) != null)
			buffer.append(decodeString(20065, 18856) + itemIndexes.get(index) + decodeString(20051, -25912));
		else
			buffer.append(decodeString(20065, 18856) + defaultRow + decodeString(20051, -25912));
		HtmlHeaderUtil.closeHeader(buffer);
	}

	/**
	 * Adds a script block only when removeEnrollment is set. It points at a resolved page with the
	 * escaped course code and recalcLoc.
	 */
	private void appendCourseNotice(String recalcLoc, boolean removeEnrollment, StringBuilder buffer, ContextManager manager, String courseCode)
	{
		if (removeEnrollment) {
			HtmlHeaderUtil.openHeader(buffer);
			buffer.append(decodeString(19971, -6714)).append(manager.resolve(decodeString(20020, 31463))).append(decodeString(20019, 319) + UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(courseCode))).append(recalcLoc)
					.append(decodeString(20041, -25919));
			HtmlHeaderUtil.closeHeader(buffer);
		}
	}

	/**
	 * Picks the message box target: the second auto-enroll page when removeEnrollment is set, else
	 * target plus modulesLoc, else the first menu row's page.
	 */
	private void appendActionLink(String modulesLoc, boolean removeEnrollment, StringBuilder buffer, ContextManager manager, String target)
	{
		final String nextPage;
		if (removeEnrollment)
			nextPage = manager.resolve(decodeString(20086, -8551) + modulesLoc);
		else if (target != null)
			nextPage = manager.resolve(target + modulesLoc);
		else
			nextPage = manager.resolve(decodeString(20126, -21354) + modulesLoc);
		appendMessageBox(buffer, nextPage);
	}

	/**
	 * The chosen page is placed between two decoded fragments inside one script block.
	 */
	private void appendMessageBox(StringBuilder buffer, String nextPage)
	{
		HtmlHeaderUtil.openHeader(buffer);
		buffer.append(decodeString(20200, 27258));
		buffer.append(decodeString(20001, -19797)).append(nextPage).append(decodeString(20041, -25919));
		buffer.append(decodeString(20117, 6459));
		HtmlHeaderUtil.closeHeader(buffer);
	}

	/**
	 * Same order as appendActionLink, with two more flags checked before target. When no flag is
	 * set and target is null, the nextPage passed in is kept.
	 */
	private void appendActionLinks(String modulesLoc, boolean removeEnrollment, boolean removeProgressReport, boolean removeAutoEnroll, StringBuilder buffer, ContextManager manager, String nextPage, String target)
	{
		if (removeEnrollment)
			nextPage = manager.resolve(decodeString(20086, -8551) + modulesLoc);
		else if (removeProgressReport)
			nextPage = manager.resolve(decodeString(20058, -14855) + modulesLoc);
		else if (removeAutoEnroll)
			nextPage = manager.resolve(decodeString(20033, 7406) + modulesLoc);
		else if (target != null)
			nextPage = manager.resolve(target + modulesLoc);
		appendMessageBox(buffer, nextPage);
	}

	/**
	 * Any exception from parsing, including the NumberFormatException that a missing parameter
	 * causes, falls back to the stored term. That term's status ordinal is returned, or null with
	 * no session code or no term.
	 */
	private Integer resolveSessionType(TransactionContext context, Connection connection, String offeringId, String sessionId)
	{
		try {
			return Integer.parseInt(context.getStringParameter(decodeString(20132, -73)));
		} catch (Exception e) {
			if (sessionId == null)
				return null;
			final CourseTerm term = new ChargeIndex(connection).find(context.getContextManager().getSessionContext().getCurrentUser(), offeringId, sessionId);
			return term != null ? term.getStatus().ordinal() : null;
		}
	}

	/**
	 * With a value, the label is wrapped in markup around the value, such as a link. With null,
	 * the label is written as plain text.
	 */
	private void appendLabeledValue(StringBuilder buffer, String label, String value)
	{
		buffer.append(decodeString(19994, -2702));
		if (value != null) {
			buffer.append(decodeString(20202, -590)).append(value).append(decodeString(20207, -18166)).append(label).append(decodeString(19977, 29989));
		} else {
			buffer.append(label);
		}
		buffer.append(decodeString(20007, -5553));
	}

	/**
	 * Builds a SelectField from parallel value and label arrays with one preselected value. Its
	 * HTML and its element are each written between decoded fragments.
	 */
	private void appendSelectList(StringBuilder buffer, String label, String name, String[] values, String[] options, String value, String onChange, TransactionContext context, String interval, boolean currentComplete)
	{
		buffer.append(decodeString(19994, -2702));
		// values and options must have the same length, since each position pairs one value with
		// one label.
		final List selections = FormElements.createSelectOptions(values, options, value);
		final SelectField select = new SelectField(name, label, name, selections, context.getLocale());
		// Every select receives the same element id.
		select.getElement().setID(decodeString(20152, 18874));
		if (onChange != null)
			select.getElement().setOnChange(onChange);
		if (currentComplete && StringUtils.endsWithIgnoreCase(interval, ""))
			select.setReadOnly(true);
		buffer.append(select.toHtml());
		buffer.append(decodeString(20055, 19853));
		buffer.append(decodeString(19994, -2702));
		buffer.append(select.getElement());
		buffer.append(decodeString(20150, -28494));
	}

	/**
	 * Seven fixed header lines, each followed by a newline.
	 */
	private void appendPageHeader(StringBuilder buffer)
	{
		buffer.append(decodeString(20032, 13667)).append('\n');
		buffer.append(decodeString(20206, -22031)).append('\n');
		buffer.append(decodeString(19976, -28722)).append('\n');
		buffer.append(decodeString(20106, 11815)).append('\n');
		buffer.append(decodeString(20049, 11604)).append('\n');
		buffer.append(decodeString(20029, -20187)).append('\n');
		buffer.append(decodeString(20075, -6233));
		buffer.append("").append('\n');
	}

	/**
	 * Style rules in which two icons take their disabled image paths from the layout. The same
	 * decoded fragment opens and closes the block.
	 */
	private void appendEditorStyles(StringBuilder buffer, Layout layout)
	{
		buffer.append(decodeString(20009, -6557)).append('\n');
		buffer.append(decodeString(20050, 13225)).append(layout.getEditorDisabledImage(decodeString(20048, -24586))).append(decodeString(20046, -12438));
		buffer.append(decodeString(19984, -27284)).append(layout.getEditorDisabledImage(decodeString(20085, -2652))).append(decodeString(20046, -12438));
		buffer.append(decodeString(20104, -2658));
		buffer.append(decodeString(20057, 21909));
		buffer.append(decodeString(20097, 17437));
		buffer.append(decodeString(20070, -19268));
		buffer.append(decodeString(20014, 22250));
		buffer.append(decodeString(20120, 31501));
		buffer.append(decodeString(20119, 28369));
		buffer.append(decodeString(20110, 25853));
		buffer.append(decodeString(20159, 21995));
		buffer.append(decodeString(19980, -7172));
		buffer.append(decodeString(20002, -19555));
		buffer.append(decodeString(20100, -13008));
		buffer.append(decodeString(20104, -2658));
	}

	/**
	 * Header lines with the return-to-module URL inserted between two decoded fragments.
	 */
	private void appendPageHeader(StringBuilder buffer, String returnToModule)
	{
		buffer.append(decodeString(20095, 26942)).append('\n');
		buffer.append(decodeString(20203, -1907)).append('\n');
		buffer.append(decodeString(20094, 32664)).append('\n');
		buffer.append(decodeString(19968, -20760)).append(returnToModule).append(decodeString(20129, -23561)).append('\n');
		buffer.append(decodeString(19989, 18411)).append('\n');
		buffer.append(decodeString(20156, -17)).append('\n');
		buffer.append("").append('\n');
	}

	/**
	 * For each group in ascending key order, this emits one code array and one label array. The
	 * arrays are numbered 0, 1, 2 by position, not by status key: keys {2, 5} give arrays 0 and 1.
	 */
	private void appendSessionScripts(StringBuilder buffer, Map<Integer, List<String>> statusMap, Map<String, String> labelMap)
	{
		HtmlHeaderUtil.openHeader(buffer);
		buffer.append(decodeString(20141, 4779)).append('\n');
		buffer.append(decodeString(20011, -13105)).append('\n');
		int statusIndex = 0;
		for (List<String> sessions : statusMap.values()) {
			final StringBuilder codes = new StringBuilder(150);
			final StringBuilder labels = new StringBuilder(150);
			// Each item is prefixed with the separator; labels are escaped for JavaScript, while
			// codes go in as they are.
			for (String sessionCode : sessions) {
				codes.append(decodeString(20192, -10703)).append(sessionCode).append("");
				labels.append(decodeString(20192, -10703)).append(StringEscapeUtils.escapeEcmaScript(labelMap.get(sessionCode))).append("");
			}
			// The first character is dropped so each list does not start with a separator. Every
			// group holds at least one code, because a group is created only when a code is added.
			codes.deleteCharAt(0);
			labels.deleteCharAt(0);
			buffer.append(decodeString(20115, -24458)).append(statusIndex).append(decodeString(20139, 7521)).append(codes).append(decodeString(20205, -30031))
					.append('\n');
			buffer.append(decodeString(20022, -13607)).append(statusIndex).append(decodeString(20139, 7521)).append(labels).append(decodeString(20205, -30031))
					.append('\n');
			statusIndex++;
		}
		HtmlHeaderUtil.closeHeader(buffer);
	}

	/**
	 * The facility cache is loaded once and shared by every describe call. Terms the pool does not
	 * permit are skipped.
	 */
	private void groupSessionsByType(List<CourseTerm> sessions, Map<Integer, List<String>> statusMap, Map<String, String> labelMap, Locale locale, Connection connection, TimeZone tz, PermittedObjectPool permissions, ContextManager manager)
	{
		final Map facilitiesCache = FacilityEntry.load(connection, manager);
		for (CourseTerm sessionIndex : sessions) {
			if (!SessionPermissions.isPermitted(permissions, sessionIndex.getCourseId(), sessionIndex.getCode()))
				continue;
			// The group key is the term's status ordinal, which writeSessionEditor later uses to
			// index EnrollmentStatus.values().
			final Integer index = sessionIndex.getStatus().ordinal();
			List<String> sessionCodes = statusMap.get(index);
			if (sessionCodes == null)
				sessionCodes = new ArrayList<String>();
			sessionCodes.add(sessionIndex.getCode());
			statusMap.put(index, sessionCodes);
			// A repeated code is added to its group again, but its label is overwritten.
			labelMap.put(sessionIndex.getCode(), sessionIndex.describe(locale, connection, tz, facilitiesCache));
		}
	}

	/**
	 * Groups session codes by the session's sequence number, skipping codes that findSession does
	 * not resolve.
	 */
	private void groupCourseSessions(ObjectContainer object, List<String> sessions, Map<Integer, List<String>> statusMap, Map<String, String> labelMap)
	{
		for (String sessionCode : sessions) {
			final Optional<CourseSession> container = object.findSession(sessionCode);
			if (!container.isPresent())
				continue;
			final int typeIndex = container.get().getSequenceInfo().getSequence();
			List<String> sessionCodes = statusMap.get(typeIndex);
			if (sessionCodes == null)
				sessionCodes = new ArrayList<String>();
			sessionCodes.add(sessionCode);
			statusMap.put(typeIndex, sessionCodes);
			// The label is the session's display code, a decoded separator and the session code.
			labelMap.put(sessionCode, container.get().getDisplayCode() + decodeString(20060, 20546) + sessionCode + "");
		}
	}

	/**
	 * Appends the new, clone and delete buttons in that order for the actions present. Each button
	 * may itself be disabled.
	 */
	private StringBuilder buildActionLinks(PageContext pc, CourseOffering offering, String sessionCode, Connection connection, EnumSet<SessionAction> actions)
	{
		final StringBuilder buffer = new StringBuilder();
		assert offering.getNavItem() != NavItem.homeItem;
		if (actions.contains(SessionAction.NEW_SESSION))
			buffer.append(buildNewSessionLink(pc, offering.getId()));
		if (actions.contains(SessionAction.CLONE_SESSION))
			buffer.append(buildCloneLink(pc, offering, sessionCode));
		if (actions.contains(SessionAction.DELETE_SESSION))
			buffer.append(buildDeleteLink(pc, offering, sessionCode, connection));
		return buffer;
	}

	/**
	 * The new-session button without an offering id, used on the homeItem path.
	 */
	private StringBuilder buildNewSessionLink(PageContext pc)
	{
		return buildIconButton(decodeString(20134, 18415), decodeString(20124, -22522), decodeString(19983, 21688), false, pc.getLayout(), pc.getBundle(), decodeString(20073, -4003));
	}

	/**
	 * The click script carries a JavaScript-escaped bundle message and the offering id.
	 */
	private StringBuilder buildNewSessionLink(PageContext pc, String offeringId)
	{
		final StringBuilder buffer = new StringBuilder();
		buffer.append(decodeString(20077, -32407))
				.append(StringEscapeUtils.escapeEcmaScript(pc.getBundle().getString(decodeString(20093, 28448))))
				.append(decodeString(20130, -594))
				.append(decodeString(20193, -9553) + offeringId + "")
				.append(decodeString(19987, -4668))
				.append(decodeString(20116, 10303))
				.append(decodeString(20205, -30031))
				.append("");
		return buildIconButton(decodeString(20134, 18415), decodeString(20025, -27477), buffer.toString(), false, pc.getLayout(), pc.getBundle(), decodeString(20064, -13607));
	}

	/**
	 * The button's click opens a page under the base URL.
	 */
	private void appendHelpButton(StringBuilder buffer, TransactionContext context)
	{
		final Input button = FormElements.createButton(decodeString(20000, 7164), context.getBundle().getString(decodeString(19981, 30911)));
		button.setClass(decodeString(20026, 2233));
		button.setStyle(decodeString(20198, -24510));
		button.setOnClick(decodeString(20017, -24861) + context.getBaseUrl() + decodeString(20103, -14877));
		buffer.append(button);
	}

	/**
	 * Cloning is disabled without a session code, for homeItem, for locked nav items and for
	 * teachingItem.
	 */
	private StringBuilder buildCloneLink(PageContext pc, CourseOffering offering, String sessionCode)
	{
		final boolean disabled = StringUtils.isNotBlank(sessionCode) && offering.getNavItem() != NavItem.homeItem
				? offering.getNavItem().isLocked() || offering.getNavItem() == NavItem.teachingItem
				: true;
		final StringBuilder buffer = new StringBuilder();
		buffer.append(decodeString(20140, 27149))
				.append(decodeString(20012, -30655) + offering.getId() + decodeString(20053, 24710) + sessionCode + "")
				.append(decodeString(20116, 10303))
				.append(decodeString(20116, 10303))
				.append(decodeString(20116, 10303))
				.append(decodeString(20205, -30031));
		return buildIconButton(decodeString(20048, -24586), decodeString(20082, 23797), buffer.toString(), disabled, pc.getLayout(), pc.getBundle(), decodeString(20099, -8097));
	}

	/**
	 * A disabled button is just an image with a tooltip. An enabled one is an anchor with the
	 * click script whose image swaps on hover. The output starts with a space so buttons are
	 * separated.
	 */
	private StringBuilder buildIconButton(String icon, String tip, String onClick, boolean disableIf, Layout layout, MessageBundle bundle, String objectId)
	{
		final StringBuilder html = new StringBuilder(" ");
		if (disableIf) {
			final CourseLink disabled = new CourseLink(layout.getEditorDisabledImage(icon), bundle.getString(tip));
			disabled.setTitle(bundle.getString(tip));
			html.append(disabled);
			return html;
		}
		final A link = new A();
		link.setHref("");
		link.setOnClick(onClick);
		link.setTitle(bundle.getString(tip));
		link.setID(objectId);
		final CourseLink dimg = new CourseLink(layout.getEditorImage(icon), bundle.getString(tip));
		dimg.setOnMouseOver(decodeString(20004, 6120) + layout.getEditorSelectedImage(icon) + decodeString(20041, -25919));
		dimg.setOnMouseOut(decodeString(20004, 6120) + layout.getEditorImage(icon) + decodeString(20041, -25919));
		dimg.setTitle(bundle.getString(tip));
		// The image id is the anchor id plus a decoded suffix, so both elements can be addressed
		// separately.
		dimg.setID(objectId + decodeString(19969, 11427));
		link.addElement(dimg);
		html.append(link);
		return html;
	}

	/**
	 * Deleting is disabled without a session code, for homeItem, when the term is not found, for
	 * locked or teachingItem nav items, or when the term has any enrollments.
	 */
	private StringBuilder buildDeleteLink(PageContext pc, CourseOffering offering, String sessionCode, Connection connection)
	{
		boolean disabled;
		if (StringUtils.isNotBlank(sessionCode) && offering.getNavItem() != NavItem.homeItem) {
			final CourseTerm session = ((CourseGroup) offering).findTerm(sessionCode);
			if (session == null || offering.getNavItem().isLocked()
					|| offering.getNavItem() == NavItem.teachingItem) {
				disabled = true;
			} else {
				// Two independent counts; either one above zero disables delete. Example: count 0
				// and warning 3 disable it.
				final int count = session.countEnrollments(pc.getContextManager(), connection);
				final int warning = new CourseDao(connection).countEnrolled(session.getCourseId(), session.getId());
				disabled = count > 0 || warning > 0;
			}
		} else {
			disabled = true;
		}
		final StringBuilder buffer = new StringBuilder();
		buffer.append(decodeString(20018, 23296))
				.append(pc.getBundle().getText(decodeString(20098, -12871)))
				.append(decodeString(20147, -29600))
				.append(decodeString(19973, -15478) + pc.getResourceString(decodeString(19975, 32480)) + decodeString(20080, -22456))
				.append(decodeString(20140, 27149))
				.append(decodeString(20034, -23317) + offering.getId() + decodeString(20053, 24710) + sessionCode + decodeString(20030, -10419) + AccessLevel.DELETE.getCode() + "")
				.append(decodeString(20205, -30031))
				.append(decodeString(20045, 10623))
				.append("");
		return buildIconButton(decodeString(20085, -2652), decodeString(19975, 32480), buffer.toString(), disabled, pc.getLayout(), pc.getBundle(), decodeString(20197, 32667));
	}

	/**
	 * Writes a 17 by 29 image named after the row number, then a handler call with the URL, the
	 * row number, updateRowCount and the label.
	 */
	private void appendRowSelector(StringBuilder buffer, String id, int rowCount, int updateRowCount, String indexHandler, Layout layout)
	{
		buffer.append(decodeString(19994, -2702));
		buffer.append(new CourseLink(layout.getStyleFolder(decodeString(20054, 22611)), rowCount + "")
				.setName(decodeString(20204, -11532) + rowCount + "")
				.setHeight(17)
				.setWidth(29));
		buffer.append(decodeString(20121, -677)).append(id).append(decodeString(20030, -10419)).append(decodeString(20109, -3014))
				.append(decodeString(20068, -6283)).append(rowCount).append("")
				.append(updateRowCount).append(decodeString(20101, 5070)).append(rowCount)
				.append(decodeString(20035, -28978)).append(indexHandler)
				.append(decodeString(19982, 19225));
	}

	// Decodes an entry of the string table once and caches it.
	private static String decodeString(int id, int key)
	{
		// The id is XORed with 0x4e24 and masked to 16 bits, and the result must fall in 0..209.
		// Example: 20005 gives 1 and 20213 gives 209.
		final int index = (id ^ 0x4e24) & 0xffff;
		if (decodedStrings[index] == null) {
			final char[] chars = encodedStrings[index].toCharArray();
			// The first character's low byte selects the seed from KEY_TABLE.
			final int seed = KEY_TABLE[chars[0] & 0xff];
			// The seed is subtracted from the key's low byte, wrapping into 0..255. Example: key
			// 2733 is 0x0AAD, so the low byte is 173 and the high byte is 10.
			int evenKey = (key & 0xff) - seed;
			if (evenKey < 0)
				evenKey += 256;
			// The high byte of the key's low 16 bits is used, so negative keys work: -342 masks to
			// 0xFEAA, giving 254 here and 170 for the low byte.
			int oddKey = ((key & 0xffff) >>> 8) - seed;
			if (oddKey < 0)
				oddKey += 256;
			// Even and odd positions keep separate keys. After each char, its key is rotated right
			// by 3 within 8 bits and XORed with the char just produced, so each char depends on
			// the earlier ones of the same parity.
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			// The result is stored so later calls with the same id return the cached string
			// without decoding again.
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}

}
