/*
 * Bundles a course's id, catalog id, filter, launcher type, organization id and root id into one
 * value. All of these fields are final, set once in the constructor and read back through getters
 * with no checks or defaults.
 */
package com.lorlator.appl.course;

import com.lorlator.appl.course.filter.CourseFilter;

/** How a course's transcripts are written: its catalog, filter, launcher type and content organization. */
public class CourseDescriptor {

    private final String id;

    private final String catalogId;

    private final CourseFilter filter;

    /**
     * Kept as a raw int; this class does not validate it or map it to named values.
     */
    private final int launcherType;

    private final String organizationId;

    private final String rootId;

    /**
     * Every reference argument may be null and is stored as given.
     */
    public CourseDescriptor(String id, String catalogId, CourseFilter filter, int launcherType, String organizationId,
            String rootId) {
        this.id = id;
        this.catalogId = catalogId;
        this.filter = filter;
        this.launcherType = launcherType;
        this.organizationId = organizationId;
        this.rootId = rootId;
    }

    public String getId() {
        return id;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public CourseFilter getFilter() {
        return filter;
    }

    public int getLauncherType() {
        return launcherType;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getRootId() {
        return rootId;
    }
}
