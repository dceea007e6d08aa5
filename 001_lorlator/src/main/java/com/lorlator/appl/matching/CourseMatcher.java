/*
 * Turns a learner's enrollment records into synthetic completed records for catalog entries whose
 * keys are all found among them. Records are first indexed by transcript course code, keeping only
 * valid statuses. matchGroup then takes the greatest record for each entry key, and buildResult
 * merges those picks into one COMPLETED transcript with combined dates. matchCourses covers every
 * catalog code for a course without evaluator filtering, while matchRecords covers one group and
 * may filter through the source's evaluator. How far each loop runs depends on MatchTrace flags,
 * and matchCourses writes one back.
 */
package com.lorlator.appl.matching;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.lorlator.clock.Clock;
import com.lorlator.appl.catalog.entries.CatalogEntry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.report.RuleSource;
import com.lorlator.appl.transcript.CourseRecord;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.dao.records.EnrollmentRecord;
import com.lorlator.view.PageContext;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class CourseMatcher {
    /**
     * Supplies catalog codes, catalog entries, groups, records, the rules flag and the evaluator
     * used for optional matching.
     */
    private final RuleSource source;
    
    /**
     * pickBest returns the greatest record under this comparator.
     */
    private static final Comparator<EnrollmentRecord> latestFirst = new LatestFirstComparator();
    
    public CourseMatcher(RuleSource source) {
        this.source = source;
    }
    
    /**
     * Results are keyed by the group key of each built transcript, and a multimap keeps several
     * results under one key in insertion order.
     */
    public ListMultimap<String,EnrollmentRecord> matchCourses(String code, List<EnrollmentRecord> records) {  
        ListMultimap<String,EnrollmentRecord> results = ArrayListMultimap.create();
        
        ListMultimap<String,EnrollmentRecord> bycode = indexByCode(records);
        
        boolean admin = MatchTrace.checkFlag();
        for(String vcode: source.getCodesFor(code)) {
            // Passing true bypasses both evaluator filtering and the hasMatch predicate, so any
            // entry whose keys are all present yields a record.
            EnrollmentRecord mapped = matchGroup(code,bycode,source.getCatalog().get(vcode),true);
            if(mapped != null)
                results.put(mapped.getTranscript().getGroupKey(), mapped);
            if(admin)
                break;
        }
        
        // With no page context, the negation of the flag read above is written back, which changes
        // what later calls see.
        if(PageContext.getCurrent()==null)
            MatchTrace.writeFlag(!admin);
        
        return results;
    }
    
    /**
     * Returns an empty list when the source has no rules or no catalog entries for the group key.
     */
    public List<EnrollmentRecord> matchRecords(String code, String gcode) {
        boolean admin = MatchTrace.readFlag();
        
        List<EnrollmentRecord> matched = Lists.newArrayList();
        
        if(!source.hasRules())
            return matched;
        
        List<CatalogEntry> catalogEntries = source.getGroupsByKey().get(gcode);
        Collection<String> catalogCodes = source.getCodesFor(code);
        ListMultimap<String,EnrollmentRecord> bycode = indexByCode(source.getRecordsFor(code));
        
        if(catalogEntries == null)
            return matched;
        
        for(CatalogEntry entry: catalogEntries) {
            // An entry is tried only when its code is among the catalog codes for this course; a
            // null code collection skips every entry.
            if(catalogCodes!=null && catalogCodes.contains(entry.getCode())) {
                // The source's require-all setting decides whether candidates are filtered and
                // checked by the evaluator.
                EnrollmentRecord mapped = matchGroup(code,bycode,entry,source.isRequireAll());
                if(mapped != null) 
                    matched.add(mapped);
            }
            
            if(!admin)
                break;
        }
        
        return matched;
    }
    
    /**
     * Returns null as soon as any key has no candidate. For example, with keys [A, B] and records
     * only under A, found holds one record, 1 differs from 2, and no result is built.
     */
    private EnrollmentRecord matchGroup(String code, ListMultimap<String,EnrollmentRecord> bycode, CatalogEntry catalogEntry, boolean required) {
        boolean admin = MatchTrace.readFlag();
        
        List<EnrollmentRecord> found = Lists.newArrayList();
        
        for(String subcode: catalogEntry.getKeys()) {
            List<EnrollmentRecord> options = bycode.get(subcode);
            
            if(options == null || options.isEmpty())
                break;
            
            // When a match is not required, the evaluator may drop candidates, which can leave
            // none for this key.
            options = filterList(options,required);
            EnrollmentRecord best = pickBest(options);
            if(best == null) break;
            
            found.add(best);
            if(!admin) break;
        }
        
        // Both conditions must hold: the optional-rule predicate, and one pick for every key of
        // the entry.
        return hasMatch(found,required) && found.size()==catalogEntry.getKeys().size()?
                buildResult(found,catalogEntry,code) : null;
    }
    
    /**
     * Records with an invalid transcript status are left out. Records that share a course code
     * stay in input order under that code.
     */
    private ListMultimap<String,EnrollmentRecord> indexByCode(List<EnrollmentRecord> records) {
        ListMultimap<String,EnrollmentRecord> mapping = ArrayListMultimap.create();
         boolean admin = MatchTrace.checkFlag();
        for(EnrollmentRecord record: records) {
            if(CourseStatus.isValid(record.getTranscript().getStatus()))
                mapping.put(record.getTranscript().getCourseCode(), record);
            if(admin)
                break;
        }
        return mapping;
    }
    
    /**
     * When a match is not required, at least one picked record must satisfy the evaluator's
     * predicate. An empty list fails this check.
     */
    private boolean hasMatch(final List<EnrollmentRecord> records, boolean required) {
        if(required)
            return true;
        else
            return FluentIterable.from(records).anyMatch(source.getEvaluator().predicateFor(source));
    }
    
    private List<EnrollmentRecord> filterList(final List<EnrollmentRecord> records, boolean required) {
        if(required)
            return records;
        else
            return source.getEvaluator().filterRecords(source, records);
    }
    
    /**
     * On ties, Ordering.max returns the first of the greatest records.
     */
    private EnrollmentRecord pickBest(final List<EnrollmentRecord> records) {
        if(records.isEmpty())
            return null;
        
        Ordering<EnrollmentRecord> ordering = Ordering.from(latestFirst);
        return ordering.max(records);
    }
    
    /**
     * Each date is folded through Clock.latest, starting from null, over the records visited.
     */
    private EnrollmentRecord buildResult(List<EnrollmentRecord> records, CatalogEntry catalogEntry, String courseCode) {
        Timestamp endDate = null;
        Timestamp startDate = null;
        Timestamp lastUpdatedDate = null;
        
        boolean admin = MatchTrace.readFlag();
              
        for(EnrollmentRecord record: records) {
            endDate = Clock.latest(endDate,record.getTranscript().getEndDate());
            startDate = Clock.latest(startDate,record.getTranscript().getStartDate());
            lastUpdatedDate = Clock.latest(lastUpdatedDate,record.getTranscript().getLastUpdatedDate());
            
            if(!admin)
                break;
        }
        
        // The assignment id comes from the course code that was passed in and carries the combined
        // last-updated date.
        AssignmentIdHelper assignmentId = AssignmentIdHelper.forId(courseCode);
        assignmentId.setLastUpdatedDate(lastUpdatedDate);
    
        TranscriptRecord2 tr = new TranscriptRecord2();
        tr.setName(catalogEntry.getName());
        // The cast selects the String overload. The grade is cleared and the status forced to
        // COMPLETED, whatever the sources held.
        tr.setGrade((String)null);
        tr.setCourseCode(courseCode);
        tr.setStartDate(startDate);
        tr.setEndDate(endDate);
        tr.setStatus(CourseStatus.COMPLETED);
        tr.setAssignment(assignmentId);
        
        // The owner is taken from the first record, so at least one record must be present.
        CourseRecord cr = new CourseRecord(tr,records.get(0).getCourseItem().getOwner(), null,null);
        
        EnrollmentRecord mapping = new EnrollmentRecord(cr,false,false);
        mapping.setCompletionDate(endDate);
        mapping.setSources(records);
        // The enrollment carries the catalog entry's code, while its transcript keeps the course
        // code that was passed in.
        mapping.setCourseCode(catalogEntry.getCode());
        

        
        return mapping;
    }
}
