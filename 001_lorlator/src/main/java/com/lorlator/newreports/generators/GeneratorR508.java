/*
 * Builds one tabular report by reading report options from the request, querying rows through
 * R508Dao and turning each result-set row into typed cells for the OutputFormatter. generate
 * drives a fixed order: it resolves the column list, writes the localized report header, then the
 * summary, opens the row section, streams the rows and finishes the formatter in a finally block.
 * Column names, resource keys, patterns and separators come from decryptString, which fills a lazy
 * cache from the table the static initializer builds. Per-row helpers pick a time zone and format
 * the status, option, date and name columns.
 */
package com.lorlator.newreports.generators;

import com.lorlator.clock.Clock;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.CourseOption;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.newreports.generators.dao.r508.R508Dao;
import com.lorlator.report.common.NavItemAction;
import com.lorlator.report.common.TextDecoder;
import com.lorlator.util.EKPDate;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.view.PageContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.format.DateTimeFormat;

/**
 * Stateless apart from its formatter and text decoder, so one instance produces one report per
 * generate call, writing every header, summary and row to the OutputFormatter given at
 * construction.
 */
public class GeneratorR508
implements ReportGenerator {

    /**
     * Raw table built by the static initializer and indexed by decryptString; each slot holds one
     * string still in encoded form.
     */
    private static final String[] encodedStrings;

    /**
     * Lazy cache parallel to encodedStrings: a slot stays null until decryptString first decodes
     * that index, and later calls return the cached string.
     */
    private static final String[] decodedStrings;

    // Unpacks the encoded string table: two blocks of length-prefixed segments.
    static {
        String[] strings = new String[58];
        int count = 0;
        String data = "";
        int length = "".length();
        // Settings for the first block: segment length, starting position and key; pos starts at
        // -1 because the loop increments it before the first read.
        int segmentLength = 15;
        int pos = -1;
        int key = 80;
        while (true) {
            pos++;
            // Copies the next segment of segmentLength characters starting at pos; a table whose
            // length prefixes do not line up with the data throws StringIndexOutOfBoundsException
            // during class initialization.
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the segment, so the same
                // character at different positions gets a different mask.
                switch (j % 7) {
                    case 0: mask = 70; break;
                    case 1: mask = 148; break;
                    case 2: mask = 28; break;
                    case 3: mask = 219; break;
                    case 4: mask = 143; break;
                    case 5: mask = 226; break;
                    default: mask = 240; break;
                }
                // Each character is combined with key XOR mask; for example, at position 0 of the
                // first block the factor is 80 XOR 70 = 22.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            // After a segment, the character that follows it gives the next segment's length; pos
            // then points just past that prefix when the loop increments it again.
            if ((pos += segmentLength) < length) {
                segmentLength = data.charAt(pos);
                continue;
            }
            // Only two blocks exist: key 80 marks the first, so reaching the end of the second
            // block (key 203) stops the loop.
            if (key != 80) {
                break;
            }
            // Switches to the second block, which has its own initial segment length of 12 and key
            // 203, and continues filling strings where count left off.
            data = "";
            length = "".length();
            segmentLength = 12;
            pos = -1;
            key = 203;
        }
        // decodedStrings is sized to match the 58 table slots, so any index decryptString derives
        // must fall in 0..57 or it throws ArrayIndexOutOfBoundsException.
        encodedStrings = strings;
        decodedStrings = new String[58];
    }

    /**
     * Static initializers run in textual order, so this and the other constants below are computed
     * after the block above has filled encodedStrings. This column is always placed first in the
     * report's column list.
     */
    private static final String USER_ID_COLUMN = decryptString(-10920, -28639);

    private static final String LABEL_PREFIX = decryptString(-10885, -7264);

    /**
     * Destination for every header, summary and row; generate calls finish on it even when the
     * query fails.
     */
    private final OutputFormatter output;

    /**
     * Used by formatText to turn a stored text value into display text for resource-key building.
     */
    private final TextDecoder textDecoder;

    private static final String STATUS_COLUMN = decryptString(-10930, -15600);

    private static final String TYPE_COLUMN = decryptString(-10893, -30691);

    private static final String TITLE_KEY = decryptString(-10908, -502);

    private static final String EXTRA_COLUMN = decryptString(-10894, -23379);

    private static final String ITEM_COLUMN = decryptString(-10926, 8673);

    /**
     * Name of the multi-valued request parameter that lists the columns the user asked for, in
     * display order.
     */
    private static final String COLUMNS_PARAM = decryptString(-10932, -23789);

    private static final String ACTION_COLUMN = decryptString(-10915, 8583);

    private static final String DATE_COLUMN = decryptString(-10904, -1831);

    private static final String MODULE_COLUMN = decryptString(-10917, -26086);

    private static final String END_DATE_COLUMN = decryptString(-10935, 27205);

    private static final String USER_COLUMN = decryptString(-10913, -28082);

    private static final String PATH_COLUMN = decryptString(-10910, -2673);

    private static final String TIME_COLUMN = decryptString(-10921, 21756);

    private static final String OPTION_COLUMN = decryptString(-10918, 16906);

    /**
     * Keeps the caller's formatter and creates a TextDecoder owned by this generator.
     */
    public GeneratorR508(OutputFormatter outputFormatter) {
        this.output = outputFormatter;
        this.textDecoder = new TextDecoder();
    }

    /**
     * Writes a string cell only when index is inside the row; in generate the row has one slot per
     * column, so the check always passes there, and an out-of-range index is ignored rather than
     * thrown.
     */
    private void setStringCell(Cell2[] row, int index, String str) throws RuntimeException {
        if (index < row.length) {
            row[index] = CellFactory.stringCell(str);
        }
    }

    /**
     * Same bounds rule as setStringCell, but stores a date cell that carries the time zone the
     * formatter should render it in.
     */
    private void setDateCell(Cell2[] row, int index, Date date, TimeZone timeZone) throws RuntimeException {
        if (index < row.length) {
            row[index] = CellFactory.dateCell(date, timeZone);
        }
    }

    /**
     * Keeps only the text before the first match of a separator regex and parses it with a fixed
     * Joda pattern into a Date; a null argument throws NullPointerException and text not matching
     * the pattern throws IllegalArgumentException, so callers check for blank values first.
     */
    public static Date parseDate(String str) {
        return DateTimeFormat.forPattern(decryptString(-10927, 31590)).parseDateTime(str.split(decryptString(-10911, -20334))[0]).toDate();
    }

    /**
     * Reads the options, writes headers, then streams one output row per result-set row. Each
     * column value is read from the result set by its column name and routed by name to a
     * formatter branch; unmatched columns are written as raw strings. A first and last name, when
     * present, are merged into one formatted name cell.
     */
    @Override
    public void generate(ReportContext ctx) throws RuntimeException, SQLException, ReportWizardException {
        // Checked after each branch below; when it is null, the branch that handled a column moves
        // straight to the next column.
        PageContext[] flags = ReportGeneratorConstants.getPageContexts();
        // The user's preferred zone, falling back to the server default; non-editable nav items
        // keep this zone for their dates.
        TimeZone userTimeZone = ctx.getUser().getPreferences().getTimeZone(TimeZone.getDefault());
        HttpServletRequest request = ctx.getRequest();
        ResourceBundle resourceBundle = ctx.getResourceBundle();
        // ArrayUtils.addAll returns a copy of the first array when the second is null, so with no
        // columns requested the report still has the single user id column.
        String[] columns = (String[])ArrayUtils.addAll(new String[]{USER_ID_COLUMN}, request.getParameterValues(COLUMNS_PARAM));
        Timestamp dateFrom = EKPDate.getTimestamp(ReportOptionsKey.START_DATE.toString(), request, ctx.getLocale());
        // The end bound is taken as the end of the chosen day, so a range from day A to day A
        // covers that whole day.
        Timestamp dateTo = EKPDate.getDayEndTimestamp(ReportOptionsKey.END_DATE.toString(), request, ctx.getLocale());
        String totalAny = Utility.getUnquotedParam(ReportOptionsKey.TOTAL_ANY.toString(), request);
        Set hierarchySelections = ReportOptionsKey.HIERARCHY.getSelections(ctx);
        // Header text is built before anything is written, because writeReportHeader needs the
        // finished array.
        String[] headers = this.localizeHeaders(columns, resourceBundle);
        this.writeReportHeader(resourceBundle, headers, ctx);
        this.writeSummary(ctx);
        // startRows must come after the header and summary and before the first writeRow.
        this.output.startRows();
        try {
            ResultSet resultSet = new R508Dao(ctx.getConnection(), hierarchySelections, totalAny, dateFrom, dateTo).query();
            // Records the exception thrown while reading so the close in the finally block can
            // attach its own failure as suppressed instead of hiding it.
            Throwable throwable = null;
            try {
                // A null result set is treated as an empty report: no rows are written, but the
                // formatter is still finished.
                while (resultSet != null && resultSet.next()) {
                    Cell2[] row = new Cell2[columns.length];
                    String nameFirst = "";
                    String nameLast = "";
                    String userId = "";
                    // Stays -1 unless the last-name column is present; the merged name cell is
                    // written only when it is set.
                    int nameFormatIndex = -1;
                    // The nav item code stored on the row decides both whether dates are shifted
                    // and which zone column resolveTimeZone reads.
                    NavItem navItem = NavItem.fromCode(resultSet.getString(decryptString(-10923, -74)));
                    boolean isLocal = navItem.isEditable();
                    TimeZone timeZone = this.resolveTimeZone(navItem, userTimeZone, resultSet);
                    for (int i = 0; i < columns.length; ++i) {
                        String currentColumn = columns[i];
                        // Every column, including the user id column, is read as a string by name;
                        // a name missing from the result set throws SQLException.
                        String actionItem = resultSet.getString(currentColumn);
                        if (currentColumn.equalsIgnoreCase(decryptString(-10933, 8108))) {
                            // The stored action code is mapped to a NavItemAction and shown by its
                            // localized label rather than as the raw code.
                            this.setStringCell(row, i, resourceBundle.getString(NavItemAction.fromCode(actionItem).labelKey));
                            if (flags == null) continue;
                        }
                        if (currentColumn.equalsIgnoreCase(decryptString(-10931, 10852))) {
                            // Blank values in this column are replaced by a localized default text
                            // so the cell is never empty.
                            if (StringUtils.isBlank(actionItem)) {
                                actionItem = resourceBundle.getString(decryptString(-10898, 3155));
                            }
                            this.setStringCell(row, i, actionItem);
                            if (flags == null) continue;
                        }
                        if (currentColumn.equalsIgnoreCase(decryptString(-10924, -4138))) {
                            // The raw first name is still written here; it is kept so the merged
                            // name can be built after the loop.
                            nameFirst = actionItem;
                            this.setStringCell(row, i, actionItem);
                            if (flags == null) continue;
                        }
                        if (currentColumn.equalsIgnoreCase(decryptString(-10891, -9778))) {
                            // Records where the merged name will go: the last-name cell is later
                            // overwritten with the formatted full name.
                            nameLast = actionItem;
                            nameFormatIndex = i;
                            this.setStringCell(row, i, actionItem);
                            if (flags == null) continue;
                        }
                        if (currentColumn.equalsIgnoreCase(USER_ID_COLUMN)) {
                            userId = actionItem;
                            this.setStringCell(row, i, actionItem);
                            if (flags == null) continue;
                        }
                        if (currentColumn.equalsIgnoreCase(decryptString(-10928, -23592))) {
                            // The value must be an integer status code; null or non-numeric text
                            // throws NumberFormatException and aborts the report.
                            this.setStringCell(row, i, CourseStatus.fromValue(Integer.parseInt(actionItem)).getDescription().localize(resourceBundle.getLocale()));
                            if (flags == null) continue;
                        }
                        // All five date-type columns share one path: non-blank values become date
                        // cells, blank ones fall through to a plain string cell.
                        if (currentColumn.equalsIgnoreCase(decryptString(-10938, 31043)) || currentColumn.equalsIgnoreCase(DATE_COLUMN) || currentColumn.equalsIgnoreCase(decryptString(-10925, 19297)) || currentColumn.equalsIgnoreCase(END_DATE_COLUMN) || currentColumn.equalsIgnoreCase(decryptString(-10916, -11281))) {
                            if (!StringUtils.isBlank(actionItem)) {
                                Date date = GeneratorR508.parseDate(actionItem);
                                // Only editable nav items have their dates shifted into the row's
                                // zone; others are shown unchanged in the user's zone.
                                if (isLocal) {
                                    date = Clock.convertToZone(date, timeZone);
                                }
                                this.setDateCell(row, i, date, timeZone);
                                if (flags == null) continue;
                            }
                            // Reached for a blank date value, so the cell keeps the empty or null
                            // text instead of a parsed date.
                            this.setStringCell(row, i, actionItem);
                            if (flags == null) continue;
                        }
                        if (currentColumn.equalsIgnoreCase(OPTION_COLUMN)) {
                            // Like the status column, this value must parse as an integer option
                            // code, which is then shown by its resource-bundle label.
                            this.setStringCell(row, i, CourseOption.fromValue(Integer.parseInt(actionItem)).getLabel(resourceBundle));
                            if (flags == null) continue;
                        }
                        // Default for columns no branch above claims: the raw database string is
                        // written as is.
                        this.setStringCell(row, i, actionItem);
                        if (flags != null) break;
                    }
                    // Merging needs at least one non-blank name part and a last-name column to
                    // hold it; for first "Ann", last blank and last-name column at index 2, cell 2
                    // gets the formatted name.
                    if (!StringUtils.isBlank(nameFirst) || !StringUtils.isBlank(nameLast)) {
                        if (nameFormatIndex >= 0) {
                            // The name formatter receives the user id with the two name parts and
                            // no middle name, so the shown text may include the id as it formats
                            // it.
                            String nameFormatString = ctx.getNameFormatter().formatNameAndPidSecure(new NameOrder(userId, nameFirst, null, nameLast));
                            row[nameFormatIndex] = CellFactory.stringCell(nameFormatString);
                        }
                    }
                    // One output row per result-set row, written as soon as it is built so rows
                    // are streamed rather than collected.
                    this.output.writeRow(row);
                    if (flags != null) break;
                }
            }
            catch (Throwable primary) {
                // Remembers the failure before rethrowing so the finally block knows to suppress a
                // close error.
                throwable = primary;
                throw primary;
            }
            finally {
                // When reading failed, a close error is added as suppressed to the original; on
                // success, a close error propagates by itself.
                if (resultSet != null) {
                    if (throwable != null) {
                        try {
                            resultSet.close();
                        }
                        catch (Throwable throwable2) {
                            throwable.addSuppressed(throwable2);
                        }
                    } else {
                        resultSet.close();
                    }
                }
            }
        }
        catch (SQLException e) {
            // SQL failures propagate to the caller unchanged; the finally below still runs first.
            throw e;
        }
        finally {
            // Runs on success and on every failure, so the formatter is always finished once rows
            // have been started.
            this.output.finish();
        }
    }

    /**
     * Picks the zone used for a row's dates: non-editable items use the given default, the home
     * item reads a zone id from one column, and other editable items read it from another column.
     * TimeZone.getTimeZone returns GMT for an id it does not recognise.
     */
    private TimeZone resolveTimeZone(NavItem navItem, TimeZone defaultTimeZone, ResultSet resultSet) throws SQLException {
        PageContext[] flags = ReportGeneratorConstants.getPageContexts();
        boolean isLocal = navItem.isEditable();
        // Reading no zone column here means non-editable rows need not carry a zone value.
        if (!isLocal) {
            return defaultTimeZone;
        }
        if (navItem == NavItem.homeItem) {
            defaultTimeZone = TimeZone.getTimeZone(resultSet.getString(decryptString(-10889, 2965)));
            if (flags == null) return defaultTimeZone;
        }
        defaultTimeZone = TimeZone.getTimeZone(resultSet.getString(decryptString(-10900, 3740)));
        return defaultTimeZone;
    }

    /**
     * Returns one header per column, in column order. Name columns are left null; known columns
     * map to fixed resource keys; any other column builds its key from a prefix, formatted text
     * and the lowercased column name, then appends a separator and the original column name.
     * Resource-bundle lookups throw MissingResourceException for an absent key.
     */
    private String[] localizeHeaders(String[] columns, ResourceBundle rb) {
        String[] headers = new String[columns.length];
        PageContext[] flags = ReportGeneratorConstants.getPageContexts();
        // Computed once before the loop because every default header key uses the same formatted
        // prefix.
        String prefix = this.formatText(decryptString(-10902, 26592));
        for (int i = 0; i < columns.length; ++i) {
            String column = columns[i];
            // name columns get no header of their own
            if (decryptString(-10891, -9778).equalsIgnoreCase(column) || decryptString(-10924, -4138).equalsIgnoreCase(column)) {
                if (flags != null) break;
                continue;
            }
            if (decryptString(-10881, 22173).equalsIgnoreCase(column)) {
                headers[i] = rb.getString(decryptString(-10919, -17267));
                if (flags == null) continue;
            }
            if (decryptString(-10933, 8108).equalsIgnoreCase(column)) {
                headers[i] = rb.getString(decryptString(-10914, 2048));
                if (flags == null) continue;
            }
            if (decryptString(-10931, 10852).equalsIgnoreCase(column)) {
                headers[i] = rb.getString(decryptString(-10901, -27908));
                if (flags == null) continue;
            }
            if (USER_ID_COLUMN.equalsIgnoreCase(column)) {
                headers[i] = rb.getString(decryptString(-10896, -11291));
                if (flags == null) continue;
            }
            if (decryptString(-10938, 31043).equalsIgnoreCase(column)) {
                headers[i] = rb.getString(decryptString(-10883, 29355));
                if (flags == null) continue;
            }
            if (decryptString(-10916, -11281).equalsIgnoreCase(column)) {
                headers[i] = rb.getString(decryptString(-10912, -4119));
                if (flags == null) continue;
            }
            if (decryptString(-10937, 27325).equalsIgnoreCase(column)) {
                headers[i] = rb.getString(decryptString(-10897, 24642));
                if (flags == null) continue;
            }
            if (EXTRA_COLUMN.equalsIgnoreCase(column)) {
                headers[i] = rb.getString(decryptString(-10892, 14716));
                if (flags == null) continue;
            }
            if (decryptString(-10936, -22385).equalsIgnoreCase(column)) {
                headers[i] = rb.getString(decryptString(-10906, -22719));
                if (flags == null) continue;
            }
            // Key for columns without a fixed header: a fixed start, the formatted prefix, then
            // the lowercased name, so column "Score" would look up a key ending in "score" and
            // show that label followed by the separator and "Score".
            headers[i] = rb.getString(decryptString(-10907, -15185) + prefix + "" + column.toLowerCase()) + decryptString(-10909, -17480) + column + "";
            if (flags != null) break;
        }
        return headers;
    }

    /**
     * Skipped when the context has no report; otherwise renders the summary stored under a fixed
     * key and hands the text to the formatter.
     */
    private void writeSummary(ReportContext ctx) {
        if (ctx.getReport() != null) {
            this.output.writeSummary(ctx.getReport().getSummaries().get(decryptString(-10922, -15128)).create().render(ctx));
        }
    }

    /**
     * Writes the title line, a second localized line, a label/subject pair and the column headers
     * in one writeHeader call.
     */
    private void writeReportHeader(ResourceBundle rb, String[] headers, ReportContext ctx) {
        String headerSubject = ctx.getReport().getDefinition().getTitle();
        // A report definition without a title falls back to a localized default subject.
        if (headerSubject == null) {
            headerSubject = rb.getString(decryptString(-10882, 16234));
        }
        String headerPairs = rb.getString(decryptString(-10888, 14774)) + decryptString(-10905, 26245) + headerSubject;
        // The first argument joins a localized label, a separator and the localized text of the
        // formatted prefix also used for column header keys.
        this.output.writeHeader(rb.getString(decryptString(-10934, 16810)) + decryptString(-10890, 16034) + rb.getString(this.formatText(decryptString(-10902, 26592))), rb.getString(decryptString(-10929, 24338)), headerPairs, headers);
    }

    /**
     * Blank input yields an empty string without touching the decoder; otherwise returns the
     * decoder's text for the input.
     */
    private String formatText(String inText) {
        if (StringUtils.isBlank(inText)) {
            return "";
        }
        return this.textDecoder.decode(inText).getText();
    }

    /**
     * Maps a call-site id to a table slot, decodes that slot once and caches the interned result,
     * so later calls with the same id return the same String instance. The seed supplies the two
     * starting key bytes; the first character of the stored string selects a further key
     * subtracted from both.
     */
    private static String decryptString(int id, int seed) {
        // Only the low 16 bits of id XOR the constant form the index, so different ids with the
        // same low 16 bits share one cache slot.
        int index = (id ^ 0xffffd57e) & 0xffff;
        // The cache check makes decoding happen once per slot; unsynchronized threads may decode
        // the same slot twice, but each stores the same interned result.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int key;
            // The first character's low byte selects one of 256 key values; the decode loop then
            // covers every character, including this first one.
            switch (chars[0] & 0xff) {
                case 0: key = 102; break;
                case 1: key = 194; break;
                case 2: key = 185; break;
                case 3: key = 83; break;
                case 4: key = 28; break;
                case 5: key = 31; break;
                case 6: key = 89; break;
                case 7: key = 145; break;
                case 8: key = 124; break;
                case 9: key = 160; break;
                case 10: key = 120; break;
                case 11: key = 104; break;
                case 12: key = 55; break;
                case 13: key = 220; break;
                case 14: key = 44; break;
                case 15: key = 34; break;
                case 16: key = 12; break;
                case 17: key = 250; break;
                case 18: key = 90; break;
                case 19: key = 155; break;
                case 20: key = 184; break;
                case 21: key = 237; break;
                case 22: key = 35; break;
                case 23: key = 56; break;
                case 24: key = 22; break;
                case 25: key = 111; break;
                case 26: key = 61; break;
                case 27: key = 128; break;
                case 28: key = 199; break;
                case 29: key = 36; break;
                case 30: key = 60; break;
                case 31: key = 202; break;
                case 32: key = 147; break;
                case 33: key = 172; break;
                case 34: key = 24; break;
                case 35: key = 233; break;
                case 36: key = 252; break;
                case 37: key = 178; break;
                case 38: key = 228; break;
                case 39: key = 154; break;
                case 40: key = 245; break;
                case 41: key = 73; break;
                case 42: key = 181; break;
                case 43: key = 175; break;
                case 44: key = 63; break;
                case 45: key = 8; break;
                case 46: key = 161; break;
                case 47: key = 137; break;
                case 48: key = 226; break;
                case 49: key = 242; break;
                case 50: key = 25; break;
                case 51: key = 110; break;
                case 52: key = 69; break;
                case 53: key = 114; break;
                case 54: key = 18; break;
                case 55: key = 166; break;
                case 56: key = 167; break;
                case 57: key = 21; break;
                case 58: key = 103; break;
                case 59: key = 195; break;
                case 60: key = 209; break;
                case 61: key = 30; break;
                case 62: key = 70; break;
                case 63: key = 52; break;
                case 64: key = 138; break;
                case 65: key = 33; break;
                case 66: key = 221; break;
                case 67: key = 156; break;
                case 68: key = 216; break;
                case 69: key = 121; break;
                case 70: key = 212; break;
                case 71: key = 15; break;
                case 72: key = 170; break;
                case 73: key = 42; break;
                case 74: key = 66; break;
                case 75: key = 153; break;
                case 76: key = 230; break;
                case 77: key = 139; break;
                case 78: key = 227; break;
                case 79: key = 75; break;
                case 80: key = 239; break;
                case 81: key = 214; break;
                case 82: key = 204; break;
                case 83: key = 97; break;
                case 84: key = 39; break;
                case 85: key = 165; break;
                case 86: key = 151; break;
                case 87: key = 241; break;
                case 88: key = 51; break;
                case 89: key = 50; break;
                case 90: key = 87; break;
                case 91: key = 10; break;
                case 92: key = 173; break;
                case 93: key = 54; break;
                case 94: key = 211; break;
                case 95: key = 223; break;
                case 96: key = 6; break;
                case 97: key = 208; break;
                case 98: key = 235; break;
                case 99: key = 236; break;
                case 100: key = 95; break;
                case 101: key = 127; break;
                case 102: key = 37; break;
                case 103: key = 205; break;
                case 104: key = 126; break;
                case 105: key = 26; break;
                case 106: key = 123; break;
                case 107: key = 157; break;
                case 108: key = 234; break;
                case 109: key = 224; break;
                case 110: key = 40; break;
                case 111: key = 135; break;
                case 112: key = 174; break;
                case 113: key = 91; break;
                case 114: key = 150; break;
                case 115: key = 218; break;
                case 116: key = 41; break;
                case 117: key = 225; break;
                case 118: key = 86; break;
                case 119: key = 149; break;
                case 120: key = 101; break;
                case 121: key = 213; break;
                case 122: key = 210; break;
                case 123: key = 240; break;
                case 124: key = 118; break;
                case 125: key = 88; break;
                case 126: key = 106; break;
                case 127: key = 134; break;
                case 128: key = 182; break;
                case 129: key = 45; break;
                case 130: key = 246; break;
                case 131: key = 117; break;
                case 132: key = 49; break;
                case 133: key = 238; break;
                case 134: key = 188; break;
                case 135: key = 177; break;
                case 136: key = 217; break;
                case 137: key = 219; break;
                case 138: key = 94; break;
                case 139: key = 129; break;
                case 140: key = 191; break;
                case 141: key = 112; break;
                case 142: key = 65; break;
                case 143: key = 125; break;
                case 144: key = 207; break;
                case 145: key = 169; break;
                case 146: key = 84; break;
                case 147: key = 122; break;
                case 148: key = 186; break;
                case 149: key = 48; break;
                case 150: key = 80; break;
                case 151: key = 244; break;
                case 152: key = 74; break;
                case 153: key = 82; break;
                case 154: key = 19; break;
                case 155: key = 57; break;
                case 156: key = 81; break;
                case 157: key = 38; break;
                case 158: key = 46; break;
                case 159: key = 113; break;
                case 160: key = 162; break;
                case 161: key = 85; break;
                case 162: key = 243; break;
                case 163: key = 115; break;
                case 164: key = 16; break;
                case 165: key = 133; break;
                case 166: key = 77; break;
                case 167: key = 59; break;
                case 168: key = 248; break;
                case 169: key = 203; break;
                case 170: key = 93; break;
                case 171: key = 79; break;
                case 172: key = 119; break;
                case 173: key = 253; break;
                case 174: key = 105; break;
                case 175: key = 20; break;
                case 176: key = 159; break;
                case 177: key = 183; break;
                case 178: key = 64; break;
                case 179: key = 62; break;
                case 180: key = 72; break;
                case 181: key = 196; break;
                case 182: key = 109; break;
                case 183: key = 179; break;
                case 184: key = 27; break;
                case 185: key = 206; break;
                case 186: key = 1; break;
                case 187: key = 158; break;
                case 188: key = 5; break;
                case 189: key = 107; break;
                case 190: key = 180; break;
                case 191: key = 254; break;
                case 192: key = 11; break;
                case 193: key = 143; break;
                case 194: key = 78; break;
                case 195: key = 116; break;
                case 196: key = 132; break;
                case 197: key = 100; break;
                case 198: key = 71; break;
                case 199: key = 176; break;
                case 200: key = 29; break;
                case 201: key = 58; break;
                case 202: key = 146; break;
                case 203: key = 99; break;
                case 204: key = 98; break;
                case 205: key = 187; break;
                case 206: key = 249; break;
                case 207: key = 255; break;
                case 208: key = 200; break;
                case 209: key = 23; break;
                case 210: key = 215; break;
                case 211: key = 43; break;
                case 212: key = 142; break;
                case 213: key = 131; break;
                case 214: key = 130; break;
                case 215: key = 13; break;
                case 216: key = 0; break;
                case 217: key = 229; break;
                case 218: key = 47; break;
                case 219: key = 7; break;
                case 220: key = 198; break;
                case 221: key = 92; break;
                case 222: key = 232; break;
                case 223: key = 144; break;
                case 224: key = 164; break;
                case 225: key = 247; break;
                case 226: key = 67; break;
                case 227: key = 136; break;
                case 228: key = 17; break;
                case 229: key = 14; break;
                case 230: key = 189; break;
                case 231: key = 193; break;
                case 232: key = 197; break;
                case 233: key = 9; break;
                case 234: key = 2; break;
                case 235: key = 32; break;
                case 236: key = 152; break;
                case 237: key = 68; break;
                case 238: key = 171; break;
                case 239: key = 231; break;
                case 240: key = 108; break;
                case 241: key = 53; break;
                case 242: key = 4; break;
                case 243: key = 141; break;
                case 244: key = 96; break;
                case 245: key = 192; break;
                case 246: key = 140; break;
                case 247: key = 201; break;
                case 248: key = 163; break;
                case 249: key = 3; break;
                case 250: key = 251; break;
                case 251: key = 168; break;
                case 252: key = 222; break;
                case 253: key = 148; break;
                case 254: key = 76; break;
                default: key = 190; break;
            }
            // Low byte of the seed minus the key, wrapped into 0..255; for example a low byte of
            // 10 with key 30 gives 10 - 30 + 256 = 236.
            int evenKey = (seed & 0xff) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // Same rule applied to the seed's second byte, giving the starting key for odd
            // positions.
            int oddKey = ((seed & 0xffff) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate running keys, so each position's result depends
            // on the seed and every earlier character of the same parity.
            for (int i = 0; i < chars.length; ++i) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // After each character the key is rotated right by three bits within a byte
                    // and mixed with the decoded character, chaining the key through the string.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interning makes the cached value the canonical String instance for its text.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
