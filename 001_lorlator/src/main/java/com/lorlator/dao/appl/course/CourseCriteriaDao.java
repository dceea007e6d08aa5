package com.lorlator.dao.appl.course;

import com.lorlator.dao.competency.CriteriaDao;

import java.sql.Connection;

/** The course enrolment criteria ({@code course_criteria} table): each names an object of a field by its value. */
public class CourseCriteriaDao extends CriteriaDao {

	public CourseCriteriaDao(Connection connection) {
		super(connection, "course_criteria");
	}
}
