package com.lorlator.dao.competency;

/** The columns that a competency listing shows by default. */
public class ColumnLayout {
}
