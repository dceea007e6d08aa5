/*
 * Builds report R215: a header with three column headings, a five-line summary of one module read
 * through two SQL statements, then participant rows written in groups. generate drives the whole
 * run: it reads the options from the request, fills the summary with buildSummaryRows, loads rows
 * through queryRows and GeneratorR215RowMapper, looks up names with attachDisplayNames, and
 * streams the rows with writeRows. Every SQL text, bundle key and separator comes from a string
 * table that the static block unpacks and decode turns into text on first use. The formatter and
 * the firstRow flag are instance state shared by generate and writeRows.
 */
package com.lorlator.newreports.generators;

import com.google.common.collect.Lists;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.objects.ObjectType;
import com.lorlator.clock.RowMapper;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.charge.ChargeType;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.currency.CurrencyAmount;
import com.lorlator.appl.search.SearchConstants;
import com.lorlator.appl.user.lookup.UserNameLookup;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.core.ContextManager;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.newreports.reportOptionsKey.UserAttr;
import com.lorlator.util.EKPDate;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.Validate;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Report generator R215.
 */
public final class GeneratorR215
implements ReportGenerator
{
// ------------------------------ FIELDS ------------------------------

   private final OutputFormatter formatter;

   /**
    * Starts true and is cleared after each row is written, so writeRows only closes a group before
    * opening the next one once some row has already been written.
    */
   private boolean firstRow = true;

   // packed string table and the cache of its decoded entries
   private static final String[] ENCODED_STRINGS;
   /**
    * Indexed by the slot that decode computes from an id; a null entry means that slot has not
    * been decoded yet.
    */
   private static final String[] DECODED_STRINGS;

   // Unpacks the string table read by decode(int, int).
   static
   {
      // One slot for each of the 31 table entries; the same count sizes DECODED_STRINGS, so every
      // slot decode can reach has a cache cell.
      final String[] strings = new String[31];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // Reader state: position sits one before the next segment, segmentLength is the length of
      // that segment, and key is XORed into every char of the current part.
      int segmentLength = 2;
      int position = -1;
      int key = 71;
      boolean lastPart = false;
      while (true)
      {
         // Steps past the length char that came before this segment (or from -1 to 0 for the first
         // one).
         position++;
         final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do
         {
            // Mixes the part key with a mask that cycles every seven chars, so index 7 uses the
            // same mask as index 0.
            chars[index] = (char) (chars[index] ^ (key ^ segmentMask(index)));
            index++;
         }
         while (index < chars.length);
         // Entries are stored in the order they are read; that order is the slot number decode
         // later computes.
         strings[count++] = new String(chars).intern();
         position += segmentLength;
         // While chars remain in the part, the char right after a segment holds the length of the
         // next segment.
         if (position < packedLength)
         {
            segmentLength = packed.charAt(position);
         }
         else if (lastPart)
         {
            break;
         }
         else
         {
            // Switches to the second packed part, which has its own key and a first segment of 19
            // chars; lastPart makes the loop stop once this part is used up.
            packed = "";
            packedLength = packed.length();
            segmentLength = 19;
            position = -1;
            key = 144;
            lastPart = true;
         }
      }
      ENCODED_STRINGS = strings;
      DECODED_STRINGS = new String[31];
      // Must come after both arrays are assigned, because decode reads ENCODED_STRINGS and writes
      // DECODED_STRINGS.
      NO_VALUE = decode(-13463, -9170);
   }

// --------------------------- CONSTRUCTORS ---------------------------

   public GeneratorR215(OutputFormatter formatter)
   {
      this.formatter = formatter;
   }

// ------------------------ INTERFACE METHODS ------------------------


// --------------------- Interface ReportGenerator ---------------------

   /**
    * Generates the report.
    */
   @Override
   public final void generate(ReportContext repItem)
      throws SQLException
   {
      final HttpServletRequest request = repItem.getRequest();
      final ContextManager contextManager = repItem.getContextManager();
      final Connection connection = repItem.getConnection();
      final ResourceBundle bundle = repItem.getBundle();
      final NameFormat nameFormat = repItem.getNameFormat();

      // All three options are read from the request by their key names; they feed the summary
      // query (parentId) and the row query.
      final String parentId = Utility.getUnquotedParam(ReportOptionsKey.PARENT_ID.toString(), request);
      final String dateSpec = Utility.getUnquotedParam(ReportOptionsKey.DATE_SPEC.toString(), request);
      final String userAttribute = Utility.getUnquotedParam(UserAttr.ATTRIBUTE.toString(), request);

      // Three headings, so writeRows gets a three-cell array; it fills cells 0 to 2, so removing a
      // heading here would make those writes go past the array.
      final String[] colHeads = new String[]{
            bundle.getString(decode(-13459, -15186)),
            bundle.getString(decode(-13457, -10388)),
            bundle.getString(decode(-13451, -18888))
      };
      // The formatter needs this order: startReport, writeSummary, endSummary, then the grouped
      // rows, then endReport.
      formatter.startReport(
            bundle.getString(decode(-13465, 30466)),
            bundle.getString(decode(-13456, 26158)),
            colHeads);

      // write the summary rows
      formatter.writeSummary(buildSummaryRows(connection, parentId, repItem.getLocale(), repItem.getCalendarFactory()));
      formatter.endSummary();

      // fetch the rows
      final List<RowDto> dtos = queryRows(contextManager, connection, repItem.getContextId(), nameFormat, dateSpec, userAttribute, parentId);

      // populate with user names
      attachDisplayNames(contextManager, dtos, connection);

      // output the rows
      writeRows(
            dtos,
            new Cell2[colHeads.length],
            contextManager,
            nameFormat,
            repItem.getSession().getSettings().getTimeZone(TimeZone.getDefault()),
            connection);

      formatter.endReport();
   }

// -------------------------- OTHER METHODS --------------------------

   private void attachDisplayNames(final ContextManager contextManager, final List<RowDto> dtos, final Connection connection)
   {
      // Looks up every row's user id in one call; Lists.transform gives a view that applies
      // ExtractUserIds to each row as it is read.
      final UserNameLookup lookup = new UserNameLookup(contextManager);
      final Map<String, String> rawNames = lookup.getNames(
            Lists.transform(dtos, new ExtractUserIds()),
            SearchConstants.RESULT_NOT_FOUND,
            connection);

      for (RowDto dto : dtos)
      {
         // Rows whose id the returned map has no entry for get whatever the map's get returns for
         // a missing key.
         dto.displayName = rawNames.get(dto.getUserId());
      }
   }

   /**
    * Queries the report rows.
    */
   List<RowDto> queryRows(
      final ContextManager contextManager,
      final Connection connection,
      final String cId,
      final NameFormat nameFormat,
      final String dateSpec,
      final String userAttribute,
      final String parentId)
   {
      // Runs the table SQL with the text built by buildDisplayName, maps each result row with
      // GeneratorR215RowMapper, and binds parentId as the only string parameter.
      return QueryRunner.queryList(
         decode(-13449, 31663),
         connection,
         buildDisplayName(nameFormat, dateSpec, userAttribute, contextManager, connection, cId),
         createRowProvider(),
         ParameterFactory.ofString(parentId));
   }

   /**
    * Returns five label/value pairs: label in column 0 from the locale bundle, value in column 1
    * from the database or NO_VALUE.
    */
   private final String[][] buildSummaryRows(
      Connection connection, 
      String moduleId, 
      Locale locale, 
      CalendarFactory calendarFactory)
      throws SQLException
   {
      String[][] rowData = null;
      rowData = new String[5][2];
      rowData[0][0] = LocaleBundles.getString2(decode(-13470, -24124), locale);
      rowData[1][0] = LocaleBundles.getString2(decode(-13472, -5026), locale);
      rowData[2][0] = LocaleBundles.getString2(decode(-13461, -247), locale);
      rowData[3][0] = LocaleBundles.getString2(decode(-13445, -473), locale);
      rowData[4][0] = LocaleBundles.getString2(decode(-13446, -21355), locale);

      String select = decode(-13450, 28162);

      PreparedStatement preparedStatement = connection.prepareStatement(select);
      try
      {
          // The positions must match the placeholders in the SQL text: the module id is bound
          // twice, and the charge types are bound by their enum ordinals.
          preparedStatement.setString(1, moduleId);
          preparedStatement.setInt(2, ChargeType.CHARGED_PER_REGISTRATION.ordinal());
          preparedStatement.setInt(3, ChargeType.ONLINE_PAYMENT.ordinal());
          preparedStatement.setString(4, moduleId);
          preparedStatement.setInt(5, ChargeType.USE_MODULE_SETTING.ordinal());
          ResultSet resultSet = preparedStatement.executeQuery();
          try
          {
              // If the module has no row, the values in rows 0 to 3 stay null.
              if (resultSet.next())
              {
                  rowData[0][1] = resultSet.getString(1);
                  final String description = resultSet.getString(2);
                  // A description that is null or only whitespace, such as "  ", is shown as
                  // NO_VALUE.
                  rowData[1][1] = description != null && description.trim().length() != 0 ? description : NO_VALUE;
                  NavItem navItem = NavItem.fromCode(resultSet.getString(7));
                  // For a restricted nav item, or one whose code matches the teaching item's code,
                  // the date range row shows NO_VALUE and the dates are not read.
                  if (navItem.isRestricted() || resultSet.getString(7).equals(NavItem.teachingItem.getCode()))
                  {
                      rowData[2][1] = NO_VALUE;
                  }
                  else
                  {
                      Timestamp fromDate = resultSet.getTimestamp(3);
                      Timestamp toDate = resultSet.getTimestamp(4);
                      // Cases: both dates null gives NO_VALUE; only one set shows that date alone;
                      // both set shows from, separator, to.
                      if (!EKPDate.isNull(fromDate) || !EKPDate.isNull(toDate))
                      {
                          if (EKPDate.isNull(fromDate))
                          {
                              rowData[2][1] = EKPDate.showDate(toDate, false, locale, calendarFactory);
                          }
                          else if (EKPDate.isNull(toDate))
                          {
                              rowData[2][1] = EKPDate.showDate(fromDate, false, locale, calendarFactory);
                          }
                          else
                          {
                              rowData[2][1] = EKPDate.showDate(fromDate, false, locale, calendarFactory) + 
                                      decode(-13466, -19409) + 
                                      EKPDate.showDate(toDate, false, locale, calendarFactory);
                          }
                      }
                      else
                      {
                          rowData[2][1] = NO_VALUE;
                      }
                  }
                  // A cost of zero shows NO_VALUE; otherwise the value is the currency label, a
                  // space, and the amount.
                  if (resultSet.getFloat(6) != 0)
                  {
                      // English formatting with at least two fraction digits: 12.5 becomes
                      // "12.50", and 1234.5 becomes "1,234.50".
                      NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
                      numberFormat.setMinimumFractionDigits(2);
                      rowData[3][1] =
                         CurrencyAmount.getLabel(
                            new CurrencyAmount(resultSet.getString(5)), locale) +
                            " " + numberFormat.format(resultSet.getFloat(6));
                  }
                  else
                  {
                      rowData[3][1] = NO_VALUE;
                  }
              }
          }
          finally 
          {
              resultSet.close();
          }
          // The first statement is closed here because the variable is then pointed at the second;
          // the outer finally closes the second, or the first if an exception is thrown before
          // this line.
          preparedStatement.close();
          
          // The status value is appended to the SQL text, not bound; only the module id is bound.
          preparedStatement = connection.prepareStatement(
             decode(-13448, 2424) + CourseStatus.getStatusValue());
          preparedStatement.setString(1, moduleId);
          resultSet = preparedStatement.executeQuery();
          try 
          {
              if (resultSet.next()) 
              {
                  rowData[4][1] = resultSet.getString(1);
              }
              else 
              {
                  rowData[4][1] = NO_VALUE;
              }
          } 
          finally 
          {
              resultSet.close();
          }
      }
      finally
      {
         preparedStatement.close();
      }
      
      return rowData;
  }

   /**
    * Writes one formatter row per entry, starting a new group whenever groupId differs from the
    * row before it. Rows therefore need to arrive ordered by group, or the same group is opened
    * more than once.
    */
   private final void writeRows(
      final List<RowDto> dtos,
      final Cell2[] dataCells,
      final ContextManager contextManager,
      final NameFormat nameFormat,
      final TimeZone tz,
      final Connection connection)
      throws SQLException
   {
      // Null before the first row, so the first row always opens a group.
      String lastUserId = null;
      for (RowDto dto : dtos)
      {
         final String initial = dto.userName.getInitial();
         final String lastName = dto.userName.getLastName();
         final String firstName = dto.userName.getFirstName();

         final String thisUserId = dto.groupId;
         if (!thisUserId.equals(lastUserId))
         {
            if (!firstRow)
            {
               formatter.endGroup();
            }
            formatter.startGroup(dto.groupLabel);
            lastUserId = thisUserId;
         }
         // The initial goes in front of the formatted name only when it is non-null and differs
         // from that table entry; otherwise the name is shown alone.
         if ((initial != null) && !initial.equals(decode(-13469, -9055)))
         {
            dataCells[0] = CellFactory.ofText(initial + " " + nameFormat.formatName(firstName, lastName));
         }
         else
         {
            dataCells[0] = CellFactory.ofText(nameFormat.formatName(firstName, lastName));
         }
         // The date is shown in the session time zone that generate passes in, which falls back to
         // the JVM default zone.
         dataCells[1] = CellFactory.ofDate(dto.date, tz);
         // The third column is always written as empty text.
         dataCells[2] = CellFactory.ofText("");

         // The same dataCells array is filled again and passed for every row.
         formatter.writeRow(dataCells);
         firstRow = false;
      }
      // Closes the last open group; it runs even when the list has no rows.
      formatter.endGroup();
   }

   private RowMapper<RowDto> createRowProvider()
   {
      return new GeneratorR215RowMapper(this);
   }

   /**
    * Assembles a text from table entries, optional date and attribute pieces, the course status
    * value, an optional visible-user filter, and a tail chosen by name order.
    */
   private static final String buildDisplayName(
      NameFormat nameFormat,
      String dateSpec,
      String userAttribute,
      ContextManager contextManager,
      Connection connection,
      String cId)
   {
      final String validDate;
      final String userAttr;
      // A date spec is used only when it is non-blank and differs from that table entry; it is
      // placed between two table entries, and otherwise a single space takes its place.
      if (!Validate.isBlank(dateSpec) && !dateSpec.equals(decode(-13444, 2957)))
      {
         validDate = decode(-13443, 20885) + dateSpec + decode(-13458, -14097);
      }
      else
      {
         validDate = " ";
      }
      // A blank attribute becomes a single space; otherwise it is placed between two table
      // entries, the same way as the date spec.
      if (Validate.isBlank(userAttribute))
      {
         userAttr = " ";
      }
      else
      {
         userAttr = decode(-13471, 7291) + userAttribute + decode(-13458, -14097);
      }
      // The context's visible-user filter is added only when it is non-blank.
      String templateId = contextManager.getContext(cId, connection)
                                   .getFilter(ObjectType.VISIBLE_USER);

      final StringBuilder buf = new StringBuilder();
      buf.append(decode(-13441, 27761)).append(decode(-13452, 32688)).append(decode(-13467, 28085))
         .append(decode(-13454, 27948)).append(decode(-13464, -22197)).append("")
         .append(decode(-13458, -14097)).append(userAttr)
         .append(validDate)
         .append(decode(-13447, 30216)).append(CourseStatus.getStatusValue())
         .append(Validate.isBlank(templateId) ? "" : decode(-13453, 18289) + templateId + decode(-13462, -10813));
      // The tail differs by name order: one entry when the family name is shown first, another
      // otherwise.
      if (nameFormat.isShowFamilyNameFirst())
      {
         return buf + decode(-13468, -15114);
      }
      return buf + decode(-13442, -32065);
   }

   /**
    * Returns the table entry selected by id, decoding it with salt on first use.
    */
   private static String decode(int id, int salt)
   {
      // The slot comes from the low 16 bits of id XOR 0xffffcb6e: -13463 is 0xFFFFCB69, which
      // gives slot 7 (the NO_VALUE entry), and -13459 gives slot 3.
      final int slot = (id ^ 0xffffcb6e) & 0xffff;
      if (DECODED_STRINGS[slot] == null)
      {
         final char[] chars = ENCODED_STRINGS[slot].toCharArray();
         // The seed is looked up from the low byte of the entry's first char, so each entry
         // chooses its own seed.
         final int seed = seedFor(chars[0] & 0xff);
         // The low byte of salt keys the even positions and the next byte keys the odd ones, each
         // minus the seed and brought back into 0..255. For salt -9170 (0xFFFFDC2E) and a seed of
         // 100: 46-100+256 gives 202, and 220-100 gives 120.
         int evenKey = (salt & 0xff) - seed;
         if (evenKey < 0)
         {
            evenKey += 256;
         }
         int oddKey = ((salt & 0xffff) >>> 8) - seed;
         if (oddKey < 0)
         {
            oddKey += 256;
         }
         // After each char is decoded, its key is rotated right by 3 within 8 bits and XORed with
         // the decoded char, so each key depends on every char decoded before it at that parity;
         // key 1 rotates to 32 before the XOR.
         for (int index = 0; index < chars.length; index++)
         {
            if (index % 2 == 0)
            {
               chars[index] = (char) (chars[index] ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
            }
            else
            {
               chars[index] = (char) (chars[index] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
            }
         }
         // Cached, so later calls with the same slot return the stored string and ignore salt.
         DECODED_STRINGS[slot] = new String(chars).intern();
      }
      return DECODED_STRINGS[slot];
   }

   /**
    * Gives one of seven fixed values by index mod 7; the static block uses it for the per-char
    * mask.
    */
   private static int segmentMask(int index)
   {
      switch (index % 7)
      {
         case 0: return 218;
         case 1: return 118;
         case 2: return 153;
         case 3: return 198;
         case 4: return 19;
         case 5: return 103;
         default: return 233;
      }
   }

   /**
    * Maps a first-char byte to a seed; bytes not listed fall through to the default.
    */
   private static int seedFor(int firstChar)
   {
      switch (firstChar)
      {
         case 0: return 177;
         case 1: return 79;
         case 2: return 211;
         case 3: return 115;
         case 4: return 88;
         case 5: return 114;
         case 6: return 126;
         case 7: return 104;
         case 8: return 85;
         case 9: return 150;
         case 10: return 192;
         case 11: return 34;
         case 12: return 229;
         case 13: return 170;
         case 14: return 101;
         case 15: return 174;
         case 16: return 184;
         case 17: return 190;
         case 18: return 249;
         case 19: return 81;
         case 20: return 137;
         case 21: return 195;
         case 22: return 206;
         case 23: return 92;
         case 24: return 154;
         case 25: return 96;
         case 26: return 131;
         case 27: return 197;
         case 28: return 250;
         case 29: return 216;
         case 30: return 212;
         case 31: return 159;
         case 32: return 205;
         case 33: return 220;
         case 34: return 61;
         case 35: return 157;
         case 36: return 26;
         case 37: return 50;
         case 38: return 47;
         case 39: return 145;
         case 40: return 41;
         case 41: return 209;
         case 42: return 117;
         case 43: return 235;
         case 44: return 136;
         case 45: return 103;
         case 46: return 151;
         case 47: return 71;
         case 48: return 56;
         case 49: return 204;
         case 50: return 164;
         case 51: return 102;
         case 52: return 22;
         case 53: return 86;
         case 54: return 254;
         case 55: return 149;
         case 56: return 232;
         case 57: return 109;
         case 58: return 32;
         case 59: return 91;
         case 60: return 98;
         case 61: return 80;
         case 62: return 236;
         case 63: return 180;
         case 64: return 133;
         case 65: return 130;
         case 66: return 173;
         case 67: return 158;
         case 68: return 147;
         case 69: return 127;
         case 70: return 156;
         case 71: return 148;
         case 72: return 62;
         case 73: return 162;
         case 74: return 1;
         case 75: return 142;
         case 76: return 3;
         case 77: return 187;
         case 78: return 89;
         case 79: return 231;
         case 80: return 122;
         case 81: return 138;
         case 82: return 84;
         case 83: return 247;
         case 84: return 128;
         case 85: return 75;
         case 86: return 245;
         case 87: return 218;
         case 88: return 59;
         case 89: return 67;
         case 90: return 30;
         case 91: return 13;
         case 92: return 6;
         case 93: return 226;
         case 94: return 90;
         case 95: return 73;
         case 96: return 242;
         case 97: return 200;
         case 98: return 121;
         case 99: return 244;
         case 100: return 36;
         case 101: return 120;
         case 102: return 12;
         case 103: return 139;
         case 104: return 146;
         case 105: return 40;
         case 106: return 87;
         case 107: return 239;
         case 108: return 14;
         case 109: return 208;
         case 110: return 82;
         case 111: return 189;
         case 112: return 100;
         case 113: return 10;
         case 114: return 24;
         case 115: return 33;
         case 116: return 68;
         case 117: return 11;
         case 118: return 230;
         case 119: return 193;
         case 120: return 7;
         case 121: return 46;
         case 122: return 185;
         case 123: return 143;
         case 124: return 172;
         case 125: return 125;
         case 126: return 8;
         case 127: return 241;
         case 128: return 213;
         case 129: return 95;
         case 130: return 246;
         case 131: return 135;
         case 132: return 29;
         case 133: return 51;
         case 134: return 69;
         case 135: return 123;
         case 136: return 53;
         case 137: return 132;
         case 138: return 78;
         case 139: return 27;
         case 140: return 223;
         case 141: return 72;
         case 142: return 42;
         case 143: return 188;
         case 144: return 118;
         case 145: return 225;
         case 146: return 55;
         case 147: return 16;
         case 148: return 202;
         case 149: return 144;
         case 150: return 15;
         case 151: return 25;
         case 152: return 116;
         case 153: return 217;
         case 154: return 171;
         case 155: return 228;
         case 156: return 58;
         case 157: return 23;
         case 158: return 113;
         case 159: return 222;
         case 160: return 9;
         case 161: return 66;
         case 162: return 194;
         case 163: return 57;
         case 164: return 168;
         case 165: return 2;
         case 166: return 253;
         case 167: return 251;
         case 168: return 191;
         case 169: return 35;
         case 170: return 160;
         case 171: return 207;
         case 172: return 65;
         case 173: return 124;
         case 174: return 93;
         case 175: return 64;
         case 176: return 119;
         case 177: return 166;
         case 178: return 255;
         case 179: return 28;
         case 180: return 248;
         case 181: return 178;
         case 182: return 140;
         case 183: return 43;
         case 184: return 106;
         case 185: return 48;
         case 186: return 175;
         case 187: return 198;
         case 188: return 74;
         case 189: return 155;
         case 190: return 163;
         case 191: return 186;
         case 192: return 70;
         case 193: return 199;
         case 194: return 183;
         case 195: return 240;
         case 196: return 112;
         case 197: return 214;
         case 198: return 237;
         case 199: return 215;
         case 200: return 196;
         case 201: return 153;
         case 202: return 234;
         case 203: return 233;
         case 204: return 108;
         case 205: return 4;
         case 206: return 20;
         case 207: return 39;
         case 208: return 111;
         case 209: return 169;
         case 210: return 221;
         case 211: return 181;
         case 212: return 176;
         case 213: return 141;
         case 214: return 134;
         case 215: return 238;
         case 216: return 44;
         case 217: return 63;
         case 218: return 18;
         case 219: return 227;
         case 220: return 54;
         case 221: return 19;
         case 222: return 31;
         case 223: return 37;
         case 224: return 224;
         case 225: return 152;
         case 226: return 0;
         case 227: return 60;
         case 228: return 107;
         case 229: return 45;
         case 230: return 97;
         case 231: return 38;
         case 232: return 49;
         case 233: return 94;
         case 234: return 203;
         case 235: return 219;
         case 236: return 243;
         case 237: return 201;
         case 238: return 21;
         case 239: return 77;
         case 240: return 167;
         case 241: return 99;
         case 242: return 161;
         case 243: return 129;
         case 244: return 5;
         case 245: return 179;
         case 246: return 182;
         case 247: return 76;
         case 248: return 52;
         case 249: return 105;
         case 250: return 252;
         case 251: return 83;
         case 252: return 17;
         case 253: return 165;
         case 254: return 210;
         default: return 110;
      }
   }

    // Shown where the data has no value.
    private static final String NO_VALUE;

   /** A participant's name parts as the report shows them. */
   static final class RowName
   {
      private final String initial;
      private final String firstName;
      private final String lastName;

      RowName(String initial, String firstName, String lastName)
      {
         this.initial = initial;
         this.firstName = firstName;
         this.lastName = lastName;
      }

      String getInitial()
      {
         return initial;
      }

      String getFirstName()
      {
         return firstName;
      }

      String getLastName()
      {
         return lastName;
      }
   }

   /** One participant row: the user, the date shown, and the group that the row is listed under. */
   static final class RowDto
   {
      final String userId;
      final RowName userName;
      final Timestamp date;
      final String groupId;
      final String groupLabel;
      /**
       * Not final: it stays null after mapRow and is filled only by attachDisplayNames.
       */
      String displayName;

      RowDto(String userId, RowName userName, Timestamp date, String groupId, String groupLabel)
      {
         this.userId = userId;
         this.userName = userName;
         this.date = date;
         this.groupId = groupId;
         this.groupLabel = groupLabel;
      }

      String getUserId()
      {
         return userId;
      }
   }

   /** Reads a participant row: user id, first name, last name, initial, date, group id, group label. */
   static final class GeneratorR215RowMapper implements RowMapper<RowDto>
   {
      /**
       * Set by createRowProvider to the generator that created the mapper.
       */
      private final GeneratorR215 generator;

      GeneratorR215RowMapper(GeneratorR215 generator)
      {
         this.generator = generator;
      }

      @Override
      public RowDto mapRow(ResultSet rs) throws SQLException
      {
         // The result columns are read as: 1 user id, 2 first name, 3 last name, 4 initial, 5
         // date, 6 group id, 7 group label.
         return new RowDto(rs.getString(1), new RowName(rs.getString(4), rs.getString(2), rs.getString(3)),
               rs.getTimestamp(5), rs.getString(6), rs.getString(7));
      }
   }

   /** The user id of a participant row. */
   static final class ExtractUserIds implements com.google.common.base.Function<RowDto, String>
   {
      @Override
      public String apply(RowDto row)
      {
         // Called each time an element of the transformed list is read, not once when the list is
         // created.
         return row.getUserId();
      }
   }
}
