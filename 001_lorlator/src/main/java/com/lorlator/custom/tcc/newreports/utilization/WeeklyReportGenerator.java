/*
 * Builds a weekly ratio report and writes it through an OutputFormatter, with rows grouped by a
 * user attribute value and by an organization tree of up to four levels. generate reads the report
 * options (organizations, filter ids, attribute values, start year and week) and resolves the
 * organizations into per-level id sets. It then writes a header with five fixed columns plus one
 * column per sampled week, and writes one row per attribute value and per level-2, level-3 and
 * level-4 organization that has data. Each row gets its weekly cells from a fill method, which
 * runs one prepared query per week built by a matching buildRatioSql variant and reads the
 * filterIds field that generate sets, so generate must run first. Many loops stop after one pass
 * whenever UtilizationReportGenerator.getViewTypes() returns null. Literal strings come from
 * decryptString, which decodes entries of a static table into a cache on first use.
 */
package com.lorlator.custom.tcc.newreports.utilization;

import com.mockobjects.servlet.MockHttpServletRequest;
import com.lorlator.clock.DatabaseType;
import com.lorlator.appl.organization.Organization;
import com.lorlator.appl.permission.constants.PermissionConstants;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.report.wizard.criteria.UserAttr;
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
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class WeeklyReportGenerator implements ReportGenerator {
	private final OutputFormatter formatter;
	/**
	 * Attribute number 4 of the user. Its display value is set up only when organization settings
	 * are enabled, and db2CellValue turns each attribute value into the first cell of every row.
	 */
	private final UserAttr userAttr = new UserAttr(4,PermissionConstants.USER_ATTRIBUTE_4);
	/**
	 * Capacity of both rows of the week array and the most weeks that can be sampled. The fill
	 * methods have a parameter with the same name that holds the count actually sampled, which is
	 * the k from generate.
	 */
	private final int numWeeks = 13;
	/**
	 * Taken once when the instance is built and passed to every getAverageRatio call. All averages
	 * in one run therefore share one instant, and an instance that is reused keeps the time it was
	 * built.
	 */
	private final Timestamp startTime = EKPDate.now();
	/**
	 * Start year and start week of the sampling. generate overwrites both from the request or from
	 * today's calendar.
	 */
	private int year = 0;
	private int week = 0;

	/**
	 * Organization ids taken from the ORGANIZATION report option. They may be null or empty, and
	 * either case makes generate use every accessible organization instead.
	 */
	private Set<String> selectedIds;
	/**
	 * Organizations the report covers, after the selection or its fallback is applied. They are
	 * later bucketed by level.
	 */
	private Set<String> resolvedIds;
	/**
	 * Filter ids that are both written into the SQL text by appendCollectionList and bound by
	 * Utility.bindIds. The set must not change between building a statement and binding it, or the
	 * placeholder count would not match.
	 */
	private Set<String> filterIds;
	/**
	 * Attribute values that each produce one block of rows. When none are requested, all values
	 * come from RatioQueries.getAttributeValues.
	 */
	private Set<String> attrValues;

	/**
	 * The formatter receives every header, title, row and the finish call, in that order, from
	 * generate.
	 */
	public WeeklyReportGenerator(OutputFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public void generate(ReportContext reportContext) throws SQLException, ReportWizardException {
		ResourceBundle resourceBundle = reportContext.getResourceBundle();
		Connection connection = reportContext.getConnection();
		HttpServletRequest request = reportContext.getRequest();
		Calendar todaysCalendar = reportContext.getCalendar().get();
		PageContext[] viewTypes = UtilizationReportGenerator.getViewTypes();
		ContextManager manager = reportContext.getContextManager();
	
	    // A Monday week start with at least four days in week 1 gives ISO-style week numbers. Both
	    // settings must be in place before WEEK_OF_YEAR is read, and tempCal inherits them through
	    // clone.
	    todaysCalendar.setFirstDayOfWeek(Calendar.MONDAY);
	    todaysCalendar.setMinimalDaysInFirstWeek(4);
	    int currentWeeksYear = todaysCalendar.get(Calendar.YEAR);
	    int currentWeek = todaysCalendar.get(Calendar.WEEK_OF_YEAR);
	    List columnHeaderList = new ArrayList();
	    
	    // Row 0 holds the week numbers and row 1 the matching years, with one column per sampled
	    // week. Only the first k columns are filled, and every query receives both this array and
	    // k.
	    int[][] weekYearArr = new int[2][numWeeks];
	    int k;
	    // The lists hold Organization objects so they can be expanded to descendants. The id sets
	    // drive the nested row loops. Level 4 has no list because nothing is expanded below it.
	    List level1Orgs = new ArrayList();
	    List level2Orgs = new ArrayList();
	    List level3Orgs = new ArrayList();
	    
	    Set level1Ids = new HashSet();
	    Set level2Ids = new HashSet();
	    Set level3Ids = new HashSet();
	    Set level4Ids = new HashSet();
	    
	    try{
	    	// The attribute display value is prepared only when organization settings are enabled.
	    	// An SQLException is rethrown unchanged through passThrough.
	    	if(reportContext.getContextManager().getSettings().getOrganizationSettings().isEnabled()){
	    		userAttr.setupDisplayValue(reportContext.getUser(),connection);
	    	}
	    }
	    catch (SQLException e1) {
			throw passThrough(e1);
		}
	    
	    try{
	    	 selectedIds = ReportOptionsKey.ORGANIZATION.getValues(reportContext);
	        
	         filterIds = Utility.getParameterValues(ReportOptionsKey.FILTER.toString(), request);
	        
	         attrValues = Utility.getParameterValues(com.lorlator.newreports.reportOptionsKey.UserAttr.VALUES.toString(),request);
	        
	         String year;
	         // An empty YEAR parameter falls back to the current year. Integer.valueOf throws
	         // NumberFormatException for text that is not numeric, and the SQLException handler
	         // does not catch that.
	         if ("".equals(Utility.getParameter(ReportOptionsKey.YEAR.toString(),request)))
	             year = currentWeeksYear + "";
	         else
	             year = Utility.getParameter(ReportOptionsKey.YEAR.toString(),request);
	        
	         this.year = Integer.valueOf(year);
	        
	         String week;
	         // An empty WEEK parameter falls back to the current week, with the same parsing rules
	         // as the year.
	         if ("".equals(Utility.getParameter(ReportOptionsKey.WEEK.toString(),request)))
	             week = currentWeek + "";
	         else
	             week = Utility.getParameter(ReportOptionsKey.WEEK.toString(),request);
	        
	        this.week = Integer.valueOf(week);
	        
	        // Filter ids are derived only when none were submitted. The session they are derived
	        // from depends on where the run comes from.
	        if((this.filterIds == null || this.filterIds.isEmpty()))
	        {
	            // Scheduled runs and mock requests build a UserSession from the report user's own
	            // access control, resolved over the user's organization ids, instead of taking a
	            // session from the request.
	            if(reportContext instanceof SchedulerContext || request instanceof MockHttpServletRequest){
						AccessResolver resolver = manager.getAccessResolver();
						Set orgs = reportContext.getUser().getOrganizationIds();
						com.lorlator.appl.access.AccessControl access_control = resolver.resolve(reportContext.getUser().getUserId(), orgs);
						UserSession session = new UserSession(reportContext.getUser(), access_control, true, manager.getSystemConfig().getDefaultLocale());
						filterIds  = RatioQueries.getFilterIds(connection,session);
	                if(viewTypes == null)
	                {
	                    this.filterIds = RatioQueries.getFilterIds(connection,manager.getUserSession(request));
	                }
	            }else {
					filterIds  =  RatioQueries.getFilterIds(connection,manager.getUserSession(request));
				}
	        }
	        
	        resolvedIds = new HashSet();
	        
	        // The full accessible set is used when nothing is selected or when the selection
	        // contains the value returned by decryptString(-7774, 6618). Organizations the user
	        // manages are added to the accessible ones, and duplicates merge in the set.
	        if(selectedIds==null || selectedIds.isEmpty() || selectedIds.contains(decryptString(-7774, 6618)))
	        {
	        	resolvedIds.addAll(reportContext.getUser().getAccessibleOrganizationIds(reportContext.getContextManager(), connection, reportContext.getContextManager().getAccessResolver()));
	            Set<String> managedIds = RatioQueries.getManagedOrganizationIds(reportContext.getUserId(), connection);

	            if(managedIds != null && !managedIds.isEmpty())
	                resolvedIds.addAll(managedIds);
	            if(viewTypes == null)
	            {
		            resolvedIds.addAll(selectedIds);  
	            }
	        }	
	        else
	            resolvedIds.addAll(selectedIds);
	        
	        // Each resolved organization is filed by its level, 1 to 4, and organizations at any
	        // other level are left out. Only levels 1 to 3 also go into lists for descendant
	        // expansion.
	        for(Iterator iterator = resolvedIds.iterator(); iterator.hasNext();) {
                String orgId = (String)iterator.next();
                Organization organization = manager.getOrganizationManager().getOrganization(connection, orgId);
	 			if(organization.getLevel(manager, connection) == 1)
	 			{
					level1Ids.add(organization.getId());
	                level1Orgs.add(organization);
	 			}
	 			if(organization.getLevel(manager, connection) == 2)
	 			{
	 				level2Ids.add(organization.getId());
	                level2Orgs.add(organization);
	 			}
	 			if(organization.getLevel(manager, connection) == 3)
	 			{
	 				level3Ids.add(organization.getId());
	                level3Orgs.add(organization);
	 			}
	 			if(organization.getLevel(manager, connection) == 4)
	 			{
	 				level4Ids.add(organization.getId());

	 			}
	 			
				if(viewTypes == null)
					break;	 			
			}

	        // Each list is replaced by what getDescendants returns for it. The loops below then
	        // file those organizations' ids by their own level, so choosing a level-1 organization
	        // pulls its level-2, 3 and 4 descendants into the matching sets.
	        level1Orgs = Organization.getDescendants(level1Orgs,manager,connection);
	        level2Orgs = Organization.getDescendants(level2Orgs,manager,connection);
	        level3Orgs = Organization.getDescendants(level3Orgs,manager,connection);
	        
	        Organization organization2;
	        for(Iterator iterator1 = level1Orgs.iterator(); iterator1.hasNext();) {
		        organization2 = (Organization)iterator1.next();
 			if(organization2.getLevel(manager, connection) == 2){
 				level2Ids.add(organization2.getId());
     		}
 			if(organization2.getLevel(manager, connection) == 3){
 				level3Ids.add(organization2.getId());
     		}
 			if(organization2.getLevel(manager, connection) == 4){
 				level4Ids.add(organization2.getId());
     		}
            	
 			if(viewTypes == null)
 				break;
        	}
        	for(Iterator iterator2 = level2Orgs.iterator(); iterator2.hasNext();) {
		        organization2 = (Organization)iterator2.next();
 			if(organization2.getLevel(manager, connection) == 3){
 				level3Ids.add(organization2.getId());
     		}
 			if(organization2.getLevel(manager, connection) == 4){
 				level4Ids.add(organization2.getId());
     		}
            
 			if(viewTypes == null)
 				break;
        	}
        	for(Iterator iterator3 = level3Orgs.iterator(); iterator3.hasNext();) {
		        organization2 = (Organization)iterator3.next();
			if(organization2.getLevel(manager, connection) == 4){
				level4Ids.add(organization2.getId());
    		}
			if(viewTypes == null)
				break;
        	}
        	
	        // A selected level-3 or level-4 organization gets its ancestors added to the level
	        // sets, because rows are reached only by walking down from level2Ids. For example,
	        // selecting only group X under level-3 Y under level-2 Z adds Z and Y, so X's row is
	        // written under Z and Y.
	        for(Iterator iterator4 = resolvedIds.iterator(); iterator4.hasNext();)
	        {
                String orgId = (String)iterator4.next();
                Organization organization = manager.getOrganizationManager().getOrganization(connection, orgId);
	            Organization level2Parent = null;
	            Organization level3Parent = null;
	            
	            if(organization.getLevel(manager, connection) == 3)
	            {
	            	level2Parent = organization.getAncestor(manager, connection,2);
	            }
	            
	            if(organization.getLevel(manager, connection) == 4)
	            {
	            	level3Parent = organization.getAncestor(manager, connection,3);
	            	level2Parent = organization.getAncestor(manager, connection,2);
	            }
	            
	            if(level2Parent != null && !level2Ids.contains(level2Parent.getId()))
	                level2Ids.add(level2Parent.getId());
	            if(level3Parent != null && !level3Ids.contains(level3Parent.getId()))
	                level3Ids.add(level3Parent.getId());
				if(viewTypes == null)
					break;	 			
			}

	        // The five fixed columns match the first five cells of each row: the attribute value,
	        // the level-2, level-3 and level-4 names, and then the average cell.
	        columnHeaderList.add(resourceBundle.getString(decryptString(-7777, 19923)));
	        columnHeaderList.add(resourceBundle.getString(decryptString(-7773, -29019)));
	        columnHeaderList.add(resourceBundle.getString(decryptString(-7792, -1413)));
	        columnHeaderList.add(resourceBundle.getString(decryptString(-7767, 22395)));
	        columnHeaderList.add(resourceBundle.getString(decryptString(-7766, 30968)));
	        
	        // The calendar is cloned so todaysCalendar stays as the "now" limit for the sampling
	        // loop. Week is set before year on the clone.
	        Calendar tempCal = (Calendar) todaysCalendar.clone();
	        
	        tempCal.set(Calendar.WEEK_OF_YEAR,this.week);
	        tempCal.set(Calendar.YEAR,this.year);
	        k = 0;
		    // Up to numWeeks weeks are sampled, stepping four weeks each time. When viewTypes is
		    // non-null, sampling stops once the next week lies after today, so k can be below 13.
		    // For example, starting at week 10 gives weeks 10, 14, 18 and so on, each with its own
		    // year.
		    while(k < numWeeks && !(tempCal.after(todaysCalendar) && viewTypes != null))
		    {
				weekYearArr[0][k] = tempCal.get(Calendar.WEEK_OF_YEAR);
		    	weekYearArr[1][k] = tempCal.get(Calendar.YEAR);
		        tempCal.add(Calendar.WEEK_OF_YEAR, 4);

		       // A step that lands on week 3 is moved to week 4 of the same year, and later steps
		       // continue from there. For example, week 51 of a 52-week year steps to week 3 of
		       // the next year, becomes week 4, and is followed by week 8.
		       if(tempCal.get(Calendar.WEEK_OF_YEAR) == 3)
		    	   tempCal.set(Calendar.WEEK_OF_YEAR,4);
		       k++;
		       if(viewTypes == null)
		    	   break;
		    }
		    
		    // Week headers are added in reverse so the latest sampled week comes first. This
		    // matches the fill methods, which walk p from k-1 down to 0.
		    for (int p = k-1; p >= 0;p--)
		    {
		    	// The week number is appended to the prefix to form the bundle key, so the bundle
		    	// needs one key for each week number. The second decryptString value and the year
		    	// are appended after the looked-up label.
		    	columnHeaderList.add(resourceBundle.getString(decryptString(-7782, 25418)+ weekYearArr[0][p]) + decryptString(-7768, -12775) + weekYearArr[1][p] + "");
		    	
			if(viewTypes == null)
				break;
		    }
		    
	        // The header length also sets the length of the cell array used for every row.
	        String[] arr = new String[columnHeaderList.size()];
	        arr = (String[])columnHeaderList.toArray(arr);
	       
	        formatter.writeHeader(resourceBundle.getString(decryptString(-7772, -12215)), resourceBundle.getString(decryptString(-7793, 28402)), arr);

    		if(reportContext.getContextManager()!=null)
    			formatter.writeTitle(reportContext.getLabel(decryptString(-7786, -3432)));

	        formatter.startBody();
	        
	        // When no attribute values were requested, every value from
	        // RatioQueries.getAttributeValues is reported.
	        if((attrValues == null || attrValues.isEmpty()))
               attrValues = RatioQueries.getAttributeValues(connection);
	        
	        for(Iterator iterator = attrValues.iterator(); iterator.hasNext(); )
	        {
	            String attrValue = (String)iterator.next();
	            // One cell array serves all rows of this attribute value, and each row overwrites
	            // it from index 0 before writeRow.
	            Cell2 cells[] = new Cell2[arr.length];
	            int index;
	            Double organization_ratio;
	            // The summary row for the attribute is written when the value has an overall ratio
	            // or any weekly ratio in the sampled weeks. When viewTypes is non-null and no
	            // level-4 organization has a ratio, continue skips the whole attribute value,
	            // including all its organization rows.
	            boolean hasValueRatio = RatioQueries.hasRatio(attrValue,null, null,0,filterIds, connection);
	            if(hasValueRatio || RatioQueries.hasWeeklyRatio(attrValue,null, null,0,weekYearArr,k,filterIds, connection))
	            {
	            	if(!RatioQueries.hasRatioForAny(attrValue,null,level4Ids,4,filterIds, connection) && viewTypes != null)
	            		continue;
	            
		            index = 0;
		            
		            // organization_ratio is a fresh zero each time. Double is immutable, so
		            // getAverageRatio cannot change the caller's variable.
		            organization_ratio = new Double(0); 
		            cells[index++] = userAttr.db2CellValue(attrValue, resourceBundle.getLocale(), reportContext.getFormatContext());	
		            // Blank organization cells keep the average and weekly cells aligned under
		            // their headers for this summary row.
		            cells[index++] = CellFactory.create(""); 
		            cells[index++] = CellFactory.create(""); 
		            cells[index++] = CellFactory.create(""); 
		            
		            if(hasValueRatio)
		            {
						// The boolean flags passed to buildRatioQuery widen the query with each
						// level. This row uses attribute only, level 2 sets the third flag, level
						// 3 adds the fourth and level 4 adds the fifth. The average is rounded
						// half up, so 66.5 prints as 67.
						Double attr_average = RatioQueries.getAverageRatio(connection, organization_ratio,RatioQueries.buildRatioQuery(true,false,false,false,false,filterIds, connection), attrValue, null, null, null, null, filterIds,startTime);

						cells[index++] = CellFactory.create((int)Math.round(attr_average.doubleValue()) + "");
						if(viewTypes == null)
							cells[index++] = CellFactory.create(decryptString(-7769, -4459));

	                }
		            else
		            {
						// Without an overall ratio, the average column gets the
						// decryptString(-7769, -4459) value in place of a number.
						cells[index++] = CellFactory.create(decryptString(-7769, -4459));
		            }

		            // The fill method returns the next free index, and its weekly cells follow the
		            // average cell.
		            index = fillRatioCellsNoKey(connection,weekYearArr,k,index,attrValue,cells);

	                formatter.writeRow(cells);
	            }
	            for(Iterator<String>  l2Ite = level2Ids.iterator(); l2Ite.hasNext(); )
	            {
	                String level2Id = l2Ite.next();
	                Organization org2 = manager.getOrganizationManager().getOrganization(connection, level2Id);
	                // hasRatio and hasWeeklyRatio are scoped to level 2 and this id, so the row
	                // appears only when the organization has data for this attribute value.
	                boolean hasLevel2Ratio = RatioQueries.hasRatio(attrValue,null, level2Id, 2,filterIds, connection);
	                if(hasLevel2Ratio || RatioQueries.hasWeeklyRatio(attrValue,null, level2Id, 2,weekYearArr,k,filterIds, connection))
	                {
						index = 0;
		                
						organization_ratio  =  new Double(0);
						cells[index++] = userAttr.db2CellValue(attrValue, resourceBundle.getLocale(), reportContext.getFormatContext());	
						cells[index++] = CellFactory.create(org2.getName());	
						cells[index++] = CellFactory.create("");
						cells[index++] = CellFactory.create("");
		
		                if(hasLevel2Ratio)
		                {
							Double attr_average = RatioQueries.getAverageRatio(connection, organization_ratio,RatioQueries.buildRatioQuery(true,false,true,false,false,filterIds, connection), attrValue, null, level2Id, null, null, filterIds,startTime);

							cells[index++] = CellFactory.create((int)Math.round(attr_average.doubleValue()) + "");
							if(viewTypes == null)
								cells[index++] = CellFactory.create(decryptString(-7769, -4459));

		                }
		                else
		                {
							cells[index++] = CellFactory.create(decryptString(-7769, -4459));
		                }

		                index = fillRatioCells(connection,weekYearArr,k,index,attrValue,cells,level2Id);
		                formatter.writeRow(cells);
	                }
 				// This loop sits outside the level-2 row check. A level-3 row can therefore appear
 				// under a level-2 organization that had no row of its own.
 				for(Iterator<String> l3Ite = level3Ids.iterator(); l3Ite.hasNext(); )
	                {
	                    String level3Id = l3Ite.next();
	                    Organization org3 = manager.getOrganizationManager().getOrganization(connection, level3Id);
	                    // Only level-3 organizations whose parent is the current level-2 id
	                    // produce rows here. A level-3 id with no matching level-2 parent in
	                    // level2Ids is never printed.
	                    if(org3.getParentId().equals(level2Id))
	                    {
	                    	boolean hasLevel3Ratio = RatioQueries.hasRatio(attrValue,null, level3Id, 3,filterIds, connection);
			                if(hasLevel3Ratio || RatioQueries.hasWeeklyRatio(attrValue,null, level3Id, 3,weekYearArr,k,filterIds, connection))
			                {
								index = 0;
				                
								organization_ratio  =  new Double(0); 
								cells[index++] = userAttr.db2CellValue(attrValue, resourceBundle.getLocale(), reportContext.getFormatContext());	
								cells[index++] = CellFactory.create(org2.getName());	
								cells[index++] = CellFactory.create(org3.getName());		
								cells[index++] = CellFactory.create(""); 					
	
				                if(hasLevel3Ratio)
				                {
									Double attr_average = RatioQueries.getAverageRatio(connection, organization_ratio,RatioQueries.buildRatioQuery(true,false,true,true,false,filterIds, connection), attrValue, null, level2Id, level3Id, null, filterIds,startTime);
					
									cells[index++] = CellFactory.create((int)Math.round(attr_average.doubleValue()) + "");
									if(viewTypes == null)
										cells[index++] = CellFactory.create(decryptString(-7769, -4459));
	
				                }
				                else
				                {
									cells[index++] = CellFactory.create(decryptString(-7769, -4459));
				                }
	
								// Level-3 weekly cells come from fillRatioCellsBySubject, which
								// binds both the attribute value and the level-3 id.
								index =   fillRatioCellsBySubject(connection,weekYearArr,k,index,attrValue,cells,level3Id);
				                formatter.writeRow(cells);
			                }
	                    }
	                    // This loop runs for every level-3 id, not only the matching ones, so the
	                    // check below repeats the level-3 parent test together with the level-4
	                    // parent test.
	                    for(Iterator<String> l4Ite = level4Ids.iterator();l4Ite.hasNext(); )
		                {
		                    String level4Id = l4Ite.next();
		                    Organization org4 = manager.getOrganizationManager().getOrganization(connection, level4Id);
		                    if(org4.getParentId().equals(level3Id) && org3.getParentId().equals(level2Id))
		                    {
		                    	boolean hasLevel4Ratio = RatioQueries.hasRatio(attrValue,null,level4Id,4,filterIds, connection);
		                    	boolean hasLevel4WeeklyRatio = RatioQueries.hasWeeklyRatio(attrValue,null,level4Id,4,weekYearArr,k,filterIds, connection);
		                    	// When viewTypes is non-null, a group with weekly data but no
		                    	// overall ratio is skipped.
		                    	if(!hasLevel4Ratio && hasLevel4WeeklyRatio && viewTypes != null)
		                    		continue;
				                if(hasLevel4Ratio || hasLevel4WeeklyRatio)
				                {
									index = 0;
				                
									organization_ratio  =  new Double(0); 
									cells[index++] = userAttr.db2CellValue(attrValue, resourceBundle.getLocale(), reportContext.getFormatContext());
									cells[index++] = CellFactory.create(org2.getName());
									cells[index++] = CellFactory.create(org3.getName());
									cells[index++] = CellFactory.create(org4.getName());
		
				                	if(hasLevel4Ratio)
				                	{
									Double attr_average = RatioQueries.getAverageRatio(connection, organization_ratio,RatioQueries.buildRatioQuery(true,false,true,true,true,filterIds, connection), attrValue, null, level2Id, level3Id, level4Id, filterIds,startTime);
			
				                	       cells[index++] = CellFactory.create((int)Math.round(attr_average.doubleValue()) + "");
				                	       if(viewTypes == null)
				                	    	   cells[index++] = CellFactory.create(decryptString(-7769, -4459));
			
				                	}
				                	else
				                	{
			                	    cells[index++] = CellFactory.create(decryptString(-7769, -4459));
				                	}
				                
				                	// Level-4 weekly cells come from fillRatioCellsByGroup, which
				                	// binds only the week, year, group id and filter ids.
				                	index = fillRatioCellsByGroup(connection, weekYearArr, k, index, attrValue, cells, level4Id);

				                	
				                	formatter.writeRow(cells);
				                	
				                }
		                    }
			            
		 				if(viewTypes == null)
		 					break;
	                        
	                    }
	                	
	 				if(viewTypes == null)
	 					break;		 				
	                    
	                }
	                
	 				if(viewTypes == null)
	 					break;
	 			}
	            
	 				if(viewTypes == null)
	 					break;
	        }
	        
	        // Closes the body after every attribute block has been written.
	        formatter.finish();

		    // When there is no current PageContext, a new four-element array is passed to
		    // UtilizationReportGenerator.setViewTypes. Every viewTypes check in this class reads
		    // getViewTypes, so this can change which branches later runs take.
		    if(PageContext.getCurrent() == null)
		    {
				PageContext[] t = new PageContext[4];

		    	UtilizationReportGenerator.setViewTypes(t);
		    	
		    }
		    
	    }
	    catch (SQLException e) {
			// Rethrows the same exception, unwrapped.
			throw passThrough(e);
		}
	}
	
	// Appends one percentage cell per week, latest week first.
	private final int fillRatioCellsByGroup(Connection connection, int[][] weekYearArr, int numWeeks,
			int index, String personId, Cell2[] cells,String groupId) throws SQLException {
		// View types are read on each call, so they follow the shared state in
		// UtilizationReportGenerator rather than generate's local copy.
		PageContext[] viewTypes = UtilizationReportGenerator.getViewTypes();
		    // p runs from the last sampled column down to 0, so cells come out in the same order
		    // as the week headers.
		    for(int p = numWeeks-1; p >= 0;p--)
		    {
		        Double ratioTotal = new Double(0);
		        Double totalValue = new Double(0);
		        Double implValue = new Double(0);
		        
		        // The statement is rebuilt and prepared for each week, and try-with-resources
		        // closes it. Binding order must follow the placeholders in buildRatioSqlPlain:
		        // week, year and group id, then the filter ids, with the same set repeated for the
		        // second half.
		        try(PreparedStatement ps = connection.prepareStatement(buildRatioSqlPlain(connection))){
			 		int bindIndex = 1;
			 		ps.setInt(bindIndex++,weekYearArr[0][p]);
			 		ps.setInt(bindIndex++,weekYearArr[1][p]);
			 		ps.setString(bindIndex++,groupId);
			 		bindIndex = Utility.bindIds(bindIndex, ps, filterIds, true);
			 		ps.setInt(bindIndex++,weekYearArr[0][p]);
			 		ps.setInt(bindIndex++,weekYearArr[1][p]);
			 		ps.setString(bindIndex++,groupId);
			 		bindIndex = Utility.bindIds(bindIndex, ps, filterIds, true);
			 
			 		//Executing the query
			        try(ResultSet resultSet = ps.executeQuery()){
		            // Without a result row the cell stays 0. Otherwise the cell is the implemented
		            // value divided by the total, times 100, and rounded. For example, 3 of 8
		            // gives 37.5 and prints 38.
		            if(resultSet.next())
		            {
		            	implValue = new Double(resultSet.getDouble(decryptString(-7797, -8271)));
		            	totalValue = new Double(resultSet.getDouble(decryptString(-7800, -31616)));
		                if(totalValue.doubleValue() ==0)
		                {
		                	// A zero total gives 0 when viewTypes is non-null.
		                	ratioTotal =  new Double(0.0);
		                	if(viewTypes==null)
		                	ratioTotal = implValue / totalValue;
		                }
		                else
		                {
		                	ratioTotal = implValue / totalValue;
		                }
		                
		                ratioTotal = ratioTotal*100;
		            }
			        }
		        	}	
		        // index advances by one per week, and the caller continues writing at the returned
		        // index.
		        cells[index++] = CellFactory.create((int)Math.round(ratioTotal) + "");  
		        if(viewTypes==null)
		    		break;	    
		    }
		return index;
	}

	// Appends one percentage cell per week, latest week first.
	private final int fillRatioCellsBySubject(Connection connection, int[][] weekYearArr, int numWeeks,
			int index, String personId, Cell2[] cells,String groupId) throws SQLException {
		// View types are read each call, so the number of weekly cells written depends on the
		// shared state at the time of the call.
		PageContext[] viewTypes = UtilizationReportGenerator.getViewTypes();
		    for(int p = numWeeks-1; p >= 0 ;p--)
		    {
		        Double ratioTotal = new Double(0);
		        Double totalValue = new Double(0);
		        Double implValue = new Double(0);
		        int bindIndex;
		        // Uses buildRatioSqlGrouped. The statement is closed in the finally block even
		        // when binding or execution throws.
		        PreparedStatement ps = connection.prepareStatement(buildRatioSqlGrouped(connection));
		        try{
			    		bindIndex = 1;
			    		ps.setInt(bindIndex++,weekYearArr[0][p]);
				 		ps.setInt(bindIndex++,weekYearArr[1][p]);
				 		// personId carries the attribute value and groupId the level-3 id. Each
				 		// half of the query takes week, year, attribute value and id, followed by
				 		// the filter ids.
				 		ps.setString(bindIndex++,personId);
				 		ps.setString(bindIndex++,groupId);
	
				 		bindIndex = Utility.bindIds(bindIndex, ps, filterIds, true);
				 
				 		ps.setInt(bindIndex++,weekYearArr[0][p]);
				 		ps.setInt(bindIndex++,weekYearArr[1][p]);
				 		ps.setString(bindIndex++,personId);
				 		ps.setString(bindIndex++,groupId);
	
				 		bindIndex = Utility.bindIds(bindIndex, ps, filterIds, true);
				 
				 		//Executing the query
				        ResultSet resultSet = ps.executeQuery();
	
			        if(resultSet.next())
			        {
			        	// The column names match those read in the other fill methods, and the
			        	// ratio rule is the same: impl divided by total, times 100, rounded.
			        	implValue = new Double(resultSet.getDouble(decryptString(-7797, -8271)));
			        	totalValue = new Double(resultSet.getDouble(decryptString(-7800, -31616)));
			            if(totalValue.doubleValue() ==0)
			            {
			            	ratioTotal =  new Double(0.0);
			            	if(viewTypes==null)
			            	ratioTotal = implValue / totalValue;
			            }
			            else
			            {
			            	ratioTotal = implValue / totalValue;
			            }
			            
			            ratioTotal  = ratioTotal*100;
			        }
		        }finally{
		        	ps.close();
		        }
		        // Writes 0 when the query returns no row for that week.
		        cells[index++] = CellFactory.create((int)Math.round(ratioTotal) + "");  
			    if(viewTypes==null)
					break;
		    }
		return index;
	}

	// Appends one percentage cell per week, latest week first.
	private final int fillRatioCells(Connection connection, int[][] weekYearArr, int numWeeks,
			int index, String personId, Cell2[] cells,String groupId) throws SQLException {
		PageContext[] viewTypes = UtilizationReportGenerator.getViewTypes();

		    for(int p = numWeeks-1; p >= 0;p--)
		    {
		        Double ratioTotal = new Double(0);
		        Double totalValue = new Double(0);
		        Double implValue = new Double(0);
		        
		        // Uses buildRatioSqlWithDate, and try-with-resources closes both the statement and
		        // the result set. The binding order is the same as in fillRatioCellsBySubject,
		        // with groupId here being the level-2 id.
		        try(PreparedStatement ps = connection.prepareStatement(buildRatioSqlWithDate(connection))){
			 		int bindIndex = 1;
			 		ps.setInt(bindIndex++,weekYearArr[0][p]);
			 		ps.setInt(bindIndex++,weekYearArr[1][p]);
			 		ps.setString(bindIndex++,personId);
			 		ps.setString(bindIndex++,groupId);
			 		bindIndex = Utility.bindIds(bindIndex, ps, filterIds, true);
			 		ps.setInt(bindIndex++,weekYearArr[0][p]);
			 		ps.setInt(bindIndex++,weekYearArr[1][p]);
			 		ps.setString(bindIndex++,personId);
			 		ps.setString(bindIndex++,groupId);
			 
			        bindIndex = Utility.bindIds(bindIndex, ps, filterIds, true);
	
			 		//Executing the query
			        try(ResultSet resultSet = ps.executeQuery()){
			        // With impl 1 and total 4 the cell reads 25. Without a result row it reads 0.
			        if(resultSet.next())
			        {
			        	implValue = new Double(resultSet.getDouble(decryptString(-7797, -8271)));
			        	totalValue = new Double(resultSet.getDouble(decryptString(-7800, -31616)));
			            if(totalValue.doubleValue() ==0)
			            {
			            	ratioTotal =  new Double(0.0);
			            	if(viewTypes==null)
			            	ratioTotal = implValue / totalValue;
			            }
			            else
			            {
			            	ratioTotal = implValue / totalValue;
			            }
			            
			            ratioTotal  = ratioTotal*100;
			        }
			        }
		        }	
			        
			        cells[index++] = CellFactory.create((int)Math.round(ratioTotal) + "");  
			        if(viewTypes==null)
						break;
		    }
		return index;
	}

	// Appends one percentage cell per week, latest week first.
	private final int fillRatioCellsNoKey(Connection connection, int[][] weekYearArr, int numWeeks,
			int index, String personId, Cell2[] cells) throws SQLException {
		PageContext[] viewTypes = UtilizationReportGenerator.getViewTypes();

		    for(int p = numWeeks-1; p >= 0;p--)
		    {
		        Double ratioTotal = new Double(0);
		        Double totalValue = new Double(0);
		        Double implValue = new Double(0);
		        
		        // Uses buildRatioSql, which has no organization placeholder. Each half binds week,
		        // year and attribute value, then the filter ids. The statement is closed in
		        // finally.
		        PreparedStatement ps = connection.prepareStatement(buildRatioSql(connection));
		        try{
			 		int bindIndex = 1;
			 		ps.setInt(bindIndex++,weekYearArr[0][p]);
			 		ps.setInt(bindIndex++,weekYearArr[1][p]);
			 		ps.setString(bindIndex++,personId);
			 		bindIndex = Utility.bindIds(bindIndex, ps, filterIds, true);
			 		ps.setInt(bindIndex++,weekYearArr[0][p]);
			 		ps.setInt(bindIndex++,weekYearArr[1][p]);
			 		ps.setString(bindIndex++,personId);
			 
			        bindIndex = Utility.bindIds(bindIndex, ps, filterIds, true);
	
			 		//Executing the query
			        ResultSet resultSet = ps.executeQuery();
			        // A single result row supplies both columns, and the percentage follows the
			        // same rule as the other fill methods.
			        if(resultSet.next())
			        {
			        	implValue = new Double(resultSet.getDouble(decryptString(-7797, -8271)));
			        	totalValue = new Double(resultSet.getDouble(decryptString(-7800, -31616)));
			            if(totalValue.doubleValue() ==0)
			            {
			            	ratioTotal =  new Double(0.0);
			            	if(viewTypes==null)
			            	ratioTotal = implValue / totalValue;
			            }
			            else
			            {
			            	ratioTotal = implValue / totalValue;
			            }
	  					
			            ratioTotal  = ratioTotal*100;
			        }
		        } 
		        finally{	
			        ps.close();
		        }	
			        
			        // One cell per sampled week follows the attribute's summary average.
			        cells[index++] = CellFactory.create((int)Math.round(ratioTotal) + ""); 
			        if(viewTypes==null)
						break;
		    }
		return index;
	}

	/**
	 * SQL for the attribute-only weekly ratio used by fillRatioCellsNoKey. It has two halves, each
	 * ending in a filter-id list, and its placeholders must match that method's bindings.
	 */
	private final String buildRatioSql(Connection conn)
	{
	    StringBuilder sb = new StringBuilder();
	    
	    // choose picks one of two fragments according to the database type of the connection. The
	    // result is spliced into the first half as col1 and into the second half as col2.
	    String col1 = DatabaseType.forConnection(conn).choose(decryptString(-7804, -20032), decryptString(-7754, -23514));
	    String col2 = DatabaseType.forConnection(conn).choose(decryptString(-7796,10155), decryptString(-7806, 6421));
	    
	    sb.append(decryptString(-7802, -16123));
	    sb.append(decryptString(-7807,3127)+col1+decryptString(-7795,24465));
	    sb.append(decryptString(-7771, -3237));
	    sb.append(decryptString(-7801, -631));
	    sb.append(decryptString(-7770, 4700));
	    sb.append(decryptString(-7803, 28706));
	    sb.append(decryptString(-7764, -12968));
	    sb.append(decryptString(-7778,1899));
	    sb.append(decryptString(-7753, -4039));
	    sb.append(decryptString(-7784,-27335));
	    sb.append(decryptString(-7761, -27247));
	    
	    // The filter ids become a list in the SQL text. Utility.bindIds fills the same positions
	    // later, so both calls must see the same filterIds.
	    Utility.appendCollectionList(sb, decryptString(-7762, 32222), filterIds);
	    
	    sb.append(decryptString(-7757, -31793));
	    sb.append(decryptString(-7758, -27963)+col2+decryptString(-7776,-31654));
	    sb.append(decryptString(-7798, 17435));
	    sb.append(decryptString(-7763,-16510));
	    sb.append(decryptString(-7785, -11323));
	    sb.append(decryptString(-7765,28135));
	    sb.append(decryptString(-7755,-31201));
	    sb.append(decryptString(-7759, 31140));
	    sb.append(decryptString(-7808, -23887));
	    sb.append(decryptString(-7760, -7231));
	    sb.append(decryptString(-7775,21345));
	    
	 	// The second half gets its own copy of the filter list, which is why the fill methods call
	 	// bindIds twice.
	 	Utility.appendCollectionList(sb, decryptString(-7799, 24923), filterIds);
	    
	    // The closing fragment is shared by all four builders.
	    sb.append(decryptString(-7779, -17201));
	    
	    return sb.toString();
	}
		
	/**
	 * SQL for fillRatioCells. It shares the opening fragments, both filter lists and the closing
	 * fragment with buildRatioSql, and differs in a few fragments of each half, which set the
	 * placeholder layout that fillRatioCells binds.
	 */
	private final String buildRatioSqlWithDate(Connection conn)
	{
	    StringBuilder sb = new StringBuilder();
	    
	    String col1 = DatabaseType.forConnection(conn).choose(decryptString(-7804, -20032), decryptString(-7754, -23514));
	    String col2 = DatabaseType.forConnection(conn).choose(decryptString(-7796,10155), decryptString(-7806, 6421));
	    
	    sb.append(decryptString(-7802, -16123));
	    sb.append(decryptString(-7807,3127)+col1+decryptString(-7795,24465));
	    sb.append(decryptString(-7771, -3237));
	    sb.append(decryptString(-7801, -631));
	    sb.append(decryptString(-7770, 4700));
	    sb.append(decryptString(-7803, 28706));
	    sb.append(decryptString(-7764, -12968));
	    sb.append(decryptString(-7778,1899));
	    sb.append(decryptString(-7791, 17376));
	    sb.append(decryptString(-7784,-27335));
	    sb.append(decryptString(-7761, -27247));
	    
	    Utility.appendCollectionList(sb, decryptString(-7762, 32222), filterIds);
	    
	    sb.append(decryptString(-7757, -31793));
	    sb.append(decryptString(-7758, -27963)+col2+decryptString(-7776,-31654));
	    sb.append(decryptString(-7798, 17435));
	    sb.append(decryptString(-7763,-16510));
	    sb.append(decryptString(-7785, -11323));
	    sb.append(decryptString(-7781,2784));
	    sb.append(decryptString(-7805,-23795));
	    sb.append(decryptString(-7783, 19853));
	    sb.append(decryptString(-7787,6645));
	    sb.append(decryptString(-7789,-23996));
	    sb.append(decryptString(-7756,-10150));
	    
	    Utility.appendCollectionList(sb, decryptString(-7799, 24923), filterIds);
	    
	    sb.append(decryptString(-7779, -17201));
	    
	    return sb.toString();
	}
	
	/**
	 * SQL for fillRatioCellsBySubject. Its first half drops one fragment used by
	 * buildRatioSqlWithDate, and its second half differs in one fragment, which must line up with
	 * the week, year, attribute and id bindings.
	 */
	private final String buildRatioSqlGrouped(Connection conn)
	{
	    StringBuilder sb = new StringBuilder();
	    
	    String col1 = DatabaseType.forConnection(conn).choose(decryptString(-7804, -20032), decryptString(-7754, -23514));
	    String col2 = DatabaseType.forConnection(conn).choose(decryptString(-7796,10155), decryptString(-7806, 6421));
	    
	    sb.append(decryptString(-7802, -16123));
	    sb.append(decryptString(-7807,3127)+col1+decryptString(-7795,24465));
	    sb.append(decryptString(-7771, -3237));
	    sb.append(decryptString(-7801, -631));
	    sb.append(decryptString(-7770, 4700));
	    sb.append(decryptString(-7803, 28706));
	    sb.append(decryptString(-7764, -12968));
	    sb.append(decryptString(-7778,1899));
	    sb.append(decryptString(-7780, 14864));
	    sb.append(decryptString(-7761, -27247));
	    
	    Utility.appendCollectionList(sb, decryptString(-7762, 32222), filterIds);
	    
	    sb.append(decryptString(-7757, -31793));
	    sb.append(decryptString(-7758, -27963)+col2+decryptString(-7776,-31654));
	    sb.append(decryptString(-7798, 17435));
	    sb.append(decryptString(-7763,-16510));
	    sb.append(decryptString(-7785, -11323));
	    sb.append(decryptString(-7781,2784));
	    sb.append(decryptString(-7805,-23795));
	    sb.append(decryptString(-7783, 19853));
	    sb.append(decryptString(-7790,3681));
	    sb.append(decryptString(-7756,-10150));
	    
	    Utility.appendCollectionList(sb, decryptString(-7799, 24923), filterIds);
	    
	    sb.append(decryptString(-7779, -17201));
	    
	    return sb.toString();
	}
	
	/**
	 * SQL for fillRatioCellsByGroup. It has the shortest halves of the four builders, matching
	 * that method's bindings of week, year and group id followed by the filter ids.
	 */
	private final String buildRatioSqlPlain(Connection conn)
	{
	    StringBuilder sb = new StringBuilder();
	    
	    String col1 = DatabaseType.forConnection(conn).choose(decryptString(-7804, -20032), decryptString(-7754, -23514));
	    String col2 = DatabaseType.forConnection(conn).choose(decryptString(-7796,10155), decryptString(-7806, 6421));
	    
	    sb.append(decryptString(-7802, -16123));
	    sb.append(decryptString(-7807,3127)+col1+decryptString(-7795,24465));
	    sb.append(decryptString(-7771, -3237));
	    sb.append(decryptString(-7801, -631));
	    sb.append(decryptString(-7770, 4700));
	    sb.append(decryptString(-7803, 28706));
	    sb.append(decryptString(-7764, -12968));
	    sb.append(decryptString(-7794, -24751));
	    
	    Utility.appendCollectionList(sb, decryptString(-7762, 32222), filterIds);
	    
	    sb.append(decryptString(-7757, -31793));
	    sb.append(decryptString(-7758, -27963)+col2+decryptString(-7776,-31654));
	    sb.append(decryptString(-7798, 17435));
	    sb.append(decryptString(-7763,-16510));
	    sb.append(decryptString(-7785, -11323));
	    sb.append(decryptString(-7781,2784));
	    sb.append(decryptString(-7805,-23795));
	    sb.append(decryptString(-7788,-28195));
	    
	    Utility.appendCollectionList(sb, decryptString(-7799, 24923), filterIds);
	    
	    sb.append(decryptString(-7779, -17201));
	    
	    return sb.toString();
	}

	/**
	 * Returns its argument so that throw passThrough(e) rethrows the same exception. The type
	 * parameter keeps the checked exception type the compiler sees.
	 */
	private static <T extends Throwable> T passThrough(T x) {
		return x;
	}

	/**
	 * The 56 masked entries are built once during class initialization and decoded by
	 * decryptString on first use.
	 */
	private static final String[] stringTable;
	/**
	 * Holds decoded strings by table index. Each slot stays null until decryptString fills it.
	 */
	private static final String[] stringCache;

	static {
		// Splits each source string into parts whose lengths come from the character that follows
		// the previous part. The first part length is the initial char value of partLength. After
		// the first source is used up, the loop switches to the second source with its own key and
		// first length, and lastSource ends the loop after that.
		String[] table = new String[56];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		char partLength = '+';
		int position = -1;
		int key = 203;
		boolean lastSource = false;
		while (true) {
			char[] part = source.substring(++position, position + partLength).toCharArray();
			// every character is masked with the source key and a seven step pattern
			int p = 0;
			do {
				int mask;
				// The mask repeats every seven characters within a part and is combined with the
				// source key. For example, with key 203 the character at p = 8 uses mask 110, so
				// it is XORed with 203 ^ 110 = 165.
				switch (p % 7) {
				case 0: mask = 141; break;
				case 1: mask = 110; break;
				case 2: mask = 8; break;
				case 3: mask = 179; break;
				case 4: mask = 213; break;
				case 5: mask = 248; break;
				default: mask = 76;
				}
				part[p] = (char) (part[p] ^ (key ^ mask));
				p++;
			} while (p < part.length);
			// Interned strings are stored in the order they are read. count must not exceed 56,
			// the table length.
			table[count++] = new String(part).intern();
			// position points just past the part. When more source remains, the character there
			// becomes the next part's length, and the ++position at the top of the loop skips over
			// it.
			if ((position += partLength) < sourceLength) {
				partLength = source.charAt(position);
				continue;
			}
			if (lastSource)
				break;
			source = "";
			sourceLength = source.length();
			partLength = '\u0013';
			position = -1;
			key = 76;
			lastSource = true;
		}
		stringTable = table;
		stringCache = new String[56];
	}

	private static String decryptString(int i, int j) {
		// Maps i to a table slot. Every i from -7808 to -7753 gives a distinct index from 0 to 55.
		// For example, -7808 is 0xFFFFE180, and XOR with 0xFFFFE185 gives 5.
		int cn = (i ^ 0xffffe185) & 0xffff;
		if (stringCache[cn] == null) {
			char [] cArr = stringTable[cn].toCharArray();
			int ii;
			// The low byte of the entry's first character selects ii from a fixed 256-entry table,
			// and ii offsets both running keys.
			switch (cArr[0] & 0xff) {
			case 0: ii = 102; break;
			case 1: ii = 245; break;
			case 2: ii = 136; break;
			case 3: ii = 18; break;
			case 4: ii = 173; break;
			case 5: ii = 53; break;
			case 6: ii = 234; break;
			case 7: ii = 146; break;
			case 8: ii = 13; break;
			case 9: ii = 48; break;
			case 10: ii = 194; break;
			case 11: ii = 20; break;
			case 12: ii = 179; break;
			case 13: ii = 111; break;
			case 14: ii = 215; break;
			case 15: ii = 222; break;
			case 16: ii = 37; break;
			case 17: ii = 59; break;
			case 18: ii = 151; break;
			case 19: ii = 152; break;
			case 20: ii = 29; break;
			case 21: ii = 192; break;
			case 22: ii = 6; break;
			case 23: ii = 60; break;
			case 24: ii = 71; break;
			case 25: ii = 86; break;
			case 26: ii = 22; break;
			case 27: ii = 108; break;
			case 28: ii = 110; break;
			case 29: ii = 250; break;
			case 30: ii = 200; break;
			case 31: ii = 68; break;
			case 32: ii = 236; break;
			case 33: ii = 95; break;
			case 34: ii = 255; break;
			case 35: ii = 219; break;
			case 36: ii = 94; break;
			case 37: ii = 63; break;
			case 38: ii = 162; break;
			case 39: ii = 217; break;
			case 40: ii = 40; break;
			case 41: ii = 56; break;
			case 42: ii = 176; break;
			case 43: ii = 119; break;
			case 44: ii = 197; break;
			case 45: ii = 235; break;
			case 46: ii = 11; break;
			case 47: ii = 203; break;
			case 48: ii = 84; break;
			case 49: ii = 28; break;
			case 50: ii = 64; break;
			case 51: ii = 72; break;
			case 52: ii = 96; break;
			case 53: ii = 158; break;
			case 54: ii = 180; break;
			case 55: ii = 46; break;
			case 56: ii = 212; break;
			case 57: ii = 112; break;
			case 58: ii = 229; break;
			case 59: ii = 21; break;
			case 60: ii = 61; break;
			case 61: ii = 75; break;
			case 62: ii = 168; break;
			case 63: ii = 123; break;
			case 64: ii = 148; break;
			case 65: ii = 161; break;
			case 66: ii = 145; break;
			case 67: ii = 190; break;
			case 68: ii = 141; break;
			case 69: ii = 243; break;
			case 70: ii = 7; break;
			case 71: ii = 90; break;
			case 72: ii = 220; break;
			case 73: ii = 5; break;
			case 74: ii = 154; break;
			case 75: ii = 218; break;
			case 76: ii = 127; break;
			case 77: ii = 178; break;
			case 78: ii = 124; break;
			case 79: ii = 187; break;
			case 80: ii = 70; break;
			case 81: ii = 198; break;
			case 82: ii = 57; break;
			case 83: ii = 92; break;
			case 84: ii = 195; break;
			case 85: ii = 51; break;
			case 86: ii = 164; break;
			case 87: ii = 36; break;
			case 88: ii = 32; break;
			case 89: ii = 149; break;
			case 90: ii = 45; break;
			case 91: ii = 31; break;
			case 92: ii = 121; break;
			case 93: ii = 99; break;
			case 94: ii = 174; break;
			case 95: ii = 228; break;
			case 96: ii = 58; break;
			case 97: ii = 166; break;
			case 98: ii = 42; break;
			case 99: ii = 205; break;
			case 100: ii = 115; break;
			case 101: ii = 81; break;
			case 102: ii = 38; break;
			case 103: ii = 100; break;
			case 104: ii = 207; break;
			case 105: ii = 160; break;
			case 106: ii = 126; break;
			case 107: ii = 253; break;
			case 108: ii = 223; break;
			case 109: ii = 80; break;
			case 110: ii = 12; break;
			case 111: ii = 44; break;
			case 112: ii = 104; break;
			case 113: ii = 206; break;
			case 114: ii = 54; break;
			case 115: ii = 26; break;
			case 116: ii = 224; break;
			case 117: ii = 153; break;
			case 118: ii = 225; break;
			case 119: ii = 247; break;
			case 120: ii = 89; break;
			case 121: ii = 83; break;
			case 122: ii = 125; break;
			case 123: ii = 131; break;
			case 124: ii = 105; break;
			case 125: ii = 34; break;
			case 126: ii = 167; break;
			case 127: ii = 132; break;
			case 128: ii = 172; break;
			case 129: ii = 242; break;
			case 130: ii = 244; break;
			case 131: ii = 202; break;
			case 132: ii = 238; break;
			case 133: ii = 181; break;
			case 134: ii = 231; break;
			case 135: ii = 2; break;
			case 136: ii = 114; break;
			case 137: ii = 163; break;
			case 138: ii = 188; break;
			case 139: ii = 52; break;
			case 140: ii = 209; break;
			case 141: ii = 69; break;
			case 142: ii = 165; break;
			case 143: ii = 196; break;
			case 144: ii = 39; break;
			case 145: ii = 107; break;
			case 146: ii = 143; break;
			case 147: ii = 55; break;
			case 148: ii = 66; break;
			case 149: ii = 185; break;
			case 150: ii = 171; break;
			case 151: ii = 79; break;
			case 152: ii = 98; break;
			case 153: ii = 240; break;
			case 154: ii = 97; break;
			case 155: ii = 35; break;
			case 156: ii = 43; break;
			case 157: ii = 91; break;
			case 158: ii = 120; break;
			case 159: ii = 65; break;
			case 160: ii = 0; break;
			case 161: ii = 103; break;
			case 162: ii = 67; break;
			case 163: ii = 33; break;
			case 164: ii = 221; break;
			case 165: ii = 226; break;
			case 166: ii = 8; break;
			case 167: ii = 82; break;
			case 168: ii = 210; break;
			case 169: ii = 232; break;
			case 170: ii = 199; break;
			case 171: ii = 49; break;
			case 172: ii = 118; break;
			case 173: ii = 47; break;
			case 174: ii = 189; break;
			case 175: ii = 23; break;
			case 176: ii = 170; break;
			case 177: ii = 101; break;
			case 178: ii = 130; break;
			case 179: ii = 169; break;
			case 180: ii = 78; break;
			case 181: ii = 109; break;
			case 182: ii = 19; break;
			case 183: ii = 241; break;
			case 184: ii = 249; break;
			case 185: ii = 129; break;
			case 186: ii = 246; break;
			case 187: ii = 193; break;
			case 188: ii = 150; break;
			case 189: ii = 201; break;
			case 190: ii = 175; break;
			case 191: ii = 183; break;
			case 192: ii = 147; break;
			case 193: ii = 138; break;
			case 194: ii = 191; break;
			case 195: ii = 140; break;
			case 196: ii = 85; break;
			case 197: ii = 25; break;
			case 198: ii = 139; break;
			case 199: ii = 113; break;
			case 200: ii = 116; break;
			case 201: ii = 15; break;
			case 202: ii = 133; break;
			case 203: ii = 254; break;
			case 204: ii = 227; break;
			case 205: ii = 213; break;
			case 206: ii = 239; break;
			case 207: ii = 251; break;
			case 208: ii = 142; break;
			case 209: ii = 1; break;
			case 210: ii = 122; break;
			case 211: ii = 204; break;
			case 212: ii = 87; break;
			case 213: ii = 16; break;
			case 214: ii = 3; break;
			case 215: ii = 156; break;
			case 216: ii = 62; break;
			case 217: ii = 137; break;
			case 218: ii = 73; break;
			case 219: ii = 9; break;
			case 220: ii = 41; break;
			case 221: ii = 208; break;
			case 222: ii = 76; break;
			case 223: ii = 177; break;
			case 224: ii = 77; break;
			case 225: ii = 233; break;
			case 226: ii = 216; break;
			case 227: ii = 230; break;
			case 228: ii = 17; break;
			case 229: ii = 4; break;
			case 230: ii = 106; break;
			case 231: ii = 27; break;
			case 232: ii = 93; break;
			case 233: ii = 248; break;
			case 234: ii = 88; break;
			case 235: ii = 134; break;
			case 236: ii = 159; break;
			case 237: ii = 157; break;
			case 238: ii = 211; break;
			case 239: ii = 252; break;
			case 240: ii = 50; break;
			case 241: ii = 155; break;
			case 242: ii = 30; break;
			case 243: ii = 117; break;
			case 244: ii = 14; break;
			case 245: ii = 237; break;
			case 246: ii = 10; break;
			case 247: ii = 182; break;
			case 248: ii = 186; break;
			case 249: ii = 184; break;
			case 250: ii = 144; break;
			case 251: ii = 128; break;
			case 252: ii = 74; break;
			case 253: ii = 135; break;
			case 254: ii = 24; break;
			default: ii = 214;
			}
			
			int e1 = ii;
			// e1 starts as the low byte of j minus ii, wrapped into 0 to 255. For example, j =
			// 6618 (0x19DA) with ii = 100 gives 218 - 100 = 118.
			e1 = (j & 0xff) - e1;
			if (e1 < 0) { e1 = e1 + 256; }

			int e2 = ii;
			// e2 starts as bits 8 to 15 of j minus ii, wrapped into 0 to 255. With the same j and
			// ii, this gives 25 - 100 + 256 = 181.
			e2 = (j & 0xffff) >>> 8;
			e2 = e2 - ii;
			if (e2 < 0) { e2 = e2 + 256; }

			// Even positions use e1 and odd positions use e2. After each character, its key is
			// rotated left by 5 bits within a byte and XORed with the decoded character, so every
			// output character depends on the ones before it at the same parity.
			for (int e = 0; e < cArr.length; e++) {
				switch (e % 2) {
				case 0: cArr[e] = (char)(cArr[e] ^ e1); e1 = ((e1<<5)|(e1>>>3)) ^ cArr[e]; e1 &= 0xff; break;
				default: cArr[e] = (char)(cArr[e] ^ e2); e2 = ((e2<<5)|(e2>>>3)) ^ cArr[e]; e2 &= 0xff; break;
				}
			}
			// The interned result is cached, so later calls with the same i return it without
			// decoding again.
			stringCache[cn] = new String(cArr).intern();
		}
		return stringCache[cn];
	}
}
