/*
 * Runs the install steps of DatabaseSetup in a fixed order on the one connection that the
 * ConnectionTask receives: organizations, users (given the optional license user limit), catalog
 * and catalog entry, enum labels, pool permissions, report permissions, the default setting, and
 * finally a startup record.
 */
package com.lorlator.core.install;

import com.lorlator.appl.report.standard.ReportDefinitions;
import com.lorlator.clock.ConnectionTask;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.OptionalInt;

/** The install steps of {@link DatabaseSetup}, run on one connection. */
final class DatabaseSetupTask implements ConnectionTask<Void> {

    private final DatabaseSetup setup;
    private final ContextManager installer;
    private final OptionalInt licenseTotalUsersLimit;
    private final ReportDefinitions reportDefs;

    DatabaseSetupTask(final DatabaseSetup setup, final ContextManager installer,
                      final OptionalInt licenseTotalUsersLimit, final Connection connection,
                      final ReportDefinitions reportDefs) {
        this.setup = setup;
        this.installer = installer;
        this.licenseTotalUsersLimit = licenseTotalUsersLimit;
        this.reportDefs = reportDefs;
    }

    @Override
    public Void perform(final Connection connection) throws Exception {
        DatabaseSetup.runCreateDefaultOrganizations(installer, connection);
        DatabaseSetup.createDefaultUsers(installer, connection, licenseTotalUsersLimit);
        DatabaseSetup.runEnsureDefaultCatalog(connection);
        DatabaseSetup.runEnsureCatalogEntry(installer, connection);
        DatabaseSetup.runInsertEnumLabels(connection);
        DatabaseSetup.runGrantPoolPermissions(connection);
        // Report permissions need the installer context; without one, only that step is skipped
        // and the rest still runs.
        if (installer != null) {
            DatabaseSetup.initReportPermissions(installer, reportDefs, connection);
        }
        DatabaseSetup.runEnsureDefaultSetting(setup, connection);
        // The startup is recorded last. An exception from any earlier step leaves perform, and no
        // later step runs.
        DatabaseSetup.runRecordStartup(setup, connection);
        return null;
    }
}
