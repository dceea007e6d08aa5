/*
 * Static access to the facility table: find reads one row by id, loadFacilities reads every id
 * with its name, and save inserts one row.
 */
package com.lorlator.appl.facility;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/** Reads and stores facilities ({@code facility} table). */
public final class FacilityRegistry {

    private FacilityRegistry() {
    }

    /** The facility with the id, or null if there is none. */
    public static FacilityEntry find(final Connection cnx, final String id) {
        // Only a stored value of "1" reads as active; any other value, null included, gives an
        // inactive entry.
        return QueryRunner.queryOne("FacilityRegistry.find", cnx,
            "SELECT id, active, name, description, address, parent_id FROM facility WHERE id = ?",
            rs -> new FacilityEntry(rs.getString(1), "1".equals(rs.getString(2)), rs.getString(3), rs.getString(4),
                rs.getString(5), rs.getString(6)),
            new StringParam(id));
    }

    /** The names of the facilities, by id. */
    public static java.util.Map<String, String> loadFacilities(final Connection cnx,
            final com.lorlator.core.ContextManager contextManager) {
        // A LinkedHashMap keeps the ORDER BY id order of the rows; if two rows had the same id,
        // the later one would replace the earlier.
        final java.util.Map<String, String> names = new java.util.LinkedHashMap<String, String>();
        QueryRunner.run("FacilityRegistry.loadFacilities", cnx, "SELECT id, name FROM facility ORDER BY id",
            rs -> {
                names.put(rs.getString(1), rs.getString(2));
            });
        return names;
    }

    /** Stores a new facility. */
    public static void save(final Connection cnx, final FacilityEntry entry) {
        // Writes active as "1" or "0", the form that find and the loaders read back.
        QueryRunner.executeUpdate("FacilityRegistry.save", cnx,
            "INSERT INTO facility (id, active, name, description, address, parent_id) VALUES (?, ?, ?, ?, ?, ?)",
            new StringParam(entry.id), new StringParam(entry.active ? "1" : "0"), new StringParam(entry.name),
            new StringParam(entry.description), new StringParam(entry.address), new StringParam(entry.parentId));
    }
}
