package com.lorlator.custom.huthwaite.newreports.summary;

import com.lorlator.appl.exam.ExamType;
import com.lorlator.appl.exam.lookup.ListLookup;
import com.lorlator.appl.exam.lookup.PairLookup;
import com.lorlator.appl.forms.grading.model.FormField;
import com.lorlator.appl.forms.grading.model.FormOption;
import com.lorlator.appl.forms.grading.model.FormTemplate;
import com.lorlator.appl.organization.Organization;
import com.lorlator.appl.organization.OrganizationAssignment;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.dao.appl.forms.templates.impl.FormDao;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.ExtendedParams;
import com.lorlator.newreports.Utility;
import com.lorlator.util.EKPDate;
import com.lorlator.util.JdbcUtil;
import com.lorlator.util.Pair;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class ResponseReport
  implements ReportGenerator
{
  private static final String MISSING_VALUE;
  private static final String[] ENCODED_STRINGS;
  private static final String[] DECODED_STRINGS;
  private final OutputFormatter output;
  private String filter;
  private Timestamp startDate;
  private Timestamp endDate;
  private String organizationName = "";
  private int columnIndex;
  
  public ResponseReport(OutputFormatter outputFormatter)
  {
    this.output = outputFormatter;
  }
  
  @Override
  public final void generate(ReportContext context)
    throws SQLException, ReportWizardException
  {
    HttpServletRequest request = context.getRequest();
    Connection conn = context.getConnection();
    ResourceBundle resources = context.getResourceBundle();
    NameFormat nameFormat = context.getNameFormat();
    TimeZone timeZone = context.getUser().getTimeZoneSetting().resolve(TimeZone.getDefault());
    
    this.filter = Utility.getUnquotedParam(ReportOptionsKey.FILTER.toString(), request);
    this.startDate = EKPDate.getTimestamp(ReportOptionsKey.START_DATE.toString(), request, context.getDateFormat());
    this.endDate = EKPDate.getDayEndTimestamp(ReportOptionsKey.END_DATE.toString(), request, context.getDateFormat());
    
    ParamCursor paramCursor = new ParamCursor(conn, resources, this.filter);
    
    this.output.writeHeader(resources.getString(decryptString(-4375, -22263)), resources.getString(decryptString(-4367, -2557)), 
      paramCursor.getColumnHeaders());
    this.output.writeParameters(context.getParameters(decryptString(-4365, -4682)));
    
    ExtendedParams extendedParams = Utility.buildExtendedParams(context);
    
    this.output.beginBody();
    
    if (hasCompletedResponse(conn, this.filter)) {
      this.output.writeMessage(resources.getString(decryptString(-4399, -11380)));
      this.output.endBody();
      return;
    }
    
    Organization organization = context.getUser().getOrganizations()
      .get(OrganizationAssignment.findOrganizationId(context.getConnection(), context.getUser().getId()));
    
    if (organization != null) {
      this.organizationName = organization.getName();
    }
    
    try
    {
      try (PreparedStatement stmt = conn.prepareStatement(buildQuery(extendedParams))) {
        writeRows(stmt, nameFormat, paramCursor, timeZone);
      }
    }
    finally
    {
      this.output.endBody();
    }
  }
  
  private void writeRows(PreparedStatement stmt, NameFormat nameFormat, ParamCursor paramCursor, TimeZone timeZone)
    throws SQLException
  {
    stmt.setString(1, this.organizationName);
    int i = 2;
    
    if (this.startDate != null) {
      stmt.setTimestamp(i++, this.startDate);
    }
    
    if (this.endDate != null) {
      stmt.setTimestamp(i, this.endDate);
    }
    
    try (ResultSet rs = stmt.executeQuery())
    {
      if (rs.next()) {
        do {
          this.columnIndex = 0;
          Cell2[] cells = new Cell2[paramCursor.getColumnCount()];
          
          String firstName = rs.getString(2);
          String lastName = rs.getString(3);
          String title = rs.getString(4);
          String email = rs.getString(5);
          float score = rs.getFloat(6);
          Timestamp endDate = rs.getTimestamp(8);
          String responseId = rs.getString(10);
          String userId = rs.getString(11);
          Timestamp startDate = rs.getTimestamp(12);
          int typeId = rs.getInt(13);
          String requestId = rs.getString(14);
          
          cells[(this.columnIndex++)] = CellFactory.text(requestId);
          cells[(this.columnIndex++)] = CellFactory.text(userId);
          // Survey responses are anonymous, so no user name is shown for them
          cells[(this.columnIndex++)] = 
            CellFactory.text(typeId == ExamType.SURVEY.id ? decryptString(-4381, 203) : nameFormat
            .formatName(new NameOrder(userId, lastName, firstName)));
          cells[(this.columnIndex++)] = CellFactory.text(title);
          cells[(this.columnIndex++)] = CellFactory.text(responseId);
          cells[(this.columnIndex++)] = CellFactory.text(email);
          cells[(this.columnIndex++)] = CellFactory.decimal(score);
          cells[(this.columnIndex++)] = CellFactory.dateTime(startDate, timeZone);
          cells[(this.columnIndex++)] = CellFactory.dateTime(endDate, timeZone);
          
          addSurveyColumns(stmt.getConnection(), paramCursor, responseId, cells);
          
          this.output.writeRow(cells);
        } while (rs.next());
      }
    }
  }
  
  private String buildQuery(ExtendedParams extendedParams)
  {
    StringBuilder q = new StringBuilder(256);
    
    q.append(decryptString(-4362, 29401))
      .append(decryptString(-4354, 18166))
      .append(decryptString(-4358, 20670))
      .append(decryptString(-4353, 2822));
    
    q.append(decryptString(-4373, 14233));
    q.append(decryptString(-4384, -24022));
    q.append(decryptString(-4397, -15215));
    q.append(decryptString(-4361, 481));
    q.append(decryptString(-4396, 10721));
    q.append(decryptString(-4376, 20984));
    q.append(decryptString(-4383, -18202));
    
    q.append(decryptString(-4398, 6995)).append(JdbcUtil.escapeSql(this.filter)).append(decryptString(-4393, 18060));
    q.append(decryptString(-4364, -19370));
    
    q.append(decryptString(-4379, -22529)).append(JdbcUtil.escapeSql(this.filter)).append(decryptString(-4393, 18060));
    q.append(decryptString(-4372, 21040));
    
    q.append(decryptString(-4357, -27228));
    q.append(decryptString(-4355, 20799));
    if (this.startDate != null) {
      q.append(decryptString(-4363, 4098));
    }
    if (this.endDate != null) {
      q.append(decryptString(-4356, 26635));
    }
    Utility.appendFilterClause(q, "", extendedParams);
    q.append(decryptString(-4395, -16881));
    
    return q.toString();
  }
  
  private void addSurveyColumns(Connection conn, ParamCursor paramCursor, String responseId, Cell2[] cells)
    throws SQLException
  {
    String query = decryptString(-4371, 24563);
    
    try (PreparedStatement stmt = conn.prepareStatement(query)) {
      stmt.setString(1, responseId);
      
      try (ResultSet rs = stmt.executeQuery())
      {
        int questionCounter = 1;
        ParamValue param = paramCursor.get(questionCounter);
        while (rs.next()) {
          if (param == null) {
            break;
          }
          questionCounter++;
          
          int questionId = rs.getInt(1);
          int theme = rs.getInt(2);
          String questionType = rs.getString(3);
          int answerType = rs.getInt(4);
          String lookupValue = rs.getString(5);
          
          // Columns without an answer in this response are left blank
          while (((param.questionId <= questionId) && (param.theme < theme)) || (!questionType.equals(param.questionType)))
          {
            cells[(this.columnIndex++)] = CellFactory.text(decryptString(-4400, 10115));
            param = paramCursor.get(questionCounter);
            if (param == null) {
              return;
            }
            questionCounter++;
          }
          
          addColumn(conn, cells, responseId, questionId, theme, questionType, answerType, lookupValue);
          
          param = paramCursor.get(questionCounter);
        }
        while (param != null) {
          cells[(this.columnIndex++)] = CellFactory.text(decryptString(-4400, 10115));
          questionCounter++;
          
          param = paramCursor.get(questionCounter);
        }
      }
    }
  }
  
  private int parseIntOrDefault(String s) {
    int i = -1;
    try {
      i = Integer.parseInt(s);
    }
    catch (NumberFormatException ignored) {}
    return i;
  }
  
  private void addColumn(Connection conn, Cell2[] cells, String responseId, int questionId, int theme, String questionType, int answerType, String lookupValue)
    throws SQLException
  {
    int i = parseIntOrDefault(lookupValue);
    
    switch (answerType)
    {
    case 1: 
    case 6: 
      cells[(this.columnIndex++)] = (i == 0 ? CellFactory.text(decryptString(-4400, 10115)) : CellFactory.number(i)); return;
    
    case 2: 
      switch (i)
      {
      case 0: 
        cells[(this.columnIndex++)] = CellFactory.text(decryptString(-4400, 10115));
        
        return;
      
      case 1: 
        cells[(this.columnIndex++)] = CellFactory.text(decryptString(-4360, -5999));
        
        return;
      }
      
      cells[(this.columnIndex++)] = CellFactory.text(decryptString(-4374, -18787)); return;
    
    case 4: 
      cells[(this.columnIndex++)] = lookupValue(conn, responseId, questionId, theme, questionType, 4); return;
    
    case 5: 
      cells[(this.columnIndex++)] = lookupValue(conn, responseId, questionId, theme, questionType, 5); return;
    
    case 7: 
      cells[(this.columnIndex++)] = (i == 0 ? CellFactory.text(decryptString(-4400, 10115)) : CellFactory.text(lookupValue)); return;
    
    case 10: 
      cells[(this.columnIndex++)] = buildListValue(conn, responseId, questionId, theme, questionType, answerType); return;
    
    case 11: 
      cells[(this.columnIndex++)] = buildPairValue(conn, responseId, questionId, theme, answerType); return;
    }
    
    cells[(this.columnIndex++)] = CellFactory.text(decryptString(-4377, 8264));
  }
  
  private static Cell2 lookupValue(Connection conn, String responseId, int questionId, int theme, String questionType, int lookupType)
    throws SQLException
  {
    String lookupSql;
    switch (lookupType) {
    case 4: 
      lookupSql = decryptString(-4378, -792);
      break;
    case 5: 
      lookupSql = decryptString(-4366, -23557);
      break;
    default: 
      return CellFactory.text(decryptString(-4369, 22097));
    }
    
    try (PreparedStatement stmt = conn.prepareStatement(lookupSql))
    {
      stmt.setString(1, responseId);
      stmt.setInt(2, questionId);
      stmt.setInt(3, theme);
      stmt.setString(4, questionType);
      
      try (ResultSet rs = stmt.executeQuery()) {
        String value = rs.next() ? stripNewlines(rs.getString(1)) : decryptString(-4400, 10115);
        return CellFactory.text(value);
      }
    }
  }
  
  private static Cell2 buildListValue(Connection conn, String responseId, int questionId, int theme, String questionType, int answerType)
    throws SQLException
  {
    if (answerType != 10) {
      return CellFactory.text(decryptString(-4369, 22097));
    }
    
    ListLookup listLookup = new ListLookup(conn);
    List<FormOption> options = listLookup.find(responseId, questionId, theme);
    
    if (options.isEmpty()) {
      return CellFactory.text(decryptString(-4400, 10115));
    }
    
    StringBuilder sb = new StringBuilder();
    
    FormDao formDao = new FormDao(conn);
    FormTemplate form = formDao.load(questionType);
    
    int checkFormId = 0;
    for (FormField field : form.getFields())
    {
      for (FormOption option : options)
      {
        if (field.getId().equals(option.getFieldId()))
        {
          checkFormId = 1;
          
          sb.append(field.getLabel()).append(decryptString(-4380, -23615)).append(option.getValue()).append(decryptString(-4382, -18031)).append(option.getDetail()).append(decryptString(-4394, -25918));
          break; }
      }
      if (checkFormId == 0)
      {
        sb.append(field.getLabel()).append(decryptString(-4359, -6163)); }
      checkFormId = 0;
    }
    
    return CellFactory.text(sb.toString());
  }
  
  private static Cell2 buildPairValue(Connection conn, String responseId, int questionId, int theme, int answerType)
    throws SQLException
  {
    if (answerType != 11) {
      return CellFactory.text(decryptString(-4369, 22097));
    }
    
    PairLookup pairLookup = new PairLookup(conn);
    Pair p = pairLookup.find(responseId, questionId, theme);
    
    return p == null ? CellFactory.text(decryptString(-4400, 10115)) : 
      CellFactory.text("" + p.first + decryptString(-4382, -18031) + p.second + "");
  }
  
  private static String stripNewlines(String string)
  {
    if (StringUtils.isBlank(string)) {
      return decryptString(-4400, 10115);
    }
    
    string = StringUtils.replace(string, "\n", " ");
    string = StringUtils.replace(string, "\r", " ");
    string = StringUtils.replace(string, "", " ");
    
    return string;
  }
  
  private static boolean hasCompletedResponse(Connection conn, String filter)
    throws SQLException
  {
    String query = decryptString(-4368, -7792);
    
    try (PreparedStatement stmt = conn.prepareStatement(query)) {
      stmt.setString(1, filter);
      
      try (ResultSet rs = stmt.executeQuery()) {
        while (rs.next()) {
          if (rs.getInt(1) == 2) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  // Unpacks the two encoded string tables that decryptString reads from
  static
  {
    String[] values = new String[40];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char segmentLength = '\u000b';
    int position = -1;
    int seed = 166;
    boolean secondTable = false;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
        case 0: mask = 3; break;
        case 1: mask = 66; break;
        case 2: mask = 123; break;
        case 3: mask = 47; break;
        case 4: mask = 82; break;
        case 5: mask = 97; break;
        default: mask = 28; break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ mask));
        index++;
      } while (index < chars.length);
      values[count++] = new String(chars).intern();
      
      if ((position += segmentLength) < encodedLength) {
        segmentLength = encoded.charAt(position);
      } else if (!secondTable) {
        encoded = "";
        encodedLength = "".length();
        segmentLength = '"';
        position = -1;
        seed = 108;
        secondTable = true;
      } else {
        break;
      }
    }
    ENCODED_STRINGS = values;
    DECODED_STRINGS = new String[40];
    MISSING_VALUE = decryptString(-4400, 10115);
  }
  
  // Decodes one entry of the string table on first use and caches it
  private static String decryptString(int offset, int key) {
    int slot = (offset ^ 0xffffeef3) & 0xffff;
    if (DECODED_STRINGS[slot] == null)
    {
      char[] chars = ENCODED_STRINGS[slot].toCharArray();
      int seed;
      switch (chars[0] & 0xff) {
      case 0: seed = 171; break;
      case 1: seed = 64; break;
      case 2: seed = 176; break;
      case 3: seed = 105; break;
      case 4: seed = 124; break;
      case 5: seed = 103; break;
      case 6: seed = 47; break;
      case 7: seed = 5; break;
      case 8: seed = 36; break;
      case 9: seed = 30; break;
      case 10: seed = 98; break;
      case 11: seed = 199; break;
      case 12: seed = 9; break;
      case 13: seed = 175; break;
      case 14: seed = 135; break;
      case 15: seed = 134; break;
      case 16: seed = 29; break;
      case 17: seed = 104; break;
      case 18: seed = 102; break;
      case 19: seed = 143; break;
      case 20: seed = 203; break;
      case 21: seed = 133; break;
      case 22: seed = 226; break;
      case 23: seed = 48; break;
      case 24: seed = 122; break;
      case 25: seed = 138; break;
      case 26: seed = 227; break;
      case 27: seed = 198; break;
      case 28: seed = 246; break;
      case 29: seed = 117; break;
      case 30: seed = 10; break;
      case 31: seed = 88; break;
      case 32: seed = 228; break;
      case 33: seed = 106; break;
      case 34: seed = 71; break;
      case 35: seed = 239; break;
      case 36: seed = 84; break;
      case 37: seed = 121; break;
      case 38: seed = 251; break;
      case 39: seed = 18; break;
      case 40: seed = 50; break;
      case 41: seed = 54; break;
      case 42: seed = 107; break;
      case 43: seed = 63; break;
      case 44: seed = 41; break;
      case 45: seed = 170; break;
      case 46: seed = 4; break;
      case 47: seed = 235; break;
      case 48: seed = 26; break;
      case 49: seed = 130; break;
      case 50: seed = 86; break;
      case 51: seed = 173; break;
      case 52: seed = 75; break;
      case 53: seed = 218; break;
      case 54: seed = 213; break;
      case 55: seed = 97; break;
      case 56: seed = 114; break;
      case 57: seed = 3; break;
      case 58: seed = 204; break;
      case 59: seed = 255; break;
      case 60: seed = 169; break;
      case 61: seed = 19; break;
      case 62: seed = 13; break;
      case 63: seed = 80; break;
      case 64: seed = 55; break;
      case 65: seed = 247; break;
      case 66: seed = 250; break;
      case 67: seed = 1; break;
      case 68: seed = 15; break;
      case 69: seed = 196; break;
      case 70: seed = 212; break;
      case 71: seed = 184; break;
      case 72: seed = 125; break;
      case 73: seed = 236; break;
      case 74: seed = 85; break;
      case 75: seed = 61; break;
      case 76: seed = 45; break;
      case 77: seed = 77; break;
      case 78: seed = 22; break;
      case 79: seed = 70; break;
      case 80: seed = 155; break;
      case 81: seed = 200; break;
      case 82: seed = 136; break;
      case 83: seed = 17; break;
      case 84: seed = 20; break;
      case 85: seed = 59; break;
      case 86: seed = 37; break;
      case 87: seed = 31; break;
      case 88: seed = 72; break;
      case 89: seed = 183; break;
      case 90: seed = 178; break;
      case 91: seed = 206; break;
      case 92: seed = 147; break;
      case 93: seed = 32; break;
      case 94: seed = 65; break;
      case 95: seed = 49; break;
      case 96: seed = 87; break;
      case 97: seed = 231; break;
      case 98: seed = 153; break;
      case 99: seed = 120; break;
      case 100: seed = 191; break;
      case 101: seed = 69; break;
      case 102: seed = 14; break;
      case 103: seed = 188; break;
      case 104: seed = 159; break;
      case 105: seed = 56; break;
      case 106: seed = 156; break;
      case 107: seed = 189; break;
      case 108: seed = 154; break;
      case 109: seed = 89; break;
      case 110: seed = 179; break;
      case 111: seed = 33; break;
      case 112: seed = 6; break;
      case 113: seed = 11; break;
      case 114: seed = 123; break;
      case 115: seed = 148; break;
      case 116: seed = 142; break;
      case 117: seed = 254; break;
      case 118: seed = 92; break;
      case 119: seed = 7; break;
      case 120: seed = 157; break;
      case 121: seed = 115; break;
      case 122: seed = 66; break;
      case 123: seed = 221; break;
      case 124: seed = 158; break;
      case 125: seed = 119; break;
      case 126: seed = 131; break;
      case 127: seed = 23; break;
      case 128: seed = 8; break;
      case 129: seed = 90; break;
      case 130: seed = 101; break;
      case 131: seed = 144; break;
      case 132: seed = 38; break;
      case 133: seed = 237; break;
      case 134: seed = 222; break;
      case 135: seed = 60; break;
      case 136: seed = 110; break;
      case 137: seed = 210; break;
      case 138: seed = 244; break;
      case 139: seed = 240; break;
      case 140: seed = 197; break;
      case 141: seed = 28; break;
      case 142: seed = 180; break;
      case 143: seed = 202; break;
      case 144: seed = 111; break;
      case 145: seed = 139; break;
      case 146: seed = 53; break;
      case 147: seed = 193; break;
      case 148: seed = 67; break;
      case 149: seed = 76; break;
      case 150: seed = 219; break;
      case 151: seed = 42; break;
      case 152: seed = 44; break;
      case 153: seed = 217; break;
      case 154: seed = 27; break;
      case 155: seed = 118; break;
      case 156: seed = 214; break;
      case 157: seed = 238; break;
      case 158: seed = 152; break;
      case 159: seed = 12; break;
      case 160: seed = 174; break;
      case 161: seed = 74; break;
      case 162: seed = 207; break;
      case 163: seed = 62; break;
      case 164: seed = 161; break;
      case 165: seed = 243; break;
      case 166: seed = 51; break;
      case 167: seed = 229; break;
      case 168: seed = 172; break;
      case 169: seed = 57; break;
      case 170: seed = 201; break;
      case 171: seed = 113; break;
      case 172: seed = 146; break;
      case 173: seed = 249; break;
      case 174: seed = 220; break;
      case 175: seed = 93; break;
      case 176: seed = 149; break;
      case 177: seed = 242; break;
      case 178: seed = 150; break;
      case 179: seed = 100; break;
      case 180: seed = 39; break;
      case 181: seed = 181; break;
      case 182: seed = 233; break;
      case 183: seed = 35; break;
      case 184: seed = 163; break;
      case 185: seed = 230; break;
      case 186: seed = 248; break;
      case 187: seed = 177; break;
      case 188: seed = 43; break;
      case 189: seed = 58; break;
      case 190: seed = 109; break;
      case 191: seed = 129; break;
      case 192: seed = 91; break;
      case 193: seed = 224; break;
      case 194: seed = 245; break;
      case 195: seed = 34; break;
      case 196: seed = 73; break;
      case 197: seed = 194; break;
      case 198: seed = 127; break;
      case 199: seed = 216; break;
      case 200: seed = 192; break;
      case 201: seed = 182; break;
      case 202: seed = 186; break;
      case 203: seed = 99; break;
      case 204: seed = 241; break;
      case 205: seed = 21; break;
      case 206: seed = 24; break;
      case 207: seed = 167; break;
      case 208: seed = 116; break;
      case 209: seed = 205; break;
      case 210: seed = 195; break;
      case 211: seed = 68; break;
      case 212: seed = 16; break;
      case 213: seed = 209; break;
      case 214: seed = 208; break;
      case 215: seed = 151; break;
      case 216: seed = 166; break;
      case 217: seed = 164; break;
      case 218: seed = 82; break;
      case 219: seed = 253; break;
      case 220: seed = 211; break;
      case 221: seed = 2; break;
      case 222: seed = 160; break;
      case 223: seed = 223; break;
      case 224: seed = 185; break;
      case 225: seed = 140; break;
      case 226: seed = 126; break;
      case 227: seed = 132; break;
      case 228: seed = 40; break;
      case 229: seed = 95; break;
      case 230: seed = 225; break;
      case 231: seed = 46; break;
      case 232: seed = 96; break;
      case 233: seed = 108; break;
      case 234: seed = 190; break;
      case 235: seed = 94; break;
      case 236: seed = 145; break;
      case 237: seed = 137; break;
      case 238: seed = 81; break;
      case 239: seed = 168; break;
      case 240: seed = 112; break;
      case 241: seed = 162; break;
      case 242: seed = 25; break;
      case 243: seed = 83; break;
      case 244: seed = 141; break;
      case 245: seed = 0; break;
      case 246: seed = 52; break;
      case 247: seed = 252; break;
      case 248: seed = 79; break;
      case 249: seed = 232; break;
      case 250: seed = 78; break;
      case 251: seed = 128; break;
      case 252: seed = 234; break;
      case 253: seed = 165; break;
      case 254: seed = 215; break;
      default: seed = 187; break;
      }
      
      int evenKey = (key & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((key & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      
      for (int keyIndex = 0; keyIndex < chars.length; keyIndex++) {
        if (keyIndex % 2 == 0) {
          chars[keyIndex] = ((char)(chars[keyIndex] ^ evenKey));
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[keyIndex]) & 0xff;
        } else {
          chars[keyIndex] = ((char)(chars[keyIndex] ^ oddKey));
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[keyIndex]) & 0xff;
        }
      }
      DECODED_STRINGS[slot] = new String(chars).intern();
    }
    
    return DECODED_STRINGS[slot];
  }
}
