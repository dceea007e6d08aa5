package com.lorlator.appl.content;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.ListingItem;

import java.sql.Connection;
import java.util.List;

/** The organization of content items ({@code content_item} table). */
public final class ContentOrganization {

    private ContentOrganization() {
    }

    /** The listed content items of the type. */
    public static List<ListingItem> getListingObj(final Connection cnx, final String itemType) {
        return QueryRunner.query("ContentOrganization.getListingObj", cnx,
            "SELECT id FROM content_item WHERE item_type = ? ORDER BY id",
            rs -> new ListingItem(rs.getString(1)), new StringParam(itemType));
    }

    /** The ids of the organizations of the course's bundle, in all revisions of the course. */
    public static List<String> findOrganizationIdsForAllCourseRevisionsPerBundle(final Connection cnx,
        final String courseId, final String bundleId) {
        return QueryRunner.query("ContentOrganization.findOrganizationIdsForAllCourseRevisionsPerBundle", cnx,
            "SELECT organization_id FROM course_organization WHERE course_id = ? AND bundle_id = ? ORDER BY organization_id",
            rs -> rs.getString(1), new StringParam(courseId), new StringParam(bundleId));
    }
}
