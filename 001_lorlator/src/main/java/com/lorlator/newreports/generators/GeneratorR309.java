/*
 * Produces a tabular report through an OutputFormatter. generate reads a logon id and an optional
 * date range from the request, takes headers and the column count from CompletedModulePredicate,
 * and writes header, title, body start, rows and finish in that order. loadRows picks one of two
 * SQL builders by a role check and maps each result row into a RowDto. writeRows fills fixed
 * columns, then fillExtraColumns and fillSurveyColumn add one answer cell per display column, all
 * advancing the shared columnIndex cursor, so one instance serves one generate call at a time.
 * Every SQL text and bundle key comes from decode's cached string table.
 */
package com.lorlator.newreports.generators;

import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.objects.ObjectType;
import com.lorlator.appl.forms.grading.model.FormField;
import com.lorlator.appl.forms.grading.model.FormOption;
import com.lorlator.appl.forms.grading.model.FormTemplate;
import com.lorlator.appl.exam.CompletedModulePredicate;
import com.lorlator.appl.exam.DisplayInfoFunction;
import com.lorlator.appl.exam.ExamType;
import com.lorlator.appl.exam.lookup.ListLookup;
import com.lorlator.appl.exam.lookup.PairLookup;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.report.wizard.ReportWizardError;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.clock.NullableParam;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.forms.templates.impl.FormDao;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.newreports.ExtendedParams;
import com.lorlator.newreports.formatters.SpreadsheetOutputFormatter;
import com.lorlator.util.EKPDate;
import com.lorlator.util.JdbcUtil;
import com.lorlator.util.Pair;
import com.lorlator.util.Localizable;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public final class GeneratorR309 implements ReportGenerator
{
	/**
	 * Each of these four keys is set once at the end of the static initializer from a decoded
	 * table entry, after the table itself exists.
	 */
	private static final String FIRST_KEY;
	private static final String SECOND_KEY;
	private static final String THIRD_KEY;
	private static final String FOURTH_KEY;
	
	/**
	 * Receives every header, title, row and finish call; when it is a non-hierarchical
	 * SpreadsheetOutputFormatter, generate also enforces the column limit before writing.
	 */
	private final OutputFormatter outputFormatter;
	
	/**
	 * Current column index while a row is being filled
	 */
	private int columnIndex = 0;
	
	/**
	 * Encoded string table, decoded lazily by {@link #decode(int, int)}
	 */
	private static final String[] ENCODED_STRINGS;
	/**
	 * Cache parallel to ENCODED_STRINGS: a slot stays null until decode first fills it, and from
	 * then on that cached string is returned whatever seed is passed.
	 */
	private static final String[] DECODED_STRINGS;
	
	/**
	 * Order matters here: both arrays must be assigned before the four decode calls at the end,
	 * since decode reads ENCODED_STRINGS and writes into DECODED_STRINGS.
	 */
	static
	{
		// Unpacks the encoded string table from its two data chunks
		String[] strings = new String[49];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// partLength is used as a character count; for every entry after the first it is read from
		// the char that precedes that entry in data.
		char partLength = '4';
		// Starting at -1 makes the increment at the top of the loop land on index 0 for the first
		// entry and, for later entries, step past the length char.
		int position = -1;
		int key = 53;
		boolean lastChunk = false;
		// Each pass cuts one entry, unscrambles it and stores it; the loop ends once the second
		// chunk runs out of entries.
		while (true)
		{
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask cycles through seven values by character position, so position 7 reuses
				// the mask of position 0; each char is XORed with key ^ mask.
				switch (index % 7)
				{
					case 0: mask = 193; break;
					case 1: mask = 181; break;
					case 2: mask = 8; break;
					case 3: mask = 202; break;
					case 4: mask = 187; break;
					case 5: mask = 128; break;
					default: mask = 167; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			// Entries are stored in the order they are cut, so an entry's slot equals the number
			// of entries cut before it, counting across both chunks.
			strings[count++] = new String(chars).intern();
			// Move past the entry; if data still has chars left, the char at the new position
			// gives the next entry's length, otherwise this chunk is done.
			if ((position += partLength) < dataLength)
			{
				partLength = data.charAt(position);
				continue;
			}
			if (lastChunk)
			{
				break;
			}
			// Switches to the second chunk with its own key and first length; lastChunk makes the
			// next exhausted chunk end the loop instead of switching again.
			data = "";
			dataLength = data.length();
			partLength = '+';
			position = -1;
			key = 98;
			lastChunk = true;
		}
		ENCODED_STRINGS = strings;
		DECODED_STRINGS = new String[49];
		FOURTH_KEY = decode(-7878, -10344);
		SECOND_KEY = decode(-7905, 31015);
		FIRST_KEY = decode(-7888, -24606);
		THIRD_KEY = decode(-7900, -10590);
	}
	
	
	/**
	 * Constructs the GeneratorR309 object that uses the specified OutputFormatter
	 * 
	 * @param outputFormatter    the output formatter used to format the report
	 */
	public GeneratorR309(OutputFormatter outputFormatter)
	{
		this.outputFormatter   = outputFormatter;
	}


	/**
	 * Throws ReportWizardException before anything is written when a non-hierarchical spreadsheet
	 * formatter would get more than 255 columns; otherwise rows are all loaded into memory first
	 * and then written one by one between startBody and finish.
	 */
	@Override
	public final void generate(ReportContext context)
		throws SQLException, ReportWizardException
    {
		final HttpServletRequest request = context.getRequest();
		
		final Connection          conn             = context.getConnection();
        final ResourceBundle      resourceBundle   = context.getBundle();
        final NameFormat          nameFormat       = context.getNameFormat();
        // The user's preferred time zone, falling back to the JVM default, is used only for the
        // start and end time cells of each row.
        final TimeZone            timeZone         = context.getUser().getPreferences().getTimeZone(TimeZone.getDefault());
		
		// The logon id from option o is passed to CompletedModulePredicate, to the role check and
		// to the query builders, which bind it as the first query parameter.
		final String adminId           = Utility.getUnquotedParam(ReportOptionsKey.o.toString(), request);
		// The end bound uses getDayEndTimestamp, so an end date covers through the end of that
		// day; a null bound simply drops its condition from the query.
		final Timestamp   startTimestamp = EKPDate.getTimestamp        (ReportOptionsKey.g.toString(),      request, context.getDateFormat());// fetches startdate from request
		final Timestamp   endTimestamp   = EKPDate.getDayEndTimestamp  (ReportOptionsKey.h.toString(),      request, context.getDateFormat());// fetches enddate from request
        // Headers and row width both come from this one object, so the header line and each Cell2
        // array are sized from the same column layout.
        final CompletedModulePredicate completedModulePredicate = new CompletedModulePredicate(conn, resourceBundle, adminId);

        // Spreadsheet output is limited to 255 columns unless it is hierarchical
        if (completedModulePredicate.getColumnHeaders().length > 255) {
        	// Example: with 300 headers and a flat SpreadsheetOutputFormatter the exception is
        	// thrown here; a hierarchical spreadsheet or any other formatter accepts any count.
        	if ((outputFormatter instanceof SpreadsheetOutputFormatter) && !((SpreadsheetOutputFormatter)outputFormatter).isHierarchical()) throw new ReportWizardException(ReportWizardError.COLUMN_NUMBER_EXCEEDS_LIMIT);
        };
        // Write headers
        outputFormatter.writeHeader(resourceBundle.getString(decode(-7904, 28741)), resourceBundle.getString(decode(-7909, -1938)), completedModulePredicate.getColumnHeaders());
        outputFormatter.writeTitle(context.getText(decode(-7884, 6707)));
        // startBody must come after the header and title and before the first writeRow.
        outputFormatter.startBody();
        
        // The whole result is materialised as a list before any row is written.
        final List<RowDto> list = loadRows( conn, adminId, startTimestamp, endTimestamp, context.getContextManager(), context.getPageId(), context );
        
        // Write rows
        writeRows(context, list, nameFormat, completedModulePredicate, timeZone);
        
        // Finish the output
        outputFormatter.finish();
    }

	
	/**
	 * Fetches the list of rows from the database
	 *
	 * @param connection      database connection
	 * @param adminId         logon id read from the report options
	 * @param startDate       optional lower bound of the time filter
	 * @param endDate         optional upper bound of the time filter
	 * @param contextManager  used to fetch the visible user filter
	 * @param pageId          page id used to fetch the visible user filter
	 * @param context         report context
	 * 
	 * @return a list of RowDto objects
	 */
	List<RowDto> loadRows(Connection connection, String adminId, Timestamp startDate, Timestamp endDate, ContextManager contextManager, String pageId, ReportContext context)
	{
        // Each builder appends its parameters to params in the same order as the placeholders it
        // appends to the SQL text.
        List<NullableParam>  params        = new ArrayList<NullableParam>();
        PageContext[]            pageContexts  = ReportGeneratorConstants.getPageContexts();
		final ExtendedParams extendedParams = Utility.buildExtendedParams(context);
		
			// The visible-user filter of this page's access is what the builders receive as the
			// supervisor name.
			String username = contextManager.getPageAccess(pageId, connection).getFilter(ObjectType.VISIBLE_USER);
			final ResourceBundle bundle = context.getBundle();
			String sql  = null;
	        
	        // When isSupervisor holds, buildFilteredQuery's text is used unless getPageContexts
	        // returns non-null, in which case buildBaseQuery's text replaces it; without the role,
	        // buildBaseQuery is used.
	        if (isSupervisor(connection, adminId))
	        {
	        	sql = buildFilteredQuery(adminId, startDate, endDate, params, extendedParams, username);
	        	if (pageContexts != null)
	        	{
	        		sql = buildBaseQuery(adminId, startDate, endDate, params, extendedParams, username);
	        	}
	        }
	        else
	        {
	        	sql = buildBaseQuery(adminId, startDate, endDate, params, extendedParams, username);
	        }
	       
	        // The mapper does not use its constructor arguments; each result row becomes one
	        // RowDto.
	        RowMapper rowMapper = new RowMapper(this, bundle);
	        // QueryRunner runs sql with params in list order and collects one mapped RowDto per
	        // result row.
	        return QueryRunner.queryList(decode(-7893, -31646), connection, sql, rowMapper, params);  
	}
	
	
	/**
     * Writes one output row for each loaded row.
     * 
     * @param reportContext
     * @param rows
     * @param nf
     * @param completedModulePredicate
	 * @param timeZone 
     * @throws SQLException
     */
	private final void writeRows(ReportContext reportContext, List<RowDto> rows, NameFormat nf, CompletedModulePredicate completedModulePredicate, TimeZone timeZone) throws SQLException
	{
		// pageContexts is read once per call; when it is non-null the loop breaks after the first
		// writeRow, so only one row is written.
		PageContext[] pageContexts  = ReportGeneratorConstants.getPageContexts();
		ResourceBundle bundle = reportContext.getBundle();
		for (RowDto dto : rows)
		{
    		// Reset per row so cells start at index 0; fillExtraColumns and fillSurveyColumn
    		// continue from wherever the fixed columns stop.
    		columnIndex=0;
    		
    		// The array has getColumnCount slots; a slot not written stays null when the row
    		// reaches writeRow, and writing past the end throws ArrayIndexOutOfBoundsException.
    		Cell2[] result = new Cell2[completedModulePredicate.getColumnCount()];

    		// The code is always the first column, for every row type.
    		result[columnIndex++] = CellFactory.of(dto.code);
    		// Supervisor assessment rows take only the reviewer and user names, each formatted
    		// with its pid, and skip the visibility-dependent columns below.
    		if ( dto.typeId == ExamType.SUPERVISOR_ASSESSMENT.id)
            {
                // Supervisor assessment rows only get the two names
        		result[columnIndex++] = CellFactory.of(nf.formatNameAndPid(new NameOrder(dto.reviewerPid, dto.reviewerFirstName, dto.reviewerLastName)));
        		result[columnIndex++] = CellFactory.of(nf.formatNameAndPid(new NameOrder(dto.userPid, dto.userFirstName, dto.userLastName)));
            }
    		else
    		{
    			// The current user's right to view results decides which of the next id columns
    			// appear.
    			final boolean canViewResults = reportContext.getContextManager().getCurrentUser().getAccess().canViewResults();
    			// With results visible, survey rows show surveyValue and any other row shows
    			// userPid.
    			if (canViewResults)
    			{
    				if (dto.typeId == ExamType.SURVEY.id)
    				{
    					result[columnIndex++] = CellFactory.of(dto.surveyValue);
    				}
    				else
    				{
    					result[columnIndex++] = CellFactory.of(dto.userPid);
    				}
    			}
    			// Runs when results are hidden, and also when page contexts are non-null; survey
    			// rows then get a fixed decoded text instead of an id. Example: with results
    			// visible and null page contexts, a non-survey row is code, userPid, formatted
    			// user name, then the common tail.
    			if (!canViewResults || pageContexts != null)
    			{
    				if (dto.typeId == ExamType.SURVEY.id)
    				{
    					result[columnIndex++] = CellFactory.of(decode(-7907, -16815));
    				}
    				else
    				{
    					result[columnIndex++] = CellFactory.of(dto.userPid);
    				}
    			}
    			// Survey rows get the fixed decoded text in place of the formatted user name.
    			if (dto.typeId == ExamType.SURVEY.id)
            	{
            		result[columnIndex++] = CellFactory.of(decode(-7907, -16815));
            	}
            	else
            	{
            		result[columnIndex++] = CellFactory.of(nf.formatNameAndPid(new NameOrder(dto.userPid, dto.userFirstName, dto.userLastName)));
            	}
    			if (pageContexts != null)
    			{
            		result[columnIndex++] = CellFactory.of(nf.formatNameAndPid(new NameOrder(dto.reviewerPid, dto.reviewerFirstName, dto.reviewerLastName)));
            		result[columnIndex++] = CellFactory.of(nf.formatNameAndPid(new NameOrder(dto.userPid, dto.userFirstName, dto.userLastName)));
    			}
    		}
    		// The tail is common to every row type: score, logonId, localized status, result
    		// detail, remark, then start and end times in the user's time zone.
    		result[columnIndex++] = CellFactory.of(dto.score);
    		result[columnIndex++] = CellFactory.of(dto.logonId);
    			// getStatus maps a null status to CourseStatus.UNKNOWN before the label is
    			// localized with the bundle's locale.
    			result[columnIndex++] = CellFactory.of(dto.getStatus().localize(bundle.getLocale()));
    			result[columnIndex++] = CellFactory.of(dto.resultDetail);
			result[columnIndex++] = CellFactory.of(dto.remark);
			
			result[columnIndex++] = CellFactory.of(dto.startTime, timeZone);
    		result[columnIndex++] = CellFactory.of(dto.endTime, timeZone);
			
			// The answer columns start right after endTime, at the current columnIndex, and are
			// filled from this row's logonId.
			fillExtraColumns(reportContext.getConnection(), completedModulePredicate, dto.logonId, result, bundle);
			
			outputFormatter.writeRow(result);
			if (pageContexts != null)
			{
				break;
			}
		}
	}
	
	
	/**
	 * Builds the report query string based on the filtering options.
	 * 
	 * @param adminId
	 * @param startDate
	 * @param endDate
	 * @param params
	 * @param extendedParams
	 * @param supervisorName
	 * 
	 * @return query string
	 */
	private final String buildBaseQuery(String adminId, Timestamp startDate, Timestamp endDate, List<NullableParam> params, ExtendedParams extendedParams, String supervisorName)
	{
		// The query is a fixed sequence of decoded fragments appended in this order; the fragments
		// only form one statement together.
		StringBuilder sb = new StringBuilder(256);
	        
		sb.append(decode(-7913, 26700)).append(decode(-7899, 6687)).append(decode(-7883, -28844)).append(decode(-7918, -12195))
				.append(decode(-7901, -8536));
		sb.append(decode(-7886, 19813));
		sb.append(decode(-7897, -15433));
		sb.append(decode(-7919, 24171));
		sb.append(decode(-7885, 31910));
		sb.append(decode(-7891, -19849));
		sb.append(decode(-7920, -25286));
		sb.append(decode(-7903, 6185));
		sb.append(decode(-7879, 2186));
		sb.append(decode(-7882, -6320));
		sb.append(decode(-7896, -15020));
		sb.append(decode(-7895, 14899));
		sb.append(decode(-7902, -9331));
		sb.append(decode(-7887, -27351));
		
		// The logon id is always the first parameter, matching the first placeholder in the fixed
		// part.
		params.add(ParameterFactory.ofString(adminId));
		
		// Each optional bound appends its condition and its parameter together so the two lists
		// stay aligned: with both dates params is [adminId, start, end]; with only the end date it
		// is [adminId, end].
		if (startDate != null)
		{
			sb.append(decode(-7894, 18364));
			params.add(ParameterFactory.ofTimestamp(startDate));
		}
		
		if (endDate != null)
		{
			sb.append(decode(-7928, -8768));
			params.add(ParameterFactory.ofTimestamp(endDate));
		}
		
		// Extended report filters are appended to the text by Utility from extendedParams; params
		// is not handed to it.
		Utility.appendFilterClause(sb, "", extendedParams);
		
		// A blank supervisor name adds nothing; otherwise the name is inserted as literal text
		// between two decoded fragments rather than as a bound parameter.
		sb.append( Validate.isBlank(supervisorName) ? "" : decode(-7892, -22162) + supervisorName + decode(-7911, 17610) );
		// The closing fragment goes last, after every optional condition.
		sb.append( decode(-7917, -17016) );      
        
        return sb.toString();
	}
	
	/**
	 * Builds the report query string used when {@link #isSupervisor(Connection, String)} holds.
	 * 
	 * @param adminId
	 * @param startDate
	 * @param endDate
	 * @param params
	 * @param extendedParams
	 * @param supervisorName
	 * 
	 * @return query string
	 */
	private final String buildFilteredQuery(String adminId, Timestamp startDate, Timestamp endDate, List<NullableParam> params, ExtendedParams extendedParams, String supervisorName)
	{
		// Same structure as buildBaseQuery with three extra fragments in the fixed part, so the
		// parameter order, adminId then optional start then optional end, is the same for both
		// builders.
		StringBuilder sb = new StringBuilder(256);
	       
		sb.append(decode(-7913, 26700)).append(decode(-7899, 6687)).append(decode(-7883, -28844)).append(decode(-7918, -12195))
				.append(decode(-7880, 25686)).append(decode(-7901, -8536));
		sb.append(decode(-7886, 19813));
		sb.append(decode(-7897, -15433));
		sb.append(decode(-7919, 24171));
		sb.append(decode(-7885, 31910));
		sb.append(decode(-7891, -19849));
		sb.append(decode(-7920, -25286));
		sb.append(decode(-7903, 6185));
		sb.append(decode(-7912, -25229));
		sb.append(decode(-7879, 2186));
		sb.append(decode(-7882, -6320));
		sb.append(decode(-7896, -15020));
		sb.append(decode(-7895, 14899));
		sb.append(decode(-7902, -9331));
		sb.append(decode(-7887, -27351));
		sb.append(decode(-7906, 29639));
		
		params.add(ParameterFactory.ofString(adminId));
		
		if (startDate != null)
		{
			sb.append(decode(-7894, 18364));
			params.add(ParameterFactory.ofTimestamp(startDate));
		}
		
		if (endDate != null)
		{
			sb.append(decode(-7928, -8768));
			params.add(ParameterFactory.ofTimestamp(endDate));
		}
		
		Utility.appendFilterClause(sb, "", extendedParams);
		
		sb.append( Validate.isBlank(supervisorName) ? "" : decode(-7892, -22162) + supervisorName + decode(-7911, 17610) );
		sb.append( decode(-7917, -17016) );
       
        return sb.toString();
	}
	
	/**
	 * Fills the answer cells of one row. Display infos are walked by displayOrder from 1; each
	 * answer row either matches the current info or is preceded by default-text cells for infos it
	 * passes over. The method returns once getDisplayInfo gives null, and pads any infos left
	 * after the last answer.
	 */
	private final void fillExtraColumns(Connection connection, CompletedModulePredicate cmpFunc, String logonId, Cell2[] cells, ResourceBundle bundle) throws SQLException
	{
		final String SQL = decode(-7877, -17143);
		
		PageContext[] pageContexts  = ReportGeneratorConstants.getPageContexts();
		// The statement and result set are closed in finally blocks, which also run on the early
		// returns inside the loop.
		PreparedStatement pstmt = connection.prepareStatement(SQL);
		try
		{
			pstmt.setString(1, logonId);
			ResultSet resultSet = pstmt.executeQuery();
			try
			{
				// After the increment at the top of each pass, displayOrder is one past the number
				// of the info currently held.
				int displayOrder = 1;
				DisplayInfoFunction displayInfoFunc = cmpFunc.getDisplayInfo(displayOrder);
				
				while (resultSet.next())
				{
					// Answer rows left after the display infos run out are ignored.
					if (displayInfoFunc == null)
					{
						return; // no more columns to fill
					}
					displayOrder++;
					
					int itemId = resultSet.getInt(1);
					int sectionId = resultSet.getInt(2);
					String subpart = resultSet.getString(3);
					int formId = resultSet.getInt(4);
					String answerLabel = resultSet.getString(5);
					
					// columns without a matching answer are filled with the default text
					while ((displayInfoFunc.itemId <= itemId
							&& displayInfoFunc.sectionId < sectionId)
							|| !subpart.equals(displayInfoFunc.subpart))
					{
						// An info is passed over when it is at or before the answer's item with a
						// lower section, or when its subpart differs; e.g. info (item 3, section
						// 1, subpart X) and answer (item 5, section 2, subpart X) writes one
						// default cell and fetches the next info. The answer's subpart must be
						// non-null, as equals is called on it.
						cells[columnIndex++] = CellFactory.of(bundle.getString(decode(-7915, 3159)));
						displayInfoFunc = cmpFunc.getDisplayInfo(displayOrder);
						if (displayInfoFunc == null)
						{
							return;
						}
						displayOrder++;
						if (pageContexts != null)
						{
							break;
						}
					}
					// The answer fills the cell of the info reached; fillSurveyColumn advances
					// columnIndex itself.
					fillSurveyColumn(connection, cells, logonId, itemId, sectionId, subpart , formId , answerLabel, bundle);
					
					// Fetch the info after the one just filled, since displayOrder already points
					// past it.
					displayInfoFunc = cmpFunc.getDisplayInfo(displayOrder);

					// With non-null page contexts only the first answer row is handled.
					if (pageContexts != null)
					{
						break;
					}
				}
				
				// Each remaining info with no answer left gets the default text, so the row still
				// ends with one cell per display info.
				while (displayInfoFunc != null)
				{
					cells[columnIndex++] = CellFactory.of(bundle.getString(decode(-7915, 3159)));
					
					displayOrder++;
					displayInfoFunc = cmpFunc.getDisplayInfo(displayOrder);

					if (pageContexts != null)
					{
						break;
					}
				}
			}
			finally
			{
				resultSet.close();
			}
		}
		finally
		{
			pstmt.close();
		}
	}

	/**
	 * Writes the cell for one answer according to formId; when getPageContexts returns null each
	 * case writes exactly one cell and breaks.
	 */
	private final void fillSurveyColumn(Connection connection, Cell2[] cells, String logonId, int itemId, int sectionId, String subpart ,int formId, String answerLabel, ResourceBundle bundle) throws SQLException
    {
		PageContext[] pageContexts  = ReportGeneratorConstants.getPageContexts();
	    // -1 marks a label that is not an integer; parse failures, a null label included, are
	    // swallowed so the label can still be used as text.
	    int numericAnswer = -1;
	    try
	    {
	        numericAnswer = Integer.parseInt(answerLabel);
	    }
	    catch (Exception e) {}
	    
	    switch (formId)
	    {
           // Form 1: 0 shows the default text; any other number, including -1 for a non-numeric
           // label, is shown as the number.
           case 1:
                cells[columnIndex++] = (numericAnswer == 0) ? CellFactory.of(bundle.getString(decode(-7915, 3159))) : CellFactory.of(numericAnswer);
           		if (pageContexts == null)
           		{
           			break;
           		}
            
			// Form 2: 0 gives the default text, 1 gives the bundle text under the same table entry
			// THIRD_KEY was read from, anything else a third bundle text.
			case 2:
                if (numericAnswer == 0)
                {
                    cells[columnIndex++] = CellFactory.of(bundle.getString(decode(-7915, 3159)));
                    if (pageContexts == null)
                    {
                    	break;
                    }
                }
                if (numericAnswer == 1)
                {
                    cells[columnIndex++] = CellFactory.of(bundle.getString(decode(-7900, -10590)));
                    if (pageContexts == null)
                    {
                    	break;
                    }
                }
                cells[columnIndex++] = CellFactory.of(bundle.getString(decode(-7890, -32031)));
                if (pageContexts == null)
                {
                	break;
                }
            
           // Form 3 shows the same fixed bundle text as the default branch.
           case 3:
                cells[columnIndex++] = CellFactory.of(bundle.getString(decode(-7914, -7564)));
                if (pageContexts == null)
                {
                	break;
                }
            
			// Forms 4 and 5 read the stored answer text through lookupValue, passing the form
			// number explicitly.
			case 4:
                cells[columnIndex++] = lookupValue(connection, logonId, itemId, sectionId, subpart, 4, bundle);
                if (pageContexts == null)
                {
                	break;
                }
				
			case 5:
                cells[columnIndex++] = lookupValue(connection, logonId, itemId, sectionId, subpart, 5, bundle);
                if (pageContexts == null)
                {
                	break;
                }

			// Form 6 is shown the same way as form 1.
			case 6:
                cells[columnIndex++] = (numericAnswer == 0) ? CellFactory.of(bundle.getString(decode(-7915, 3159))) : CellFactory.of(numericAnswer);
                if (pageContexts == null)
                {
                	break;
                }
				
			// Form 7 shows the raw label rather than the parsed number, except that a label
			// parsing to 0 shows the default text.
			case 7:
	            cells[columnIndex++] = (numericAnswer == 0) ? CellFactory.of(bundle.getString(decode(-7915, 3159))) : CellFactory.of(answerLabel);
                if (pageContexts == null)
                {
                	break;
                }
				
			// Form 10 lists the chosen option for each form field through lookupOptionValues.
			case 10:
                cells[columnIndex++] = lookupOptionValues(connection, logonId, itemId, sectionId, subpart, formId, bundle);
                if (pageContexts == null)
                {
                	break;
                }
				
			// Form 11 shows a stored pair through lookupPairValue.
			case 11:
                cells[columnIndex++] = lookupPairValue(connection, logonId, itemId, sectionId, formId, bundle);
                if (pageContexts == null)
                {
                	break;
                }

			// Unknown form ids get the same fixed bundle text as form 3.
			default:
                cells[columnIndex++] = CellFactory.of(bundle.getString(decode(-7914, -7564)));
    	}
	}
	
	
	/**
	 * Chooses the SQL by form id and returns the first row's first column, cleaned; with null page
	 * contexts only 4 and 5 query, and any other id returns a fixed decoded text without touching
	 * the database.
	 */
	private static final Cell2 lookupValue(Connection connection, String logonId, int itemId, int sectionId, String subpart ,int formId, ResourceBundle bundle) throws SQLException
	{
		String sql;
		PageContext[] pageContexts  = ReportGeneratorConstants.getPageContexts();

		switch (formId)
		{
			case 4:
				sql = decode(-7875, 31677);
				if (pageContexts == null)
				{
					break;
				}

			case 5:
				sql = decode(-7916, -13205);
				if (pageContexts == null)
				{
					break;
				}

			default:
				return CellFactory.of(decode(-7908, -6256));
		}

		PreparedStatement pstmt = connection.prepareStatement(sql);
		try
		{
			// Bound in order logonId, itemId, sectionId, subpart, matching the four placeholders
			// of both SQL texts.
			pstmt.setString(1, logonId);
			pstmt.setInt(2, itemId);
			pstmt.setInt(3, sectionId);
			pstmt.setString(4, subpart);
			
			ResultSet resultSet = pstmt.executeQuery();
			try
			{
				String answer;
				// Only the first row is read; no row at all gives the default text.
				if (resultSet.next())
				{
					answer = cleanText(resultSet.getString(1), bundle);
				}
				else
				{
					answer = bundle.getString(decode(-7915, 3159));
				}
				
				return CellFactory.of(answer);
			}
			finally
			{
				resultSet.close();
			}
		}
		finally
		{
			pstmt.close();
		}
	}
	
	/**
	 * Only form 10 is looked up; other ids return a fixed decoded text. The cell text joins one
	 * entry per template field.
	 */
	private static final Cell2 lookupOptionValues(Connection connection, String logonId, int itemId, int sectionId, String subpart , int formId, ResourceBundle bundle)
	{
		PageContext[] pageContexts  = ReportGeneratorConstants.getPageContexts();
	    switch (formId)
	    {
	        case 10:
	            ListLookup listLookup = new ListLookup(connection); 

	            final List<FormOption> formOptions = listLookup.lookup(logonId, itemId, sectionId);
    	        // No stored options gives the default text without loading the form template.
    	        if (formOptions.isEmpty())
    	        {
    	            return CellFactory.of(bundle.getString(decode(-7915, 3159)));
    	        }
                
                StringBuilder stringBuilder = new StringBuilder();
                FormDao formDao             = new FormDao(connection); 
                boolean isFound             = false;
                // The template is loaded by subpart, so the subpart identifies the form whose
                // fields are listed.
                FormTemplate formTemplate   = formDao.load(subpart);
                
                // Output follows the template's field order, not the option order; with null page
                // contexts each field writes its first option with the same field id as label,
                // value and text joined by decoded separators.
                for (final FormField formField : formTemplate.getFields()) 
                {
                    for (final FormOption formOption : formOptions) 
                    {
                        if (formField.getId().equals(formOption.getFieldId())) 
                        {
                            isFound = true;
                            stringBuilder.append(formField.getLabel()).append(decode(-7876, 32622)).append(formOption.getValue()).append(decode(-7874, 10786)).append(formOption.getText()).append(decode(-7910, -23528));
                            if (pageContexts == null)
                            {
                            	break;
                            }
                        }
                        if (pageContexts != null)
                        {
                        	break;
                        }
                    }
                    // A field with no matching option still appears, as its label followed by a
                    // different decoded fragment.
                    if (!isFound) 
                    {
                        stringBuilder.append(formField.getLabel()).append(decode(-7873, -29850));
                    }

                    // Reset so the next field's search starts unmatched.
                    isFound = false;
                    
                    if (pageContexts != null)
                    {
                    	break;
                    }
                }
	            
				return CellFactory.of(stringBuilder.toString());

	        default:
				return CellFactory.of(decode(-7908, -6256));
	    }			
	}
	
	/**
	 * Only form 11 is looked up; a null pair gives the default text, otherwise first and second
	 * are joined with the same separator lookupOptionValues puts between value and text.
	 */
	private static final Cell2 lookupPairValue(Connection connection, String logonId, int itemId, int sectionId, int formId, ResourceBundle bundle)
    {
        switch (formId)
        {
            case 11:
                PairLookup pairLookup = new PairLookup(connection);
                final Pair value = pairLookup.lookup(logonId, itemId, sectionId);
                
                if (value == null)
                {
                    return CellFactory.of(bundle.getString(decode(-7915, 3159)));
                }

                return CellFactory.of("" + value.first + decode(-7874, 10786) + value.second + "");

            default:
                return CellFactory.of(decode(-7908, -6256));
        }           
    }
	
	
	/**
	 * Replaces line breaks with spaces for output to a cell; blank values give the bundle's default text.
	 * 
	 * @param value
	 * @param bundle
	 * 
	 * @return clean text
	 */
	private static final String cleanText(String value, ResourceBundle bundle)
	{
		// Blank values become the bundle's default text instead of an empty cell.
		if (Validate.isBlank(value))
		{
			return bundle.getString(decode(-7915, 3159));
		}
		
		// LF and CR are each replaced by one space, so a CRLF becomes two spaces; e.g. "a\r\nb"
		// becomes "a  b".
		return StringUtils.replace( StringUtils.replace( StringUtils.replace(value, "\n", " "), "\r", " "), "", " " );
	}
   
    
    
    /**
     * Runs the role check query for the specified logonId
     * 
     * @param connection    database connection
     * @param logonId       logonId of admin to check
     *         
     * @return true if the query returns 6, false otherwise or on error
     */
    private final boolean isSupervisor(Connection connection, String logonId)
    {
    	// Only a first row whose first column equals 6 counts; no row or any other value gives
    	// false.
    	final String CHECK_SQL = decode(-7881, 9484);

        boolean		  result	 = false;
        PreparedStatement pstmt = null;
        ResultSet         rs    = null;
        
		try
		{
			pstmt  = connection.prepareStatement(CHECK_SQL);
			pstmt.setString(1, logonId);
			rs     = pstmt.executeQuery();
			
			if (rs.next() && rs.getInt(1) == 6)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
        	// Any failure, in prepare, bind or read, is logged with the logon id and leaves result
        	// false, so loadRows then uses buildBaseQuery.
        	AppLogger.getLogger().error(decode(-7898, 11645) + logonId + "" + e.toString());
		}
		finally
        {
			 // Closed in finally on success and failure, the result set before its statement.
			 JdbcUtil.close(rs);
			 JdbcUtil.close(pstmt);
        }
              
		return result;
    }

    /**
     * Decodes and caches the entry of the string table selected by index.
     */
    private static String decode(int index, int seed)
    {
    	// The slot depends only on index: XOR with a fixed mask, then keep the low 16 bits; seed
    	// plays no part in choosing the entry.
    	int slot = (index ^ 0xffffe138) & 0xffff;
    	// Each entry is decoded once; later calls with the same index return the cached string, so
    	// a different seed then has no effect.
    	if (DECODED_STRINGS[slot] == null)
    	{
    		char[] chars = ENCODED_STRINGS[slot].toCharArray();
    		int base;
    		// The low byte of the first character selects a base from this table; the same base is
    		// subtracted from both key bytes of seed.
    		switch (chars[0] & 0xff)
    		{
    			case 0: base = 109; break;
    			case 1: base = 62; break;
    			case 2: base = 94; break;
    			case 3: base = 180; break;
    			case 4: base = 74; break;
    			case 5: base = 88; break;
    			case 6: base = 77; break;
    			case 7: base = 52; break;
    			case 8: base = 139; break;
    			case 9: base = 207; break;
    			case 10: base = 202; break;
    			case 11: base = 123; break;
    			case 12: base = 214; break;
    			case 13: base = 193; break;
    			case 14: base = 197; break;
    			case 15: base = 172; break;
    			case 16: base = 56; break;
    			case 17: base = 46; break;
    			case 18: base = 211; break;
    			case 19: base = 43; break;
    			case 20: base = 130; break;
    			case 21: base = 192; break;
    			case 22: base = 66; break;
    			case 23: base = 35; break;
    			case 24: base = 134; break;
    			case 25: base = 2; break;
    			case 26: base = 26; break;
    			case 27: base = 213; break;
    			case 28: base = 1; break;
    			case 29: base = 161; break;
    			case 30: base = 255; break;
    			case 31: base = 126; break;
    			case 32: base = 20; break;
    			case 33: base = 106; break;
    			case 34: base = 78; break;
    			case 35: base = 188; break;
    			case 36: base = 135; break;
    			case 37: base = 136; break;
    			case 38: base = 199; break;
    			case 39: base = 149; break;
    			case 40: base = 238; break;
    			case 41: base = 14; break;
    			case 42: base = 64; break;
    			case 43: base = 162; break;
    			case 44: base = 18; break;
    			case 45: base = 182; break;
    			case 46: base = 231; break;
    			case 47: base = 57; break;
    			case 48: base = 24; break;
    			case 49: base = 16; break;
    			case 50: base = 72; break;
    			case 51: base = 21; break;
    			case 52: base = 86; break;
    			case 53: base = 50; break;
    			case 54: base = 22; break;
    			case 55: base = 170; break;
    			case 56: base = 105; break;
    			case 57: base = 132; break;
    			case 58: base = 173; break;
    			case 59: base = 209; break;
    			case 60: base = 179; break;
    			case 61: base = 19; break;
    			case 62: base = 215; break;
    			case 63: base = 246; break;
    			case 64: base = 108; break;
    			case 65: base = 226; break;
    			case 66: base = 245; break;
    			case 67: base = 98; break;
    			case 68: base = 189; break;
    			case 69: base = 113; break;
    			case 70: base = 110; break;
    			case 71: base = 240; break;
    			case 72: base = 145; break;
    			case 73: base = 166; break;
    			case 74: base = 233; break;
    			case 75: base = 232; break;
    			case 76: base = 69; break;
    			case 77: base = 229; break;
    			case 78: base = 190; break;
    			case 79: base = 151; break;
    			case 80: base = 222; break;
    			case 81: base = 217; break;
    			case 82: base = 54; break;
    			case 83: base = 201; break;
    			case 84: base = 33; break;
    			case 85: base = 138; break;
    			case 86: base = 146; break;
    			case 87: base = 67; break;
    			case 88: base = 75; break;
    			case 89: base = 164; break;
    			case 90: base = 204; break;
    			case 91: base = 27; break;
    			case 92: base = 4; break;
    			case 93: base = 120; break;
    			case 94: base = 235; break;
    			case 95: base = 244; break;
    			case 96: base = 55; break;
    			case 97: base = 37; break;
    			case 98: base = 181; break;
    			case 99: base = 137; break;
    			case 100: base = 239; break;
    			case 101: base = 171; break;
    			case 102: base = 42; break;
    			case 103: base = 95; break;
    			case 104: base = 196; break;
    			case 105: base = 5; break;
    			case 106: base = 61; break;
    			case 107: base = 8; break;
    			case 108: base = 124; break;
    			case 109: base = 34; break;
    			case 110: base = 187; break;
    			case 111: base = 103; break;
    			case 112: base = 248; break;
    			case 113: base = 111; break;
    			case 114: base = 224; break;
    			case 115: base = 195; break;
    			case 116: base = 118; break;
    			case 117: base = 41; break;
    			case 118: base = 17; break;
    			case 119: base = 125; break;
    			case 120: base = 40; break;
    			case 121: base = 53; break;
    			case 122: base = 12; break;
    			case 123: base = 11; break;
    			case 124: base = 81; break;
    			case 125: base = 58; break;
    			case 126: base = 208; break;
    			case 127: base = 230; break;
    			case 128: base = 155; break;
    			case 129: base = 87; break;
    			case 130: base = 68; break;
    			case 131: base = 102; break;
    			case 132: base = 76; break;
    			case 133: base = 183; break;
    			case 134: base = 152; break;
    			case 135: base = 65; break;
    			case 136: base = 85; break;
    			case 137: base = 38; break;
    			case 138: base = 128; break;
    			case 139: base = 7; break;
    			case 140: base = 174; break;
    			case 141: base = 198; break;
    			case 142: base = 31; break;
    			case 143: base = 0; break;
    			case 144: base = 159; break;
    			case 145: base = 121; break;
    			case 146: base = 83; break;
    			case 147: base = 167; break;
    			case 148: base = 212; break;
    			case 149: base = 89; break;
    			case 150: base = 141; break;
    			case 151: base = 153; break;
    			case 152: base = 210; break;
    			case 153: base = 129; break;
    			case 154: base = 221; break;
    			case 155: base = 60; break;
    			case 156: base = 93; break;
    			case 157: base = 228; break;
    			case 158: base = 147; break;
    			case 159: base = 100; break;
    			case 160: base = 101; break;
    			case 161: base = 253; break;
    			case 162: base = 148; break;
    			case 163: base = 185; break;
    			case 164: base = 114; break;
    			case 165: base = 107; break;
    			case 166: base = 168; break;
    			case 167: base = 32; break;
    			case 168: base = 131; break;
    			case 169: base = 241; break;
    			case 170: base = 71; break;
    			case 171: base = 49; break;
    			case 172: base = 133; break;
    			case 173: base = 165; break;
    			case 174: base = 15; break;
    			case 175: base = 90; break;
    			case 176: base = 116; break;
    			case 177: base = 122; break;
    			case 178: base = 99; break;
    			case 179: base = 184; break;
    			case 180: base = 13; break;
    			case 181: base = 218; break;
    			case 182: base = 45; break;
    			case 183: base = 92; break;
    			case 184: base = 200; break;
    			case 185: base = 178; break;
    			case 186: base = 160; break;
    			case 187: base = 191; break;
    			case 188: base = 48; break;
    			case 189: base = 140; break;
    			case 190: base = 10; break;
    			case 191: base = 143; break;
    			case 192: base = 150; break;
    			case 193: base = 30; break;
    			case 194: base = 157; break;
    			case 195: base = 51; break;
    			case 196: base = 9; break;
    			case 197: base = 119; break;
    			case 198: base = 29; break;
    			case 199: base = 82; break;
    			case 200: base = 234; break;
    			case 201: base = 97; break;
    			case 202: base = 220; break;
    			case 203: base = 91; break;
    			case 204: base = 237; break;
    			case 205: base = 156; break;
    			case 206: base = 104; break;
    			case 207: base = 216; break;
    			case 208: base = 117; break;
    			case 209: base = 84; break;
    			case 210: base = 115; break;
    			case 211: base = 169; break;
    			case 212: base = 70; break;
    			case 213: base = 177; break;
    			case 214: base = 203; break;
    			case 215: base = 127; break;
    			case 216: base = 80; break;
    			case 217: base = 219; break;
    			case 218: base = 23; break;
    			case 219: base = 59; break;
    			case 220: base = 251; break;
    			case 221: base = 225; break;
    			case 222: base = 247; break;
    			case 223: base = 44; break;
    			case 224: base = 6; break;
    			case 225: base = 63; break;
    			case 226: base = 254; break;
    			case 227: base = 28; break;
    			case 228: base = 252; break;
    			case 229: base = 36; break;
    			case 230: base = 242; break;
    			case 231: base = 73; break;
    			case 232: base = 250; break;
    			case 233: base = 39; break;
    			case 234: base = 3; break;
    			case 235: base = 236; break;
    			case 236: base = 176; break;
    			case 237: base = 249; break;
    			case 238: base = 163; break;
    			case 239: base = 243; break;
    			case 240: base = 205; break;
    			case 241: base = 194; break;
    			case 242: base = 154; break;
    			case 243: base = 96; break;
    			case 244: base = 144; break;
    			case 245: base = 158; break;
    			case 246: base = 175; break;
    			case 247: base = 142; break;
    			case 248: base = 227; break;
    			case 249: base = 25; break;
    			case 250: base = 223; break;
    			case 251: base = 112; break;
    			case 252: base = 47; break;
    			case 253: base = 206; break;
    			case 254: base = 186; break;
    			default: base = 79; break;
    		}
    		// The low byte of seed minus base, wrapped into 0..255, starts the even-position key;
    		// e.g. a low byte of 10 with base 20 gives -10 + 256 = 246.
    		int evenKey = (seed & 0xff) - base;
    		if (evenKey < 0)
    		{
    			evenKey += 256;
    		}
    		// The high byte of seed's low 16 bits gives the odd-position key the same way.
    		int oddKey = ((seed & 0xffff) >>> 8) - base;
    		if (oddKey < 0)
    		{
    			oddKey += 256;
    		}
    		// Even and odd positions keep separate running keys; after each char is unscrambled,
    		// its key is rotated right by 3 within 8 bits and XORed with that char, so each char
    		// depends on the earlier ones of the same parity.
    		for (int i = 0; i < chars.length; i++)
    		{
    			if (i % 2 == 0)
    			{
    				chars[i] = (char) (chars[i] ^ evenKey);
    				evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
    			}
    			else
    			{
    				chars[i] = (char) (chars[i] ^ oddKey);
    				oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
    			}
    		}
    		// The result is interned and cached, so equal decoded strings share one instance.
    		DECODED_STRINGS[slot] = new String(chars).intern();
    	}
    	return DECODED_STRINGS[slot];
    }

	/**
	 * One attempt of the report's query.
	 */
	static final class RowDto
	{
		/**
		 * RowMapper fills these from result columns 1 to 16 in declaration order.
		 */
		String code;
		/**
		 * Compared against ExamType ids in writeRows to pick the row layout.
		 */
		int typeId;
		String userPid;
		String userFirstName;
		String userLastName;
		String reviewerPid;
		String reviewerFirstName;
		String reviewerLastName;
		String surveyValue;
		String score;
		String logonId;
		/**
		 * Kept as the raw column value; getStatus turns it into a CourseStatus label.
		 */
		String status;
		String resultDetail;
		String remark;
		Timestamp startTime;
		Timestamp endTime;

		/**
		 * A null status becomes CourseStatus.UNKNOWN; otherwise the value is resolved with
		 * CourseStatus.valueOf and its label returned.
		 */
		Localizable getStatus()
		{
			return (status == null ? CourseStatus.UNKNOWN : CourseStatus.valueOf(status)).getLabel();
		}
	}

	/**
	 * Reads a row of the report's query: code, exam type, the user's id, first and last name, the reviewer's id,
	 * first and last name, survey value, score, attempt id, status, result, remark, start and end time.
	 */
	static final class RowMapper implements com.lorlator.clock.RowMapper<RowDto>
	{
		/**
		 * Neither argument is stored; mapping depends only on the result set.
		 */
		RowMapper(GeneratorR309 generator, ResourceBundle bundle)
		{
		}

		@Override
		public RowDto mapRow(ResultSet rs) throws SQLException
		{
			// Columns are read by position, so the query's select list must keep this order of
			// sixteen columns; getInt gives 0 for a NULL type id.
			RowDto dto = new RowDto();
			dto.code = rs.getString(1);
			dto.typeId = rs.getInt(2);
			dto.userPid = rs.getString(3);
			dto.userFirstName = rs.getString(4);
			dto.userLastName = rs.getString(5);
			dto.reviewerPid = rs.getString(6);
			dto.reviewerFirstName = rs.getString(7);
			dto.reviewerLastName = rs.getString(8);
			dto.surveyValue = rs.getString(9);
			dto.score = rs.getString(10);
			dto.logonId = rs.getString(11);
			dto.status = rs.getString(12);
			dto.resultDetail = rs.getString(13);
			dto.remark = rs.getString(14);
			// getTimestamp returns null for a NULL time, and that null is passed on to CellFactory
			// in writeRows.
			dto.startTime = rs.getTimestamp(15);
			dto.endTime = rs.getTimestamp(16);
			return dto;
		}
	}
}
