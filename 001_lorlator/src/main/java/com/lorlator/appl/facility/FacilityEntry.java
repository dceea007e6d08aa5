package com.lorlator.appl.facility;

/** A facility (training location) of the facility tree. */
public class FacilityEntry {

    /** The default facility, the root of the tree. */
    public static final FacilityEntry DEFAULT = new FacilityEntry("0", true, "", "", "", "0");

    public final String id;
    public final boolean active;
    public final String name;
    public final String description;
    public final String address;
    public final String parentId;

    public FacilityEntry(final String id, final boolean active, final String name, final String description,
                         final String address, final String parentId) {
        this.id = id;
        this.active = active;
        this.name = name;
        this.description = description;
        this.address = address;
        this.parentId = parentId;
    }
}
