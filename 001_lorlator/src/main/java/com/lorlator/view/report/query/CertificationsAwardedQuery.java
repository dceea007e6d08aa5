/*
 * Counts a user's certification awards within an issue-date range and loads one sorted page of
 * them. The WHERE clause and its parameter list are built once and shared by both queries. The
 * count query runs first; the LIMIT and OFFSET values are then appended to the same list for the
 * page query. Each page row's award id and certification id are looked up one by one to build a
 * SessionProgress, and the count and page come back as a pair.
 */
package com.lorlator.view.report.query;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.api.rest.certification.c.CertificationsAwardedColumn;
import com.lorlator.appl.certification.SessionProgress;
import com.lorlator.clock.NullableParam;
import com.lorlator.dao.appl.award.AssignmentRepository;
import com.lorlator.dao.appl.certification.SessionTokenProvider;
import com.lorlator.util.Pair;
import com.lorlator.util.Range;
import com.lorlator.view.component.table.ColumnSorting;

/**
 * The certifications awarded to a user, issued within a date range: their count and one sorted page of them.
 */
public class CertificationsAwardedQuery {

    public Pair<Integer, List<SessionProgress>> execute(Connection connection, String userId,
            Range<Timestamp> issued, Pair<CertificationsAwardedColumn, ColumnSorting> sorting, int start,
            int limit) {
        StringBuilder where = new StringBuilder(
                " FROM certification_award a JOIN certification c ON c.id = a.certification_id WHERE a.user_id = ?");
        List<NullableParam> params = new ArrayList<>();
        params.add(new StringParam(userId));
        // Each bound is optional; the lower one is inclusive and the upper one exclusive, so
        // ranges that meet at a boundary do not share an award.
        if (issued.lower.isPresent()) {
            where.append(" AND a.issued_on >= ?");
            params.add(new TimestampParam(issued.lower.get()));
        }
        if (issued.upper.isPresent()) {
            where.append(" AND a.issued_on < ?");
            params.add(new TimestampParam(issued.upper.get()));
        }
        // This must run before the paging values join params, because this query has no LIMIT or
        // OFFSET placeholders for them.
        Integer total = QueryRunner.queryOne("certificationsAwarded.count", connection, "SELECT COUNT(*)" + where,
                rs -> rs.getInt(1), params.toArray(new NullableParam[0]));
        StringBuilder sql = new StringBuilder("SELECT a.id, a.certification_id").append(where);
        if (sorting != null && sorting.first != null) {
            sql.append(" ORDER BY ").append(sorting.first.getSqlColumn())
                    .append(sorting.second == ColumnSorting.DESC ? " DESC" : " ASC").append(", a.id");
        } else {
            sql.append(" ORDER BY a.id");
        }
        sql.append(" LIMIT ? OFFSET ?");
        // The order matches the placeholders, LIMIT then OFFSET: start 20 with limit 10 gives the
        // 21st to 30th rows.
        params.add(new IntParam(limit));
        params.add(new IntParam(start));
        List<Pair<String, String>> ids = QueryRunner.queryForList("certificationsAwarded.page", connection,
                sql.toString(), rs -> Pair.of(rs.getString(1), rs.getString(2)),
                params.toArray(new NullableParam[0]));
        List<SessionProgress> rows = new ArrayList<>();
        for (Pair<String, String> id : ids) {
            rows.add(new SessionProgress(AssignmentRepository.findById(connection, id.first),
                    SessionTokenProvider.findCertification(connection, id.second)));
        }
        return Pair.of(total, rows);
    }
}
