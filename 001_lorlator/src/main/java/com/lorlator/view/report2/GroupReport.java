/*
 * Writes a report of Score2 rows for groups. Unless it is a summary, its title pairs a bundle
 * label with the selected group, formatted by the settings' group formatter. Which columns appear
 * depends on the report scope and type from the settings. It also holds a map of course items per
 * group, which package code reads through a static accessor.
 */
package com.lorlator.view.report2;

import com.google.common.collect.Lists;
import com.lorlator.appl.Preference;
import com.lorlator.appl.option.ReportScope;
import com.lorlator.appl.option.ReportType;
import com.lorlator.appl.report.NavigationLinks;
import com.lorlator.appl.report.RuleSource;
import com.lorlator.appl.report.ReportColumn;
import com.lorlator.appl.report.GroupField;
import com.lorlator.appl.report.GroupInfo;
import com.lorlator.dao.report.CourseItem;
import com.lorlator.dao.report.Score2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.PageContext;

import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GroupReport extends ReportBase<Score2>
{
    private static final String bundleKey;
    /**
     * Key into settings.getGroups(); the value found there is cast to GroupInfo when writing the
     * title.
     */
    private String groupId;
    /**
     * When true, the title row is left out entirely.
     */
    private boolean summary;
    /**
     * Stored as given and only handed out through getMembersByGroup.
     */
    private final Map<String, Collection<CourseItem>> membersByGroup;

    static
    {
        // Each character is XORed with a key that rotates over seven values
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            // Same scheme as the other report keys: the position modulo 7 picks one of seven
            // masks.
            switch( index % 7 ) {
                case 0:
                    mask = 178;
                    break;
                case 1:
                    mask = 140;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 183;
                    break;
                case 4:
                    mask = 173;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 51;
                    break;
            }
            // Here the fixed value combined with each mask is 157.
            chars[index] = (char) ( chars[index] ^ ( 157 ^ mask ));
            index++;
        } while( index < chars.length );
        bundleKey = new String( chars ).intern();
    }

    public GroupReport( List<Score2> scores, String selectedGroupId, RuleSource ruleSource, PageContext pageContext,
        NavigationLinks navigationLinks, Map<String, Preference> preferences, boolean summary, Map<String, Collection<CourseItem>> membersByGroup, OutputStream os )
    {
        super( os, pageContext, scores, ruleSource, navigationLinks, preferences );
        this.groupId = selectedGroupId;
        this.summary = summary;
        this.membersByGroup = membersByGroup;
    }

    @Override
    protected void writeTitle()
    {
        // A summary report writes no title. Otherwise, the cell holds the group looked up by
        // groupId and formatted with the context's name formatter.
        if( ! summary ) writer.writeRow( CellFactory.create( pageContext.getBundle().getString( bundleKey ) )
                , CellFactory.create( settings.getGroupFormatter()
                        .format( (GroupInfo) settings.getGroups().get(groupId), pageContext.getContextManager().getNameFormatter() )));
    }

    @Override
    protected List<ReportColumn<Score2>> getColumns()
    {
        // Four to six columns. For example, with scope ALL and a type other than PROGRAMS, only
        // name, last updated on, compliance and compliance status remain.
        List<ReportColumn<Score2>> columns = Lists.newArrayList();
        columns.add( GroupField.NAME );
        if( settings.getScope() != ReportScope.ALL ) columns.add( new ScoreColumn( this ) );
        columns.add( GroupField.LAST_UPDATED_ON );
        if( settings.getType() == ReportType.PROGRAMS ) columns.add( GroupField.TOTAL_MODULE_COMPLETION );
        columns.add( GroupField.COMPLIANCE.withSettings( settings ) );
        columns.add( GroupField.COMPLIANCE_STATUS );
        return columns;
    }

    /**
     * Returns the raw Map type, so callers receive it without key or value type parameters.
     */
    static Map getMembersByGroup( GroupReport report )
    {
        return report.membersByGroup;
    }
}
