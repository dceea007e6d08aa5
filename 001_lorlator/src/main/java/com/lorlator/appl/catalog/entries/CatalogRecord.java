package com.lorlator.appl.catalog.entries;

/**
 * A catalog entry a user paid for with an enrollment: the user, course, offering and its title, the entry's key,
 * its price and date as shown, and the detail given for it.
 */
public final class CatalogRecord {

    public final String userId;

    public final String courseId;

    public final String offeringId;

    public final String title;

    public final String key;

    public final String price;

    public final String detail;

    public final String date;

    public CatalogRecord(String userId, String courseId, String offeringId, String title, String key, String price,
            String detail, String date) {
        this.userId = userId;
        this.courseId = courseId;
        this.offeringId = offeringId;
        this.title = title;
        this.key = key;
        this.price = price;
        this.detail = detail;
        this.date = date;
    }
}
