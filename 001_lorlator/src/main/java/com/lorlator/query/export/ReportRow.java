package com.lorlator.query.export;

/** A row of an exported report. */
public class ReportRow {
}
