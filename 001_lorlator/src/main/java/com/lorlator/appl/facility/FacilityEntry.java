package com.lorlator.appl.facility;

/** A facility (training location) of the facility tree. */
public class FacilityEntry {

    /** The default facility, the root of the tree. */
    public static final FacilityEntry DEFAULT = new FacilityEntry("0", true, "", "", "", "0");

    /** The facility that a session names itself instead of one of the listed ones. */
    /** The ids of the location and room that new meetings are held at: those of the default facility. */
    public static final class Defaults {

        public static final String DEFAULT_LOCATION = "0";

        public static final String DEFAULT_ROOM = "0";

        private Defaults() {
        }
    }

    public static final FacilityEntry CUSTOM = new FacilityEntry("custom", true, "", "", "", "0");

    /** Whether only some users may book the facility, and what it is booked for (null where not loaded). */
    public boolean restricted;

    public java.util.List<com.lorlator.appl.schedule.item.SupplementalItem> bookings;

    public String getId() {
        return id;
    }

    /** The facility's id. */
    public static final com.google.common.base.Function<FacilityEntry, String> ID = entry -> entry.id;

    /** The ids of the default and custom facilities, which are no bookable places of their own. */
    public static String[] getExcludedIds() {
        return new String[] { DEFAULT.id, CUSTOM.id };
    }

    /** The training center that the facility belongs to (null where not loaded). */
    public String trainingCenterId;

    public String getTrainingCenterId() {
        return trainingCenterId;
    }

    public String getName() {
        return name;
    }

    /** The facility's description and, where asked for, its address, each under its label in the bundle. */
    public java.util.List<com.lorlator.util.Pair<String, String>> getDetails(final java.util.ResourceBundle bundle,
            final boolean withAddress) {
        final java.util.List<com.lorlator.util.Pair<String, String>> details = new java.util.ArrayList<>();
        details.add(com.lorlator.util.Pair.of(bundle.getString("label.description"), description));
        if (withAddress) {
            details.add(com.lorlator.util.Pair.of(bundle.getString("label.address"), address));
        }
        return details;
    }

    public final String id;
    public final boolean active;
    public final String name;
    public final String description;
    public final String address;
    public final String parentId;
    /** The same as {@link #id}. */
    public final String code;

    public FacilityEntry(final String id, final boolean active, final String name, final String description,
                         final String address, final String parentId) {
        this.code = id;
        this.id = id;
        this.active = active;
        this.name = name;
        this.description = description;
        this.address = address;
        this.parentId = parentId;
    }

    /** All facilities by id ({@code facility} table). */
    public static java.util.Map<String, FacilityEntry> load(final java.sql.Connection cnx,
            final com.lorlator.core.ContextManager contextManager) {
        final java.util.Map<String, FacilityEntry> facilities = new java.util.LinkedHashMap<String, FacilityEntry>();
        for (final FacilityEntry entry : com.lorlator.A.values.QueryRunner.queryList("FacilityEntry.load", cnx,
                "SELECT id, active, name, description, address, parent_id FROM facility",
                rs -> new FacilityEntry(rs.getString(1), "1".equals(rs.getString(2)), rs.getString(3), rs.getString(4),
                    rs.getString(5), rs.getString(6)))) {
            facilities.put(entry.id, entry);
        }
        return facilities;
    }

    /** The label with the name of the facility of the id appended where there is one ({@code facility} table). */
    public static String renderFacility(final com.lorlator.view.PageContext page, final String facilityId, final String label) {
        if (facilityId == null) {
            return label;
        }
        final FacilityEntry facility = FacilityRegistry.find(page.getConnection(), facilityId);
        return facility == null ? label : label + " - " + facility.getName();
    }
}
