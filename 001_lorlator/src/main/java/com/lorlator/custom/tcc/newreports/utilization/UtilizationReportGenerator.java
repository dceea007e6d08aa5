/*
 * Builds a utilization report as a table of organizations at three levels, with four fixed columns
 * followed by up to thirteen weekly columns spaced four weeks apart. generate reads the year,
 * week, filter and organization options from the request and sorts the chosen organizations into
 * level sets. It then fills a week/year matrix, writes the header, and walks the level-2, level-3
 * and level-4 sets in nested loops, writing one row for each organization that has data. The
 * weekly percentages in each row come from one of three fill methods, each running a per-week
 * query built by its matching build method. All of them read the filterValues field that generate
 * sets, so generate must run before any of them. Every SQL fragment, column name and message key
 * is taken from lookupString, which decodes and caches entries of the static table filled in the
 * static initializer.
 */
package com.lorlator.custom.tcc.newreports.utilization;

import com.lorlator.clock.DatabaseType;
import com.lorlator.appl.organization.Organization;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.tcc.data.RatioQueries;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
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

/**
 * Implements ReportGenerator. One instance carries the options of a single generate call in its
 * fields, so the private fill and build methods can read them without passing them as parameters.
 */
public class UtilizationReportGenerator implements ReportGenerator {

	private final OutputFormatter outputFormatter;

	/**
	 * Upper bound on the number of weekly columns, and the width of the week/year matrix.
	 */
	private final int weekCount = 13;
	
	/**
	 * Captured once when the generator is constructed and passed to every calculateRatio call, so
	 * all overall ratios in one report share the same reference time.
	 */
	private final Timestamp generatedAt = EKPDate.now();
	
	/**
	 * Set from the request in generate. The week-stepping loop then increments it when it crosses
	 * a year boundary, so after that loop it no longer holds the requested year.
	 */
	private int year =0;
	private int week=0;
	/**
	 * Organization ids taken from the ORGANIZATIONS option. When this is null, empty or holds the
	 * special key, generate resolves the user's organizations instead.
	 */
	private Set<String> selectedKeys;
	/**
	 * Every organization id the report starts from, before parents and ancestors are added.
	 */
	private Set<String> organizationIds;
	/**
	 * Request filter values. The query builders add a filter clause from them, and the fill
	 * methods bind matching parameters, so the two must see the same set.
	 */
	private Set<String> filterValues ;


	public UtilizationReportGenerator(OutputFormatter outputFormatter) {

		this.outputFormatter = outputFormatter;
	}
	
	

	/**
	 * Control runs in this order: read the options, resolve the organizations, sort them by level
	 * and add their parents, compute the reported weeks, write the header, then write rows level
	 * by level and call finish on the formatter.
	 */
	@Override
	public void generate(ReportContext inputs)throws SQLException,ReportWizardException {
		ResourceBundle messages = inputs.getResourceBundle();

		Connection conn = inputs.getConnection();
		HttpServletRequest request = inputs.getRequest();
		Calendar now = inputs.getCalendarSupplier().get();
		
		ContextManager contextManager = inputs.getContextManager();
		PageContext [] viewTypes = getViewTypes();

		// Makes WEEK_OF_YEAR count from Monday, with the first week being the first one that holds
		// at least four days of the new year. currentWeek is compared against the weeks the loop
		// below produces.
		now.setFirstDayOfWeek(Calendar.MONDAY);
		now.setMinimalDaysInFirstWeek(4);

		final int currentYear = now.get(Calendar.YEAR);
		final int currentWeek = now.get(Calendar.WEEK_OF_YEAR);

		List<String> columnHeads = new ArrayList<String>();
		// Row 0 holds week numbers and row 1 the matching years, one column per reported week,
		// filled from index 0 in ascending order.
		int [][] matrix = new int[2][weekCount];
		// keep my organizations in the following lists
		List<Organization> orgLevels1 = new ArrayList<Organization>();
		List<Organization> orgLevels2 = new ArrayList<Organization>();
		List<Organization> orgLevels3 = new ArrayList<Organization>();
		// The sets collect ids for each level, so an organization reached several ways is only
		// listed once. The lists keep the organization objects of levels 1 to 3 so their parents
		// can be fetched.
		Set<String> setOrgLevels1 = new HashSet<String>();
		Set<String> setOrgLevels2= new HashSet<String>();
		Set<String> setOrgLevels3= new HashSet<String>();
		Set<String> setOrgLevels4= new HashSet<String>();
		int count = 0;
		int numberOfWeeksReported = 0;

		int currentLoopWeek = 0;
		
		// Reads the selection through the report options. The fill methods later use the request
		// filters read next.
		this.selectedKeys = ReportOptionsKey.ORGANIZATIONS.getValues(inputs);
	
		filterValues = Utility.getParameterValues(ReportOptionsKey.FILTERS.toString(),request);  
		String getYear = Utility.getParameter(ReportOptionsKey.YEAR.toString(), request);
		// An empty year parameter falls back to the current calendar year. The week parameter just
		// below works the same way, falling back to the current week.
		getYear= "".equals(getYear)?currentYear+"":Utility.getParameter(ReportOptionsKey.YEAR.toString(), request);
		this.year=  Integer.valueOf(getYear)	;
		
		String getWeek = Utility.getParameter(ReportOptionsKey.WEEK.toString(), request);
		getWeek= "".equals(getWeek)?currentWeek+"":Utility.getParameter(ReportOptionsKey.WEEK.toString(), request);
		this.week=  Integer.valueOf(getWeek)	;
		if (this.filterValues == null || this.filterValues.isEmpty()) {
			String nowYear = Utility.getParameter(ReportOptionsKey.YEAR.toString(), request);
			nowYear= "".equals(nowYear)?currentYear+"":Utility.getParameter(ReportOptionsKey.YEAR.toString(), request);
			this.year=  Integer.valueOf(nowYear)	;
			
			String nowWeek = Utility.getParameter(ReportOptionsKey.WEEK.toString(), request);
			nowWeek= "".equals(nowWeek)?currentWeek+"":Utility.getParameter(ReportOptionsKey.WEEK.toString(), request);
			this.week=  Integer.valueOf(nowWeek)	;
		}
		
		organizationIds = new HashSet<String>();
		// Uses the user's resolved organizations, plus any that RatioQueries reports for the user,
		// when nothing is selected or the selection holds the special key. Otherwise the selection
		// is used exactly as given.
		if(this.selectedKeys == null || this.selectedKeys.isEmpty() || this.selectedKeys.contains(lookupString(-1080, -31247))){
			organizationIds.addAll(inputs.getOrganizationResolver().resolveOrganizationIds(	inputs.getContextManager(), conn, inputs.getContextManager().getCurrentUser()));
			
			Set<String> tmpKeys =RatioQueries.getOrganizationIds(inputs.getUser(),conn);
			if(tmpKeys != null && !tmpKeys.isEmpty() ){
				organizationIds.addAll(tmpKeys);
			}			
		}else {
			
			organizationIds.addAll(this.selectedKeys);
		}
				
		// sort the organizations into their levels
		for (String orgId: organizationIds) {
			Organization org = contextManager.getOrganizationManager().findOrganization(conn, orgId);
			if(org.getLevel(contextManager,conn)==1){
					setOrgLevels1.add(org.getId());
					orgLevels1.add(org);
			}
			if(org.getLevel(contextManager,conn)==2){
					setOrgLevels2.add(org.getId());
					orgLevels2.add(org);
			}
			if(org.getLevel(contextManager,conn)==3){
					setOrgLevels3.add(org.getId());
					orgLevels3.add(org);
			}
			if(org.getLevel(contextManager,conn)==4){
					setOrgLevels4.add(org.getId());
			}
		}
		
		// get the parents of these:
		List<Organization> parents1 = Organization.getParents(orgLevels1,contextManager, conn);
		List<Organization> parents2 = Organization.getParents(orgLevels2,contextManager, conn);
		List<Organization> parents3 = Organization.getParents(orgLevels3,contextManager, conn);
		
		// get the parents of the selected organizations
		for (Organization org:parents1) {
			if(org.getLevel(contextManager,conn)==2){
				setOrgLevels2.add(org.getId());
			}
			if(org.getLevel(contextManager,conn)==3){
				setOrgLevels3.add(org.getId());
			}
			if(org.getLevel(contextManager,conn)==4){
				setOrgLevels4.add(org.getId());
			}
		}
		for (Organization org:parents2) {
			if(org.getLevel(contextManager,conn)==3){
				setOrgLevels3.add(org.getId());
			}
			if(org.getLevel(contextManager,conn)==4){
				setOrgLevels4.add(org.getId());
			}
		}
		for (Organization org:parents3) {
			if(org.getLevel(contextManager,conn)==4){
				setOrgLevels4.add(org.getId());
			}
		}
		// add the ancestors of the organizations on levels 3 and 4
		for (String orgId: organizationIds) {
			Organization org = contextManager.getOrganizationManager().findOrganization(conn, orgId);
			// get the parent
			Organization org2 =null;
			Organization org3 = null;
			if(org.getLevel(contextManager,conn)==3){
				org2 = org.getAncestor(contextManager,conn,2);
			}
			if(org.getLevel(contextManager,conn)==4){
				org3 = org.getAncestor(contextManager,conn,3);
				org2 = org.getAncestor(contextManager,conn,2);
			}

			if(org2 != null){
				if(!setOrgLevels2.contains(org2.getId())){
					setOrgLevels2.add(org2.getId());
				}

			}
			if(org3 != null){
				if(!setOrgLevels3.contains(org3.getId())){
					setOrgLevels3.add(org3.getId());
				}
			}
		}


		// create column heads
		columnHeads.add(messages.getString(lookupString(-1037, 8777)));
		columnHeads.add(messages.getString(lookupString(-1044, -27713)));
		columnHeads.add(messages.getString(lookupString(-1050, -21470)));
		columnHeads.add(messages.getString(lookupString(-1086, 5517)));
		// Example of the loop below. With requested week 10, current week 30 and the same year, it
		// records weeks 10, 14, 18, 22, 26 and 30. Week 34 then exceeds the current week, so the
		// loop stops unless the month is December, leaving 6 columns.
		int weekNumber =this.week;
		// step forward from the requested week, four weeks at a time
		for (int i=0;i<weekCount ;i++) {
			// if we are for the same year
			if(weekNumber > currentWeek && year == currentYear  ){
				// future weeks of the current year are only reported in December
				if(now.get(Calendar.MONTH)!=Calendar.DECEMBER){
					break;
				}
			}
			// Stops once stepping has moved into a year after the current one while viewTypes is
			// set. The static initializer sets viewTypes to a non-null array.
			if(numberOfWeeksReported >weekCount || (year> currentYear && viewTypes != null)){
				break;
			}

			matrix[0][i] = weekNumber;
			matrix[1][i] = year;
			// increase the week number
			if(weekNumber + 4 > 52){
				weekNumber = weekNumber + 4 - 52;
				year++;
			}else {
				weekNumber = weekNumber + 4;
			}
			numberOfWeeksReported++;


		}
		// Headers are added from the last recorded week back to the first, so the newest week is
		// leftmost. The fill methods walk the matrix in the same descending order to keep cells
		// under their headers.
		for (int i= numberOfWeeksReported -1 ;i >=0;i--) {
			// create the column header
			String colW = messages.getString(lookupString(-1032, -32747)+ matrix[0][i]);
			String colY = lookupString(-1079, -19682) + matrix[1][i] + "";
			columnHeads.add( colW + colY);

		}

		// The header count fixes the row width: 4 plus numberOfWeeksReported.
		String [] colHeadingsArray =  columnHeads.toArray(new String[columnHeads.size()])	;

		outputFormatter.writeHeader(messages.getString(lookupString(-1045, -19658)),messages.getString(lookupString(-1042, -15107)), colHeadingsArray );
		// The note is only written when a context manager is present.
		if (inputs.getContextManager() != null) {

			outputFormatter.writeNote(inputs.getLocalizedText(lookupString(-1048, -18687)));
		}
		outputFormatter.startRows();

		int columnCount=0;



		Organization org1 = null;
		Organization org2 = null;
		Organization org3 = null;
		Cell2 [] cells = null;
		Cell2[] groupRatioCells = null;
		Cell2[] ratioCells= null;

		// go through all organizations of level 2
		for (String org1Id: setOrgLevels2) {



			// One cell array is allocated per level-2 organization and reused for its level-3 and
			// level-4 rows. Each row rewrites every slot from index 0 before writeRow.
			cells= new Cell2[columnHeads.size()];
			org1 = contextManager.getOrganizationManager().findOrganization(conn, org1Id);

			// add the organization name and its week numbers
			boolean canRenderOrg1Details = RatioQueries.hasData(null,null, org1Id,2,filterValues,conn);
			// A row is written when the organization has overall data or data in any of the
			// reported weeks. Without overall data, the ratio cell gets a placeholder instead of a
			// number.
			if (canRenderOrg1Details || RatioQueries.hasWeeklyData(null, null,org1Id,2,matrix,numberOfWeeksReported,filterValues,conn)) {
				columnCount=0;
				// Example of the ratio cell: a calculateRatio result of 72.6 is shown as 73.
				Double group1Ratio = 0.0;
				cells[columnCount++] = CellFactory.create(org1.getName());
				cells[columnCount++] = CellFactory.create("");
				cells[columnCount++] = CellFactory.create("");
				if(canRenderOrg1Details){
					// The createQuery flags differ between the levels: this level-2 call sets only
					// the third flag, level 3 adds the fourth and level 4 adds the fifth. The
					// organization arguments passed alongside grow from one id to three in the
					// same way.
					group1Ratio = RatioQueries.calculateRatio(conn,group1Ratio,	RatioQueries.createQuery(false, false, true, false, false,filterValues,conn),null,null,org1Id,null,null,filterValues,generatedAt);
					cells[columnCount++] = CellFactory.create((int) Math.round(group1Ratio) + "");

				}else {
					cells[columnCount++] = CellFactory.create(lookupString(-1073, -26253));
				
				}
				
				// Fills cells 4 onward with one percentage per reported week, using the owner
				// query that filters on the level-2 id.
				fillOwnerRatioCells(
					conn,
					matrix,
					numberOfWeeksReported,
					columnCount,
					cells,
					org1Id);

				outputFormatter.writeRow(cells);

			}



			// Scans every level-3 id for each level-2 organization and keeps only the children
			// whose parent id equals the current level-2 id.
			for (String org2Id: setOrgLevels3) {
				org2 = contextManager.getOrganizationManager().findOrganization(conn, org2Id);
				if (org2.getParentId().equals(org1Id)) {

					// check if the second level has any data
					boolean canRenderOrg2Details = RatioQueries.hasData(null,null,org2Id,3,filterValues,conn);
					org2.isActive();
					// Weekly data alone is enough to print the row, as on level 2.
					boolean calculateOrg2Ratios = canRenderOrg2Details|| RatioQueries.hasWeeklyData(null,null, org2Id,3,matrix,numberOfWeeksReported,filterValues,conn);
					if (calculateOrg2Ratios) {
						columnCount = 0;

						Double group2Ratio = 0.0;
						// The level-2 name is repeated on child rows, so each row stands alone in
						// the output.
						cells[columnCount++] = CellFactory.create(org1.getName());
						cells[columnCount++] = CellFactory.create(org2.getName());
						cells[columnCount++] = CellFactory.create("");
						
						if(canRenderOrg2Details){
							group2Ratio = RatioQueries.calculateRatio(conn,group2Ratio,RatioQueries.createQuery(false,false,true,true,false,filterValues,conn),null,null,org1Id,org2Id,null,filterValues,generatedAt);	
							cells[columnCount++] = CellFactory.create((int) Math.round(group2Ratio) + "");
						}else {
							cells[columnCount++] = CellFactory.create(lookupString(-1073, -26253));
						}
						

						
						// Weekly cells for a level-3 organization come from the group query.
						fillGroupRatioCells(
							conn,
							matrix,
							numberOfWeeksReported,
							columnCount,
							cells,
							org2Id);

						
						outputFormatter.writeRow(cells);
					}
				}


				// This loop sits outside the parent check above. The condition below therefore
				// checks both links itself: the level-4 parent must be the current level-3 id, and
				// that level-3's parent must be the current level-2 id.
				for (String org3Id: setOrgLevels4) {
					org3 = contextManager.getOrganizationManager().findOrganization(conn, org3Id);
					if (org3.getParentId().equals(org2Id) && org2.getParentId().equals(org1Id)) {
						boolean canRenderOrg3Details = RatioQueries.hasData(null,null, org3Id,4,filterValues,conn);
						if (canRenderOrg3Details || RatioQueries.hasWeeklyData(null,null,org3Id,4,matrix,numberOfWeeksReported,filterValues,conn)) {
							columnCount = 0;
							Double orgL3Ratio = 0.0;
							cells[columnCount++] = CellFactory.create(org1.getName());
							cells[columnCount++] = CellFactory.create(org2.getName());
							cells[columnCount++] = CellFactory.create(org3.getName());
							if(canRenderOrg3Details){
								// Passes all three ancestor ids so the overall ratio is limited to
								// this exact path.
								orgL3Ratio = RatioQueries.calculateRatio(conn,orgL3Ratio,RatioQueries.createQuery(false, false, true, true,true,filterValues,conn), null, null, org1Id, org2Id, org3Id,filterValues,generatedAt);
								cells[columnCount++] = CellFactory.create((int) Math.round(orgL3Ratio) + "");
							}else {
								cells[columnCount++] = CellFactory.create(lookupString(-1073, -26253));
							}

							// Weekly cells for a level-4 organization come from the employee
							// query, keyed by the level-4 id.
							fillRatioCells(
								conn,
								matrix,
								numberOfWeeksReported,
								columnCount,
								cells,
								org3Id);

							outputFormatter.writeRow(cells);
						}
					}
				}

			}

		}
		// Ends the output after every level-2 organization and its descendants have been written.
		outputFormatter.finish();

		
	}
	/**
	 * Appends one percentage cell per reported week, newest first, starting at columnCount, and
	 * returns the index after the last cell written. A week with no result row shows 0.
	 */
	private final int fillRatioCells(Connection conn, int [][] matrix, int numberOfWeeksReported, int columnCount, Cell2[] cells,
			String empId)throws SQLException{
		Double ratio = 0.0;
		Double busyHours = 0.0;
		Double totalHours = 0.0;
		PageContext [] viewTypes = getViewTypes();

		// Walks the matrix from the last recorded week back to the first, in the same order as the
		// headers.
		for(int i = numberOfWeeksReported-1 ;i>=0;i--){

			ratio = 0.0;
			busyHours = 0.0;
			totalHours = 0.0;
			// The query is rebuilt and prepared for every week because it is bound again for each
			// week. Its text depends only on the connection and filterValues.
			try (PreparedStatement employeeRatioStatement = conn.prepareStatement(buildEmployeeRatioQuery(conn))) {

				int employeeRatioStatementNumber = 1;

				// The first block of parameters binds week, year, id and then the filters.
				// setFilterParameters returns the next free index.
				employeeRatioStatement.setInt(	employeeRatioStatementNumber++,		matrix[0][i]);
				employeeRatioStatement.setInt(	employeeRatioStatementNumber++, 		matrix[1][i]);
				employeeRatioStatement.setString(	employeeRatioStatementNumber++,empId);
				employeeRatioStatementNumber = Utility.setFilterParameters(employeeRatioStatementNumber, employeeRatioStatement, filterValues, true);

				// The same values are bound a second time, matching the second filter clause
				// appended by the query builder. Changing the order here without changing the
				// builder would shift every later parameter.
				employeeRatioStatement.setInt(	employeeRatioStatementNumber++, 		matrix[0][i]);
				employeeRatioStatement.setInt(	employeeRatioStatementNumber++, 		matrix[1][i]);
				employeeRatioStatement.setString(	employeeRatioStatementNumber++,empId);
				Utility.setFilterParameters(employeeRatioStatementNumber, employeeRatioStatement, filterValues, true);

				try (ResultSet employeeRatioQueryResult = employeeRatioStatement.executeQuery()) {
					// Only the first result row is read. The busy and total columns are fetched by
					// name.
					if (employeeRatioQueryResult.next()) {
						busyHours= new Double( employeeRatioQueryResult.getDouble(lookupString(-1081, -18467)));
						totalHours = new Double(employeeRatioQueryResult.getDouble(lookupString(-1034, -6123)));
						// When total hours are zero and viewTypes is set, the ratio is forced to 0
						// rather than divided.
						if(totalHours== 0.0){
							if(viewTypes !=null){ratio =0.0;}
							else{ratio=busyHours/totalHours;}
						}else {
							ratio=busyHours/totalHours;
						}

						// Example: 30 busy hours out of 40 total gives 0.75, then 75.0, and the
						// cell shows 75.
						ratio = ratio *100.0;

					}
				}
			}
			cells[columnCount++] = CellFactory.create( (int) Math.round(ratio) + "");
		}
		return columnCount;

	}

	/**
	 * Same flow as fillRatioCells, but binds an organization id into the group query. It is used
	 * for level-3 rows.
	 */
	private final int fillGroupRatioCells(Connection conn, int [][] matrix, int numberOfWeeksReported, int columnCount, Cell2[] cells,
			String orgId)throws SQLException{
		Double ratio = 0.0;
		Double busyHours = 0.0;
		Double totalHours = 0.0;
		PageContext [] viewTypes = getViewTypes();


		for(int i = numberOfWeeksReported-1 ;i>=0;i--){

			ratio = 0.0;
			busyHours = 0.0;
			totalHours = 0.0;
			try (PreparedStatement groupRatioStatement = conn.prepareStatement(buildGroupRatioQuery(conn))) {

				int groupRatioStatementNumber = 1;

				groupRatioStatement.setInt(	groupRatioStatementNumber++, 		matrix[0][i]);
				groupRatioStatement.setInt(	groupRatioStatementNumber++, 		matrix[1][i]);
				groupRatioStatement.setString(	groupRatioStatementNumber++,orgId);
				groupRatioStatementNumber = Utility.setFilterParameters(groupRatioStatementNumber, groupRatioStatement, filterValues, true);

				groupRatioStatement.setInt(	groupRatioStatementNumber++, 		matrix[0][i]);
				groupRatioStatement.setInt(	groupRatioStatementNumber++, 		matrix[1][i]);
				groupRatioStatement.setString(	groupRatioStatementNumber++,orgId);
				Utility.setFilterParameters(groupRatioStatementNumber, groupRatioStatement, filterValues, true);

				try (ResultSet orgRatioQueryResult = groupRatioStatement.executeQuery()) {
					if (orgRatioQueryResult.next()) {
						busyHours= new Double(orgRatioQueryResult.getDouble(lookupString(-1081, -18467)));
						totalHours = new Double(orgRatioQueryResult.getDouble(lookupString(-1034, -6123)));
						if(totalHours== 0.0){
							if(viewTypes !=null){ratio =0.0;}
							else{ratio=busyHours/totalHours;}
						}else {
							ratio=busyHours/totalHours;
						}

						ratio = ratio *100.0;

					}
				}
			}
			cells[columnCount++] = CellFactory.create( (int) Math.round(ratio) + "");
		}
		return columnCount;

	}
	/**
	 * Same flow as fillRatioCells, using the owner query. It is used for level-2 rows.
	 */
	private final int fillOwnerRatioCells(Connection conn, int [][] matrix, int numberOfWeeksReported, int columnCount, Cell2[] cells,
			String orgId)throws SQLException{
		Double ratio = 0.0;
		Double busyHours = 0.0;
		Double totalHours = 0.0;
		PageContext [] viewTypes = getViewTypes();

		for(int i = numberOfWeeksReported-1 ;i>=0;i--){

			ratio = 0.0;
			busyHours = 0.0;
			totalHours = 0.0;
			try (PreparedStatement ownerRatioStatement = conn.prepareStatement(buildOwnerRatioQuery(conn))) {

				int ownerRatioStatementNumber = 1;
				ownerRatioStatement.setInt(	ownerRatioStatementNumber++, 		matrix[0][i]);
				ownerRatioStatement.setInt(	ownerRatioStatementNumber++, 		matrix[1][i]);
				ownerRatioStatement.setString(	ownerRatioStatementNumber++,orgId);
				ownerRatioStatementNumber = Utility.setFilterParameters(ownerRatioStatementNumber, ownerRatioStatement, filterValues, true);

				ownerRatioStatement.setInt(	ownerRatioStatementNumber++, 		matrix[0][i]);
				ownerRatioStatement.setInt(	ownerRatioStatementNumber++, 		matrix[1][i]);
				ownerRatioStatement.setString(	ownerRatioStatementNumber++,orgId);
				Utility.setFilterParameters(ownerRatioStatementNumber, ownerRatioStatement, filterValues, true);

				try (ResultSet ownerRatioQueryResult = ownerRatioStatement.executeQuery()) {
					if (ownerRatioQueryResult.next()) {
						busyHours= new Double(ownerRatioQueryResult.getDouble(lookupString(-1081, -18467)));
						totalHours = new Double(ownerRatioQueryResult.getDouble(lookupString(-1034, -6123)));
						if(totalHours== 0.0){
							if(viewTypes !=null){ratio =0.0;}
							else{ratio=busyHours/totalHours;}
						}else {
							ratio=busyHours/totalHours;
						}

						ratio = ratio *100.0;

					}
				}
			}
			cells[columnCount++] = CellFactory.create( (int) Math.round(ratio) + "");
		}
		return columnCount;

	}


	/**
	 * Builds the SQL for the owner ratios. The table names are resolved for the connection's
	 * database type. The two filter clauses line up with the two setFilterParameters calls in
	 * fillOwnerRatioCells.
	 */
	private final String buildOwnerRatioQuery(Connection conn){

		StringBuilder q= new StringBuilder();		 
		// DatabaseType maps the two-part names to the form the connected database expects. The
		// query text is built around them.
		String userTotalsTable = DatabaseType.forConnection(conn).tableName(lookupString(-1039, -32174),lookupString(-1085, -1371));
		String teLogTable = DatabaseType.forConnection(conn).tableName(lookupString(-1084, 7189),lookupString(-1031, 5643));
		
		q.append(lookupString(-1075, 1062));
		q.append(lookupString(-1038, 11305)+ userTotalsTable+lookupString(-1082, 22564));
		q.append(lookupString(-1078, -20390));
		q.append(lookupString(-1026, -4255));
		q.append(lookupString(-1043, 17895));
		q.append(lookupString(-1053, 13232));
		q.append(lookupString(-1035, -24890));
		q.append(lookupString(-1047, 18441));
		q.append(lookupString(-1083, 3626));
		q.append(lookupString(-1041, -31895));
		// First filter clause, inside the first half of the query. Its placeholders come right
		// after the first week, year and id.
		Utility.appendFilterClause(q,lookupString(-1056, -22163),filterValues);
		q.append(lookupString(-1046, 12625));
		q.append(lookupString(-1033, -28715)+ teLogTable+lookupString(-1077, 12641));
		q.append(lookupString(-1055, 8737));
		q.append(lookupString(-1054, 31935));
		q.append(lookupString(-1029, 17908));
		q.append(lookupString(-1076, -32514));
		q.append(lookupString(-1040, 5150));
		q.append(lookupString(-1027, 21413));
		q.append(lookupString(-1028, 27665));
		q.append(lookupString(-1074, -3029));
		// Second filter clause, inside the second half. It is bound last in the fill method.
		Utility.appendFilterClause(q,lookupString(-1052, -6699),filterValues);
		q.append(lookupString(-1030, -23172));

		return q.toString();
	}
	/**
	 * Shares every fragment with the owner query except the one or two that pick which id the
	 * bound parameter is compared with. It is paired with fillGroupRatioCells.
	 */
	private final String buildGroupRatioQuery(Connection conn){

		StringBuilder q= new StringBuilder();		 
		String userTotalsTable = DatabaseType.forConnection(conn).tableName(lookupString(-1039, -32174),lookupString(-1085, -1371));
		String teLogTable = DatabaseType.forConnection(conn).tableName(lookupString(-1084, 7189),lookupString(-1031, 5643));
		
		q.append(lookupString(-1075, 1062));
		q.append(lookupString(-1038, 11305)+ userTotalsTable+lookupString(-1082, 22564));
		q.append(lookupString(-1078, -20390));
		q.append(lookupString(-1026, -4255));
		q.append(lookupString(-1043, 17895));
		q.append(lookupString(-1053, 13232));
		q.append(lookupString(-1035, -24890));
		q.append(lookupString(-1051, 16531));
		q.append(lookupString(-1041, -31895));
		Utility.appendFilterClause(q,lookupString(-1056, -22163),filterValues);
		q.append(lookupString(-1046, 12625));
		q.append(lookupString(-1033, -28715)+ teLogTable+lookupString(-1077, 12641));
		q.append(lookupString(-1055, 8737));
		q.append(lookupString(-1054, 31935));
		q.append(lookupString(-1029, 17908));
		q.append(lookupString(-1076, -32514));
		q.append(lookupString(-1040, 5150));
		q.append(lookupString(-1049, 19829));
		q.append(lookupString(-1074, -3029));
		Utility.appendFilterClause(q,lookupString(-1052, -6699),filterValues);
		q.append(lookupString(-1030, -23172));

		return q.toString();
	}
	/**
	 * Like the other two builders, but it omits one shared fragment and uses its own id condition.
	 * It is paired with fillRatioCells.
	 */
	private final String buildEmployeeRatioQuery(Connection conn){

		StringBuilder q= new StringBuilder();		 
		String userTotalsTable = DatabaseType.forConnection(conn).tableName(lookupString(-1039, -32174),lookupString(-1085, -1371));
		String teLogTable = DatabaseType.forConnection(conn).tableName(lookupString(-1084, 7189),lookupString(-1031, 5643));
		
		q.append(lookupString(-1075, 1062));
		q.append(lookupString(-1038, 11305)+ userTotalsTable+lookupString(-1082, 22564));
		q.append(lookupString(-1078, -20390));
		q.append(lookupString(-1026, -4255));
		q.append(lookupString(-1043, 17895));
		q.append(lookupString(-1053, 13232));
		q.append(lookupString(-1035, -24890));
		q.append(lookupString(-1036, 12177));
		Utility.appendFilterClause(q,lookupString(-1056, -22163),filterValues);
		q.append(lookupString(-1046, 12625));
		q.append(lookupString(-1033, -28715)+ teLogTable+lookupString(-1077, 12641));
		q.append(lookupString(-1055, 8737));
		q.append(lookupString(-1054, 31935));
		q.append(lookupString(-1029, 17908));
		q.append(lookupString(-1076, -32514));
		q.append(lookupString(-1040, 5150));
		q.append(lookupString(-1025, 32185));
		Utility.appendFilterClause(q,lookupString(-1052, -6699),filterValues);
		q.append(lookupString(-1030, -23172));

		return q.toString();
	}




	/**
	 * Shared by every instance. The static initializer sets it, and the fill methods and the week
	 * loop in generate only check it for null.
	 */
	private static PageContext[] viewTypes;

	/**
	 * Replaces the shared array for all generators, which changes the zero-hours rule and the year
	 * stop in every report afterwards.
	 */
	public static void setViewTypes(PageContext[] pViewTypes) {
		viewTypes = pViewTypes;
	}

	public static PageContext[] getViewTypes() {
		return viewTypes;
	}




/**
 * Raw entries produced by the static initializer, indexed by slot.
 */
private static final String[] encodedStrings;
/**
 * Lazily filled cache of decoded entries. A slot stays null until lookupString first asks for it.
 */
private static final String[] decodedStrings;

// unpacks the length-prefixed string table in two blocks with different keys
static {
	// Forty-six slots, matching the slot range that lookupString computes.
	String[] lStrings = new String[46];
	int lCount = 0;
	// This five-element array is what makes getViewTypes non-null from class load on.
	PageContext[] lViewTypes = new PageContext[5];
	String lData = "";
	int lLength = "".length();
	// Length of the first chunk. Each later chunk length is read from the character right after
	// the previous chunk.
	char lChunkLength = '\u0010';
	setViewTypes(lViewTypes);
	int lIndex = -1;
	while (true) {
		lIndex++;
		// The chunk is taken from the character after the current index, which is why lIndex
		// starts at -1.
		lStrings[lCount++] = decodeChunk(lData.substring(lIndex, lIndex + lChunkLength), 91);
		// Advances past the chunk and stops when the data is used up. Otherwise the next character
		// gives the next chunk's length.
		if ((lIndex += lChunkLength) >= lLength)
			break;
		lChunkLength = lData.charAt(lIndex);
	}
	lData = "";
	lLength = "".length();
	// The second block is read the same way, with its own first length and a different chunk key.
	// Its entries follow the first block's in the same array.
	lChunkLength = '\r';
	lIndex = -1;
	while (true) {
		lIndex++;
		lStrings[lCount++] = decodeChunk(lData.substring(lIndex, lIndex + lChunkLength), 64);
		if ((lIndex += lChunkLength) >= lLength)
			break;
		lChunkLength = lData.charAt(lIndex);
	}
	// Decoded chunks become the raw table, and the cache starts empty at the same size.
	encodedStrings = lStrings;
	decodedStrings = new String[46];
}

/**
 * Flips each character against the chunk key combined with a mask. The mask cycles through seven
 * values by position, so positions 0, 7 and 14 share a mask. The do-while means at least one
 * character is always processed.
 */
private static String decodeChunk(String pChunk, int pKey) {
	char[] lChars = pChunk.toCharArray();
	int lPosition = 0;
	do {
		int lMask;
		switch (lPosition % 7) {
				case 0: lMask = 231; break;
				case 1: lMask = 66; break;
				case 2: lMask = 17; break;
				case 3: lMask = 17; break;
				case 4: lMask = 7; break;
				case 5: lMask = 177; break;
				default: lMask = 40;
		}
		lChars[lPosition] = (char) (lChars[lPosition] ^ (pKey ^ lMask));
		lPosition++;
	} while (lPosition < lChars.length);
	// Interning lets equal decoded entries share a single String instance.
	return new String(lChars).intern();
}

/**
 * Returns the table entry for a slot, decoding it on first use and serving it from decodedStrings
 * afterwards. Both arguments are fixed at each call site.
 */
private static String lookupString(int pEncodedOffset, int pDecodeSeed) {
	// Flips the bits of the offset against a constant and keeps the low 16 bits. For example,
	// -1042 gives slot 0 and -1085 gives slot 45, the last of the 46.
	int lSlot = (pEncodedOffset^0xfffffbee)&0xffff;
	if (decodedStrings[lSlot] == null) {
		int lBase = 0;
		char[] lChars;
		// The low byte of the entry's first character picks a base from a 256-case table. The base
		// is always zero or negative.
		switch(encodedStrings[lSlot].toCharArray()[0]&0xff) {
				case 0: lBase-=68; break;
				case 1: lBase-=86; break;
				case 2: lBase-=75; break;
				case 3: lBase-=130; break;
				case 4: lBase-=109; break;
				case 5: lBase-=12; break;
				case 6: lBase-=240; break;
				case 7: lBase-=33; break;
				case 8: lBase-=83; break;
				case 9: lBase-=90; break;
				case 10: lBase-=72; break;
				case 11: lBase-=127; break;
				case 12: lBase-=39; break;
				case 13: lBase-=56; break;
				case 14: lBase-=254; break;
				case 15: lBase-=202; break;
				case 16: lBase-=218; break;
				case 17: lBase-=8; break;
				case 18: lBase-=236; break;
				case 19: lBase-=69; break;
				case 20: lBase-=115; break;
				case 21: lBase-=126; break;
				case 22: lBase-=229; break;
				case 23: lBase-=18; break;
				case 24: lBase-=111; break;
				case 25: lBase-=249; break;
				case 26: lBase-=104; break;
				case 27: lBase-=84; break;
				case 28: lBase-=200; break;
				case 29: lBase-=214; break;
				case 30: lBase-=132; break;
				case 31: lBase-=117; break;
				case 32: lBase-=79; break;
				case 33: lBase-=89; break;
				case 34: lBase-=58; break;
				case 35: lBase-=5; break;
				case 36: lBase-=24; break;
				case 37: lBase-=28; break;
				case 38: lBase-=7; break;
				case 39: lBase-=124; break;
				case 40: lBase-=190; break;
				case 41: lBase-=4; break;
				case 42: lBase-=183; break;
				case 43: lBase-=227; break;
				case 44: lBase-=78; break;
				case 45: lBase-=191; break;
				case 46: lBase-=213; break;
				case 47: lBase-=2; break;
				case 48: lBase-=155; break;
				case 49: lBase-=51; break;
				case 50: lBase-=13; break;
				case 51: lBase-=26; break;
				case 52: lBase-=120; break;
				case 53: lBase-=135; break;
				case 54: lBase-=30; break;
				case 55: lBase-=153; break;
				case 56: lBase-=82; break;
				case 57: lBase-=207; break;
				case 58: lBase-=37; break;
				case 59: lBase-=245; break;
				case 60: lBase-=60; break;
				case 61: lBase-=53; break;
				case 62: lBase-=168; break;
				case 63: lBase-=212; break;
				case 64: lBase-=140; break;
				case 65: lBase-=67; break;
				case 66: lBase-=160; break;
				case 67: lBase-=194; break;
				case 68: lBase-=108; break;
				case 69: lBase-=149; break;
				case 70: lBase-=216; break;
				case 71: lBase-=170; break;
				case 72: lBase-=242; break;
				case 73: lBase-=48; break;
				case 74: lBase-=114; break;
				case 75: lBase-=157; break;
				case 76: lBase-=29; break;
				case 77: lBase-=133; break;
				case 78: lBase-=88; break;
				case 79: lBase-=178; break;
				case 80: lBase-=121; break;
				case 81: lBase-=252; break;
				case 82: lBase-=27; break;
				case 83: lBase-=32; break;
				case 84: lBase-=3; break;
				case 85: lBase-=152; break;
				case 86: lBase-=230; break;
				case 87: lBase-=15; break;
				case 88: lBase-=85; break;
				case 89: lBase-=44; break;
				case 90: lBase-=235; break;
				case 91: lBase-=175; break;
				case 92: lBase-=176; break;
				case 93: lBase-=161; break;
				case 94: lBase-=244; break;
				case 95: lBase-=20; break;
				case 96: lBase-=251; break;
				case 97: lBase-=80; break;
				case 98: lBase-=76; break;
				case 99: lBase-=47; break;
				case 100: lBase-=182; break;
				case 101: lBase-=156; break;
				case 102: lBase-=146; break;
				case 103: lBase-=91; break;
				case 104: lBase-=159; break;
				case 105: lBase-=211; break;
				case 106: lBase-=223; break;
				case 107: lBase-=224; break;
				case 108: lBase-=81; break;
				case 109: lBase-=45; break;
				case 110: lBase-=22; break;
				case 111: lBase-=205; break;
				case 112: lBase-=77; break;
				case 113: lBase-=34; break;
				case 114: lBase-=138; break;
				case 115: lBase-=255; break;
				case 116: lBase-=0; break;
				case 117: lBase-=234; break;
				case 118: lBase-=196; break;
				case 119: lBase-=105; break;
				case 120: lBase-=63; break;
				case 121: lBase-=225; break;
				case 122: lBase-=25; break;
				case 123: lBase-=1; break;
				case 124: lBase-=107; break;
				case 125: lBase-=226; break;
				case 126: lBase-=177; break;
				case 127: lBase-=118; break;
				case 128: lBase-=38; break;
				case 129: lBase-=186; break;
				case 130: lBase-=239; break;
				case 131: lBase-=162; break;
				case 132: lBase-=209; break;
				case 133: lBase-=71; break;
				case 134: lBase-=206; break;
				case 135: lBase-=150; break;
				case 136: lBase-=11; break;
				case 137: lBase-=228; break;
				case 138: lBase-=184; break;
				case 139: lBase-=219; break;
				case 140: lBase-=57; break;
				case 141: lBase-=100; break;
				case 142: lBase-=158; break;
				case 143: lBase-=46; break;
				case 144: lBase-=95; break;
				case 145: lBase-=52; break;
				case 146: lBase-=73; break;
				case 147: lBase-=203; break;
				case 148: lBase-=222; break;
				case 149: lBase-=10; break;
				case 150: lBase-=92; break;
				case 151: lBase-=238; break;
				case 152: lBase-=199; break;
				case 153: lBase-=246; break;
				case 154: lBase-=172; break;
				case 155: lBase-=113; break;
				case 156: lBase-=93; break;
				case 157: lBase-=40; break;
				case 158: lBase-=9; break;
				case 159: lBase-=188; break;
				case 160: lBase-=154; break;
				case 161: lBase-=198; break;
				case 162: lBase-=250; break;
				case 163: lBase-=173; break;
				case 164: lBase-=62; break;
				case 165: lBase-=98; break;
				case 166: lBase-=102; break;
				case 167: lBase-=23; break;
				case 168: lBase-=215; break;
				case 169: lBase-=49; break;
				case 170: lBase-=123; break;
				case 171: lBase-=128; break;
				case 172: lBase-=204; break;
				case 173: lBase-=99; break;
				case 174: lBase-=197; break;
				case 175: lBase-=65; break;
				case 176: lBase-=171; break;
				case 177: lBase-=253; break;
				case 178: lBase-=59; break;
				case 179: lBase-=101; break;
				case 180: lBase-=232; break;
				case 181: lBase-=193; break;
				case 182: lBase-=131; break;
				case 183: lBase-=119; break;
				case 184: lBase-=201; break;
				case 185: lBase-=142; break;
				case 186: lBase-=36; break;
				case 187: lBase-=106; break;
				case 188: lBase-=125; break;
				case 189: lBase-=231; break;
				case 190: lBase-=17; break;
				case 191: lBase-=151; break;
				case 192: lBase-=169; break;
				case 193: lBase-=129; break;
				case 194: lBase-=137; break;
				case 195: lBase-=21; break;
				case 196: lBase-=61; break;
				case 197: lBase-=66; break;
				case 198: lBase-=143; break;
				case 199: lBase-=42; break;
				case 200: lBase-=164; break;
				case 201: lBase-=112; break;
				case 202: lBase-=103; break;
				case 203: lBase-=233; break;
				case 204: lBase-=94; break;
				case 205: lBase-=243; break;
				case 206: lBase-=16; break;
				case 207: lBase-=122; break;
				case 208: lBase-=64; break;
				case 209: lBase-=163; break;
				case 210: lBase-=14; break;
				case 211: lBase-=97; break;
				case 212: lBase-=192; break;
				case 213: lBase-=217; break;
				case 214: lBase-=237; break;
				case 215: lBase-=180; break;
				case 216: lBase-=110; break;
				case 217: lBase-=220; break;
				case 218: lBase-=134; break;
				case 219: lBase-=43; break;
				case 220: lBase-=189; break;
				case 221: lBase-=41; break;
				case 222: lBase-=187; break;
				case 223: lBase-=166; break;
				case 224: lBase-=145; break;
				case 225: lBase-=179; break;
				case 226: lBase-=50; break;
				case 227: lBase-=70; break;
				case 228: lBase-=116; break;
				case 229: lBase-=74; break;
				case 230: lBase-=148; break;
				case 231: lBase-=208; break;
				case 232: lBase-=147; break;
				case 233: lBase-=31; break;
				case 234: lBase-=185; break;
				case 235: lBase-=174; break;
				case 236: lBase-=195; break;
				case 237: lBase-=248; break;
				case 238: lBase-=55; break;
				case 239: lBase-=165; break;
				case 240: lBase-=136; break;
				case 241: lBase-=221; break;
				case 242: lBase-=241; break;
				case 243: lBase-=54; break;
				case 244: lBase-=87; break;
				case 245: lBase-=96; break;
				case 246: lBase-=6; break;
				case 247: lBase-=210; break;
				case 248: lBase-=144; break;
				case 249: lBase-=139; break;
				case 250: lBase-=247; break;
				case 251: lBase-=141; break;
				case 252: lBase-=19; break;
				case 253: lBase-=181; break;
				case 254: lBase-=167; break;
				default: lBase-=35;
		}
		// The low byte of the seed plus the base starts the even-position key, wrapped back into 0
		// to 255 when negative. For example, seed -31247 has low byte 241 and high byte 133.
		int lSeed1 = (pDecodeSeed&0xff) + lBase;
		if (lSeed1<0)
			lSeed1+=256;
		// The high byte of the seed plus the same base starts the odd-position key, wrapped in the
		// same way.
		int lSeed2 = ((pDecodeSeed&0xffff) >>>8) + lBase;
		if (lSeed2<0)
			lSeed2+=256;
		// Every character, including the first one used to pick the base, is flipped with the
		// current key for its position's parity.
		for(int lCounter=0, lLength=(lChars=encodedStrings[lSlot].toCharArray()).length;
				lCounter<lLength;
				lCounter++) {
			if ((lCounter%2)==0) {
				lChars[lCounter]^=lSeed1;
				// After each character, that parity's key is shifted and combined with the
				// character just produced, then cut to 8 bits. Each output character therefore
				// depends on those before it at the same parity, and decoding must run front to
				// back.
				lSeed1 = ((lSeed1 << 5) | (lSeed1 >>> 3)) ^ lChars[lCounter];
				lSeed1&=0xff;
			} else {
				lChars[lCounter]^=lSeed2;
				lSeed2 = ((lSeed2 << 5) | (lSeed2 >>> 3)) ^ lChars[lCounter];
				lSeed2&=0xff;
			}
		}
		// The decoded value is cached and interned, so later calls with the same offset return the
		// same String without decoding again.
		decodedStrings[lSlot] = new String(lChars).intern();
	}
	return decodedStrings[lSlot];
}
}
