package com.lorlator.custom.courselist;

import com.google.common.base.Strings;
import com.google.common.net.UrlEscapers;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.course.CourseCache;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.learning.helper.RowHelper;
import com.lorlator.error.AppException;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.FormElements;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.table.HeaderCell;
import com.lorlator.view.util.LinkBuilder;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.B;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.P;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

public final class CourseListTable extends AbstractCourseTable
{
    private Locale locale;
    private CalendarFactory calendarFactory;
    private final ResourceBundle bundle;
    private final ContextManager contextManager;

    private final CourseCache courseRepository;

    private final AccessControl permissions;
    private final String baseUrl;
    private final String userIdentifier;
    private final RowHelper rowHelper;
    private final ActionLinks actionRenderer;
    private List<CourseRow> rows;
    private final LinkBuilder tooltipBuilder;
    private final TransactionContext context;

    public CourseListTable(TransactionContext context, ContextManager contextManager)
    {
        super();
        
		final int[] flag = {Counter.current()};
        
        bundle = context.getBundle();
        this.contextManager = contextManager;

        baseUrl = context.getBaseUrl();
        Assignment assignment = context.assignment().get();

        try
        {
            if (context.getYnParameter(decodeString(-22280, 4078)))
            {
                assignment.refresh(context.getContextManager(), context.getConnection());
                context.getContextManager().getCourseCache().invalidate(context.getConnection(), assignment.getKey());
            }
        }
        catch (AppException appEx1)
        {
            throw toException(appEx1);
        }
        try
        {
            this.courseRepository = assignment.findCourseCache(context.getContextManager(), context.getContextManager().getCurrentUser());
            this.permissions = context.getUserSession().getAccessControl();
            this.userIdentifier = decodeString(-22296, 16217) + assignment.findCourseCache(context.getContextManager(), context.getContextManager().getCurrentUser()).getLoadedAt();
            this.rowHelper = new RowHelper(courseRepository);
            this.actionRenderer = new ActionLinks(context.getBaseUrl(), context.getBundle());
            this.locale = context.getLocale();
            this.calendarFactory = context.calendarFactory();
            this.tooltipBuilder = new LinkBuilder(context);
            this.context = context;
        }
        catch (AppException appEx1)
        {
            throw toException(appEx1);
        }

		if (PageContext.getCurrent() == null)
		{
			flag[0]++;
			Counter.set(flag[0]);
		}
    }

    public final void loadRows(Connection connection, ContextManager contextManager, ResourceBundle bundle) throws SQLException
    {		
		final int[] flag = {Counter.current()};
        
        final List<CourseEntry> entries = this.courseRepository.listEntries(connection, bundle);
        if (entries != null){
            this.rows = new ArrayList<>();

            final Iterator<CourseEntry> courseEntries = entries.iterator();
            while(courseEntries.hasNext())
            {
                final CourseEntry entry = courseEntries.next();
                this.rowHelper.reset();
                try
                {
                    this.rowHelper.addRow(entry, connection, contextManager, bundle);
                }
                catch (final AppException exception)
                {
                    final String message = decodeString(-22278, 14150) + entry.code + decodeString(-22298, 17666);
                    com.lorlator.util.log.AppLogger.getLogger().log(com.lorlator.util.log.LogLevel.INFO, message, exception);
                }
                try
                {
                    if (this.rowHelper.hasRow())
                    {
                        this.rows.add(new CourseRow(entry, this.rowHelper.getTitleRef(), this.rowHelper.getActionRef(), this.rowHelper.getTooltipRef()));
                    }
                }
                catch (AppException appEx1)
                {
                    throw toException(appEx1);
                }
                if (flag[0] == 0)
                {
                    break;
                }
            }
        }
    }

    @Override
    public final Element render()
    {		
		final int[] flag = {Counter.total()};
        final Table table = new Table().setWidth(decodeString(-22300, -8700));
        
        try
        {
            if (null == this.rows || this.rows.isEmpty())
            {
                final org.apache.ecs.Element noCoursesMessage = new Span().addElement(this.bundle.getString(decodeString(-22295, -19721))).setID(decodeString(-22287, -15552));
                table.addElement(new TR(new TD(new P().addElement(noCoursesMessage).setClass(decodeString(-22273, -22388)))));
                if (flag[0] == 0) {
                    table.addElement(decodeString(-22281, -9429));
                    return table;
                }
            }
        }
        catch (AppException appEx1)
        {
            throw toException(appEx1);
        }

        String lastEntryKey = "";
        CourseEntry lastPrimaryEntry = null;
        final StringBuilder detailObjectElement = new StringBuilder(100);
        final StringBuilder urlBuffer = new StringBuilder(200);
        String bgColor = decodeString(-22277, 31780).toLowerCase();

        table.addElement(buildHeader());

        for (CourseRow row : this.rows)
        {
            final CourseEntry item = row.getItem();
            final CourseEntry entry = row.getEntry();
            urlBuffer.setLength(0);
            String target = "";
            boolean editable = false;

            if (differsFrom(entry, lastPrimaryEntry))
            {
                lastPrimaryEntry = null;
                entry.setParentKey(entry.key);
            }
            boolean same = matchesPrevious(entry, lastEntryKey);
            lastEntryKey = row.getEntry().getKeyAlias();

            if (!same)
            {
                if (item.isReadOnly() && lastPrimaryEntry != null)
                {
                    try
                    {
                        if (!entry.isOwned())
                        {
                            lastPrimaryEntry.setHighlighted(true);
                        }
                    }
                    catch (AppException appEx1)
                    {
                        throw toException(appEx1);
                    }
                }
            } else
                lastPrimaryEntry = null;

            if (item.navItem == NavItem.homeItem)
            {
                lastPrimaryEntry = item;
            }

            if (bgColor.equalsIgnoreCase(decodeString(-22274, -9133)))
            {
                bgColor = decodeString(-22277, 31780).toLowerCase();
                if (flag[0] != 0) {
                    bgColor = decodeString(-22274, -9133).toLowerCase();
                }
            } else
                bgColor = decodeString(-22274, -9133).toLowerCase();

            final TR newRow = new TR();
            newRow.setClass(bgColor);

            TD typeIconTD = new TD();
            typeIconTD.setClass(bgColor);
            final TD dueDate = new TD();
            dueDate.setClass(bgColor);
            dueDate.setAlign(decodeString(-22289, -16442));
            final TD completionDateTD = new TD();
            completionDateTD.setClass(bgColor);
            completionDateTD.setAlign(decodeString(-22289, -16442));
            final TD statusTD = new TD();
            statusTD.setClass(bgColor);
            statusTD.setAlign(decodeString(-22289, -16442));
            final TD actionTD = new TD();
            actionTD.setClass(bgColor);
            actionTD.setAlign(decodeString(-22289, -16442));
            table.addElement(newRow.addElement(typeIconTD).addElement(dueDate).addElement(completionDateTD)
                    .addElement(statusTD).addElement(actionTD));

            String title = CourseListTable.this.renderTitle(item);

            urlBuffer.setLength(0);
            try
            {
                // Knowledge center link when it is available, otherwise the regular course link
                boolean knowledgeCenterLink = false;
                if (contextManager.getUserSettings().accessRights.isEnabled() && permissions.allows(Permission.KNOWLEDGE_CENTER) &&
                        contextManager.getUserSettings().notifications.isEnabled() && row.getCourse().getSettings().getCatalog().isOpen())
                {
                    urlBuffer.append(this.baseUrl + decodeString(-22293, -26174)).append(decodeString(-22290, 31459)).append(item.key)
                            .append(this.userIdentifier);
                    target = getKnowledgeCenterTarget(contextManager.getUserSettings());
                    editable = false;
                    knowledgeCenterLink = flag[0] == 0;
                }
                if (!knowledgeCenterLink)
                {
                    urlBuffer.append(this.baseUrl + decodeString(-22297, -21765)).append(decodeString(-22304, -13790)).append(item.key)
                            .append(decodeString(-22276, -17986)).append(0)
                            .append(decodeString(-22275, 23105)).append(item.code)
                            .append(decodeString(-22282, -21120)).append(item.version)
                            .append(decodeString(-22291, 14985)).append(UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty("")));
                    target = decodeString(-22286, 2044);
                    editable = item.editable;
                }

                boolean addPlainTitle = true;
                if (item.navItem != NavItem.homeItem || (contextManager.getUserSettings().accessRights.isEnabled()
                        && contextManager.getAccessControl().grants(Permission.KNOWLEDGE_CENTER)))
                {
                    if (isAccessible(item))
                    {
                        // rows continuing the previous group are styled differently
                        if (!same)
                        {
                            typeIconTD.setStyle(decodeString(-22279, -16938));
                        }
                        detailObjectElement.setLength(0);
                        if (Validate.isBlank(target))
                        {
                            final A link = new A();
                            link.setHref(urlBuffer.toString());
                            link.addElement(title);
                            detailObjectElement.append(link);
							
							if (flag[0] != 0)
							{
								FormElements.appendField(detailObjectElement, target,
								        urlBuffer.toString(), title, editable, row.getCourse(), item.navItem, this.tooltipBuilder.buildFor(row.getCourse()), contextManager.getUserSettings());
							}
                        } else
                        {
                            FormElements.appendField(detailObjectElement, target,
                                    urlBuffer.toString(), title, editable, row.getCourse(), item.navItem, this.tooltipBuilder.buildFor(row.getCourse()), contextManager.getUserSettings());
                        }
                        typeIconTD.addElement(detailObjectElement.toString());
                        addPlainTitle = flag[0] != 0;
                    }
                    if (addPlainTitle)
                    {
                        if (item.group != null)
                        {
                            typeIconTD.setStyle(decodeString(-22279, -16938));
                        }
                        typeIconTD.addElement(title);
                        addPlainTitle = flag[0] != 0;
                    }
                }
                if (addPlainTitle)
                {
                    typeIconTD.addElement(title);
                }
				
                checkDueDate:
                {
                    if (item.dueDate == null)
                    {
                        break checkDueDate;
                    }
                    if ((item.dueDate).equals(EKPDate.toBeConfirmed()) && item.navItem.isRestricted())
                    {
                        dueDate.addElement(this.bundle.getString(decodeString(-22288, -21073)));
                        if (flag[0] == 0)
                        {
                            break checkDueDate;
                        }
                    }
                    dueDate.addElement(EKPDate.showCourseDate(item.dueDate, (Date) null, item.navItem, this.calendarFactory, this.locale));
                }
                checkCompletionDate:
                {
                    if (!item.navItem.isRestricted() && item.getDetails().value.orNull() != null)
                    {
                        if (item.getDetails().value.orNull().equals(EKPDate.toBeConfirmed()))
                        {
                            completionDateTD.addElement(this.bundle.getString(decodeString(-22299, 32153)));
                            if (flag[0] == 0)
                            {
                                break checkCompletionDate;
                            }
                        }
                        completionDateTD.addElement(EKPDate.showCourseDate((Date) item.getDetails().value.orNull(),
                                (Date) null, item.navItem, this.calendarFactory, this.locale));
                    }
                }
                statusTD.addElement(new B(item.getStatus().getLabel().localize(
                        this.bundle.getLocale()).toUpperCase()));

                actionTD.addElement(this.actionRenderer.render(this.context, row));
            }
            catch (AppException appEx1)
            {
                throw toException(appEx1);
            }
            
			if (flag[0] != 0)
			{
				break;
			}
        }
        table.addElement(decodeString(-22281, -9429));

        return table;
    }

    private final Element buildHeader()
    {
        final TR headerRow = new TR();
        final String[] columnTitles =
        {
            this.bundle.getString(decodeString(-22284, 7778)), this.bundle.getString(decodeString(-22283, 1995)), this.bundle.getString(decodeString(-22303, 16571)),
            this.bundle.getString(decodeString(-22292, 22154)), this.bundle.getString(decodeString(-22285, 2334))
        };
        
		final int[] flag = {Counter.current()};
        
        final int numTitles = columnTitles.length;
		int i = 0;
        while (i < numTitles)
        {
            headerRow.addElement(new HeaderCell(columnTitles[i]).setAlign(decodeString(-22289, -16442)).setClass(decodeString(-22294, -26894)));
			i++;
            if (flag[0] == 0)
			{
				break;
			}
        }
        
        return headerRow;
    }

    private final String renderTitle(CourseEntry entry)
    {
		final org.apache.ecs.html.Div div = new Div().addElement(this.context.getTitleAndIdFormat().format(new AttributeValueInfo(entry.title, entry.code)));
		return div.toString();
    }

    private final boolean differsFrom(CourseEntry item, CourseEntry groupKey)
    {
        try
        {
            if (item.navItem == NavItem.homeItem)
            {
                return false;
            }
            if (item.key.equals(item.getKeyAlias()))
            {
                return false;
            }
            if (groupKey == null)
            {
                return true;
            } else if (!groupKey.group.equals(item.group))
            {
                return true;
            } else
                return false;
        }
        catch (AppException appEx1)
        {
            throw toException(appEx1);
        }
    }

    private static final boolean isAccessible(CourseEntry entry)
    {
        final CourseStatus status = entry.getStatus();
        try
        {
            if (status == CourseStatus.NOT_STARTED)
            {
                return true;
            } else if (status == CourseStatus.IN_PROCESS)
            {
                return true;
            } else if (status == CourseStatus.COMPLETED_SELF_ASSERTED)
            {
                return true;
            } else return CourseStatus.isComplete(status);
        }
        catch (AppException appEx1)
        {
            throw toException(appEx1);
        }
    }

    private final boolean matchesPrevious(CourseEntry item, String groupKey)
    {
        try
        {
            if (item.key.equals(item.getKeyAlias())
                    || !groupKey.equals(item.getKeyAlias()))
            {
                return true;
            }
            
        }
        catch (AppException appEx1)
        {
            throw toException(appEx1);
        }
        
        return false;
    }

    private static AppException toException(AppException appEx)
    {
		return appEx;
    }




	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	// Builds the string table read by decodeString.
	static
	{
    	String[] myStrings = new String[30];
   		int myStringCounter = 0;
		String codetext = "";
		int codeleng = "".length();
		char startchar = '\u0005';
		int startindex = -1;
		int key = 247;
		boolean secondBlock = false;

		while (true)
		{
			startindex++;
			String thestring = codetext.substring(startindex, startindex + startchar);
			char[] chars = thestring.toCharArray();
			int i = 0;
			do
			{
				int key5;
				switch (i % 7)
				{
					case 0: key5 = 224; break;
					case 1: key5 = 130; break;
					case 2: key5 = 30; break;
					case 3: key5 = 22; break;
					case 4: key5 = 151; break;
					case 5: key5 = 100; break;
					default: key5 = 235; break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ key5));
				i++;
			}
			while (i < chars.length);
			String newstring = new String(chars).intern();
			myStrings[myStringCounter++] = newstring;
			startindex += startchar;
			if (startindex < codeleng)
			{
				startchar = codetext.charAt(startindex);
				continue;
			}
			if (secondBlock)
			{
				break;
			}
			codetext = "";
			codeleng = "".length();
			startchar = '\r';
			startindex = -1;
			key = 163;
			secondBlock = true;
		}
		encodedStrings = myStrings;
		decodedStrings = new String[30];
	}

	private static String decodeString(int key, int seed)
	{
		int startminus = (key ^ 0xffffa8fd) & 0xffff;
		if (decodedStrings[startminus] == null)
		{
			char[] data = encodedStrings[startminus].toCharArray();
			int shift;
			switch (data[0] & 255)
			{
				case   0: shift = 201; break;
				case   1: shift = 101; break;
				case   2: shift = 119; break;
				case   3: shift = 4; break;
				case   4: shift = 227; break;
				case   5: shift = 110; break;
				case   6: shift = 194; break;
				case   7: shift = 240; break;
				case   8: shift = 34; break;
				case   9: shift = 43; break;
				case  10: shift = 135; break;
				case  11: shift = 203; break;
				case  12: shift = 215; break;
				case  13: shift = 158; break;
				case  14: shift = 172; break;
				case  15: shift = 170; break;
				case  16: shift = 61; break;
				case  17: shift = 162; break;
				case  18: shift = 112; break;
				case  19: shift = 205; break;
				case  20: shift = 131; break;
				case  21: shift = 23; break;
				case  22: shift = 246; break;
				case  23: shift = 115; break;
				case  24: shift = 210; break;
				case  25: shift = 81; break;
				case  26: shift = 185; break;
				case  27: shift = 36; break;
				case  28: shift = 24; break;
				case  29: shift = 141; break;
				case  30: shift = 220; break;
				case  31: shift = 237; break;
				case  32: shift = 88; break;
				case  33: shift = 72; break;
				case  34: shift = 145; break;
				case  35: shift = 251; break;
				case  36: shift = 236; break;
				case  37: shift = 27; break;
				case  38: shift = 178; break;
				case  39: shift = 77; break;
				case  40: shift = 94; break;
				case  41: shift = 105; break;
				case  42: shift = 41; break;
				case  43: shift = 231; break;
				case  44: shift = 222; break;
				case  45: shift = 54; break;
				case  46: shift = 123; break;
				case  47: shift = 155; break;
				case  48: shift = 226; break;
				case  49: shift = 180; break;
				case  50: shift = 121; break;
				case  51: shift = 22; break;
				case  52: shift = 6; break;
				case  53: shift = 113; break;
				case  54: shift = 176; break;
				case  55: shift = 208; break;
				case  56: shift = 160; break;
				case  57: shift = 12; break;
				case  58: shift = 249; break;
				case  59: shift = 28; break;
				case  60: shift = 253; break;
				case  61: shift = 85; break;
				case  62: shift = 73; break;
				case  63: shift = 31; break;
				case  64: shift = 76; break;
				case  65: shift = 219; break;
				case  66: shift = 189; break;
				case  67: shift = 140; break;
				case  68: shift = 179; break;
				case  69: shift = 103; break;
				case  70: shift = 40; break;
				case  71: shift = 214; break;
				case  72: shift = 239; break;
				case  73: shift = 9; break;
				case  74: shift = 211; break;
				case  75: shift = 17; break;
				case  76: shift = 89; break;
				case  77: shift = 10; break;
				case  78: shift = 167; break;
				case  79: shift = 39; break;
				case  80: shift = 255; break;
				case  81: shift = 60; break;
				case  82: shift = 111; break;
				case  83: shift = 212; break;
				case  84: shift = 175; break;
				case  85: shift = 132; break;
				case  86: shift = 95; break;
				case  87: shift = 230; break;
				case  88: shift = 137; break;
				case  89: shift = 56; break;
				case  90: shift = 190; break;
				case  91: shift = 109; break;
				case  92: shift = 57; break;
				case  93: shift = 163; break;
				case  94: shift = 2; break;
				case  95: shift = 7; break;
				case  96: shift = 64; break;
				case  97: shift = 254; break;
				case  98: shift = 106; break;
				case  99: shift = 146; break;
				case 100: shift = 0; break;
				case 101: shift = 209; break;
				case 102: shift = 161; break;
				case 103: shift = 93; break;
				case 104: shift = 245; break;
				case 105: shift = 183; break;
				case 106: shift = 153; break;
				case 107: shift = 124; break;
				case 108: shift = 80; break;
				case 109: shift = 151; break;
				case 110: shift = 195; break;
				case 111: shift = 191; break;
				case 112: shift = 157; break;
				case 113: shift = 37; break;
				case 114: shift = 46; break;
				case 115: shift = 52; break;
				case 116: shift = 102; break;
				case 117: shift = 120; break;
				case 118: shift = 242; break;
				case 119: shift = 130; break;
				case 120: shift = 90; break;
				case 121: shift = 238; break;
				case 122: shift = 20; break;
				case 123: shift = 129; break;
				case 124: shift = 197; break;
				case 125: shift = 177; break;
				case 126: shift = 164; break;
				case 127: shift = 233; break;
				case 128: shift = 32; break;
				case 129: shift = 149; break;
				case 130: shift = 87; break;
				case 131: shift = 47; break;
				case 132: shift = 174; break;
				case 133: shift = 51; break;
				case 134: shift = 100; break;
				case 135: shift = 213; break;
				case 136: shift = 244; break;
				case 137: shift = 118; break;
				case 138: shift = 48; break;
				case 139: shift = 228; break;
				case 140: shift = 182; break;
				case 141: shift = 221; break;
				case 142: shift = 148; break;
				case 143: shift = 67; break;
				case 144: shift = 187; break;
				case 145: shift = 159; break;
				case 146: shift = 136; break;
				case 147: shift = 166; break;
				case 148: shift = 104; break;
				case 149: shift = 44; break;
				case 150: shift = 232; break;
				case 151: shift = 98; break;
				case 152: shift = 165; break;
				case 153: shift = 184; break;
				case 154: shift = 15; break;
				case 155: shift = 156; break;
				case 156: shift = 84; break;
				case 157: shift = 3; break;
				case 158: shift = 133; break;
				case 159: shift = 243; break;
				case 160: shift = 29; break;
				case 161: shift = 65; break;
				case 162: shift = 50; break;
				case 163: shift = 193; break;
				case 164: shift = 216; break;
				case 165: shift = 250; break;
				case 166: shift = 200; break;
				case 167: shift = 206; break;
				case 168: shift = 42; break;
				case 169: shift = 62; break;
				case 170: shift = 225; break;
				case 171: shift = 69; break;
				case 172: shift = 114; break;
				case 173: shift = 223; break;
				case 174: shift = 199; break;
				case 175: shift = 14; break;
				case 176: shift = 147; break;
				case 177: shift = 247; break;
				case 178: shift = 169; break;
				case 179: shift = 55; break;
				case 180: shift = 45; break;
				case 181: shift = 181; break;
				case 182: shift = 63; break;
				case 183: shift = 92; break;
				case 184: shift = 21; break;
				case 185: shift = 204; break;
				case 186: shift = 134; break;
				case 187: shift = 11; break;
				case 188: shift = 38; break;
				case 189: shift = 116; break;
				case 190: shift = 154; break;
				case 191: shift = 79; break;
				case 192: shift = 1; break;
				case 193: shift = 198; break;
				case 194: shift = 202; break;
				case 195: shift = 127; break;
				case 196: shift = 217; break;
				case 197: shift = 171; break;
				case 198: shift = 125; break;
				case 199: shift = 53; break;
				case 200: shift = 126; break;
				case 201: shift = 74; break;
				case 202: shift = 8; break;
				case 203: shift = 25; break;
				case 204: shift = 138; break;
				case 205: shift = 91; break;
				case 206: shift = 33; break;
				case 207: shift = 248; break;
				case 208: shift = 96; break;
				case 209: shift = 142; break;
				case 210: shift = 107; break;
				case 211: shift = 150; break;
				case 212: shift = 188; break;
				case 213: shift = 83; break;
				case 214: shift = 19; break;
				case 215: shift = 16; break;
				case 216: shift = 192; break;
				case 217: shift = 49; break;
				case 218: shift = 5; break;
				case 219: shift = 68; break;
				case 220: shift = 218; break;
				case 221: shift = 143; break;
				case 222: shift = 97; break;
				case 223: shift = 26; break;
				case 224: shift = 128; break;
				case 225: shift = 70; break;
				case 226: shift = 82; break;
				case 227: shift = 35; break;
				case 228: shift = 13; break;
				case 229: shift = 75; break;
				case 230: shift = 99; break;
				case 231: shift = 152; break;
				case 232: shift = 234; break;
				case 233: shift = 224; break;
				case 234: shift = 173; break;
				case 235: shift = 86; break;
				case 236: shift = 18; break;
				case 237: shift = 78; break;
				case 238: shift = 196; break;
				case 239: shift = 235; break;
				case 240: shift = 66; break;
				case 241: shift = 108; break;
				case 242: shift = 186; break;
				case 243: shift = 117; break;
				case 244: shift = 252; break;
				case 245: shift = 144; break;
				case 246: shift = 122; break;
				case 247: shift = 58; break;
				case 248: shift = 241; break;
				case 249: shift = 207; break;
				case 250: shift = 229; break;
				case 251: shift = 139; break;
				case 252: shift = 71; break;
				case 253: shift = 30; break;
				case 254: shift = 168; break;
				default: shift = 59; break;
			}
			int lendiv = shift;
			int datakey = (int)(seed & 255) - lendiv;
			datakey += datakey < 0 ? 256 : 0;
			int lenkey = (int)((seed & 65535) >>> 8) - lendiv;
			lenkey += lenkey < 0 ? 256 : 0;
			for (int i = 0; i < data.length; i++)
			{
				if (i % 2 == 0)
				{
					data[i] = (char) (data[i] ^ datakey);
					datakey = (datakey << 5 | datakey >>> 3) ^ data[i];
					datakey &= 255;
				}
				else
				{
					data[i] = (char) (data[i] ^ lenkey);
					lenkey = (lenkey << 5 | lenkey >>> 3) ^ data[i];
					lenkey &= 255;
				}
			}
			decodedStrings[startminus] = new String(data).intern();
		}
		return decodedStrings[startminus];
	}
	
}
