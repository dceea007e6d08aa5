package com.lorlator.tx.report.helper;

import com.lorlator.appl.certification.Member;

import java.sql.ResultSet;
import java.sql.SQLException;

/** What the caller of {@link PdfReportWriter} does with each user row that the report prints. */
public interface ReportArguments {

    void process(ResultSet rs, Member member) throws SQLException;
}
