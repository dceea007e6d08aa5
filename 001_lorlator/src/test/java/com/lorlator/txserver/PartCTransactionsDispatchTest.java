package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;

import com.lorlator.archive.Request2;
import com.lorlator.core.UserSession;
import com.lorlator.custom.competency.transfer.ExportJob;
import com.lorlator.export.ExportManager;
import com.lorlator.export.ExportResult;
import com.lorlator.export.spec.ExportRequest;
import com.lorlator.util.LocaleBundles;
import com.lorlator.view.workflow.WorkflowSettingsPage;

/** The part-C import and export jobs, run as the registry serves them on the start's schema. */
public class PartCTransactionsDispatchTest {

    private SchemaDatabase database;

    @Before
    public void setUp() throws Exception {
        database = new SchemaDatabase("partc");
    }

    private String post(String code, byte[] body, String... parameters) throws Exception {
        return database.post(code, "u1", body, parameters).getPageBuffer().toString();
    }

    private static void detailRow(Sheet sheet, int r, String key, String value, String name, String code, String extra) {
        Row row = sheet.createRow(r);
        String[] cells = { key, value, name, code, "label" + r };
        for (int i = 0; i < cells.length; i++)
            row.createCell(9 + i).setCellValue(cells[i]);
        if (extra != null)
            row.createCell(14).setCellValue(extra);
    }

    /**
     * Sheet 0 by fixed columns from row 2 on (groups without repeats, details, blank extras skipped), sheet 1 by
     * columns 1 to 7 (number cut to an int, text of the rows after row 2 each followed by a space).
     */
    @Test
    public void readExcelDataListsTheSheetsByPosition() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        Sheet details = wb.createSheet();
        details.createRow(0).createCell(9).setCellValue("title");
        details.createRow(1).createCell(9).setCellValue("header");
        detailRow(details, 2, "K1", "V1", "n1", "c1", "x");
        detailRow(details, 3, "K1", "V1", "n2", "c2", " ");
        detailRow(details, 4, "K2", "V2", "n3", "c3", null);
        summaryRows(wb.createSheet(), 0);
        ByteArrayOutputStream xls = new ByteArrayOutputStream();
        wb.write(xls);
        String page = post("ReadExcelData", xls.toByteArray(), "extraTypes", "type");
        assertTrue(page, page.startsWith("<tr class=\"summary\"><td>1</td><td>H1</td><td>r3 r4 </td></tr>"));
        assertTrue(page, page.contains("<td>7</td><td>H7</td><td>r3 r4 </td></tr><tr class=\"group\"><td>K1</td><td>V1</td></tr>"
                + "<tr class=\"group\"><td>K2</td><td>V2</td></tr><tr class=\"detail\"><td>K1</td><td>n1</td><td>c1</td><td>label2</td></tr>"
                + "<tr class=\"detail\"><td>K1</td><td>n2</td><td>c2</td><td>label3</td></tr>"
                + "<tr class=\"detail\"><td>K2</td><td>n3</td><td>c3</td><td>label4</td></tr>"
                + "<tr class=\"extra\"><td>K1</td><td>type</td><td>x</td></tr>"));
        assertEquals(page, 7 + 2 + 3 + 1, page.split("<tr").length - 1);
    }

    /** A summary column with fewer text rows than the others gives the text of the rows it has. */
    @Test
    public void readExcelDataReadsASummaryColumnWithAMissingCell() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        wb.createSheet();
        summaryRows(wb.createSheet(), 3);
        ByteArrayOutputStream xls = new ByteArrayOutputStream();
        wb.write(xls);
        String page = post("ReadExcelData", xls.toByteArray());
        assertTrue(page, page.contains("<td>2</td><td>H2</td><td>r3 r4 </td></tr><tr class=\"summary\"><td>3</td><td>H3</td><td>r3 </td></tr>"));
    }

    /** Rows 0 to 4 of columns 1 to 7 of a summary sheet: numbers in row 1, headers in row 2, texts below; the given column has no row 4. */
    private static void summaryRows(Sheet summaries, int shortColumn) {
        for (int r = 0; r < 5; r++) {
            Row row = summaries.createRow(r);
            for (int c = 1; c <= 7; c++) {
                if (r == 1)
                    row.createCell(c).setCellValue(c * 1.0);
                else if (r < 4 || c != shortColumn)
                    row.createCell(c).setCellValue(r == 2 ? "H" + c : "r" + r);
            }
        }
    }

    /** Each transcript's export answers that transcript's record: its columns, then its values, quoted where they hold a comma or a quote. */
    @Test
    public void exportTranscriptAnswersTheRequestedTranscriptsRecord() throws Exception {
        database.sql("INSERT INTO TRANSCRIPT (ENROLLMENT_ID, USER_ID, COURSE_ID, STATUS) VALUES ('t1', 'u1', 'Safety, part 2', 'COMPLETED'),"
                + " ('t2', 'u2', 'c2 \"new\"', 'IN_PROCESS')");
        String first = post("ExportTranscript", new byte[0], "transcriptId", "t1", "title", "Transcript", "path", "t.csv");
        String second = post("ExportTranscript", new byte[0], "transcriptId", "t2", "title", "Transcript", "path", "t.csv");
        assertTrue(first, first.startsWith("ENROLLMENT_ID,USER_ID,COURSE_ID,") && first.contains("\nt1,u1,\"Safety, part 2\","));
        assertTrue(first, first.contains(",COMPLETED,"));
        assertTrue(second, second.contains("\nt2,u2,\"c2 \"\"new\"\"\",") && second.contains(",IN_PROCESS,"));
    }

    /** A course's export, as the course export job hands it to the export service, answers that course's record. */
    @Test
    public void exportCourseAnswersTheCoursesRecord() throws Exception {
        database.sql("INSERT INTO course_offering (id, code, title) VALUES ('c1', 'C-1', 'Safety'), ('c2', 'C-2', 'Forklift')");
        List<ExportResult> results = new ArrayList<>();
        ExportManager manager = new ExportManager(database.contextManager, "site") {
            @Override
            public ExportResult execute(ExportRequest request, String jobId) {
                ExportResult result = super.execute(request, jobId);
                results.add(result);
                return result;
            }
        };
        manager.register("ExportJob", new ExportJob(manager, "c1", "Safety", null, false));
        manager.run("ExportJob", new Request2("c1", StandardCharsets.UTF_8, null));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        results.get(0).response.writeTo(out);
        assertEquals("ID,CODE,TITLE,ITEM_TYPE,OWNER_ID,SESSION_COUNT\nc1,C-1,Safety,,,0\n", out.toString("UTF-8"));
    }

    /** The rule is read from its definition; the job then reaches the rule's settings page, whose hidden strings stop it. */
    @Test
    public void editNotificationRuleResolvesTheRuleAndReachesItsSettingsPage() throws Exception {
        database.sql("INSERT INTO RULE_DEFINITION VALUES ('r1', 'Reminder', 'Remind the learner')");
        LinkageError e = assertThrows(LinkageError.class, () -> post("EditNotificationRule", null, "id", "r1"));
        String where = e + " " + Arrays.toString(e.getCause() == null ? null : e.getCause().getStackTrace());
        assertTrue(where, where.contains(WorkflowSettingsPage.class.getName()));
    }

    /** Every visible session attribute given narrows the sessions; a hidden attribute's value is not searched. */
    @Test
    public void searchSessionsByAttributesKeepsTheSessionsHoldingEveryGivenValue() throws Exception {
        database.sql("INSERT INTO dynamic_attribute (attribute_id, scope, attribute_type, label_key, visible, sort_order) VALUES"
                + " ('colour', 'SESSION', 'FREE_TEXT', 'k1', TRUE, 1), ('size', 'SESSION', 'FREE_TEXT', 'k2', TRUE, 2),"
                + " ('room', 'SESSION', 'FREE_TEXT', 'k3', FALSE, 3), ('level', 'MODULE', 'FREE_TEXT', 'k4', TRUE, 1)");
        database.sql("INSERT INTO session_attribute_value VALUES ('S1', 'c', 'colour', 'red'), ('S1', 'c', 'size', 'big'),"
                + " ('S2', 'c', 'colour', 'red'), ('S2', 'c', 'size', 'small'), ('S3', 'c', 'colour', 'blue'), ('S1', 'c', 'level', 'x')");
        assertEquals("<option value=\"S1\">S1</option>",
                post("SearchSessionsByAttributes", null, "colour", "red", "size", "big", "room", "none", "level", "none"));
        assertEquals("<option value=\"S1\">S1</option><option value=\"S2\">S2</option>",
                post("SearchSessionsByAttributes", null, "colour", "red", "size", " "));
    }

    /** An empty first option, then each language under its localized name; the language asked for is selected. */
    @Test
    public void selectLanguageBuildsTheDropDownWithTheChosenLanguage() throws Exception {
        database.sql("INSERT INTO system_language VALUES ('de', 'language.de'), ('en', 'language.en')");
        Map<String, String> messages = new HashMap<>();
        messages.put("", "(none)");
        messages.put("language.de", "German");
        messages.put("language.en", "English");
        LocaleBundles.clearCache();
        LocaleBundles.getBundle(new UserSession("u1").getLocale(), locale -> messages);
        try {
            assertEquals("<select id='lang' name='lang'><option value='' label=''>(none)</option><option value='de' label=''>German</option>"
                    + "<option selected value='en' label=''>English</option></select>", post("SelectLanguage", null, "name", "lang", "selected", "en"));
        } finally {
            LocaleBundles.clearCache();
        }
    }

    /**
     * A rule is matched where every course it is made up of has a valid record; the latest such record of each course
     * counts, and the match is completed when the latest of them ended.
     */
    @Test
    public void matchEquivalenciesMatchesARuleWhoseEveryPartHasAValidRecord() throws Exception {
        database.sql("INSERT INTO equivalency_rule VALUES ('E1', 'C1', 'A'), ('E1', 'C1', 'B'), ('E2', 'C1', 'A'), ('E2', 'C1', 'Z'),"
                + " ('E3', 'C2', 'A')");
        database.sql("INSERT INTO TRANSCRIPT (ENROLLMENT_ID, USER_ID, COURSE_ID, STATUS, START_DATE, END_DATE) VALUES"
                + " ('t1', 'u1', 'A', 'COMPLETED', '2020-01-01 00:00:00', '2020-01-01 12:00:00'),"
                + " ('t2', 'u1', 'B', 'IN_PROCESS', '2020-06-01 00:00:00', '2020-06-01 12:00:00'),"
                + " ('t3', 'u1', 'A', 'COMPLETED', '2021-03-01 00:00:00', '2021-03-01 12:00:00'),"
                + " ('t4', 'u1', 'B', 'CANCELLED', '2022-01-01 00:00:00', '2022-01-01 12:00:00'),"
                + " ('t5', 'u2', 'Z', 'COMPLETED', '2022-01-01 00:00:00', '2022-01-01 12:00:00')");
        assertEquals("<tr><td>E1</td><td>2021-03-01 12:00:00.0</td><td>A B </td></tr>", post("MatchEquivalencies", null, "courseCode", "C1"));
    }
}
