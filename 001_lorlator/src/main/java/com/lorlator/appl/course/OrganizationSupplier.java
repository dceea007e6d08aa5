/*
 * Supplies a course's content organization. It loads it through the transcript writer's
 * connection, using the organization id held by the course descriptor.
 */
package com.lorlator.appl.course;

import com.google.common.base.Supplier;
import com.lorlator.appl.content.ContentOrganization;

/** Loads the content organization of the writer's course when first asked. */
final class OrganizationSupplier implements Supplier<ContentOrganization> {

    private final CourseTranscriptWriter writer;

    private final CourseDescriptor course;

    OrganizationSupplier(CourseTranscriptWriter writer, CourseDescriptor course) {
        this.writer = writer;
        this.course = course;
    }

    @Override
    public ContentOrganization get() {
        // No result is kept here, so each call runs a fresh load and reads the writer's connection
        // at that moment.
        return ContentOrganization.load(CourseTranscriptWriter.getConnection(writer), course.getOrganizationId());
    }
}
