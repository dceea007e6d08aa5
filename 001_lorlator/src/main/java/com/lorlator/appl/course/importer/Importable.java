package com.lorlator.appl.course.importer;

import com.lorlator.appl.course.CourseInfo;
import com.lorlator.util.AttributeValueInfo;

/**
 * Content that can be imported into a version of a course.
 */
public interface Importable {

    /** The title and id that the content is imported under. */
    AttributeValueInfo defaultTitleAndId();

    /** Imports the content; the label and the version's details are those of a queued import, else null. */
    void importInto(CourseImport courseImport, String labelPropertyName, CourseInfo info);
}
