/*
 * Writes a per-course enrollment report for one user. Its title row pairs a bundle label with the
 * user's formatted name. The constructor builds a ReportProcessor from the items, the course level
 * and the report context, and seeds the inherited status summary from it. The column set depends
 * on the training setting and the course level. Static accessors let package code read the
 * processor and course name from a report instance.
 */
package com.lorlator.view.report2;

import com.google.common.collect.Lists;
import com.lorlator.appl.Preference;
import com.lorlator.appl.report.NavigationLinks;
import com.lorlator.appl.report.RuleSource;
import com.lorlator.dao.records.CourseLevel;
import com.lorlator.appl.report.ReportColumn;
import com.lorlator.appl.report.CourseField;
import com.lorlator.appl.user.User;
import com.lorlator.dao.report.CourseItem;
import com.lorlator.util.Validate;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.PageContext;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class EnrollmentReport extends ReportBase<CourseItem>
{
    /**
     * Built once in the constructor from the same items the base report receives, so its summary
     * matches the rows written.
     */
    private final ReportProcessor processor;
    private String groupName;
    private String courseName;
    private User user;
    /**
     * Computed once in the static block below and used as the resource bundle key for the title
     * label.
     */
    private static final String bundleKey;
    /**
     * Also decides whether the compliance status column is offered; LEAF level drops it.
     */
    private CourseLevel level;

    static {
        // Each character is XORed with a key that rotates over seven values
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            // The mask is chosen by position modulo 7, so positions 0, 7 and 14 share the same
            // mask.
            switch( index % 7 ) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 253;
                    break;
                case 2:
                    mask = 210;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 159;
                    break;
            }
            // The chosen mask is combined with the fixed value 203 before being applied to the
            // character at this position.
            chars[index] = (char) ( chars[index] ^ ( 203 ^ mask ));
            index++;
        } while( index < chars.length );
        // Interning makes the derived key resolve to the pooled String instance.
        bundleKey = new String( chars ).intern();
    }

    public EnrollmentReport( List<CourseItem> items, RuleSource rs, PageContext pageContext, String groupName, String courseName, CourseLevel level, NavigationLinks navigationLinks, Map<String,Preference> preferences, User user, OutputStream os )
    {
        super( os, pageContext, items, rs, navigationLinks, preferences );
        this.groupName = groupName;
        this.courseName = courseName;
        this.user = user;
        this.level = level;
        this.processor = new ReportProcessor( items, level, pageContext.getContextManager().getReportContext() );
        // statusSummary is declared in the base class; it is set here so it holds the processor's
        // summary before any writing starts.
        statusSummary = processor.getSummary();
    }


    @Override
    protected void writeTitle()
    {
        // One row with two cells: the bundle text for bundleKey, then the user's name run through
        // the context's name formatter.
        writer.writeRow( 
                CellFactory.create( pageContext.getBundle().getString( bundleKey )), 
                CellFactory.create( pageContext.getContextManager().getNameFormatter().formatName( user.getName() ))
        );
    }
    @Override
    protected void writeHeader() {
        // The base header is written only when groupName is blank; a report scoped to a named
        // group skips it.
        if( Validate.isBlank( groupName )) {
            super.writeHeader();
        }
    }

    @Override
    public List<ReportColumn<CourseItem>> getColumns()
    {
        // The list holds seven to nine columns. For example, with training disabled and level LEAF
        // it holds title, progress, status, enrolled on, completed on, deadline and last updated
        // on.
        List<ReportColumn<CourseItem>> columns = Lists.newArrayList();
        columns.add( CourseField.TITLE );
        if( settings.isTrainingEnabled() ) columns.add( new TrainingColumn( this ) );
        columns.add( new ProgressColumn( this ) );
        columns.add( new StatusColumn( this ) );
        columns.add( CourseField.ENROLLED_ON );
        columns.add( CourseField.COMPLETED_ON );
        columns.add( CourseField.DEADLINE );
        columns.add( CourseField.LAST_UPDATED_ON );
        if( level != CourseLevel.LEAF ) columns.add( CourseField.COMPLIANCE_STATUS );
        return columns;
    }

    /**
     * Static, package-level access so code in this package can reach the private processor of a
     * given report.
     */
    static ReportProcessor getProcessor( EnrollmentReport report )
    {
        return report.processor;
    }

    static String getCourseName( EnrollmentReport report )
    {
        return report.courseName;
    }
}
