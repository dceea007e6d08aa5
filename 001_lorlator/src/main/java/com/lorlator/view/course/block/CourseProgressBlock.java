package com.lorlator.view.course.block;

import org.apache.ecs.Element;

import com.lorlator.view.PageContext;

/** A custom block that shows the learner's progress in the course. */
public interface CourseProgressBlock extends CourseBlock {

	boolean isVisible();

	Element renderProgress(PageContext context, String courseId);
}
