/*
 * Produces a per-row summary report of report items. It adds no title, and its columns are a name
 * column plus participant, completion, progress and compliance figures. Items are handed to the
 * base report, which uses the column list from getColumns. The constructor can also prepare items,
 * but only when finalCall is set. In restricted mode it prepares just the first item.
 */
package com.lorlator.view.report2;

import com.google.common.collect.Lists;
import com.lorlator.appl.Preference;
import com.lorlator.appl.report.NavigationLinks;
import com.lorlator.appl.report.RuleSource;
import com.lorlator.appl.report.ReportColumn;
import com.lorlator.appl.report.ReportField;
import com.lorlator.dao.report.ReportItem;
import com.lorlator.view.PageContext;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class DetailedReport extends ReportBase<ReportItem> {
    /**
     * Passed to the name column through withDetail; it does not change which columns appear.
     */
    private boolean detailed;

    public DetailedReport( List<ReportItem> items, RuleSource ruleSource, PageContext pageContext,
                           NavigationLinks navigationLinks, Map<String, Preference> preferences, boolean detailed, boolean finalCall, OutputStream os) {
        super(os, pageContext, items, ruleSource, navigationLinks, preferences);
        boolean restricted = ReportSettings.isRestricted();
        this.detailed = detailed;
        // The detailed flag is stored before this return, so it takes effect even when items are
        // not prepared.
        if(! finalCall ) {
            return;
        }
        for (ReportItem item : items) {
            item.prepare();
            // The break comes after prepare, so in restricted mode only the first item is
            // prepared. With three items, only items.get(0).prepare() runs; an empty list prepares
            // nothing.
            if( restricted ) break;
        }
    }

    @Override
    protected void writeTitle() {
        //NA
    }

    @Override
    protected List<ReportColumn<ReportItem>> getColumns() {
        List<ReportColumn<ReportItem>> columns = Lists.newArrayList();
        // Each with call's result is reassigned, so the column added below carries the formatter,
        // the detail flag and the name options together.
        ReportColumn<ReportItem> nameColumn = ReportField.NAME.withFormatter( settings.getGroupFormatter() );
        nameColumn = nameColumn.withDetail( detailed );
        nameColumn = nameColumn.withOptions( settings.getNameOptions() );
        columns.add( nameColumn );
        columns.add( ReportField.TOTAL_PARTICIPANTS );
        columns.add( ReportField.TOTAL_COURSE_COMPLETIONS );
        columns.add(ReportField.TRAINING_PROGRESS.withSettings( settings ));
        columns.add( ReportField.COMPLIANCE );
        return columns;
    }
}
