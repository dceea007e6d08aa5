package com.lorlator.appl.courselist;

/** The table model of the status chart's amounts per period; owner of its columns. */
class StatusChartModel {
}
