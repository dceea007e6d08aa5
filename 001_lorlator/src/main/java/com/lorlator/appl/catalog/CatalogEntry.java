package com.lorlator.appl.catalog;

/** An entry of a catalog, named by its key. */
public class CatalogEntry {

    private final String catalogId;
    private final String key;

    public CatalogEntry(final String catalogId, final String key) {
        this.catalogId = catalogId;
        this.key = key;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public String getKey() {
        return key;
    }

    private boolean selected;
    private boolean downloadable;
    private String path;
    private String userId;

    /** The entry's id: its key. */
    public String getId() {
        return key;
    }

    /** Whether the entry is selected for the item whose catalog settings hold it. */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    /** Whether the item may be downloaded from this entry. */
    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(final boolean downloadable) {
        this.downloadable = downloadable;
    }

    public String getPath() {
        return path;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    /** The user who selected the entry. */
    public String getUserId() {
        return userId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    private String price;
    private String retailPrice;

    /** The price of the item in the catalog. */
    public String getPrice() {
        return price;
    }

    public void setPrice(final String price) {
        this.price = price;
    }

    /** The retail price of the item in the catalog. */
    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(final String retailPrice) {
        this.retailPrice = retailPrice;
    }

    /** An entry for each course group of the links (group to its courses), by the group's id. */
    public static java.util.Map<String, CatalogEntry> indexById(
            final com.google.common.collect.Multimap<String, String> links) {
        final java.util.Map<String, CatalogEntry> entries = new java.util.LinkedHashMap<String, CatalogEntry>();
        for (final String groupId : links.keySet()) {
            entries.put(groupId, new CatalogEntry(groupId, groupId));
        }
        return entries;
    }

    /** The entry as the format shows it: its path (its catalog's id where it has none) and its catalog's id. */
    public String format(final com.lorlator.format.IdFormat2 format) {
        return format.format(new com.lorlator.util.AttributeValueInfo(path != null ? path : catalogId, catalogId));
    }
}
