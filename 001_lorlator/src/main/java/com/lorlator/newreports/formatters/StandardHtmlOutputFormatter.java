/*
 * Writes report output as HTML to a PrintWriter for the OutputFormatter interface. It covers a
 * heading with title, report name and current date, key-value tables, filter tables built from
 * Cell2 cells, sortable column headers, data rows, and tables built from a CellPosition (data,
 * matrix, structured, summary, status, totals and chart). Fixed text fragments and resource-bundle
 * keys come from decode, which resolves entries of a static string table on first use and caches
 * them. Call addLabelledRow before the others: it stores the escaped column names, and until then
 * every column span counts zero columns. writeLine or writeMatrix ends a page with the button row
 * and footer and flushes; sectionCount, rowsWritten and writeFailed change what later calls emit.
 */
package com.lorlator.newreports.formatters;

import com.lorlator.reporting.CellPosition;
import com.lorlator.password.Sanitizer;
import com.lorlator.clock.Clock;
import com.lorlator.appl.user.Assignment;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportFormat;
import com.lorlator.render.HtmlFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.Validate;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.cell.Cell2;
import com.lorlator.view.table.HeaderCell;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.H1;
import org.apache.ecs.html.Input;

public final class StandardHtmlOutputFormatter implements OutputFormatter
{
    /**
     * Filled once by the static block; decode reads entries by the index it derives from its id
     * argument.
     */
    private static final String[] ENCODED_STRINGS;
    /**
     * Per-index cache of decoded text, same size as the encoded table and all null at first.
     * Concurrent first calls for one index compute the same interned value, so whichever store
     * lands last holds equal text.
     */
    private static final String[] DECODED_STRINGS;

    // Builds the table of encoded strings that decode(int, int) resolves lazily.
    static
    {
        // The table has 127 slots; count is the next free slot and ends as the number of strings
        // read.
        final String[] table = new String[127];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        // The first chunk is 12 characters long ('\f' is char 12); after each chunk, the next
        // character gives the length of the chunk after it.
        char partLength = '\f';
        int pos = -1;
        int key = 16;
        boolean secondBlob = false;
        // pos starts one before the chunk, so pos++ steps over the length character just read (or
        // from -1 to 0 at the start of a blob) before the substring is taken.
        while (true)
        {
            pos++;
            final char[] chars = blob.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do
            {
                int mask;
                // The mask cycles every seven characters and is combined with the blob key, so
                // each character is XORed with key ^ mask. With key 16 and k = 8, 8 % 7 = 1 picks
                // 214, giving 16 ^ 214 = 198.
                switch (k % 7)
                {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 214;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 194;
                        break;
                    case 4:
                        mask = 130;
                        break;
                    case 5:
                        mask = 143;
                        break;
                    default:
                        mask = 163;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            }
            while (k < chars.length);
            // Strings are interned and stored in reading order, so their position in the table is
            // their order in the blobs.
            table[count++] = new String(chars).intern();
            pos += partLength;
            // pos now points at the length character of the next chunk; while it is inside the
            // blob, that character becomes the next chunk length.
            if (pos < blobLength)
            {
                partLength = blob.charAt(pos);
                continue;
            }
            // The second blob has been consumed, so the table is complete.
            if (secondBlob)
            {
                break;
            }
            // Switches to the second blob with its own key (190) and first chunk length ('&', char
            // 38), restarting pos at -1 so the same stepping applies.
            blob = "";
            blobLength = "".length();
            partLength = '&';
            pos = -1;
            key = 190;
            secondBlob = true;
        }
        ENCODED_STRINGS = table;
        // Decoded values are filled in lazily by decode.
        DECODED_STRINGS = new String[127];
    }

    /**
     * All output goes through this writer. Only writeLine and writeMatrix flush it, and only
     * writeFilterTable checks it for errors.
     */
    private final PrintWriter writer;
    /**
     * Printed unchanged as the first output of addLabelledRow.
     */
    private final String styleSheet;
    /**
     * Bundle for the assignment's locale; every user-visible label is looked up here with a key
     * produced by decode.
     */
    private final ResourceBundle messages;
    /**
     * Chooses which of two decoded strings follows the highlight fragment on highlighted filter
     * cells.
     */
    private final boolean compact;
    /**
     * Passed to Cell2.getValue, so filter values are formatted for the user's locale.
     */
    private final Locale locale;
    /**
     * Builds the sortable column headers, and its isInteractive and isSelected flags decide
     * whether the extra selection button is written.
     */
    private final HtmlFactory renderOptions;
    /**
     * Used to format the date in the heading; it is assigned only in the constructor.
     */
    private CalendarFactory userSettings;
    /**
     * Escaped copy of the column names from addLabelledRow. While it is null, sizeOf returns 0, so
     * every column span becomes 0.
     */
    private String[] columnNames;
    /**
     * Incremented by writePairs and by each filter table. While it is 0, the message row is
     * written before the buttons; its parity chooses the filter label, and getRowCount returns it.
     */
    private int sectionCount = 0;
    /**
     * Set by every method that writes body rows; once it is true, the closing sequence adds one
     * more fragment before the final two.
     */
    private boolean rowsWritten = false;
    /**
     * Latched once PrintWriter.checkError reports a failure after a filter table; from then on
     * writeFilterTable returns at once.
     */
    private boolean writeFailed = false;

    public StandardHtmlOutputFormatter(final PrintWriter out, final Assignment assignment, final String styleSheet,
                                       final HtmlFactory renderOptions, final boolean isCompactRptFilterBlk)
    {
        super();
        this.writer = out;
        this.styleSheet = styleSheet;
        // The bundle, calendar factory and locale all come from the assignment, so it must not be
        // null.
        this.messages = LocaleBundles.getBundle(assignment.getLocale());
        this.userSettings = assignment.getCalendarFactory();
        this.locale = assignment.getLocale();
        this.renderOptions = renderOptions;
        this.compact = isCompactRptFilterBlk;
    }

    public final CalendarFactory getUserSettings()
    {
        return this.userSettings;
    }

    @Override
    public final void addRow(final String title, final String rptName, final String... sortableColumns)
    {
        // A null label makes addLabelledRow skip the optional label line.
        addLabelledRow(title, rptName, null, sortableColumns);
    }

    @Override
    public final void addLabelledRow(final String title, final String rptName, final String filterQueryLabel,
                                        final String... sortableColumns)
    {
        // Cloned so that escaping in place does not change the caller's array; a null array throws
        // here.
        columnNames = sortableColumns.clone();
        // Each name is sanitized and HTML-escaped before storage, so the headers later built from
        // columnNames get escaped text.
        escapeCells(columnNames);

        writer.print(styleSheet);
        final StringBuilder html = new StringBuilder();
        // The builder is empty, so this prints only a line separator between the style sheet and
        // the heading.
        writer.println(html.toString());
        // The title goes into the H1 element as given; only the report name and the label below go
        // through escapeHtml4 in this method.
        writer.println(new H1().addElement(title));
        writer.println(decode(-10638, 5089));
        // The date is Clock.now() formatted by EKPDate.showDate with the bundle's locale and the
        // user's calendar settings.
        writer.println(decode(-10708, -30810) + StringEscapeUtils.escapeHtml4(rptName) + decode(-10675, 12362)
                       + EKPDate.showDate(Clock.now(), true, messages.getLocale(), userSettings)
                       + decode(-10661, -30876));
        if (filterQueryLabel != null)
        {
            writer.println(decode(-10708, -30810) + StringEscapeUtils.escapeHtml4(filterQueryLabel)
                           + decode(-10661, -30876));
        }
    }

    @Override
    public final void writeTable(final String[][] summary)
    {
        // Writes each name/value pair as a row, using writeKeyValueTable.
        writeKeyValueTable(summary, decode(-10711, -8640));
    }

    private final void writeKeyValueTable(final String[][] nameValuePairs,
                                          final String headingResourceKey)
    {
        // A null array writes nothing.
        if (nameValuePairs != null)
        {
            // Each pair must have at least two entries, since index 1 is read in both branches.
            for (final String[] nvp : nameValuePairs)
            {
                // A blank name gives a row with the escaped value only; otherwise name, separator,
                // filler and value are written in one row.
                if (Validate.isBlank(nvp[0]))
                {
                    writer.println(decode(-10648, 29217) + StringEscapeUtils.escapeHtml4(nvp[1])
                                   + decode(-10693, 4775));
                }
                else
                {
                    writer.println(decode(-10648, 29217) + StringEscapeUtils.escapeHtml4(nvp[0])
                                   + decode(-10631, 19976) + decode(-10675, 12362)
                                   + decode(-10642, -31637) + StringEscapeUtils.escapeHtml4(nvp[1])
                                   + decode(-10693, 4775));
                }

            }

        }
    }

    @Override
    public final void writeBlankTable()
    {
        // With null, writeMatrix skips the key-value table and writes the message row (if no
        // section yet), the buttons, the footer and the closing fragments.
        writeMatrix(null);
    }

    @Override
    public final void writeLine(final String noDataMessage)
    {
        // A null or empty message takes the writeMatrix path, which prints the bundle's default
        // message instead.
        if (noDataMessage == null || noDataMessage.isEmpty())
        {
            writeMatrix(null);
        }
        else
        {
            // The rest mirrors writeMatrix line for line except for the message text, so a change
            // to one closing sequence must be copied to the other.
            final int colSpan = sizeOf(columnNames);
            writer.println(decode(-10701, -8823));

            // The message row is written only while no pairs block or filter table has been
            // counted.
            if (sectionCount == 0)
            {
                writer.println(decode(-10645, 4319));
                // colSpan is the stored column count, so the message row spans the table; it is 0
                // if addLabelledRow was not called.
                writer.println(decode(-10629, 24798) + colSpan + decode(-10746, -9511) + decode(-10749, 7632)
                               + decode(-10725, 8951));
                // The message is printed as given, without escaping.
                writer.print(noDataMessage);
                writer.println(decode(-10659, -14487));
            }
            writer.println(decode(-10683, -14821) + colSpan + decode(-10651, 16062));
            // The button label comes from the bundle and its click handler is a fixed decoded
            // string.
            final Input input = FormElements.createInput(decode(-10740, 15841), messages.getString(decode(-10745, 19162)));
            input.setOnClick(decode(-10744, 28664));
            writer.print(input);
            // The middle button is added only when the render options are neither interactive nor
            // selected.
            if (!renderOptions.isInteractive() && !renderOptions.isSelected())
            {
                writer.print(decode(-10686, 21452));
                final Input buttonSel = FormElements.createInput(decode(-10727, 1760),
                                                                 messages.getString(decode(-10716, -31474)));
                buttonSel.setOnClick(decode(-10653, 14122));
                writer.print(buttonSel);
            }
            writer.print(decode(-10686, 21452));
            final Input button2 = FormElements.createInput(decode(-10662, 4707), messages.getString(decode(-10628, 17337)));
            button2.setOnClick(decode(-10747, 11655));
            writer.print(button2);
            writer.println(decode(-10714, 19074));
            writer.println(decode(-10694, 2769));
            writer.println(decode(-10632, -20151));

            // The shared footer from HtmlHeaderUtil precedes the closing fragments.
            writer.println(HtmlHeaderUtil.FOOTER);
            // This fragment appears only if some method that writes rows ran earlier on this
            // formatter.
            if (rowsWritten)
            {
                writer.println(decode(-10722, 2741));
            }
            writer.println(decode(-10717, 6014));
            writer.println(decode(-10703, 6311));
            // Flushes because this is the last write of the page.
            writer.flush();
        }
    }

    @Override
    public final void writeMatrix(final String[][] filterSummary)
    {

        // The filter summary is written as key-value rows before the closing part.
        if (filterSummary != null)
        {
            writeKeyValueTable(filterSummary, decode(-10751, 6752));
        }

        // Same closing sequence as writeLine's non-empty branch, with the bundle message in place
        // of caller text.
        final int colSpan = sizeOf(columnNames);
        writer.println(decode(-10701, -8823));

        if (sectionCount == 0)
        {
            writer.println(decode(-10645, 4319));
            writer.println(decode(-10629, 24798) + colSpan + decode(-10746, -9511) + decode(-10749, 7632)
                           + decode(-10725, 8951));
            // The default message, looked up in the bundle with a decoded key.
            writer.print(messages.getString(decode(-10726, -13672)));
            writer.println(decode(-10659, -14487));
        }
        writer.println(decode(-10683, -14821) + colSpan + decode(-10651, 16062));
        final Input input = FormElements.createInput(decode(-10740, 15841), messages.getString(decode(-10745, 19162)));
        input.setOnClick(decode(-10744, 28664));
        writer.print(input);
        if (!renderOptions.isInteractive() && !renderOptions.isSelected())
        {
            writer.print(decode(-10686, 21452));
            final Input buttonSel = FormElements.createInput(decode(-10727, 1760),
                                                             messages.getString(decode(-10716, -31474)));
            buttonSel.setOnClick(decode(-10653, 14122));
            writer.print(buttonSel);
        }
        writer.print(decode(-10686, 21452));
        final Input button2 = FormElements.createInput(decode(-10662, 4707), messages.getString(decode(-10628, 17337)));
        button2.setOnClick(decode(-10747, 11655));
        writer.print(button2);
        writer.println(decode(-10714, 19074));
        writer.println(decode(-10694, 2769));

        writer.println(decode(-10632, -20151));

        writer.println(HtmlHeaderUtil.FOOTER);
        if (rowsWritten)
        {
            writer.println(decode(-10722, 2741));
        }
        writer.println(decode(-10717, 6014));
        writer.println(decode(-10703, 6311));
        writer.flush();
    }

    @Override
    public final void writeArgs()
    {
        // Called with no cells, so writeFilterSection gets an empty array, writes no filter tables
        // and prints only the sortable header row.
        writeFilterSection();
    }

    @Override
    public final void writePairs(final String[] columnHeadings, final String[] values)
    {
        // Both arrays are escaped in place, so the caller sees the escaped text afterwards.
        rowsWritten = true;
        escapeCells(columnHeadings);
        escapeCells(values);
        // The column count comes from values. columnHeadings must be at least as long, because the
        // loop indexes it by the same i.
        final int columnCount = sizeOf(values);

        // The number is turned into text by concatenation with the empty string.
        writer.println(decode(-10683, -14821) + columnCount + "");
        writer.println(decode(-10720, -26713));
        // For three values the loop writes three rows, each a header cell holding the value
        // followed by its heading.
        for (int i = 0; i < sizeOf(values); i++)
        {

            // A blank heading is replaced in the caller's array by a decoded filler before it is
            // printed.
            if (Validate.isBlank(columnHeadings[i]))
            {
                columnHeadings[i] = decode(-10675, 12362);
            }
            writer.println(decode(-10645, 4319) + new HeaderCell(values[i]).setClass(decode(-10691, 2327)));

            writer.println(decode(-10634, 2308) + columnHeadings[i] + decode(-10714, 19074));
            writer.println(decode(-10694, 2769));
        }

        writer.println(decode(-10632, -20151));
        writer.println(decode(-10656, 23555));
        // Counting the block stops later writeLine and writeMatrix calls from writing their
        // message row, and adds to getRowCount.
        sectionCount++;
    }

    @Override
    public final void writeStrings(final String... values)
    {
        rowsWritten = true;
        // A null values array gives 0 and an empty loop. Unlike writePairs, the values are not
        // escaped here.
        final int columnCount = sizeOf(values);
        writer.println(decode(-10683, -14821) + columnCount + "");
        writer.println(decode(-10626, -21666));
        final int length = sizeOf(values);
        for (int i = 0; i < length; i++)
        {
            writer.println(new HeaderCell(values[i]).setClass(decode(-10639, 23395)));
        }
        writer.println(decode(-10678, 14896));
    }

    @Override
    public final void closeBlock()
    {
        // Marks rows as written so the closing sequence includes its extra fragment.
        rowsWritten = true;
        writer.println(decode(-10748, -23045));
        writer.println(decode(-10656, 23555));
    }

    @Override
    public final void writeCell(final String html)
    {
        rowsWritten = true;
        // The argument is HTML-escaped even though it is named html. The cell spans all stored
        // columns.
        writer.println(decode(-10645, 4319)
                       + new HeaderCell(StringEscapeUtils.escapeHtml4(html)).setColSpan(sizeOf(columnNames))
                                                                            .setClass(decode(-10637, -31304))
                       + decode(-10694, 2769));
    }

    @Override
    public final void closeSection()
    {
        rowsWritten = true;
        // The row width comes from the stored column names, not from any argument.
        final int columnCount = sizeOf(columnNames);

        writer.println(decode(-10682, 14852) + columnCount + "" + decode(-10675, 12362) + decode(-10656, 23555));

    }

    @Override
    public final void writeRows(final String[][] records)
    {
        rowsWritten = true;
        // Every record is sanitized and escaped in place. records and each record must be
        // non-null, and each record needs at least two entries.
        escapeAllRows(records);
        final int length = records.length;
        final int columnCount = sizeOf(columnNames);

        // The column count is printed before the rows; with no stored columns it is 0.
        writer.println(decode(-10682, 14852) + columnCount + "");
        writer.println(decode(-10670, -1696));
        for (int i = 0; i < length; i++)
        {
            // Each record gives one line: its first entry, a separator, six fillers, another
            // separator, then its second entry.
            writer.println(decode(-10710, -28088) + records[i][0] + decode(-10715, 4224) + decode(-10675, 12362)
                           + decode(-10675, 12362) + decode(-10675, 12362) + "" + decode(-10675, 12362)
                           + decode(-10675, 12362) + decode(-10675, 12362) + decode(-10715, 4224) + records[i][1]
                           + decode(-10656, 23555));
        }
        writer.println(decode(-10632, -20151));
        writer.println(decode(-10743, -28470));

    }

    @Override
    public final void writeMatrixAt(final String[][] records, final int numHeaders)
    {
        rowsWritten = true;
        // Records are escaped in place, as in writeRows.
        escapeAllRows(records);
        final int length = records.length;
        final int columnCount = sizeOf(columnNames);
        for (int i = 0; i < length; i++)
        {
            // Two numbers are printed per record: numHeaders - 2 and the columns left after the
            // headers. With numHeaders 3 and five columns they are 1 and 2. Neither is clamped.
            writer.println(decode(-10658, -32259) + (numHeaders - 2) + "" + records[i][0] + decode(-10715, 4224)
                           + decode(-10675, 12362) + decode(-10675, 12362) + decode(-10675, 12362) + ""
                           + decode(-10675, 12362) + decode(-10675, 12362) + decode(-10675, 12362)
                           + decode(-10676, -23404) + (columnCount - numHeaders) + "" + records[i][1]
                           + decode(-10656, 23555));

        }
        // Closes the block with a row sized by the stored column count.
        writer.println(decode(-10683, -14821) + columnCount + "" + decode(-10675, 12362) + decode(-10656, 23555));

    }

    private final void writeFilterSection(final Cell2... cells)
    {
        writer.println(decode(-10665, -9521));
        // Varargs called with no arguments gives an empty array, so the null check matters only
        // for an explicit null.
        if (cells != null)
        {
            for (final Cell2 cell : cells)
            {
                // Each cell is passed alone to writeCells, so each becomes its own filter table
                // and adds one to sectionCount.
                writeCells(cell);
            }
        }
        writer.println(decode(-10645, 4319));
        // One sortable header per stored column name. The names were escaped in addLabelledRow,
        // and no sort state is passed (null).
        final int length = sizeOf(columnNames);
        for (int i = 0; i < length; i++)
        {
            writer.println(renderOptions.sortableHeader(columnNames[i], null, messages));
        }

        writer.println(decode(-10694, 2769));
    }

    private final static int sizeOf(final Object[] items)
    {
        // Treats a null array as empty, so counts and spans never throw on null.
        return items == null ? 0 : items.length;
    }

    @Override
    public final void writeDataTable(final CellPosition pos, final int clmHeaderMaxSize,
                                    final boolean tballSec1st)
    {

        // The true flag adds the three-cell heading row that matches the three data rows below.
        writeReportInfo(pos, clmHeaderMaxSize, true);

        // data must have at least three rows, each at least as long as data[0].
        final String[][] data = pos.getTableData();
        boolean totalCol1st = false;
        try
        {
            // Only a selection that parses to exactly 1 marks the total as the first column. A
            // null or non-numeric selection throws, is caught, and leaves it false.
            if (Integer.parseInt(pos.getSelection()) == 1)
            {
                totalCol1st = true;
            }
        }
        catch (final Exception e)
        {
            // not a number: the total is not in the first column
        }

        // Each pass writes the values of column i from rows 0, 1 and 2, separated by fixed
        // fragments.
        for (int i = 0; i < data[0].length; i++)
        {
            writer.println(decode(-10735, -20117));
            writer.println(data[0][i]);
            writer.println(decode(-10677, -1983));
            writer.println(decode(-10690, -21569));
            writer.println(data[1][i]);
            writer.println(decode(-10677, -1983));
            writer.println(decode(-10690, -21569));
            writer.println(data[2][i]);

            // When tballSec1st is set, the marker goes on column 0 if the total is first,
            // otherwise on column 1. With selection "1" it appears after column 0's third value.
            if (tballSec1st && i == 0 && totalCol1st)
            {
                writer.println(decode(-10664, -26037) + messages.getString(decode(-10671, -2168)) + "");
            }
            else if (tballSec1st && i == 1 && !totalCol1st)
            {
                writer.println(decode(-10664, -26037) + messages.getString(decode(-10671, -2168)) + "");
            }

            writer.println(decode(-10630, 23567));
        }
        // Write the message block.
        writeMessageBlock(pos.getTotal());

    }

    @Override
    public final void writeMatrixTable(final CellPosition pos, final int clmHeaderMaxSize,
                                            final boolean tballSec1st)
    {

        writeReportInfo(pos, clmHeaderMaxSize, true);

        final String[][] data = pos.getTableData();

        // One flag per column, set when the selection string contains that column's 1-based
        // number.
        boolean[] totColSelFlag = new boolean[data[0].length];
        String totCol = pos.getSelection();
        for (int j = 1; j <= data[0].length; j++)
        {
            totColSelFlag[j - 1] = false;
            try
            {
                // This is a substring test: selection "2,3" flags columns 2 and 3, and "12" flags
                // columns 1, 2 and 12. A null selection throws here, is caught, and the flag stays
                // false.
                if (totCol.indexOf(j + "") > -1)
                {
                    totColSelFlag[j - 1] = true;
                }

            }
            catch (final Exception e)
            {
                // no selection: the flag stays false
            }
        }

        for (int i = 0; i < data[0].length; i++)
        {
            writer.println(decode(-10735, -20117));
            writer.println(data[0][i]);
            writer.println(decode(-10677, -1983));
            writer.println(decode(-10690, -21569));
            writer.println(data[1][i]);
            writer.println(decode(-10677, -1983));
            writer.println(decode(-10690, -21569));
            writer.println(data[2][i]);

            // A marker is added on every flagged column when tballSec1st is set.
            if (tballSec1st && totColSelFlag[i])
            {
                writer.println(decode(-10664, -26037) + messages.getString(decode(-10671, -2168)) + "");
            }
            writer.println(decode(-10630, 23567));
        }
        // Write the message block.
        writeMessageBlock(pos.getTotal());

    }

    @Override
    public final void writeStructuredTable(final CellPosition pos, final int clmHeaderMaxSize)
    {
        // No heading block here; the grid below provides its own headings.
        writeReportInfo(pos, clmHeaderMaxSize, false);

        // The grid list must hold four entries in order: row headers, column headers, body values
        // and value types.
        final List table = pos.getGridData();
        final String[] column1Header = (String[]) table.get(0);
        final String[] column2Header = (String[]) table.get(1);
        final String[][] tableBody = (String[][]) table.get(2);
        final String[][] valueTypes = (String[][]) table.get(3);
        // The grid is square: the row header count also bounds the columns, so the other arrays
        // need at least tableSize by tableSize entries.
        final int tableSize = column1Header.length;

        writer.println(decode(-10742, 8299));
        writer.println(messages.getString(decode(-10673, -15150)));
        writer.println(decode(-10674, -31431));
        writer.println(decode(-10738, -25121));
        writer.println(decode(-10739, 459));
        // Writes the column-header row from column2Header.
        for (int k = 0; k < tableSize; k++)
        {
            writer.println(decode(-10713, 26025));
            writer.println(column2Header[k]);
            writer.println(decode(-10695, -16846));
        }
        writer.println(decode(-10692, -28875));
        // Each body row starts with its row header; each cell then prints the value, an empty line
        // and its value type.
        for (int i = 0; i < tableSize; i++)
        {
            writer.println(decode(-10663, -17790));
            writer.println(column1Header[i]);
            writer.println(decode(-10695, -16846));
            for (int j = 0; j < tableSize; j++)
            {
                writer.println(decode(-10712, 25596));
                writer.println(tableBody[i][j]);
                writer.println("");
                writer.println(valueTypes[i][j]);
                writer.println(decode(-10737, 1934));
            }
            writer.println(decode(-10692, -28875));
        }
        // Closes the grid before the message block.
        writer.println(decode(-10732, -3417));
        // Write the message block.
        writeMessageBlock(pos.getTotal());

    }

    @Override
    public final void writeSummaryTable(final CellPosition pos, final int clmHeaderMaxSize)
    {
        writeReportInfo(pos, clmHeaderMaxSize, false);

        final String[][] data = pos.getTableData();
        // One block per entry of data[1], each repeating the bundle heading. data[0] and data[2]
        // are not read here.
        for (int i = 0; i < data[1].length; i++)
        {
            writer.println(decode(-10742, 8299));
            writer.println(messages.getString(decode(-10673, -15150)));
            writer.println(decode(-10696, 15122));
            writer.println(data[1][i]);
            writer.println(decode(-10702, 15092));
            writer.println(decode(-10679, -6079));
        }
        // Write the message block.
        writeMessageBlock(pos.getTotal());

    }

    @Override
    public final void writeStatusTable(final CellPosition pos, final int clmHeaderMaxSize)
    {

        writeReportInfo(pos, clmHeaderMaxSize, false);

        // The selection is compared ignoring case with each value; a null selection adds no
        // marker.
        final String direction = pos.getSelection();
        final String[][] data = pos.getTableData();
        for (int i = 0; i < data[1].length; i++)
        {
            writer.println(decode(-10742, 8299));
            writer.println(messages.getString(decode(-10673, -15150)));
            writer.println(decode(-10696, 15122));
            writer.println(data[1][i]);
            writer.println(decode(-10733, 14539));
            // For every value equal to the selection, the marker is written inside that value's
            // block.
            if (direction != null && direction.equalsIgnoreCase(data[1][i]))
            {
                writer.println(decode(-10664, -26037) + messages.getString(decode(-10671, -2168)) + "");
            }
            writer.println(decode(-10702, 15092));
            writer.println(decode(-10679, -6079));
        }
        // Write the message block.
        writeMessageBlock(pos.getTotal());
    }

    @Override
    public final void writeTotalsTable(final CellPosition pos, final int clmHeaderMaxSize)
    {

        writeReportInfo(pos, clmHeaderMaxSize, true);


        final String[][] data = pos.getTableData();
        String row1 = "";

        // The first and the last row carry a label of their own
        final int lastColumn = data[0].length - 1;

        for (int i = 0; i < data[0].length; i++)
        {
            if (i == 0)
            {
                // The first column carries the start label, the last the end label, and the
                // columns between an empty line.
                row1 = "" + pos.getStartLabel() + "";
            }
            else if (i == lastColumn)
            {
                row1 = "" + pos.getEndLabel() + "";
            }
            else
            {
                row1 = "";
            }

            writer.println(decode(-10735, -20117));
            writer.println(data[0][i]);
            writer.println(row1);
            writer.println(decode(-10677, -1983));
            writer.println(decode(-10690, -21569));
            writer.println(data[1][i]);
            writer.println(decode(-10677, -1983));
            writer.println(decode(-10690, -21569));
            writer.println(data[2][i]);
            writer.println(decode(-10630, 23567));
        }
        // Write the message block.
        writeMessageBlock(pos.getTotal() + decode(-10728, 23128) + messages.getString(decode(-10633, -26934))
                          + decode(-10689, -21546) + pos.getGrandTotal());
    }

    @Override
    public final void writeChartTable(final CellPosition pos, final int clmHeaderMaxSize)
    {
        writeReportInfo(pos, clmHeaderMaxSize, false);

        // The values are indexed [series 0..2][chart k][point i]. Every chart needs at least n
        // points, because n is taken from the first chart of the first series.
        final String[][][] myData = pos.getChartValues();
        final String[] axisLabels = pos.getGroupHeaders();
        final String[] chartTitles = pos.getSectionHeaders();
        final String[][] axisLabelsList = pos.getTotals();
        final int[][] numberRowsList = pos.getTotalCounts();

        final int n = myData[0][0].length;


        writer.println(decode(-10742, 8299));
        writer.println(messages.getString(decode(-10673, -15150)));
        writer.println(decode(-10636, -26661));
        writer.println(decode(-10742, 8299));

        // The start label is paired with 1 and the end label with n, the first and last point
        // numbers.
        writer.println(messages.getString(decode(-10697, -25223)) + decode(-10681, 9907));
        writer.println(pos.getStartLabel());
        writer.println("");
        writer.println(1);

        writer.println(messages.getString(decode(-10705, 11065)) + decode(-10681, 9907));
        writer.println(pos.getEndLabel());
        writer.println("");
        writer.println(n);

        writer.println(decode(-10752, -2658));

        // One chart block per section header. The group headers need at least three entries, and
        // the totals and counts need three series with an entry for each chart.
        for (int k = 0; k < chartTitles.length; k++)
        {
            writer.println(decode(-10635, 1487));
            writer.println(decode(-10654, -18868));
            writer.println(chartTitles[k]);
            writer.println(decode(-10752, -2658));

            writer.println(decode(-10667, -11838));
            // Printed as a number two larger than the point count.
            writer.println(n + 2);

            writer.println(decode(-10700, -3327));
            writer.println(decode(-10731, 4299));
            writer.println(axisLabels[0]);
            writer.println(decode(-10704, -17670));
            writer.println(decode(-10731, 4299));
            writer.println(axisLabels[1]);
            writer.println(decode(-10704, -17670));
            writer.println(decode(-10731, 4299));
            writer.println(axisLabels[2]);
            writer.println(decode(-10704, -17670));
            writer.println(decode(-10706, -21361));

            // Six header cells alternate between two bundle labels, one pair for each of the three
            // series.
            writer.println(decode(-10721, 23785));
            writer.println(decode(-10655, 31682));
            writer.println(messages.getString(decode(-10669, -20897)));
            writer.println(decode(-10704, -17670));
            writer.println(decode(-10655, 31682));
            writer.println(messages.getString(decode(-10736, 32533)));
            writer.println(decode(-10704, -17670));
            writer.println(decode(-10655, 31682));
            writer.println(messages.getString(decode(-10669, -20897)));
            writer.println(decode(-10704, -17670));
            writer.println(decode(-10655, 31682));
            writer.println(messages.getString(decode(-10736, 32533)));
            writer.println(decode(-10704, -17670));
            writer.println(decode(-10655, 31682));
            writer.println(messages.getString(decode(-10669, -20897)));
            writer.println(decode(-10704, -17670));
            writer.println(decode(-10655, 31682));
            writer.println(messages.getString(decode(-10736, 32533)));
            writer.println(decode(-10704, -17670));
            writer.println(decode(-10706, -21361));

            // Each point row holds three pairs of 1-based point number and value, one pair per
            // series; point 0 is printed as 1.
            for (int i = 0; i < n; i++)
            {
                writer.println(decode(-10672, 19033));
                writer.println(decode(-10641, -3847));
                writer.println(( i + 1 ));
                writer.println(decode(-10704, -17670));
                writer.println(decode(-10641, -3847));
                writer.println(myData[0][k][i]);
                writer.println(decode(-10704, -17670));

                writer.println(decode(-10641, -3847));
                writer.println(( i + 1 ));
                writer.println(decode(-10704, -17670));
                writer.println(decode(-10641, -3847));
                writer.println(myData[1][k][i]);
                writer.println(decode(-10704, -17670));

                writer.println(decode(-10641, -3847));
                writer.println(( i + 1 ));
                writer.println(decode(-10704, -17670));
                writer.println(decode(-10641, -3847));
                writer.println(myData[2][k][i]);
                writer.println(decode(-10704, -17670));

                writer.println(decode(-10685, -6788));
            }
            writer.println(decode(-10741, -19611));
            writer.println(messages.getString(decode(-10688, 3773)));
            writer.println(decode(-10660, 31776));

            // The totals row gives each series' label with its row count for this chart.
            writer.println(decode(-10731, 4299));
            writer.println(axisLabelsList[0][k]);
            writer.println("");
            writer.println(numberRowsList[0][k]);
            writer.println(decode(-10704, -17670));

            writer.println(decode(-10731, 4299));
            writer.println(axisLabelsList[1][k]);
            writer.println("");
            writer.println(numberRowsList[1][k]);
            writer.println(decode(-10704, -17670));

            writer.println(decode(-10731, 4299));
            writer.println(axisLabelsList[2][k]);
            writer.println("");
            writer.println(numberRowsList[2][k]);
            writer.println(decode(-10704, -17670));
            writer.println(decode(-10706, -21361));

            // Unlike the other table writers, no message block follows the charts.
            writer.println(decode(-10649, 16409));
        }

    }

    private final void writeReportInfo(final CellPosition pos, final int clmHeaderMaxSize,
                                       final boolean addHeadingBlock)
    {
        final String measureDesc = pos.getTitle();

        // The first row spans three columns and joins the bundle label, title, clmHeaderMaxSize, a
        // bundle label and the subject.
        writer.println(decode(-10668, -30431));
        writer.println(new HeaderCell(messages.getString(decode(-10750, 4570)) + decode(-10707, -5908) + measureDesc
                                      + decode(-10647, -4207) + clmHeaderMaxSize + decode(-10728, 23128)
                                      + messages.getString(decode(-10650, -8934)) + pos.getSubject())
                               .setColSpan(3));

        writer.println(decode(-10625, 15077));
        // The second row, also spanning three columns, shows the position's numeric value after a
        // bundle label.
        writer.println(new HeaderCell(messages.getString(decode(-10652, -4371)) + decode(-10644, -4231)
                                      + pos.getNumericValue()).setColSpan(3));
        writer.println(decode(-10692, -28875));
        // writeDataTable, writeMatrixTable and writeTotalsTable pass true; the other table writers
        // pass false.
        if (addHeadingBlock)
        {
            writer.println(decode(-10668, -30431));
            writer.println(new HeaderCell(messages.getString(decode(-10669, -20897))));

            writer.println(new HeaderCell(messages.getString(decode(-10736, 32533))));

            writer.println(new HeaderCell(messages.getString(decode(-10643, 12194))));
            writer.println(decode(-10692, -28875));
        }
    }

    private final void writeMessageBlock(final String message)
    {
        writer.println(decode(-10730, 31474));
        // The block heading comes from the bundle; the message follows it unescaped.
        writer.println(messages.getString(decode(-10640, 18368)));
        writer.println(decode(-10689, -21546));
        writer.println(message);
        writer.println(decode(-10734, 31464));
        writer.println(decode(-10687, 22972));
    }

    public void writeFilterList(final Cell2... cells)
    {
        // The true flag appends a suffix to the section label that writeCells leaves out.
        writeFilterTable(cells, true);
    }

    @Override
    public final void writeCells(final Cell2... cells)
    {
        // Plain filter table without the suffix.
        writeFilterTable(cells, false);
    }

    private void writeFilterTable(final Cell2[] cells, final boolean filterList)
    {
        // once the output has failed, later sections are skipped
        if (writeFailed)
        {
            return;
        }

        // Incremented before the label is chosen: the first table sees 1 (odd) and uses the second
        // string, the second sees 2 and uses the first, and so on.
        sectionCount++;
        String label = (sectionCount % 2) == 0 ? decode(-10699, 11758) : decode(-10723, -22255);
        if (filterList)
        {
            label += decode(-10666, 8707);
        }

        writer.println(decode(-10718, -8320) + label + decode(-10657, 3607));
        if (cells != null)
        {
            // Chosen once per table from the compact flag and appended only after highlighted
            // cells.
            String filter = compact ? decode(-10751, 6752) : decode(-10711, -8640);
            for (final Cell2 cell : cells)
            {
                // The prefix is joined to the locale-formatted value; the result is not escaped
                // here.
                String cellval = cell.getPrefix() + cell.getValue(locale);
                final StringBuilder sb = new StringBuilder(decode(-10627, 24323));

                if (cell.isHighlighted())
                {
                    sb.append(decode(-10646, -31145)).append(filter);
                }
                sb.append("")
                  .append(StringUtils.isBlank(cellval) ? decode(-10675, 12362) : cellval)
                  .append(decode(-10677, -1983));

                writer.println(sb);
            }
        }

        writer.println(decode(-10694, 2769));
        // checkError flushes the writer and reports whether any write failed; a failure latches
        // writeFailed.
        if (writer.checkError())
        {
            writeFailed = true;
        }
    }

    @Override
    public final void writeCountMessage(final int itemCount, final int maxItems)
    {
        // A zero count prints only the bundle's no-items message between fixed fragments.
        if (itemCount == 0)
        {
            writer.println(decode(-10729, 15533) + messages.getString(decode(-10719, 6944)) + decode(-10698, 9819));
        }
        else
        {
            writer.println(decode(-10724, 361));
            // Both numbers are passed as strings, so MessageFormat does not apply number grouping.
            // With 250 items and a 100 limit, it gets "100" and "150"; with fewer items than the
            // limit, the second value is negative.
            writer.println(MessageFormat.format(messages.getString(decode(-10680, -3101)), "" + maxItems,
                                                "" + ( itemCount - maxItems )));
            writer.println(decode(-10709, 29624));
        }
    }

    @Override
    public int getRowCount()
    {
        // This counts pairs blocks and filter tables, not data rows.
        return sectionCount;
    }

    private final static void escapeAllRows(final String[][] tableData)
    {
        // Each row is escaped in place; a null row throws in escapeCells.
        for (final String[] nameValue : tableData)
        {
            escapeCells(nameValue);
        }
    }

    static final void escapeCells(final String[] values)
    {
        // Each value is first cleaned by the Sanitizer, then HTML-escaped, and the result replaces
        // it in the caller's array.
        for (int index = 0; index < values.length; index++)
        {
            values[index] = StringEscapeUtils.escapeHtml4(Sanitizer.getInstance(true).clean(values[index]));
        }
    }

    @Override
    public ReportFormat getFormat()
    {
        return ReportFormat.HTML;
    }

    @Override
    public void addCells(final Cell2... cells)
    {
        // Each cell becomes its own filter table, then the sortable header row follows.
        writeFilterSection(cells);
    }

    // Resolves an entry of the encoded string table on first use and caches it.
    private static String decode(final int id, final int seed)
    {
        // The index is the low 16 bits of id XOR 0xd63b. For -10638 (0xFFFFD672) this gives 0x49,
        // index 73.
        final int index = (id ^ 0xffffd63b) & 0xffff;
        // Later calls for the same index return the cached text; the cache ignores seed, so a
        // second call with another seed gets the first result.
        if (DECODED_STRINGS[index] == null)
        {
            final char[] chars = ENCODED_STRINGS[index].toCharArray();
            int shift;
            // The shift comes from the low byte of the first encoded character through a fixed
            // 256-entry mapping. That character is itself decoded at k = 0 below.
            switch (chars[0] & 0xff)
            {
                case 0: shift = 158; break;
                case 1: shift = 197; break;
                case 2: shift = 117; break;
                case 3: shift = 83; break;
                case 4: shift = 182; break;
                case 5: shift = 101; break;
                case 6: shift = 95; break;
                case 7: shift = 177; break;
                case 8: shift = 163; break;
                case 9: shift = 50; break;
                case 10: shift = 155; break;
                case 11: shift = 59; break;
                case 12: shift = 143; break;
                case 13: shift = 34; break;
                case 14: shift = 17; break;
                case 15: shift = 140; break;
                case 16: shift = 178; break;
                case 17: shift = 210; break;
                case 18: shift = 80; break;
                case 19: shift = 196; break;
                case 20: shift = 192; break;
                case 21: shift = 180; break;
                case 22: shift = 237; break;
                case 23: shift = 2; break;
                case 24: shift = 70; break;
                case 25: shift = 236; break;
                case 26: shift = 221; break;
                case 27: shift = 248; break;
                case 28: shift = 107; break;
                case 29: shift = 87; break;
                case 30: shift = 203; break;
                case 31: shift = 72; break;
                case 32: shift = 183; break;
                case 33: shift = 156; break;
                case 34: shift = 100; break;
                case 35: shift = 97; break;
                case 36: shift = 28; break;
                case 37: shift = 76; break;
                case 38: shift = 120; break;
                case 39: shift = 128; break;
                case 40: shift = 149; break;
                case 41: shift = 255; break;
                case 42: shift = 126; break;
                case 43: shift = 110; break;
                case 44: shift = 130; break;
                case 45: shift = 61; break;
                case 46: shift = 205; break;
                case 47: shift = 22; break;
                case 48: shift = 247; break;
                case 49: shift = 40; break;
                case 50: shift = 11; break;
                case 51: shift = 127; break;
                case 52: shift = 229; break;
                case 53: shift = 67; break;
                case 54: shift = 138; break;
                case 55: shift = 252; break;
                case 56: shift = 116; break;
                case 57: shift = 7; break;
                case 58: shift = 167; break;
                case 59: shift = 241; break;
                case 60: shift = 58; break;
                case 61: shift = 124; break;
                case 62: shift = 222; break;
                case 63: shift = 62; break;
                case 64: shift = 228; break;
                case 65: shift = 251; break;
                case 66: shift = 245; break;
                case 67: shift = 39; break;
                case 68: shift = 175; break;
                case 69: shift = 242; break;
                case 70: shift = 234; break;
                case 71: shift = 231; break;
                case 72: shift = 45; break;
                case 73: shift = 181; break;
                case 74: shift = 187; break;
                case 75: shift = 148; break;
                case 76: shift = 82; break;
                case 77: shift = 105; break;
                case 78: shift = 109; break;
                case 79: shift = 98; break;
                case 80: shift = 69; break;
                case 81: shift = 184; break;
                case 82: shift = 89; break;
                case 83: shift = 133; break;
                case 84: shift = 254; break;
                case 85: shift = 220; break;
                case 86: shift = 46; break;
                case 87: shift = 16; break;
                case 88: shift = 253; break;
                case 89: shift = 159; break;
                case 90: shift = 36; break;
                case 91: shift = 41; break;
                case 92: shift = 154; break;
                case 93: shift = 88; break;
                case 94: shift = 161; break;
                case 95: shift = 169; break;
                case 96: shift = 235; break;
                case 97: shift = 4; break;
                case 98: shift = 125; break;
                case 99: shift = 193; break;
                case 100: shift = 14; break;
                case 101: shift = 38; break;
                case 102: shift = 244; break;
                case 103: shift = 217; break;
                case 104: shift = 201; break;
                case 105: shift = 186; break;
                case 106: shift = 53; break;
                case 107: shift = 212; break;
                case 108: shift = 6; break;
                case 109: shift = 26; break;
                case 110: shift = 171; break;
                case 111: shift = 137; break;
                case 112: shift = 108; break;
                case 113: shift = 166; break;
                case 114: shift = 211; break;
                case 115: shift = 204; break;
                case 116: shift = 106; break;
                case 117: shift = 85; break;
                case 118: shift = 207; break;
                case 119: shift = 233; break;
                case 120: shift = 5; break;
                case 121: shift = 151; break;
                case 122: shift = 239; break;
                case 123: shift = 144; break;
                case 124: shift = 71; break;
                case 125: shift = 147; break;
                case 126: shift = 176; break;
                case 127: shift = 134; break;
                case 128: shift = 215; break;
                case 129: shift = 174; break;
                case 130: shift = 218; break;
                case 131: shift = 43; break;
                case 132: shift = 30; break;
                case 133: shift = 68; break;
                case 134: shift = 179; break;
                case 135: shift = 165; break;
                case 136: shift = 153; break;
                case 137: shift = 122; break;
                case 138: shift = 54; break;
                case 139: shift = 185; break;
                case 140: shift = 145; break;
                case 141: shift = 129; break;
                case 142: shift = 20; break;
                case 143: shift = 224; break;
                case 144: shift = 81; break;
                case 145: shift = 31; break;
                case 146: shift = 214; break;
                case 147: shift = 191; break;
                case 148: shift = 152; break;
                case 149: shift = 51; break;
                case 150: shift = 90; break;
                case 151: shift = 91; break;
                case 152: shift = 3; break;
                case 153: shift = 111; break;
                case 154: shift = 227; break;
                case 155: shift = 75; break;
                case 156: shift = 104; break;
                case 157: shift = 115; break;
                case 158: shift = 21; break;
                case 159: shift = 1; break;
                case 160: shift = 160; break;
                case 161: shift = 44; break;
                case 162: shift = 77; break;
                case 163: shift = 162; break;
                case 164: shift = 232; break;
                case 165: shift = 27; break;
                case 166: shift = 131; break;
                case 167: shift = 25; break;
                case 168: shift = 188; break;
                case 169: shift = 29; break;
                case 170: shift = 121; break;
                case 171: shift = 225; break;
                case 172: shift = 8; break;
                case 173: shift = 24; break;
                case 174: shift = 173; break;
                case 175: shift = 15; break;
                case 176: shift = 0; break;
                case 177: shift = 142; break;
                case 178: shift = 102; break;
                case 179: shift = 66; break;
                case 180: shift = 112; break;
                case 181: shift = 216; break;
                case 182: shift = 200; break;
                case 183: shift = 146; break;
                case 184: shift = 79; break;
                case 185: shift = 99; break;
                case 186: shift = 73; break;
                case 187: shift = 37; break;
                case 188: shift = 78; break;
                case 189: shift = 47; break;
                case 190: shift = 13; break;
                case 191: shift = 168; break;
                case 192: shift = 57; break;
                case 193: shift = 55; break;
                case 194: shift = 135; break;
                case 195: shift = 118; break;
                case 196: shift = 250; break;
                case 197: shift = 213; break;
                case 198: shift = 60; break;
                case 199: shift = 219; break;
                case 200: shift = 48; break;
                case 201: shift = 18; break;
                case 202: shift = 141; break;
                case 203: shift = 114; break;
                case 204: shift = 96; break;
                case 205: shift = 49; break;
                case 206: shift = 119; break;
                case 207: shift = 65; break;
                case 208: shift = 226; break;
                case 209: shift = 194; break;
                case 210: shift = 202; break;
                case 211: shift = 249; break;
                case 212: shift = 190; break;
                case 213: shift = 189; break;
                case 214: shift = 93; break;
                case 215: shift = 84; break;
                case 216: shift = 230; break;
                case 217: shift = 238; break;
                case 218: shift = 240; break;
                case 219: shift = 172; break;
                case 220: shift = 123; break;
                case 221: shift = 35; break;
                case 222: shift = 94; break;
                case 223: shift = 206; break;
                case 224: shift = 103; break;
                case 225: shift = 139; break;
                case 226: shift = 52; break;
                case 227: shift = 209; break;
                case 228: shift = 170; break;
                case 229: shift = 9; break;
                case 230: shift = 132; break;
                case 231: shift = 32; break;
                case 232: shift = 199; break;
                case 233: shift = 12; break;
                case 234: shift = 92; break;
                case 235: shift = 113; break;
                case 236: shift = 74; break;
                case 237: shift = 198; break;
                case 238: shift = 63; break;
                case 239: shift = 150; break;
                case 240: shift = 42; break;
                case 241: shift = 33; break;
                case 242: shift = 23; break;
                case 243: shift = 195; break;
                case 244: shift = 223; break;
                case 245: shift = 64; break;
                case 246: shift = 243; break;
                case 247: shift = 86; break;
                case 248: shift = 56; break;
                case 249: shift = 164; break;
                case 250: shift = 246; break;
                case 251: shift = 136; break;
                case 252: shift = 19; break;
                case 253: shift = 10; break;
                case 254: shift = 157; break;
                default: shift = 208; break;
            }
            // Both keys are a byte of seed minus the shift, wrapped into 0..255. Seed 5089
            // (0x13E1) gives bytes 225 and 19; with shift 117 the keys are 108 and 19 - 117 + 256
            // = 158.
            int evenKey = (seed & 0xff) - shift;
            if (evenKey < 0)
            {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - shift;
            if (oddKey < 0)
            {
                oddKey += 256;
            }
            // Even positions use evenKey and odd positions oddKey. After each character, its key
            // is rotated right by three bits within a byte and XORed with the decoded character,
            // so decoding must run in order from index 0.
            for (int k = 0; k < chars.length; k++)
            {
                if (k % 2 == 0)
                {
                    chars[k] = (char) (chars[k] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[k]) & 0xff;
                }
                else
                {
                    chars[k] = (char) (chars[k] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[k]) & 0xff;
                }
            }
            // Interned and cached, so each index is decoded once and later calls return the same
            // instance.
            DECODED_STRINGS[index] = new String(chars).intern();
        }
        return DECODED_STRINGS[index];
    }


}
