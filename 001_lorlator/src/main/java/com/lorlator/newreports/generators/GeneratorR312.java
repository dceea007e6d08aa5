/*
 * Builds a tabular question report: it reads pool and status filters from the request, sizes a
 * column layout from database counts, writes the header row, then queries the matching questions
 * and writes one row per question through the shared OutputFormatter. loadAttributes must run
 * before buildHeaders and writeRows, because it sets attributeCount, maxAnswerCount and
 * questionCount, which columnCount and extraColumnCount read to place every variable-position
 * column. Each row starts as an array of empty-text cells. A method chosen by the question's type
 * code fills it, and then options and attribute answers are added. SQL text, header labels and
 * other literals come from a packed string table read through decode.
 */
package com.lorlator.newreports.generators;

import com.google.common.collect.Lists;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.objects.ObjectType;
import com.lorlator.clock.BooleanQuery;
import com.lorlator.appl.question.QuestionFilter;
import com.lorlator.appl.question.ValueFormatter;
import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.Utility;
import com.lorlator.newreports.reportOptionsKey.QuestionPools;
import com.lorlator.newreports.reportOptionsKey.QuestionStatus;
import com.lorlator.questions.format.AnswerFormatter;
import com.lorlator.util.TextUtils;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.catalog.attributes.AttributeLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Instances keep the three counts from the latest loadAttributes call, and the headers and rows
 * written after that call share that one layout.
 */
public final class GeneratorR312 implements ReportGenerator {
  /**
   * Set at the end of the static initializer from the string table, so it is ready once the class
   * is initialized.
   */
  public static final String reportName;
  private final OutputFormatter formatter;
  /**
   * Counts the columns whose positions do not depend on the data: 32 before the extra answer
   * columns and 13 after them, matching the indices buildHeaders fills at 0 to 31 and 32+m to
   * 44+m, where m is extraColumnCount().
   */
  private static final int FIXED_COLUMN_COUNT = 45;
  /**
   * Number of answer columns covered by the fixed layout. queryMaxCount never returns less, so
   * once loadAttributes has run, extraColumnCount() is zero or more.
   */
  private static int baseQuestionNumber = 20;
  /**
   * One more than the count from the first query in loadAttributes; sizes the run of numbered
   * columns that fillOptions fills.
   */
  private int attributeCount;
  /**
   * Largest answer count found, at least baseQuestionNumber after loadAttributes; each unit above
   * 20 adds one numbered column after index 31.
   */
  private int maxAnswerCount;
  /**
   * Number of question-scope dynamic attributes, one trailing column each, filled by fillAnswers.
   */
  private int questionCount;

  // Per-position masks applied while unpacking the string table.
  private static final int[] ROTATION = { 104, 22, 50, 123, 223, 65, 14 };

  // Maps the first character of a packed string to its key offset.
  private static final int[] KEY_TABLE = {
      37, 240, 172, 161, 88, 128, 104, 82, 148, 194,
      207, 54, 4, 135, 134, 252, 213, 196, 158, 73,
      132, 80, 101, 77, 9, 222, 120, 84, 147, 169,
      93, 195, 57, 112, 44, 183, 48, 103, 52, 159,
      211, 137, 123, 200, 217, 96, 89, 241, 109, 145,
      16, 13, 11, 76, 83, 167, 19, 85, 232, 86,
      99, 22, 215, 224, 23, 234, 58, 223, 173, 164,
      168, 206, 69, 45, 140, 220, 78, 28, 166, 245,
      3, 242, 25, 219, 36, 108, 39, 12, 29, 64,
      186, 61, 121, 125, 139, 47, 111, 216, 63, 106,
      253, 152, 49, 176, 208, 15, 191, 193, 71, 56,
      199, 185, 2, 162, 113, 27, 143, 130, 197, 136,
      247, 31, 127, 59, 42, 233, 110, 79, 24, 126,
      210, 165, 192, 32, 189, 151, 144, 1, 171, 102,
      91, 115, 118, 149, 105, 81, 95, 235, 209, 179,
      243, 190, 204, 255, 236, 5, 155, 92, 188, 244,
      17, 100, 246, 202, 34, 201, 218, 231, 53, 122,
      41, 38, 94, 117, 72, 26, 227, 187, 18, 131,
      133, 250, 170, 129, 97, 33, 175, 141, 205, 119,
      146, 198, 6, 238, 0, 156, 35, 214, 20, 154,
      8, 87, 30, 184, 60, 124, 178, 237, 10, 116,
      43, 50, 229, 157, 107, 180, 66, 249, 174, 21,
      55, 182, 160, 40, 251, 177, 153, 14, 98, 75,
      67, 74, 46, 68, 248, 181, 51, 225, 114, 212,
      239, 230, 163, 70, 7, 254, 221, 142, 62, 203,
      138, 65, 90, 228, 226, 150 };

  /**
   * Entries in the order the static initializer unpacks them; decode reads them by index.
   */
  private static final String[] encodedStrings;
  /**
   * Cache parallel to encodedStrings; a null slot means that entry has not been decoded yet.
   */
  private static final String[] decodedStrings;

  // Unpacks the string table read by decode(int, int).
  static {
    // Each chunk becomes one table entry. A segment's first chunk is 16 characters long in the
    // first segment and 'z' (122) in the second; after that, the character just past each chunk
    // gives the next chunk's length. Example: after a first chunk at 0 to 15, the length is read
    // at 16 and the next chunk starts at 17.
    String[] strings = new String[90];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 16;
    int position = -1;
    int key = 123;
    boolean secondPart = false;
    // Runs the first segment to its end, switches to the second segment with a new key, and breaks
    // once the second segment is used up.
    while (true) {
      position++;
      String chunk = data.substring(position, position + chunkLength);
      char[] chars = chunk.toCharArray();
      int k = 0;
      do {
        // Each character is XORed with the segment key and a mask that repeats every seven
        // positions, so chunk positions 0 and 7 use the same mask.
        chars[k] ^= key ^ ROTATION[k % 7];
        k++;
      } while (k < chars.length);
      strings[count++] = new String(chars).intern();
      // position now points at the next chunk's length character; the pre-increment on the next
      // pass steps past it before cutting.
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (secondPart)
        break;
      // Second segment: position restarts at -1 so the pre-increment begins cutting at 0, and the
      // key changes from 123 to 152.
      data = "";
      dataLength = data.length();
      chunkLength = 'z';
      position = -1;
      key = 152;
      secondPart = true;
    }
    // Both arrays must be assigned before decode is called below, because decode reads
    // encodedStrings and writes decodedStrings.
    encodedStrings = strings;
    decodedStrings = new String[90];
    reportName = decode(5480, -20349);
  }
  
  /**
   * The formatter receives the header, the criteria and every row written by generate and
   * writeRows.
   */
  public GeneratorR312(OutputFormatter formatter) {
    this.formatter = formatter;
  }
  
  // The statement holds two placeholder lists, so the values are bound twice.
  private void bindValues(List<String> vals, PreparedStatement ps) {
    // Indices run on across both passes. For a partition of 3 ids, the ids bind to parameters 1 to
    // 3 and again, in the same order, to 4 to 6. An SQLException on one parameter is printed and
    // binding goes on with the next index.
    int index = 1;
    for (int pass = 0; pass < 2; pass++) {
      for (String val : vals) {
        try {
          ps.setString(index++, val);
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
    }
  }
  
  @Override
  public final void generate(ReportContext ctx) throws SQLException {
    HttpServletRequest request = ctx.getRequest();
    ResourceBundle bundle = ctx.getBundle();
    Set<String> poolIds = Utility.getParamAsSet(QuestionPools.KEY.toString(), request);
    // The status parameter must parse as an int, or NumberFormatException ends the report; -1
    // leaves the status clause out of the filter description.
    int status = Integer.parseInt(Utility.getUnquotedParam(QuestionStatus.KEY.toString(), request));
    Connection connection = ctx.getConnection();
    // Must come before buildHeaders, since the header array size and every variable column
    // position come from the counts this call sets.
    List<DynamicAttribute> attributes = loadAttributes(ctx.getContextManager(), ctx.getAssignment(), connection, poolIds);
    String[] headers = buildHeaders(attributes);
    this.formatter.writeHeader(bundle.getString(decode(5460, 14590)), bundle.getString(decode(5470, 14285)), headers);
    // An empty criteria table is written.
    this.formatter.writeCriteria(new String[0][0]);
    String filterSummary = buildFilterDescription(poolIds, status);
    // Pairs a table text with the filter description; writeRows later hands its condition and
    // parameters to queryQuestions.
    BooleanQuery query = new BooleanQuery(decode(5395, 14323), filterSummary);
    writeRows(connection, query, bundle.getLocale(), attributes);
  }
  
  /**
   * Sets attributeCount, maxAnswerCount and questionCount as side effects and returns the
   * question-scope attributes, which buildHeaders and fillAnswers index in the same order.
   */
  public List<DynamicAttribute> loadAttributes(ContextManager cm, Assignment assignment, Connection connection, Set<String> poolIds) throws SQLException {
    String sql = decode(5479, 20000);
    this.attributeCount = queryCount(connection.prepareStatement(sql));
    // With no pool ids, one query without parameters supplies the answer count.
    if (poolIds.isEmpty()) {
      sql = decode(5465, -1262);
      this.maxAnswerCount = queryMaxCount(connection.prepareStatement(sql));
      List<DynamicAttribute> attributes = AttributeLoader.load(cm, connection, assignment, AttributeScope.QUESTION);
      this.questionCount = attributes.size();
      return attributes;
    } 
    // Ids go in groups of at most 500, and each group fills two placeholder lists, hence
    // bindValues' two passes. maxAnswerCount keeps the largest result across groups. Example: 1200
    // ids run three queries with 500, 500 and 200 ids.
    for (List<String> partition : Lists.partition(Lists.newArrayList(poolIds), 500)) {
      String prefix = decode(5394, 32707);
      StringBuilder strbuf = new StringBuilder(256);
      strbuf.append(prefix);
      strbuf.append(PluralFormatter.placeholders(decode(5459, 32572), partition.size()));
      strbuf.append(decode(5462, -26657));
      strbuf.append(PluralFormatter.placeholders(decode(5450, -15161), partition.size()));
      strbuf.append(decode(5444, 17906));
      sql = strbuf.toString();
      PreparedStatement ps = connection.prepareStatement(sql);
      bindValues(partition, ps);
      this.maxAnswerCount = Math.max(this.maxAnswerCount, queryMaxCount(ps));
    } 
    // The attribute list does not depend on the pool ids; both branches load it the same way.
    List<DynamicAttribute> attributes = AttributeLoader.load(cm, connection, assignment, AttributeScope.QUESTION);
    this.questionCount = attributes.size();
    return attributes;
  }
  
  /**
   * Prepares thirteen statements once and reuses them for every question row. Each nested finally
   * closes one statement, innermost first, so every statement already prepared is closed even when
   * a later prepare or a row write throws.
   */
  public void writeRows(Connection connection, BooleanQuery queryObj, Locale loc, List<DynamicAttribute> attributes) throws SQLException {
    PreparedStatement ps_options = connection.prepareStatement(decode(5382, -29530));
    try {
      PreparedStatement ps_answers = connection.prepareStatement(decode(5445, 32323));
      try {
        PreparedStatement ps_stemquery = connection.prepareStatement(decode(5443, 10093));
        try {
          PreparedStatement ps_details = connection.prepareStatement(decode(5458, -7435));
          try {
            PreparedStatement ps_attributes = connection.prepareStatement(decode(5474, 29880));
            try {
              PreparedStatement ps_stats = connection.prepareStatement(decode(5502, -32584));
              try {
                PreparedStatement ps_questions = connection.prepareStatement(decode(5486, -14));
                try {
                  PreparedStatement ps_basics = connection.prepareStatement(decode(5481, -25923));
                  try {
                    PreparedStatement ps_full = connection.prepareStatement(decode(5388, 20527));
                    try {
                      PreparedStatement ps_pooltype = connection.prepareStatement(decode(5452, 19006));
                      try {
                        PreparedStatement ps_poolattr = connection.prepareStatement(decode(5400, 21508));
                        try {
                          PreparedStatement ps_pooldetails = connection.prepareStatement(decode(5449, -9929));
                          try {
                            PreparedStatement ps_poolinfo = connection.prepareStatement(decode(5503, -27790));
                            try {
                              // startRows and endRows bracket the row writes; endRows is skipped
                              // if writeQuestions throws.
                              this.formatter.startRows();
                              // The statement variable names do not match the fill method each one
                              // reaches; writeQuestions decides which statement serves which
                              // question type.
                              writeQuestions(queryQuestions(connection, queryObj), ps_options, ps_details, ps_attributes,
                                  ps_stats, ps_questions, ps_basics, ps_full, ps_pooltype, ps_poolattr, ps_pooldetails,
                                  ps_poolinfo, ps_answers, ps_stemquery, new AnswerFormatter(AttributeScope.QUESTION, attributes),
                                  loc, this.attributeCount, attributes);
                              this.formatter.endRows();
                            } finally {
                              ps_poolinfo.close();
                            }
                          } finally {
                            ps_pooldetails.close();
                          }
                        } finally {
                          ps_poolattr.close();
                        }
                      } finally {
                        ps_pooltype.close();
                      }
                    } finally {
                      ps_full.close();
                    }
                  } finally {
                    ps_basics.close();
                  }
                } finally {
                  ps_questions.close();
                }
              } finally {
                ps_stats.close();
              }
            } finally {
              ps_attributes.close();
            }
          } finally {
            ps_details.close();
          }
        } finally {
          ps_stemquery.close();
        }
      } finally {
        ps_answers.close();
      }
    } finally {
      ps_options.close();
    }
  }
  
  public String[] buildHeaders(List<DynamicAttribute> questionAttrs) {
    // The array length comes from columnCount(), so loadAttributes must already have run.
    String[] headers = new String[columnCount()];
    headers[0] = decode(5447, 19159);
    headers[1] = decode(5469, 30149);
    headers[2] = decode(5500, -11860);
    headers[3] = decode(5440, -521);
    headers[4] = decode(5496, 66);
    headers[5] = decode(5456, 26784);
    headers[6] = decode(5463, -11281);
    headers[7] = decode(5386, -17872);
    headers[8] = decode(5393, -25217);
    headers[9] = decode(5401, -13074);
    headers[10] = decode(5498, -185);
    headers[11] = decode(5453, 1224);
    headers[12] = decode(5446, -29970);
    headers[13] = decode(5391, 941);
    headers[14] = decode(5464, 7427);
    headers[15] = decode(5478, 20766);
    headers[16] = decode(5402, -31308);
    headers[17] = decode(5482, -1319);
    headers[18] = decode(5442, -6304);
    headers[19] = decode(5403, -16942);
    headers[20] = decode(5396, 26716);
    headers[21] = decode(5404, 26331);
    headers[22] = decode(5457, -28650);
    headers[23] = decode(5448, -24914);
    headers[24] = decode(5501, 16890);
    headers[25] = decode(5485, 3122);
    headers[26] = decode(5484, -7001);
    headers[27] = decode(5489, -9604);
    headers[28] = decode(5499, -19197);
    headers[29] = decode(5407, -29014);
    headers[30] = decode(5473, 27860);
    headers[31] = decode(5406, 32246);
    // m counts answer columns beyond the first 20. Example: maxAnswerCount 23 gives m = 3, so
    // headers 32, 33 and 34 get the numbered label with 21, 22 and 23 appended, and the trailing
    // fixed labels start at 35.
    int maxAnswerIdx = this.maxAnswerCount - baseQuestionNumber;
    for (int i = 1; i <= maxAnswerIdx; i++)
      headers[31 + i] = decode(5389, -29779).concat(Integer.toString(baseQuestionNumber + i));
    // These 13 labels follow the extra answer columns; fillQuestionValues and the type-specific
    // methods write the same indices, 32+m to 44+m.
    headers[32 + maxAnswerIdx] = decode(5493, 1130);
    headers[33 + maxAnswerIdx] = decode(5468, -15164);
    headers[34 + maxAnswerIdx] = decode(5467, 25447);
    headers[35 + maxAnswerIdx] = decode(5385, -29351);
    headers[36 + maxAnswerIdx] = decode(5492, -4930);
    headers[37 + maxAnswerIdx] = decode(5441, -17567);
    headers[38 + maxAnswerIdx] = decode(5487, -26723);
    headers[39 + maxAnswerIdx] = decode(5472, 17515);
    headers[40 + maxAnswerIdx] = decode(5383, -31246);
    headers[41 + maxAnswerIdx] = decode(5488, -9931);
    headers[42 + maxAnswerIdx] = decode(5490, -18367);
    headers[43 + maxAnswerIdx] = decode(5390, 8863);
    headers[44 + maxAnswerIdx] = decode(5491, -4023);
    // Numbered columns from 45+m. With m = 3 and attributeCount 4 they are 48 to 51, suffixed 1 to
    // 4, and fillOptions fills them in row order.
    for (int k = 1; k <= this.attributeCount; k++)
      headers[44 + maxAnswerIdx + k] = decode(5454, -11498).concat(Integer.toString(k)); 
    // One column per question attribute, starting at 45+m+attributeCount. Each header is the scope
    // prefix followed by the attribute code, and fillAnswers places values by the same list index.
    for (int j = 0; j < questionAttrs.size(); j++)
      headers[44 + maxAnswerIdx + this.attributeCount + (j + 1)] = 
        AttributeScope.QUESTION.getPrefix() + "" + questionAttrs.get(j).getCode(); 
    return headers;
  }
  
  private final List<QuestionDataHolder> queryQuestions(Connection conn, BooleanQuery queryObj) {
    // QuestionRowMapper turns each result row into a QuestionDataHolder; the list keeps query
    // order.
    return QueryRunner.query(decode(5466, -19997), conn, queryObj.getCondition(), new QuestionRowMapper(this), queryObj.getParameters());
  }
  
  private final void writeQuestions(List<QuestionDataHolder> questions, PreparedStatement ps_options, PreparedStatement ps_details, PreparedStatement ps_attributes, PreparedStatement ps_stats, PreparedStatement ps_questions, PreparedStatement ps_basics, PreparedStatement ps_full, PreparedStatement ps_pooltype, PreparedStatement ps_poolattr, PreparedStatement ps_pooldetails, PreparedStatement ps_poolinfo, PreparedStatement ps_answers, PreparedStatement ps_stemquery, AnswerFormatter answerFormat, Locale loc, int attributeCount, List<DynamicAttribute> attributes) throws SQLException {
    for (int i = 0; i < questions.size(); i++) {
      QuestionDataHolder questionValue = questions.get(i);
      // Every cell starts as empty text, so columns that no fill step reaches still print as empty
      // values.
      Cell2[] details_entries = new Cell2[columnCount()];
      for (int c = 0; c < details_entries.length; c++)
        details_entries[c] = CellFactory.create(""); 
      // fillHeaderInfo writes 7, 8, 9 and 21. The type-specific methods write within columns 3 to
      // 31+m, skipping 21, and types 1 and 7 also write 40+m. Options and answers then fill the
      // columns from 45+m.
      fillQuestionValues(questionValue, details_entries);
      fillHeaderInfo(ps_answers, QuestionDataHolder.getQuestion(questionValue).id, details_entries);
      // Type codes 1 to 8 each select one fill method and statement; any other code aborts the
      // whole report with a RuntimeException that carries the code.
      switch (QuestionDataHolder.getQuestion(questionValue).type) {
        case 1:
          fillPoolDetails(ps_details, QuestionDataHolder.getQuestion(questionValue).id, details_entries);
          break;
        case 2:
          fillPoolType(ps_attributes, QuestionDataHolder.getQuestion(questionValue).id, details_entries);
          break;
        case 3:
          fillQuestionFull(ps_stats, QuestionDataHolder.getQuestion(questionValue).id, details_entries);
          break;
        case 4:
          fillQuestionBasics(ps_questions, QuestionDataHolder.getQuestion(questionValue).id, details_entries);
          break;
        case 5:
          fillQuestionAttributes(ps_basics, QuestionDataHolder.getQuestion(questionValue).id, details_entries);
          break;
        case 6:
          fillQuestionStats(ps_full, QuestionDataHolder.getQuestion(questionValue).id, details_entries);
          break;
        case 7:
          fillQuestionDetails(ps_pooltype, QuestionDataHolder.getQuestion(questionValue).id, details_entries);
          break;
        case 8:
          fillQuestionText(ps_poolattr, ps_pooldetails, QuestionDataHolder.getQuestion(questionValue).id, details_entries);
          break;
        default:
          throw new RuntimeException(decode(5405, 26290) + QuestionDataHolder.getQuestion(questionValue).type);
      } 
      fillOptions(ps_options, QuestionDataHolder.getQuestion(questionValue).id, details_entries);
      fillAnswers(ps_stemquery, QuestionDataHolder.getQuestion(questionValue).id, answerFormat, loc, details_entries, attributes);
      this.formatter.writeRow(details_entries);
    } 
  }
  
  private final void fillQuestionText(PreparedStatement ps_options, PreparedStatement ps_details, String column_id, Cell2[] details_entries) throws SQLException {
    // First query: each row overwrites the same cells, so with several rows the last one wins.
    // Cell 10 goes through getInt, so SQL NULL prints as 0.
    ps_options.setString(1, column_id);
    ResultSet rs = ps_options.executeQuery();
    try {
      while (rs.next()) {
        details_entries[3] = CellFactory.create(rs.getString(1));
        details_entries[13] = CellFactory.create(rs.getString(2));
        details_entries[14] = CellFactory.create(rs.getString(3));
        details_entries[15] = CellFactory.create(rs.getString(4));
        details_entries[4] = CellFactory.create(rs.getString(5));
        details_entries[5] = CellFactory.create(rs.getString(6));
        details_entries[6] = CellFactory.create(rs.getString(7));
        details_entries[10] = CellFactory.create(Integer.toString(rs.getInt(8)));
        details_entries[11] = CellFactory.create(rs.getString(9));
        details_entries[12] = CellFactory.create(rs.getString(10));
      } 
    } finally {
      rs.close();
    } 
    // Second query: the second column of each row goes to consecutive cells from 16. Example: six
    // rows fill 16, 17, 18, 19, 20 and 22.
    ps_details.setString(1, column_id);
    rs = ps_details.executeQuery();
    try {
      int k = 16;
      while (rs.next()) {
        details_entries[k] = CellFactory.create(rs.getString(2));
        k++;
        // column 21 is filled by fillHeaderInfo
        if (k == 21)
          k++; 
      } 
    } finally {
      rs.close();
    } 
  }
  
  private final void fillQuestionDetails(PreparedStatement ps_options, String column_id, Cell2[] details_entries) throws SQLException {
    // The row ordinal k picks the target. Row 1 fills the summary cells. Result column 8 of rows 1
    // to 10 goes to cells 11 to 20, rows 11 to 20 go to 22 to 31, and row k from 21 on goes to
    // 31+(k-20), the extra answer columns. Example: row 11 goes to 22, row 20 to 31 and row 21 to
    // 32.
    ps_options.setString(1, column_id);
    ResultSet rs = ps_options.executeQuery();
    try {
      int k = 1;
      while (rs.next()) {
        if (k == 1) {
          details_entries[3] = CellFactory.create(rs.getString(1));
          details_entries[5] = CellFactory.create(rs.getString(2));
          details_entries[6] = CellFactory.create(rs.getString(3));
          details_entries[4] = CellFactory.create(rs.getString(4));
          details_entries[10] = CellFactory.create(ValueFormatter.formatValue(rs.getString(5)));
          // Shows a formatted boolean, true when result column 6 is not empty by
          // TextUtils.isEmpty.
          details_entries[40 + extraColumnCount()] = CellFactory.create(TextUtils.formatBoolean(!TextUtils.isEmpty(rs.getString(6))));
          details_entries[11] = CellFactory.create(rs.getString(8));
        } else if (k >= 2 && k <= 10) {
          details_entries[10 + k] = CellFactory.create(rs.getString(8));
        } else if (k >= 11 && k <= 20) {
          details_entries[10 + k + 1] = CellFactory.create(rs.getString(8));
        } else {
          details_entries[31 + (k - baseQuestionNumber)] = CellFactory.create(rs.getString(8));
        } 
        k++;
      } 
    } finally {
      rs.close();
    } 
  }
  
  private final void fillQuestionStats(PreparedStatement ps_options, String column_id, Cell2[] details_entries) throws SQLException {
    // The last row wins; getInt makes a NULL in result column 7 print as 0.
    ps_options.setString(1, column_id);
    ResultSet rs = ps_options.executeQuery();
    try {
      while (rs.next()) {
        details_entries[3] = CellFactory.create(rs.getString(1));
        details_entries[5] = CellFactory.create(rs.getString(2));
        details_entries[6] = CellFactory.create(rs.getString(3));
        details_entries[4] = CellFactory.create(rs.getString(4));
        details_entries[11] = CellFactory.create(rs.getString(5));
        details_entries[12] = CellFactory.create(rs.getString(6));
        details_entries[10] = CellFactory.create(Integer.toString(rs.getInt(7)));
      } 
    } finally {
      rs.close();
    } 
  }
  
  private final void fillQuestionAttributes(PreparedStatement ps_options, String column_id, Cell2[] details_entries) throws SQLException {
    // Sets the same cells 3 to 6 as fillQuestionStats, with cell 10 taken as text rather than
    // through getInt.
    ps_options.setString(1, column_id);
    ResultSet rs = ps_options.executeQuery();
    try {
      while (rs.next()) {
        details_entries[3] = CellFactory.create(rs.getString(1));
        details_entries[5] = CellFactory.create(rs.getString(2));
        details_entries[6] = CellFactory.create(rs.getString(3));
        details_entries[4] = CellFactory.create(rs.getString(4));
        details_entries[10] = CellFactory.create(rs.getString(5));
      } 
    } finally {
      rs.close();
    } 
  }
  
  private final void fillQuestionBasics(PreparedStatement ps_options, String column_id, Cell2[] details_entries) throws SQLException {
    // Only the common cells 3 to 6 are set; cells 10 to 31 stay empty for this type.
    ps_options.setString(1, column_id);
    ResultSet rs = ps_options.executeQuery();
    try {
      while (rs.next()) {
        details_entries[3] = CellFactory.create(rs.getString(1));
        details_entries[5] = CellFactory.create(rs.getString(2));
        details_entries[6] = CellFactory.create(rs.getString(3));
        details_entries[4] = CellFactory.create(rs.getString(4));
      } 
    } finally {
      rs.close();
    } 
  }
  
  private final void fillQuestionFull(PreparedStatement ps_options, String column_id, Cell2[] details_entries) throws SQLException {
    // Result columns 5 to 14 go to every other cell starting at 11, and columns 15 to 24 go to
    // every other cell starting at 12, each series jumping over 21. Together they set cells 11 to
    // 31 except 21, which fillHeaderInfo writes.
    ps_options.setString(1, column_id);
    ResultSet rs = ps_options.executeQuery();
    try {
      while (rs.next()) {
        details_entries[3] = CellFactory.create(rs.getString(1));
        details_entries[5] = CellFactory.create(rs.getString(2));
        details_entries[6] = CellFactory.create(rs.getString(3));
        details_entries[4] = CellFactory.create(rs.getString(4));
        details_entries[11] = CellFactory.create(rs.getString(5));
        details_entries[13] = CellFactory.create(rs.getString(6));
        details_entries[15] = CellFactory.create(rs.getString(7));
        details_entries[17] = CellFactory.create(rs.getString(8));
        details_entries[19] = CellFactory.create(rs.getString(9));
        details_entries[22] = CellFactory.create(rs.getString(10));
        details_entries[24] = CellFactory.create(rs.getString(11));
        details_entries[26] = CellFactory.create(rs.getString(12));
        details_entries[28] = CellFactory.create(rs.getString(13));
        details_entries[30] = CellFactory.create(rs.getString(14));
        details_entries[12] = CellFactory.create(rs.getString(15));
        details_entries[14] = CellFactory.create(rs.getString(16));
        details_entries[16] = CellFactory.create(rs.getString(17));
        details_entries[18] = CellFactory.create(rs.getString(18));
        details_entries[20] = CellFactory.create(rs.getString(19));
        details_entries[23] = CellFactory.create(rs.getString(20));
        details_entries[25] = CellFactory.create(rs.getString(21));
        details_entries[27] = CellFactory.create(rs.getString(22));
        details_entries[29] = CellFactory.create(rs.getString(23));
        details_entries[31] = CellFactory.create(rs.getString(24));
      } 
    } finally {
      rs.close();
    } 
  }
  
  private final void fillPoolType(PreparedStatement ps_options, String column_id, Cell2[] details_entries) throws SQLException {
    ps_options.setString(1, column_id);
    ResultSet rs = ps_options.executeQuery();
    try {
      while (rs.next()) {
        details_entries[3] = CellFactory.create(rs.getString(1));
        details_entries[5] = CellFactory.create(rs.getString(2));
        details_entries[6] = CellFactory.create(rs.getString(3));
        details_entries[4] = CellFactory.create(rs.getString(4));
        // Shows the first table label when result column 5 equals 1, and the second otherwise,
        // including for NULL, which getInt reads as 0.
        details_entries[10] = CellFactory.create((rs.getInt(5) == 1) ? decode(5475, -25662) : decode(5387, -25596));
      } 
    } finally {
      rs.close();
    } 
  }
  
  private final void fillPoolDetails(PreparedStatement ps_options, String column_id, Cell2[] details_entries) throws SQLException {
    // Uses the same row-ordinal layout as fillQuestionDetails, but the per-row text comes from
    // result column 7 and cell 10 goes through getInt.
    ps_options.setString(1, column_id);
    ResultSet rs = ps_options.executeQuery();
    try {
      int k = 1;
      while (rs.next()) {
        if (k == 1) {
          details_entries[3] = CellFactory.create(rs.getString(1));
          details_entries[5] = CellFactory.create(rs.getString(2));
          details_entries[6] = CellFactory.create(rs.getString(3));
          details_entries[4] = CellFactory.create(rs.getString(4));
          details_entries[10] = CellFactory.create(Integer.toString(rs.getInt(5)));
          details_entries[40 + extraColumnCount()] = CellFactory.create(rs.getString(6).equals("") ? "" : "");
          details_entries[11] = CellFactory.create(rs.getString(7));
        } else if (k >= 2 && k <= 10) {
          details_entries[10 + k] = CellFactory.create(rs.getString(7));
        } else if (k >= 11 && k <= 20) {
          details_entries[10 + k + 1] = CellFactory.create(rs.getString(7));
        } else {
          details_entries[31 + (k - baseQuestionNumber)] = CellFactory.create(rs.getString(7));
        } 
        k++;
      } 
    } finally {
      rs.close();
    } 
  }
  
  private final void fillOptions(PreparedStatement ps_options, String column_id, Cell2[] details_entries) throws SQLException {
    // Each row's first column fills the next numbered cell from 45+m, the run headed 1 to
    // attributeCount in buildHeaders. Example: m = 3 puts the first row in cell 48.
    int maxAnswerIdx = extraColumnCount();
    ps_options.setString(1, column_id);
    ResultSet rs = ps_options.executeQuery();
    try {
      int i = 0;
      while (rs.next()) {
        details_entries[FIXED_COLUMN_COUNT + maxAnswerIdx + i] = CellFactory.create(rs.getString(1));
        i++;
      } 
    } finally {
      rs.close();
    } 
  }
  
  private final void fillAnswers(PreparedStatement ps_answers, String column_id, AnswerFormatter answerFormat, Locale loc, Cell2[] details_entries, List<DynamicAttribute> attributes) throws SQLException {
    // Lists.transform returns a lazy view, so each indexOf call below applies
    // AttributeNameFunction across the list again.
    List<String> codeBuilder = Lists.transform(attributes, new AttributeNameFunction(this));
    int maxAnswerIdx = extraColumnCount();
    ps_answers.setString(1, column_id);
    ResultSet answerRs = ps_answers.executeQuery();
    try {
      while (answerRs.next()) {
        String inputCode = answerRs.getString(decode(5495, 14799));
        // Codes missing from the attribute list are skipped. If a code comes back twice, indexOf
        // gives the same position and the later row overwrites that cell.
        int currentIdx = codeBuilder.indexOf(inputCode);
        if (currentIdx >= 0) {
          String formatted = answerFormat.format(inputCode, answerRs.getString(decode(5461, -3512)), loc);
          // Matches buildHeaders: question attribute j sits at 45+m+attributeCount+j.
          details_entries[FIXED_COLUMN_COUNT + maxAnswerIdx + this.attributeCount + currentIdx] = CellFactory.create(formatted);
        } 
      } 
    } finally {
      answerRs.close();
    } 
  }
  
  private final void fillHeaderInfo(PreparedStatement ps_options, String column_id, Cell2[] details_entries) throws SQLException {
    // The last row wins. Cell 21 is made with createRaw, unlike every other cell, which goes
    // through create.
    ps_options.setString(1, column_id);
    ResultSet rs = ps_options.executeQuery();
    try {
      while (rs.next()) {
        details_entries[7] = CellFactory.create(rs.getString(1));
        details_entries[8] = CellFactory.create(rs.getString(2));
        details_entries[9] = CellFactory.create(rs.getString(3));
        details_entries[21] = CellFactory.createRaw(rs.getString(4));
      } 
    } finally {
      rs.close();
    } 
  }
  
  private final void fillQuestionValues(QuestionDataHolder questionValue, Cell2[] details_entries) {
    // Fills the cells that come from the mapped question rather than from a statement: 0 to 2, and
    // the trailing fixed run 32+m to 44+m except 40+m, which the type 1 and type 7 methods set.
    int maxAnswerIdx = extraColumnCount();
    details_entries[0] = CellFactory.create("");
    details_entries[1] = CellFactory.create(QuestionDataHolder.getQuestion(questionValue).id);
    details_entries[2] = CellFactory.create(ValueFormatter.formatType(QuestionDataHolder.getQuestion(questionValue).type));
    details_entries[32 + maxAnswerIdx] = CellFactory.create(QuestionDataHolder.getQuestion(questionValue).source.getOwner().getName());
    details_entries[33 + maxAnswerIdx] = CellFactory.create(QuestionDataHolder.getFirstText(questionValue));
    details_entries[34 + maxAnswerIdx] = CellFactory.create(QuestionDataHolder.getSecondText(questionValue));
    details_entries[35 + maxAnswerIdx] = CellFactory.create(QuestionDataHolder.getThirdText(questionValue));
    details_entries[36 + maxAnswerIdx] = CellFactory.create(QuestionDataHolder.getFourthText(questionValue));
    details_entries[37 + maxAnswerIdx] = CellFactory.create(Float.toString(QuestionDataHolder.getQuestion(questionValue).points));
    details_entries[38 + maxAnswerIdx] = CellFactory.create(QuestionDataHolder.getQuestion(questionValue).label);
    details_entries[39 + maxAnswerIdx] = CellFactory.create(Integer.toString(QuestionDataHolder.getNumber(questionValue)));
    details_entries[41 + maxAnswerIdx] = CellFactory.create(QuestionDataHolder.getFifthText(questionValue));
    // A new formatter for each row; the pattern text comes from the table.
    SimpleDateFormat format = new SimpleDateFormat(decode(5471, -11483));
    Timestamp ts = QuestionDataHolder.getTimestamp(questionValue);
    // With no timestamp, cells 42+m and 43+m keep the empty text set in writeQuestions.
    if (ts != null) {
      details_entries[42 + maxAnswerIdx] = CellFactory.create(format.format(Long.valueOf(ts.getTime())));
      // Records the JVM's default time zone ID at write time, the same default zone the
      // SimpleDateFormat above formats in.
      details_entries[43 + maxAnswerIdx] = CellFactory.create(Calendar.getInstance().getTimeZone().getID());
    } 
    details_entries[44 + maxAnswerIdx] = CellFactory.create(QuestionDataHolder.getSixthText(questionValue));
  }
  
  private final String buildFilterDescription(Set<String> poolIds, int status) {
    // Builds the description stored in the BooleanQuery from fixed table fragments, the question
    // type label and optional pool and status clauses.
    StringBuilder builder = new StringBuilder(256);
    builder.append(decode(5476, -27801)).append(decode(5397, -25816)).append(decode(5497, -15320))
        .append(ObjectType.QUESTION.getLabel()).append(decode(5455, 21078)).append(decode(5451, -22101))
        .append(decode(5494, 15693)).append(decode(5392, -28799)).append(decode(5398, -32346));
    // The pool clause is added only when ids were given and none of them equals the decimal string
    // of Q_ALL's ordinal; the ids are joined with an empty delimiter.
    if (!poolIds.isEmpty() && !poolIds.contains(Integer.valueOf(QuestionFilter.Q_ALL.ordinal()).toString())) {
      builder.append(decode(5483, 15195)).append(Utility.joinSetWithDelimiter(poolIds, "")).append(decode(5477, -3736));
    } 
    // -1 means no status filter; otherwise the number is appended, then a space.
    if (status != -1)
      builder.append(decode(5399, 16824)).append(status).append(" "); 
    builder.append(decode(5384, 8365));
    return builder.toString();
  }
  
  private final int queryCount(PreparedStatement ps) throws SQLException {
    // Returns one more than the first column of the first row, or 1 when there is no row. Example:
    // a count of 7 gives 8, and SQL NULL reads as 0 and gives 1.
    int resultCount = 1;
    ResultSet rs = ps.executeQuery();
    try {
      if (rs.next())
        resultCount += rs.getInt(1); 
    } finally {
      rs.close();
    } 
    return resultCount;
  }
  
  private final int queryMaxCount(PreparedStatement ps) throws SQLException {
    // Takes back the extra 1 from queryCount and raises the result to at least 20. Example: 23
    // stays 23, 12 becomes 20, and an empty result becomes 20.
    int result = queryCount(ps) - 1;
    if (result <= baseQuestionNumber)
      result = baseQuestionNumber; 
    return result;
  }
  
  private final int columnCount() {
    // Equals 45 + m + attributeCount + questionCount. Example: maxAnswerCount 23, attributeCount 4
    // and 2 question attributes give 45 + 4 + 23 + 2 - 20 = 54 columns, indices 0 to 53.
    return FIXED_COLUMN_COUNT + this.attributeCount + this.maxAnswerCount + this.questionCount - baseQuestionNumber;
  }
  
  private final int extraColumnCount() {
    // m, the number of answer columns beyond the first 20; every variable column index is offset
    // by it.
    return this.maxAnswerCount - baseQuestionNumber;
  }

  // Returns the table string stored under the given id, decoding it on first use.
  private static String decode(int id, int seed) {
    // XOR with 0x155e turns the id into the table index: 5470 gives 0, 5480 gives 54 and 5503
    // gives 33. An index outside the 90 slots throws ArrayIndexOutOfBoundsException.
    int index = (id ^ 0x155e) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      // The offset is chosen by the low byte of the stored first character, read before that
      // character is changed.
      int offset = KEY_TABLE[chars[0] & 0xff];
      // The low byte of seed keys even positions and the next byte keys odd positions, each less
      // the offset and wrapped into 0 to 255. Example: seed -20349 is 0xB083 in 16 bits, giving
      // bytes 131 and 176; seed 66 gives 66 and 0.
      int evenKey = (seed & 0xff) - offset;
      if (evenKey < 0)
        evenKey += 256;
      int oddKey = ((seed & 0xffff) >>> 8) - offset;
      if (oddKey < 0)
        oddKey += 256;
      for (int i = 0; i < chars.length; i++) {
        // After each character, its key is rotated right by three bits within a byte and mixed
        // with the decoded character, so each key depends on the earlier decoded characters of the
        // same parity. Example: rotating 0x01 gives 0x20.
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interned and cached, so later calls with the same id return the same String without
      // decoding again.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }
}
