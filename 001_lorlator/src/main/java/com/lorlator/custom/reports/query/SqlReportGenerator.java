/*
 * Builds a tabular report with one row per result record of a parameterised query, streaming
 * captions and cells to an OutputFormatter. generate copies the selected keys, filters and extra
 * selections into fields and passes the header captions from buildHeaders to startReport.
 * buildQuery then turns those same fields into statement text, and generate binds the placeholders
 * in key, filter, extra order. writeRows runs the statement and loads two lookup maps once. For
 * each row it works out a completion fraction from further per-user queries before writing a fixed
 * set of 24 cells. Query texts, message keys and the percentage suffix come from decodeString,
 * which decodes slots of a table the static initializer fills and caches each result.
 */
package com.lorlator.custom.reports.query;

import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.competency.CompetencyDao2;
import com.lorlator.dao.competency.ItemRecord;
import com.lorlator.dao.competency.JobProfileDao;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.RowMapper;
import com.lorlator.model.competency.CompetencyRecord;
import com.lorlator.model.jobprofile.JobProfile;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.newreports.ExtendedParams;
import com.lorlator.util.JdbcUtil;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Per-call selection state lives in instance fields that generate sets and buildQuery and
 * writeRows read, so one instance must not run two generate calls at the same time.
 */
public final class SqlReportGenerator implements ReportGenerator
{
   /**
    * Width of the header array and of every row's cell array. buildHeaders fills 24 header slots
    * and writeRows fills 24 cells, so adding a column means changing this value, the captions and
    * the cells together, in the same order.
    */
   private static final int columnCount = 24;
   /**
    * Marker in the selected-key set that lifts the key restriction: when present, buildQuery adds
    * no key list and generate binds no key parameters. It is assigned last in the static
    * initializer because decodeString needs both tables first.
    */
   public static final String ALL_OPTION;

   /**
    * Receives the whole report in the order startReport, an optional writeInfo, startRows, one
    * writeRow per result row, and endReport.
    */
   private final OutputFormatter formatter;
   /**
    * Filled at the start of each generate call. A null or empty set counts as size zero through
    * sizeOf, and each set's size decides both how many placeholders buildQuery emits and how many
    * values generate binds.
    */
   private Set<String> selectedKeys;
   private Set<String> selectedFilters;
   private Set<String> extraSelections;

   private static int[] guard;
   /**
    * Encoded entries, one per slot, in the order the static initializer produced them; only
    * decodeString turns an entry into usable text.
    */
   private static final String[] stringTable;
   /**
    * Decoded text per slot, filled lazily; a null slot means that entry has not been decoded yet.
    */
   private static final String[] cachedStrings;

   /**
    * Splits the packed data into table entries. Each char is unmasked with the part's key XOR one
    * of seven fixed masks, chosen by the char's position within its chunk modulo 7.
    */
   static
   {
      String[] table = new String[59];
      int tableIndex = 0;

      String string = "";
      int stringLength = string.length();

      setGuard(null);

      // The first chunk of each part has its length set here rather than read from the data; every
      // later chunk is preceded by one char that holds its length.
      int chunkLength = 15;
      // Starts at -1 because the loop pre-increments; after each chunk that same increment steps
      // over the length char.
      int stringIndex = -1;
      int key = 35;
      boolean secondPart = false;

      // The packed data holds length-prefixed chunks in two parts with different keys
      while (true)
      {
         stringIndex++;
         String chunk = string.substring(stringIndex, stringIndex + chunkLength);

         char[] arr = chunk.toCharArray();

         for (int i = 0; i < arr.length; i++)
         {
            int mask;

            switch (i % 7)
            {
               case 0 :
                  mask = 0xAF;
                  break;
               case 1 :
                  mask = 0xC9;
                  break;
               case 2 :
                  mask = 0xBC;
                  break;
               case 3 :
                  mask = 0x52;
                  break;
               case 4 :
                  mask = 0xCD;
                  break;
               case 5 :
                  mask = 0xD3;
                  break;
               default :
                  mask = 0x9A;
                  break;
            }

            // The key stays fixed for a whole part, so chars at positions 0, 7 and 14 of a chunk
            // share the mask key ^ 0xAF.
            arr[i] = (char) (arr[i] ^ (key ^ mask));
         }

         // Slots fill in order from 0, and this order is what the slot numbers computed in
         // decodeString refer to.
         table[tableIndex++] = new String(arr).intern();

         // Now points at the length char of the next chunk, or at or past the end of the current
         // part.
         stringIndex += chunkLength;

         // While data remains, the char at the current position becomes the next chunk length. At
         // the end of the first part the loop restarts on the second part with its own key and
         // first length, and at the end of the second part it stops.
         if (stringIndex < stringLength)
         {
            chunkLength = string.charAt(stringIndex);
         }
         else if (!secondPart)
         {
            secondPart = true;
            string = "";
            stringLength = string.length();
            chunkLength = 16;
            stringIndex = -1;
            key = 174;
         }
         else
         {
            break;
         }
      }

      stringTable = table;
      // Nothing is decoded up front; every cache slot starts null and is filled on first use.
      cachedStrings = new String[59];

      ALL_OPTION = decodeString(-2216, -5478);
   }

   /**
    * The formatter is kept for the instance's lifetime and receives every report that this
    * instance generates.
    */
   public SqlReportGenerator(OutputFormatter formatter)
   {
      this.formatter = formatter;
   }

   /**
    * Runs one full report on the context's connection. The three selection fields must be set
    * before buildQuery runs, because buildQuery reads them to decide which groups and how many
    * placeholders to emit.
    */
   @Override
   public final void generate(ReportContext context)
      throws SQLException, ReportWizardException
   {
      Connection conn = context.getConnection();
      HttpServletRequest request = context.getRequest();
      ContextManager contextManager = context.getContextManager();
      ResourceBundle messages = context.getMessages();

      // Keys and filters come from the report options, while extra selections are read as a set
      // from a request parameter named by the option key.
      selectedKeys = ReportOptionsKey.SELECTED_KEYS.getValues(context);
      selectedFilters = ReportOptionsKey.SELECTED_FILTERS.getValues(context);
      extraSelections = Utility.getParamAsSet(ReportOptionsKey.EXTRA_SELECTIONS.toString(), request);

      // Three captions and the 24 column headers go to startReport before anything else;
      // buildHeaders takes the connection but reads only the bundle.
      formatter.startReport(messages.getString(decodeString(-2234, 12614)),
                 messages.getString(decodeString(-2233, 6053)),
                 messages.getString(decodeString(-2215, -26382)),
                 this.buildHeaders(conn, messages));

      // User info is written only when the context has a context manager; otherwise the report
      // goes straight to its rows.
      if (contextManager != null)
      {
         formatter.writeInfo(context.getUserInfo(decodeString(-2203, -18215)));
      }

      formatter.startRows();

      ExtendedParams extendedParams = Utility.buildExtendedParams(context);
      // The statement text is fixed here, before any value is bound, so the placeholder counts
      // follow the selection sizes read above.
      PreparedStatement detailsQuery = conn.prepareStatement(buildQuery(extendedParams));

      try
      {
         // r is the next 1-based JDBC parameter index. Each group starts at the total size of the
         // earlier groups plus one.
         int r = 1;

         // keySize is zero when ALL_OPTION is selected, which matches buildQuery emitting no key
         // list in that case. With keys {a, b}, one filter x and extras {p, q}, this method binds
         // a and b at 1 and 2, x at 3, and p and q at 4 and 5.
         int keySize = (selectedKeys.contains(ALL_OPTION)) ? 0 : this.sizeOf(selectedKeys);

         if (keySize > 0 && !selectedKeys.contains(ALL_OPTION))
         {
            Iterator<String> iterator = selectedKeys.iterator();

            // Keys are bound in the set's iteration order, one per index, up to the set size.
            for (r = 1; r <= selectedKeys.size() && iterator.hasNext(); r ++)
            {
               String key = iterator.next();

               detailsQuery.setString(r, key);
            }
         }

         int filterSize = this.sizeOf(selectedFilters);

         if (filterSize > 0)
         {
            Iterator<String> iterator = selectedFilters.iterator();

            // Filters start right after the keys, or at index 1 when no keys were bound.
            r = keySize + 1;

            // Binds exactly filterSize values, ending at index keySize + filterSize.
            while (r < keySize + filterSize + 1 && iterator.hasNext())
            {
               String filter = iterator.next();

               detailsQuery.setString(r++, filter);
            }
         }

         int entrySize = sizeOf(extraSelections);

         if (entrySize > 0)
         {
            Iterator<String> iterator = extraSelections.iterator();

            // Extras start after keys and filters, in the same order buildQuery emitted the
            // groups.
            r = keySize + filterSize + 1;

            while (r < keySize + filterSize + entrySize + 1 && iterator.hasNext())
            {
               String entry = iterator.next();

               detailsQuery.setString(r++, entry);
            }
         }

         // Executes the bound statement and writes one formatter row per result row; the query
         // fails if any bound count differs from buildQuery's placeholders.
         writeRows(conn, detailsQuery, context.getMessages());
      }
      finally
      {
         JdbcUtil.close(detailsQuery);
         formatter.endReport();
      }

      // Sets the guard array when no current page context is available
      if (PageContext.current() == null)
      {
         setGuard(new int[4]);
      }
   }

   /**
    * Treats null like an empty set so callers can size an absent selection without a null check;
    * both give 0.
    */
   private final <T> int sizeOf(Set<T> set)
   {
      return (set == null || set.isEmpty()) ? 0 : set.size();
   }

   /**
    * Returns the 24 column captions in display order, each looked up in the bundle by a decoded
    * key. The order must match the cell order in writeRows, and a missing key makes
    * ResourceBundle.getString throw MissingResourceException.
    */
   private final String[] buildHeaders(Connection connection, ResourceBundle messages)
   {
      String[] headers = new String[columnCount];

      // template is the slot index. It starts at -1 and is incremented before each store, so the
      // first caption lands in slot 0 and the last in slot 23.
      int template = -1;

      template += 1;
      headers[template] = messages.getString(decodeString(-2232, -12338));
      template += 1;
      headers[template] = messages.getString(decodeString(-2230, -19336));
      template += 1;
      headers[template] = messages.getString(decodeString(-2180, 4813));
      template += 1;
      headers[template] = messages.getString(decodeString(-2236, -8447));
      template += 1;
      headers[template] = messages.getString(decodeString(-2220, -11680));
      template += 1;
      headers[template] = messages.getString(decodeString(-2224, -14894));
      template += 1;
      headers[template] = messages.getString(decodeString(-2226, 28622));
      template += 1;
      headers[template] = messages.getString(decodeString(-2222, 24508));
      template += 1;
      headers[template] = messages.getString(decodeString(-2194, 21340));
      template += 1;
      headers[template] = messages.getString(decodeString(-2210, -26525));
      template += 1;
      headers[template] = messages.getString(decodeString(-2228, 24814));
      template += 1;
      headers[template] = messages.getString(decodeString(-2197, 14904));
      template += 1;
      headers[template] = messages.getString(decodeString(-2208, -3830));
      template += 1;
      headers[template] = messages.getString(decodeString(-2183, 19174));
      template += 1;
      headers[template] = messages.getString(decodeString(-2223, 15561));
      template += 1;
      headers[template] = messages.getString(decodeString(-2205, 29942));
      template += 1;
      headers[template] = messages.getString(decodeString(-2218, -16049));
      template += 1;
      headers[template] = messages.getString(decodeString(-2206, 8756));
      template += 1;
      headers[template] = messages.getString(decodeString(-2217, -22890));
      template += 1;
      headers[template] = messages.getString(decodeString(-2195, -10495));
      template += 1;
      headers[template] = messages.getString(decodeString(-2221, 25710));
      template += 1;
      headers[template] = messages.getString(decodeString(-2200, 24369));
      template += 1;
      headers[template] = messages.getString(decodeString(-2179, -6918));
      template += 1;
      headers[template] = messages.getString(decodeString(-2188, -18006));

      return headers;
   }

   /**
    * Assembles the statement text from decoded fragments: a fixed base, then an optional key list,
    * an optional filter group and an optional extra-selection group, then a clause built from
    * extendedParams and a closing fragment. Each group's placeholder count must equal what
    * generate binds for it, group by group and in this order.
    */
   private final String buildQuery(ExtendedParams extendedParams)
   {
      StringBuilder q = new StringBuilder();

      q.append(decodeString(-2187, 21390));
      q.append(decodeString(-2184, 8595));
      q.append(decodeString(-2198, -20729));
      q.append(decodeString(-2189, -4111));
      q.append(decodeString(-2227, 6854));
      q.append(decodeString(-2204, 10883));
      q.append(decodeString(-2177, 5415));
      q.append(decodeString(-2192, -32768));
      q.append(decodeString(-2219, -10480));
      q.append(decodeString(-2202, 430));
      q.append(decodeString(-2231, 20140));

      // The key list goes in only for a non-empty set that lacks ALL_OPTION, the same test
      // generate applies through keySize before binding any key.
      if (sizeOf(selectedKeys) > 0)
      {
         if (!selectedKeys.contains(ALL_OPTION))
         {
            Utility.appendCollectionList(q, decodeString(-2211, -2517), selectedKeys);
            // The same closing fragment follows the key list, the filter group and the extra
            // group, so each group is closed the same way.
            q.append(decodeString(-2212, 3932));
         }
      }

      int filterSize = sizeOf(selectedFilters);

      if (filterSize > 0)
      {
         // Each group opens with a shared fragment, then adds a first-item fragment and a
         // different fragment for every later item. Three filters therefore append open, first,
         // next, next and close.
         q.append(decodeString(-2225, 22761));

         int index = 0;

         while (index < filterSize)
         {
            q.append((index == 0) ? decodeString(-2207, 20121) : decodeString(-2186, -8609));

            ++index;
         }
         q.append(decodeString(-2212, 3932));
      }

      int entriesSize = sizeOf(extraSelections);

      if (entriesSize > 0)
      {
         // Extras use the same opening and closing fragments as filters but their own first-item
         // and later-item fragments.
         q.append(decodeString(-2225, 22761));

         int index = 0;

         while (index < entriesSize)
         {
            q.append((index == 0) ? decodeString(-2193, -14551) : decodeString(-2201, -3587));

            ++index;
         }
         q.append(decodeString(-2212, 3932));
      }

      // This clause comes after all the bound groups, and generate binds no value for it.
      Utility.appendFilterClause(q, decodeString(-2191, -14792), extendedParams);

      q.append(decodeString(-2213, -8176));

      return q.toString();
   }

   /**
    * Runs a single-value query with the user id and the profile id as its two string parameters,
    * in that order, and returns the timestamp. writeRows shows it only on fully complete rows, and
    * a null result gives an empty date cell.
    */
   private final Timestamp queryTimestamp(Connection conn, String userId, String profileId)
   {
      String query = decodeString(-2181, 15380);

      return QueryRunner.queryForValue(
                 decodeString(-2190, 10294),
                 conn,
                 query,
                 ColumnType.TIMESTAMP,
                 new StringParam(userId),
                 new StringParam(profileId));
   }

   /**
    * Loads the whole code-to-name lookup with one query. writeRows calls it once per report to
    * resolve its five code columns. A code that appears twice keeps the name from the last row
    * read, and an unknown code gives null from get.
    */
   public static final Map<String, String> loadNameMap(Connection conn)
   {
      Map<String, String> nameMap = new HashMap<String, String>();

      String select = decodeString(-2182, 28739);
      List<NameValue> nameValues =
         QueryRunner.queryForList(decodeString(-2229, -14625),
                    conn,
                    select,
                    createNameMapper());

      for (NameValue nameValue : nameValues)
      {
         nameMap.put(nameValue.code, nameValue.name);
      }

      return nameMap;
   }

   /**
    * Builds a new mapper on each call, so no mapper state carries over from one query to the next.
    */
   private static final RowMapper<NameValue> createNameMapper()
   {
      return new NameMapper();
   }

   /**
    * Loads every entry with one query and indexes it by id. A duplicate id keeps the last entry
    * read, and writeRows turns a missing id into three empty cells.
    */
   public static final Map<String, ReportEntry> loadEntryMap(Connection conn)
   {
      Map<String, ReportEntry> entryMap = new HashMap<String, ReportEntry>();

      List<ReportEntry> entries;

      String query = decodeString(-2185, 4436);
      entries = QueryRunner.queryForList(decodeString(-2209, 15867), conn,
                                query, createEntryMapper());

      for (ReportEntry entry : entries)
      {
         entryMap.put(entry.id, entry);
      }

      return entryMap;
   }

   /**
    * Builds a new mapper on each call, matching createNameMapper.
    */
   private static final RowMapper<ReportEntry> createEntryMapper()
   {
      return new EntryMapper();
   }

   /**
    * Reads each result row by position, so the sixteen columns read here must follow the select
    * list in buildQuery. Per row it issues the timestamp query, two profile lookups and one link
    * lookup, plus up to four competency calls per linked item, so cost grows with rows times
    * linked items.
    */
   private final void writeRows(Connection conn, PreparedStatement detailsQuery, ResourceBundle messages)
      throws SQLException
   {
      // Both lookups load once, before the statement runs, and every row shares them.
      Map<String, String> nameMap = loadNameMap(conn);

      Map<String, ReportEntry> entryMap = loadEntryMap(conn);

      // The bundle's locale formats the percentage, so its layout follows the report language.
      Locale locale = messages.getLocale();

      // The two status texts are fetched once and reused for every row.
      String allComplete = messages.getString(decodeString(-2199, 10542));
      String notComplete = messages.getString(decodeString(-2178, 19024));

      // The result set closes here; the statement itself is closed by generate.
      try (ResultSet resultSet = detailsQuery.executeQuery())
      {
         while (resultSet.next())
         {
            // col is the 1-based column index and is advanced after each read.
            int col = 1;

            String firstName = resultSet.getString(col++);
            String lastName = resultSet.getString(col++);
            String netId = resultSet.getString(col++);
            String activated = resultSet.getString(col++);
            String competency = resultSet.getString(col++);

            // Column 6 is not shown itself; it keys entryMap, and its entry supplies the three
            // cells after the fifth column.
            ReportEntry entry = entryMap.get(resultSet.getString(col++));

            String jobCode = resultSet.getString(col++);
            String jobLocCode = resultSet.getString(col++);
            String jobDivCode = resultSet.getString(col++);
            String jobFamCode = resultSet.getString(col++);
            String jobGroupCode = resultSet.getString(col++);
            String organization = resultSet.getString(col++);

            String jobProfileName = resultSet.getString(col++);
            String remarks = resultSet.getString(col++);

            String profileId = resultSet.getString(col++);
            // The last two columns feed only the per-row queries and are not written as cells.
            String userId = resultSet.getString(col++);

            // Fetched for every row, although it is shown only when the row ends up fully
            // complete.
            Timestamp completedOn = this.queryTimestamp(conn, userId, profileId);

            // The profile is found by turning the profile name column into a code and looking that
            // code up; the profile id column read above goes only to the timestamp query.
            JobProfile profile = JobProfileDao.findProfile(conn, JobProfileDao.findCode(conn, jobProfileName));
            List<ItemRecord> competencies = JobProfileDao.findLinks(conn, profile.getId());

            // personalCount counts the mandatory links, and mandatoryCount is the profile's own
            // requiredCount. The two differ, and the optional cap below uses both.
            int personalCount = 0;
            float percentCompleteBase = 0.0F;
            float required = 0.0F;
            float optional = 0.0F;
            float percentComplete = 0.0F;
            int mandatoryCount = profile.requiredCount;
            boolean hasIncomplete = false;

            // With no linked items every total stays zero, so the row shows 0% and the
            // not-complete text.
            if (competencies.size() != 0.0F)
            {
               for (Iterator<ItemRecord> it = competencies.iterator(); it.hasNext();)
               {
                  ItemRecord itemRecord = it.next();

                  if (itemRecord.mandatory)
                  {
                     ++personalCount;
                  }

                  // Progress is reset for each item; only required, optional and hasIncomplete
                  // carry across items.
                  percentCompleteBase = 0.0F;
                  int competencyCount = 0;

                  String competencyCode = itemRecord.code;
                  CompetencyRecord competencyRecord = CompetencyDao2.findCompetency(conn, competencyCode);

                  // An assigned competency counts as complete outright. Otherwise progress is
                  // completed over total, where a composite's total comes from getCompetencyCount
                  // and a plain one's from its own item count.
                  if (CompetencyDao2.isCompetencyAssigned(conn, competencyCode, userId))
                  {
                     percentCompleteBase = 1.0F;
                  }
                  else
                  {
                     competencyCount += competencyRecord.isComposite() ? CompetencyDao2.getCompetencyCount(conn, competencyCode) : competencyRecord.getItemCount();

                     // A zero total leaves the item at 0 without dividing. The min caps progress
                     // at 1 when the completed count exceeds the total.
                     if (competencyCount > 0)
                     {
                        percentCompleteBase = Math.min((float) CompetencyDao2.countCompletedCompetencies(conn, competencyCode, userId) / competencyCount, 1.0F);
                     }
                  }

                  // Marks any mandatory item below 1, including the ones the next check then
                  // skips.
                  if (itemRecord.mandatory && percentCompleteBase != 1.0F)
                  {
                     hasIncomplete = true;
                  }

                  // Unless the profile requires every item, partly complete items add nothing:
                  // only items at exactly 1 reach the sums.
                  if (!profile.allRequired && percentCompleteBase != 1.0F)
                  {
                     continue;
                  }

                  if (itemRecord.mandatory)
                  {
                     required += percentCompleteBase;
                  }
                  else
                  {
                     optional += percentCompleteBase;
                  }
               }

               // For profiles that do not require every item, optional progress may fill at most
               // the gap between requiredCount and the number of mandatory links.
               if (!profile.allRequired)
               {
                  optional = Math.min(optional, mandatoryCount - personalCount);
               }

               // The denominator is every linked item when all are required, and otherwise the
               // profile's requiredCount.
               float availableCompetencies = (profile.allRequired) ? competencies.size() : mandatoryCount;

               // Say requiredCount is 3 and not all items are required, with two mandatory links
               // (one done, one half done) and three optional links, all done. Then required = 1,
               // the half item is skipped, optional = min(3, 3 - 2) = 1, and the result is min(1,
               // 2 / 3), about 0.67.
               percentComplete = Math.min(1.0F, (required + optional) / availableCompetencies);
            }

            // Cells follow the header order from buildHeaders, one per header slot, 24 in all.
            Cell2[] cellBatch = new Cell2[columnCount];
            int index = -1;

            cellBatch[++index] = CellFactory.text(firstName);
            cellBatch[++index] = CellFactory.text(lastName);
            cellBatch[++index] = CellFactory.text(netId);
            cellBatch[++index] = CellFactory.text(activated);
            cellBatch[++index] = CellFactory.text(competency);

            // A missing entry gives three empty cells rather than a null dereference.
            cellBatch[++index] = ((entry != null) ? CellFactory.text(entry.name) : CellFactory.EMPTY);
            cellBatch[++index] = ((entry != null) ? CellFactory.text(entry.code) : CellFactory.EMPTY);
            cellBatch[++index] = ((entry != null) ? CellFactory.text(entry.description) : CellFactory.EMPTY);

            cellBatch[++index] = CellFactory.text(jobCode);
            // Each code cell is followed by its name from nameMap.
            cellBatch[++index] = CellFactory.text(nameMap.get(jobCode));
            cellBatch[++index] = CellFactory.text(jobLocCode);
            cellBatch[++index] = CellFactory.text(nameMap.get(jobLocCode));
            cellBatch[++index] = CellFactory.text(jobDivCode);
            cellBatch[++index] = CellFactory.text(nameMap.get(jobDivCode));
            cellBatch[++index] = CellFactory.text(jobFamCode);
            cellBatch[++index] = CellFactory.text(nameMap.get(jobFamCode));
            cellBatch[++index] = CellFactory.text(jobGroupCode);
            cellBatch[++index] = CellFactory.text(nameMap.get(jobGroupCode));
            cellBatch[++index] = CellFactory.text(organization);
            cellBatch[++index] = CellFactory.text(jobProfileName);

            StringBuilder percentText = new StringBuilder();
            // The bundle's percent format rounds to whole percent in common locales, so 0.6667
            // prints as 67% in an English locale.
            percentText.append(NumberFormat.getPercentInstance(locale).format(percentComplete));

            // The suffix is added only for profiles that do not require every item and only when
            // some mandatory item is incomplete; in the example above it applies.
            if (hasIncomplete && !profile.allRequired)
            {
               percentText.append(decodeString(-2214, 32586));
            }

            cellBatch[++index] = CellFactory.text(percentText.toString());

            // The comparison is with exactly 1.0, which the min above produces whenever the total
            // reaches or passes the denominator.
            String completionText = (percentComplete == 1.0F) ? allComplete : notComplete;

            cellBatch[++index] = CellFactory.text(completionText);

            cellBatch[++index] = CellFactory.text(remarks);
            // The date shows only on fully complete rows with a timestamp; otherwise the cell is
            // left empty.
            cellBatch[++index] = ((percentComplete == 1.0F && completedOn != null)
                                  ? CellFactory.date(new Date(completedOn.getTime()))
                                  : CellFactory.EMPTY);

            // Hands the formatter one row of exactly columnCount cells.
            formatter.writeRow(cellBatch);
         }
      }
   }

   public static void setGuard(int[] arr)
   {
      guard = arr;
   }

   public static int[] getGuard()
   {
      return guard;
   }

   // Decodes an entry of the string table on first use and caches it
   private static String decodeString(int key1, int key2)
   {
      // The first argument selects the slot: -2216 is 0xFFFFF758, and XOR 0xFFFFF77E gives 0x26,
      // slot 38. Every first argument used in this class lands in slots 0 to 58 of the 59 slots.
      int cacheIndex = (key1 ^ 0xFFFFF77E) & 0xFFFF;

      // Decodes only on the first request for a slot; later requests skip straight to the return.
      if (cachedStrings[cacheIndex] == null)
      {
         // toCharArray returns a new array, so decoding in place leaves the table entry unchanged
         // for any later decode.
         char[] chars = stringTable[cacheIndex].toCharArray();

         int mask = 0;
         
         // The encoded first char picks one byte from a fixed 256-case table; only its low 8 bits
         // matter, so 0x100 and 0x00 pick the same byte.
         switch (chars[0] & 0xFF)
         {
            case 0 :
               mask = 255;
               break;
            case 1 :
               mask = 41;
               break;
            case 2 :
               mask = 247;
               break;
            case 3 :
               mask = 170;
               break;
            case 4 :
               mask = 109;
               break;
            case 5 :
               mask = 244;
               break;
            case 6 :
               mask = 87;
               break;
            case 7 :
               mask = 159;
               break;
            case 8 :
               mask = 177;
               break;
            case 9 :
               mask = 98;
               break;
            case 10 :
               mask = 251;
               break;
            case 11 :
               mask = 107;
               break;
            case 12 :
               mask = 214;
               break;
            case 13 :
               mask = 22;
               break;
            case 14 :
               mask = 101;
               break;
            case 15 :
               mask = 160;
               break;
            case 16 :
               mask = 164;
               break;
            case 17 :
               mask = 126;
               break;
            case 18 :
               mask = 122;
               break;
            case 19 :
               mask = 144;
               break;
            case 20 :
               mask = 163;
               break;
            case 21 :
               mask = 85;
               break;
            case 22 :
               mask = 183;
               break;
            case 23 :
               mask = 100;
               break;
            case 24 :
               mask = 117;
               break;
            case 25 :
               mask = 5;
               break;
            case 26 :
               mask = 105;
               break;
            case 27 :
               mask = 57;
               break;
            case 28 :
               mask = 102;
               break;
            case 29 :
               mask = 47;
               break;
            case 30 :
               mask = 147;
               break;
            case 31 :
               mask = 225;
               break;
            case 32 :
               mask = 120;
               break;
            case 33 :
               mask = 203;
               break;
            case 34 :
               mask = 173;
               break;
            case 35 :
               mask = 89;
               break;
            case 36 :
               mask = 166;
               break;
            case 37 :
               mask = 195;
               break;
            case 38 :
               mask = 8;
               break;
            case 39 :
               mask = 32;
               break;
            case 40 :
               mask = 162;
               break;
            case 41 :
               mask = 226;
               break;
            case 42 :
               mask = 52;
               break;
            case 43 :
               mask = 9;
               break;
            case 44 :
               mask = 24;
               break;
            case 45 :
               mask = 179;
               break;
            case 46 :
               mask = 197;
               break;
            case 47 :
               mask = 104;
               break;
            case 48 :
               mask = 204;
               break;
            case 49 :
               mask = 118;
               break;
            case 50 :
               mask = 152;
               break;
            case 51 :
               mask = 72;
               break;
            case 52 :
               mask = 90;
               break;
            case 53 :
               mask = 61;
               break;
            case 54 :
               mask = 18;
               break;
            case 55 :
               mask = 108;
               break;
            case 56 :
               mask = 230;
               break;
            case 57 :
               mask = 208;
               break;
            case 58 :
               mask = 75;
               break;
            case 59 :
               mask = 23;
               break;
            case 60 :
               mask = 190;
               break;
            case 61 :
               mask = 234;
               break;
            case 62 :
               mask = 222;
               break;
            case 63 :
               mask = 186;
               break;
            case 64 :
               mask = 26;
               break;
            case 65 :
               mask = 131;
               break;
            case 66 :
               mask = 50;
               break;
            case 67 :
               mask = 209;
               break;
            case 68 :
               mask = 254;
               break;
            case 69 :
               mask = 240;
               break;
            case 70 :
               mask = 207;
               break;
            case 71 :
               mask = 250;
               break;
            case 72 :
               mask = 113;
               break;
            case 73 :
               mask = 185;
               break;
            case 74 :
               mask = 135;
               break;
            case 75 :
               mask = 37;
               break;
            case 76 :
               mask = 140;
               break;
            case 77 :
               mask = 63;
               break;
            case 78 :
               mask = 71;
               break;
            case 79 :
               mask = 148;
               break;
            case 80 :
               mask = 17;
               break;
            case 81 :
               mask = 193;
               break;
            case 82 :
               mask = 19;
               break;
            case 83 :
               mask = 28;
               break;
            case 84 :
               mask = 191;
               break;
            case 85 :
               mask = 248;
               break;
            case 86 :
               mask = 13;
               break;
            case 87 :
               mask = 14;
               break;
            case 88 :
               mask = 7;
               break;
            case 89 :
               mask = 205;
               break;
            case 90 :
               mask = 42;
               break;
            case 91 :
               mask = 228;
               break;
            case 92 :
               mask = 43;
               break;
            case 93 :
               mask = 96;
               break;
            case 94 :
               mask = 212;
               break;
            case 95 :
               mask = 211;
               break;
            case 96 :
               mask = 15;
               break;
            case 97 :
               mask = 206;
               break;
            case 98 :
               mask = 187;
               break;
            case 99 :
               mask = 27;
               break;
            case 100 :
               mask = 48;
               break;
            case 101 :
               mask = 241;
               break;
            case 102 :
               mask = 229;
               break;
            case 103 :
               mask = 202;
               break;
            case 104 :
               mask = 114;
               break;
            case 105 :
               mask = 11;
               break;
            case 106 :
               mask = 35;
               break;
            case 107 :
               mask = 200;
               break;
            case 108 :
               mask = 78;
               break;
            case 109 :
               mask = 168;
               break;
            case 110 :
               mask = 223;
               break;
            case 111 :
               mask = 99;
               break;
            case 112 :
               mask = 119;
               break;
            case 113 :
               mask = 182;
               break;
            case 114 :
               mask = 34;
               break;
            case 115 :
               mask = 157;
               break;
            case 116 :
               mask = 97;
               break;
            case 117 :
               mask = 103;
               break;
            case 118 :
               mask = 76;
               break;
            case 119 :
               mask = 125;
               break;
            case 120 :
               mask = 116;
               break;
            case 121 :
               mask = 54;
               break;
            case 122 :
               mask = 180;
               break;
            case 123 :
               mask = 243;
               break;
            case 124 :
               mask = 55;
               break;
            case 125 :
               mask = 237;
               break;
            case 126 :
               mask = 106;
               break;
            case 127 :
               mask = 175;
               break;
            case 128 :
               mask = 70;
               break;
            case 129 :
               mask = 60;
               break;
            case 130 :
               mask = 110;
               break;
            case 131 :
               mask = 218;
               break;
            case 132 :
               mask = 210;
               break;
            case 133 :
               mask = 88;
               break;
            case 134 :
               mask = 53;
               break;
            case 135 :
               mask = 77;
               break;
            case 136 :
               mask = 215;
               break;
            case 137 :
               mask = 154;
               break;
            case 138 :
               mask = 66;
               break;
            case 139 :
               mask = 198;
               break;
            case 140 :
               mask = 73;
               break;
            case 141 :
               mask = 82;
               break;
            case 142 :
               mask = 181;
               break;
            case 143 :
               mask = 74;
               break;
            case 144 :
               mask = 224;
               break;
            case 145 :
               mask = 253;
               break;
            case 146 :
               mask = 155;
               break;
            case 147 :
               mask = 236;
               break;
            case 148 :
               mask = 169;
               break;
            case 149 :
               mask = 252;
               break;
            case 150 :
               mask = 221;
               break;
            case 151 :
               mask = 79;
               break;
            case 152 :
               mask = 93;
               break;
            case 153 :
               mask = 123;
               break;
            case 154 :
               mask = 151;
               break;
            case 155 :
               mask = 130;
               break;
            case 156 :
               mask = 69;
               break;
            case 157 :
               mask = 2;
               break;
            case 158 :
               mask = 172;
               break;
            case 159 :
               mask = 45;
               break;
            case 160 :
               mask = 188;
               break;
            case 161 :
               mask = 174;
               break;
            case 162 :
               mask = 3;
               break;
            case 163 :
               mask = 189;
               break;
            case 164 :
               mask = 91;
               break;
            case 165 :
               mask = 235;
               break;
            case 166 :
               mask = 233;
               break;
            case 167 :
               mask = 10;
               break;
            case 168 :
               mask = 121;
               break;
            case 169 :
               mask = 127;
               break;
            case 170 :
               mask = 39;
               break;
            case 171 :
               mask = 33;
               break;
            case 172 :
               mask = 136;
               break;
            case 173 :
               mask = 246;
               break;
            case 174 :
               mask = 21;
               break;
            case 175 :
               mask = 201;
               break;
            case 176 :
               mask = 171;
               break;
            case 177 :
               mask = 219;
               break;
            case 178 :
               mask = 231;
               break;
            case 179 :
               mask = 133;
               break;
            case 180 :
               mask = 80;
               break;
            case 181 :
               mask = 112;
               break;
            case 182 :
               mask = 142;
               break;
            case 183 :
               mask = 134;
               break;
            case 184 :
               mask = 213;
               break;
            case 185 :
               mask = 6;
               break;
            case 186 :
               mask = 141;
               break;
            case 187 :
               mask = 178;
               break;
            case 188 :
               mask = 143;
               break;
            case 189 :
               mask = 227;
               break;
            case 190 :
               mask = 12;
               break;
            case 191 :
               mask = 111;
               break;
            case 192 :
               mask = 217;
               break;
            case 193 :
               mask = 46;
               break;
            case 194 :
               mask = 129;
               break;
            case 195 :
               mask = 249;
               break;
            case 196 :
               mask = 145;
               break;
            case 197 :
               mask = 146;
               break;
            case 198 :
               mask = 0;
               break;
            case 199 :
               mask = 245;
               break;
            case 200 :
               mask = 38;
               break;
            case 201 :
               mask = 36;
               break;
            case 202 :
               mask = 84;
               break;
            case 203 :
               mask = 51;
               break;
            case 204 :
               mask = 92;
               break;
            case 205 :
               mask = 220;
               break;
            case 206 :
               mask = 49;
               break;
            case 207 :
               mask = 94;
               break;
            case 208 :
               mask = 16;
               break;
            case 209 :
               mask = 158;
               break;
            case 210 :
               mask = 58;
               break;
            case 211 :
               mask = 1;
               break;
            case 212 :
               mask = 132;
               break;
            case 213 :
               mask = 56;
               break;
            case 214 :
               mask = 115;
               break;
            case 215 :
               mask = 139;
               break;
            case 216 :
               mask = 86;
               break;
            case 217 :
               mask = 81;
               break;
            case 218 :
               mask = 40;
               break;
            case 219 :
               mask = 176;
               break;
            case 220 :
               mask = 30;
               break;
            case 221 :
               mask = 138;
               break;
            case 222 :
               mask = 238;
               break;
            case 223 :
               mask = 242;
               break;
            case 224 :
               mask = 216;
               break;
            case 225 :
               mask = 150;
               break;
            case 226 :
               mask = 62;
               break;
            case 227 :
               mask = 25;
               break;
            case 228 :
               mask = 44;
               break;
            case 229 :
               mask = 59;
               break;
            case 230 :
               mask = 167;
               break;
            case 231 :
               mask = 156;
               break;
            case 232 :
               mask = 65;
               break;
            case 233 :
               mask = 95;
               break;
            case 234 :
               mask = 192;
               break;
            case 235 :
               mask = 161;
               break;
            case 236 :
               mask = 124;
               break;
            case 237 :
               mask = 67;
               break;
            case 238 :
               mask = 68;
               break;
            case 239 :
               mask = 4;
               break;
            case 240 :
               mask = 64;
               break;
            case 241 :
               mask = 149;
               break;
            case 242 :
               mask = 128;
               break;
            case 243 :
               mask = 20;
               break;
            case 244 :
               mask = 31;
               break;
            case 245 :
               mask = 137;
               break;
            case 246 :
               mask = 184;
               break;
            case 247 :
               mask = 83;
               break;
            case 248 :
               mask = 239;
               break;
            case 249 :
               mask = 153;
               break;
            case 250 :
               mask = 199;
               break;
            case 251 :
               mask = 29;
               break;
            case 252 :
               mask = 232;
               break;
            case 253 :
               mask = 194;
               break;
            case 254 :
               mask = 165;
               break;
            default :
               mask = 196;
               break;
         }
         
         // Both starting keys are bytes of the second argument minus the chosen byte, taken modulo
         // 256. With key2 430 (0x01AE) and a chosen byte of 200, keyA is 174 - 200 + 256 = 230 and
         // keyB is 1 - 200 + 256 = 57.
         int keyA = (key2 & 0xFF) - mask;
         if ((keyA < 0))
         {
            keyA += 0x100;
         }
         int keyB = ((key2 & 0xFFFF) >>> 8) - mask;
         if ((keyB < 0))
         {
            keyB += 0x100;
         }

         // Even positions use keyA and odd positions use keyB, so the two chains advance
         // independently of each other.
         for (int i = 0; i < chars.length; i++)
         {
            if ((i % 2) == 0)
            {
               chars[i] = (char) (chars[i] ^ keyA);
               int e = chars[i] & 0xFF;
               // Rotates the key right by 3 within 8 bits: 0x01 becomes 0x20. The left shift can
               // set bits above 7, and the & 0xFF on the next line clears them.
               keyA = ((keyA >>> 3) | (keyA << (8 - 3)));
               // Each key then absorbs the byte just decoded, so a char can only be decoded after
               // all earlier chars of the same parity, which is why decoding runs front to back.
               keyA = (keyA ^ e) & 0xFF;
            }
            else
            {
               chars[i] = (char) (chars[i] ^ keyB);
               int e = chars[i] & 0xFF;
               keyB = ((keyB >>> 3) | (keyB << (8 - 3)));
               keyB = (keyB ^ e) & 0xFF;
            }
         }
         
         // Once cached, a slot returns the same string whatever second argument later callers
         // pass, because key2 is used only on the first decode.
         cachedStrings[cacheIndex] = new String(chars).intern();
      }
      
      // Returns the interned text, so results from the same slot are the identical object.
      return cachedStrings[cacheIndex];
   }
}
