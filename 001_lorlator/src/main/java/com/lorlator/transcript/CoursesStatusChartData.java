package com.lorlator.transcript;

import com.lorlator.chart.status.CourseStatus;

/** The data of the course status chart: the series it shows. */
public final class CoursesStatusChartData {

	private static final CoursesStatusChartData INSTANCE = new CoursesStatusChartData();

	private CoursesStatusChartData() {
	}

	public static CoursesStatusChartData getInstance() {
		return INSTANCE;
	}

	/** @return the chart's series, in the order they are shown. */
	public CourseStatus[] getStatuses() {
		return CourseStatus.values();
	}
}
