package com.lorlator.appl.report;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;
import com.lorlator.appl.catalog.entries.CatalogEntry;
import com.lorlator.appl.matching.MatchConfig;
import com.lorlator.appl.rules.engine.MatchQuery;
import com.lorlator.dao.records.CourseLevel;
import com.lorlator.dao.records.EnrollmentRecord;

/**
 * The equivalency rules of a course and a learner's records they are matched against: the catalog codes that
 * stand for each course code, the catalog entries by code and by group key, the learner's records by course
 * code, whether every part of an entry is required, and the evaluator of optional parts. It is also the query
 * those parts are evaluated with.
 */
public class RuleSource implements MatchQuery {

    private final String courseCode;
    private final String filterValue;
    private final CourseLevel level;
    private final Multimap<String, String> codes;
    private final Map<String, CatalogEntry> catalog;
    private final Map<String, List<CatalogEntry>> groupsByKey;
    private final ListMultimap<String, EnrollmentRecord> records;
    private final boolean requireAll;
    private final MatchConfig evaluator;

    public RuleSource(String courseCode, String filterValue, CourseLevel level, Multimap<String, String> codes,
            Map<String, CatalogEntry> catalog, Map<String, List<CatalogEntry>> groupsByKey,
            ListMultimap<String, EnrollmentRecord> records, boolean requireAll, MatchConfig evaluator) {
        this.courseCode = courseCode;
        this.filterValue = filterValue;
        this.level = level;
        this.codes = codes;
        this.catalog = catalog;
        this.groupsByKey = groupsByKey;
        this.records = records;
        this.requireAll = requireAll;
        this.evaluator = evaluator;
    }

    @Override
    public String getCourseCode() {
        return courseCode;
    }

    @Override
    public String getFilterValue() {
        return filterValue;
    }

    @Override
    public CourseLevel getLevel() {
        return level;
    }

    /** Whether there are rules at all. */
    public boolean hasRules() {
        return !codes.isEmpty();
    }

    /** The catalog codes that stand for the course code. */
    public Collection<String> getCodesFor(String code) {
        return codes.get(code);
    }

    /** The catalog entries by their code. */
    public Map<String, CatalogEntry> getCatalog() {
        return catalog;
    }

    /** The catalog entries by the key of their group. */
    public Map<String, List<CatalogEntry>> getGroupsByKey() {
        return groupsByKey;
    }

    /** The learner's records that count for the course code. */
    public List<EnrollmentRecord> getRecordsFor(String code) {
        return records.containsKey(code) ? records.get(code) : Collections.<EnrollmentRecord>emptyList();
    }

    /** Whether every part of a catalog entry must be matched. */
    public boolean isRequireAll() {
        return requireAll;
    }

    public MatchConfig getEvaluator() {
        return evaluator;
    }
}
