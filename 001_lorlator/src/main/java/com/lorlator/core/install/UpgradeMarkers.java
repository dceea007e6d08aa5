/*
 * Keeps the keys of applied upgrades and setup steps as rows of upgrade_marker. A key is marked by
 * inserting it and counts as applied when at least one row holds it; loadCompleted checks each
 * Upgrade by its constant name.
 */
package com.lorlator.core.install;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.EnumSet;

/** Marks of the applied database upgrades and setup steps ({@code upgrade_marker} table). */
final class UpgradeMarkers {

    private UpgradeMarkers() {
    }

    /** The upgrades marked as applied. */
    static EnumSet<Upgrade> loadCompleted(final Connection connection) {
        final EnumSet<Upgrade> completed = EnumSet.noneOf(Upgrade.class);
        // One COUNT query runs per constant. With no Upgrade constants declared, the loop never
        // runs and the set comes back empty.
        for (final Upgrade upgrade : Upgrade.values()) {
            if (isMarked(connection, upgrade.getKey())) {
                completed.add(upgrade);
            }
        }
        return completed;
    }

    static boolean isMarked(final Connection connection, final String key) {
        return QueryRunner.selectValue("UpgradeMarkers.isMarked", connection,
            "SELECT COUNT(*) FROM upgrade_marker WHERE marker_key = ?", ColumnType.INTEGER, new StringParam(key)) > 0;
    }

    static void mark(final Connection connection, final String key) throws SQLException {
        QueryRunner.executeUpdate("UpgradeMarkers.mark", connection,
            "INSERT INTO upgrade_marker (marker_key) VALUES (?)", new StringParam(key));
    }
}
