package com.lorlator.appl.course.template;

import com.lorlator.appl.course.template.base.BaseCourseTemplateFrame;

import java.io.Serializable;

/** The class representing an individual frame in a course template.*/

public final class CourseTemplateFrame extends BaseCourseTemplateFrame implements Serializable
{
    private static final long serialVersionUID = 8426688159090179588L;

    /** Constructs a new instance. */
    public CourseTemplateFrame()
    {
        super();
    }

    /** Constructs a new instance.
     *
     * @param courseTemplateFramePK The value for the courseTemplateFramePK attribute*/
    public CourseTemplateFrame(CourseTemplateFramePK courseTemplateFramePK)
    {
        super(courseTemplateFramePK);
    }

    /** Constructs a new instance.
     *
     * @param courseTemplateFramePK The value for the courseTemplateFramePK attribute
     * @param frameLength The frame length
     * @param velocityTemplate The velocity template */
    public CourseTemplateFrame(CourseTemplateFramePK courseTemplateFramePK,
                               Integer frameLength,
                               String velocityTemplate)
    {
        super(courseTemplateFramePK,
              frameLength,
              velocityTemplate);
    }
}
