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
}
