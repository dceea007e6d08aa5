/*
 * Guava predicate that accepts enrollment records for the query's course code. For non-admin
 * settings, it rejects user-owned records when the query level is top level. For home navigation
 * items, when a non-blank filter value is set, it also requires the transcript's filter value to
 * equal the query's. The course code, filter value and level are captured from the query once, at
 * construction.
 */
package com.lorlator.appl.matching;

import com.google.common.base.Predicate;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.course.CourseAction2;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.dao.records.CourseLevel;
import com.lorlator.dao.records.EnrollmentRecord;
import com.lorlator.appl.rules.engine.MatchQuery;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;

class CourseRecordPredicate implements Predicate<EnrollmentRecord> {
    
    final MatchQuery context; 
    final MatchConfig owner;
    
    final String courseCode;
    final String filterValue;
    final CourseLevel level;
    
    private static final String noValue = "".intern();

    CourseRecordPredicate(MatchConfig owner, MatchQuery context) {
        this.owner = owner;
        this.context = context;
        boolean traced = MatchTrace.readFlag();
        
        courseCode = this.context.getCourseCode();
        filterValue = this.context.getFilterValue();
        level = this.context.getLevel();
        
        if(!traced)
            PageContext.setArguments(new String[4]);
    }
 
    @Override
    public boolean apply(EnrollmentRecord record) {
        TranscriptRecord2 transcript = record.getTranscript();
        
        // Course code is checked first, and equals is called on the transcript's code, so that
        // code must not be null.
        if(!transcript.getCourseCode().equals(courseCode))
            return false;
        
        if(!owner.settings.isAdmin() && transcript.getOwnerType() == CourseAction2.USER && level == CourseLevel.TOP_LEVEL)
            return false;
        
        // The filter value matters only for the home navigation item; all other items pass once
        // the earlier checks hold.
        if(transcript.getNavItem() == NavItem.homeItem
                && !Validate.isBlank(filterValue) && !filterValue.equals(noValue))
            return transcript.getFilterValue().equals(filterValue);
                
        return true;
    }
    
}
