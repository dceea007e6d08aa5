/*
 * Renders a certification report as a PDF with one page per accepted database record. Each page
 * has a heading table, a two-column grid of member and certification dates, and two localized
 * footer texts. generate wraps the work in a BatchReportGenerator and releases it in a finally
 * block. writeReport runs the record query, filters rows against ids loaded for the report period,
 * and calls writeRecordPage for each kept row; that method fills the grid through addDateRows and
 * addGroupRows. The certification and member lists are loaded once per report and shared by every
 * page, and all SQL text, column names and bundle keys come from decryptString, which decodes
 * entries of a static table and caches them.
 */
package com.lorlator.tx.report.helper;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lorlator.appl.certification.CertificationRecord;
import com.lorlator.appl.certification.Member;
import com.lorlator.appl.organization.Organization;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.RequestContext;
import com.lorlator.custom.report.pdf.PdfDocumentFactory;
import com.lorlator.dao.appl.certification.CertificationDao;
import com.lorlator.pdf.DocumentFinisher;
import com.lorlator.newreports.BatchReportGenerator;
import com.lorlator.newreports.Utility;
import com.lorlator.util.EKPDate;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Final, with only final fields set by the constructor, so one instance carries the report's
 * source, organization, title, period and PDF factory across calls to generate.
 */
public final class PdfReportWriter {
    /**
     * Supplies the member name printed on each page, the id used to load certifications and
     * members, and the id set that filters records; it is also passed to arguments.process for
     * each kept record.
     */
    private final Member dataSource;
    private final Organization organization;
    private final String title;
    private final PdfDocumentFactory pdfFactory;
    /**
     * In this class startDate and endDate are only passed to loadMatchingIds; they are not bound
     * into the record query.
     */
    private final Timestamp startDate;
    private final Timestamp endDate;

    /**
     * Stores the arguments as given and builds the PDF factory from the context's output
     * directory; there are no null checks, so a null argument only surfaces when generate or
     * writeReport uses it.
     */
    public PdfReportWriter(Member dataSource,
                           Organization organization,
                           String title,
                           Timestamp startDate,
                           Timestamp endDate,
                           ContextManager context) throws IOException, DocumentException {

        this.dataSource = dataSource;
        this.organization = organization;
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
        this.pdfFactory = new PdfDocumentFactory(context.getOutputDir());
    }
    
    /**
     * Creates the batch output for baseFileName with the session locale and request connection,
     * writes the whole report into its output stream, and returns it. Because release sits in the
     * finally block, it runs even when writing fails; an exception then propagates after release
     * instead of returning the generator.
     */
    public BatchReportGenerator generate(ResourceBundle strings,
                                         ContextManager context,
                                         RequestContext rc,
                                         String baseFileName,
                                         ReportArguments arguments) throws IOException, SQLException, DocumentException {
        // The third and fourth arguments are a decoded constant and a bundle string looked up by a
        // decoded key; a missing key makes getString throw before anything is written.
        BatchReportGenerator output = new BatchReportGenerator(context,
                baseFileName,
                decryptString(-20753, 48),
                strings.getString(decryptString(-20766, 23879)),
                rc.session.getLocale(),
                rc.connection);
        try {
            writeReport(rc.connection,
                        output.outputStream,
                        strings,
                        arguments,
                        context);
        }
        finally {
            output.release(rc.connection);
        }
        return output;
    }

    /**
     * Builds the record query, binds the organization id, and walks the result set once, emitting
     * one page per accepted row. Filtering happens in Java rather than in SQL: a row is kept when
     * the allowed id set is empty or contains the row's third column.
     */
    private void writeReport(Connection connection,
                             OutputStream outputStream,
                             ResourceBundle strings,
                             ReportArguments arguments, 
                             ContextManager context) throws DocumentException, SQLException {
        
        StringBuilder builder = new StringBuilder();
        // Loaded before the query runs; an empty set means no filtering, so every row the query
        // returns is printed.
        Set allowedIds = dataSource.loadMatchingIds(connection, startDate, endDate);
        builder.append(decryptString(-20757, 6572));
        // Appends criteria from the context to the statement text built so far; this has to happen
        // before prepareStatement, because the SQL is fixed once the statement is prepared.
        Utility.appendSearchCriteria("" ,builder,context);
        try (PreparedStatement ps = connection.prepareStatement(builder.toString())) {
            ps.setString(1, organization.getId());
            ResultSet rs = ps.executeQuery();
            try {
                // The document is opened on the generator's output stream with the title and a
                // localized subtitle; try-with-resources closes it before the outer finally closes
                // the result set.
                try (Document doc = pdfFactory.createDocument(outputStream, title, strings.getString(decryptString(-20759, -9934)))) {
                    doc.open();
                    // Both lists depend only on the data source, so they are loaded once here and
                    // reused for every page rather than per record.
                    List certs = CertificationDao.loadCertifications(connection, dataSource.getId());
                    List members = Member.findMembers(connection, dataSource.getId());
                    // Counts accepted rows only, so rows skipped by the filter never cause a page
                    // break.
                    int recordNumber = 0;
                    while (rs.next()) {
                        String id = rs.getString(3);
                        if (allowedIds.isEmpty() || allowedIds.contains(id)) {
                            ++recordNumber;
                            // A new page starts before every accepted row except the first, so
                            // three accepted rows give two page breaks and no trailing blank page.
                            if (recordNumber > 1) {
                                doc.newPage();
                            }
                            writeRecordPage(connection, rs, certs, members, context,strings);
                            // arguments.process sees the row after its page has been laid out,
                            // with the cursor still on that row.
                            arguments.process(rs, dataSource);
                        }
                    }
                    // Footer handling is applied once, after all pages and before the document
                    // closes.
                    DocumentFinisher.finish(doc, context.getFooter());
                }
            }
            finally {
                // The result set is not in a try-with-resources, so it is closed here; this runs
                // even if opening the document or writing a page throws.
                rs.close();
            }            
        }
    }

    /**
     * Lays out one record as a one-column heading table, a fourteen-column date grid, and two text
     * lines drawn directly on the page. It reads named columns from the current row of rs and
     * never moves the cursor.
     */
    private void writeRecordPage(Connection con,
                                 ResultSet rs,
                                 List<CertificationRecord> certs,
                                 List<Member> members,
                                 ContextManager context,
                                 ResourceBundle strings) throws DocumentException, SQLException {

        // The tables built below are added to the document returned by pdfFactory.newDocument().
        final Document doc = pdfFactory.newDocument();

        // first table

        PdfPTable view = new PdfPTable(1);
        // The default-cell settings that follow apply only to cells added as plain strings; cells
        // passed in as PdfPCell objects keep their own settings.
        view.setWidthPercentage(100);

        PdfPCell cell = view.getDefaultCell();
        cell.setPadding(5);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorderWidth(0);
        cell.setBorder(Rectangle.NO_BORDER);
        Paragraph pThree = pdfFactory.toPhrase(" ");
        PdfPCell nameCell = pdfFactory.toCell(pThree);
        // Blank cells with fixed heights of 25 and 37 points act as vertical spacers above the
        // name line and the course line.
        nameCell.setFixedHeight(25);
        view.addCell(nameCell);
        view.addCell(pdfFactory.labelCell(dataSource.getName()));
        pThree = pdfFactory.toPhrase(" ");
        nameCell = pdfFactory.toCell(pThree);
        nameCell.setFixedHeight(37);
        view.addCell(nameCell);
        // Two columns of the row joined with one space; a null column value appears as the text
        // null through string concatenation.
        String courseName = rs.getString(decryptString(-20768, 22264)) + " " + rs.getString(decryptString(-20762, -6294));
        view.addCell(pdfFactory.titleCell(courseName));
        // Added as a string, so this cell takes the default cell's centering, padding of 5 and
        // missing border.
        view.addCell(decryptString(-20763, -13592));
        doc.add(view);

        // certs table

        float widths[] = {0.0f, 22.0f, 2.0f, 10.0f, 1.0f, 10.0f, 4.0f, 4.0f, 22.0f, 2.0f, 10.0f, 1.0f, 10.f, 2.0f};

        // The fourteen relative widths sum to 100 and split into two halves of seven. Each member
        // or certification entry fills one half: leading blank (0 or 4), name (22), gap (2), date
        // (10), gap (1), renewal date (10), trailing blank (4 or 2).
        PdfPTable rptView = new PdfPTable(widths.length);
        rptView.setWidthPercentage(100);

        PdfPCell cells = rptView.getDefaultCell();
        cells.setBorderWidth(0);
        cells.setPadding(2);
        cells.setBorder(Rectangle.NO_BORDER);
        rptView.setWidths(widths);
        // The first full row is fourteen empty cells, which forms a spacer row above the entries.
        for (int i = 0; i < widths.length ; i++) {
            Paragraph pOne = pdfFactory.toPhrase("");
            PdfPCell blankCell = pdfFactory.toCell(pOne);
            rptView.addCell(blankCell);
        }
        String userId = rs.getString(decryptString(-20761, -889));
        // Members are added before certifications, so entries fill the grid in that order, two per
        // row, and a row can hold the last member next to the first certification.
        addDateRows(con, members, userId, rptView, context);
        addGroupRows(con, certs, userId, rptView, context);
        // With an odd total the last row is only half filled, and seven blank cells complete it,
        // because PdfPTable does not render an incomplete final row. Example: three members and
        // two certifications give 14 + 35 = 49 cells, and the padding brings this to 56, four full
        // rows.
        if ((certs.size() + members.size()) % 2 == 1) {
            for (int i = 0; i < widths.length / 2; i++) {
                Paragraph pOne = pdfFactory.toPhrase("");
                PdfPCell blankCell = pdfFactory.toCell(pOne);
                rptView.addCell(blankCell);
            }
        }
        doc.add(rptView);
        // The footer lines are drawn through the factory's content byte at fixed coordinates
        // outside the document flow, so their position does not depend on the table heights.
        PdfContentByte cb = pdfFactory.contentByte();
        // x values 175 and 600 are the centers of the two texts and y 50 is their baseline, all in
        // PDF points from the lower-left corner.
        float txt1ln = 175;
        float txt2ln = 600;
        float linePt = 50;
        // Each key is a decoded prefix, a column value and a decoded suffix; getMessage turns a
        // bundle answer equal to the key into an empty string.
        String txt1 = getMessage(strings, decryptString(-20764, -22489) + rs.getString(decryptString(-20756, 31005))+  decryptString(-20760, -11282), "");
        String txt2 = getMessage(strings, decryptString(-20764, -22489) + rs.getString(decryptString(-20756, 31005)) + decryptString(-20758, -27448), "");
         // Each text run needs its own beginText and endText pair and font setting;
         // showTextAligned with ALIGN_CENTER centers the string on the given x with no rotation.
         cb.beginText();
         cb.setFontAndSize(pdfFactory.font(), 10);
         cb.showTextAligned(Element.ALIGN_CENTER, txt1, txt1ln, linePt,0);
         cb.endText();
        cb.beginText();
        cb.setFontAndSize(pdfFactory.font(), 10);
        cb.showTextAligned(Element.ALIGN_CENTER, txt2, txt2ln, linePt,0);
        cb.endText();
         }

    /**
     * Appends seven cells per member, one half-row in the grid layout of writeRecordPage. The
     * display pattern and zone for dates come from the user's Assignment, loaded once per call.
     */
    private void addDateRows(Connection connection, List<Member> members, String userId, PdfPTable rptView, ContextManager context) throws SQLException {
        Assignment assignment = Assignment.load(context, connection, userId);
        for (int i = 0; i < members.size(); i++) {
            Member member = members.get(i);
            Paragraph pOne = pdfFactory.toPhrase("");
            PdfPCell blankCell = pdfFactory.toCell(pOne);
            rptView.addCell(blankCell);
            String memberName = member.getName();
            Paragraph membersNameCell = pdfFactory.nameCell(memberName);
            rptView.addCell(pdfFactory.toCell(membersNameCell));
            Paragraph pOne1 = pdfFactory.toPhrase("");
            PdfPCell blankCell1 = pdfFactory.toCell(pOne1);
            rptView.addCell(blankCell1);
            String attemptStr = "";
            // A missing attempt date leaves the attempt and renewal cells empty but still adds
            // them, keeping seven cells per member so later entries stay aligned.
            Timestamp attemptDate = member.getDate(connection, userId);
            if (hasDate(attemptDate)) {
                attemptStr = EKPDate.showDate(attemptDate, assignment.getDatePattern(), assignment.getZone());
            }
            Paragraph pOne2 = pdfFactory.dateCell(attemptStr);
            PdfPCell memberDateCellel = pdfFactory.toCell(pOne2);
            // Date cells are centered and keep only a bottom border, so a rule shows under the
            // value even when the value is empty.
            memberDateCellel.setHorizontalAlignment(Element.ALIGN_CENTER);
            memberDateCellel.setBorder(Rectangle.BOTTOM);
            rptView.addCell(memberDateCellel);
            Paragraph pOne3 = pdfFactory.toPhrase("");
            PdfPCell blankCell3 = pdfFactory.toCell(pOne3);
            rptView.addCell(blankCell3);
            String renewalStr = "";
            // The renewal date is the attempt date plus renewalPeriod years through Calendar: an
            // attempt in year N shows year N plus 3, and Calendar.add turns an attempt on 29
            // February into 28 February when the target year has no such day.
            Calendar renewalDate = Calendar.getInstance();
            if (hasDate(attemptDate)) {
                renewalDate.setTime(attemptDate);
                renewalDate.add(Calendar.YEAR, renewalPeriod);
                renewalStr = EKPDate.showDate(renewalDate.getTime(), assignment.getDatePattern(), assignment.getZone());
            }
            Paragraph pOne4 = pdfFactory.dateCell(renewalStr);
            PdfPCell renewDateCell = pdfFactory.toCell(pOne4);
            renewDateCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            renewDateCell.setBorder(Rectangle.BOTTOM);
            rptView.addCell(renewDateCell);
            Paragraph pOne5 = pdfFactory.toPhrase("");
            PdfPCell blankCell41 = pdfFactory.toCell(pOne5);
            rptView.addCell(blankCell41);
        }
    }

    /**
     * Defers entirely to EKPDate.isNull; callers use the result to choose between formatting a
     * value and leaving its cell empty.
     */
    private static boolean hasDate(Timestamp time) {
        return !EKPDate.isNull(time);
    }

    /**
     * Appends seven cells per certification in the same layout as addDateRows, reading the pass
     * and renewal dates from a query per certification. A single prepared statement serves every
     * certification, and its parameters are cleared and bound again on each pass.
     */
    private void addGroupRows(Connection connection, List<CertificationRecord> certs, String userID, PdfPTable table, ContextManager context) throws SQLException {
        String sql = decryptString(-20765, -20388);
        Assignment assignment = Assignment.load(context, connection, userID);
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (Iterator it = certs.iterator(); it.hasNext();) {
                CertificationRecord cert = (CertificationRecord) it.next();
                ps.clearParameters();
                // A null certification id binds SQL NULL; otherwise the id must parse as an int,
                // and a non-numeric id throws NumberFormatException, which ends the whole report.
                if (cert.getId() == null) {
                    ps.setNull(1, Types.NUMERIC);
                } else {
                    ps.setInt(1, Integer.parseInt(cert.getId()));
                }
                ps.setString(2, userID);
                // Only the first result row is read; when the query returns none, hasData is false
                // and both date cells stay empty while all seven cells are still added.
                try (ResultSet rs = ps.executeQuery()) {
                    boolean hasData = rs.next();
                    Paragraph pOne = pdfFactory.toPhrase("");
                    PdfPCell _cell = pdfFactory.toCell(pOne);
                    table.addCell(_cell);
                    String vtitle = cert.getTitle();
                    Paragraph p = pdfFactory.nameCell(vtitle);
                    PdfPCell pCell = pdfFactory.toCell(p);
                    table.addCell(pCell);
                    Paragraph pOne1 = pdfFactory.toPhrase("");
                    PdfPCell blankCell1 = pdfFactory.toCell(pOne1);
                    table.addCell(blankCell1);
                    String passStr = "";
                    // The column is tested as a timestamp, then read again as a date for display;
                    // both reads use the same column of the current row.
                    if (hasData && hasDate(rs.getTimestamp(decryptString(-20767, 16087)))) {
                        passStr = EKPDate.showDate(rs.getDate(decryptString(-20767, 16087)), assignment.getDatePattern(), assignment.getZone());
                    }
                    Paragraph pOne2 = pdfFactory.dateCell(passStr);
                    PdfPCell cells = pdfFactory.toCell(pOne2);
                    cells.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cells.setBorder(Rectangle.BOTTOM);
                    table.addCell(cells);
                    Paragraph pOne3 = pdfFactory.toPhrase("");
                    PdfPCell cell3 = pdfFactory.toCell(pOne3);
                    table.addCell(cell3);
                    String renewStr = "";
                    if (hasData && hasDate(rs.getTimestamp(decryptString(-20754, -14345)))) {
                        renewStr = EKPDate.showDate(rs.getDate(decryptString(-20754, -14345)), assignment.getDatePattern(), assignment.getZone());
                    }
                    Paragraph pOne4 = pdfFactory.dateCell(renewStr);
                    PdfPCell renewCell = pdfFactory.toCell(pOne4);
                    renewCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    renewCell.setBorder(Rectangle.BOTTOM);
                    table.addCell(renewCell);
                    Paragraph pOne5 = pdfFactory.toPhrase("");
                    PdfPCell blank6 = pdfFactory.toCell(pOne5);
                    table.addCell(blank6);
                }
            }
        }
    }

    /**
     * Looks up code in rb and returns defaultValue when the bundle answers with the key text
     * itself. A key the bundle cannot find at all makes ResourceBundle.getString throw
     * MissingResourceException, which propagates to the caller.
     */
    public static final String getMessage(ResourceBundle rb, String code, String defaultValue) {
        String value = rb.getString(code);
        if (value.equals(code)) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Years added to a member's attempt date in addDateRows; certification renewal dates come from
     * the database instead.
     */
    private static final int renewalPeriod = 3;

    /**
     * Encoded entries, filled once by the static initializer and indexed by decryptString.
     */
    private static final String[] encryptedStrings;

    /**
     * Cache of decoded entries, the same length as the encoded table; a null slot means the entry
     * has not been decoded yet.
     */
    private static final String[] decryptedStrings;

    // Decodes an entry of the string table on first use and caches it.
    private static String decryptString(int id, int key) {
        // The low 16 bits of id after the XOR pick the slot; the result has to fall within the
        // fifteen slots, or the array access throws.
        int index = (id ^ 0xffffaee2) & 0xffff;
        // Two threads reaching this point together compute the same string, so whichever write
        // lands, the cached value is the same.
        if (decryptedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int seed;
            // The low byte of the first character picks a seed from a fixed table of 256 values;
            // 255 falls to the default branch.
            switch (chars[0] & 0xff) {
                case 0: seed = 44; break;
                case 1: seed = 26; break;
                case 2: seed = 70; break;
                case 3: seed = 161; break;
                case 4: seed = 232; break;
                case 5: seed = 125; break;
                case 6: seed = 23; break;
                case 7: seed = 32; break;
                case 8: seed = 197; break;
                case 9: seed = 235; break;
                case 10: seed = 116; break;
                case 11: seed = 0; break;
                case 12: seed = 45; break;
                case 13: seed = 136; break;
                case 14: seed = 75; break;
                case 15: seed = 247; break;
                case 16: seed = 20; break;
                case 17: seed = 130; break;
                case 18: seed = 177; break;
                case 19: seed = 36; break;
                case 20: seed = 169; break;
                case 21: seed = 14; break;
                case 22: seed = 229; break;
                case 23: seed = 237; break;
                case 24: seed = 189; break;
                case 25: seed = 85; break;
                case 26: seed = 88; break;
                case 27: seed = 255; break;
                case 28: seed = 172; break;
                case 29: seed = 233; break;
                case 30: seed = 122; break;
                case 31: seed = 33; break;
                case 32: seed = 186; break;
                case 33: seed = 252; break;
                case 34: seed = 212; break;
                case 35: seed = 226; break;
                case 36: seed = 201; break;
                case 37: seed = 110; break;
                case 38: seed = 166; break;
                case 39: seed = 151; break;
                case 40: seed = 95; break;
                case 41: seed = 152; break;
                case 42: seed = 183; break;
                case 43: seed = 28; break;
                case 44: seed = 35; break;
                case 45: seed = 191; break;
                case 46: seed = 34; break;
                case 47: seed = 17; break;
                case 48: seed = 66; break;
                case 49: seed = 4; break;
                case 50: seed = 175; break;
                case 51: seed = 153; break;
                case 52: seed = 97; break;
                case 53: seed = 193; break;
                case 54: seed = 63; break;
                case 55: seed = 86; break;
                case 56: seed = 92; break;
                case 57: seed = 178; break;
                case 58: seed = 128; break;
                case 59: seed = 27; break;
                case 60: seed = 203; break;
                case 61: seed = 222; break;
                case 62: seed = 248; break;
                case 63: seed = 15; break;
                case 64: seed = 6; break;
                case 65: seed = 25; break;
                case 66: seed = 243; break;
                case 67: seed = 249; break;
                case 68: seed = 76; break;
                case 69: seed = 48; break;
                case 70: seed = 244; break;
                case 71: seed = 180; break;
                case 72: seed = 64; break;
                case 73: seed = 81; break;
                case 74: seed = 170; break;
                case 75: seed = 145; break;
                case 76: seed = 223; break;
                case 77: seed = 118; break;
                case 78: seed = 187; break;
                case 79: seed = 111; break;
                case 80: seed = 253; break;
                case 81: seed = 254; break;
                case 82: seed = 117; break;
                case 83: seed = 98; break;
                case 84: seed = 234; break;
                case 85: seed = 228; break;
                case 86: seed = 165; break;
                case 87: seed = 93; break;
                case 88: seed = 131; break;
                case 89: seed = 184; break;
                case 90: seed = 5; break;
                case 91: seed = 105; break;
                case 92: seed = 250; break;
                case 93: seed = 188; break;
                case 94: seed = 141; break;
                case 95: seed = 91; break;
                case 96: seed = 157; break;
                case 97: seed = 133; break;
                case 98: seed = 52; break;
                case 99: seed = 218; break;
                case 100: seed = 162; break;
                case 101: seed = 62; break;
                case 102: seed = 134; break;
                case 103: seed = 72; break;
                case 104: seed = 106; break;
                case 105: seed = 104; break;
                case 106: seed = 9; break;
                case 107: seed = 10; break;
                case 108: seed = 29; break;
                case 109: seed = 59; break;
                case 110: seed = 216; break;
                case 111: seed = 225; break;
                case 112: seed = 109; break;
                case 113: seed = 198; break;
                case 114: seed = 158; break;
                case 115: seed = 103; break;
                case 116: seed = 132; break;
                case 117: seed = 185; break;
                case 118: seed = 150; break;
                case 119: seed = 199; break;
                case 120: seed = 181; break;
                case 121: seed = 12; break;
                case 122: seed = 1; break;
                case 123: seed = 207; break;
                case 124: seed = 168; break;
                case 125: seed = 47; break;
                case 126: seed = 21; break;
                case 127: seed = 2; break;
                case 128: seed = 129; break;
                case 129: seed = 138; break;
                case 130: seed = 96; break;
                case 131: seed = 58; break;
                case 132: seed = 65; break;
                case 133: seed = 246; break;
                case 134: seed = 41; break;
                case 135: seed = 89; break;
                case 136: seed = 176; break;
                case 137: seed = 113; break;
                case 138: seed = 227; break;
                case 139: seed = 108; break;
                case 140: seed = 239; break;
                case 141: seed = 146; break;
                case 142: seed = 208; break;
                case 143: seed = 60; break;
                case 144: seed = 73; break;
                case 145: seed = 192; break;
                case 146: seed = 167; break;
                case 147: seed = 30; break;
                case 148: seed = 137; break;
                case 149: seed = 83; break;
                case 150: seed = 16; break;
                case 151: seed = 7; break;
                case 152: seed = 82; break;
                case 153: seed = 50; break;
                case 154: seed = 241; break;
                case 155: seed = 155; break;
                case 156: seed = 49; break;
                case 157: seed = 179; break;
                case 158: seed = 78; break;
                case 159: seed = 68; break;
                case 160: seed = 18; break;
                case 161: seed = 149; break;
                case 162: seed = 55; break;
                case 163: seed = 211; break;
                case 164: seed = 54; break;
                case 165: seed = 99; break;
                case 166: seed = 135; break;
                case 167: seed = 217; break;
                case 168: seed = 8; break;
                case 169: seed = 127; break;
                case 170: seed = 114; break;
                case 171: seed = 245; break;
                case 172: seed = 194; break;
                case 173: seed = 231; break;
                case 174: seed = 38; break;
                case 175: seed = 219; break;
                case 176: seed = 202; break;
                case 177: seed = 124; break;
                case 178: seed = 142; break;
                case 179: seed = 215; break;
                case 180: seed = 213; break;
                case 181: seed = 171; break;
                case 182: seed = 56; break;
                case 183: seed = 61; break;
                case 184: seed = 174; break;
                case 185: seed = 196; break;
                case 186: seed = 102; break;
                case 187: seed = 156; break;
                case 188: seed = 100; break;
                case 189: seed = 236; break;
                case 190: seed = 115; break;
                case 191: seed = 204; break;
                case 192: seed = 164; break;
                case 193: seed = 39; break;
                case 194: seed = 42; break;
                case 195: seed = 173; break;
                case 196: seed = 24; break;
                case 197: seed = 43; break;
                case 198: seed = 19; break;
                case 199: seed = 148; break;
                case 200: seed = 220; break;
                case 201: seed = 251; break;
                case 202: seed = 112; break;
                case 203: seed = 121; break;
                case 204: seed = 126; break;
                case 205: seed = 120; break;
                case 206: seed = 195; break;
                case 207: seed = 94; break;
                case 208: seed = 77; break;
                case 209: seed = 67; break;
                case 210: seed = 79; break;
                case 211: seed = 144; break;
                case 212: seed = 37; break;
                case 213: seed = 22; break;
                case 214: seed = 190; break;
                case 215: seed = 143; break;
                case 216: seed = 74; break;
                case 217: seed = 214; break;
                case 218: seed = 140; break;
                case 219: seed = 209; break;
                case 220: seed = 230; break;
                case 221: seed = 210; break;
                case 222: seed = 3; break;
                case 223: seed = 11; break;
                case 224: seed = 205; break;
                case 225: seed = 221; break;
                case 226: seed = 31; break;
                case 227: seed = 69; break;
                case 228: seed = 240; break;
                case 229: seed = 159; break;
                case 230: seed = 53; break;
                case 231: seed = 87; break;
                case 232: seed = 90; break;
                case 233: seed = 119; break;
                case 234: seed = 13; break;
                case 235: seed = 160; break;
                case 236: seed = 71; break;
                case 237: seed = 147; break;
                case 238: seed = 139; break;
                case 239: seed = 123; break;
                case 240: seed = 46; break;
                case 241: seed = 80; break;
                case 242: seed = 182; break;
                case 243: seed = 206; break;
                case 244: seed = 57; break;
                case 245: seed = 84; break;
                case 246: seed = 238; break;
                case 247: seed = 242; break;
                case 248: seed = 224; break;
                case 249: seed = 154; break;
                case 250: seed = 40; break;
                case 251: seed = 101; break;
                case 252: seed = 51; break;
                case 253: seed = 200; break;
                case 254: seed = 163; break;
                default: seed = 107; break;
            }
            // Each of the two running keys is a byte of key minus the seed, wrapped into 0 to 255:
            // a low byte of 10 with a seed of 30 gives -20, which becomes 236.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate keys. After each character, its key is rotated
            // right by three bits within a byte and XORed with the decoded character, so each
            // output character depends on the earlier ones of the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interning hands back the canonical instance, so repeated calls for one id return the
            // identical String object.
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }

    // Builds the encoded string table from two length-prefixed segment blocks.
    static {
        // Fifteen slots, matching decryptedStrings; each segment that is read fills the next slot
        // in order.
        String[] strings = new String[15];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first segment's length is fixed at 23; each later length is stored in the data as
        // the character right after the previous segment.
        int segmentLength = 23;
        // Starting at -1 lets the increment at the top of the loop land on 0 for the first segment
        // and, later, step past each length character.
        int position = -1;
        int key = 85;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with the block key combined with one of seven masks
                // chosen by its index modulo 7, so index 8 uses the same mask as index 1.
                switch (index % 7) {
                    case 0: mask = 102; break;
                    case 1: mask = 112; break;
                    case 2: mask = 217; break;
                    case 3: mask = 137; break;
                    case 4: mask = 210; break;
                    case 5: mask = 75; break;
                    default: mask = 24; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // After the segment, if data remains, the character at the new position gives the next
            // segment's length and the loop continues in the same block.
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            // When the first block runs out, the state resets for a second block with key 209 and
            // a first segment length of 4; finishing that second block ends the loop.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = 4;
            position = -1;
            key = 209;
            lastBlock = true;
        }
        // The decoded cache is sized to match, and every slot stays null until decryptString fills
        // it.
        encryptedStrings = strings;
        decryptedStrings = new String[15];
    }
    
}
