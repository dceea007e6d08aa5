package com.lorlator.appl.course.template;

import com.lorlator.appl.course.template.base.BaseCourseTemplate;

import java.io.Serializable;

/** The class representing a course template.*/

public final class CourseTemplate extends BaseCourseTemplate implements Serializable
{
    private static final long serialVersionUID = -3452453090528276813L;

    /** Constructs a new instance. */
    public CourseTemplate()
    {
        super();
    }

    /** Constructs a new instance.
     *
     * @param templateId The value for the templateId attribute */
    public CourseTemplate(String templateId)
    {
        super(templateId);
    }

    /** Constructs a new instance.
     *
     * @param templateId The value for the templateId attribute
     * @param name The value for the name attribute
     * @param dir The value for the dir attribute  */
    public CourseTemplate(String templateId,
                          String name,
                          String dir)
    {
        super(templateId,
              name,
              dir);
    }
}
