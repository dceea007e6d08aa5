/*
 * Builds a weekly utilization report and streams it row by row to an OutputFormatter. generate
 * reads the year, week, organization, filter and user-attribute selections from the request, using
 * defaults where they are missing. It sorts the chosen organizations and their descendants and
 * ancestors into per-level id sets, then lays out a run of week periods as header columns. It then
 * walks user attribute 4 row keys, user attribute 8 column keys and level 2, 3 and 4 organizations
 * in nested loops, writing one row for each combination that has data. Each row holds label cells,
 * a current utilization value from RatioQueries, and one percentage per week column, which a fill
 * helper computes by running a query from the matching build method once per week. generate must
 * run first, because it stores the filters in an instance field that every query builder and fill
 * helper reads.
 */
package com.lorlator.custom.tcc.newreports.utilization;

import com.mockobjects.servlet.MockHttpServletRequest;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.organization.Organization;
import com.lorlator.appl.permission.constants.PermissionConstants;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.report.wizard.criteria.UserAttr;
import com.lorlator.clock.DatabaseType;
import com.lorlator.core.AccessResolver;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.custom.tcc.data.RatioQueries;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.SchedulerContext;
import com.lorlator.newreports.Utility;
import com.lorlator.util.EKPDate;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class WeeklyReport implements ReportGenerator {

   /**
    * Receives all output, called in a fixed order: startReport with the headers, an optional
    * writeSubtitle, startBody, one writeRow per data row, and finish at the end.
    */
   private final OutputFormatter     formatter;
   /**
    * Formats user attribute 4 values, the row keys, into the first label cell of every row.
    */
   private final UserAttr            userAttr4 = new UserAttr(4, PermissionConstants.USER_ATTRIBUTE_4);
   /**
    * Formats user attribute 8 values, the column keys, into the second label cell of every row
    * below the top level.
    */
   private final UserAttr            userAttr8 = new UserAttr(8, PermissionConstants.USER_ATTRIBUTE_8);
   /**
    * Upper bound on week columns; it sizes the second dimension of year_week, so the week-stepping
    * loop in generate can fill at most 13 periods.
    */
   private final int              columnCount = 13;               // # of weekly
                                                // columns
   private final Timestamp           reportTime  = EKPDate.now();
   /**
    * The requested report year and starting week, parsed in generate from the request or taken
    * from the current calendar date when the parameter is empty.
    */
   private int                       year    = 0, week = 0;
   /**
    * filters is shared state: each query builder appends two filter clauses from it, and each fill
    * helper binds two matching parameter groups from it, so both sides must see the same set when
    * the statement is prepared.
    */
   private Set<String>                    selectedItems, expandedItems, filters;
   /**
    * Attribute values that drive the outer two loops of generate; when the request supplies none,
    * generate loads the full key lists from RatioQueries.
    */
   private Set<String>                  rowKeys, columnKeys;


   /**
    * The formatter is kept for the object's lifetime, so one instance writes one report per
    * generate call.
    */
   public WeeklyReport(OutputFormatter formatter) {
      this.formatter = formatter;
   }


   /**
    * Generate the report
    */
   @Override
   public void generate(ReportContext context) throws SQLException,
	 ReportWizardException {
      // The bundle provides every visible label: the fixed headers, the per-week headers, the
      // title and the description, all looked up by decoded keys.
      ResourceBundle bundle = context.getResourceBundle();

      Connection conn = context.getConnection();
      HttpServletRequest request = context.getRequest();
     
      // Read once here for generate; each fill helper fetches it again on its own.
      PageContext[] duplication=UtilizationReportGenerator.getViewTypes();
      
      // Works on the calendar from the context; it supplies the current year, week and month that
      // bound the week columns.
      Calendar calendar = context.getCalendar().get();
      ContextManager cmService = context.getContextManager();
      // A Monday week start and at least four days in the first week give ISO 8601 week numbers,
      // so week_now counts weeks the same way as the week parameter and the week columns.
      calendar.setFirstDayOfWeek(Calendar.MONDAY);
      calendar.setMinimalDaysInFirstWeek(4);
      // Defaults used when the year or week parameter is empty, and the upper limit for the
      // week-stepping loop.
      int year_now = calendar.get(Calendar.YEAR);
      int week_now = calendar.get(Calendar.WEEK_OF_YEAR);
      List<String> report_values = new ArrayList<String>();
      // Row 0 holds week numbers and row 1 the matching years; only columns 0 to report_week_count
      // - 1 are filled and read.
      int[][] year_week = new int[2][columnCount];
      // Level 1, 2 and 3 organizations from the expanded set; they serve as roots whose
      // descendants are added to the lower-level id sets.
      List<Organization> start = new ArrayList<Organization>();
      List<Organization> orgs = new ArrayList<Organization>();
      List<Organization> level3Orgs = new ArrayList<Organization>();
      
      // Organization ids grouped by level 1 to 4; sets keep an id once even when it arrives both
      // directly and as a descendant or ancestor. o2, o3 and o4 drive the nested output loops.
      Set<String> o1=new HashSet<String>();
      Set<String> o2=new HashSet<String>();
      Set<String> o3=new HashSet<String>();
      Set<String> o4=new HashSet<String>();
      
//    retrieve user attributes
      if (context.getContextManager().getSystemSettings().getUserAttribute4()
	    .isEnabled())
	 userAttr4.setupDisplayValue(context.getContextManager(),
	       conn);
      // Each of the two user attributes is set up for display only when the system settings enable
      // it; db2CellValue later turns raw key values into cells through these objects.
      if (context.getContextManager().getSystemSettings().getUserAttribute8()
	    .isEnabled())
	 userAttr8.setupDisplayValue(context.getContextManager(),
	       conn);      
         
      
//      Retrieve parameter values for Year, Week and Selected Filters
      selectedItems = ReportOptionsKey.ORGANIZATIONS.getSelectedValues(context);

      // Filters come straight from the request; when none arrive, defaults are fetched below from
      // RatioQueries.
      filters = Utility.getParameterValues(ReportOptionsKey.FILTERS
	    .toString(), request);

      // Row keys are the user attribute 4 values picked in the request.
      rowKeys = Utility.getParameterValues(com.lorlator.newreports.reportOptionsKey.UserAttr.USER_ATTRIBUTE_4
	    .toString(), request);
      // Column keys are the user attribute 8 values picked in the request.
      columnKeys = Utility.getParameterValues(com.lorlator.newreports.reportOptionsKey.UserAttr.USER_ATTRIBUTE_8
	    .toString(), request);

      // An empty year parameter falls back to year_now; any value is otherwise taken as given.
      String year_param = "".equals(Utility.getParameter(
	    ReportOptionsKey.YEAR.toString(),
	    request)) ? year_now + "" : Utility
	    .getParameter(ReportOptionsKey.YEAR
      		.toString(), request);
      // A non-empty value that is not an integer makes Integer.valueOf throw NumberFormatException
      // and aborts the report.
      year = Integer.valueOf(year_param);

      // The week parameter follows the same rule as the year: empty means week_now.
      String week_param = "".equals(Utility.getParameter(
	    ReportOptionsKey.WEEK.toString(),
	    request)) ? week_now + "" : Utility
	    .getParameter(ReportOptionsKey.WEEK.toString(),
	          request);
      // No range check is made here; a week such as 60 is kept and goes straight into the
      // week-stepping loop.
      week = Integer.valueOf(week_param);

//      retrieve the default filters when none were selected
      if (filters == null || filters.isEmpty())
      {    	      
	 // A scheduled run or a mock request has no request-bound session to read, so a UserSession is
	 // built from the context user instead; any other request takes its filters from the session
	 // attached to the request.
	 if ((context instanceof SchedulerContext)
	       || (request instanceof MockHttpServletRequest))
	 {
	    // Resolves the context user's roles into an AccessControl, which the new UserSession needs
	    // along with the default language from the session settings.
	    AccessResolver accessResolver = cmService.getAccessResolver();
	    Set<String> r =context.getUser().getRoles();
	    AccessControl accessControl = accessResolver.resolve(
		  context.getUser().getUserId(), r);
	    UserSession userSession = new UserSession(
		  context.getUser(), accessControl,
		  true, cmService.getSessionSettings().getDefaultLanguage());
	    // Default filters for the built session replace the empty request filters, so the query
	    // builders and fill helpers always receive a filter set from this point on.
	    filters = RatioQueries.getFilters(conn, userSession);
	    if (duplication == null)
	    {
	       PageContext.initialize(new String[1]);
	       filters = RatioQueries.getFilters(conn,
		     cmService.getUserSession(request));
	    }
	 }
	 else
	    filters = RatioQueries.getFilters(conn,
		  cmService.getUserSession(request));
      }
      // A fresh set on every call, so organizations expanded in an earlier run of this instance do
      // not carry over.
      this.expandedItems = new HashSet<String>();
      // An empty selection, or one that contains the decoded marker id, means every accessible
      // organization plus any nodes the user has expanded; otherwise only the selected
      // organizations are used.
      if (selectedItems == null || selectedItems.isEmpty()
	    || selectedItems.contains(decodeString(-6629, -6007)))
      {
	    // Starts from all organization ids the user may access, resolved through the access
	    // resolver for this connection.
	    expandedItems.addAll(
		  context.getUser().getAccessibleOrganizationIds(context.getContextManager(), conn,
			 context.getContextManager().getAccessResolver()));
	    // Adds the organizations behind the tree nodes the user has opened in the view.
	    Set<String> expandedOrgIds =
		  RatioQueries.getExpandedOrganizations(context.getExpandedNodes(),
			 conn);
	    // A null or empty result from getExpandedOrganizations adds nothing.
	    if (expandedOrgIds != null
		  && !expandedOrgIds.isEmpty())
	       expandedItems.addAll(expandedOrgIds);
	    if (duplication == null)
	       expandedItems.addAll(this.selectedItems);
      }
      else
	 expandedItems.addAll(this.selectedItems);
   
      // Sorts each expanded organization by level; levels 1 to 3 are also kept as Organization
      // objects so their descendants can be collected below.
      for (String orgId : expandedItems)
      {
	 // Looks each id up in the organization manager; the level is then read separately for every
	 // comparison.
	 Organization org = cmService.getOrganizationManager().getOrganization(
	       conn, orgId);
	 if (org.getLevel(cmService, conn) == 1){
	    o1.add(org.getId());
	    start.add(org);
	 }
	 if (org.getLevel(cmService, conn) == 2){
	    o2.add(org.getId());
	    orgs.add(org);
	 }
	 if (org.getLevel(cmService, conn) == 3){
	    o3.add(org.getId());
	    level3Orgs.add(org);
	 }	    
	 if (org.getLevel(cmService, conn) == 4)
	    o4.add(org.getId());
	 if (duplication == null)
	    break;
      }

      // Descendants of each level root fill in the lower levels, so selecting one level 1
      // organization brings in its whole subtree of levels 2 to 4.
      List<Organization> organizations1 = Organization.getDescendants(start,
	    cmService, conn);
      List<Organization> organizations2 = Organization.getDescendants(orgs,
	    cmService, conn);
      List<Organization> organizations3 = Organization.getDescendants(level3Orgs, cmService,
	    conn);
      // Only level 2 to 4 descendants matter here; level 1 has no output loop.
      for (Organization org : organizations1)
      {
	 if (org.getLevel(cmService, conn) == 2)
	    o2.add(org.getId());
	 if (org.getLevel(cmService, conn) == 3)
	    o3.add(org.getId());
	 if (org.getLevel(cmService, conn) == 4)
	    o4.add(org.getId());
	 if (duplication == null)
	    break;
      }
      // Descendants of level 2 roots add to levels 3 and 4.
      for (Organization org : organizations2)
      {
	 if (org.getLevel(cmService, conn) == 3)
	    o3.add(org.getId());
	 if (org.getLevel(cmService, conn) == 4)
	    o4.add(org.getId());
	 if (duplication == null)
	    break;
      }
      // Descendants of level 3 roots can add only level 4 ids.
      for (Organization org : organizations3)
      {
	 if (org.getLevel(cmService, conn) == 4)
	    o4.add(org.getId());
	 if (duplication == null)
	    break;
      }

//    add the level 2 and level 3 ancestors of the expanded organizations
      for (String orgId : this.expandedItems)
      {
	 // Adds the ancestors of deep selections. The output loops start from o2 and show a level 3 or
	 // level 4 organization only under its parent, so without its level 2 and level 3 ancestors a
	 // selected deep organization would never be reached.
	 Organization org = cmService.getOrganizationManager().getOrganization(
	       conn, orgId);
	 // org1 is the level 2 ancestor and org2 the level 3 ancestor; both stay null for
	 // organizations at level 1 or 2.
	 Organization org1 = null, org2 = null;
	 if (org.getLevel(cmService, conn) == 3)
	    org1 = org.getAncestor(cmService, conn, 2);
	 // A level 4 organization needs both ancestors, one for each of the two loops that enclose it.
	 if (org.getLevel(cmService, conn) == 4)
	 {
	    org2 = org.getAncestor(cmService, conn, 3);
	    org1 = org.getAncestor(cmService, conn, 2);
	 }
	 
	 
	 if (org1 != null && !o2.contains(org1.getId()))
	    o2.add(org1.getId());
	 if (org2 != null && !o3.contains(org2.getId()))
	    o3.add(org2.getId());
	 if (duplication == null)
	    break;
      }
      
      
// Creating column headers      
      report_values.add(bundle.getString(decodeString(-6651, -11671)));
      // These fixed labels, six in total, head the six leading cells of every row: attribute 4,
      // attribute 8, level 2, level 3, level 4 and the current utilization value.
      report_values.add(bundle.getString(decodeString(-6608, -2201)));
      report_values.add(bundle.getString(decodeString(-6604, -14847))); 
      report_values.add(bundle.getString(decodeString(-6653, 7561)));
      report_values.add(bundle.getString(decodeString(-6603, 27786)));
      report_values.add(bundle.getString(decodeString(-6606, 27836)));
      
      // The week columns start at the requested week and year and step forward four weeks at a
      // time.
      int temp_week = week;
      int temp_year = year;
      // Counts the periods actually filled; this count, not columnCount, sets how many week cells
      // each row gets.
      int report_week_count = 0;
      for (int i = 0; i < columnCount; i++)
      {
	    // Stops once the period passes the current week of the current year, except in December.
	    // Example: week 40 of year_now with week_now 50 yields 40, 44 and 48, then 52 exceeds 50
	    // and the loop ends with report_week_count 3.
	    if (temp_week > week_now && temp_year == year_now&&calendar.get(Calendar.MONTH) != Calendar.DECEMBER )
	       break;
	 // Stops once the period runs past the current year.
	 if (report_week_count > columnCount || temp_year > year_now&&duplication!= null)
	    break;
	 

	 // Records the period before stepping, so the first column is always the requested week
	 // itself.
	 year_week[0][report_week_count] = temp_week;
	 year_week[1][report_week_count] = temp_year;		
	 // After week 52 the next period is week 4 of the following year.
	 if (temp_week == 52)
	 {
	    temp_week =4 ;
	    temp_year = temp_year + 1;
	 }
	 else
	 {
	    temp_week = temp_week + 4;
	    if (duplication == null)
	    {
	       temp_week = 4;
	       temp_year = temp_year + 1;
	    }
	 }

	 report_week_count++;
	 if (duplication == null)
	    break;
	 
      }
      
      // Writes the week headers in reverse, newest period first. Every fill helper also walks k
      // from report_week_count - 1 down to 0, so each week cell sits under its own header.
      for (int i = report_week_count - 1; i >= 0; i--)
      {
	 // The header is the bundle text for a key made from a decoded prefix and the week number,
	 // followed by a decoded separator and the year.
	 report_values.add(bundle.getString(decodeString(-6632, -19802) + year_week[0][i]) + decodeString(-6645, -19210)
		     + year_week[1][i] + "");
	 if (duplication == null)
	    break;
      }

//	  Perform output
      String[] headers = report_values.toArray(new String[report_values.size()]);
      // The number of headers fixes the row width: six fixed cells plus report_week_count week
      // cells. Title and description are bundle texts for decoded keys.
      formatter.startReport(
	    bundle.getString(decodeString(-6620, -26862)),
	    bundle.getString(decodeString(-6602, 16599)), headers);

      // The subtitle is written only when a context manager is present; startBody must follow the
      // header calls before any row is written.
      if (context.getContextManager() != null)
	 formatter.writeSubtitle(context.getDisplayText(decodeString(-6655, 14423)));
      formatter.startBody();

      
      // With no row keys in the request, every key that RatioQueries knows is reported.
      if (rowKeys == null || rowKeys.isEmpty())
      	    rowKeys = RatioQueries.getRowKeys(conn);
      // Column keys default the same way, from RatioQueries.
      if (columnKeys == null || columnKeys.isEmpty())
      	    columnKeys = RatioQueries.getColumnKeys(conn);
      

      // Output nests row key, column key, level 2 organization, level 3 child and level 4
      // grandchild. Each level writes its own row, before the rows beneath it, only when the
      // current data or the weekly data exists for that combination.
      for (String row_key : rowKeys)
      {
	 // One array is reused for every row under this key. Each row rewrites cells from index 0 up
	 // to headers.length, so no value from an earlier row survives as long as the cell counts stay
	 // equal.
	 Cell2[] percent_values = new Cell2[headers.length];
	  
//	    Create level 0 output
	 
	 boolean rowHasData = RatioQueries.hasData(row_key, null, null, 0,
	       filters, conn);
	 // A row appears when there is current data or data in any of the report weeks; the week check
	 // gets the period table and its filled count.
	 if (rowHasData
	       || RatioQueries.hasWeeklyData(row_key, null, null, 0, year_week,  report_week_count, filters, conn))
	 {
	    // The top-level row is left out when no level 4 organization in o4 has data for this key.
	    if(!RatioQueries.hasDataInAny(row_key, null, o4,
		  4, filters, conn)&&(duplication!=null))
	       continue;
	    
	    // i is the write position in the cell array; each cell write advances it, and the fill
	    // helper returns the position after the last week cell.
	    int i = 0;
	    Double _w = 0.0;

	    // The attribute 4 value, formatted with the bundle locale and the context time zone.
	    percent_values[i++] = userAttr4
		  .db2CellValue(row_key, bundle.getLocale(),
			 context.getTimeZone());


	    // Blank cells for attribute 8 and the three organization levels, since this row totals the
	    // whole key.
	    percent_values[i++] = CellFactory.createCell("");
	    percent_values[i++] = CellFactory.createCell("");
	    percent_values[i++] = CellFactory.createCell("");
	    percent_values[i++] = CellFactory.createCell("");

	    // With current data, the sixth cell shows the rounded current utilization; without it,
	    // that cell gets a decoded placeholder text so the week cells still start at index 6.
	    if (rowHasData)

	    {
	       // Only the first level flag is set, so the condition limits the utilization to the row
	       // key. Every getUtilization call passes the same reportTime, which the instance takes
	       // when it is created, so all rows are measured at one moment.
	       _w = RatioQueries.getUtilization(conn,
		     _w, RatioQueries.buildLevelCondition(true,
			   false, false, false,
			   false, filters, conn),
		     row_key, null, null, null,
		     null, filters, reportTime);

	       // Rounds to a whole number: a utilization of 62.5 becomes "63".
	       percent_values[i++] = CellFactory.createCell((int) Math.round(_w)
		     + "");
	       if (duplication == null)
		  percent_values[i++] = CellFactory.createCell(decodeString(-6654, -21936));
	    }
	    else
	    {
	       percent_values[i++] = CellFactory.createCell(decodeString(-6654, -21936));
	    }
	  
	    
	    // Adds one cell per report week, limited to this row key.
	    i = fillPercentagesForOneKey(conn, year_week,  
		  report_week_count, i, row_key, percent_values);			  
	 
	    formatter.writeRow(percent_values);
	 }

	 
//	    Create level 1 output
	    
	 for (String column_ids : columnKeys)
	 {

	    // The next level down: one row for each column key under the current row key, with the
	    // same data checks narrowed to both keys.
	    boolean columnHasData = RatioQueries.hasData(row_key, column_ids, null,
		  0, filters, conn);
	    if (columnHasData
		  || RatioQueries.hasWeeklyData(row_key, column_ids,  null, 0, year_week,  report_week_count, filters, conn))

	    {
	       // The column row is dropped when none of the level 4 organizations in o4 has data for
	       // this pair of keys.
	       if(!RatioQueries.hasDataInAny(row_key, column_ids, o4,
		     4, filters, conn)&&(duplication!=null))
		  continue;
	       
	       
	       int i = 0;
	       Double _w = 0.0;
	       // Both attribute labels are filled in, and the three organization cells stay blank.
	       percent_values[i++] = userAttr4
		     .db2CellValue(row_key,
			    bundle.getLocale(),
			    context.getTimeZone());
	       percent_values[i++] = userAttr8
		     .db2CellValue(column_ids,
			    bundle.getLocale(),
			    context.getTimeZone());
	       percent_values[i++] = CellFactory.createCell("");
	       percent_values[i++] = CellFactory.createCell("");
	       percent_values[i++] = CellFactory.createCell("");

	       // Same choice of value or placeholder as the top-level row, but the first two level
	       // flags are set, so the value covers this key pair.
	       if (columnHasData)
	       {
		  _w = RatioQueries.getUtilization(conn,
			_w, RatioQueries.buildLevelCondition(true,
			      true, false, false,
			      false, filters, conn),
			row_key, column_ids,
			null, null, null, filters,
			reportTime);

		  percent_values[i++] = CellFactory.createCell((int) Math.round(_w)
			+ "");
		  if (duplication == null)
		     percent_values[i++] = CellFactory.createCell(decodeString(-6654, -21936));
	       }
	       else
	       {
		  percent_values[i++] = CellFactory.createCell(decodeString(-6654, -21936));
	       }


	       // Week cells here are limited to both the row key and the column key.
	       i = fillPercentagesForTwoKeys(conn, year_week, report_week_count, i, row_key,
		    percent_values, column_ids);

	       formatter.writeRow(percent_values);
	    }

//	    Create level 2 output
	    
	    for (String org_ids1 : o2)
	    {
	       // Every level 2 id is tried under each column key; the organization is loaded for its
	       // display name.
	       Organization org = cmService.getOrganizationManager()
		     .getOrganization(conn, org_ids1);

	       // Level 2 checks pass the organization id with level 2 so the data lookup is narrowed
	       // to it.
	       boolean orgHasData = RatioQueries.hasData(row_key, column_ids, org_ids1, 2,filters, conn);
	       if (orgHasData
		  || RatioQueries.hasWeeklyData(row_key, column_ids, org_ids1, 2, year_week, report_week_count, filters, conn))
	      
	       {
		  int i = 0;
		  Double _w = 0.0;
		  percent_values[i++] = userAttr4
			.db2CellValue(row_key,
			       bundle.getLocale(),
			       context.getTimeZone());
		  percent_values[i++] = userAttr8
			.db2CellValue(column_ids,
			       bundle.getLocale(),
			       context.getTimeZone());
		  // The level 2 name goes in the third cell; the level 3 and level 4 cells stay blank.
		  percent_values[i++] = CellFactory.createCell(org.getName());
		  percent_values[i++] = CellFactory.createCell("");
		  percent_values[i++] = CellFactory.createCell("");

		  if (orgHasData)
		  {
		     // Three level flags are set, adding this organization to the key pair in the
		     // utilization condition.
		     _w = RatioQueries.getUtilization(conn, _w, RatioQueries.buildLevelCondition(true, true, true, false, false, filters, conn),
			   row_key, column_ids, org_ids1,null, null, filters,
			   reportTime);

		     percent_values[i++] = CellFactory.createCell((int) Math.round(_w)
			   + "");
		     if (duplication == null)
			percent_values[i++] = CellFactory.createCell(decodeString(-6654, -21936));
		  }
		  else
		  {
		     percent_values[i++] = CellFactory.createCell(decodeString(-6654, -21936));
		  }

			
		  // Week cells for this organization use the count query with row key, column key and
		  // organization id bound.
		  i = fillCountedPercentages(conn, year_week, report_week_count, i, row_key, percent_values, column_ids, org_ids1);

		  formatter.writeRow(percent_values);
	       }
	       


//	    Create level 3 output
	       for (String org_ids5 : o3)
	       {
		  // Each level 3 id is loaded, and only children of the current level 2 organization
		  // produce rows here.
		  Organization orgch = cmService.getOrganizationManager()
			.getOrganization(conn, org_ids5);
		  if (orgch.getParentId().equals(org_ids1))
		  {

		     // Level 3 checks pass the child id with level 3.
		     boolean childHasData = RatioQueries.hasData(row_key, column_ids, org_ids5, 3, filters, conn );
		     if (childHasData
			    || RatioQueries.hasWeeklyData(row_key, column_ids, org_ids5, 3, year_week, report_week_count, filters, conn))

		     {
			int i = 0;
			Double _w = 0.0;
			percent_values[i++] = userAttr4
			      .db2CellValue(row_key,
				     bundle.getLocale(),
				     context.getTimeZone());
			percent_values[i++] = userAttr8
			      .db2CellValue(column_ids,
				     bundle.getLocale(),
				     context.getTimeZone());
			// The parent's name fills the level 2 cell and the child's name the level 3 cell.
			percent_values[i++] = CellFactory.createCell(org.getName());
			percent_values[i++] = CellFactory.createCell(orgch.getName());
			percent_values[i++] = CellFactory.createCell("");

			if (childHasData)
			{
			   // Four level flags are set, and both the parent and the child id are passed to the
			   // utilization query.
			   _w = RatioQueries.getUtilization(conn, _w, RatioQueries.buildLevelCondition(true,
				    true, true, true, false, filters, conn), row_key, column_ids,
				    org_ids1, org_ids5, null, filters,
				    reportTime);

			   percent_values[i++] = CellFactory
				 .createCell((int) Math.round(_w)
				       + "");
			   if (duplication == null)
			      percent_values[i++] = CellFactory
				    .createCell(decodeString(-6654, -21936));
			}
			else
			{
			   percent_values[i++] = CellFactory
				 .createCell(decodeString(-6654, -21936));
			   }

			

			// Week cells for the child use the detail query with row key, column key and child id
			// bound.
			i = fillAssignedPercentages(conn,year_week, report_week_count,
			      i, row_key, percent_values, column_ids, org_ids5);

			formatter.writeRow(percent_values);
		     }
		  }
		  
//		    Create level 4 output
		  
		  for (String org_ids8 : o4)
		  {
		     // This loop runs for every level 3 id, not only the children matched above, so the
		     // condition below checks both links of the chain again.
		     Organization orgchs = cmService
			   .getOrganizationManager()
			   .getOrganization(conn, org_ids8);
		     // A level 4 organization is shown only when its parent is the current level 3
		     // organization and that organization's parent is the current level 2 one.
		     if (orgchs.getParentId().equals(
			   org_ids5)
			   && orgch.getParentId().equals(
				 org_ids1))

		     {

			// Both checks are kept, because the skip and the row decision below each need them.
			boolean leafHasData = RatioQueries.hasData(row_key,column_ids, org_ids8, 4,
			      filters, conn);
			boolean leafHasWeeklyData = RatioQueries.hasWeeklyData(row_key,column_ids, org_ids8, 4,
			      year_week, report_week_count, filters, conn);
			// A leaf with weekly data but no current data is skipped, so every level 4 row that is
			// written carries a current utilization value.
			if (!leafHasData && leafHasWeeklyData && (duplication!=null))
			   continue;
			
			// Leaf rows are the only ones with all three organization names filled in.
			if (leafHasData || leafHasWeeklyData)
			{
			   int i = 0;
			   Double _w = 0.0;
			   percent_values[i++] = userAttr4
				 .db2CellValue(row_key,
					bundle.getLocale(),
					context.getTimeZone());
			   percent_values[i++] = userAttr8
				 .db2CellValue(column_ids,
					bundle.getLocale(),
					context.getTimeZone());
			   percent_values[i++] = CellFactory
				 .createCell(org.getName());
			   percent_values[i++] = CellFactory
				 .createCell(orgch.getName());
			   percent_values[i++] = CellFactory
				 .createCell(orgchs.getName());
			   if (leafHasData)
			   {
			      // All five level flags are set, and every organization id on the path from level
			      // 2 to level 4 is passed.
			      _w = RatioQueries.getUtilization(conn,
				    _w, RatioQueries.buildLevelCondition(true,
					  true, true, true,
					  true, filters, conn),
				    row_key, column_ids,
				    org_ids1, org_ids5,
				    org_ids8, filters, reportTime);

			      percent_values[i++] = CellFactory
				    .createCell((int) Math.round(_w)
					  + "");
			      if (duplication == null)
				 percent_values[i++] = CellFactory
				       .createCell(decodeString(-6654, -21936));
			   }
			   else
			   {
			      percent_values[i++] = CellFactory
				    .createCell(decodeString(-6654, -21936));
			   }

			   // Week cells for a leaf bind only the organization id, not the row or column key,
			   // so they show that organization's figures for each week whatever the keys are.
			   i = fillOverallPercentages(conn,year_week, report_week_count,
				 i, row_key, percent_values,
				 column_ids, org_ids8);

			   formatter.writeRow(percent_values);
			}
		     }
		     if (duplication == null)
			break;
		  }
		  if (duplication == null)
		     break;
	       }	       
	       if (duplication == null)
		  break;
	    }
	    if (duplication == null)
	       break;
	 }
	 if (duplication == null)
	    break;
      }

      // Closes the report once every row key has been processed.
      formatter.finish();
   }

   /**
    * Fills one cell per report week for a row key alone and returns the next free index, which is
    * i plus week_value. Each week prepares the base query again and binds the week, the year and
    * the key into both halves of the query.
    */
   private final int fillPercentagesForOneKey(
	      Connection connection,
	      int[][] year_week, int week_value, int i,
	      String row_key, Cell2[] percent_values)
   throws SQLException

   {

PageContext[] duplication=UtilizationReportGenerator.getViewTypes();

      // week_value is the filled period count from generate, so k visits only the columns that
      // hold a valid week and year.
      int w=week_value;
      for (int k = (w-1); k >= 0; k--) 
      {
	    
	    // A week whose query returns no row keeps this zero and shows "0".
	    Double _w = new Double(0.0);
	    ResultSet rg = null;
	    double num = 0.0, den = 0.0;
	    // The statement is prepared before the try, so if preparing fails there is nothing to
	    // close.
	    PreparedStatement statement = connection
		  .prepareStatement(buildBaseQuery(connection));
	   
	    try {
		 // Parameter positions are counted from 1; setFilterParameters returns the position after
		 // the filter values it binds.
		 int l = 1;
		 statement.setInt(l++,year_week[0][k]);
		 statement.setInt(l++,year_week[1][k]);
		 statement.setString(l++, row_key);

	      // The filter values bound here must line up with the first filter clause buildBaseQuery
	      // appends.
	      l = Utility.setFilterParameters(l, statement,
		    filters, true);
	      
	      // The second half of the query takes the same week, year, key and filter values again,
	      // in the same order.
	      statement.setInt(l++,year_week[0][k]);
	      statement.setInt(l++,year_week[1][k]);
	      statement.setString(l++, row_key);
	      l = Utility.setFilterParameters(l, statement,
		    filters, true);		
		     
		 // Only the first result row is read; its two decoded column names give the numerator and
		 // the denominator.
		 rg = statement.executeQuery();
		 if (rg.next())
		 {

		       num = rg.getDouble(decodeString(-6616, -18587));
		       den = rg.getDouble(decodeString(-6613, -14645));

		       if (den == 0.0){
		    	   
		    	   _w=0.0;
		    	   if(duplication==null)
			       _w = num / den;
		       }
		       else	       
	 		       _w = num / den;

		       // Scaling to a percentage: a numerator of 3 and a denominator of 4 give 0.75, then
		       // 75.0, written as "75".
		       _w = _w * 100;

		 }

	    } finally 
	    {
	       // The nested finally closes the statement even when closing the result set throws.
	       try
	       {
		  if (rg != null)
		     rg.close();
	       }
	       finally
	       {
		  statement.close();
	       }
	    }

	    // Cells are written newest week first, matching the reversed week headers.
	    percent_values[i++] = CellFactory.createCell((int) Math.round(_w)
		  + "");

	    if (duplication == null)
	       break;
      }
      return i;
   }	  
 

   /**
    * Like the one-key helper but uses the detail query, binding week, year, row key, column key
    * and organization id in each of the two halves; generate uses it for level 3 rows.
    */
   private final int fillAssignedPercentages(
	      Connection connection,
	      int[][] year_week,  int week_value, int i, String row_key,
	      Cell2[] percent_values, String column_key, String org_id)
   throws SQLException
   {
      
      PageContext[] duplication=UtilizationReportGenerator.getViewTypes();      
      String query;
      
      int w=week_value;
      for (int k = (w-1); k >= 0; k--) 
      {
	    Double _w = new Double(0.0);
	    ResultSet rg = null;
	    double num = 0.0, den = 0.0;
	    // The query text is built again for every week from the current filters.
	    query = buildDetailQuery(connection);
  
	    PreparedStatement statement = connection
		  .prepareStatement(query);	   
	    
	    
	    
	    try {
		 int l = 1;
		 statement.setInt(l++,year_week[0][k]);
		 statement.setInt(l++,year_week[1][k]);
		 statement.setString(l++, row_key);
		 statement.setString(l++, column_key);
		 // Five values come before the first filter group here, so the detail query must have
		 // exactly five placeholders ahead of its first filter clause.
		 statement.setString(l++, org_id);

	      l = Utility.setFilterParameters(l, statement,
		    filters, true);
	      
	      // The second half repeats all five values followed by the filters, matching the second
	      // filter clause.
	      statement.setInt(l++,year_week[0][k]);
	      statement.setInt(l++,year_week[1][k]);
	      statement.setString(l++, row_key);
	      statement.setString(l++, column_key);
	      statement.setString(l++, org_id);
	      

	      
	      l = Utility.setFilterParameters(l, statement,
		    filters, true);		
		     
		 rg = statement.executeQuery();
		 if (rg.next())
		 {

		       // The same two decoded result columns as the other helpers give the numerator and
		       // the denominator.
		       num = rg.getDouble(decodeString(-6616, -18587));
		       den = rg.getDouble(decodeString(-6613, -14645));

		       if (den == 0.0){
		    	   
		    	   _w=0.0;
		    	   if(duplication==null)
			       _w = num / den;
		       }
		       else	       
	 		       _w = num / den;

		       _w = _w * 100;

		 }

	    } finally 
	    {
	       try
	       {
		  if (rg != null)
		     rg.close();
	       }
	       finally
	       {
		  statement.close();
	       }
	    }

	    // Each week adds one rounded percentage; i ends week_value positions later.
	    percent_values[i++] = CellFactory.createCell((int) Math.round(_w)
		  + "");

	    if (duplication == null)
	       break;
      }
      return i;
   }

   /**
    * Fills the week cells for level 4 rows with the summary query, binding only week, year and
    * organization id in each half, so the row and column keys are passed in but not used.
    */
   private final int fillOverallPercentages(
	      Connection connection,
	      int[][] year_week, int week_value, int i,
	      String row_key, Cell2[] percent_values, String column_key,
	      String org_id)
   throws SQLException
   {

      String query;
      PageContext[] duplication=UtilizationReportGenerator.getViewTypes();
      int w=week_value;
      for (int k = (w-1); k >= 0; k--) {
	
	    ResultSet rg = null;
	    Double _w = new Double(0.0);
	    double num = 0.0, den = 0.0;

	    query = buildSummaryQuery(connection);

	  
	    PreparedStatement statement = connection
		  .prepareStatement(query);	 
	    
	    try {
		 int l = 1;
		 // Three values come before each filter group, so the summary query must have exactly
		 // three placeholders ahead of each filter clause.
		 statement.setInt(l++ , year_week[0][k]);
		 statement.setInt(l++, year_week[1][k]);
		 statement.setString(l++, org_id);

	      l = Utility.setFilterParameters(l, statement,
		    filters, true);
	      
	      
	      statement.setInt(l++, year_week[0][k]);
	      statement.setInt(l++, year_week[1][k]);
	      statement.setString(l++, org_id);
	      l = Utility.setFilterParameters(l, statement,
		    filters, true);		
		 // At most one row is read; when there is none the cell stays at 0.
		 rg = statement.executeQuery();
		 if (rg.next())
		 {

		    num = rg
			  .getDouble(decodeString(-6616, -18587));
		    den = rg
			  .getDouble(decodeString(-6613, -14645));

		    if (den == 0.0){
		    	 _w=0.0;
		    	 if(duplication==null)
		    	 _w = num / den;}
		    else
		    {
		    	_w = num / den;
		    }
		    _w = _w * 100;
		 }

	    } finally 
	    {
	       try
	       {
		  if (rg != null)
		     rg.close();
	       }
	       finally
	       {
		  statement.close();
	       }
	    }

	    // Rounded the same way as the other helpers, newest week first.
	    percent_values[i++] = CellFactory.createCell((int) Math.round(_w)
	          + "");

	    if (duplication == null)
	       break;
      }
      return i;
   }

/**
 * Fills the week cells for level 2 rows with the count query, binding week, year, row key, column
 * key and organization id before each of the two filter groups.
 */
private int fillCountedPercentages(
   Connection connection,
   int[][] year_week, int week_value, int i, String row_key,
   Cell2[] percent_values, String column_key, String org_id)
throws SQLException {
	String query;
				
	// Fetched on every call, as in the other helpers.
	PageContext dup[]=UtilizationReportGenerator.getViewTypes();
	int w=week_value;
	for (int k = (w-1); k >= 0; k--) {

	       ResultSet rg = null;
	       Double _w = new Double(0.0);
	       double num = 0.0, den = 0.0;

	       query = buildCountQuery(connection);

	       // Unlike the other helpers this one closes only the statement; under JDBC, closing a
	       // statement also closes its current result set.
	       PreparedStatement statement = connection.prepareStatement(query);

	       try {
		    int l = 1;
		    statement.setInt(l++ , year_week[0][k]);
		    statement.setInt(l++ , year_week[1][k]);
		    statement.setString(l++, row_key);
		    statement.setString(l++, column_key);
		    statement.setString(l++, org_id);

		 // setFilterParameters must bind exactly as many values as the count query's first filter
		 // clause holds, or every later position shifts.
		 l = Utility.setFilterParameters(l, statement, filters, true);
		 statement.setInt(l++ , year_week[0][k]);
		 statement.setInt(l++ , year_week[1][k]);
		 statement.setString(l++, row_key);
		 statement.setString(l++, column_key);
		 statement.setString(l++, org_id);
		 l = Utility.setFilterParameters(l, statement, filters, true);
		 // The first result row, if any, gives the two decoded columns read below.
		 rg = statement.executeQuery();
		 if (rg.next()) {

		    num = rg.getDouble(decodeString(-6616, -18587));
		    den = rg.getDouble(decodeString(-6613, -14645));

		    if (den == 0.0){
		    	_w = 0.0;
		    if(dup==null)
		    _w = num / den;}
		    else
			_w = num / den;

		    _w = _w * 100;

		 }

	       } finally {

		  statement.close();
	       }

	       // Each week yields one cell, and the returned index is i plus week_value.
	       percent_values[i++] = CellFactory.createCell((int) Math.round(_w)+"");

	       if (dup == null)
		  break;
		  }
return i;
}


/**
 * Fills the week cells for rows keyed by a row key and column key with the ratio query, binding
 * four values before each of the two filter groups.
 */
private final int fillPercentagesForTwoKeys(
	      Connection connection,
	      int[][] year_week, int week_value, int i, String row_key,
	      Cell2[] percent_values, String column_key)
   throws SQLException
   {	
      		
      
      PageContext[] duplication=UtilizationReportGenerator.getViewTypes();
      String query ="";
      int w=week_value;
      for (int k = (w-1); k >= 0; k--) 
      {
	   
	    Double _w = new Double(0.0);
	    ResultSet rg = null;
	    double num = 0.0, den = 0.0;
	    // Built again for every week so it reflects the current filters.
	    query = buildRatioQuery(connection); 
	    	     
	    PreparedStatement statement = connection
		  .prepareStatement(query);
	    
	    
	    
	    try {
		 int l = 1;
		 // Week, year, row key and column key, in that order, matching the first four placeholders
		 // of the ratio query.
		 statement.setInt(l++, year_week[0][k]);
		 statement.setInt(l++, year_week[1][k]);
		 statement.setString(l++, row_key);
		 statement.setString(l++, column_key);	

	      l = Utility.setFilterParameters(l, statement,
		    filters, true);
	      
	      // Repeated for the second half of the query, followed by the second filter group.
	      statement.setInt(l++, year_week[0][k]);
	      statement.setInt(l++, year_week[1][k]);
	      statement.setString(l++, row_key);
	      statement.setString(l++, column_key);		
	     
		 l = Utility.setFilterParameters(l, statement,
		    filters, true);		
		     
		 rg = statement.executeQuery();
		 if (rg.next())
		 {

		       // Numerator and denominator come from the two decoded column names shared by all
		       // the fill helpers.
		       num = rg.getDouble(decodeString(-6616, -18587));
		       den = rg.getDouble(decodeString(-6613, -14645));
		       if (den == 0.0){
		    	   
		    	   _w=0.0;
		    	   if(duplication==null)
			       _w = num / den;
		       }
		       else	       
	 		       _w = num / den;

		       _w = _w * 100;

		 }

	    } finally 
	    {
	       // The result set is closed first and the statement always after it, even if that close
	       // fails.
	       try
	       {
		  if (rg != null)
		     rg.close();
	       }
	       finally
	       {
		  statement.close();
	       }
	    }

	    // Cell order matches the reversed week headers; the method returns the index after its
	    // last cell.
	    percent_values[i++] = CellFactory.createCell((int) Math.round(_w)
		  + "");

	    if (duplication == null)
	       break;
      }
      // generate continues writing from this index, although nothing follows the week cells in a
      // row.
      return i;
   }
   
   /**
    * Builds the SQL text used by fillPercentagesForOneKey from decoded fragments. Two column names
    * are quoted by the database type of the connection, and two filter clauses come from the
    * shared filters, one for each half that the fill helper binds.
    */
   private final String buildBaseQuery(Connection connection)
   {
      StringBuilder builder = new StringBuilder();
      
      // formatColumn renders these two names in the syntax of the connected database type; they
      // are spliced into the select list and the later fragment.
      String pervision_f=DatabaseType.forConnection(connection).formatColumn(decodeString(-6619, -21747),decodeString(-6626, 29312));
      String wk_f=DatabaseType.forConnection(connection).formatColumn(decodeString(-6624, 10098),decodeString(-6631, 712));
      
      builder.append(decodeString(-6625, 16046));
      builder.append(decodeString(-6647, 5537)+pervision_f+decodeString(-6649, 24176));
      builder.append(decodeString(-6597, 18992));
      builder.append(decodeString(-6627, -18364));
      builder.append(decodeString(-6635, 18948));
      builder.append(decodeString(-6596, -15898));
      builder.append(decodeString(-6640, 3002));
      builder.append(decodeString(-6615, -1646));
      builder.append(decodeString(-6599, 17205));
      builder.append(decodeString(-6638, 2473));
      builder.append(decodeString(-6607, 18856));
      builder.append(decodeString(-6605, 22863));
      // The first filter clause; its placeholders are what the first setFilterParameters call in
      // the fill helper binds.
      Utility.appendFilterClause(builder,decodeString(-6643, -16325),filters);	      
      builder.append(decodeString(-6628, 9241));
      builder.append(decodeString(-6630, -30576)+wk_f+decodeString(-6656, -30166));
      builder.append(decodeString(-6621, -20853));
      builder.append(decodeString(-6609, 23065));
      builder.append(decodeString(-6636, 15453));
      builder.append(decodeString(-6648, 7540));
      builder.append(decodeString(-6595, 29048));
      builder.append(decodeString(-6646, 20344));
      builder.append(decodeString(-6601, -6755));
      builder.append(decodeString(-6610, 20299));
      builder.append(decodeString(-6614, 653));
      builder.append(decodeString(-6641, -18908));
      // The second filter clause, matching the second setFilterParameters call.
      Utility.appendFilterClause(builder,decodeString(-6611, -32415),filters);
      builder.append(decodeString(-6623, -15841));
  
      // A new string on every call, so it follows any change to filters.
      return builder.toString();
   }

   /**
    * Builds the query for fillAssignedPercentages; it shares its frame with the other builders but
    * uses other fragments, which must give five placeholders before each filter clause.
    */
   private final String buildDetailQuery(Connection connection)
   {
      StringBuilder builder = new StringBuilder();
      
      String pervision_f=DatabaseType.forConnection(connection).formatColumn(decodeString(-6619, -21747),decodeString(-6626, 29312));
      String wk_f=DatabaseType.forConnection(connection).formatColumn(decodeString(-6624, 10098),decodeString(-6631, 712));
      
      builder.append(decodeString(-6625, 16046));
      builder.append(decodeString(-6647, 5537)+pervision_f+decodeString(-6649, 24176));
      builder.append(decodeString(-6642, 23214));
      builder.append(decodeString(-6627, -18364));
      builder.append(decodeString(-6635, 18948));
      builder.append(decodeString(-6596, -15898));
      builder.append(decodeString(-6640, 3002));
      builder.append(decodeString(-6615, -1646));
      builder.append(decodeString(-6633, -3747));
      builder.append(decodeString(-6637, 9463));
      builder.append(decodeString(-6605, 22863));
      // Filter clause for the first half, bound right after the first five values.
      Utility.appendFilterClause(builder,decodeString(-6643, -16325),filters);	  
      builder.append(decodeString(-6628, 9241));
      builder.append(decodeString(-6630, -30576)+wk_f+decodeString(-6656, -30166));
      builder.append(decodeString(-6621, -20853));
      builder.append(decodeString(-6609, 23065));
      builder.append(decodeString(-6636, 15453));
      builder.append(decodeString(-6634, 9764));
      builder.append(decodeString(-6644, -23282));
      builder.append(decodeString(-6600, 30046));
      builder.append(decodeString(-6618, -30092));
      builder.append(decodeString(-6650, -25521));
      builder.append(decodeString(-6598, -7601));
      // Filter clause for the second half.
      Utility.appendFilterClause(builder,decodeString(-6611, -32415),filters);
      builder.append(decodeString(-6623, -15841));
      return builder.toString();
   }

   /**
    * Builds the query for fillCountedPercentages; its fragments must give five placeholders before
    * each filter clause, matching that helper's bindings.
    */
   private final String buildCountQuery(Connection connection)
   {
      StringBuilder builder = new StringBuilder();
      
      String pervision_f=DatabaseType.forConnection(connection).formatColumn(decodeString(-6619, -21747),decodeString(-6626, 29312));
      String wk_f=DatabaseType.forConnection(connection).formatColumn(decodeString(-6624, 10098),decodeString(-6631, 712));
      
      builder.append(decodeString(-6625, 16046));
      builder.append(decodeString(-6647, 5537)+pervision_f+decodeString(-6649, 24176));
      builder.append(decodeString(-6642, 23214));
      builder.append(decodeString(-6627, -18364));
      builder.append(decodeString(-6635, 18948));
      builder.append(decodeString(-6596, -15898));
      builder.append(decodeString(-6640, 3002));
      builder.append(decodeString(-6615, -1646));
      builder.append(decodeString(-6633, -3747));
      builder.append(decodeString(-6652, -15592));
      builder.append(decodeString(-6607, 18856));
      builder.append(decodeString(-6605, 22863));
      // Filter clause for the first half.
      Utility.appendFilterClause(builder,decodeString(-6643, -16325),filters);		
      builder.append(decodeString(-6628, 9241));
      builder.append(decodeString(-6630, -30576)+wk_f+decodeString(-6656, -30166));
      builder.append(decodeString(-6621, -20853));
      builder.append(decodeString(-6609, 23065));
      builder.append(decodeString(-6636, 15453));
      builder.append(decodeString(-6634, 9764));
      builder.append(decodeString(-6644, -23282));
      builder.append(decodeString(-6600, 30046));
      builder.append(decodeString(-6618, -30092));
      builder.append(decodeString(-6639, 29998));
      builder.append(decodeString(-6612, -7014));
      builder.append(decodeString(-6598, -7601));
      // Filter clause for the second half.
      Utility.appendFilterClause(builder,decodeString(-6611, -32415),filters);
      builder.append(decodeString(-6623, -15841));

      return builder.toString();
   }
      
   /**
    * Builds the query for fillPercentagesForTwoKeys; its fragments must give four placeholders
    * before each filter clause.
    */
   private final String buildRatioQuery(Connection connection)
   {
      StringBuilder builder = new StringBuilder();
      
      String pervision_f=DatabaseType.forConnection(connection).formatColumn(decodeString(-6619, -21747),decodeString(-6626, 29312));
      String wk_f=DatabaseType.forConnection(connection).formatColumn(decodeString(-6624, 10098),decodeString(-6631, 712));
    
      builder.append(decodeString(-6625, 16046));
      builder.append(decodeString(-6647, 5537)+pervision_f+decodeString(-6649, 24176));
      builder.append(decodeString(-6642, 23214));
      builder.append(decodeString(-6627, -18364));
      builder.append(decodeString(-6635, 18948));
      builder.append(decodeString(-6596, -15898));
      builder.append(decodeString(-6640, 3002));
      builder.append(decodeString(-6615, -1646));
      builder.append(decodeString(-6633, -3747));
      builder.append(decodeString(-6638, 2473));
      builder.append(decodeString(-6607, 18856));
      builder.append(decodeString(-6605, 22863));
      // Filter clause for the first half, bound after week, year and both keys.
      Utility.appendFilterClause(builder,decodeString(-6643, -16325),filters);		
      builder.append(decodeString(-6628, 9241));
      builder.append(decodeString(-6630, -30576)+wk_f+decodeString(-6656, -30166));
      builder.append(decodeString(-6621, -20853));
      builder.append(decodeString(-6609, 23065));
      builder.append(decodeString(-6636, 15453));
      builder.append(decodeString(-6634, 9764));
      builder.append(decodeString(-6644, -23282));
      builder.append(decodeString(-6600, 30046));
      builder.append(decodeString(-6618, -30092));
      builder.append(decodeString(-6622, 81));
      builder.append(decodeString(-6612, -7014));
      builder.append(decodeString(-6598, -7601));
      // Filter clause for the second half.
      Utility.appendFilterClause(builder,decodeString(-6611, -32415),filters);
      builder.append(decodeString(-6623, -15841));

      return builder.toString();
   }
   
   /**
    * Builds the query for fillOverallPercentages, the shortest of the builders; its fragments must
    * give three placeholders, week, year and organization id, before each filter clause.
    */
   private final String buildSummaryQuery(Connection connection)
   {
      StringBuilder builder = new StringBuilder();
      
      String pervision_f=DatabaseType.forConnection(connection).formatColumn(decodeString(-6619, -21747),decodeString(-6626, 29312));
      String wk_f=DatabaseType.forConnection(connection).formatColumn(decodeString(-6624, 10098),decodeString(-6631, 712));

      builder.append(decodeString(-6625, 16046));
      builder.append(decodeString(-6647, 5537)+pervision_f+decodeString(-6649, 24176));
      builder.append(decodeString(-6642, 23214));
      builder.append(decodeString(-6627, -18364));
      builder.append(decodeString(-6635, 18948));
      builder.append(decodeString(-6596, -15898));
      builder.append(decodeString(-6640, 3002));
      builder.append(decodeString(-6594, -18161));
      // Filter clause for the first half.
      Utility.appendFilterClause(builder,decodeString(-6643, -16325),filters);		
      builder.append(decodeString(-6628, 9241));
      builder.append(decodeString(-6630, -30576)+wk_f+decodeString(-6656, -30166));
      builder.append(decodeString(-6621, -20853));
      builder.append(decodeString(-6609, 23065));
      builder.append(decodeString(-6636, 15453));
      builder.append(decodeString(-6634, 9764));
      builder.append(decodeString(-6644, -23282));
      builder.append(decodeString(-6593, -2925));
      // Filter clause for the second half.
      Utility.appendFilterClause(builder,decodeString(-6611, -32415),filters);
      builder.append(decodeString(-6623, -15841));

      return builder.toString();
   }
   
   /**
    * Returns its argument as is.
    */
   private static Throwable unwrapException(final Throwable throwable) {
	    return throwable;
	  }

   /**
    * Returns the string for an id from the static table, decoding it on the first request and
    * serving the cached copy afterwards. Two rolling keys, one for even and one for odd positions,
    * each start from one byte of seed less a base value picked by the entry's first character.
    */
   private static String decodeString(final int id, final int seed) {

	    // The id is mapped to a slot with an XOR and a 16-bit mask; the slot must fall between 0
	    // and 62, the size of both arrays, or the array access throws.
	    final int slot = ( id ^ 0x0000E618 ) & 0x0000FFFF;

	      // Decode each string only once
	      if (decodedStrings[slot] == null) {
	        // Decoding works on a copy of the table entry's characters; the table itself is left
	        // unchanged.
	        final char[] chars = stringTable[slot].toCharArray();
	        
	        // Base key, selected by the first character
	        final int base;
	        // The low byte of the first character selects the base that is subtracted from both
	        // seed bytes; 255 falls to the default case.
	        switch ((int) chars[0] & 0x000000FF) {
	          case   0: base =  40; break;  case   1: base = 155; break;  case   2: base = 236; break;  case   3: base =  47; break;
	          case   4: base = 126; break;  case   5: base = 131; break;  case   6: base =  66; break;  case   7: base = 176; break;
	          case   8: base = 164; break;  case   9: base =  99; break;  case  10: base =  78; break;  case  11: base = 188; break;
	          case  12: base = 253; break;  case  13: base =  69; break;  case  14: base = 200; break;  case  15: base =  43; break;
	          case  16: base =  67; break;  case  17: base = 179; break;  case  18: base = 159; break;  case  19: base = 230; break;
	          case  20: base = 160; break;  case  21: base = 121; break;  case  22: base =  89; break;  case  23: base =  71; break;
	          case  24: base =  88; break;  case  25: base = 167; break;  case  26: base = 228; break;  case  27: base = 153; break;
	          case  28: base = 127; break;  case  29: base =   5; break;  case  30: base = 247; break;  case  31: base = 183; break;
	          case  32: base = 134; break;  case  33: base = 208; break;  case  34: base =  19; break;  case  35: base = 177; break;
	          case  36: base = 189; break;  case  37: base =   8; break;  case  38: base = 209; break;  case  39: base = 255; break;
	          case  40: base =  59; break;  case  41: base =  26; break;  case  42: base = 113; break;  case  43: base = 235; break;
	          case  44: base = 180; break;  case  45: base = 108; break;  case  46: base = 152; break;  case  47: base =  82; break;
	          case  48: base =  17; break;  case  49: base = 137; break;  case  50: base = 116; break;  case  51: base = 202; break;
	          case  52: base =  42; break;  case  53: base =   4; break;  case  54: base =  15; break;  case  55: base =  56; break;
	          case  56: base =  30; break;  case  57: base =  33; break;  case  58: base =  57; break;  case  59: base = 107; break;
	          case  60: base = 133; break;  case  61: base = 151; break;  case  62: base = 165; break;  case  63: base = 240; break;
	          case  64: base = 173; break;  case  65: base =  36; break;  case  66: base = 105; break;  case  67: base = 195; break;
	          case  68: base = 117; break;  case  69: base =  55; break;  case  70: base =  91; break;  case  71: base =  18; break;
	          case  72: base = 125; break;  case  73: base = 219; break;  case  74: base = 194; break;  case  75: base =  84; break;
	          case  76: base =  21; break;  case  77: base = 124; break;  case  78: base = 120; break;  case  79: base = 239; break;
	          case  80: base =  25; break;  case  81: base =  64; break;  case  82: base =  93; break;  case  83: base = 119; break;
	          case  84: base =  81; break;  case  85: base =  90; break;  case  86: base = 112; break;  case  87: base = 166; break;
	          case  88: base =  37; break;  case  89: base =  52; break;  case  90: base = 199; break;  case  91: base = 140; break;
	          case  92: base = 111; break;  case  93: base = 122; break;  case  94: base = 207; break;  case  95: base = 206; break;
	          case  96: base =  63; break;  case  97: base = 250; break;  case  98: base = 251; break;  case  99: base = 171; break;
	          case 100: base = 229; break;  case 101: base =  72; break;  case 102: base = 128; break;  case 103: base = 185; break;
	          case 104: base = 109; break;  case 105: base =  79; break;  case 106: base =   2; break;  case 107: base = 181; break;
	          case 108: base = 172; break;  case 109: base = 157; break;  case 110: base = 246; break;  case 111: base =   1; break;
	          case 112: base =  45; break;  case 113: base = 221; break;  case 114: base = 249; break;  case 115: base = 213; break;
	          case 116: base = 144; break;  case 117: base = 174; break;  case 118: base =  27; break;  case 119: base = 184; break;
	          case 120: base =  85; break;  case 121: base =  28; break;  case 122: base = 244; break;  case 123: base = 198; break;
	          case 124: base = 187; break;  case 125: base = 234; break;  case 126: base =  53; break;  case 127: base =  49; break;
	          case 128: base =  39; break;  case 129: base = 211; break;  case 130: base = 162; break;  case 131: base = 169; break;
	          case 132: base = 142; break;  case 133: base =  11; break;  case 134: base = 193; break;  case 135: base = 168; break;
	          case 136: base =  97; break;  case 137: base = 212; break;  case 138: base =  95; break;  case 139: base =  98; break;
	          case 140: base = 232; break;  case 141: base = 192; break;  case 142: base = 225; break;  case 143: base =  38; break;
	          case 144: base =  12; break;  case 145: base = 146; break;  case 146: base = 231; break;  case 147: base = 148; break;
	          case 148: base = 224; break;  case 149: base =  61; break;  case 150: base = 114; break;  case 151: base = 233; break;
	          case 152: base =  76; break;  case 153: base =  75; break;  case 154: base =  20; break;  case 155: base =  46; break;
	          case 156: base = 141; break;  case 157: base = 118; break;  case 158: base = 135; break;  case 159: base =  48; break;
	          case 160: base =  14; break;  case 161: base =  62; break;  case 162: base = 100; break;  case 163: base = 115; break;
	          case 164: base =   7; break;  case 165: base = 158; break;  case 166: base = 203; break;  case 167: base = 218; break;
	          case 168: base =  80; break;  case 169: base =  22; break;  case 170: base = 170; break;  case 171: base = 196; break;
	          case 172: base = 222; break;  case 173: base = 145; break;  case 174: base =  94; break;  case 175: base = 163; break;
	          case 176: base = 210; break;  case 177: base = 204; break;  case 178: base = 237; break;  case 179: base = 201; break;
	          case 180: base =  51; break;  case 181: base = 178; break;  case 182: base = 205; break;  case 183: base = 248; break;
	          case 184: base = 110; break;  case 185: base = 139; break;  case 186: base = 216; break;  case 187: base =  68; break;
	          case 188: base = 106; break;  case 189: base = 103; break;  case 190: base = 252; break;  case 191: base =  32; break;
	          case 192: base = 101; break;  case 193: base = 227; break;  case 194: base =   6; break;  case 195: base =  65; break;
	          case 196: base =  24; break;  case 197: base = 254; break;  case 198: base = 123; break;  case 199: base = 190; break;
	          case 200: base = 191; break;  case 201: base =  31; break;  case 202: base = 217; break;  case 203: base =  54; break;
	          case 204: base = 136; break;  case 205: base =  10; break;  case 206: base = 132; break;  case 207: base =  86; break;
	          case 208: base =  41; break;  case 209: base =  35; break;  case 210: base = 129; break;  case 211: base =  77; break;
	          case 212: base =  34; break;  case 213: base =  23; break;  case 214: base =   9; break;  case 215: base =  83; break;
	          case 216: base = 154; break;  case 217: base = 238; break;  case 218: base =  16; break;  case 219: base =  58; break;
	          case 220: base = 243; break;  case 221: base =  96; break;  case 222: base = 143; break;  case 223: base = 147; break;
	          case 224: base =  13; break;  case 225: base = 102; break;  case 226: base =  87; break;  case 227: base = 186; break;
	          case 228: base = 241; break;  case 229: base =  60; break;  case 230: base =   0; break;  case 231: base = 149; break;
	          case 232: base = 104; break;  case 233: base = 214; break;  case 234: base = 197; break;  case 235: base = 150; break;
	          case 236: base = 226; break;  case 237: base =  50; break;  case 238: base = 161; break;  case 239: base =  73; break;
	          case 240: base = 245; break;  case 241: base = 220; break;  case 242: base = 215; break;  case 243: base =  44; break;
	          case 244: base =  92; break;  case 245: base =  74; break;  case 246: base =  70; break;  case 247: base = 138; break;
	          case 248: base = 156; break;  case 249: base = 182; break;  case 250: base = 130; break;  case 251: base = 223; break;
	          case 252: base =  29; break;  case 253: base = 242; break;  case 254: base = 175; break;
	          default:  base =   3;
	        }
	        
	        // Starting keys for the characters at even and odd positions
	        final int evenStart = ( ( seed >> 0 ) & 0x000000FF ) - base;
	        // The odd key starts from bits 8 to 15 of seed less the base; the line above takes the
	        // even key from the low byte. Negative results wrap into 0 to 255.
	        final int oddStart = ( ( seed & 0x0000FFFF ) >>> 8 ) - base;
	        
	        int evenKey = evenStart < 0x0 ? evenStart + 0x100 : evenStart;
	        int oddKey = oddStart < 0x0 ? oddStart + 0x100 : oddStart;

	        // Decode each character in the table
	        for (int position = 0x0; position < chars.length; ++ position) {
	          // Even and odd positions each keep their own key. After every character the key is
	          // rotated right by three within eight bits and XORed with the decoded character, so
	          // each character depends on all earlier ones of the same parity and the entry must
	          // be decoded front to back.
	          if (position % 0x02 == 0x0) {	            
	            // Decode an even character	            
	            chars[position] ^= evenKey;
	            
	            // Advance the key with the decoded character
	            evenKey = ( ( ( evenKey >>> 3 ) | ( evenKey << 5 ) ) ^ chars[position] ) & 0x000000FF;
	          }
	          else {	            
	            // Decode an odd character	            
	            chars[position] ^= oddKey;
	            
	            // Advance the key with the decoded character
	            oddKey = ( ( ( oddKey >>> 3 ) | ( oddKey << 5 ) ) ^ chars[position] ) & 0x000000FF;
	          }
	        }

	        // The decoded text is interned and cached in its slot, so later calls with the same id
	        // return the same instance without decoding again.
	        decodedStrings[slot] = new String(chars).intern();
	      }

	      return decodedStrings[slot];
	  }

	  /* A cache for decoded strings */

	  private static final String[] decodedStrings;

	  /* Encoded strings, indexed by the first parameter of #decodeString */

	  private static final String[] stringTable;

	  static {
	    // Fills the 63-entry table at class load by walking two encoded blocks in turn; each block
	    // has its own starting part length and key.
	    String[] table = new String[63];
	    int count = 0;
	    String data = "";
	    int dataLength = data.length();
	    char partLength = '\n';
	    int position = -1;
	    // The key for the current block; it is combined with a position-dependent mask for every
	    // character.
	    int key = 47;
	    boolean lastData = false;
	    while (true) {
	      position++;
	      // Takes the next part of the current block; its length is partLength, set at the start
	      // for the first part and read from the block itself for each later part.
	      char[] chars = data.substring(position, position + partLength).toCharArray();
	      int index = 0;
	      do {
	        int mask;
	        // The mask cycles through seven values by character index within the part, restarting
	        // at index 0 for every part.
	        switch (index % 7) {
	          case 0: mask =  63; break;
	          case 1: mask = 106; break;
	          case 2: mask = 163; break;
	          case 3: mask =  40; break;
	          case 4: mask = 141; break;
	          case 5: mask = 202; break;
	          default: mask = 111;
	        }
	        // Each character is XORed with key ^ mask; the result is the encoded form that
	        // decodeString later reads.
	        chars[index] = (char) (chars[index] ^ (key ^ mask));
	        index++;
	      } while (index < chars.length);
	      // Entries are stored in the order the parts appear, so a part's position across both
	      // blocks is its table slot.
	      table[count++] = new String(chars).intern();
	      position += partLength;
	      // If data remains in this block, the character at the current position gives the length
	      // of the next part.
	      if (position < dataLength) {
	        // each further part is preceded by its length
	        partLength = data.charAt(position);
	        continue;
	      }
	      // After the second block is used up, the table is complete.
	      if (lastData)
	        break;
	      // continue with the second encoded block
	      lastData = true;
	      data = "";
	      dataLength = data.length();
	      // Switches to the second block with its own starting part length and key.
	      partLength = '\u001b';
	      position = -1;
	      key = 32;
	    }
	    stringTable = table;
	    // The cache starts empty and has one slot per table entry; decodeString fills it on
	    // demand.
	    decodedStrings = new String[63];
	  }
}
