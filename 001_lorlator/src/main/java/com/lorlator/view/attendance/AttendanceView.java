package com.lorlator.view.attendance;

import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.lorlator.appl.ApplicationContext;
import com.lorlator.appl.ai.rules.AccessChecker;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.transcript.SectionGroup;
import com.lorlator.appl.transcript.EnrollmentEntry;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.appl.enrollment.model.StudentRecord;
import com.lorlator.appl.enrollment.model.RecordEntry;
import com.lorlator.appl.enrollment.model.EnrollmentStatus;
import com.lorlator.appl.enrollment.model.RecordSource;
import com.lorlator.appl.enrollment.model.ViewMode;
import com.lorlator.appl.enrollment.model.StatusKind;
import com.lorlator.appl.enrollment.model.StatusRules;
import com.lorlator.appl.language.LanguageNames;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.nav.InputMode;
import com.lorlator.appl.nav.PersonRole;
import com.lorlator.appl.schedule.ScheduleEntry;
import com.lorlator.appl.schedule.ScheduleHelper;
import com.lorlator.appl.user.Assignment;
import com.lorlator.custom.fresenius.tx.substitute.SubstituteRules;
import com.lorlator.dao.question.CoursePage;
import com.lorlator.events.EventArgs;
import com.lorlator.tx.mail.MailContext;
import com.lorlator.render.HtmlFactory;
import com.lorlator.progress.StatusLabels;
import com.lorlator.view.mail.DialogPanel;
import com.lorlator.view.mail.DialogMode;
import com.lorlator.view.schedule.ScheduleRenderer;
import com.lorlator.view.content.api.PageRequest;
import com.lorlator.view.content.api.ContentProvider;
import com.lorlator.view.component.LabelField;
import com.lorlator.view.component.icon.IconType;
import com.lorlator.view.component.option.OptionItem;
import com.lorlator.view.component.option.OptionGroup;
import com.lorlator.view.component.form.SummaryForm;
import com.lorlator.view.util.ListContext;
import com.lorlator.view.util.LinkBuilder;
import com.lorlator.util.EKPDate;
import com.lorlator.util.JQuery;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.FormElements;
import com.lorlator.util.TextUtils;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.ProgressInput;
import com.lorlator.util.MessageBundle;
import com.lorlator.view.PageContext;
import com.lorlator.view.BasePage2;
import com.lorlator.view.ViewContext2;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.GenericElement;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.DD;
import org.apache.ecs.html.DL;
import org.apache.ecs.html.DT;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.H3;
import org.apache.ecs.html.H4;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TBody;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.THead;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.UL;

public class AttendanceView extends BasePage2 implements ContentProvider {
    private static final int YEAR_SPAN = 4;
    private static final int FIRST_MONTH = 0;
    private static final int LAST_MONTH = 11;
    private static final String RESERVED_TEXT;
    private static final String ALTERNATE_TEXT;
    private Timestamp[] monthStarts = new Timestamp[LAST_MONTH + 2];
    private ListContext summaryPanel;
    private StudentRecord session;
    private List<RecordEntry> records;
    private DialogPanel dialog;
    private Map<String, List<SectionGroup>> courseSections;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the text table from its two packed blocks.
    static {
        final String[] chunks = new String[148];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int chunkLength = '\u000e';
        int pos = -1;
        int key = 241;
        boolean secondPart = false;
        while (true) {
            pos++;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 180;
                    break;
                case 1:
                    mask = 203;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 247;
                    break;
                case 4:
                    mask = 231;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 232;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            chunks[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            secondPart = true;
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u0004';
            pos = -1;
            key = 144;
        }
        encodedStrings = chunks;
        decodedStrings = new String[148];
        ALTERNATE_TEXT = lookupText(21742, 10831);
        RESERVED_TEXT = lookupText(21653, -21721);
    }


    public AttendanceView(StudentRecord student, List<RecordEntry> entries) {
            session = student;
            records = entries;
            summaryPanel = new ListContext(student.getListState(), lookupText(21699, 30326), String.valueOf(lookupText(21600, 24661)), lookupText(21646, -25450));
            MailContext mailCtx = student.getMailContext();
            dialog = new DialogPanel(mailCtx, mailCtx.getFrom(), mailCtx.getSubject(), null,
                            mailCtx.getMessage(), null,
                            student.getLearner().getMailAddress(), "", student.getMailSettings(),false,"").withMode(DialogMode.DIALOG);
    }

    public AttendanceView setCourseSections(Map<String, List<SectionGroup>> sections) {
        this.courseSections = sections;
        return this;
    }

    @Override
    protected boolean isModal() {
        return true;
    }

    @Override
    public void formatFooter(PageContext ctx) {
        super.formatFooter(ctx);
        if (this.dialog != null) {
            this.dialog.formatFooter(ctx);
            appendStyleSheetNames(this.dialog.getStyleSheetNames());
        }
    }

    @Override
    public void registerScripts(JQuery query, PageContext ctx) {
        this.summaryPanel.registerScripts(query);
        super.registerScripts(query.jMessage(ctx).dialog(), ctx);
        if (this.dialog != null)
            this.dialog.registerScripts(query, ctx);
    }

    @Override
    public void appendJavaScriptFileNames(List<String> scripts) {
        scripts.add(lookupText(21725, -19990));
        scripts.add(lookupText(21736, -18342));
        scripts.add(lookupText(21671, -24860));
        scripts.add(lookupText(21601, 12099));
    }

    @Override
    protected void formatHTMLHeader(PageContext ctx) {
            super.formatHTMLHeader(ctx);

            formatCommonHeader(ctx);
    }

    @Override
    protected String getTitle(PageContext ctx) {
        return ctx.getResourceString(lookupText(21694, -24306));
    }

    
    @Override
    protected void formatHeading(PageContext ctx) {
          ctx.getPageBuffer().append(getTitle(ctx));
    }

    private Element createListItem (String liStyle, String spanStyle, String text, ViewContext2 ctx){
        return new LI(new Span().setClass(spanStyle)).addElement(ctx.getResourceString(text)).setClass(liStyle);
    }
    
    @Override
    protected void formatBody(PageContext ctx) {
            final Element e = buildPage((ViewContext2)ctx);
            ctx.getPageBuffer().append(e.toString());
    }


    private Element buildToolbar(final ResourceBundle bundle, final boolean fMail) {
            final Div div = new Div();
            final Span span = new Span();
            span.addElement(FormElements.labelledCheckbox(lookupText(21700, 26373), "", bundle.getString(lookupText(21673, -2032))));
            div.addElement(span.setClass(lookupText(21689, 6190)));

            final Span actions = new Span();
            Button btn = new Button();
            btn.setClass(lookupText(21758, 19401));
            final Span icon = new Span();
            icon.setClass(lookupText(21619, -5672));
            btn.addElement(icon);
            btn.addElement(bundle.getString(lookupText(21648, -28282)));
            btn.setOnClick(lookupText(21681, -1217));
            actions.addElement(btn);

            if (fMail) {
                    btn = new Button();
                    btn.addElement(IconType.ENVELOPE_ALT.toElement());
                    btn.addElement(bundle.getString(lookupText(21738, -3734)));
                    btn.setID(lookupText(21636, 28880));
                    btn.setClass(lookupText(21758, 19401));
                    actions.addElement(btn);
            }

            actions.addElement(new LabelField(bundle.getString(lookupText(21695, -23917)), lookupText(21602, -20649)).generate());
            actions.addElement(
                            buildStatusSelector(bundle, session.getRecordSource().name()).generate());
            div.addElement(actions.setClass(lookupText(21748, 30737)));
            return div.setClass(lookupText(21666, 18607));
    }

    private OptionGroup buildStatusSelector(ResourceBundle bundle, String selectedValue) {
            final List<OptionItem> items = new ArrayList<>();
            for (RecordSource src : RecordSource.values()) {
                    final OptionItem item = new OptionItem(bundle.getString(src.getLabelKey()), src
                                    .name());
                    items.add(item);
                    if (item.getValue().equals(selectedValue))
                            item.setSelected(true);
            }
            final OptionGroup group = new OptionGroup(items.toArray(new OptionItem[items.size()]));
            group.setName(lookupText(21719, -24821));
            group.setId(lookupText(21691, 20108));
            return group;
    }

    private void buildCalendarHeader(final StudentRecord session, final Table table, final ResourceBundle bundle) {
        final THead head = new THead();
        final TR row1 = new TR();
        row1.addElement(new TH(bundle.getString(session.isAllCourses() ? lookupText(21718, -9818)
                : lookupText(21682, 10241))).setRowSpan(2).setClass(lookupText(21751, -15506)));
        final Calendar current = session.getCurrentCalendar();
        final int currentYear = current.get(Calendar.YEAR);
        final Calendar startMonth = session.getStartCalendar();
        final int startYear = startMonth.get(Calendar.YEAR);
        final int month = startMonth.get(Calendar.MONTH);
        final Button btnPrev = new Button().addElement(new Span().setClass(lookupText(21710, -21076)));
        final Button btnNext = new Button().addElement(new Span().setClass(lookupText(21677, 26918)));
        if (startYear > currentYear - 3) {
                btnPrev.setOnClick(session.getNavigationScript(startYear - 1, month, true));
        } else {
                btnPrev.setDisabled(true);
        }
        if (startYear < currentYear + 3) {
                btnNext.setOnClick(session.getNavigationScript(startYear + 1, month, true));
        } else {
                btnNext.setDisabled(true);
        }
        String txtStartYear = Integer.toString(startYear);
        if (month != Calendar.JANUARY)
            txtStartYear = txtStartYear + '/' + Integer.toString(startYear + 1);
        row1.addElement(new TH().addElement(btnPrev.setClass(lookupText(21688, -27950)))
                .addElement(MessageFormat.format(bundle.getString(lookupText(21649, 6659)),
                    txtStartYear)).addElement(btnNext.setClass(lookupText(21748, 30737)))
                .setColSpan(FIRST_MONTH + LAST_MONTH + 1).setClass(lookupText(21642, -22286)));
        final SimpleDateFormat dtFormatter = new SimpleDateFormat(lookupText(21635, 6717), bundle.getLocale());
        dtFormatter.setCalendar(startMonth);
        final StringBuilder stylebuf = new StringBuilder(lookupText(21685, -9068));
        final TR row2 = new TR();
        int iMonth = 0;
        for (; iMonth <= LAST_MONTH; ++iMonth) {
                final int monthOfYear = startMonth.get(Calendar.MONTH);
                int allow = 0;
                stylebuf.setLength(5);
                if (monthOfYear == Calendar.JANUARY) {
                        stylebuf.append(lookupText(21609, 2830));
                }
                if (startMonth.get(Calendar.YEAR) != currentYear) {
                        stylebuf.append(lookupText(21743, -27562));
                } else if (monthOfYear == current.get(Calendar.MONTH)) {
                        stylebuf.append(lookupText(21655, -30052));
                        allow = 1;
                }
                final TH cellMonth = new TH(dtFormatter.format(startMonth.getTime()));
                row2.addElement(cellMonth.setClass(stylebuf.toString()));
                monthStarts[iMonth] = new Timestamp(startMonth.getTimeInMillis());
                cellMonth.addAttribute(lookupText(21612, 16882), allow != 0 ? current
                    .getTimeInMillis() : startMonth.getTimeInMillis());
                startMonth.add(Calendar.MONTH, 1);
                cellMonth.addAttribute(lookupText(21645, 18720), startMonth.getTimeInMillis());
        }
        monthStarts[LAST_MONTH + 1] = new Timestamp(startMonth.getTimeInMillis());
        head.addElement(row1).addElement(row2);
        table.addElement(head);
    }

    private void buildCalendarBody(final StudentRecord session, final Table table, final ResourceBundle bundle, 
            final PageContext pageContext, List<RecordEntry> listRecords){
        final CourseEntry course = session.getCourse();
        final Timestamp startDate = getStartDate(course);
        final boolean isApplicationManager = session.isApplicationManager();
        final AccessChecker accessChecker = new AccessChecker(session.getSecurityContext(), session.getLearner(), session.getConnection(), session.getSystemContext());

        final TBody body = new TBody();

        for (final RecordEntry entry : listRecords) {
             Timestamp startDate2 = entry.getStartDate();
             if (startDate2 == null || startDate != null && startDate.before(startDate2))
                 startDate2 = startDate;

             final TR rowStudent = new TR();
             rowStudent.addElement(buildNameCell(pageContext, bundle, entry, accessChecker));

             final Calendar current = session.getCurrentCalendar();
             final int currentYear = current.get(Calendar.YEAR);
             final Timestamp now = session.getSystemContext().getCurrentTime();
            
             Pair<DateMarker, DateMarker> monthSpan = findNeighbors(
                     monthStarts[0], monthStarts[LAST_MONTH + 1], new DateMarker(this, entry.primaryDate, true),
                     new DateMarker(this,  entry.primaryAltDate, true), new DateMarker(this, entry.secondaryDate, false),
                     new DateMarker(this, entry.secondaryAltDate, false),
                     new DateMarker(this, entry.getStartDate(), false),
                     new DateMarker(this, startDate, false));

             for (int originalMonth = 0; originalMonth <= LAST_MONTH; ++originalMonth) {
                 final TD cellStudent = new TD();
                 cellStudent.addAttribute(lookupText(21732, 9856), getCellStatus(
                     entry, startDate2, now,originalMonth, isApplicationManager));
                 final StringBuilder style = new StringBuilder(lookupText(21685, -9068));
                 if (isPendingAt(entry, originalMonth, now))
                     style.append(lookupText(21634, 24050));

                 String txtMark = getMarkText(entry, originalMonth);
                 if (txtMark != null) {
                     style.append(txtMark);
                     cellStudent.addElement(new Span().setClass(lookupText(21708, 28133)));
                 }
                 txtMark = getSecondaryMarkText(entry,originalMonth);
                 if (txtMark != null) {
                     style.append(txtMark);
                     cellStudent.addElement(new Span().setClass(lookupText(21754, -22215)));
                 }
                 if (originalMonth == FIRST_MONTH && monthSpan.getFirst() != null) {
                    current.setTime(monthSpan.getFirst().getDate());
                    if (current.get(Calendar.YEAR) > currentYear - YEAR_SPAN) {
                        cellStudent.addElement(createMonthLink(monthSpan.getFirst(),current,lookupText(21698, 10040),lookupText(21759, -23250)));
                    }
                }
                if (originalMonth == LAST_MONTH && monthSpan.getSecond() != null) {
                    current.setTime(monthSpan.getSecond().getDate());
                    if (current.get(Calendar.YEAR) < currentYear + YEAR_SPAN) { //4 years max to see ahead
                        cellStudent.addElement(createMonthLink(monthSpan.getSecond(),current,lookupText(21703, -6282),lookupText(21706, 9366)));
                    }
                }
                boolean inCurrentMonth = isInMonth(entry.getRequestDate(), originalMonth);
            if (isInMonth(startDate, originalMonth)) {
                style.append(lookupText(21704, -27456));
                if (!inCurrentMonth) cellStudent.addElement(new Span().setClass(lookupText(21754, -22215)));
                current.setTime(CatalogLookup.adjustDate(startDate,
                        course.getTimeZone(), course.getEndDate()));
                int dayOfMonth = current.get(Calendar.DAY_OF_MONTH);
                String txtDay = Integer.toString(dayOfMonth);
                if (isInMonth(entry.getStartDate(), originalMonth)) {
                    current.setTime(entry.getStartDay());
                    final int dayOfMonth2 = current.get(Calendar.DAY_OF_MONTH);
                    if (dayOfMonth != dayOfMonth2)
                        txtDay = (startDate == startDate2) ? dayOfMonth + lookupText(21656, 12843)
                                + dayOfMonth2 : dayOfMonth2
                                + lookupText(21656, 12843) + dayOfMonth;
                }
                txtDay = MessageFormat.format(bundle.getString(lookupText(21739, -2640)), txtDay);
                cellStudent.addElement(new Span(txtDay)
                    .setClass(lookupText(21615, -11785)));
            } else if (isInMonth(entry.getStartDate(), originalMonth)) {
                style.append(lookupText(21704, -27456));
                if (!inCurrentMonth) cellStudent.addElement(new Span().setClass(lookupText(21754, -22215)));
                current.setTime(entry.getStartDay());
                final int dayOfMonth = current.get(Calendar.DAY_OF_MONTH);
                String txtDay = MessageFormat.format(bundle.getString(lookupText(21739, -2640)), dayOfMonth);
                cellStudent.addElement(new Span(txtDay)
                        .setClass(lookupText(21615, -11785)));
            }
            rowStudent.addElement(cellStudent.setClass(style.toString()));
        }
        body.addElement(rowStudent);
    }
    table.addElement(body);
}

    private String getCellStatus(final RecordEntry entry, final Timestamp startDate, final Timestamp now,
                    int month, final boolean isApplicationManager) {
        final boolean yourOwn = !entry.mandatory && !session.isAllCourses();
        final boolean pastLimit = entry.getLimitDate() == null || entry.getLimitDate().before(monthStarts[month + 1]);
        final boolean canSign = entry.mandatory && !isApplicationManager && CourseStatus.isSignable(entry.status);
        final boolean pastCutoff = entry.getCutoffDate() == null || entry.getCutoffDate().before(monthStarts[month + 1]);

        final boolean started = hasStartedBy(startDate, now, month);
        if (!yourOwn && (pastLimit || started || canSign)) {
                if (entry.hasDeadline() && pastCutoff)
                        return lookupText(21745, -23803);

                if (!canSign && !started && !entry.processed)
                        return lookupText(21747, -23866);

                return lookupText(21632, -5506);
        }
        return "";
}

private boolean hasStartedBy(final Timestamp startDate, final Timestamp now,
                final int month) {
        if (startDate == null)
                return false;
        final Timestamp sd = isInMonth(now, month) ? now : monthStarts[month];
        return sd.after(startDate);
}


    private TD buildNameCell(final PageContext pageContext,
                final ResourceBundle bundle, final RecordEntry entry,
                final AccessChecker accessChecker) {
        final boolean fAccess = accessChecker.canAccess(session.getUser(), entry.courseId, entry.fieldCode);

        final List<SectionGroup> sections = courseSections.get(entry.courseId);
        final boolean flagged = sections != null && sections.size() > 0;
        GenericElement statusGroup = buildStatusElement(bundle, entry.status, entry.getEnrollmentStatus(),
                                flagged,
                                fAccess, false);
        if (!session.isAllCourses()) {
               final String s = bundle.getString(entry.mandatory ? lookupText(21687, -19433) : lookupText(21654, 29691));
               if (statusGroup == null) {
                   statusGroup = new StringElement(s);
               } else
                   statusGroup.setTagText(statusGroup.getTagText() + lookupText(21656, 12843) + s);
        }

        return new TD().addElement(entry.courseType.renderIcon(bundle.getLocale(),"", false))
            .addElement(createNameLink(pageContext, session, entry))
                        .addElement(HtmlFactory.paragraph(statusGroup).setClass(lookupText(21662, 6914)));
}

    private static Element createNameLink(
                PageContext ctx, StudentRecord student, RecordEntry entry) {
        final org.apache.ecs.html.A a = new org.apache.ecs.html.A(
                "", ctx.getTitleAndIdFormat().format(entry.getTitleInfo()));
        if (entry.transcriptId != null)
            a.setOnClick(lookupText(21611, 28362)
                            + ctx.encryptStringParameter(entry.transcriptId) + lookupText(21740, -25628) + student.getRecordId() + lookupText(21705, -16526));
        else
            a.setOnClick(lookupText(21618, 24055) + entry.courseId + lookupText(21740, -25628) + entry.fieldCode + lookupText(21740, -25628) + student.getRecordId() + lookupText(21705, -16526));

        return a;
        }
     
    public static GenericElement buildStatusElement(
            final ResourceBundle bundle, final CourseStatus status,
            final EnrollmentStatus es, boolean flagged,
            boolean fSubstituteVariant, boolean fSigned) {
        GenericElement element;
        if (status != null) {
            if (fSubstituteVariant) {
                boolean potentialSubstitute = SubstituteRules.isSubstitutable(status);
                String alternativeStatus = potentialSubstitute?lookupText(21651, 16084): lookupText(21702, -23034);
                String alternativeStatusLabel = bundle.getString(potentialSubstitute? lookupText(21633, -5427) : lookupText(21701, 1256));

                if (es != null)
                    if (es.getKind() == StatusKind.COMPLETED_BY_SUBSTITUTE) {
                       alternativeStatusLabel = bundle.getString(lookupText(21729, 21613));
                       alternativeStatus = lookupText(21651, 16084);
                    }
                if (fSigned)
                    element = FormElements.iconLabel(alternativeStatus,
                                        IconType.SIGN_BLANK, alternativeStatusLabel, null);
                    
                else
                    element = new StringElement(alternativeStatusLabel);
                return element;
            }
            String statusLabel = status.getLabel().localize(bundle.getLocale());
            int code = status.getCode();

            if (es != null && es.getKind() == StatusKind.COMPLETED_BY_SUBSTITUTE) {
                    statusLabel = bundle.getString(lookupText(21729, 21613));
                    code = CourseStatus.COMPLETED.getCode();
            } else if (flagged)
                statusLabel = statusLabel
                      + ' ' + bundle.getString(lookupText(21734, 11643));

            if (fSigned)
                element = FormElements.iconLabel(lookupText(21659, 14988) + code,
                            IconType.SIGN_BLANK, statusLabel, null);
            else
                element = new StringElement(statusLabel);
        } else
            element = new StringElement(bundle.getString(lookupText(21726, 2113)));
        return element;
        }

    public static Div buildDetailPanel(final StudentRecord student,
            final CourseEntry courseEntry, final TranscriptRecord2 tr,
            final TranscriptRecord2 csTr, final CourseOffering csEntry,
            String fieldCode, CoursePage page,
            final Map<String, EnrollmentStatus> statuses,
            final List<Pair<TranscriptRecord2, CourseOffering>> substitutions,
            final Map<String, List<SectionGroup>> sections,
            final CourseEntry selfDirected, final boolean fStudentRead) {
        final ResourceBundle bundle = student.getBundle();
        final Div div = new Div();
        final H4 h = new H4(StringEscapeUtils.escapeHtml4(page.getTitle()));
        div.addElement(h);
        final DL dl = new DL();
        dl.addElement(new DT(bundle.getString(lookupText(21684, -20537))
                        + ':'));
        dl.addElement(new DD().addElement(csEntry.getType().renderIcon(bundle.getLocale(), "", true)));
        if (!Validate.isBlank(fieldCode)) {
                dl.addElement(new DT(bundle.getString(lookupText(21640, -2412))
                                + ':'));
                dl.addElement(new DD().addElement(buildFieldValue(student, csEntry,
                                fieldCode, csTr)));
        }

        boolean total = false;
        if (csTr != null) {
                final AccessChecker accessChecker = new AccessChecker(student.getSecurityContext(), student.getLearner(),
                                student.getConnection(), student.getSystemContext());
                final boolean fAccess = accessChecker.canAccess(student.getUser(), csEntry.getId(), fieldCode);
                Element elemDurationInfo = null;
                final EnrollmentStatus es = statuses.get(tr.getCode());
                final List<SectionGroup> listSections = sections.get(tr.getCourseId());
                final boolean fSections = listSections != null && listSections.size() > 0;
                dl.addElement(new DT(bundle.getString(lookupText(21692, 4613))
                                + ':'));

                dl.addElement(new DD()
                        .addElement(buildStatusElement(bundle, csTr.getStatus(), es,
                                fSections, fAccess, true)));

                String lang = LanguageNames.getLanguageName(student.getSystemContext(), bundle, page.getId());

                dl.addElement(new DT(bundle.getString(lookupText(21730, 25664)) + ':'));
                dl.addElement(new DD().addElement(lang));

                if (es != null && es.isCompleted() || SubstituteRules.isSubstitutable(csTr.getStatus()))
                    if (getCompletionDate(csTr) != null) {
                         dl.addElement(new DT(bundle.getString(lookupText(21617, 16263)) + ""));

                         dl.addElement(new DD().addElement(EKPDate.dateFormat(false, student.getLocale(),
                            Calendar.getInstance()).format(getCompletionDate(csTr))));
                    }
                dl.addElement(new DT(bundle.getString(lookupText(21696, -3693))+ ':'));
                dl.addElement(new DD().addElement(nameOrDefault(page.getOwnerName(), bundle)));

                if (es != null && es.getKind() == StatusKind.COMPLETED_BY_SUBSTITUTE) {
                        final Element substitutionList = buildSubstituteList(student,
                                substitutions, bundle, fAccess);
                        if (substitutionList != null) {
                            dl.addElement(new DT(bundle.getString(lookupText(21746, -6110))
                                            + ':'));
                            dl.addElement(new DD().addElement(substitutionList));
                        }
                } else if (fSections) {


                        final LinkBuilder lc = new LinkBuilder(student.getSystemContext(), student.getUserDirectory());
                        final UL ul = new UL();

                        for (final SectionGroup sectionGroup : listSections) {
                                final LI li = new LI();
                                for (final EnrollmentEntry enrollment : sectionGroup.getEntries()) {
                                        if (!li.isEmpty())
                                                li.addElement(lookupText(21744, 20236));

                                        final CourseEntry related = student.findCourse(enrollment.getCourseId());

                                        final CourseOffering rel = student.getSystemContext().getOfferingCatalog()
                                                        .findOffering(student.getConnection(),
                                                                        enrollment.getOfferingId());
                                        if (related != null && !student.isAdminMode()) {
                                                li.addElement(lc.createLink(related, rel, lookupText(21657, -12318)));
                                        } else {
                                                li.addElement(rel.getPage(enrollment.getPageId())
                                                                           .getTitle());
                                        }
                                }
                                ul.addElement(li);
                        }
                        dl.addElement(new DT(bundle.getString(lookupText(21667, -9050)) + ':'));
                        dl.addElement(new DD().addElement(ul.setClass(lookupText(21728, 9841))));
                }

            if (es != null && !es.isCompleted()) {
                 if (courseEntry != null) {
                     elemDurationInfo = buildCourseDateInfo(student,statuses, courseEntry, tr, bundle, es);
                     if (elemDurationInfo != null) {
                         dl.addElement(new DT(bundle.getString(lookupText(21639, 23067))
                                         + ':'));
                         dl.addElement(new DD().addElement(elemDurationInfo));
                     }
                 } else
                     if (fStudentRead) total = true;
            }
        } else total = true;
        if (total) {
            final Element elemTotalInfo = buildDeadlineInfo(student,statuses, bundle, selfDirected, csEntry, page, fieldCode);
            if (elemTotalInfo != null) {
                    dl.addElement(new DT(bundle.getString(lookupText(21639, 23067))
                                    + ':'));
                    dl.addElement(new DD().addElement(elemTotalInfo));
            }
        }

        final Form form = new Form();
        if (isEditable(student, tr, csTr, statuses)) {
            form.setAction(student.getFormAction());
            form.setID(lookupText(21709, 25609));
            form.addElement(FormElements.hidden(lookupText(21733, 22678), lookupText(21674, 24979)));
            form.addElement(FormElements.hidden(lookupText(21668, 7118), csTr.getCode()));
            addAdminFields(student, form);
            div.addElement(dl).addElement(form);
        } else {
                form.setID(lookupText(21614, -29626));
                form.addElement(FormElements.hidden(lookupText(21669, 9931), csEntry.getId()));
                form.addElement(FormElements.hidden(lookupText(21737, 1547), page.getId()));
                addAdminFields(student, form);
                div.addElement(dl).addElement(form)
                                .addElement(FormElements.hidden(lookupText(21735, -3913),
                                                TextUtils.encode(student.getPageState())));
        }
        if (courseEntry != null && csEntry.getType() == NavItem.homeItem) {
                final Form frmDrop = new Form();
                frmDrop.setID(lookupText(21672, -12933));
                student.addHiddenField(frmDrop, lookupText(21733, 22678));
                student.addHiddenField(frmDrop, lookupText(21668, 7118));
                student.addHiddenField(frmDrop, lookupText(21616, 32235));
                student.addHiddenField(frmDrop, lookupText(21637, -23111));
                addAdminFields(student, frmDrop);
                div.addElement(frmDrop);
        }
        return div;
    }

    private static boolean isEditable(final StudentRecord session,
                    final TranscriptRecord2 tr, final TranscriptRecord2 csTr,
                    final Map<String, EnrollmentStatus> statuses) {
        if (csTr != null) {
                final CourseStatus status = csTr.getStatus();
                final EnrollmentStatus es = statuses.get(tr.getCode());
                if (session.isAdminMode())
                    return false;
                return status != null
                                && CourseStatus.isEditableStatus(status)
                                && es != null && !es.isCompleted();
        }
        return false;
    }

    private static Timestamp getCompletionDate(final TranscriptRecord2 csTr) {
        if (csTr != null)
            return csTr.getCompletionDate();
        return null;
}


    private static Element buildFieldValue(final StudentRecord student, final CourseOffering csEntry,
            final String fieldCode, final TranscriptRecord2 csTr) {
        final CatalogLookup lookup = csEntry.getFields().get(fieldCode);
        final String userId = student.getStudentId();

        if (lookup.getInputMode() == InputMode.PROMPT_USER && csTr != null && !student.isAdminMode()) {
                return csEntry.getType().renderFieldPrompt(student.getPageContext(), student.getConnection(),
                                csEntry, student.getTargetUserId(), userId, null,lookupText(21605, 32009), student.getStudentId(), PersonRole.LEARNER);
        }
        return new StringElement(StringEscapeUtils.escapeHtml4(lookup.getValue()));
}

    private static Element buildSubstituteList(
            final StudentRecord student,
            final List<Pair<TranscriptRecord2, CourseOffering>> substitutions,
            final ResourceBundle bundle, final boolean substituteVerification) {
        if (substitutions == null || substitutions.isEmpty())
                return null;

        final UL ul = new UL();
        for (final Pair<TranscriptRecord2, CourseOffering> pair : substitutions) {
                final LI li = new LI();
                final TranscriptRecord2 tr = pair.getFirst();
                final CourseOffering sub = pair.getSecond();
                final CoursePage page = sub.getPage(tr
                                .getPageId());
                li.addElement(tr.getCourseType().renderIcon(bundle.getLocale(), "", false));
                li.addElement(student.getPageContext()
                                .getTitleAndIdFormat()
                                .format(new AttributeValueInfo(page.getTitle(), sub.getCode(), sub.getId())));
                li.addElement(lookupText(21656, 12843) + buildStatusElement(bundle, tr.getStatus(), null, false, substituteVerification, false));
                ul.addElement(li);
        }
        return ul;
}

    private static Element buildDeadlineInfo(StudentRecord student,
            final Map<String, EnrollmentStatus> statuses, final ResourceBundle bundle,
            final CourseEntry fdEntry, final CourseOffering selfDirEntry,
            final CoursePage fdPage, String fieldCode) {
        final ScheduleHelper helper = student.getScheduleHelper();
        final EnrollmentStatus cs = statuses.get(fdEntry.getCode());
        final EnrollmentStatus es = StatusRules.findForOffering(cs, selfDirEntry
                        .getId());
        if (es != null && es.getDeadline() != null) {
                final List<ScheduleEntry> entries = Lists.newArrayList(helper.createEntry(fdEntry,
                    cs, es != null ? es.getDeadline() : null));

                final CatalogLookup fldDef = selfDirEntry.getFields()
                                .get(fieldCode);
                final ApplicationContext context = fldDef.getContext();
                final ScheduleEntry selfDirScheduleEntry = new ScheduleEntry(fdPage
                    .getTitle(), fldDef.getDefinition().getID(), null, true,
                                selfDirEntry.getType(), selfDirEntry.getId(),
                                null);
                final ElementContainer container = new ElementContainer();

                final Element items = ScheduleRenderer.render(student.getPageContext(), false,
                                selfDirEntry.getType(), selfDirScheduleEntry,
                                context, es, Lists.newArrayList(), entries);

                final ProgressInput pi = new ProgressInput(es, null, null, es
                                .getDeadline(), null, null, fldDef.getContext());
                String sMessage = StatusLabels.PROGRESS_STATUS_DEADLINE.format(pi, bundle, student.getLocale(), student.getTimeZone());
                final org.apache.ecs.html.A a = new org.apache.ecs.html.A(
                                "", Validate.isBlank(sMessage) ? bundle.getString(lookupText(21665, 27944)) : sMessage);

                a.setOnClick(lookupText(21675, -1828));
                return container.addElement(a
                                .addElement(new UL().addElement(items)
                                                .setStyle(lookupText(21749, -6628))));
        } else
                return null;
}

    private static Element buildCourseDateInfo(final StudentRecord student,
            final Map<String, EnrollmentStatus> statuses, final CourseEntry entry,
                    final TranscriptRecord2 tr, final ResourceBundle bundle, final EnrollmentStatus es) {
        final String sDates = EKPDate.showCourseDate(entry.getStartDate(), entry.getEndDate(), true, entry.getTimeZone(),
                                    student.getTimeZone(), student.getLocale());
        final String code = tr.getCode();
        final ScheduleHelper helper = student.getScheduleHelper();
        if (helper.findCourseCodes(student.getConnection(), student.getProgram(), statuses).contains(code)) {
                final ElementContainer container = new ElementContainer();
                if (!Validate.isBlank(sDates))
                        container.addElement(sDates + lookupText(21656, 12843));

                final ApplicationContext context = helper.getContext(student.getConnection(), entry.offering);
                final List<ScheduleEntry> elist = helper.getEnrollmentEntries(student.getLearner(), student.getProgram(), tr, statuses);
                final List<ScheduleEntry> slist = helper.getSessionEntries(entry.sessions, student.getProgram(), statuses);

                final Element items = ScheduleRenderer.render(student.getPageContext(), false, entry.offering.getNavItem(),
                                helper.createOfferingEntry(entry.offering, student.getProgram()), context, statuses
                                                .get(tr.getCode()), elist, slist);
                final ProgressInput pi = new ProgressInput(es, entry);
                String sMessage = StatusLabels.PROGRESS_STATUS_DEADLINE.format(pi, bundle, student.getLocale(), student.getTimeZone());
                final org.apache.ecs.html.A a = new org.apache.ecs.html.A(
                                "", Validate.isBlank(sMessage) ? bundle.getString(lookupText(21665, 27944)) : sMessage);
                a.setOnClick(lookupText(21675, -1828));
                container.addElement(a.addElement(new UL().addElement(items).setStyle(lookupText(21749, -6628))));

                return container;
        }
        return Validate.isBlank(sDates) ? null : new StringElement(sDates);
}

    private static String nameOrDefault(final String pageName,
                    final ResourceBundle bundle) {
        return Validate.isBlank(pageName) ? bundle.getString(lookupText(21714, 20083)) : pageName;
    }
    
    private boolean isInMonth(final Timestamp moment, int month) {
        if (moment == null)
            return false;
            return !moment.before(monthStarts[month])
                            && moment.before(monthStarts[month + 1]);
    }

    
    @Override
    public Element buildContent(final PageRequest pr) {
            return buildPage(pr.getViewContext());
    }

    @Override
    public void appendStyleSheetNames(final List<String> styles) {
            super.appendStyleSheetNames(styles);
    }

    private Element buildPage(final ViewContext2 ctx) {
            final boolean canMail = !ctx.getContextManager().getSession().getUser().isMailRestricted();
            final Div top = new Div();
            top.setClass(lookupText(21638, 4725));
            final MessageBundle bundle = ctx.getBundle();

            final Div content = new Div();
            content.setClass(lookupText(21650, 15486));

            final Div header = new Div();
            header.setClass(lookupText(21607, 14906));

            Div tip = new Div();
            tip.addElement(new UL().addElement(createListItem(lookupText(21693, 4820),lookupText(21676, 2354),lookupText(21716, -21546),ctx))
                        .addElement(createListItem(lookupText(21670, -2588),lookupText(21741, 5873),lookupText(21643, 18762),ctx))
                        .addElement(createListItem(lookupText(21613, -13346),lookupText(21683, -26148),lookupText(21686, 29456),ctx))).setClass(lookupText(21647, 12198));
            header.addElement(tip);
            header.addElement(buildHeading(ctx));
            content.addElement(header);

            content.addElement(buildSummary(ctx, lookupText(21680, -10734)));
            content.addElement(buildToolbar(bundle, canMail));

            final Div panMails = new Div();
            panMails.setID(lookupText(21690, 4952));
            panMails.addElement(buildTable(session, records));
            content.addElement(panMails);

            final Div div = new Div();
            div.setID(lookupText(21658, -26253));
            div.setStyle(lookupText(21749, -6628));
            content.addElement(div);

            if (dialog != null) {
                content.addElement(FormElements.hiddenDiv(lookupText(21755, -4652)).addElement(buildMailForm(ctx)));
            }

            final Div div2 = new Div();
            div2.setID(lookupText(21606, 19485));
            div2.setClass(lookupText(21678, 15515));
            div2.addAttribute(lookupText(21641, 11935), TextUtils.booleanToString(true));

            content.addElement(div);
            summaryPanel.render(ctx, div2, null);
            content.addElement(div2);
            
            top.addElement(content);
            return top;
    }

    public static final String formatFullName(final Assignment assignment) {
        final StringBuilder sb = new StringBuilder(assignment.getFirstName());
        if (!Validate.isBlank(assignment.getMiddleName()))
            sb.append(" " + assignment.getMiddleName());
        sb.append(" " + assignment.getLastName());
        return sb.toString();
    }

    private Form buildMailForm(final ViewContext2 ctx) {
        final org.apache.ecs.html.P p = new org.apache.ecs.html.P();
        p.setID(lookupText(21750, -28189));

        org.apache.ecs.html.A a = new org.apache.ecs.html.A();
        a.setID(lookupText(21721, 18137));
        a.addElementToRegistry(IconType.PLUS.toElement());
        a.addElementToRegistry(ctx.getResourceString(lookupText(21711, -9466)));
        p.addElement(a);

        final String userName = formatFullName(session.getUser());
        final String title = ctx.getResourceString(lookupText(21722, 8482)) + "" + userName;

        a = new org.apache.ecs.html.A();
        a.setID(lookupText(21608, -3208));
        a.addAttribute(lookupText(21752, 9447), title);
        a.addElementToRegistry(IconType.PICTURE.toElement());
        a.addElementToRegistry(title + lookupText(21604, 29512));
        p.addElement(a);

        a = new org.apache.ecs.html.A();
        a.setID(lookupText(21723, -19058));
        a.addElementToRegistry(IconType.CIRCLE_CLOSE.toElement());
        p.addElement(a);
        dialog.setToolbar(p);
        return dialog.buildForm(ctx);
}

private Element buildHeading(final ViewContext2 ctx) {
        final H3 h3 = new H3();
        h3.setClass(lookupText(21727, -23061));
        h3.addElement(new Span(session.isAllCourses() ? ctx.getResourceString(lookupText(21724, 22116)) : StringEscapeUtils.escapeHtml4(session.getTitle())).setClass(lookupText(21661, 15776)));

        org.apache.ecs.html.A lnkMore = new org.apache.ecs.html.A();
        lnkMore.setOnClick(lookupText(21603, 15536));
        lnkMore.setClass(lookupText(21610, -2283));
        lnkMore.addElement(""
                        + ctx.getResourceString(lookupText(21757, 19100)) + "");
        Span linkHolder = new Span();
        linkHolder.addElement(lnkMore);
        linkHolder.setClass(lookupText(21663, 3271));
        h3.addElement(linkHolder);
        return h3;
}

private static void addAdminFields(final StudentRecord student, final Form form) {
        if (student.isAdminMode()) {
                form.addElement(FormElements.hidden(lookupText(21679, -1010), TextUtils
                                .booleanToString(true)));
                form.addElement(FormElements.escapedHidden(lookupText(21664, 14876), student
                                .getUserDirectory().getDisplayName(student.getTargetUserId())));
                student.addHiddenField(form, lookupText(21652, 3969));
        }
}



    private Div buildSummary(final ViewContext2 ctx, final String cssClass) {
            final Div div = new Div();
            final ResourceBundle bundle = ctx.getBundle();

            final SummaryForm summary = SummaryForm.create(lookupText(21707, -29049), session.getFormAction(), bundle);
            summary.setCssClass(cssClass);
            summary.setCollapsible(true);
            summary.setAutoSubmit(true, null);
            summary.addListState(lookupText(21720, 17121), lookupText(21720, 17121),
                            session.getListState());
            summary.addHidden(lookupText(21668, 7118), session.getRecordId());
            summary.addHidden(lookupText(21733, 22678), session.getCommand()
                            .toUpperCase());
            summary.addHidden(lookupText(21719, -24821), session.getRecordSource().name());
            if (session.isAdminMode()) {
                    summary.addHidden(lookupText(21679, -1010), TextUtils
                                    .booleanToString(true));
                    summary.addHidden(lookupText(21664, 14876), session.getUserDirectory()
                                    .getDisplayName(session.getTargetUserId())
                                    + "");
                    summary.addHidden(lookupText(21652, 3969), session.getTargetUserId());
            }
            final ElementContainer panelStDate = new ElementContainer();
            panelStDate.addElement(new Label().addElement(bundle
                            .getString(lookupText(21644, 12324))));
            final ViewMode viewMode = ViewMode.fromCode(session.getViewModeCode());
            final List<OptionItem> items = new ArrayList<>();
            for (final ViewMode mode : ViewMode.values()) {
                    final OptionItem item = new OptionItem(bundle.getString(mode.getLabelKey()),
                                    mode.getCode());
                    if (mode == viewMode)
                            item.setSelected(true);
                    items.add(item);
            }
            final OptionGroup optViewMode = new OptionGroup();
            optViewMode.setOptions(items);
            optViewMode.setName(lookupText(21731, 11439));
            panelStDate.addElement(optViewMode.generate());
            summary.addPanel(panelStDate);
            final boolean fHideFields = session.isFieldsHidden();
            summary.addHidden(lookupText(21717, 19290), fHideFields ? "" : "");
            final ElementContainer panelNeighbor = new ElementContainer();
            if (!Validate.isBlank(session.getStudentId()))
                    panelNeighbor.addElement(FormElements.checkboxField(
                                            lookupText(21713, 12487), "", "", fHideFields, bundle.getString(lookupText(21660, 7607)))
                                    .toElement());
            summary.addPanel(panelNeighbor);
            div.addElement(summary.generate());
            return div;
}

public Table buildTable(final StudentRecord session,
                final List<RecordEntry> entries) {
        final ResourceBundle bundle = session.getBundle();
        final Table table = new Table();
        buildCalendarHeader(session, table, bundle);
        buildCalendarBody(session, table, bundle, session.getPageContext(), entries);
        table.setClass(lookupText(21715, 28644));
        return table;
}

/**
* Finds the latest marker before {@code min} and the earliest marker at or after {@code max}.
*
* @param min
*            start of the displayed range.
* @param max
*            end of the displayed range.
* @param timestamps
*            markers to search; markers without a date are ignored.
* @return the marker before the range and the marker after it, either may be null.
*/
private Pair<DateMarker, DateMarker> findNeighbors(Timestamp min, Timestamp max, DateMarker... timestamps){
        List<DateMarker> include = Lists.newArrayList();
        for (DateMarker t: timestamps)
            if (t.getDate() != null && t.getDate().getTime() != 0)
                include.add(t);
        DateMarker lower = null, upper = null;
        List<DateMarker> toSearchLower = Ordering.natural().onResultOf(new DateMarkerKey(this)).sortedCopy(include);
        for (DateMarker t: toSearchLower)
            if (t.getDate().equals(max) || t.getDate().after(max)) {
                upper = t;
                break;
            }

        for (int k = toSearchLower.size() - 1; k >= 0; --k) {
            DateMarker t = toSearchLower.get(k);
            if (t.getDate().before(min)) {
                lower = t;
                break;
            }
        }
        return new Pair<>(lower, upper);
    }

    private Timestamp getStartDate(final CourseEntry course) {
        final Timestamp scheduledDate = course == null ? null : session.getCourse().getScheduledDate();
        Timestamp dueDate = null;

        final EnrollmentStatus es = session.getEnrollmentStatus();
        if (es != null && es.getKind() != StatusKind.COMPLETED_BY_SUBSTITUTE)
            dueDate = StatusRules.resolveDate(es.getDueDate(), es.getExtendedDueDate());

        return StatusRules.resolveDate(scheduledDate, dueDate);
    }



    private boolean isPendingAt(RecordEntry entry, int month, Timestamp now) {
        return (entry.getLimitDate() != null && entry.getLimitDate().getTime() != 0 && entry.getLimitDate().before(monthStarts[month + 1]) && 
                (entry.getRequestDate() != null && !entry.getRequestDate().before(monthStarts[month]) || 
                (entry.getRequestDate() == null && monthStarts[month].before(now)))) || 
                (entry.getReleaseDate() != null && entry.getReleaseDate().getTime() != 0 && entry.getReleaseDate().before(monthStarts[month + 1]) && 
                monthStarts[month].before(now));
    }

    private String getMarkText(RecordEntry entry, int i) {
        String mark = null;
        if (isInMonth(entry.primaryDate, i))
            mark = lookupText(21753, -290);
        else
            if (isInMonth(entry.primaryAltDate,i)) mark = lookupText(21697, -13311);
        return mark;
    }

    private String getSecondaryMarkText(RecordEntry entry, int i) {
        String mark = null;
        if (isInMonth(entry.secondaryDate,i)) 
             mark = lookupText(21712, 2675);
        else 
         if (isInMonth(entry.secondaryAltDate,i)) 
             mark = lookupText(21756, -31829);
         return mark;
    }

    private org.apache.ecs.html.A createMonthLink(DateMarker dateMarker, Calendar calendar, String linkClass, String markerClass) {
        org.apache.ecs.html.A link = new org.apache.ecs.html.A(this.session.getNavigationScript(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - 5, false),
                new Span().setClass(markerClass));
        link.setClass(linkClass);
        return link;
    }
    
    @Override
    public void handleEvent(EventArgs req) {
    }
    
    @Override
    public String getHelpUrl() {
         return null;
    }

    // Decodes an entry of the text table on first use and caches it.
    private static String lookupText(int textId, int shift) {
        final int id = (textId ^ 21730) & 65535;
        String s = decodedStrings[id];
        if (s == null) {
            final char[] b = encodedStrings[id].toCharArray();
            int salt;
            switch (b[0] & 255) {
            case 0:
                salt = 83;
                break;
            case 1:
                salt = 226;
                break;
            case 2:
                salt = 186;
                break;
            case 3:
                salt = 199;
                break;
            case 4:
                salt = 123;
                break;
            case 5:
                salt = 231;
                break;
            case 6:
                salt = 180;
                break;
            case 7:
                salt = 8;
                break;
            case 8:
                salt = 9;
                break;
            case 9:
                salt = 42;
                break;
            case 10:
                salt = 139;
                break;
            case 11:
                salt = 168;
                break;
            case 12:
                salt = 178;
                break;
            case 13:
                salt = 206;
                break;
            case 14:
                salt = 61;
                break;
            case 15:
                salt = 11;
                break;
            case 16:
                salt = 219;
                break;
            case 17:
                salt = 154;
                break;
            case 18:
                salt = 215;
                break;
            case 19:
                salt = 162;
                break;
            case 20:
                salt = 26;
                break;
            case 21:
                salt = 169;
                break;
            case 22:
                salt = 34;
                break;
            case 23:
                salt = 132;
                break;
            case 24:
                salt = 40;
                break;
            case 25:
                salt = 96;
                break;
            case 26:
                salt = 193;
                break;
            case 27:
                salt = 77;
                break;
            case 28:
                salt = 24;
                break;
            case 29:
                salt = 119;
                break;
            case 30:
                salt = 94;
                break;
            case 31:
                salt = 102;
                break;
            case 32:
                salt = 2;
                break;
            case 33:
                salt = 121;
                break;
            case 34:
                salt = 74;
                break;
            case 35:
                salt = 104;
                break;
            case 36:
                salt = 60;
                break;
            case 37:
                salt = 221;
                break;
            case 38:
                salt = 92;
                break;
            case 39:
                salt = 242;
                break;
            case 40:
                salt = 171;
                break;
            case 41:
                salt = 38;
                break;
            case 42:
                salt = 143;
                break;
            case 43:
                salt = 246;
                break;
            case 44:
                salt = 224;
                break;
            case 45:
                salt = 118;
                break;
            case 46:
                salt = 7;
                break;
            case 47:
                salt = 23;
                break;
            case 48:
                salt = 179;
                break;
            case 49:
                salt = 54;
                break;
            case 50:
                salt = 51;
                break;
            case 51:
                salt = 49;
                break;
            case 52:
                salt = 151;
                break;
            case 53:
                salt = 120;
                break;
            case 54:
                salt = 71;
                break;
            case 55:
                salt = 131;
                break;
            case 56:
                salt = 227;
                break;
            case 57:
                salt = 166;
                break;
            case 58:
                salt = 14;
                break;
            case 59:
                salt = 160;
                break;
            case 60:
                salt = 86;
                break;
            case 61:
                salt = 174;
                break;
            case 62:
                salt = 15;
                break;
            case 63:
                salt = 203;
                break;
            case 64:
                salt = 130;
                break;
            case 65:
                salt = 225;
                break;
            case 66:
                salt = 148;
                break;
            case 67:
                salt = 98;
                break;
            case 68:
                salt = 210;
                break;
            case 69:
                salt = 107;
                break;
            case 70:
                salt = 116;
                break;
            case 71:
                salt = 41;
                break;
            case 72:
                salt = 237;
                break;
            case 73:
                salt = 129;
                break;
            case 74:
                salt = 142;
                break;
            case 75:
                salt = 155;
                break;
            case 76:
                salt = 0;
                break;
            case 77:
                salt = 76;
                break;
            case 78:
                salt = 190;
                break;
            case 79:
                salt = 149;
                break;
            case 80:
                salt = 164;
                break;
            case 81:
                salt = 254;
                break;
            case 82:
                salt = 85;
                break;
            case 83:
                salt = 138;
                break;
            case 84:
                salt = 108;
                break;
            case 85:
                salt = 73;
                break;
            case 86:
                salt = 10;
                break;
            case 87:
                salt = 200;
                break;
            case 88:
                salt = 252;
                break;
            case 89:
                salt = 64;
                break;
            case 90:
                salt = 156;
                break;
            case 91:
                salt = 249;
                break;
            case 92:
                salt = 205;
                break;
            case 93:
                salt = 197;
                break;
            case 94:
                salt = 153;
                break;
            case 95:
                salt = 158;
                break;
            case 96:
                salt = 80;
                break;
            case 97:
                salt = 137;
                break;
            case 98:
                salt = 5;
                break;
            case 99:
                salt = 216;
                break;
            case 100:
                salt = 127;
                break;
            case 101:
                salt = 245;
                break;
            case 102:
                salt = 214;
                break;
            case 103:
                salt = 53;
                break;
            case 104:
                salt = 253;
                break;
            case 105:
                salt = 150;
                break;
            case 106:
                salt = 3;
                break;
            case 107:
                salt = 147;
                break;
            case 108:
                salt = 109;
                break;
            case 109:
                salt = 105;
                break;
            case 110:
                salt = 46;
                break;
            case 111:
                salt = 112;
                break;
            case 112:
                salt = 95;
                break;
            case 113:
                salt = 145;
                break;
            case 114:
                salt = 244;
                break;
            case 115:
                salt = 213;
                break;
            case 116:
                salt = 212;
                break;
            case 117:
                salt = 173;
                break;
            case 118:
                salt = 67;
                break;
            case 119:
                salt = 50;
                break;
            case 120:
                salt = 255;
                break;
            case 121:
                salt = 184;
                break;
            case 122:
                salt = 220;
                break;
            case 123:
                salt = 89;
                break;
            case 124:
                salt = 234;
                break;
            case 125:
                salt = 78;
                break;
            case 126:
                salt = 103;
                break;
            case 127:
                salt = 217;
                break;
            case 128:
                salt = 56;
                break;
            case 129:
                salt = 222;
                break;
            case 130:
                salt = 202;
                break;
            case 131:
                salt = 165;
                break;
            case 132:
                salt = 68;
                break;
            case 133:
                salt = 57;
                break;
            case 134:
                salt = 87;
                break;
            case 135:
                salt = 192;
                break;
            case 136:
                salt = 167;
                break;
            case 137:
                salt = 250;
                break;
            case 138:
                salt = 146;
                break;
            case 139:
                salt = 157;
                break;
            case 140:
                salt = 125;
                break;
            case 141:
                salt = 44;
                break;
            case 142:
                salt = 128;
                break;
            case 143:
                salt = 233;
                break;
            case 144:
                salt = 39;
                break;
            case 145:
                salt = 159;
                break;
            case 146:
                salt = 21;
                break;
            case 147:
                salt = 113;
                break;
            case 148:
                salt = 31;
                break;
            case 149:
                salt = 195;
                break;
            case 150:
                salt = 183;
                break;
            case 151:
                salt = 29;
                break;
            case 152:
                salt = 16;
                break;
            case 153:
                salt = 176;
                break;
            case 154:
                salt = 230;
                break;
            case 155:
                salt = 114;
                break;
            case 156:
                salt = 45;
                break;
            case 157:
                salt = 188;
                break;
            case 158:
                salt = 37;
                break;
            case 159:
                salt = 196;
                break;
            case 160:
                salt = 140;
                break;
            case 161:
                salt = 135;
                break;
            case 162:
                salt = 124;
                break;
            case 163:
                salt = 134;
                break;
            case 164:
                salt = 204;
                break;
            case 165:
                salt = 209;
                break;
            case 166:
                salt = 201;
                break;
            case 167:
                salt = 79;
                break;
            case 168:
                salt = 32;
                break;
            case 169:
                salt = 239;
                break;
            case 170:
                salt = 110;
                break;
            case 171:
                salt = 126;
                break;
            case 172:
                salt = 122;
                break;
            case 173:
                salt = 218;
                break;
            case 174:
                salt = 63;
                break;
            case 175:
                salt = 211;
                break;
            case 176:
                salt = 90;
                break;
            case 177:
                salt = 161;
                break;
            case 178:
                salt = 115;
                break;
            case 179:
                salt = 17;
                break;
            case 180:
                salt = 82;
                break;
            case 181:
                salt = 25;
                break;
            case 182:
                salt = 66;
                break;
            case 183:
                salt = 187;
                break;
            case 184:
                salt = 240;
                break;
            case 185:
                salt = 22;
                break;
            case 186:
                salt = 97;
                break;
            case 187:
                salt = 13;
                break;
            case 188:
                salt = 27;
                break;
            case 189:
                salt = 62;
                break;
            case 190:
                salt = 65;
                break;
            case 191:
                salt = 106;
                break;
            case 192:
                salt = 228;
                break;
            case 193:
                salt = 185;
                break;
            case 194:
                salt = 207;
                break;
            case 195:
                salt = 55;
                break;
            case 196:
                salt = 91;
                break;
            case 197:
                salt = 47;
                break;
            case 198:
                salt = 152;
                break;
            case 199:
                salt = 69;
                break;
            case 200:
                salt = 6;
                break;
            case 201:
                salt = 238;
                break;
            case 202:
                salt = 33;
                break;
            case 203:
                salt = 48;
                break;
            case 204:
                salt = 4;
                break;
            case 205:
                salt = 111;
                break;
            case 206:
                salt = 101;
                break;
            case 207:
                salt = 198;
                break;
            case 208:
                salt = 19;
                break;
            case 209:
                salt = 93;
                break;
            case 210:
                salt = 136;
                break;
            case 211:
                salt = 59;
                break;
            case 212:
                salt = 170;
                break;
            case 213:
                salt = 12;
                break;
            case 214:
                salt = 20;
                break;
            case 215:
                salt = 251;
                break;
            case 216:
                salt = 100;
                break;
            case 217:
                salt = 81;
                break;
            case 218:
                salt = 208;
                break;
            case 219:
                salt = 182;
                break;
            case 220:
                salt = 58;
                break;
            case 221:
                salt = 84;
                break;
            case 222:
                salt = 229;
                break;
            case 223:
                salt = 141;
                break;
            case 224:
                salt = 28;
                break;
            case 225:
                salt = 30;
                break;
            case 226:
                salt = 194;
                break;
            case 227:
                salt = 133;
                break;
            case 228:
                salt = 175;
                break;
            case 229:
                salt = 117;
                break;
            case 230:
                salt = 232;
                break;
            case 231:
                salt = 177;
                break;
            case 232:
                salt = 236;
                break;
            case 233:
                salt = 223;
                break;
            case 234:
                salt = 191;
                break;
            case 235:
                salt = 189;
                break;
            case 236:
                salt = 163;
                break;
            case 237:
                salt = 70;
                break;
            case 238:
                salt = 88;
                break;
            case 239:
                salt = 43;
                break;
            case 240:
                salt = 144;
                break;
            case 241:
                salt = 72;
                break;
            case 242:
                salt = 18;
                break;
            case 243:
                salt = 99;
                break;
            case 244:
                salt = 75;
                break;
            case 245:
                salt = 235;
                break;
            case 246:
                salt = 35;
                break;
            case 247:
                salt = 247;
                break;
            case 248:
                salt = 181;
                break;
            case 249:
                salt = 243;
                break;
            case 250:
                salt = 52;
                break;
            case 251:
                salt = 172;
                break;
            case 252:
                salt = 241;
                break;
            case 253:
                salt = 1;
                break;
            case 254:
                salt = 36;
                break;
            default:
                salt = 248;
                break;
            }
            int s0 = (shift & 255) - salt;
            if (s0 < 0) s0 += 256;
            int s1 = ((shift & 65535) >>> 8) - salt;
            if (s1 < 0) s1 += 256;
            for (int i = 0; i < b.length; ++i)
                if (0 == i % 2) {
                    b[i] ^= s0;
                    s0 = (((s0 >>> 3) | (s0 << 5)) ^ b[i]) & 0xFF;
                } else {
                    b[i] ^= s1;
                    s1 = (((s1 >>> 3) | (s1 << 5)) ^ b[i]) & 0xFF;
                }
            s = new String(b).intern();
            decodedStrings[id] = s;
        }
        return s;
    }
    
}
