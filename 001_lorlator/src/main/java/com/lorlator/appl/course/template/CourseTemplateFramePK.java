package com.lorlator.appl.course.template;

import com.lorlator.appl.course.template.base.BaseCourseTemplateFramePK;

/** The primary key class for a course template frame. */

public final class CourseTemplateFramePK extends BaseCourseTemplateFramePK
{
    private static final long serialVersionUID = -7175231702344801577L;

    /** Constructs a new instance. */
	public CourseTemplateFramePK()
    {
        super();
    }

    /** Constructs a new instance.
     *
     * @param frameId The value for the frameId attribute
     * @param courseTemplate The value for the courseTemplate attribute */
	public CourseTemplateFramePK(Integer frameId,
									    CourseTemplate courseTemplate)
    {
        super(frameId,
              courseTemplate);
    }
}
