/*
 * Renders a landscape A4 PDF for one or more course terms and hands the result back to the request
 * as a view or a redirect. execute reads the term keys (and optional status codes) from the
 * request, and generateReport creates the document and loops over the terms. For each term,
 * addPagesForPeriod adds one page per session when there are several sessions, and otherwise one
 * page per allowed weekday of the term's period. addSummarySection fills each page with a header,
 * a label/value detail block and an eight-column table of query rows followed by five blank
 * numbered rows. The document is opened on the first page, and a single notice page is written
 * when no term produced one. Fixed texts, bundle keys and SQL fragments all come from
 * decodeString, which fills a static cache on first use of each entry.
 */
package com.lorlator.tx.report;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lorlator.objects.ObjectType;
import com.lorlator.appl.nav.SessionQuery;
import com.lorlator.appl.nav.SessionSummary;
import com.lorlator.appl.nav.ChargeIndex;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.domain.ClientSettings;
import com.lorlator.appl.facility.FacilityRegistry;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.language.LanguageNames;
import com.lorlator.appl.permission.PermissionValue;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.AttributePermissions;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.core.Info;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.report.builder.ReportDocumentBuilder;
import com.lorlator.format.IdFormat2;
import com.lorlator.newreports.BatchReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.pdf.DocumentFinisher;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.catalog.session.DayRange;
import com.lorlator.util.EKPDate;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.Validate;
import com.lorlator.util.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Has no instance fields: every method works from its arguments, and the only shared state is the
 * static text table and its cache.
 */
public final class ReportR210C implements Transaction
{
    /**
     * Filled from table entry id 9200 (index 32) at class load; execute decodes the same id for
     * its mode check, so both read one cached string.
     */
    private static final String PARAMETER_NAME;

    /**
     * Decoded from table entry id 9178 (index 10) during class initialisation, which also puts
     * that entry into the cache.
     */
    private static final String SECONDARY_TEXT;

    /**
     * The 37 masked entries produced by the static initialiser; decodeString indexes it with
     * values 0 to 36 derived from its id argument.
     */
    private static final String[] decodeStringTable;

    /**
     * Decoded strings, parallel to the table by index; a null slot means that entry has not been
     * decoded yet, and decodeString fills it on first request.
     */
    private static final String[] decodeStringState;

    // Unpacks the masked string table: two packed parts, each a sequence of length-prefixed chunks.
    static {
        // 37 slots, matching the cache array created below and the index range decodeString
        // derives from its ids.
        String[] decoded = new String[37];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first chunk, as a char value (17); every later length is read from the
        // packed text itself.
        char chunkLength = '\u0011';
        // Starts at -1 because the loop pre-increments. For later chunks this skips the length
        // character in front of each one, so the first chunk starts at 0 and later chunks start
        // one past their length marker.
        int position = -1;
        // Per-part key, combined with a position salt for every character of a chunk.
        int key = 234;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chunk = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                // The salt cycles with period 7 over the position inside the chunk and restarts at
                // 0 for each chunk, so positions 0 and 7 share salt 37.
                switch (index % 7) {
                case 0:
                    salt = 37;
                    break;
                case 1:
                    salt = 154;
                    break;
                case 2:
                    salt = 243;
                    break;
                case 3:
                    salt = 3;
                    break;
                case 4:
                    salt = 172;
                    break;
                case 5:
                    salt = 86;
                    break;
                default:
                    salt = 133;
                    break;
                }
                // Each character is XORed with key ^ salt. With key 234 at position 0 (salt 37)
                // the mask is 234 ^ 37 = 207. XOR is its own inverse, so this one step both masks
                // and unmasks.
                chunk[index] = (char) (chunk[index] ^ (key ^ salt));
                index++;
            } while (index < chunk.length);
            // Entries are stored in the order they occur, first part then second part, so a
            // string's table index is its position across both parts.
            decoded[count++] = new String(chunk).intern();
            // After the position moves past the chunk, the character there, if any, is the next
            // chunk's length; running off the end finishes the current part.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // Finishing the second part ends the loop; finishing the first part switches to the
            // second instead.
            if (lastPart) {
                break;
            }
            // The second part has its own packed text, a first chunk length of 32 (the space
            // character) and key 225, and its position is reset to -1 for the same pre-increment
            // reason.
            packed = "";
            packedLength = packed.length();
            chunkLength = ' ';
            position = -1;
            key = 225;
            lastPart = true;
        }
        // Both arrays are assigned only after the loop, so the two constants below can be decoded
        // only once the table is complete.
        decodeStringTable = decoded;
        decodeStringState = new String[37];
        PARAMETER_NAME = decodeString(9200, -4782);
        SECONDARY_TEXT = decodeString(9178, 31066);
    }

    /**
     * Two modes chosen by one request parameter. If it yields an empty value (its default here is
     * ""), a single term key from a second parameter is rendered and the response becomes a
     * redirect. Otherwise the term keys and status codes arrive as multi-valued parameters and the
     * response becomes a view.
     */
    @Override
    public final void execute(TransactionContext txContext) throws SQLException, IOException {
        boolean redirect = TextUtils.isEmpty(txContext.getStringParameter(decodeString(9200, -4782), ""));

        if (redirect) {
            String key = decodeString(9204, -19373);
            String parameter = txContext.getStringParameter(key);

            // Wrapped as a one-element set so the shared loop in generateReport can be used; a
            // null parameter still gives a set holding null.
            Set<String> termKeys = Collections.singleton(parameter);

            // Null statuses make addStudentRows fall back to its default status list.
            BatchReportGenerator reportGenerator = generateReport(txContext, termKeys, null);

            String redirectUrl = reportGenerator.getRedirectUrl();

            txContext.setRedirectUrl(redirectUrl);
            return;
        }
        HttpServletRequest request = txContext.getRequest();
        // Both sets are read by the option key names, so the request must use exactly those
        // parameter names.
        Set<String> paramAsSet = Utility.getParamAsSet(ReportOptionsKey.TERM_KEYS.toString(), request);

        Set<String> paramAsSet1 = Utility.getParamAsSet(ReportOptionsKey.STATUSES.toString(), request);

        BatchReportGenerator batchReportGenerator = generateReport(txContext, paramAsSet, paramAsSet1);

        // getView and getRedirectUrl are read after generateReport has already closed the document
        // and released the connection in its finally block.
        String view = batchReportGenerator.getView();

        txContext.setView(view);
    }

    /**
     * Creates the report generator and its PDF, adds pages for each key in termsKeys in the set's
     * iteration order, and returns the generator so the caller can read its view or redirect. The
     * document and the generator's hold on the connection are finished in the finally block,
     * whether or not rendering fails.
     */
    private BatchReportGenerator generateReport(TransactionContext txContext, Set<String> termsKeys, Set<String> statuses) throws FileNotFoundException, IOException, SQLException
    {
        ResourceBundle bundle = txContext.getBundle();
        Connection connection = txContext.getConnection();

        CalendarFactory calendarFactory = txContext.calendarFactory();

        ContextManager contextManager = txContext.getContextManager();
        ArticleSettings articles = contextManager.getArticleSettings();

        Info info = contextManager.getInfo();

        // Constructed before the try so that the finally block can release it even when building
        // the document throws.
        BatchReportGenerator retReport = 
            new BatchReportGenerator(contextManager, txContext.getUserSession().getUser(), decodeString(9174, 5646),
                bundle.getString(decodeString(9166, 144)),
                txContext.getContextManager().getSettings().getDisplay().getTitle(), connection);

        // Stays null until the builder returns, which the finally block checks before closing.
        Document document = null;
        try
        {
            // The font face comes from an application property; all text in the report uses this
            // one 7-point normal font.
            BaseFont font = DocumentFinisher.createBaseFont(info.getProperty(decodeString(9161, -7281)));

            Font pdfFont = new Font(font, 7.0F, Font.NORMAL);

            // Writes to the generator's outputFile. Whether the document is open is checked later,
            // before each page is added.
            document = new ReportDocumentBuilder(contextManager.getInfo(), 
                contextManager.getBranding(), 
                ReportDocumentBuilder.defaultTitle(
                txContext.getContextManager().getInfo())).build(retReport.outputFile, 
                decodeString(9155, -30451), 
                bundle.getString(decodeString(9166, 144)));

            // Landscape A4: the rotated rectangle swaps width and height.
            document.setPageSize(PageSize.A4.rotate());

            // The user's language direction sets every table's run direction and selects between
            // the mirrored width arrays below.
            boolean rightToLeft = txContext.getUserSession().getLanguage().isRightToLeft();

            Map facilities = FacilityRegistry.loadFacilities(connection, contextManager);

            IdFormat2 idFormat = txContext.getTitleAndIdFormat();
            // Relative widths for the eight-column row table: a narrow column (2.0), a wide one
            // (13.4) and six equal ones (7.7), summing to 61.6. The right-to-left array is the
            // exact mirror of the left-to-right one. Its length must stay equal to the column
            // count from columnTitles.
            float cell[];
            if (rightToLeft) {
                float cTemp[] = {
                    7.7F, 7.7F, 7.7F, 7.7F, 
                    7.7F, 7.7F, 13.4F, 2.0F
                };

                cell = cTemp;
            }
            else
            {
                float cTemp[] = {
                    2.0F, 13.4F, 7.7F, 7.7F, 
                    7.7F, 7.7F, 7.7F, 7.7F
                };
                cell = cTemp;
            }

            // Weekday bounds as Calendar.DAY_OF_WEEK values, read once and applied to the day loop
            // of every term.
            DayRange dayRange = new DayRange(txContext);
            int start = dayRange.getFirstDay();
            int end = dayRange.getLastDay();

            for (String key : termsKeys)
            {
                // A new lookup object per key. The offering is then found by the term's course id,
                // and both are passed to addPagesForPeriod.
                CourseTerm courseTerm = new ChargeIndex(connection).findTerm(key);

                addPagesForPeriod(key, document, bundle,
                        connection, calendarFactory, articles, contextManager, courseTerm, contextManager
                                .getArticleSettings().getOfferings().findOffering(connection, courseTerm.getCourseId()),
                        pdfFont, idFormat, facilities, cell, rightToLeft, statuses, start, end, txContext);
            }

            // No term produced a page, so the document was never opened; it is opened here so that
            // a one-page notice is written before closing.
            if (!document.isOpen()) {
                document.open();
                document.newPage();
                addNoDataSection(document, bundle, pdfFont, rightToLeft);
            }
            return retReport;
        }
        catch (DocumentException e)
        {
            // Layout errors are rethrown unchecked because the method declares only I/O and SQL
            // exceptions.
            throw new RuntimeException(e);
        }
        finally
        {
            // Runs on every exit, including the return above, so the PDF is completed before the
            // caller reads the generator's view or redirect URL.
            if (document != null)
                document.close();
            retReport.release(connection);
        }
    }

    /**
     * Writes one borderless cell holding a bundle message in a one-column table; its only caller
     * invokes it on a just-opened document after newPage.
     */
    private final void addNoDataSection(Document document, ResourceBundle bundle, Font normalFont, boolean rtl)
            throws DocumentException, SQLException
    {
        int columns = 1;
        PdfPTable table = DocumentFinisher.createTable(columns);

        String key = decodeString(9154, -2330);

        String message = bundle.getString(key);

        PdfPCell cell = new PdfPCell(new Phrase(message, normalFont));

        if (rtl) {
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        }
        boolean bordered = false;

        addCellToTable(table, cell, bordered);

        document.add(table);
    }

    /**
     * Adds one page per session when the term has more than one session. Otherwise it adds one
     * page per allowed weekday of the term's period, or a single page with an empty label when the
     * period lacks a start or an end. Each page's label is stored in the returned map under a
     * counter that starts at 0, in page order; generateReport does not use the map.
     */
    public final Map<Integer, String> addPagesForPeriod(String termKey, Document document, ResourceBundle bundle, Connection connection, CalendarFactory calendarFactory, ArticleSettings articleSettings, ContextManager contextManager, CourseTerm courseTerm, CourseOffering courseOffering, Font normalFont, IdFormat2 idFormat, Map<String, String> facilities, float cell[], boolean rtl, Set<String> statuses, int firstDay, int lastDay, TransactionContext txContext)
            throws DocumentException, SQLException {
        String sessionName;
        Map mapOfResults = new HashMap();

        int idx = 0;
        SessionQuery sessionQuery = new SessionQuery(connection, contextManager);
        // The session count selects the mode: zero or one session falls through to the date loop
        // below.
        List sessions = sessionQuery.findSessions(termKey);

        // A fresh calendar from the factory, used only by the date loop and set to null when the
        // period is open at either end.
        Calendar cal = calendarFactory.get();

        if (!Validate.isEmpty(sessions) && sessions.size() > 1) {
            for (SessionSummary sess : (List<SessionSummary>) sessions) {
                // Default label for a session with neither a start nor an end: a fixed prefix, a
                // bundle text, a separator and a second bundle text.
                sessionName = decodeString(9173, 17205) + bundle.getString(decodeString(9202, 2565));
                sessionName = sessionName + decodeString(9182, 7497);
                sessionName = sessionName + bundle.getString(decodeString(9156, -20442));

                // If either date is set, the label is rebuilt with both dates, start then end,
                // joined by a fixed separator.
                if ((sess.getStart() != null) || (sess.getEnd() != null)) {
                    sessionName = decodeString(9173, 17205) + bundle.getString(decodeString(9202, 2565));
                    sessionName = sessionName + decodeString(9182, 7497);
                    sessionName = sessionName + EKPDate.showFixedDate(sess.getStart(), bundle.getLocale(), false);
                    sessionName = sessionName + decodeString(9160, 25108);
                    sessionName = sessionName + EKPDate.showFixedDate(sess.getEnd(), bundle.getLocale(), false) + "";
                }

                // The document is opened on first use, and every page, the first included, begins
                // with newPage.
                if (!document.isOpen()) {
                    document.open();
                }
                document.newPage();

                mapOfResults.put(Integer.valueOf(idx), sessionName);
                idx++;
                addSummarySection(document, bundle, connection, calendarFactory, 
                        articleSettings, courseTerm, courseOffering, sessionName, normalFont, idFormat, 
                        facilities, cell, rtl, statuses, txContext);
            }

            return mapOfResults;
        }

        // The day loop needs both ends of the period; with either missing, cal becomes null and
        // exactly one page with an empty label is produced.
        if (courseTerm.getPeriod().start.orNull() != null && courseTerm.getPeriod().end.orNull() != null) {
            // The calendar keeps the start's time of day, which matters for the end comparison at
            // the bottom of the loop.
            cal.setTime((Date) courseTerm.getPeriod().start.orNull());
        }
        else {
            cal = null;
        }

        while (true) {
            boolean isValid = true;
            // Example, with Sunday = 1 through Saturday = 7: bounds 2 to 6 accept Monday to
            // Friday, and bounds 6 to 2 accept Friday, Saturday, Sunday and Monday. A rejected day
            // adds no page and no map entry.
            if (cal != null) {
                // The allowed weekday range may wrap around the end of the week.
                if (firstDay <= lastDay)
                    isValid = (cal.get(Calendar.DAY_OF_WEEK) >= firstDay) && (cal.get(Calendar.DAY_OF_WEEK) <= lastDay);
                else
                    isValid = (cal.get(Calendar.DAY_OF_WEEK) >= firstDay) || (cal.get(Calendar.DAY_OF_WEEK) <= lastDay);
            }

            if (isValid) {
                sessionName = "";
                // The label is a fixed prefix plus the day's date; without a calendar it stays
                // empty.
                if (cal != null) sessionName = decodeString(9173, 17205) + 
                        EKPDate.showFixedDate(cal.getTime(), bundle.getLocale(), false) + "";

                if (!document.isOpen()) {
                    document.open();
                }
                document.newPage();

                mapOfResults.put(Integer.valueOf(idx), sessionName);
                idx++;
                addSummarySection(document, bundle, connection, calendarFactory, 
                        articleSettings, courseTerm, courseOffering, sessionName, normalFont, idFormat, 
                        facilities, cell, rtl, statuses, txContext);
            }

            // Advance one day, then stop once the day is no longer before the period end. Example:
            // start Monday 00:00 and end Wednesday 00:00 give Monday and Tuesday only, while an
            // end later on Wednesday also gives Wednesday. The start day is considered before any
            // check, so a start equal to or after the end still gets one pass.
            if (cal != null) {
                cal.add(Calendar.DATE, 1);
            }
            if ((cal == null) || (!cal.getTime().before((Date) courseTerm.getPeriod().end.orNull())))
            {
                return mapOfResults;
            }
        }
    }

    /**
     * Fills one page in three parts. First comes a header table (a label plus sessionName, then a
     * blank row). Next comes an outer table holding the detail block and three blank rows. Last
     * comes the row table with its title row, column headers and query rows. The outer table is
     * added to the document before the row query runs, and the row table only after all its rows
     * are filled.
     */
    public final void addSummarySection(Document document, ResourceBundle bundle, Connection connection, CalendarFactory calendarFactory, ArticleSettings articleSettings, CourseTerm courseTerm, CourseOffering courseOffering, String sessionName, Font normalFont, IdFormat2 idFormat, Map<String, String> facilities, float cell[], boolean rtl, Set<String> statuses, TransactionContext txContext)
            throws DocumentException, SQLException
    {
        PdfPTable outerTable = DocumentFinisher.createTable(1);

        if (rtl) {
            outerTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        }
        PdfPTable headerTbl = DocumentFinisher.createTable(1);

        String key = decodeString(9179, 16104);
        // The page label is appended directly to a bundle text, with no separator added here.
        Phrase phrase = new Phrase(bundle.getString(key) + sessionName, normalFont);

        PdfPCell headerCell = new PdfPCell(phrase);

        if (rtl) {
            headerCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        }
        boolean bordered = false;

        addCellToTable(headerTbl, headerCell, bordered);
        String blankText = "";

        // In a one-column table this blank cell forms a full empty row below the header.
        addTextCell(headerTbl, blankText, bordered, normalFont);

        document.add(headerTbl);

        PdfPTable infoTable = 
                buildDetailTable(txContext.getContextManager(), bundle, articleSettings, 
                calendarFactory, courseTerm, courseOffering, normalFont, idFormat, 
                facilities, rtl, txContext.getPermittedObjectPool());

        addNestedTable(outerTable, infoTable);

        // Three blank one-column rows separate the detail block from the row table.
        addTextCell(outerTable, blankText, false, normalFont);

        addTextCell(outerTable, blankText, false, normalFont);

        addTextCell(outerTable, blankText, false, normalFont);

        // The row table's column count comes from the title list, so it must stay at eight to
        // match the width array, addColumnHeaders and the eight cells per row in addStudentRows.
        List columns = columnTitles(bundle);

        int columnCount = columns.size();
        PdfPTable studentsTbl = DocumentFinisher.createTable(columnCount);

        if (rtl) {
            studentsTbl.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        }
        // The width array's length must equal the table's column count, or iText throws a
        // DocumentException here.
        studentsTbl.setTotalWidth(cell);

        // The title row reads the run direction set just above, so these calls must keep this
        // order.
        addTitleRow(bundle, columns, studentsTbl, normalFont);

        addColumnHeaders(columns, studentsTbl, normalFont);

        document.add(outerTable);

        ClientSettings clientSettings = txContext.getLogicalDomain();
        // Domain scope from the current assignment; it is passed with the client settings so that
        // addStudentRows can drop rows by domain.
        boolean domainWide = txContext.assignment().get().isDomainWide();

        NameFormat nameFormat = txContext.nameFormat();

        PermittedObjectPool perm = txContext.getPermittedObjectPool();

        PdfPTable curTbl = 
                addStudentRows(connection, studentsTbl, courseTerm, normalFont, 
                statuses, clientSettings, domainWide, nameFormat, 
                perm);

        document.add(curTbl);
    }

    /**
     * Eight bundle texts in column order. The nth title heads the nth cell that addStudentRows
     * writes per row, and the title row and width array both assume this count.
     */
    private static final List<String> columnTitles(ResourceBundle bundle)
    {
        ArrayList titles = new ArrayList();

        String title = bundle.getString(decodeString(9158, -4431));
        titles.add(title);

        title = bundle.getString(decodeString(9153, 32076));
        titles.add(title);

        title = bundle.getString(decodeString(9180, 15554));
        titles.add(title);

        title = bundle.getString(decodeString(9152, -28820));
        titles.add(title);

        title = bundle.getString(decodeString(9201, 5256));
        titles.add(title);

        title = bundle.getString(decodeString(9171, 15018));
        titles.add(title);

        title = bundle.getString(decodeString(9176, -31863));
        titles.add(title);

        title = bundle.getString(decodeString(9170, -10802));
        titles.add(title);

        return titles;
    }

    /**
     * Writes exactly eight bordered header cells regardless of the list's size. Fewer than eight
     * titles throws IndexOutOfBoundsException, and extra titles are ignored.
     */
    private static final void addColumnHeaders(List<String> titles, PdfPTable studentsTbl, Font normalFont)
    {
        int totalColumns = 8;
        for (int j = 0; j < totalColumns; j++) {
            String s = titles.get(j);
            addTextCell(studentsTbl, s, true, normalFont);
        }
    }

    /**
     * Builds one bordered row: an uppercased title spanning 5 columns (3 when right-to-left), an
     * optional blank filler, and a blank cell spanning 3 columns (5 when right-to-left). With
     * eight titles, 8 - 5 - 3 = 0, so the filler is skipped and the two cells fill the row
     * exactly.
     */
    private static final void addTitleRow(ResourceBundle bundle, List<?> titles, PdfPTable studentsTbl, Font normalFont) {
        int columnsToSpanLeft;
        PdfPCell titleCell;
        if (studentsTbl.getRunDirection() != PdfWriter.RUN_DIRECTION_RTL) {
            columnsToSpanLeft = 5;
        }
        else {
            columnsToSpanLeft = 3;
        }

        int columnsToSpanRight;
        if (studentsTbl.getRunDirection() != PdfWriter.RUN_DIRECTION_RTL) {
            columnsToSpanRight = 3;
        }
        else {
            columnsToSpanRight = 5;
        }

        String titleText = bundle.getString(decodeString(9183, 27770));
        // toUpperCase without a locale argument uses the JVM default locale, not the bundle's
        // locale.
        titleCell = new PdfPCell(new Phrase(titleText.toUpperCase(), normalFont));

        int runDirectionInt = studentsTbl.getRunDirection();
        titleCell.setRunDirection(runDirectionInt);
        titleCell.setColspan(columnsToSpanLeft);
        boolean bordered = true;
        addCellToTable(studentsTbl, titleCell, bordered);

        int placesExistingInColumns = titles.size();
        // The filler is added only when more than eight titles leave columns uncovered by the two
        // fixed spans.
        int remainingSpace = placesExistingInColumns - columnsToSpanLeft - columnsToSpanRight;

        if (remainingSpace > 0) {
            String txt = "";
            PdfPCell blankCell = new PdfPCell(new Phrase(txt, normalFont));

            int runEnumeration = studentsTbl.getRunDirection();
            blankCell.setRunDirection(runEnumeration);
            blankCell.setColspan(remainingSpace);
            boolean bordered2 = true;

            addCellToTable(studentsTbl, blankCell, bordered2);
        }

        String blankText = "";
        PdfPCell rightCell = new PdfPCell(new Phrase(blankText, normalFont));

        int runEnumeration2 = studentsTbl.getRunDirection();
        rightCell.setRunDirection(runEnumeration2);

        rightCell.setColspan(columnsToSpanRight);
        boolean bordered3 = true;

        addCellToTable(studentsTbl, rightCell, bordered3);
    }

    /**
     * Wraps the label/value table in a one-column table with a single width entry, so it can be
     * nested as one cell of the page's outer table.
     */
    private static final PdfPTable buildDetailTable(ContextManager contextManager, ResourceBundle bundle, ArticleSettings articleSettings, CalendarFactory calendarFactory, CourseTerm courseTerm, CourseOffering courseOffering, Font normalFont, IdFormat2 idFormat, Map<String, String> facilities, boolean rtl, PermittedObjectPool pool)
            throws DocumentException
    {
        int columns = 1;

        PdfPTable table = DocumentFinisher.createTable(columns);

        if (rtl) {
            table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        }
        float cell[] = { 31.0F };

        table.setTotalWidth(cell);

        PdfPTable nestedTable = 
                buildHeaderInfoTable(contextManager, bundle, articleSettings, calendarFactory, 
                courseTerm, courseOffering, normalFont, idFormat, facilities, rtl, 
                pool);

        addNestedTable(table, nestedTable);

        return table;
    }

    /**
     * Builds a two-column table of label/value pairs, added cell by cell, so cells must always
     * come in pairs to keep labels in the first column. The rows are the offering number, the
     * term's start and end dates, the offering language, the permitted user names and the term
     * description with facilities.
     */
    public static final PdfPTable buildHeaderInfoTable(ContextManager contextManager, ResourceBundle bundle, ArticleSettings articleSettings, CalendarFactory calendarFactory, CourseTerm courseTerm, CourseOffering courseOffering, Font normalFont, IdFormat2 idFormat, Map<String, String> facilities, boolean rtl, PermittedObjectPool pool)
            throws DocumentException
    {
        int columnsNumber = 2;

        PdfPTable headerTbl = DocumentFinisher.createTable(columnsNumber);

        if (rtl) {
            headerTbl.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        }
        // Label column 20 and value column 70, mirrored for right-to-left.
        if (rtl) {
            headerTbl.setTotalWidth(new float[] { 70.0F, 20.0F });
        } else {
            headerTbl.setTotalWidth(new float[] { 20.0F, 70.0F });
        }

        String text = bundle.getString(decodeString(9175, -16159)) + "";
        addTextCell(headerTbl, text, false, normalFont);

        text = idFormat.format(courseOffering.getNumber());
        addTextCell(headerTbl, text, false, normalFont);

        text = bundle.getString(decodeString(9177, 24579)) + 
                decodeString(9182, 7497);
        addTextCell(headerTbl, text, false, normalFont);

        text = 
                EKPDate.showDate((Date) courseTerm.getPeriod().start.orNull(), 
                true, bundle.getLocale(), 
                calendarFactory);
        addTextCell(headerTbl, text, false, normalFont);

        text = bundle.getString(decodeString(9157, -14337)) + 
                decodeString(9182, 7497);
        addTextCell(headerTbl, text, false, normalFont);

        text = 
                EKPDate.showDate((Date) courseTerm.getPeriod().end.orNull(), 
                true, bundle.getLocale(), 
                calendarFactory);
        addTextCell(headerTbl, text, false, normalFont);

        text = bundle.getString(decodeString(9172, 16265)) + 
                decodeString(9182, 7497);
        addTextCell(headerTbl, text, false, normalFont);

        text = LanguageNames.translate(contextManager, bundle, 
                courseOffering.getLanguageKey());
        addTextCell(headerTbl, text, false, normalFont);

        text = bundle.getString(decodeString(9168, -12079)) + 
                decodeString(9182, 7497);
        addTextCell(headerTbl, text, false, normalFont);

        // User entries are passed through the permission pool, with each entry's key as its text,
        // and the result is collected into a map from key to name. Collectors.toMap throws
        // IllegalStateException if two entries share a key. It also makes no ordering guarantee,
        // so the names may not follow the source order.
        Map permittedNames = pool.permittedList(courseTerm.getUsers().entrySet(), 
                entry -> entryKeyText((Map.Entry) entry), 
                ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER, new ArrayList()).stream()
                .collect(Collectors.toMap(
                ReportR210C::entryKey, 
                ReportR210C::entryValue));

        String blankText = "";

        int size = permittedNames.keySet().size();
        // With no permitted names, one blank value cell keeps the label/value pairing intact.
        if (size == 0) {
            addTextCell(headerTbl, blankText, false, normalFont);
        }

        // One name per row; the label column of each following row stays blank.
        for (NameOrder no : (Collection<NameOrder>) permittedNames.values()) {
            String nameString = no.formatName(true, false);
            addTextCell(headerTbl, nameString, false, normalFont);

            // Example with three names: label, n1, blank, n2, blank, n3 gives six cells in three
            // rows. The last name gets no blank after it because the next label follows.
            if (--size != 0) {
                addTextCell(headerTbl, blankText, false, normalFont);
            }
        }

        text = bundle.getString(decodeString(9164, -1348)) + 
                decodeString(9182, 7497);
        addTextCell(headerTbl, text, false, normalFont);

        // The description uses the facilities map that generateReport loads once per report.
        text = courseTerm.describe(bundle, facilities);

        addTextCell(headerTbl, text, false, normalFont);

        return headerTbl;
    }

    /**
     * Runs one query for the term's key, appends eight cells per returned row and then five blank
     * numbered rows to the given table, and returns it. Rows whose domain fails the client
     * settings check are skipped without using a row number.
     */
    public static final PdfPTable addStudentRows(Connection connection, PdfPTable studentsTbl, CatalogLookup catalogLookup, Font normalFont, Set<String> statuses, ClientSettings clientSettings, boolean domainWide, NameFormat nameFormat, PermittedObjectPool pool)
            throws SQLException {
        // The default status list, replaced below when the caller supplies any status codes. The
        // list text is appended to the SQL rather than bound as a parameter.
        String sql = CourseStatus.toSqlList(CourseStatus.merge(CourseStatus.all(), new CourseStatus[] { 
                CourseStatus.NOT_STARTED, CourseStatus.IN_PROCESS }));

        // The permission clause and its parameter come from the pool for a fixed key; the clause
        // may be empty.
        PermissionValue permission = 
                Utility.applyPermission(decodeString(9169, 22676), pool);
        if ((statuses != null) && 
                (statuses.size() != 0))
            sql = CourseStatus.fromCodes(statuses);

        StringBuilder query = new StringBuilder();
        // Fixed fragments, status list, optional permission clause and a closing fragment, in this
        // order; the placeholders bound below depend on this layout.
        query.append(decodeString(9159, -10982)).append(decodeString(9181, -32026)).append(decodeString(9163, 5085))
                .append(decodeString(9165, -2774)).append(decodeString(9203, 637)).append(sql);
        query.append(permission.getClause());
        query.append(decodeString(9162, -11343));

        PreparedStatement pStmt = connection.prepareStatement(query.toString());
        try {
            // The first placeholder takes the term key.
            pStmt.setString(1, catalogLookup.getKey());
            // The second placeholder is bound only when a clause was appended. So the clause must
            // carry the query's second placeholder, and the fixed fragments and status list must
            // carry no placeholder besides the first.
            if (StringUtils.isNotEmpty(permission.getClause())) {
                pStmt.setInt(2, permission.getParam().getId());
            }

            ResultSet rs = pStmt.executeQuery();
            int rowNumber = 1;
            try {
                while (rs.next()) {
                    // Columns are read by position 1 to 8, so the order of the select list in the
                    // fragments must match.
                    String loginId = rs.getString(1);
                    String firstName = rs.getString(2);
                    String lastName = rs.getString(3);
                    String attributeCode1 = rs.getString(4);
                    String attributeCode2 = rs.getString(5);
                    String detail = rs.getString(6);
                    String domainId = rs.getString(7);
                    String userId = rs.getString(8);

                    // The row is skipped before it is numbered, so row numbers stay consecutive
                    // across the kept rows.
                    if (!clientSettings.matchesStatus(domainId, domainWide)) continue;

                    // Codes are resolved through slots 1 and 2; a null result prints as an empty
                    // cell.
                    String reference = AttributePermissions.resolve(connection, 1, attributeCode1);
                    String reference_2 = AttributePermissions.resolve(connection, 2, attributeCode2);

                    String nameAndId = nameFormat.formatNameAndPid(new NameOrder(userId, firstName, null, lastName));

                    // Exactly eight cells per row to match the table's eight columns; the last two
                    // are left blank.
                    addTextCell(studentsTbl, String.valueOf(rowNumber++), true, normalFont);
                    addTextCell(studentsTbl, nameAndId, true, normalFont);
                    addTextCell(studentsTbl, loginId, true, normalFont);
                    addTextCell(studentsTbl, reference == null ? "" : reference, true, normalFont);
                    addTextCell(studentsTbl, reference_2 == null ? "" : reference_2, true, normalFont);
                    addTextCell(studentsTbl, detail, true, normalFont);
                    addTextCell(studentsTbl, "", true, normalFont);
                    addTextCell(studentsTbl, "", true, normalFont);
                }

                // Five blank numbered rows for manual entries.
                for (int cellIndex = 0; cellIndex < 40; cellIndex++) {
                    // Every eighth cell starts a row and takes the next number, so after three
                    // printed rows the blank rows are numbered 4 to 8. The trailing newline makes
                    // the number cell two lines tall.
                    if (cellIndex % 8 == 0) {
                        String rowNumberText = String.valueOf(rowNumber++) + "\n";
                        addTextCell(studentsTbl, rowNumberText, true, normalFont);
                    } else {
                        addTextCell(studentsTbl, "", true, normalFont);
                    }
                }
            } finally {
                // The result set is closed before the statement, whose finally block follows.
                rs.close();
            }
        } finally {
            pStmt.close();
        }
        return studentsTbl;
    }

    /**
     * Wraps a table in a borderless cell, adds it to the parent and returns the parent.
     */
    private static final PdfPTable addNestedTable(PdfPTable parentTable, PdfPTable nestedTable)
    {
        PdfPCell nestedCell = new PdfPCell(nestedTable);

        boolean bordered = false;

        return addCellToTable(parentTable, nestedCell, bordered);
    }

    /**
     * Null text becomes an empty string, so the Phrase is never built from null.
     */
    private static final PdfPTable addTextCell(PdfPTable table, String txt, boolean bordered, Font f)
    {
        String text = txt == null ? "" : txt;
        return addCellToTable(table, new PdfPCell(new Phrase(text, f)), bordered);
    }

    /**
     * Only removes the border: a bordered cell keeps PdfPCell's default border. Returns the same
     * table so calls can be chained.
     */
    private static final PdfPTable addCellToTable(PdfPTable table, PdfPCell cell, boolean bordered)
    {
        if (!bordered) {
            cell.setBorder(Rectangle.NO_BORDER);
        }
        table.addCell(cell);

        return table;
    }

    /**
     * Unchecked cast: a value that is not a NameOrder throws ClassCastException while the name map
     * is collected.
     */
    private static NameOrder entryValue(Map.Entry entry) {
        return (NameOrder) entry.getValue();
    }

    /**
     * Map key for the collected names; a non-String key throws ClassCastException.
     */
    private static String entryKey(Map.Entry entry)
    {
        return (String) entry.getKey();
    }

    /**
     * Supplies the text the permission pool receives for each user entry, which is the entry's
     * key.
     */
    private static String entryKeyText(Map.Entry entry)
    {
        return (String) entry.getKey();
    }

    // Decodes and caches an entry of the string table.
    private static String decodeString(int id, int targetRand) {
        // The index is the low 16 bits of id XOR 0x23d0 (9168). Id 9200 gives 32, 9168 gives 0 and
        // 9204 gives 36. The ids used here fall in 9152 to 9183 (indexes 16 to 31, then 0 to 15)
        // and 9200 to 9204 (32 to 36).
        int index = (id ^ 0x23d0) & 0xffff;

        // targetRand matters only on the first call for an index; later calls return the cached
        // string whatever the second argument.
        if (decodeStringState[index] == null)
        {
            char[] buffer = decodeStringTable[index].toCharArray();

            int mask;
            // The mask is chosen from the low byte of the first masked character. The cases cover
            // 0 to 254, so only 255 reaches the default.
            switch (buffer[0] & 0xff) {
            case 0:
                mask = 164;
                break;
            case 1:
                mask = 185;
                break;
            case 2:
                mask = 145;
                break;
            case 3:
                mask = 48;
                break;
            case 4:
                mask = 89;
                break;
            case 5:
                mask = 247;
                break;
            case 6:
                mask = 101;
                break;
            case 7:
                mask = 75;
                break;
            case 8:
                mask = 117;
                break;
            case 9:
                mask = 11;
                break;
            case 10:
                mask = 142;
                break;
            case 11:
                mask = 80;
                break;
            case 12:
                mask = 217;
                break;
            case 13:
                mask = 91;
                break;
            case 14:
                mask = 5;
                break;
            case 15:
                mask = 67;
                break;
            case 16:
                mask = 33;
                break;
            case 17:
                mask = 55;
                break;
            case 18:
                mask = 206;
                break;
            case 19:
                mask = 184;
                break;
            case 20:
                mask = 179;
                break;
            case 21:
                mask = 2;
                break;
            case 22:
                mask = 122;
                break;
            case 23:
                mask = 25;
                break;
            case 24:
                mask = 216;
                break;
            case 25:
                mask = 135;
                break;
            case 26:
                mask = 229;
                break;
            case 27:
                mask = 79;
                break;
            case 28:
                mask = 218;
                break;
            case 29:
                mask = 107;
                break;
            case 30:
                mask = 128;
                break;
            case 31:
                mask = 160;
                break;
            case 32:
                mask = 248;
                break;
            case 33:
                mask = 35;
                break;
            case 34:
                mask = 88;
                break;
            case 35:
                mask = 202;
                break;
            case 36:
                mask = 212;
                break;
            case 37:
                mask = 167;
                break;
            case 38:
                mask = 56;
                break;
            case 39:
                mask = 126;
                break;
            case 40:
                mask = 235;
                break;
            case 41:
                mask = 131;
                break;
            case 42:
                mask = 249;
                break;
            case 43:
                mask = 246;
                break;
            case 44:
                mask = 192;
                break;
            case 45:
                mask = 221;
                break;
            case 46:
                mask = 224;
                break;
            case 47:
                mask = 165;
                break;
            case 48:
                mask = 98;
                break;
            case 49:
                mask = 241;
                break;
            case 50:
                mask = 166;
                break;
            case 51:
                mask = 102;
                break;
            case 52:
                mask = 154;
                break;
            case 53:
                mask = 44;
                break;
            case 54:
                mask = 123;
                break;
            case 55:
                mask = 139;
                break;
            case 56:
                mask = 36;
                break;
            case 57:
                mask = 251;
                break;
            case 58:
                mask = 61;
                break;
            case 59:
                mask = 7;
                break;
            case 60:
                mask = 14;
                break;
            case 61:
                mask = 242;
                break;
            case 62:
                mask = 23;
                break;
            case 63:
                mask = 144;
                break;
            case 64:
                mask = 24;
                break;
            case 65:
                mask = 63;
                break;
            case 66:
                mask = 203;
                break;
            case 67:
                mask = 39;
                break;
            case 68:
                mask = 227;
                break;
            case 69:
                mask = 118;
                break;
            case 70:
                mask = 52;
                break;
            case 71:
                mask = 163;
                break;
            case 72:
                mask = 190;
                break;
            case 73:
                mask = 143;
                break;
            case 74:
                mask = 65;
                break;
            case 75:
                mask = 237;
                break;
            case 76:
                mask = 86;
                break;
            case 77:
                mask = 132;
                break;
            case 78:
                mask = 112;
                break;
            case 79:
                mask = 99;
                break;
            case 80:
                mask = 94;
                break;
            case 81:
                mask = 57;
                break;
            case 82:
                mask = 234;
                break;
            case 83:
                mask = 170;
                break;
            case 84:
                mask = 121;
                break;
            case 85:
                mask = 254;
                break;
            case 86:
                mask = 161;
                break;
            case 87:
                mask = 245;
                break;
            case 88:
                mask = 196;
                break;
            case 89:
                mask = 71;
                break;
            case 90:
                mask = 136;
                break;
            case 91:
                mask = 200;
                break;
            case 92:
                mask = 253;
                break;
            case 93:
                mask = 157;
                break;
            case 94:
                mask = 111;
                break;
            case 95:
                mask = 236;
                break;
            case 96:
                mask = 66;
                break;
            case 97:
                mask = 191;
                break;
            case 98:
                mask = 204;
                break;
            case 99:
                mask = 194;
                break;
            case 100:
                mask = 197;
                break;
            case 101:
                mask = 87;
                break;
            case 102:
                mask = 232;
                break;
            case 103:
                mask = 228;
                break;
            case 104:
                mask = 4;
                break;
            case 105:
                mask = 59;
                break;
            case 106:
                mask = 83;
                break;
            case 107:
                mask = 171;
                break;
            case 108:
                mask = 93;
                break;
            case 109:
                mask = 69;
                break;
            case 110:
                mask = 90;
                break;
            case 111:
                mask = 244;
                break;
            case 112:
                mask = 178;
                break;
            case 113:
                mask = 95;
                break;
            case 114:
                mask = 54;
                break;
            case 115:
                mask = 49;
                break;
            case 116:
                mask = 30;
                break;
            case 117:
                mask = 41;
                break;
            case 118:
                mask = 22;
                break;
            case 119:
                mask = 205;
                break;
            case 120:
                mask = 70;
                break;
            case 121:
                mask = 81;
                break;
            case 122:
                mask = 189;
                break;
            case 123:
                mask = 29;
                break;
            case 124:
                mask = 77;
                break;
            case 125:
                mask = 120;
                break;
            case 126:
                mask = 73;
                break;
            case 127:
                mask = 169;
                break;
            case 128:
                mask = 18;
                break;
            case 129:
                mask = 0;
                break;
            case 130:
                mask = 156;
                break;
            case 131:
                mask = 172;
                break;
            case 132:
                mask = 100;
                break;
            case 133:
                mask = 208;
                break;
            case 134:
                mask = 177;
                break;
            case 135:
                mask = 138;
                break;
            case 136:
                mask = 151;
                break;
            case 137:
                mask = 176;
                break;
            case 138:
                mask = 105;
                break;
            case 139:
                mask = 6;
                break;
            case 140:
                mask = 125;
                break;
            case 141:
                mask = 168;
                break;
            case 142:
                mask = 8;
                break;
            case 143:
                mask = 64;
                break;
            case 144:
                mask = 222;
                break;
            case 145:
                mask = 230;
                break;
            case 146:
                mask = 115;
                break;
            case 147:
                mask = 252;
                break;
            case 148:
                mask = 238;
                break;
            case 149:
                mask = 17;
                break;
            case 150:
                mask = 210;
                break;
            case 151:
                mask = 239;
                break;
            case 152:
                mask = 223;
                break;
            case 153:
                mask = 106;
                break;
            case 154:
                mask = 187;
                break;
            case 155:
                mask = 47;
                break;
            case 156:
                mask = 119;
                break;
            case 157:
                mask = 82;
                break;
            case 158:
                mask = 133;
                break;
            case 159:
                mask = 38;
                break;
            case 160:
                mask = 108;
                break;
            case 161:
                mask = 250;
                break;
            case 162:
                mask = 134;
                break;
            case 163:
                mask = 40;
                break;
            case 164:
                mask = 84;
                break;
            case 165:
                mask = 183;
                break;
            case 166:
                mask = 188;
                break;
            case 167:
                mask = 10;
                break;
            case 168:
                mask = 182;
                break;
            case 169:
                mask = 149;
                break;
            case 170:
                mask = 110;
                break;
            case 171:
                mask = 198;
                break;
            case 172:
                mask = 21;
                break;
            case 173:
                mask = 16;
                break;
            case 174:
                mask = 116;
                break;
            case 175:
                mask = 141;
                break;
            case 176:
                mask = 32;
                break;
            case 177:
                mask = 13;
                break;
            case 178:
                mask = 43;
                break;
            case 179:
                mask = 37;
                break;
            case 180:
                mask = 240;
                break;
            case 181:
                mask = 162;
                break;
            case 182:
                mask = 27;
                break;
            case 183:
                mask = 173;
                break;
            case 184:
                mask = 28;
                break;
            case 185:
                mask = 114;
                break;
            case 186:
                mask = 34;
                break;
            case 187:
                mask = 219;
                break;
            case 188:
                mask = 97;
                break;
            case 189:
                mask = 50;
                break;
            case 190:
                mask = 195;
                break;
            case 191:
                mask = 215;
                break;
            case 192:
                mask = 68;
                break;
            case 193:
                mask = 92;
                break;
            case 194:
                mask = 62;
                break;
            case 195:
                mask = 130;
                break;
            case 196:
                mask = 26;
                break;
            case 197:
                mask = 175;
                break;
            case 198:
                mask = 1;
                break;
            case 199:
                mask = 15;
                break;
            case 200:
                mask = 231;
                break;
            case 201:
                mask = 186;
                break;
            case 202:
                mask = 140;
                break;
            case 203:
                mask = 3;
                break;
            case 204:
                mask = 137;
                break;
            case 205:
                mask = 51;
                break;
            case 206:
                mask = 152;
                break;
            case 207:
                mask = 12;
                break;
            case 208:
                mask = 124;
                break;
            case 209:
                mask = 76;
                break;
            case 210:
                mask = 104;
                break;
            case 211:
                mask = 46;
                break;
            case 212:
                mask = 209;
                break;
            case 213:
                mask = 213;
                break;
            case 214:
                mask = 146;
                break;
            case 215:
                mask = 193;
                break;
            case 216:
                mask = 72;
                break;
            case 217:
                mask = 109;
                break;
            case 218:
                mask = 233;
                break;
            case 219:
                mask = 74;
                break;
            case 220:
                mask = 159;
                break;
            case 221:
                mask = 207;
                break;
            case 222:
                mask = 113;
                break;
            case 223:
                mask = 147;
                break;
            case 224:
                mask = 201;
                break;
            case 225:
                mask = 225;
                break;
            case 226:
                mask = 158;
                break;
            case 227:
                mask = 129;
                break;
            case 228:
                mask = 103;
                break;
            case 229:
                mask = 96;
                break;
            case 230:
                mask = 214;
                break;
            case 231:
                mask = 19;
                break;
            case 232:
                mask = 155;
                break;
            case 233:
                mask = 199;
                break;
            case 234:
                mask = 45;
                break;
            case 235:
                mask = 127;
                break;
            case 236:
                mask = 42;
                break;
            case 237:
                mask = 150;
                break;
            case 238:
                mask = 220;
                break;
            case 239:
                mask = 9;
                break;
            case 240:
                mask = 58;
                break;
            case 241:
                mask = 255;
                break;
            case 242:
                mask = 78;
                break;
            case 243:
                mask = 53;
                break;
            case 244:
                mask = 153;
                break;
            case 245:
                mask = 211;
                break;
            case 246:
                mask = 181;
                break;
            case 247:
                mask = 180;
                break;
            case 248:
                mask = 60;
                break;
            case 249:
                mask = 31;
                break;
            case 250:
                mask = 226;
                break;
            case 251:
                mask = 174;
                break;
            case 252:
                mask = 148;
                break;
            case 253:
                mask = 20;
                break;
            case 254:
                mask = 85;
                break;
            default:
                mask = 243;
                break;
            }

            // Two starting keys are taken from targetRand's low byte and its second byte, each
            // minus the mask modulo 256. Example: targetRand -4782 is 0xED52 in its low 16 bits,
            // giving bytes 82 and 237; with a mask of 100 these become 238 and 137.
            int keyword = (targetRand & 0xff) - mask;
            if (keyword < 0) {
                keyword += 256;
            }

            int next = ((targetRand & 0xffff) >>> 8) - mask;
            if (next < 0) {
                next += 256;
            }

            // Even positions use the first key and odd positions the second, so the two run as
            // independent streams.
            for (int idx = 0; idx < buffer.length; idx++)
            {
                if (idx % 2 == 0)
                {
                    buffer[idx] = ((char)(buffer[idx] ^ keyword));

                    // Key update: rotate the 8-bit key right by 3, XOR it with the character just
                    // unmasked, and keep the low 8 bits. For example, key 1 rotates to 32. Each
                    // output therefore depends on every earlier one in its stream.
                    keyword = ((keyword >>> 3 | keyword << 5) ^ buffer[idx]) & 0xff;
                }
                else
                {
                    buffer[idx] = ((char)(buffer[idx] ^ next));

                    next = ((next >>> 3 | next << 5) ^ buffer[idx]) & 0xff;
                }
            }

            // Interned and stored, so later calls return the same String instance.
            decodeStringState[index] = new String(buffer).intern();
        }

        return decodeStringState[index];
    }
}
