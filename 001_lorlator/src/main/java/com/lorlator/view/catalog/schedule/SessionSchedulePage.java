/*
 * Builds the HTML for a session scheduling page. The page is one form holding start and end date
 * pickers, weekday and time range selectors, location and instructor choices, feature checkboxes
 * and an action bar, followed by a grid with one column per day between the session's start and
 * end weekdays. The base page drives rendering through the overridden header, heading, title and
 * body hooks, and formatBody appends the finished form and several empty divs to the page buffer.
 * Facility rows (only for sessions that are not online), instructor rows and resource rows all
 * share the day ranges from buildDateColumns and the alternateRow stripe flag. Fixed ids, CSS
 * classes, bundle keys and script fragments are looked up through decodeString, which lazily fills
 * a cache from a string table built by the static initializer.
 */
package com.lorlator.view.catalog.schedule;

import com.google.common.collect.ImmutableMap;
import com.lorlator.clock.Clock;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.schedule.item.SupplementalItem;
import com.lorlator.appl.schedule.resource.SessionResource;
import com.lorlator.appl.facility.FacilityEntry;
import com.lorlator.appl.facility.InstructorType;
import com.lorlator.appl.facility.ResourceType;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.nav.SessionSummary;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.user.UserStatus;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.core.Info;
import com.lorlator.objects.ObjectType;
import com.lorlator.lookup.AccessRequest;
import com.lorlator.render.HtmlFactory;
import com.lorlator.tx.catalog.session.SessionInfo;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.JQuery;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.FormElements;
import com.lorlator.util.TextUtils;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.ServerTime;
import com.lorlator.util.Range;
import com.lorlator.util.MessageBundle;
import com.lorlator.view.PageContext;
import com.lorlator.view.BasePage2;
import com.lorlator.view.catalog.schedule.cell.ScheduleCellRenderer;
import com.lorlator.view.component.dialog.HelpDialog;
import com.lorlator.view.component.icon.IconType;
import com.lorlator.view.util.ResourceSelector;
import com.lorlator.view.widget.CellModel;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.table.HeaderCell;
import com.lorlator.view.widget.SelectField;
import com.lorlator.view.window.WindowType;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.B;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.H4;
import org.apache.ecs.html.HR;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Link;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.Strong;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Rendering changes instance state: applyRowStripe flips alternateRow, addInstructorRows sorts the
 * instructor list in place, and buildDateColumns may store a start date on the session. A second
 * render on the same instance therefore does not start from the same state as the first.
 */
public class SessionSchedulePage extends BasePage2
{

	/**
	 * Holds the same table entry that buildRegistrationTable looks up directly with the same key,
	 * so both name one cached string.
	 */
	private static final String RESOURCE_CELL_ID;

	/**
	 * Holds the same entry that buildFacilityRow uses as the name of each facility's hidden id
	 * field.
	 */
	private static final String ROW_LABEL_NAME;

	/**
	 * Consulted by buildResourceCell to decide per resource whether its training center may be
	 * linked.
	 */
	private final PermittedObjectPool permittedPool;

	/**
	 * Source of nearly every value shown. buildDateColumns may write a start date back to it, and
	 * buildSessionDatesRow reads that same date.
	 */
	private final SessionInfo session;

	/**
	 * Only read by the schedule button script; null is written as 0 milliseconds.
	 */
	private final Calendar endDate;

	private final Calendar startDate;

	/**
	 * Taken from the catalog context at construction; the schedule button script picks one of two
	 * fragments by comparing it with NavItem.learningItem.
	 */
	private final NavItem viewMode;

	private final String sessionCode;

	/**
	 * Passed to both date pickers and used to format the hidden default date parameters.
	 */
	private final CalendarFactory timeFormatter;

	/**
	 * Written into a hidden field and handed to every ScheduleCellRenderer.
	 */
	private final String sessionKey;

	/**
	 * Zone of the page's wall-clock hours; day ranges are converted from it to server time, and
	 * header dates back into it.
	 */
	private final TimeZone timeZone;

	/**
	 * Read and flipped by applyRowStripe, so its value depends on how many striped rows have been
	 * built so far.
	 */
	private boolean alternateRow = false;		// For zebra stripe.

	/**
	 * Set by setInstructors and sorted in place during rendering; null renders only the instructor
	 * header row.
	 */
	private List<InstructorEntry> instructors;

	/**
	 * Set by setFacilities; null or empty leaves only the facility header and the fixed venue row.
	 */
	private List<FacilityEntry> facilities;

	/**
	 * Appended after the row's own bookings for every facility, instructor and resource row before
	 * rendering cells.
	 */
	private List<SupplementalItem> supplementalItems;

	/**
	 * Copied from the session at construction; buildStatusCell checks it for null before comparing
	 * facility ids.
	 */
	private final SessionSummary summary;

	/**
	 * Number of leading cells before the day columns in the grid. The separator spans this plus
	 * the day count, and the dates row in the top table spans this minus one.
	 */
	private static final int COLUMN_SPAN = 3;

	/**
	 * Pattern for the SimpleDateFormat that buildDateHeaderRow creates per day column with the
	 * bundle's locale.
	 */
	public static final String DATE_PATTERN;

	private static final String PATH_SEPARATOR;

	private static final String FORM_TARGET;

	private static final String ROW_TITLE;

	private static final String ROW_CLASS;

	/**
	 * Table of raw entries filled in record order by the static initializer and indexed by
	 * decodeString.
	 */
	private static final String[] encodedStrings;

	/**
	 * Cache parallel to encodedStrings; a slot stays null until decodeString first decodes that
	 * index.
	 */
	private static final String[] decodedStrings;
	/**
	 * Fills encodedStrings from two sources in turn, then publishes the tables and sets the
	 * constants above. A source is a run of records. The first record's length is fixed (28 for
	 * the first source, 5 for the second), and every later record is preceded by a char holding
	 * its length. Each char of a record is XORed with the pass key combined with a mask picked by
	 * its position, and the interned result goes into the next free slot.
	 */
	static
	{
		// The index advances once per record across both sources, so together they must hold no
		// more than 222 records.
		String[] strings = new String[222];
		int index = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = 28;
		int position = -1;
		outer: for (;;)
		{
			// Key for every record of the first source; the shared tail after the switch sets 241
			// for the second source.
			int key = 123;
			position++;
			// position sits on the length char (or at -1 at the start), so the record begins one
			// char past it.
			String chunk = source.substring(position, position + chunkLength);
			// State -1 routes records to the default branch (first source); the shared tail sets
			// 0, which routes them to case 0 (second source).
			int state = -1;
			for (;;)
			{
				int mode = state;
				int mode2 = state;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int k = 0;
				int n = charCount;
				char[] chars1 = chars;
				int key2 = key;
				int flag;
				// A record of one char goes straight to transforming that char; longer records
				// first pass the completion check, which sends them to transform char 0.
				if (charCount <= 1)
				{
					flag = 0;
				}
				else
				{
					flag = 1;
				}
				for (;;)
				{
					// Completion check: once k reaches the record length, every char has been
					// transformed exactly once and the record is stored; otherwise control drops
					// to transform char k.
					if (flag != 0)
					{
						int n2 = n;
						char[] chars2 = chars1;
						int key3 = key2;
						n = n2;
						if (n2 <= k)
						{
							String word = new String(chars1).intern();
							int unusedCount = n;
							switch (mode)
							{
							// Second source: after its last record the tables are published, the
							// constants are decoded and the whole initializer ends.
							case 0:
								strings[index++] = word;
								// Steps past the record; if chars remain, the next length char is
								// read and the shared tail below starts the next record.
								if ((position += chunkLength) < sourceLength)
								{
									chunkLength = source.charAt(position);
									break;
								}
								// Both arrays must be assigned before any decodeString call, since
								// decodeString reads them; the constants below are decoded only
								// after this.
								encodedStrings = strings;
								decodedStrings = new String[222];
								RESOURCE_CELL_ID = decodeString(24289, -12800);
								PATH_SEPARATOR = decodeString(24187, -7621);
								DATE_PATTERN = decodeString(24253, 7953);
								ROW_LABEL_NAME = decodeString(24234, 22991);
								FORM_TARGET = decodeString(24186, -163);
								ROW_CLASS = decodeString(24242, 17929);
								ROW_TITLE = decodeString(24126, -17206);
								break outer;
							// First source: further records restart the outer loop with key 123.
							// When the source ends, the reader resets onto the second source with
							// a first-record length of 5 and falls to the shared tail.
							default:
								strings[index++] = word;
								if ((position += chunkLength) < sourceLength)
								{
									chunkLength = source.charAt(position);
									continue outer;
								}
								source = "";
								sourceLength = "".length();
								chunkLength = 5;
								position = -1;
								break;
							}
							// Shared tail: both the switch from the first source and every further
							// second-source record arrive here, setting key 241 and state 0 before
							// the middle loop rereads the state.
							key = 241;
							position++;
							chunk = source.substring(position, position + chunkLength);
							state = 0;
							break;
						}
						flag = 0;
						continue;
					}
					// Transform step: XORs char k with key ^ mask, where the mask cycles through
					// seven values by k mod 7, so chars 0 and 7 of a record use the same mask.
					int n3 = key2;
					char[] chars3 = chars1;
					int k2 = k;
					while (true)
					{
						char[] chars4 = chars3;
						int k3 = k2;
						int key4 = n3;
						char ch = chars3[k2];
						int mask;
						switch (k % 7)
						{
						case 0:
							mask = 68;
							break;
						case 1:
							mask = 248;
							break;
						case 2:
							mask = 46;
							break;
						case 3:
							mask = 5;
							break;
						case 4:
							mask = 122;
							break;
						case 5:
							mask = 66;
							break;
						default:
							mask = 39;
							break;
						}
						chars4[k3] = (char)(ch ^ (key4 ^ mask));
						k++;
						// Both pass keys are nonzero, so after one char control always returns to
						// the completion check.
						if (key2 != 0)
						{
							flag = 1;
							break;
						}
						n3 = key2;
						chars3 = chars1;
						k2 = key2;
					}
				}
			}
		}
	}

	/**
	 * Reads the session's key, code, summary, nav item and time zone once here; rendering uses
	 * these copies, while other values are read from the session as each builder runs. session
	 * must not be null and must have a catalog context. supplementalItems starts as an empty list
	 * so every schedule row has something to merge.
	 */
	public SessionSchedulePage(final PermittedObjectPool permittedPool, final CalendarFactory timeFormatter,
		final Calendar startDate, final Calendar endDate, final SessionInfo session)
	{
		this.permittedPool = permittedPool;
		this.session = session;
		this.sessionKey = session.getSessionKey();
		this.sessionCode = session.getSessionCode();
		this.timeFormatter = timeFormatter;
		this.startDate = startDate;
		this.endDate = endDate;
		this.viewMode = session.getCatalogContext().getNavItem();
		this.timeZone = session.getCatalogContext().getTimeZone();
		this.summary = session.getSummary();
		this.supplementalItems = new ArrayList<SupplementalItem>();
	}

	/**
	 * Stores the caller's list itself; addInstructorRows later sorts it in place, so the caller
	 * sees the new order.
	 */
	public void setInstructors(final List<InstructorEntry> instructors) {
		this.instructors = instructors;
	}

	/**
	 * A null argument is ignored, keeping the current list (empty by default).
	 */
	public final void setSupplementalItems(final List<SupplementalItem> supplementalItems) {
		if (supplementalItems != null) {
			this.supplementalItems = supplementalItems;
		}
	}

	/**
	 *  Render registration representation.
	 *
	 */
	@Override
	protected void formatBody(final PageContext pageContext) {
		// Builds the top table: the dates row, then the summary next to the range selectors, a
		// hidden session key, the help row and an instruction row. This table, the hidden fields,
		// the grid and the action bar go into one form posting to the base URL. The action bar is
		// built before the form but added last, so it sits below the grid. Four empty divs follow
		// the form.
		final StringBuilder pageBuffer = pageContext.getPageBuffer();

		final ResourceBundle bundle = pageContext.getBundle();
		final Table table = new Table();
		table.setWidth(decodeString(24176, 2674));
		table.addElement(this.buildSessionDatesRow(pageContext, bundle, pageContext.getContextManager().getInfo().getTimeZoneId(),
			this.timeFormatter, this.session));
		final TR tr = new TR();
		tr.addElement(new TD(this.buildSessionSummary(pageContext, bundle, this.summary)));
		final TD td = new TD();
		td.setAlign(decodeString(24170, 28028));
		final Table summaryTable = this.buildSummaryTable(bundle, pageContext.getBaseUrl());
		summaryTable.setClass(decodeString(24301, -14228));
		// The feature checkbox row appears only when the catalog settings enable facility
		// selection; buildSessionSummary reads the same setting to add its two select rows.
		Boolean canChangeFacility = pageContext.getContextManager().getSystemConfig().getCatalogSettings().isFacilitySelectionEnabled();
		if (canChangeFacility)
		{
			summaryTable.addElement(this.buildCheckboxRow(bundle));
		}
		td.addElement(summaryTable);
		tr.addElement(td);
		table.addElement(tr);
		table.addElement(FormElements.hiddenField(decodeString(24109, 1303), this.sessionKey));
		this.addHelpRow(bundle, table);
		final TR tr3 = new TR();
		final TD td3 = new TD();
		td3.setColSpan(2);
		td3.addElement(bundle.getString(decodeString(24158, 4069)));
		tr3.addElement(td3);
		table.addElement(tr3);
		final Table actionTable = this.buildActionBar(pageContext, bundle);
		final Form form = new Form();
		form.setName(decodeString(24095, -11252));
		form.setMethod(decodeString(24118, -32482));
		form.setClass(decodeString(24175, 1643));
		form.setAction(pageContext.getBaseUrl());
		// Hidden fields carry the session code, origin id and the joined session ids, and three
		// are sent empty. The session then adds its own hidden fields, after these and before the
		// visible table.
		form.addElement(FormElements.hiddenField(decodeString(24304, 21243), decodeString(24318, 25083)));
		form.addElement(FormElements.hiddenField(decodeString(24094, -14863), ""));
		form.addElement(FormElements.hiddenField(decodeString(24280, 23603), ""));
		form.addElement(FormElements.hiddenField(decodeString(24155, -10649), this.sessionCode));
		form.addElement(FormElements.hiddenField(decodeString(24284, -2933), this.session.getCatalogContext().getOriginId()));
		form.addElement(FormElements.hiddenField(decodeString(24268, 30714), this.buildSessionIdsText(this.session.getSessionIds())));
		form.addElement(FormElements.hiddenField(decodeString(24077, 8064), ""));
		this.session.addHiddenFields(form);
		form.addElement(table);
		form.addElement(new BR());
		form.addElement(this.buildRegistrationTable(pageContext));
		form.addElement(new BR()).addElement(new BR());
		form.addElement(actionTable);
		pageBuffer.append(form);
		// The first div gets an id, a style and a class plus one empty inner div; the next three
		// share a second style and differ only by id.
		final String style = decodeString(24273, 17904);
		final Div div = new Div();
		div.setID(decodeString(24137, 5771));
		div.setStyle(style);
		div.setClass(decodeString(24279, 7251));
		final Div div1 = new Div();
		div1.setClass(decodeString(24309, -31557));
		div.addElement(div1);
		pageBuffer.append(div);
		final String style1 = decodeString(24235, 30067);
		final Div div3 = new Div();
		div3.setID(decodeString(24269, 18533));
		div3.setStyle(style1);
		pageBuffer.append(div3);
		final Div div4 = new Div();
		div4.setID(decodeString(24266, 23860));
		div4.setStyle(style1);
		pageBuffer.append(div4);
		final Div div5 = new Div();
		div5.setID(decodeString(24160, -16147));
		div5.setStyle(style1);
		pageBuffer.append(div5);

	}

	/**
	 * One two-column cell stacking two feature checkbox groups: five boxes from
	 * buildSummaryCheckboxesC above four from buildFacilityRowsA.
	 */
	private TR buildCheckboxRow(final ResourceBundle bundle)
	{
		final TR tr = new TR();
		final TD td = new TD();
		td.setColSpan(2);
		td.setClass(decodeString(24312, -29052));
		td.addElement(new Div(this.buildSummaryCheckboxesC(bundle)));
		td.addElement(new Div(this.buildFacilityRowsA(bundle)));
		tr.addElement(td);
		return tr;
	}

	/**
	 * Every box uses the same group name and is pre-checked when the session's selected features
	 * contain its value. The fourth argument is a bundle key for the visible label. The same
	 * decodeString call supplies both the value and the contains check, so the two cannot drift
	 * apart.
	 */
	private String buildFacilityRowsA(final ResourceBundle bundle)
	{
		final StringBuilder builder = new StringBuilder();
		final List<String> selectedFeatures = this.session.getSelectedFeatures();
		builder.append(this.renderCheckbox(bundle, decodeString(24302, -27906), decodeString(24139, 2108),
			selectedFeatures.contains(decodeString(24139, 2108)), decodeString(24254, 13078)));
		builder.append(this.renderCheckbox(bundle, decodeString(24302, -27906), decodeString(24115, -19721),
			selectedFeatures.contains(decodeString(24115, -19721)), decodeString(24130, 31625)));
		builder.append(this.renderCheckbox(bundle, decodeString(24302, -27906), decodeString(24080, 31724),
			selectedFeatures.contains(decodeString(24080, 31724)), decodeString(24313, 25132)));
		builder.append(this.renderCheckbox(bundle, decodeString(24302, -27906), decodeString(24157, -23471),
			selectedFeatures.contains(decodeString(24157, -23471)), decodeString(24122, 31803)));
		return builder.toString();
	}

	private String buildSummaryCheckboxesC(final ResourceBundle bundle)
	{
		final StringBuilder builder = new StringBuilder();
		final List<String> selectedFeatures = this.session.getSelectedFeatures();
		builder.append(this.renderCheckbox(bundle, decodeString(24302, -27906), decodeString(24232, 5185),
			selectedFeatures.contains(decodeString(24232, 5185)), decodeString(24259, -31823)));
		builder.append(this.renderCheckbox(bundle, decodeString(24302, -27906), decodeString(24184, 21228),
			selectedFeatures.contains(decodeString(24184, 21228)), decodeString(24308, -30029)));
		builder.append(this.renderCheckbox(bundle, decodeString(24302, -27906), decodeString(24081, 27378),
			selectedFeatures.contains(decodeString(24081, 27378)), decodeString(24180, 17769)));
		builder.append(this.renderCheckbox(bundle, decodeString(24302, -27906), decodeString(24286, 2525),
			selectedFeatures.contains(decodeString(24286, 2525)), decodeString(24105, -19313)));
		builder.append(this.renderCheckbox(bundle, decodeString(24302, -27906), decodeString(24257, -19837),
			selectedFeatures.contains(decodeString(24257, -19837)), decodeString(24272, -1979)));

		return builder.toString();
	}

	/**
	 * Returns the input's HTML, a space, the label's HTML and a line break as one string.
	 * displayValue is a bundle key, and ResourceBundle.getString throws MissingResourceException
	 * when a key is absent, as it does for every bundle lookup on this page.
	 */
	private String renderCheckbox(final ResourceBundle bundle, final String boxName,
		final String value, final boolean checked, final String displayValue)
	{
		final CheckboxElement checkbox = HtmlFactory.checkbox(boxName, value, checked,
			bundle.getString(displayValue));
		return checkbox.getInput().toString() + " " + checkbox.getLabel() + new BR();
	}

	/**
	 * Appends the separator after each id, then deletes the char at the separator's last index
	 * when anything was written. An empty list yields an empty string.
	 */
	private String buildSessionIdsText(final List<String> sessionIds)
	{
		final StringBuilder builder = new StringBuilder();
		final String separator = "";
		for (final String sessionId : sessionIds)
		{
			builder.append(sessionId).append(separator);
		}
		if (builder.length() != 0)
		{
			builder.deleteCharAt(builder.lastIndexOf(separator));
		}
		return builder.toString();
	}

	/**
	 *  Build action bar at bottom of schedule page.
	 *
	 */
	private Table buildActionBar(final PageContext pageContext, final ResourceBundle bundle) {
		// Builds four buttons (schedule, print, import, export), each in its own cell of one
		// full-width row.
		final Input scheduleButton = FormElements.submitButton(decodeString(24148, -4498), decodeString(24148, -4498),
			bundle.getString(decodeString(24106, -1968)));
		scheduleButton.setClass(decodeString(24189, 8322));
		// The schedule script gets a fragment chosen by the view mode plus the start and end times
		// in epoch milliseconds. A null date writes 0, so a null endDate puts 0 in the second
		// slot.
		scheduleButton.setOnClick(decodeString(24262, 13473)
				+ (NavItem.learningItem.equals(this.viewMode) ? decodeString(24226, -19680) : decodeString(24141, 6534))
				+ decodeString(24291, -1775) + (this.startDate == null ? 0L : this.startDate.getTimeInMillis())
				+ decodeString(24291, -1775) + (this.endDate == null ? 0L : this.endDate.getTimeInMillis())
				+ decodeString(24154, 27482) + pageContext.getBaseUrl() + decodeString(24136, 27798));
		// Shares its label key with the help dialog's button.
		final Input printButton = FormElements.button(decodeString(24299, -32147), bundle.getString(decodeString(24292, -3771)));
		printButton.setOnClick(decodeString(24067, 30192));
		final Input excelButton = FormElements.submitButton(decodeString(24147, -24622), decodeString(24147, -24622),
			bundle.getString(decodeString(24317, -18184)));
		// Import and export scripts wrap the base URL between their own prefix and a closing
		// fragment that several other scripts on this page also use.
		excelButton.setOnClick(decodeString(24153, 5865) + pageContext.getBaseUrl() + decodeString(24068, 7116));
		final Input importButton = FormElements.submitButton(decodeString(24300, -5203), decodeString(24300, -5203),
			bundle.getString(decodeString(24172, -4494)));
		importButton.setOnClick(decodeString(24290, 28858) + pageContext.getBaseUrl() + decodeString(24068, 7116));

		final Table table = new Table();
		table.setWidth(decodeString(24176, 2674));

		final TR tr = new TR();
		tr.addElement(new TD().addElement(scheduleButton).setWidth(decodeString(24124, -31844)));
		tr.addElement(new TD().addElement(printButton).setAlign(decodeString(24123, -22097)).setWidth(decodeString(24303, -31318)));
		tr.addElement(new TD().addElement(importButton).setAlign(decodeString(24170, 28028)).setWidth(decodeString(24124, -31844)));
		tr.addElement(new TD().addElement(excelButton).setAlign(decodeString(24170, 28028)).setWidth(decodeString(24295, 15882)));
		table.addElement(tr);
		return table;
	}

	/**
	 *  Render the help dialog row.
	 *
	 */
	private void addHelpRow(final ResourceBundle bundle, final Table table) {
		// Adds a one-cell row holding a div with an id, class, bundle title and message paragraph,
		// then a styled button, a spacer and a second button. Inside formatBody this row lands
		// between the hidden session key and the instruction row.
		final TD td = new TD();
		final Div div = new Div();
		div.setID(decodeString(24251, 30693));
		div.setClass(decodeString(24120, 25113));
		div.setTitle(bundle.getString(decodeString(24075, 5098)));
		final org.apache.ecs.html.P message = new org.apache.ecs.html.P();
		message.addElement(bundle.getString(decodeString(24132, 15656)));
		div.addElement(message);
		final Input button = FormElements.button(decodeString(24281, -21057), bundle.getString(decodeString(24292, -3771)));
		button.setOnClick(decodeString(24145, -6830));
		final Input shrink = FormElements.button(decodeString(24245, -2035), bundle.getString(decodeString(24296, 14506)));
		shrink.setStyle(decodeString(24092, 15136));
		shrink.setOnClick(decodeString(24163, 28432));
		div.addElement(shrink);
		div.addElement(decodeString(24087, 6477));
		div.addElement(button);
		td.addElement(div);
		table.addElement(new TR().addElement(td));
	}

	/**
	 *  Build Dates section.
	 *
	 */
	private Table buildSummaryTable(final ResourceBundle bundle, final String baseUrl) {
		// Two rows: the weekday range (start and end weekday selects) and the time range (start
		// and end time selectors). Both rows use the same bundle key for the text between their
		// two controls.
		final Table table = new Table();

		String sameTimeZonePattern = decodeString(24240, 3862);
		String timeZonePattern = decodeString(24165, -20046);

		table.addElement(this.buildScheduleRow(bundle, sameTimeZonePattern, timeZonePattern, session.getStartDay(),
			session.getEndDay(), baseUrl));
		table.addElement(this.buildSelectorRow(bundle, decodeString(24236, -26777), timeZonePattern,
			session.getStartHour(), session.getStartMinute(), session.getEndHour(), session.getEndMinute(), baseUrl));

		return table;
	}

	/**
	 * Builds the location and instructor block: a heading row, a radio with a free-text location
	 * field, a second named field, the instructor radio with its dropdown, and an action row. When
	 * facility selection is enabled, a resource-type select and an instructor-type select follow.
	 * Online sessions check the first radio and enable the text fields. The instructor radio is
	 * checked only when the session is not online, and its dropdown is enabled only when it is
	 * online. p must not be null.
	 */
	private Table buildSessionSummary(final PageContext pageContext, final ResourceBundle bundle,
		final SessionSummary p) {
		final Table table = new Table();
		final TR tr0 = new TR();
		final TR tr = new TR();
		final CellModel flags = FormElements.radioCell(decodeString(24071, -29892), decodeString(24319, -3012),
			decodeString(24071, -29892), this.session.isOnline(), bundle.getString(decodeString(24107, 14073)));
		tr.addElement(new TD(flags.getInput()).setStyle(decodeString(24150, -31043)));
		// The text field is pre-filled with the summary's facility name only when the summary's
		// facility id equals FacilityEntry.CUSTOM.id.
		this.addLabelField(tr, flags.getLabel(), p.getFacilityId(), p.getFacilityName(), this.session.isOnline());
		final TD td = new TD();
		td.setColSpan(COLUMN_SPAN);
		final H4 h = new H4(bundle.getString(decodeString(24116, 6536)));
		h.setClass(decodeString(24246, 22866));
		td.addElement(h);
		tr0.addElement(td);
		final TR tr2 = new TR();
		this.addNamedField(tr2, bundle, p.getFacilityId(), p.getLocationName(), this.session.isOnline());
		final TR tr3 = new TR();
		this.buildInstructorRowA(tr3, bundle, !this.session.isOnline());
		final TR trActions = buildActionRow(bundle);
		table.addElement(tr0);
		table.addElement(tr);
		table.addElement(tr2);
		table.addElement(tr3);
		table.addElement(trActions);
		final boolean canChangeFacility = pageContext.getContextManager().getSystemConfig().getCatalogSettings().isFacilitySelectionEnabled();
		if (canChangeFacility)
		{
			table.addElement(this.buildFacilitySelectRow(bundle, this.session.getResourceType()));
			table.addElement(this.buildTypeRow(bundle, !this.session.isOnline()));
		}
		return table;
	}

	/**
	 * Leaves the first cell empty. The first text field contributes its label and its input to
	 * separate cells, and the second field's getField() output shares the input's cell after two
	 * spacers.
	 */
	private TR buildActionRow(final ResourceBundle bundle)
	{
		TR trActions = new TR();
		TD tdActions = new TD();
		trActions.addElement(tdActions);
		CellModel flags = FormElements.labeledTextField(false, "", 4, 4, decodeString(24099, 32009), decodeString(24099, 32009),
			bundle.getString(decodeString(24267, -25256)) + decodeString(24119, 3160));
		final CellModel location = FormElements.labeledTextField(false, "", 4, 4, decodeString(24086, 13161), decodeString(24086, 13161),
			bundle.getString(decodeString(24165, -20046)) + decodeString(24087, 6477));
		trActions.addElement(new TD(flags.getLabel()));
		TD trLocation = new TD();
		trLocation.addElement(flags.getInput());
		trLocation.addElement(decodeString(24087, 6477)).addElement(decodeString(24087, 6477));
		trLocation.addElement(location.getField());
		trActions.addElement(trLocation);
		return trActions;
	}

	/**
	 * Passing true disables the select; buildSessionSummary passes true for sessions that are not
	 * online. Options come from buildTypeOptions after an empty first cell.
	 */
	private TR buildTypeRow(final ResourceBundle bundle, final boolean b)
	{
		final TR tr = new TR();
		final TD tdTypes = new TD();
		tr.addElement(tdTypes);
		final List<Option> types = buildTypeOptions(bundle);
		final SelectField myDropDown = new SelectField(decodeString(24258, 2455), "", decodeString(24270, -29418),
			types, bundle);
		myDropDown.setEnabled(!b);
		tr.addElement(new TD(bundle.getString(decodeString(24264, -19273))));
		tr.addElement(new TD(myDropDown.getSelect()));
		return tr;
	}

	/**
	 * Empty first cell, then the select's label, then the select with an empty hidden field
	 * appended as HTML text in the same cell. resourceType is the value preselected among the
	 * options from buildResourceSelect.
	 */
	private TR buildFacilitySelectRow(final ResourceBundle bundle, final String resourceType)
	{
		final TR tr = new TR();
		final TD tdFacilities = new TD();
		tr.addElement(tdFacilities);
		final SelectField selectField = this.buildResourceSelect(bundle, resourceType);
		tr.addElement(new TD(selectField.getLabel()));
		tr.addElement(new TD(selectField.getSelect() + FormElements.hiddenField(decodeString(24277, -9256), "").toString()));
		return tr;
	}

	/**
	 *  Render the instructor selection row.
	 *
	 */
	private void buildInstructorRowA(final TR tr, final ResourceBundle bundle, final boolean isDisabled)
	{
		// The radio is checked when isDisabled is true, while the dropdown is enabled only when it
		// is false, so the two always show opposite states.
		final CellModel flags = FormElements.radioCell(decodeString(24248, -10418), decodeString(24319, -3012),
			decodeString(24248, -10418), isDisabled, bundle.getString(decodeString(24305, 5524)));
		tr.addElement(new TD(flags.getInput()));
		// A new list from buildInstructorOptions, so appending the extra option after the
		// session's choices leaves the session's map untouched.
		final List<Option> instructors = this.buildInstructorOptions();
		final Option option = new Option();
		option.setTagText(bundle.getString(decodeString(24181, 3397)));
		option.setValue(decodeString(24076, -21116));
		// The extra option is selected only when the session's selected instructor equals its
		// fixed value.
		option.setSelected(decodeString(24076, -21116).equals(this.session.getSelectedInstructor()));
		instructors.add(option);
		final SelectField myDropDown = new SelectField(decodeString(24088, 14807), "", decodeString(24287, -8375),
			instructors, bundle);
		myDropDown.setEnabled(!isDisabled);
		tr.addElement(new TD(flags.getLabel()));
		tr.addElement(new TD(myDropDown.getSelect()));
	}

	/**
	 * One option per entry of the session's instructor choices, in that map's iteration order; the
	 * key becomes the value and the map value the text.
	 */
	private List<Option> buildInstructorOptions() {
		final List<Option> instructorOptionsList = new ArrayList<Option>();
		for (final Map.Entry<String, String> instructor : this.session.getInstructorChoices().entrySet())
		{
			instructorOptionsList.add(this.buildOption(instructor));
		}
		return instructorOptionsList;
	}

	private Option buildOption(final Map.Entry<String, String> instructor)
	{
		final Option option = new Option();
		option.setValue(instructor.getKey()).setTagText(instructor.getValue());
		final boolean isSelected = this.isSelectedEntry(instructor, this.session.getSelectedInstructor());
		option.setSelected(isSelected);
		return option;
	}

	/**
	 * An entry is selected when its key equals the selection. When Validate.isBlank reports the
	 * selection blank, the entry whose key equals one fixed value is selected instead, so a
	 * default choice is marked when nothing was chosen.
	 */
	private boolean isSelectedEntry(final Map.Entry<String, String> instructor,
		final String dataSetSelection)
	{
		boolean isSelectedEntry = false;
		if (instructor.getKey().equals(dataSetSelection))
		{
			isSelectedEntry = true;
		}
		else if (Validate.isBlank(dataSetSelection) && decodeString(24133, -14039).equals(instructor.getKey()))
		{
			isSelectedEntry = true;
		}
		return isSelectedEntry;
	}

	/**
	 * One option per InstructorType constant in the order values() returns. UNKNOWN uses the same
	 * label key as the extra instructor option; the others use their own label keys. An option is
	 * selected when the session's instructor type is that very constant.
	 */
	private List<Option> buildTypeOptions(final ResourceBundle bundle)
	{
		final List<Option> types = new ArrayList<Option>();
		for (InstructorType type : InstructorType.values()){
			final Option option = new Option();
			if (type == InstructorType.UNKNOWN){
				option.setTagText(bundle.getString(decodeString(24181, 3397)));
			}else{
				option.setTagText(bundle.getString(type.getLabelKey()));
			}
			option.setValue(type.getValue());
			option.setSelected(this.session.getInstructorType() == type);
			types.add(option);
		}

		return types;
	}

	@Override
	protected void formatHTMLHeader(final PageContext pageContext) {
		// Appends the jQuery script elements after configureJQuery has set them up, then two
		// includes, then a link whose href is the static URL followed by a fixed path.
		final StringBuilder pageBuffer = pageContext.getPageBuffer();
		final Info info = pageContext.getContextManager().getInfo();
		final JQuery query = createJQuery();
		configureJQuery(query, pageContext);
		pageBuffer.append(query.getScriptsElement(pageContext));
		HtmlHeaderUtil.appendInclude(pageBuffer, decodeString(24294, 1648), pageContext.getBundle(), pageContext.getContextManager().getInfo());
		HtmlHeaderUtil.appendInclude(pageBuffer, decodeString(24161, 9131), pageContext.getBundle(), pageContext.getContextManager().getInfo());
		final String urlPrefix = info.getStaticUrl() + decodeString(24110, -28955);
		final Link favLink = new Link().setRel(decodeString(24108, -18933)).setType(decodeString(24073, -15426)).setHref(urlPrefix);
		pageBuffer.append(favLink);
	}

	@Override
	protected void configureJQuery(final JQuery query, final PageContext pageContext)
	{
		// Enables the dialog, tooltip, spinner and date picker plugins on the query before
		// formatHTMLHeader emits its scripts.
		query.dialog().justAnotherTooltip().spinner().datePicker();
	}

	@Override
	protected void formatHeading(final PageContext pageContext) {
		final StringBuilder pageBuffer = pageContext.getPageBuffer();
		pageBuffer.append(this.getTitle(pageContext));
	}

	@Override
	protected String getTitle(final PageContext pageContext){
		// Chooses between two bundle keys: one when the session code is non-blank, the other when
		// it is null, empty or whitespace.
		final boolean hasName = !StringUtils.isBlank(this.sessionCode);
		final ResourceBundle bundle = pageContext.getBundle();
		return hasName ? bundle.getString(decodeString(24134, 11898))
			: bundle.getString(decodeString(24070, 32363));
	}

	/**
	 * generatedId is the summary's facility id; the name field is pre-filled only for the custom
	 * facility id and disabled when isEnabled is false. The row gets two cells: the given label
	 * and the input.
	 */
	private void addLabelField(final TR tr, final Label facilityLabel, final String generatedId,
		final String facilityName, final boolean isEnabled){
		final CellModel nameCell = FormElements.inputField(decodeString(24140, 29332), (FacilityEntry.CUSTOM.id
			.equals(generatedId) ? facilityName : ""), 255, 40, "");
		final Input nameField = nameCell.getInput();
		nameField.setDisabled(!isEnabled);
		tr.addElement(new TD(facilityLabel));
		tr.addElement(new TD(nameField));
	}

	/**
	 * Same pre-fill and disable rule as addLabelField, with its own field name and bundle label,
	 * placed after an empty first cell under the radio column.
	 */
	private void addNamedField(final TR tr, final ResourceBundle bundle,
		final String generatedId, final String facilityName, final boolean isEnabled){
		final CellModel nameCell = FormElements.inputField(decodeString(24135, -24713), (FacilityEntry.CUSTOM.id
			.equals(generatedId) ? facilityName : ""), 255, 40, bundle.getString(decodeString(24263, -9104)));
		final Input nameField = nameCell.getInput();
		nameField.setDisabled(!isEnabled);
		tr.addElement(new TD());
		tr.addElement(new TD(nameCell.getLabel()));
		tr.addElement(new TD(nameField));
	}

	/**
	 * The parameters timeZone, timeFormatter and session shadow the fields of the same names. Here
	 * timeZone is the time zone id string from the context info, not the page's TimeZone.
	 */
	private TR buildSessionDatesRow(final PageContext pageContext, final ResourceBundle bundle,
		final String timeZone, final CalendarFactory timeFormatter, final SessionInfo session) {
		final TD td = new TD();
		final H4 h = new H4(bundle.getString(decodeString(24121, -12804)));
		h.setClass(decodeString(24246, 22866));
		td.addElement(h);
		td.addElement(bundle.getString(decodeString(24093, -30519)) + decodeString(24119, 3160));
		// The start picker takes the session's start date, hour and minute; the end picker below
		// mirrors it with end values and a null in the same slot. Both also receive the page
		// context's time zone.
		td.addElement(FormElements.dateTimePicker(bundle, timeZone, session.getStartDate(), decodeString(24095, -11252),
			decodeString(24179, 20077), timeFormatter, session.getStartHour(), session.getStartMinute(), null, true,
			decodeString(24310, 24135), pageContext.timeZone()));
		td.addElement(decodeString(24087, 6477));
		td.addElement(bundle.getString(decodeString(24165, -20046)));
		td.addElement(decodeString(24087, 6477));
		// When the session has no start date but has a default date, hidden parameters for the
		// default date go between the pickers. formatBody builds this row before the grid, where
		// buildDateColumns may store a start date, so this check sees the session as it was before
		// that.
		if (session.getStartDate() == null && session.getDefaultDate() != null)
		{
			final Collection<Element> formElement = EKPDate.appendHiddenParameter(decodeString(24244, 30928),
				timeFormatter, session.getDefaultDate());
			for (final Element element : formElement)
			{
				td.addElement(element);
			}
		}
		td.addElement(FormElements.dateTimePicker(bundle, timeZone, session.getEndDate(), decodeString(24095, -11252),
			decodeString(24293, 13787),
			timeFormatter, session.getEndHour(), session.getEndMinute(), null,
			true, null, pageContext.timeZone()));
		// The submit button's script wraps the base URL. The two plain buttons after it get labels
		// but no click handlers here.
		final Input button = FormElements.submitButton(decodeString(24174, 15373), decodeString(24174, 15373),
			bundle.getString(decodeString(24247, -18160)));
		button.setOnClick(decodeString(24151, 20783) + pageContext.getBaseUrl()
			+ decodeString(24068, 7116));
		td.addElement(decodeString(24087, 6477));
		td.addElement(button);
		td.addElement(decodeString(24098, 25400));
		final Input printButton = FormElements.button(decodeString(24142, -1533), bundle.getString(decodeString(24274, -4916)));
		final Input shrinkButton = FormElements.button(decodeString(24256, -13746), bundle.getString(decodeString(24233, 20541)));
		td.addElement(printButton);
		td.addElement(decodeString(24087, 6477));
		td.addElement(shrinkButton);

		// A colspan of COLUMN_SPAN - 1 = 2 matches the two cells of the row added after it in
		// formatBody.
		return new TR(td.setColSpan(COLUMN_SPAN - 1));
	}

	/**
	 * Render the weekday range row.
	 *
	 */
	private TR buildScheduleRow(final ResourceBundle bundle, final String datePatternVariable,
		final String areaName, final int start, final int stop, final String baseUrl)
	{
		// The left cell shows the bundle text for datePatternVariable. The right cell holds a
		// start weekday select, three spacers, the bundle text for areaName, three more spacers
		// and an end weekday select. Both selects offer 1 to 7 (the Calendar.DAY_OF_WEEK range
		// that buildDateColumns compares against), preselect start and stop, and run the same
		// script built around baseUrl.
		final TR tr = new TR();
		tr.addElement(new TD().addElement(bundle.getString(datePatternVariable) + "").setAlign(decodeString(24170, 28028)));
		final ElementContainer ec = new ElementContainer();
		final String onChangeScript = decodeString(24265, -9235) + baseUrl + decodeString(24227, 18012);
		ec.addElement(FormElements.weekdaySelect(bundle, decodeString(24169, -16538), start, 1, 7,
			onChangeScript, false));
		ec.addElement(decodeString(24087, 6477)).addElement(decodeString(24087, 6477))
			.addElement(decodeString(24087, 6477)).addElement(bundle.getString(areaName))
			.addElement(decodeString(24087, 6477)).addElement(decodeString(24087, 6477))
			.addElement(decodeString(24087, 6477));

		ec.addElement(FormElements.weekdaySelect(bundle, decodeString(24091, 22706), stop, 1, 7, onChangeScript,
			false));
		tr.addElement(new TD().addElement(ec).setAlign(decodeString(24127, -2527)));
		return tr;
	}

	/**
	 * Same layout as buildScheduleRow, with two ResourceSelector controls preset to the given
	 * hours and minutes. Both use step 30 and run one script, built around baseUrl, on change and
	 * on select.
	 */
	private TR buildSelectorRow(final ResourceBundle bundle, final String datePatternVariable,
		final String areaName, final int startHour, final int startMinute, final int endHour, final int endMinute,
		final String baseUrl)
	{
		final TR tr = new TR();
		tr.addElement(new TD().addElement(bundle.getString(datePatternVariable) + "").setAlign(decodeString(24170, 28028)));
		final ElementContainer ec = new ElementContainer();
		final String jsFunction = decodeString(24282, 20560) + baseUrl + decodeString(24068, 7116);

		final ResourceSelector startSelector = new ResourceSelector(bundle, decodeString(24278, -19221), startHour, startMinute);
		startSelector.setOnChange(jsFunction);
		startSelector.setOnSelect(jsFunction);
		startSelector.setStep(30);
		ec.addElement(startSelector.build());

		ec.addElement(decodeString(24087, 6477)).addElement(decodeString(24087, 6477))
			.addElement(decodeString(24087, 6477)).addElement(bundle.getString(areaName))
			.addElement(decodeString(24087, 6477)).addElement(decodeString(24087, 6477))
			.addElement(decodeString(24087, 6477));
		final ResourceSelector endSelector = new ResourceSelector(bundle, decodeString(24096, -12699), endHour, endMinute);
		endSelector.setOnChange(jsFunction);
		endSelector.setOnSelect(jsFunction);
		endSelector.setStep(30);
		ec.addElement(endSelector.build());
		tr.addElement(new TD().addElement(ec));
		return tr;
	}

	/**
	 * Wraps the grid in a full-width, one-cell table whose cell id is the entry RESOURCE_CELL_ID
	 * holds.
	 */
	private Table buildRegistrationTable(final PageContext pageContext)
	{
		final Table registrationTable = new Table();
		registrationTable.setWidth(decodeString(24176, 2674));
		final Table scheduleTable = this.buildScheduleTable(pageContext);
		registrationTable
			.addElement(new TR().addElementToRegistry(new TD().setID(decodeString(24289, -12800)).addElementToRegistry(scheduleTable)));
		return registrationTable;
	}

	/**
	 * Builds the grid: date header, facility rows only for sessions that are not online, the
	 * instructor header and rows, the resource header and rows, a hidden field, and a closing
	 * separator. Striped rows share one flag in creation order, so reordering these calls changes
	 * which rows get which class.
	 */
	public Table buildScheduleTable(final PageContext pageContext)
	{
		final MessageBundle bundle = pageContext.getBundle();
		final Comparator<NameOrder> nameComparator = pageContext.getContextManager().getNameSettings().getNameOrder(pageContext.getLocale());
		final Table output = new Table();
		output.setID(decodeString(24260, -11477));
		output.setWidth(decodeString(24176, 2674));
		// Computed once and passed to every row builder, so all rows render against the same day
		// ranges. This call may also set the session's start date.
		final List<Range<Timestamp>> splittedDates = buildDateColumns();
		output.addElement(buildDateHeaderRow(bundle, splittedDates, this.timeZone));

		if (!this.session.isOnline())
		{
			this.addFacilityRows(output, bundle, splittedDates, pageContext.getBaseUrl(),
				pageContext.getContextManager().getSystemConfig().getCatalogSettings().isFacilitySelectionEnabled());
		}
		this.addInstructorRows(output, splittedDates, bundle, nameComparator, pageContext.getBaseUrl());

		this.addResourceRows(pageContext, output, bundle, splittedDates, pageContext.getBaseUrl());
		final String disabled = this.session.isDisabled() ? "" : "";
		output.addElement(FormElements.hiddenField(decodeString(24228, -15513), disabled));
		output.addElement(buildSeparatorRow(splittedDates));
		return output;
	}

	/**
	 * Adds the resource header row, then one striped row per session resource: a quantity input, a
	 * name cell with a hidden id, an edit link cell and one schedule cell per day. A resource
	 * whose id is in the session's bookmarked list also gets a bookmark help icon whose id is
	 * built from the resource id.
	 */
	private void addResourceRows(final PageContext pageContext, final Table output,
		final ResourceBundle bundle, final List<Range<Timestamp>> splittedDates, final String baseUrl) {
		output.addElement(this.buildResourceRow(pageContext, bundle, splittedDates, baseUrl));
		final List<String> collapsed = this.session.getBookmarkedResourceIds();
		if (!this.session.getResources().isEmpty()){
			for (final SessionResource resource : this.session.getResources()){
				final TR row = new TR();
				applyRowStripe(row);
				this.addQuantityCell(resource, row);
				final TD nameCell = new TD();
				nameCell.addElement(this.buildResourceCell(resource, pageContext.getAccessControl()));
				nameCell.addElement(FormElements.hiddenIdField(decodeString(24085, -14304),
					decodeString(24085, -14304), resource.getId()));
				if (collapsed.contains(resource.getId()))
				{
					final Span s = new Span();
					s.setClass(decodeString(24275, -21210));
					final HelpDialog dialog = new HelpDialog(decodeString(24311, -5815) + resource.getId()
						+ decodeString(24243, 17991),
						IconType.BOOKMARK).withText(pageContext.getResourceString(decodeString(24225, 14427)));
					s.addElement(dialog.generate());
					nameCell.addElement(s);
				}
				row.addElement(nameCell);
				final A editControl = new A();
				editControl.setTitle(bundle.getString(decodeString(24065, 20582)));
				final Span spn = new Span();
				spn.setClass(decodeString(24152, 8987));
				editControl.addElement(spn);
				editControl.setClass(decodeString(24298, 11975));
				editControl.setHref(decodeString(24089, -21014));
				final TD cell = new TD(editControl);
				cell.setClass(decodeString(24072, -31094));
				row.addElement(cell);
				this.addScheduleCells(row, resource, bundle, splittedDates);
				output.addElement(row);
			}
		}
	}

	Element buildResourceCell(final SessionResource resource, final AccessControl accessControl)
	{
		final ElementContainer ec = new ElementContainer();
		final StringBuilder builder = new StringBuilder();
		// Name and location are HTML-escaped; the type is appended as is.
		builder.append(StringEscapeUtils.escapeHtml4(resource.getName())).append(decodeString(24119, 3160)).append(resource.getType())
			.append(decodeString(24064, 3780)).append(StringEscapeUtils.escapeHtml4(resource.getLocation())).append("");

		// Linked only when the training center is visible to the user.
		if (this.permittedPool.isPermitted(ObjectType.TRAINING_CENTER, resource.getTrainingCenterId()))
		{
			// The text becomes a link only when the resource's training center is permitted in
			// permittedPool; otherwise it is added as plain text. The link carries the resource id
			// and the true or false result of the FACILITY_MAINTENANCE permission check as
			// attributes.
			A editControl = new A().addElement(builder.toString());
			editControl.addAttribute(decodeString(24104, -31636), resource.getId());
			editControl.addAttribute(decodeString(24101, 12730), Boolean.valueOf(accessControl
				.hasPermission(Permission.FACILITY_MAINTENANCE)));
			editControl.setClass(decodeString(24177, -541));
			ec.addElement(editControl);
		}
		else
		{
			ec.addElement(builder.toString());
		}
		return ec;
	}

	/**
	 * Pre-fills the input with the session's quantity for this resource, or an empty string when
	 * the map has no entry. The input name is the resource id followed by a fixed suffix.
	 */
	private void addQuantityCell(final SessionResource resource, final TR row)
	{
		String value = "";
		final Map<String, Integer> quantityMap = this.session.getResourceQuantities();

		if (quantityMap.get(resource.getId()) != null)
		{
			value = quantityMap.get(resource.getId()).toString();
		}

		final String quantityName = resource.getId() + decodeString(24306, 12095);

		final CellModel quantityCell = FormElements.textField(false, value, 3, 3, quantityName, "");
		final TD aggregate1TD = new TD(quantityCell.getInput());
		row.addElement(aggregate1TD);
	}

	/**
	 * Unlike facility and instructor rows, resource bookings are not sorted first. The renderer
	 * gets the resource's bookings followed by the supplemental items and renders one cell per day
	 * range.
	 */
	private void addScheduleCells(final TR tr, final SessionResource resource,
		final ResourceBundle bundle, final List<Range<Timestamp>> splittedDates) {
		final ScheduleCellRenderer cellRenderer = new ScheduleCellRenderer(this.sessionKey,
			this.mergeLists(resource.getBookings(), this.supplementalItems));
		for (final Range<Timestamp> currentDate : splittedDates) {
			tr.addElement(new TD(cellRenderer.render(this.timeZone, bundle, currentDate,
				ScheduleRowType.RESOURCE)));
		}
	}

	/**
	 * Header row of the resource block: stripe, fixed id, an empty first cell, a title cell with
	 * help text, two empty hidden id fields placed straight into the row, then a cell holding a
	 * link from buildLinkCell and an edit link, then one empty cell per day.
	 */
	private TR buildResourceRow(final PageContext pageContext, final ResourceBundle bundle,
		final List<Range<Timestamp>> splittedDates, final String baseUrl) {
		final TR tr = new TR();
		final TD td = new TD();
		applyRowStripe(tr);
		tr.setID(decodeString(24149, 24103));

		tr.addElement(new TD(decodeString(24087, 6477)));
		// The request is registered on the user session under the same key it carries as its first
		// argument, each time this row is built.
		final AccessRequest request = new AccessRequest(decodeString(24250, 3156), decodeString(24095, -11252),
			decodeString(24126, -17206), decodeString(24126, -17206), bundle.getString(decodeString(24171, -10478)), false, true);
		pageContext.getUserSession().registerRequest(request, decodeString(24250, 3156));
		td.addElement(new Strong(bundle.getString(decodeString(24249, -26866))));
		td.addElement(FormElements.helpText(bundle.getString(decodeString(24185, -26436))));
		td.setID(decodeString(24178, -32602));
		tr.addElement(td);
		tr.addElement(FormElements.hiddenIdField(decodeString(24143, 11189),
			decodeString(24143, 11189), ""));
		tr.addElement(FormElements.hiddenIdField(decodeString(24112, -1651), decodeString(24112, -1651), ""));

		final A editControl = new A(decodeString(24089, -21014));
		editControl.setTitle(bundle.getString(decodeString(24084, 24115)));
		final Span span = new Span();
		span.setClass(decodeString(24183, 22139));
		editControl.addElement(span);
		editControl.setOnClick(decodeString(24297, 1015));
		final TD cell = new TD();
		cell.setStyle(decodeString(24125, -920));
		final StringBuilder builder = new StringBuilder();
		builder.append("");
		builder.append(baseUrl);
		builder.append(decodeString(24314, -19541));
		builder.append(decodeString(24229, -6054)).append(WindowType.SESSION_CLASS_SCHEDULE_RESOURCES.getId());
		builder.append("");
		// The link's URL is the base URL plus fixed parts and the id of
		// WindowType.SESSION_CLASS_SCHEDULE_RESOURCES.
		final A spawner = this.buildLinkCell(bundle, decodeString(24167, 6392), builder.toString());
		cell.addElement(spawner);
		cell.addElement(editControl);
		tr.addElement(cell);

		for (int i = 0; i < splittedDates.size(); i++){// One empty cell per date column.
			tr.addElement(new TD());
		}
		return tr;
	}

	/**
	 * Picks one of two classes from the current flag, then flips the flag. Starting from false,
	 * three calls give classes B, A, B, where A is the class chosen when the flag is true.
	 */
	private TR applyRowStripe(final TR tr)
	{
		tr.setClass(this.alternateRow ? decodeString(24271, 30633) : decodeString(24261, -8435));
		this.alternateRow = !this.alternateRow;
		return tr;
	}

	/**
	 * Builds the instructor block header through buildLabeledRow. Its link URL is the base URL
	 * plus fixed parts, the session code, the value of TextUtils.nextId() and the
	 * SESSION_CLASS_SCHEDULE_TUTORS window id. size is the number of day columns.
	 */
	private TR buildTutorRow(final ResourceBundle bundle, final String baseUrl, final int size) {
		final StringBuilder builder = new StringBuilder();
		builder.append("");
		builder.append(baseUrl);
		builder.append(decodeString(24079, 30818));
		builder.append(decodeString(24069, 29069)).append(this.sessionCode);
		builder.append(decodeString(24166, 13532)).append(TextUtils.nextId());
		builder.append(decodeString(24229, -6054)).append(WindowType.SESSION_CLASS_SCHEDULE_TUTORS.getId());
		builder.append("");
		return buildLabeledRow(bundle, decodeString(24103, -7126),
			decodeString(24316, -18046), size, builder.toString());
	}

	/**
	 * Three leading cells (spacer, bold bundle text, link) plus size spacer cells. With 5 days the
	 * row has 8 cells, the same as the date header row.
	 */
	private TR buildLabeledRow(final ResourceBundle bundle, final String key, final String editControlKey, final int size,
		final String linkURL) {
		final TR tr = new TR();
		tr.addElement(new TD(decodeString(24087, 6477)));
		tr.addElement(new TD(new Strong(bundle.getString(key))));
		tr.addElement(new TD(this.buildLinkCell(bundle, editControlKey, linkURL)).setStyle(decodeString(24117, -32483)));
		for (int i = 0; i < size; i++)
		{
			tr.addElement(new TD(decodeString(24087, 6477)));
		}
		return tr;
	}

	/**
	 * The title comes from the bundle, and the onclick is a fixed prefix, the given URL and a
	 * fixed suffix. The URL is inserted as is, so callers must build it complete.
	 */
	private A buildLinkCell(final ResourceBundle bundle, final String key, final String onclick)
	{
		final A spawner = new A(decodeString(24089, -21014));
		spawner.setTitle(bundle.getString(key));
		final Span span = new Span();
		span.setClass(decodeString(24113, 7422));
		spawner.addElement(span);
		spawner.setOnClick(decodeString(24146, -29321) + onclick + decodeString(24100, -10144));
		return spawner;
	}

	/**
	 * The instructor header is striped before the instructor rows, so striping continues from
	 * wherever the facility rows left the flag.
	 */
	private void addInstructorRows(final Table output, final List<Range<Timestamp>> splittedDates, final ResourceBundle bundle,
		Comparator<NameOrder> nameComparator, final String baseUrl) {
		final TR instructorHeader = buildTutorRow(bundle, baseUrl, splittedDates.size());
		applyRowStripe(instructorHeader);
		output.addElement(instructorHeader);
		if (this.instructors != null && this.instructors.size() > 0) {
			// Sorts the list given to setInstructors in place with InstructorNameComparator, built
			// from this page and the name-order comparator for the page locale.
			Collections.sort(this.instructors, new InstructorNameComparator(this, nameComparator));
			for (final InstructorEntry instructor : this.instructors) {
				final TR instructorTR = buildInstructorRow(instructor, splittedDates, bundle, baseUrl);
				applyRowStripe(instructorTR);
				output.addElement(instructorTR);
			}
		}
	}

	/**
	 * Adds an unstriped header row with a manager link, a striped row holding the fixed venue
	 * radio, then one facility row per entry when any exist.
	 */
	private void addFacilityRows(final Table output, final ResourceBundle bundle,
		final List<Range<Timestamp>> splittedDates, String baseUrl, final boolean canChangeFacility)
	{

		// True only for a non-null, non-empty facility list.
		final boolean newRow = this.facilities != null && !this.facilities.isEmpty();
		TR facilityHeader = new TR();
		facilityHeader.addElement(new TD());
		facilityHeader.addElement(new TD(new Strong(bundle.getString(decodeString(24285, -26547)))).setID(decodeString(24090, -12018)));
		A facilityManager = new A(decodeString(24089, -21014));
		facilityManager.setTitle(bundle.getString(decodeString(24173, 3568)));
		Span span = new Span();
		span.setClass(decodeString(24183, 22139));
		facilityManager.addElement(span);
		facilityManager.setOnClick(decodeString(24288, -24215));
		facilityHeader.addElement(new TD(facilityManager).setStyle(decodeString(24117, -32483)));

		TR facilityRow = new TR();
		// The fixed radio is checked when there are no facilities and no selected venue, or when
		// the selected venue equals either of two fixed values, ignoring case. Because && binds
		// tighter than ||, the empty-list test guards only the blank-venue case. Its id is empty,
		// so its name is the bare prefix.
		final CellModel flags = this.buildStatusCell("", decodeString(24097, 13185), newRow == false && StringUtils.isBlank(this.session.getSelectedVenue())
			|| StringUtils.equalsIgnoreCase(this.session.getSelectedVenue(), decodeString(24097, 13185))
			|| StringUtils.equalsIgnoreCase(this.session.getSelectedVenue(), decodeString(24066, -18876)), bundle.getString(decodeString(24083, -11660)), false);
		flags.getInput().setOnClick(decodeString(24265, -9235) + baseUrl + decodeString(24227, 18012));
		facilityRow.addElement(new TD(flags.getInput()).setAlign(decodeString(24127, -2527)));
		facilityRow.addElement(new TD(flags.getLabel()));
		// i runs from 0 through size inclusive, adding size + 1 empty cells to each row. With 5
		// days the header ends with 9 cells and the venue row with 8.
		for (int i = 0; i <= splittedDates.size(); i++)
		{
			facilityHeader.addElement(new TD());
			facilityRow.addElement(new TD());
		}
		output.addElement(facilityHeader);
		output.addElement(this.applyRowStripe(facilityRow));
		if (newRow)
		{
			for (final FacilityEntry f : this.facilities)
			{
				output.addElement(this.buildFacilityRow(bundle, f, splittedDates, this.session.getSelectedVenue(), baseUrl, canChangeFacility));
			}
		}

	}

	/**
	 * One row of the facility details table: the bold key, an empty bold cell and the bold value.
	 */
	private TR buildPairRow(final String s, final String s2){
		final TR tr = new TR();
		tr.addElement(new TD(new B(s)));
		tr.addElement(new TD(new B("")));
		tr.addElement(new TD(new B(s2)));
		return tr;
	}

	/**
	 * The radio's name is a fixed prefix plus id, and it carries a boolean attribute from
	 * disabled. When a summary exists and id equals its facility id, a second attribute records
	 * the code of the summary's facility type.
	 */
	private CellModel buildStatusCell(final String id, final String value, final boolean checked,
		final String message, final boolean disabled) {
		final CellModel flags = FormElements.radioCell(decodeString(24074, -13968) + id, decodeString(24190, -8055), value, checked, message);
		flags.getInput().addAttribute(decodeString(24241, 10699), Boolean.valueOf(disabled));
		if (this.summary != null) {
			if (id.equals(this.summary.getFacilityId())) {
				flags.getInput().addAttribute(decodeString(24237, -677), this.summary.getFacilityType().getCode());
			}
		}
		return flags;
	}

	/**
	 * One striped row per facility: radio and label cells, an edit link, then one schedule cell
	 * per day. The label's title is the HTML-escaped markup of a details table built from the
	 * facility's key and value pairs.
	 */
	private TR buildFacilityRow(final ResourceBundle bundle,
		final FacilityEntry facility, final List<Range<Timestamp>> splittedDates, final String selectedVenueId,
		final String baseUrl, final boolean canChangeFacility) {
		final TR tr = new TR();
		applyRowStripe(tr);
		final Table infoTable = new Table();
		// Details are requested with canChangeFacility, so their content may depend on that
		// setting.
		final List<Pair<String, String>> pairs = facility.getDetails(bundle, canChangeFacility);

		for (final Pair<String, String> p : pairs){
			infoTable.addElement(buildPairRow(p.first, p.second));
		}

		// Selected when the selected venue id equals the facility id, ignoring case. Restricted
		// facilities get the disabled attribute set to true.
		final CellModel flags = buildStatusCell(facility.id, facility.id, StringUtils.equalsIgnoreCase(selectedVenueId, facility.id), facility.getName(), facility.restricted);
		flags.getInput().setOnClick(decodeString(24265, -9235) + baseUrl + decodeString(24227, 18012));
		final A editControl = new A();
		editControl.setTitle(bundle.getString(decodeString(24078, -27408)));
		Span span = new Span();
		span.setClass(decodeString(24152, 8987));
		editControl.addElement(span);
		editControl.setOnClick(decodeString(24188, 16609) + facility.id
			+ decodeString(24307, -8967));
		editControl.setHref("");
		tr.addElement(new TD(flags.getInput()).setAlign(decodeString(24127, -2527)).setStyle(decodeString(24117, -32483)));
		flags.getLabel().setClass(decodeString(24182, 21828));
		flags.getLabel().addAttribute(decodeString(24168, -9293), Boolean.valueOf(facility.restricted));
		flags.getLabel().setTitle(StringEscapeUtils.escapeHtml4(infoTable.toString()));
		final TD mainContentCell = new TD(flags.getLabel());
		mainContentCell.setStyle(decodeString(24117, -32483));
		mainContentCell.addElement(FormElements.hiddenField(decodeString(24234, 22991), facility.id));
		tr.addElement(mainContentCell);
		tr.addElement(new TD(editControl).setStyle(decodeString(24117, -32483)));

		// Sorts the facility's own booking list in place, so anyone holding the entry sees the new
		// order. Null bookings are left alone, and mergeLists treats them as empty.
		if (facility.bookings != null) {
			java.util.Collections.sort(facility.bookings, new BookingComparator());
		}
		final ScheduleCellRenderer cellRenderer = new ScheduleCellRenderer(this.sessionKey, this.mergeLists(facility.bookings, this.supplementalItems));
		for (final Range<Timestamp> currentDate : splittedDates)
		{
			tr.addElement(new TD(cellRenderer.render(this.timeZone, bundle, currentDate, ScheduleRowType.FACILITY)));
		}
		return tr;
	}

	/**
	 * Three leading header cells (two labelled, one blank), then one cell per day range; null
	 * dates give only the three.
	 */
	private TR buildDateHeaderRow(final ResourceBundle bundle, final List<Range<Timestamp>> dates,
		final TimeZone timeZone) {
		final TR tr = new TR();
		HeaderCell roomNameDN = new HeaderCell(bundle.getString(decodeString(24111, -8660)));
		roomNameDN.setWidth(decodeString(24114, -9466));
		tr.addElement(roomNameDN);
		HeaderCell roomNameFS = new HeaderCell(bundle.getString(decodeString(24128, 479)));
		roomNameFS.setWidth(decodeString(24295, 15882));
		tr.addElement(roomNameFS);
		HeaderCell roomNameFStudious = new HeaderCell("");
		roomNameFStudious.setWidth(decodeString(24114, -9466));
		tr.addElement(roomNameFStudious);
		if (dates != null) {
			for (final Range<Timestamp> range : dates) {
				final ElementContainer ec = new ElementContainer();
				final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, bundle.getLocale());
				// Converts each range start from server time back into the page time zone, undoing
				// the conversion in buildDateColumns, so the header shows the page-local day.
				final Date d = new Date(Clock.convert(range.start.orNull(), ServerTime.getTimeZone(),
					timeZone).getTime());
				final Calendar cal = Calendar.getInstance(bundle.getLocale());
				cal.setTimeInMillis(d.getTime());
				ec.addElement(sdf.format(d));
				HeaderCell header = new HeaderCell(ec);
				header.setAlign(decodeString(24127, -2527));
				// The id is a fixed prefix plus year, one-based month and day with no zero
				// padding, so month 3 day 5 adds 35 after the year. cal comes from
				// Calendar.getInstance(Locale), so its fields are read in the JVM default time
				// zone.
				header.setID(decodeString(24252, -25104) + cal.get(Calendar.YEAR) + ""
					+ (cal.get(Calendar.MONTH) + 1) + "" + cal.get(Calendar.DAY_OF_MONTH));
				tr.addElement(header);
			}
		}
		return tr;
	}

	/**
	 * One cell spanning COLUMN_SPAN plus the day count, e.g. 3 + 7 = 10 for a full week; null
	 * dates span 3.
	 */
	private TR buildSeparatorRow(final List<Range<Timestamp>> dates) {
		final int numDates = dates == null ? 0 : dates.size();
		final TR tr = new TR();
		final TD td = new TD().setColSpan(COLUMN_SPAN + numDates);
		final HR hr = new HR();
		td.addElement(hr);
		tr.addElement(td);
		return tr;
	}

	private TR buildInstructorRow(final InstructorEntry instructor,
		final List<Range<Timestamp>> dates, final ResourceBundle bundle, final String baseUrl) {
		final String s2 = decodeString(24138, 20717);
		final TR tr = new TR();
		// The checkbox is named by a fixed prefix plus the instructor id and checked from
		// isSelected. Its click runs the same script as the venue and facility radios.
		final CheckboxElement cb = FormElements.checkbox(decodeString(24159, 24647) + instructor.getId(), s2,
			instructor.getId(), instructor.isSelected(), instructor.getName());
		Input input = cb.getInput();
		input.setOnClick(decodeString(24265, -9235) + baseUrl + decodeString(24227, 18012));
		final TD td = new TD().setAlign(decodeString(24127, -2527)).addElement(input);
		td.setStyle(decodeString(24117, -32483));
		tr.addElement(td);
		final TD cell = new TD();
		tr.addElement(cell.addElement(cb.getLabel())
			.addElement(FormElements.hiddenField(decodeString(24131, -1511), instructor.getId())));
		// A status other than ACTIVE and the external flag each add their own bundle text, wrapped
		// in fixed markup, to the name cell; both can appear at once.
		if (instructor.getStatus() != UserStatus.ACTIVE)
		{
			cell.addElement(decodeString(24283, 10563) + bundle.getString(decodeString(24238, -14035))
				+ decodeString(24276, -7168));
		}
		if (instructor.isExternal())
		{
			cell.addElement(decodeString(24191, 7650) + bundle.getString(decodeString(24224, 26704)) + decodeString(24276, -7168));
		}

		final A editControl = new A();
		editControl.setHref("");
		editControl.setTitle(bundle.getString(decodeString(24082, -17290)));
		final Span span = new Span();
		span.setClass(decodeString(24152, 8987));
		editControl.addElement(span);
		editControl.setOnClick(decodeString(24102, 18460) + instructor.getId()
			+ decodeString(24068, 7116));
		tr.addElement(new TD().addElement(editControl).setStyle(decodeString(24117, -32483)));
		// With null or empty dates the row keeps just its three leading cells. Otherwise the
		// instructor's bookings are sorted in place before merging.
		if (dates != null && dates.size() > 0)
		{
			if (instructor.getBookings() != null)
			{
				Collections.sort(instructor.getBookings(), new BookingComparator());
			}
			final ScheduleCellRenderer cellRenderer = new ScheduleCellRenderer(this.sessionKey, this.mergeLists(instructor.getBookings(),
				this.supplementalItems));
			for (final Range<Timestamp> currentDate : dates)
			{
				tr.addElement(new TD(cellRenderer.render(this.timeZone, bundle, currentDate, ScheduleRowType.INSTRUCTOR)));
			}
		}
		return tr;
	}

	/**
	 * Options are a fixed first entry followed by one per ResourceType constant, in insertion
	 * order. selectedId picks the preselected option.
	 */
	private SelectField buildResourceSelect(final ResourceBundle bundle, final String selectedId) {
		final ImmutableMap.Builder<String, String> mapBuilder = ImmutableMap.builder();
		mapBuilder.put(decodeString(24129, 10857), bundle.getString(decodeString(24239, 9135)));
		for (final ResourceType resourceType : ResourceType.values()) {
			mapBuilder.put(resourceType.getValue(), bundle.getString(resourceType.getLabelKey()));
		}
		// ImmutableMap.Builder.build() throws IllegalArgumentException on a repeated key, so no
		// ResourceType value may equal the first key or another type's value.
		final ImmutableMap<String, String> resourceMap = mapBuilder.build();
		return new SelectField(decodeString(24315, 6867),
			bundle.getString(decodeString(24144, -20797)) + decodeString(24119, 3160), decodeString(24315, 6867), resourceMap, selectedId);
	}

	public List<Range<Timestamp>> buildDateColumns() {
		final List<Range<Timestamp>> dates = new ArrayList<Range<Timestamp>>();
		// Starts at the current time in the JVM default zone; the session's start date, or failing
		// that its default date, replaces it when present.
		final Calendar currentMoment = Calendar.getInstance();
		if (this.session.getStartDate() != null) {
			currentMoment.setTimeInMillis(this.session.getStartDate().getTime());
		} else if (this.session.getDefaultDate() != null) {
			currentMoment.setTimeInMillis(this.session.getDefaultDate().getTime());
		}

		// One column per day from the start weekday to the end weekday, wrapping around the week.
		final int columns;
		int startDay;
		// With start weekday 6 (Friday) and end 2 (Monday), columns = 2 - 6 + 1 + 7 = 4: Friday,
		// Saturday, Sunday and Monday. A range from 2 to 6 gives 5, and equal weekdays give 1.
		if (this.session.getStartDay() <= this.session.getEndDay())
		{
			columns = this.session.getEndDay() - this.session.getStartDay() + 1;
		}
		else
		{
			columns = this.session.getEndDay() - this.session.getStartDay() + 1 + 7;
		}

		// startDay begins as the anchor's weekday and may be shifted by a week, so that the
		// subtraction below lands on the first column's day.
		startDay = currentMoment.get(Calendar.DAY_OF_WEEK);
		// In the wrapping case, an anchor inside the end part of the range moves up a week. For
		// start 6, end 2 and a Sunday (1) anchor, startDay becomes 8, so 6 - 8 = -2 moves back to
		// the Friday before.
		if (this.session.getStartDay() > this.session.getEndDay() && this.session.getStartDay() > startDay && this.session.getEndDay() >= startDay)
		{
			startDay += 7;
		}
		// In the plain case, an anchor after the end weekday moves down a week. For a range from 2
		// to 6 and a Saturday (7) anchor, startDay becomes 0, so the move is +2 to the following
		// Monday. A Wednesday (4) anchor moves -2 to the Monday of the same week.
		if (this.session.getStartDay() <= this.session.getEndDay() && this.session.getEndDay() < startDay)
		{
			startDay -= 7;
		}
		currentMoment.add(Calendar.DAY_OF_YEAR, this.session.getStartDay() - startDay);
		// When the session had no start date, the first column's day is stored on it, so later
		// reads of getStartDate return a value.
		if (this.session.getStartDate() == null) {
			this.session.setStartDate(new Timestamp(currentMoment.getTimeInMillis()));
		}
		for (int i = 0; i < columns; i++) {
			// Each day's start and end are set on copies of currentMoment at the session's hours,
			// then converted from the page time zone to server time.
			final Timestamp start = Clock.convert(startOfDay(currentMoment, this.session.getStartHour(),
				this.session.getStartMinute()),
				this.timeZone, ServerTime.getTimeZone());
			final Timestamp stop = Clock.convert(endOfDay(currentMoment, this.session.getEndHour(), this.session.getEndMinute()),
				this.timeZone, ServerTime.getTimeZone());
			dates.add(new Range<Timestamp>(start, stop));
			// Advances one calendar day, which keeps the time-of-day fields across daylight saving
			// changes.
			currentMoment.add(Calendar.DAY_OF_YEAR, 1);
		}
		return dates;
	}

	/**
	 * Works on a clone so the caller's calendar does not move, and zeroes seconds and
	 * milliseconds. Hour 9 and minute 30 give 09:30:00.000 on that day.
	 */
	private static Timestamp startOfDay(final Calendar c, final int hour, final int minute) {
		final Calendar rv = (Calendar) c.clone();
		rv.set(Calendar.HOUR_OF_DAY, hour);
		rv.set(Calendar.MINUTE, minute);
		rv.set(Calendar.SECOND, 0);
		rv.set(Calendar.MILLISECOND, 0);
		return new Timestamp(rv.getTimeInMillis());
	}

	/**
	 * Works like startOfDay except that hour 0 and minute 0 mean the whole day and give
	 * 23:59:59.999. Hour 17 and minute 30 give 17:30:00.000, and hour 0 with minute 30 gives
	 * 00:30:00.000.
	 */
	private static Timestamp endOfDay(final Calendar c, final int hour, final int minute) {
		final Calendar rv = (Calendar) c.clone();
		int actualHour = hour;
		int actualMinute = minute;
		int actualSeconds = 0;
		int actualMilli = 0;
		// All day schedule request.
		if (actualHour == 0 && actualMinute == 0)
		{
			actualHour = 23;
			actualMinute = 59;
			actualSeconds = 59;
			actualMilli = 999;
		}
		rv.set(Calendar.HOUR_OF_DAY, actualHour);
		rv.set(Calendar.MINUTE, actualMinute);
		rv.set(Calendar.SECOND, actualSeconds);
		rv.set(Calendar.MILLISECOND, actualMilli);
		return new Timestamp(rv.getTimeInMillis());
	}

	/**
	 * Stores the caller's list itself; buildFacilityRow later sorts each entry's bookings in
	 * place.
	 */
	public void setFacilities(final List<FacilityEntry> facilities) {
		this.facilities = facilities;
	}

	/**
	 * Merges two lists
	 *
	 * @param first The first list we're merging
	 * @param second The second list we're merging
	 * @return A list with the items of both lists
	 */
	private final List<SupplementalItem> mergeLists(final List<? extends SupplementalItem> first,
		final List<? extends SupplementalItem> second) {

		// Items of first come before items of second. A null list contributes nothing, and the
		// result is a new list even when both are null, so adding to it leaves the inputs
		// untouched.
		final List<SupplementalItem> rv = new ArrayList<SupplementalItem>();

		if (first != null)
		{
			for (final SupplementalItem o : first)
			{
				rv.add(o);
			}
		}
		if (second != null)
		{
			for (final SupplementalItem o : second)
			{
				rv.add(o);
			}
		}
		return rv;
	}

	/**
	 * Returns the table entry for key, decoding it on first use and caching it by index. mod
	 * matters only on that first call, so a later call with the same key returns the cached string
	 * whatever mod it passes. The static initializer must have published both arrays first.
	 */
	private static String decodeString(final int key, final int mod)
	{
		// XORs the key with 24185 and keeps 16 bits to get the index; key 24185 maps to index 0.
		// The index must be below 222.
		final int index = (key ^ 24185) & 65535;
		if (decodedStrings[index] == null)
		{
			char[] chars = encodedStrings[index].toCharArray();
			int shiftBase;
			// The entry's first char, masked to 8 bits, selects a base from a 256-way table, so
			// the entry must not be empty.
			switch (chars[0] & 255)
			{
			case 0:
				shiftBase = 45;
				break;
			case 1:
				shiftBase = 127;
				break;
			case 2:
				shiftBase = 240;
				break;
			case 3:
				shiftBase = 222;
				break;
			case 4:
				shiftBase = 66;
				break;
			case 5:
				shiftBase = 247;
				break;
			case 6:
				shiftBase = 2;
				break;
			case 7:
				shiftBase = 199;
				break;
			case 8:
				shiftBase = 174;
				break;
			case 9:
				shiftBase = 82;
				break;
			case 10:
				shiftBase = 70;
				break;
			case 11:
				shiftBase = 171;
				break;
			case 12:
				shiftBase = 94;
				break;
			case 13:
				shiftBase = 113;
				break;
			case 14:
				shiftBase = 25;
				break;
			case 15:
				shiftBase = 72;
				break;
			case 16:
				shiftBase = 95;
				break;
			case 17:
				shiftBase = 224;
				break;
			case 18:
				shiftBase = 213;
				break;
			case 19:
				shiftBase = 239;
				break;
			case 20:
				shiftBase = 148;
				break;
			case 21:
				shiftBase = 39;
				break;
			case 22:
				shiftBase = 47;
				break;
			case 23:
				shiftBase = 167;
				break;
			case 24:
				shiftBase = 14;
				break;
			case 25:
				shiftBase = 42;
				break;
			case 26:
				shiftBase = 144;
				break;
			case 27:
				shiftBase = 125;
				break;
			case 28:
				shiftBase = 220;
				break;
			case 29:
				shiftBase = 44;
				break;
			case 30:
				shiftBase = 63;
				break;
			case 31:
				shiftBase = 116;
				break;
			case 32:
				shiftBase = 202;
				break;
			case 33:
				shiftBase = 119;
				break;
			case 34:
				shiftBase = 152;
				break;
			case 35:
				shiftBase = 146;
				break;
			case 36:
				shiftBase = 4;
				break;
			case 37:
				shiftBase = 81;
				break;
			case 38:
				shiftBase = 91;
				break;
			case 39:
				shiftBase = 28;
				break;
			case 40:
				shiftBase = 132;
				break;
			case 41:
				shiftBase = 242;
				break;
			case 42:
				shiftBase = 208;
				break;
			case 43:
				shiftBase = 192;
				break;
			case 44:
				shiftBase = 237;
				break;
			case 45:
				shiftBase = 57;
				break;
			case 46:
				shiftBase = 71;
				break;
			case 47:
				shiftBase = 8;
				break;
			case 48:
				shiftBase = 142;
				break;
			case 49:
				shiftBase = 254;
				break;
			case 50:
				shiftBase = 74;
				break;
			case 51:
				shiftBase = 143;
				break;
			case 52:
				shiftBase = 182;
				break;
			case 53:
				shiftBase = 20;
				break;
			case 54:
				shiftBase = 22;
				break;
			case 55:
				shiftBase = 107;
				break;
			case 56:
				shiftBase = 158;
				break;
			case 57:
				shiftBase = 33;
				break;
			case 58:
				shiftBase = 184;
				break;
			case 59:
				shiftBase = 228;
				break;
			case 60:
				shiftBase = 169;
				break;
			case 61:
				shiftBase = 117;
				break;
			case 62:
				shiftBase = 209;
				break;
			case 63:
				shiftBase = 77;
				break;
			case 64:
				shiftBase = 165;
				break;
			case 65:
				shiftBase = 58;
				break;
			case 66:
				shiftBase = 6;
				break;
			case 67:
				shiftBase = 120;
				break;
			case 68:
				shiftBase = 140;
				break;
			case 69:
				shiftBase = 3;
				break;
			case 70:
				shiftBase = 98;
				break;
			case 71:
				shiftBase = 195;
				break;
			case 72:
				shiftBase = 178;
				break;
			case 73:
				shiftBase = 104;
				break;
			case 74:
				shiftBase = 48;
				break;
			case 75:
				shiftBase = 34;
				break;
			case 76:
				shiftBase = 253;
				break;
			case 77:
				shiftBase = 10;
				break;
			case 78:
				shiftBase = 15;
				break;
			case 79:
				shiftBase = 229;
				break;
			case 80:
				shiftBase = 196;
				break;
			case 81:
				shiftBase = 35;
				break;
			case 82:
				shiftBase = 157;
				break;
			case 83:
				shiftBase = 194;
				break;
			case 84:
				shiftBase = 60;
				break;
			case 85:
				shiftBase = 245;
				break;
			case 86:
				shiftBase = 59;
				break;
			case 87:
				shiftBase = 84;
				break;
			case 88:
				shiftBase = 175;
				break;
			case 89:
				shiftBase = 109;
				break;
			case 90:
				shiftBase = 124;
				break;
			case 91:
				shiftBase = 216;
				break;
			case 92:
				shiftBase = 147;
				break;
			case 93:
				shiftBase = 248;
				break;
			case 94:
				shiftBase = 61;
				break;
			case 95:
				shiftBase = 172;
				break;
			case 96:
				shiftBase = 190;
				break;
			case 97:
				shiftBase = 31;
				break;
			case 98:
				shiftBase = 141;
				break;
			case 99:
				shiftBase = 9;
				break;
			case 100:
				shiftBase = 108;
				break;
			case 101:
				shiftBase = 135;
				break;
			case 102:
				shiftBase = 26;
				break;
			case 103:
				shiftBase = 236;
				break;
			case 104:
				shiftBase = 191;
				break;
			case 105:
				shiftBase = 69;
				break;
			case 106:
				shiftBase = 206;
				break;
			case 107:
				shiftBase = 126;
				break;
			case 108:
				shiftBase = 1;
				break;
			case 109:
				shiftBase = 0;
				break;
			case 110:
				shiftBase = 24;
				break;
			case 111:
				shiftBase = 218;
				break;
			case 112:
				shiftBase = 186;
				break;
			case 113:
				shiftBase = 246;
				break;
			case 114:
				shiftBase = 89;
				break;
			case 115:
				shiftBase = 36;
				break;
			case 116:
				shiftBase = 73;
				break;
			case 117:
				shiftBase = 80;
				break;
			case 118:
				shiftBase = 252;
				break;
			case 119:
				shiftBase = 153;
				break;
			case 120:
				shiftBase = 161;
				break;
			case 121:
				shiftBase = 37;
				break;
			case 122:
				shiftBase = 62;
				break;
			case 123:
				shiftBase = 156;
				break;
			case 124:
				shiftBase = 162;
				break;
			case 125:
				shiftBase = 100;
				break;
			case 126:
				shiftBase = 200;
				break;
			case 127:
				shiftBase = 179;
				break;
			case 128:
				shiftBase = 115;
				break;
			case 129:
				shiftBase = 230;
				break;
			case 130:
				shiftBase = 219;
				break;
			case 131:
				shiftBase = 19;
				break;
			case 132:
				shiftBase = 183;
				break;
			case 133:
				shiftBase = 234;
				break;
			case 134:
				shiftBase = 155;
				break;
			case 135:
				shiftBase = 244;
				break;
			case 136:
				shiftBase = 159;
				break;
			case 137:
				shiftBase = 139;
				break;
			case 138:
				shiftBase = 188;
				break;
			case 139:
				shiftBase = 30;
				break;
			case 140:
				shiftBase = 250;
				break;
			case 141:
				shiftBase = 205;
				break;
			case 142:
				shiftBase = 121;
				break;
			case 143:
				shiftBase = 18;
				break;
			case 144:
				shiftBase = 235;
				break;
			case 145:
				shiftBase = 85;
				break;
			case 146:
				shiftBase = 51;
				break;
			case 147:
				shiftBase = 163;
				break;
			case 148:
				shiftBase = 197;
				break;
			case 149:
				shiftBase = 99;
				break;
			case 150:
				shiftBase = 238;
				break;
			case 151:
				shiftBase = 87;
				break;
			case 152:
				shiftBase = 76;
				break;
			case 153:
				shiftBase = 255;
				break;
			case 154:
				shiftBase = 92;
				break;
			case 155:
				shiftBase = 145;
				break;
			case 156:
				shiftBase = 249;
				break;
			case 157:
				shiftBase = 130;
				break;
			case 158:
				shiftBase = 207;
				break;
			case 159:
				shiftBase = 131;
				break;
			case 160:
				shiftBase = 136;
				break;
			case 161:
				shiftBase = 177;
				break;
			case 162:
				shiftBase = 241;
				break;
			case 163:
				shiftBase = 41;
				break;
			case 164:
				shiftBase = 93;
				break;
			case 165:
				shiftBase = 27;
				break;
			case 166:
				shiftBase = 151;
				break;
			case 167:
				shiftBase = 16;
				break;
			case 168:
				shiftBase = 123;
				break;
			case 169:
				shiftBase = 13;
				break;
			case 170:
				shiftBase = 137;
				break;
			case 171:
				shiftBase = 185;
				break;
			case 172:
				shiftBase = 223;
				break;
			case 173:
				shiftBase = 227;
				break;
			case 174:
				shiftBase = 7;
				break;
			case 175:
				shiftBase = 111;
				break;
			case 176:
				shiftBase = 101;
				break;
			case 177:
				shiftBase = 134;
				break;
			case 178:
				shiftBase = 65;
				break;
			case 179:
				shiftBase = 32;
				break;
			case 180:
				shiftBase = 129;
				break;
			case 181:
				shiftBase = 214;
				break;
			case 182:
				shiftBase = 189;
				break;
			case 183:
				shiftBase = 118;
				break;
			case 184:
				shiftBase = 75;
				break;
			case 185:
				shiftBase = 11;
				break;
			case 186:
				shiftBase = 17;
				break;
			case 187:
				shiftBase = 56;
				break;
			case 188:
				shiftBase = 53;
				break;
			case 189:
				shiftBase = 232;
				break;
			case 190:
				shiftBase = 198;
				break;
			case 191:
				shiftBase = 52;
				break;
			case 192:
				shiftBase = 23;
				break;
			case 193:
				shiftBase = 78;
				break;
			case 194:
				shiftBase = 204;
				break;
			case 195:
				shiftBase = 225;
				break;
			case 196:
				shiftBase = 64;
				break;
			case 197:
				shiftBase = 83;
				break;
			case 198:
				shiftBase = 105;
				break;
			case 199:
				shiftBase = 176;
				break;
			case 200:
				shiftBase = 40;
				break;
			case 201:
				shiftBase = 211;
				break;
			case 202:
				shiftBase = 29;
				break;
			case 203:
				shiftBase = 128;
				break;
			case 204:
				shiftBase = 103;
				break;
			case 205:
				shiftBase = 88;
				break;
			case 206:
				shiftBase = 160;
				break;
			case 207:
				shiftBase = 110;
				break;
			case 208:
				shiftBase = 173;
				break;
			case 209:
				shiftBase = 67;
				break;
			case 210:
				shiftBase = 122;
				break;
			case 211:
				shiftBase = 201;
				break;
			case 212:
				shiftBase = 55;
				break;
			case 213:
				shiftBase = 21;
				break;
			case 214:
				shiftBase = 217;
				break;
			case 215:
				shiftBase = 138;
				break;
			case 216:
				shiftBase = 168;
				break;
			case 217:
				shiftBase = 54;
				break;
			case 218:
				shiftBase = 90;
				break;
			case 219:
				shiftBase = 5;
				break;
			case 220:
				shiftBase = 114;
				break;
			case 221:
				shiftBase = 102;
				break;
			case 222:
				shiftBase = 97;
				break;
			case 223:
				shiftBase = 187;
				break;
			case 224:
				shiftBase = 12;
				break;
			case 225:
				shiftBase = 68;
				break;
			case 226:
				shiftBase = 106;
				break;
			case 227:
				shiftBase = 203;
				break;
			case 228:
				shiftBase = 193;
				break;
			case 229:
				shiftBase = 180;
				break;
			case 230:
				shiftBase = 221;
				break;
			case 231:
				shiftBase = 50;
				break;
			case 232:
				shiftBase = 251;
				break;
			case 233:
				shiftBase = 112;
				break;
			case 234:
				shiftBase = 150;
				break;
			case 235:
				shiftBase = 164;
				break;
			case 236:
				shiftBase = 170;
				break;
			case 237:
				shiftBase = 243;
				break;
			case 238:
				shiftBase = 86;
				break;
			case 239:
				shiftBase = 233;
				break;
			case 240:
				shiftBase = 226;
				break;
			case 241:
				shiftBase = 46;
				break;
			case 242:
				shiftBase = 210;
				break;
			case 243:
				shiftBase = 49;
				break;
			case 244:
				shiftBase = 38;
				break;
			case 245:
				shiftBase = 43;
				break;
			case 246:
				shiftBase = 96;
				break;
			case 247:
				shiftBase = 149;
				break;
			case 248:
				shiftBase = 181;
				break;
			case 249:
				shiftBase = 231;
				break;
			case 250:
				shiftBase = 154;
				break;
			case 251:
				shiftBase = 215;
				break;
			case 252:
				shiftBase = 212;
				break;
			case 253:
				shiftBase = 133;
				break;
			case 254:
				shiftBase = 166;
				break;
			default:
				shiftBase = 79;
				break;
			}
			int shift = shiftBase;
			// Two 8-bit keys come from mod: its low byte and its high byte, each minus the base
			// and wrapped into 0 to 255. For mod 258 (0x0102) and base 45, low = 2 - 45 + 256 =
			// 213 and high = 1 - 45 + 256 = 212. A negative mod is cut to 16 bits first, so -1
			// gives bytes 255 and 255.
			int low = (mod & 255) - shift;
			if (low < 0)
			{
				low += 256;
			}
			int high = ((mod & 65535) >>> 8) - shift;
			if (high < 0)
			{
				high += 256;
			}
			// Even positions are XORed with the low key and odd positions with the high key. After
			// each char, its key is rotated right three bits within 8 bits and XORed with the char
			// just produced, so each output depends on the earlier chars of the same parity. For
			// example 213 rotates to 186 before that XOR.
			for (int pos = 0; pos < chars.length; pos++)
			{
				int parity = pos % 2;
				int pos2 = pos;
				char ch = chars[pos2];
				if (parity == 0)
				{
					chars[pos2] = (char)(ch ^ low);
					low = ((low >>> 3 | low << 5) ^ chars[pos]) & 255;
				}
				else
				{
					chars[pos2] = (char)(ch ^ high);
					high = ((high >>> 3 | high << 5) ^ chars[pos]) & 255;
				}
			}
			// Interned and cached, so later calls for this index skip the decode.
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}
}
