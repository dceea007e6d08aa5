/*
 * Carries a content package's files with the attribute name, course info, label and title given to
 * the constructor; all five are set once and only read back by the getters.
 */
package com.lorlator.mekp.common.messages;

import com.lorlator.appl.course.CourseInfo;
import com.lorlator.archive.SourceResource;

import java.util.List;

/** A content package queued for import into a version of a course: its files, the course version and its labels. */
public class ContentPackageMessage {

    private final List<SourceResource> resources;

    private final String attributeName;

    private final CourseInfo courseInfo;

    private final String label;

    private final String title;

    public ContentPackageMessage(List<SourceResource> resources, String attributeName, CourseInfo courseInfo, String label, String title) {
        this.resources = resources;
        this.attributeName = attributeName;
        this.courseInfo = courseInfo;
        this.label = label;
        this.title = title;
    }

    /**
     * Returns the file at a zero-based position in the list passed to the constructor, which is
     * kept rather than copied, so an index outside it throws IndexOutOfBoundsException.
     */
    public SourceResource getResource(int index) {
        return resources.get(index);
    }

    public String getAttributeName() {
        return attributeName;
    }

    public CourseInfo getCourseInfo() {
        return courseInfo;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }
}
