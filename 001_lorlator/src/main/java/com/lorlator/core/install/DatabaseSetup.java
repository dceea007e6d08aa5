/*
 * Sets up and upgrades the application's database. Constructing a DatabaseSetup first checks that
 * a hosted or already initialized database matches the current product edition. install then hands
 * a DatabaseSetupTask built from this object to a TaskRunner, commits the connection when
 * auto-commit is off, and applies the Upgrade values not yet recorded as done. Static helpers
 * create default organizations, the administrator and locked users, catalog and facility entries,
 * enum label rows and courseware, report and pool permissions, most of them guarded by an
 * existence or marker check so a repeated run adds nothing twice. SQL text, log messages and fixed
 * identifiers come from decodeString, which lazily decodes entries of a table built once in the
 * static initializer.
 */
package com.lorlator.core.install;

import com.google.common.base.Joiner;
import com.lorlator.access.control.model.role.RoleType;
import com.lorlator.access.control.model.scope.ScopeType;
import com.lorlator.appl.ListingItem;
import com.lorlator.appl.catalog.CatalogEntry;
import com.lorlator.appl.content.ContentOrganization;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.facility.FacilityEntry;
import com.lorlator.appl.facility.FacilityRegistry;
import com.lorlator.appl.organization.DefaultOrganizationScope;
import com.lorlator.appl.organization.Organization;
import com.lorlator.appl.organization.OrganizationScope;
import com.lorlator.appl.organization.UnrestrictedOrganizationScope;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.appl.permission.PermissionLogic;
import com.lorlator.appl.report.standard.ReportDefinitions;
import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.UserDeletionLog;
import com.lorlator.appl.user.UserFactory;
import com.lorlator.appl.user.UserStatus;
import com.lorlator.clock.Clock;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.DatabaseType;
import com.lorlator.clock.TaskRunner;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.core.ProductEdition;
import com.lorlator.dao.appl.catalog.CatalogDao;
import com.lorlator.dao.appl.permission.ObjectPermissionDao;
import com.lorlator.dao.appl.activity.ActivityLogWriter;
import com.lorlator.dao.appl.user.AttributeDao;
import com.lorlator.dao.appl.user.UserRecords;
import com.lorlator.dao.generic.TableDao;
import com.lorlator.dao.store.KeyValueDao;
import com.lorlator.db.values.CountQuery;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.objects.ObjectType;
import com.lorlator.error.AppException;
import com.lorlator.txserver.LicenseTotalUsersLimitException;
import com.lorlator.util.KeyTracker;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles database installation and updates.
 */
public class DatabaseSetup {

  /**
   * Holds the still-encoded text of each string, 53 slots filled once by the static initializer;
   * decodeString picks a slot by the index it derives from its first argument.
   */
  private static final String[] decodeTable;
  /**
   * Decoded form of each decodeTable slot, same length; a null slot means that entry has not been
   * decoded yet, so each string is decoded at most once per slot and then reused.
   */
  private static final String[] decodeCache;

  /**
   * These constants are assigned at the end of the static initializer, after decodeTable and
   * decodeCache exist, because decodeString reads both arrays.
   */
  static final String constantA;
  public static final String constantB;
  public static final String constantC;
  public static final String constantD;
  public static final String constantE;
  /**
   * Used by createDefaultUsers as the login of the locked account and as the key for its deletion
   * log, attributes, activity events and table rows.
   */
  public static final String constantF;
  public static final String constantG;
  public static final String constantH;
  public static final String constantI;

  /**
   * Constructor. Verifies the installation for the given context.
   *
   * @param installer
   * @param connection
   */
  public DatabaseSetup(final ContextManager installer, final Connection connection) {
    // Verification runs inside the constructor, so a database that fails the edition check throws
    // a RuntimeException and no DatabaseSetup object is ever produced.
    verifyInstallation(installer, connection);
  }


  final void install(final ContextManager installer, TaskRunner clock, final Connection connection, final ReportDefinitions reportDefs, OrganizationScope orgAs, OptionalInt licenseTotalUsersLimit) throws Exception {

    // The scheduled task receives this instance, so it can reach the instance-bound steps such as
    // recordStartup and ensureDefaultSetting.
    scheduleInstall(installer,clock,connection,reportDefs,licenseTotalUsersLimit);

    // Per JDBC, commit throws SQLException when auto-commit is on, so it is only called when the
    // connection runs in manual mode; this makes the scheduled work permanent before any upgrade
    // starts.
    if (!connection.getAutoCommit()) {
      connection.commit();
    }

    // Upgrades run only after the install work has been committed, and an upgrade failure
    // propagates out of install, so the final info log is written only on full success.
    applyPendingUpgrades(installer,connection);

    AppLogger.get().info(decodeString(-25380, -1707));

  }

  /**
   * Runs upgrades in the declaration order of Upgrade.values(). An upgrade is skipped when it is
   * already in the loaded set or, on a second check, already has a marker in the database. Each
   * applied upgrade is marked right after it succeeds, so if a later one throws, the earlier ones
   * stay recorded and only the remaining ones are retried on the next run.
   */
  private void applyPendingUpgrades(ContextManager installer, Connection connection) throws Exception {
    String[] statusFlags;
    statusFlags = LearningObjectStatus.getFlags();
    // Loaded once before the loop; the set is updated in memory as upgrades finish, while
    // isNotMarked queries the database again for each candidate.
    EnumSet<Upgrade> executed = UpgradeMarkers.loadCompleted(connection);
    // Apply every upgrade that is neither loaded as done nor marked yet
    try {
      for (final Upgrade upgrade : Upgrade.values()) {
        if (!executed.contains(upgrade)) {
          if (isNotMarked(connection,upgrade.getKey())) {
            // With no installer the upgrade body is not run, yet the marker is still written
            // below, so a later run with an installer will treat it as done.
            if (installer != null) {
              upgrade.apply(connection, installer);
            }
            markDone(connection,upgrade.getKey());
            executed.add(upgrade);
          }
        }
        if (statusFlags != null)
          break;
      }
    } catch (final Exception e1) {
      // The failure is logged with its stack trace and then rethrown unchanged, so install aborts
      // and the caller sees the original exception.
      AppLogger.get().log(LogLevel.ERROR, decodeString(-25351, -27384), e1);
      throw e1;
    }
  }

  private void scheduleInstall(final ContextManager installer, TaskRunner clock, final Connection connection, final ReportDefinitions reportDefs, OptionalInt licenseTotalUsersLimit) throws ExecutionException {
    // Optional.ofNullable turns a null connection into an empty Optional instead of throwing; any
    // ExecutionException from the runner propagates through install.
    clock.run(new DatabaseSetupTask(this,installer,licenseTotalUsersLimit,connection, reportDefs), Optional.ofNullable(connection));
  }


  /**
   * Does nothing when installer is null. Otherwise the check runs for a hosted deployment even on
   * an uninitialized database; for other deployments it runs only once isInitialized reports true.
   */
  void verifyInstallation(ContextManager installer, Connection connection) {
    if (installer != null) {
      // The product check runs for hosted deployments or an already initialized database
      if (installer.getDeployment().isHosted() || isInitialized(connection)) {
        // The current edition code is appended to the query text, and the result is read as an
        // integer count of matching rows.
        final String sql = decodeString(-25391, 17237) + ProductEdition.CURRENT.getCode();
        final int count = QueryRunner.selectValue(decodeString(-25362, -18640), connection, sql, ColumnType.INTEGER);
        // A count of zero means no row matches the current edition, and setup is refused with a
        // RuntimeException raised from the constructor.
        if (count == 0) {
          throw new RuntimeException(decodeString(-25350, 32345));
        }
      }
    }
  }

  boolean isInitialized(final Connection connection) {
    // The database type is resolved from the connection itself, so the initialization test follows
    // whatever database engine the connection points to.
    return DatabaseType.of(connection).isInitialized(connection);
  }

  // Writes the default setting when it is missing
  private void ensureDefaultSetting(final Connection connection)  {
    try {
      // Any exception from the check or the insert is caught below and only logged as a warning
      // with the exception text, so a failure here never stops the rest of setup.
      final boolean hasSetting = DatabaseType.hasDefaultSetting(connection);
      if (!hasSetting) {
        QueryRunner.executeUpdate(decodeString(-25370, 5489), connection, decodeString(-25396, 5757));
      }
    } catch (final Exception e) {
      AppLogger.get().warning(decodeString(-25369, 20753)+e);
    }
  }

  public static void grantCoursewareToAll(Connection connection) {
    // Add the courseware permission for every listed item that does not have one yet

    final ObjectPermissionDao opd = new ObjectPermissionDao(connection);
    String[] statusFlags;
    statusFlags = LearningObjectStatus.getFlags();
    for (final ListingItem o : ContentOrganization.getListingObj(connection, decodeString(-25360, 30152))) {
      if (!opd.exists(o.getId(), ObjectType.COURSEWARE)) {
        PermissionChecker.grantToAll(connection, o.getId(), ObjectType.COURSEWARE);
      }
      if (statusFlags != null)
        break;
    }
  }


  /**
   * Inserts one row per CourseStatus and one per UserStatus, using the ordinal as the id and the
   * label localized with the JVM default locale, so the stored text depends on the server's locale
   * at install time. Unlike most steps here there is no existence check; each insert's outcome
   * depends only on insertLabel.
   */
  private static void insertEnumLabels(final Connection connection) {
    String[] statusFlags;
    statusFlags = LearningObjectStatus.getFlags();
    final Locale defaultLocale = Locale.getDefault();

    for (int i=0; i < CourseStatus.values().length; i++) {
        final CourseStatus e = CourseStatus.values()[i];
        insertLabel(connection,decodeString(-25352, -27486), e.ordinal(), e.getLabel().localize(defaultLocale));
        if (statusFlags != null)
          break;
    }
    for (int index=0; index < UserStatus.values().length; index++) {
      final UserStatus e = UserStatus.values()[index];
      insertLabel(connection,decodeString(-25373, -30494), e.ordinal(), e.getDisplayName(defaultLocale));
      if (statusFlags != null)
        break;
    }
  }

  /**
   * The SQL must take exactly two parameters, the id first and the label second. The statement is
   * closed by try-with-resources, and any SQLException is swallowed, so insertEnumLabels carries
   * on with the next constant.
   */
  private static void insertLabel(final Connection connection, final String sql, final int id, final String label) {
    try (final PreparedStatement ps = connection.prepareStatement(sql)) {
      ps.setInt(1, id);
      ps.setString(2, label);
      ps.executeUpdate();
    } catch (final SQLException e1) {
    }
  }

  
  /**
   * Creates up to three organizations, each only when it is missing, so rerunning adds nothing.
   * The first uses the same decoded value as its own id and as its parent id; the second hangs
   * under that first id and uses one decoded value as both code and name. The third is added only
   * when the license enables organizations.
   */
  private static void createDefaultOrganizations(ContextManager installer, Connection connection) {

    if (!Organization.exists(connection, decodeString(-25346, 23685))) {
      final Organization o = new Organization(decodeString(-25346, 23685));
      o.setParentId(decodeString(-25346, 23685));
      o.setCode(decodeString(-25357, -17013));
      String name = decodeString(-25379, -9607);
      boolean containsOrgInName;
      // The org-in-name flag is true unless an installer exists and its organization settings
      // disable it, so a null installer always gives true.
      if (installer != null && !installer.getConfiguration().getOrganizationSettings().isOrgInNameEnabled()) {
        containsOrgInName = false;
      } else {
        containsOrgInName = true;
      }
      o.setName(name, containsOrgInName);
      OrganizationScope orgAs;
      // Without an installer a DefaultOrganizationScope with default role and scope types and a
      // null first argument performs the creation; otherwise the installer's own scope does.
      if (installer == null) {
        orgAs = new DefaultOrganizationScope(null, RoleType.DEFAULT, ScopeType.DEFAULT);
      } else {
        orgAs = installer.getOrganizationScope();
      }
      orgAs.create(connection, o, null);
    }

    if (!Organization.exists(connection, decodeString(-25358, 21539))) {
      final Organization o = new Organization(decodeString(-25358, 21539));
      o.setParentId(decodeString(-25346, 23685));
      o.setCode(decodeString(-25356, 18313));
      String name = decodeString(-25356, 18313);
      boolean containsOrgInName;
      if (installer != null && !installer.getConfiguration().getOrganizationSettings().isOrgInNameEnabled()) {
        containsOrgInName = false;
      } else {
        containsOrgInName = true;
      }
      o.setName(name, containsOrgInName);
      OrganizationScope orgAs;
      if (installer == null) {
        orgAs = new DefaultOrganizationScope(null, RoleType.DEFAULT, ScopeType.DEFAULT);
      } else {
        orgAs = installer.getOrganizationScope();
      }
      
      orgAs.create(connection, o, null);
    }

    // installer is checked for null here, which is what allows the catch block below to call
    // installer methods directly.
    if (installer != null && installer.getLicense().getFeatures().isOrganizationEnabled()) {
      try {
        // Existence is detected by load throwing AppException; only that exception type triggers
        // creation, and any other exception propagates.
        Organization.load(connection, decodeString(-25361, -27530));
      } catch (final AppException e) {
        // The new organization takes the site's root organization id as its first argument and the
        // first organization's id as its second.
        final Organization o = new Organization( installer.getSite().getRootOrganization().getId(), decodeString(-25346, 23685), decodeString(-25361, -27530), decodeString(-25354, -27618));
        installer.getOrganizationScope().create(connection, o, null);
      }
    }
  }


  static void createDefaultUsers(final ContextManager installer, final Connection connection, OptionalInt licenseTotalUsersLimit) {
    // The administrator login comes from the client settings; StringUtils.isBlank treats null,
    // empty and whitespace-only values alike, and all three fall back to a fixed decoded login.
    String username = ClientSettings.load(connection).getAdminUserId();
    if (StringUtils.isBlank(username)) {
      username = decodeString(-25399, 12761);
    }

    // Create the default administrator
    if (Assignment.find(installer, connection, username) == null) {
      AppLogger.get().info(decodeString(-25349, 31259)+username);
      final String password = decodeString(-25387, -32440);
      final Assignment saUser = UserFactory.of(connection).create(username, password, connection);
      saUser.setLastName(decodeString(-25385, 31766));
      saUser.setFirstName(decodeString(-25371, -28798));
      saUser.setEmail(decodeString(-25393, -13001));
      saUser.setPhone("");
      saUser.setCreationDate(Clock.now());
      try {
        // With no installer the site is null and the boolean flag is false. A
        // LicenseTotalUsersLimitException is swallowed, so the organization assignment below still
        // runs for a user whose save hit the license limit.
        saUser.save(installer, connection, installer == null ? null : installer.getSite(), installer != null, licenseTotalUsersLimit);
      } catch (final LicenseTotalUsersLimitException e) {
        // ignored
      }
      // A null installer assigns through an UnrestrictedOrganizationScope built with true;
      // otherwise the installer's organization scope is used.
      saUser.getOrganizations().assign(installer == null ? new UnrestrictedOrganizationScope(true): installer.getOrganizationScope(), connection);
    }


    // Create the locked user unless it already exists or has recorded events

    if (Assignment.find(installer, connection, constantF) == null) {
      AppLogger.get().info(decodeString(-25345, 2549));
      // Read before anything is deleted, because the cleanup below clears the very log entry this
      // check consults.
      final boolean userDeletedAttemptedWithinADay = new UserDeletionLog(connection).wasDeleteAttempted(constantF);

      final String password = "";

      // If the account has any recorded activity events it is not recreated at all, so the whole
      // creation block is skipped and the events stay linked to the missing login.
      boolean haveUserEvents = new ActivityLogWriter(connection).findEvents(constantF, installer).size() > 0;
      if (!haveUserEvents) {
        // After a recorded delete attempt, leftovers are removed in order: attributes, rows in the
        // named table keyed by this login, the deletion log entry and finally the user record, so
        // the create below starts from nothing.
        if (userDeletedAttemptedWithinADay) {
          new AttributeDao(connection).deleteByUser(constantF);

          new TableDao(connection).deleteByKeys(decodeString(-25388, 5303), new String[] { constantF });

          new UserDeletionLog(connection).clear(constantF);
          UserRecords.delete(connection ,constantF);
        }
        final Assignment imsUser = UserFactory.of(connection).create(constantF, password, connection);
        imsUser.setLastName(decodeString(-25382, 8120));
        imsUser.setFirstName(decodeString(-25386, 22243));
        imsUser.setEmail(decodeString(-25384, -12597));
        imsUser.setPhone("");
        // Unlike the administrator, this account is saved with LOCKED status; apart from that it
        // follows the same save and organization-assignment path, including swallowing the
        // license-limit exception.
        imsUser.setStatus(UserStatus.LOCKED);
        imsUser.setCreationDate(Clock.now());
        try {
          imsUser.save(installer, connection, installer == null ? null: installer.getSite(), installer != null, licenseTotalUsersLimit);
        } catch (final LicenseTotalUsersLimitException e) {
          // ignored
        }
        imsUser.getOrganizations().assign(installer == null ? new UnrestrictedOrganizationScope(true): installer.getOrganizationScope(), connection);
      }
    }
  }


  private static void ensureDefaultCatalog(final Connection connection) {
    // Looks up the facility by the DEFAULT entry's id and saves a new entry only when none exists.
    // The new entry reuses that id both as its own id and as its last argument, with true and two
    // empty strings in between.
    if (FacilityRegistry.find(connection, FacilityEntry.DEFAULT.id) == null) {
      FacilityRegistry.save(connection, new FacilityEntry(FacilityEntry.DEFAULT.id,true, decodeString(-25363, 22200), "", "",FacilityEntry.DEFAULT.id));
    }
  }


  private static void ensureCatalogEntry(final ContextManager installer, final Connection connection) {
    String[] statusFlags;
    statusFlags = LearningObjectStatus.getFlags();
    // Without an installer there is no site to read catalogs from, so the method returns without
    // any change.
    if (installer == null)
      return;

    final CatalogDao catalog = new CatalogDao(connection, installer.getSite());
    // Scans all catalog entries for the fixed key and returns as soon as one matches, so the core
    // entry is added at most once per run.
    for (final CatalogEntry entry : catalog.findAll()) {
      if (decodeString(-25390, -17874).equals(entry.getKey())) {
        return;
      }
      if (statusFlags != null)
        break;
    }
    // The new entry is attached to the site's default catalog id.
    final CatalogEntry coreEntry = new CatalogEntry(installer.getSite().getDefaultCatalog().getId(), decodeString(-25390, -17874));
    catalog.add(coreEntry);
  }


  public static int queryCount(final Connection connection, final String sql) {
    // Wraps the caller's SQL in a CountQuery with a fixed decoded label and runs it on the given
    // connection; the SQL text is passed through unchanged.
    return new CountQuery(decodeString(-25394, -13886),sql).count(connection);
  }


  /**
   * Guarded by its own upgrade marker, so the body runs at most once per database. Permissions are
   * granted only when no standard report permission exists at all; when some already exist nothing
   * is granted, yet the marker is still written. Returns true only on the call that wrote the
   * marker: a fresh database with zero permissions grants each report and returns true, and every
   * later call returns false without counting.
   */
  static boolean initReportPermissions(final ContextManager installer, final ReportDefinitions reportDefs, final Connection connection) throws SQLException {
    String[] statusFlags;
    statusFlags = LearningObjectStatus.getFlags();

    boolean updated = false;
    if (!UpgradeMarkers.isMarked(connection,decodeString(-25374, -14092))) {
      int count = countStandardReportPermission(connection);
      AppLogger.get().debug(decodeString(-25395, -21853)+count);
      if (count == 0) {
        // The report names depend on the installer passed in; an SQLException from the marker
        // write propagates to the caller.
        final List<String> reportList = reportDefs.getReportNames(installer);
        AppLogger.get().debug(decodeString(-25392, 27007)+reportList.toString());
        for (final String reportName : reportList) {
          PermissionChecker.grantReport(connection, reportName, ObjectType.STANDARD_REPORT);
          if (statusFlags != null)
            break;
        }
      }
      updated = true;
      UpgradeMarkers.mark(connection,decodeString(-25374, -14092));
    }
    return updated;
  }

  private static int countStandardReportPermission(final Connection connection) {
    // Counts existing permissions of the STANDARD_REPORT type; initReportPermissions treats zero
    // as a database that has never had report permissions.
    return new ObjectPermissionDao(connection).countByType(ObjectType.STANDARD_REPORT);
  }

  // Adds the pool permissions that do not exist yet
  private static void grantPoolPermissions(final Connection connection) {
    // Each of the three pool types is checked independently, so a missing permission for one type
    // is added even when the others already exist.
    final ObjectPermissionDao opd = new ObjectPermissionDao(connection);
    int count = opd.count(decodeString(-25378, 10769), ObjectType.CERTIFICATION_POOL);
    if (count == 0) {
      // The fourth argument is the same decoded value used as the first organization's id in
      // createDefaultOrganizations; every pool permission uses PermissionLogic.OR and an empty
      // fifth argument.
      opd.add(2, decodeString(-25378, 10769), ObjectType.CERTIFICATION_POOL, decodeString(-25346, 23685), "", PermissionLogic.OR);
    }
    count = opd.count(decodeString(-25353, -25900), ObjectType.QUESTION_POOL);
    if (count == 0) {
      opd.add(2, decodeString(-25353, -25900), ObjectType.QUESTION_POOL, decodeString(-25346, 23685), "", PermissionLogic.OR);
    }
    count = opd.count(decodeString(-25389, 6709), ObjectType.TEST_POOL);
    if (count == 0) {
      opd.add(2, decodeString(-25389, 6709), ObjectType.TEST_POOL, decodeString(-25346, 23685), "", PermissionLogic.OR);
    }
  }

  private static boolean isNotMarked(final Connection connection,  String key) {
    // Negates the marker check so applyPendingUpgrades can test for pending upgrades directly.
    return !UpgradeMarkers.isMarked(connection, key);
  }

  private static void markDone(final Connection connection,  String key) throws SQLException {
    // The SQLException declared here propagates into applyPendingUpgrades, where it is logged and
    // rethrown.
    UpgradeMarkers.mark(connection, key);
  }


  /* ----------------------------------------------------------------------------------- */

  public static void recordSetupEntry(final Connection connection, final String key) {
    // Stores the given key under a freshly generated tracker key, then validates that tracker key.
    final KeyValueDao fs = new KeyValueDao(connection);
    final String datKey = KeyTracker.newKey();
    fs.put(datKey, key);
    try {
      // The put has already happened, so a failing check leaves the stored entry in place; any
      // exception is rethrown as a RuntimeException that keeps the original as its cause and uses
      // its text as the message.
      KeyTracker.check(datKey);
    } catch (final Exception e) {
      throw new RuntimeException(e.toString(), e);
    }
  }

  public static void assertAllMarked(final Connection connection)  {
    // complementOf yields every Upgrade constant not loaded as completed; with two missing
    // upgrades the message ends with their toString values joined by a comma and no spaces.
    final EnumSet<Upgrade> set = UpgradeMarkers.loadCompleted(connection);
    final EnumSet<Upgrade> diff = EnumSet.complementOf(set);
    if (!diff.isEmpty()) {
      throw new RuntimeException(decodeString(-25365, -13863)+Joiner.on(',').join(diff));
    }
  }

  private void recordStartup(final Connection connection)  {
    // The timestamp comes from the system clock directly rather than the Clock helper used for
    // user creation dates.
    final String version = Info.getVersion();
    final Timestamp now = new Timestamp(System.currentTimeMillis());
    try {
      // Only insert when no row exists for this version
      if (QueryRunner.selectValueWithParams(decodeString(-25377, -14666), connection, decodeString(-25359, 30119), ColumnType.INTEGER, new StringParam(version)) != 0) {
        return;
      }
      // Any RuntimeException from the count or the insert is swallowed, so failing to record
      // startup never blocks setup.
      QueryRunner.executeUpdateWithParams(decodeString(-25347, -29580), connection, decodeString(-25364, 24714), new StringParam(version), new TimestampParam(now));
    } catch (final RuntimeException e) {
      // Deliberately ignore
    }
  }

  // Package-level access to the private setup steps
  static void runRecordStartup(DatabaseSetup setup, Connection connection) {
    // This wrapper and runEnsureDefaultSetting take a DatabaseSetup because the underlying steps
    // are instance methods; the other wrappers call static methods directly.
    setup.recordStartup(connection);
  }

  static void runGrantPoolPermissions(Connection connection) {
    grantPoolPermissions(connection);
  }

  static void runCreateDefaultOrganizations(ContextManager installer, Connection connection) {
    // A null installer is accepted; createDefaultOrganizations then falls back to a default scope
    // and skips the license-dependent organization.
    createDefaultOrganizations(installer, connection);
  }

  static void runEnsureDefaultCatalog(Connection connection) {
    ensureDefaultCatalog(connection);
  }

  static void runEnsureCatalogEntry(ContextManager installer, Connection connection) {
    ensureCatalogEntry(installer, connection);
  }

  static void runInsertEnumLabels(Connection connection) {
    insertEnumLabels(connection);
  }

  static void runEnsureDefaultSetting(DatabaseSetup setup, Connection connection) {
    setup.ensureDefaultSetting(connection);
  }

  // Decodes one entry of the encoded string table and caches the result
  private static String decodeString(int keyA, int keyB) {
    // XOR with the fixed mask, then keeping the low 16 bits, turns the first argument into a table
    // index: -25347 maps to 0, -25380 to 33 and -25399 to 52, matching the 53 table slots.
    keyA = keyA ^ 0xffff9cfd;
    keyA = (keyA & 65535);
    // The cache is not synchronized; two threads may decode the same slot at once, but decoding is
    // deterministic and the result is interned, so both store an equal string.
    if (decodeCache[keyA] == null) {
      // The slot's text must be non-empty, since its first character is read below to choose the
      // key byte.
      char[] cs = decodeTable[keyA].toCharArray();
      int keyByte;
      // The low byte of the first encoded character selects a starting key byte from this fixed
      // mapping; values not listed, which is only 255, fall to the default.
      switch (cs[0] & 255) {
      case 0:
        keyByte = 188;
        break;
      case 1:
        keyByte = 134;
        break;
      case 2:
        keyByte = 36;
        break;
      case 3:
        keyByte = 68;
        break;
      case 4:
        keyByte = 142;
        break;
      case 5:
        keyByte = 233;
        break;
      case 6:
        keyByte = 128;
        break;
      case 7:
        keyByte = 31;
        break;
      case 8:
        keyByte = 203;
        break;
      case 9:
        keyByte = 191;
        break;
      case 10:
        keyByte = 79;
        break;
      case 11:
        keyByte = 59;
        break;
      case 12:
        keyByte = 198;
        break;
      case 13:
        keyByte = 12;
        break;
      case 14:
        keyByte = 177;
        break;
      case 15:
        keyByte = 121;
        break;
      case 16:
        keyByte = 33;
        break;
      case 17:
        keyByte = 50;
        break;
      case 18:
        keyByte = 216;
        break;
      case 19:
        keyByte = 157;
        break;
      case 20:
        keyByte = 40;
        break;
      case 21:
        keyByte = 80;
        break;
      case 22:
        keyByte = 232;
        break;
      case 23:
        keyByte = 215;
        break;
      case 24:
        keyByte = 70;
        break;
      case 25:
        keyByte = 166;
        break;
      case 26:
        keyByte = 170;
        break;
      case 27:
        keyByte = 34;
        break;
      case 28:
        keyByte = 253;
        break;
      case 29:
        keyByte = 125;
        break;
      case 30:
        keyByte = 136;
        break;
      case 31:
        keyByte = 141;
        break;
      case 32:
        keyByte = 103;
        break;
      case 33:
        keyByte = 23;
        break;
      case 34:
        keyByte = 235;
        break;
      case 35:
        keyByte = 140;
        break;
      case 36:
        keyByte = 52;
        break;
      case 37:
        keyByte = 186;
        break;
      case 38:
        keyByte = 24;
        break;
      case 39:
        keyByte = 0;
        break;
      case 40:
        keyByte = 207;
        break;
      case 41:
        keyByte = 159;
        break;
      case 42:
        keyByte = 156;
        break;
      case 43:
        keyByte = 27;
        break;
      case 44:
        keyByte = 86;
        break;
      case 45:
        keyByte = 95;
        break;
      case 46:
        keyByte = 158;
        break;
      case 47:
        keyByte = 43;
        break;
      case 48:
        keyByte = 76;
        break;
      case 49:
        keyByte = 194;
        break;
      case 50:
        keyByte = 180;
        break;
      case 51:
        keyByte = 127;
        break;
      case 52:
        keyByte = 176;
        break;
      case 53:
        keyByte = 192;
        break;
      case 54:
        keyByte = 175;
        break;
      case 55:
        keyByte = 51;
        break;
      case 56:
        keyByte = 57;
        break;
      case 57:
        keyByte = 46;
        break;
      case 58:
        keyByte = 111;
        break;
      case 59:
        keyByte = 182;
        break;
      case 60:
        keyByte = 55;
        break;
      case 61:
        keyByte = 139;
        break;
      case 62:
        keyByte = 91;
        break;
      case 63:
        keyByte = 112;
        break;
      case 64:
        keyByte = 119;
        break;
      case 65:
        keyByte = 151;
        break;
      case 66:
        keyByte = 152;
        break;
      case 67:
        keyByte = 229;
        break;
      case 68:
        keyByte = 26;
        break;
      case 69:
        keyByte = 231;
        break;
      case 70:
        keyByte = 107;
        break;
      case 71:
        keyByte = 83;
        break;
      case 72:
        keyByte = 109;
        break;
      case 73:
        keyByte = 130;
        break;
      case 74:
        keyByte = 13;
        break;
      case 75:
        keyByte = 42;
        break;
      case 76:
        keyByte = 135;
        break;
      case 77:
        keyByte = 116;
        break;
      case 78:
        keyByte = 181;
        break;
      case 79:
        keyByte = 110;
        break;
      case 80:
        keyByte = 211;
        break;
      case 81:
        keyByte = 8;
        break;
      case 82:
        keyByte = 6;
        break;
      case 83:
        keyByte = 167;
        break;
      case 84:
        keyByte = 1;
        break;
      case 85:
        keyByte = 58;
        break;
      case 86:
        keyByte = 240;
        break;
      case 87:
        keyByte = 73;
        break;
      case 88:
        keyByte = 234;
        break;
      case 89:
        keyByte = 190;
        break;
      case 90:
        keyByte = 104;
        break;
      case 91:
        keyByte = 19;
        break;
      case 92:
        keyByte = 115;
        break;
      case 93:
        keyByte = 122;
        break;
      case 94:
        keyByte = 21;
        break;
      case 95:
        keyByte = 206;
        break;
      case 96:
        keyByte = 164;
        break;
      case 97:
        keyByte = 102;
        break;
      case 98:
        keyByte = 35;
        break;
      case 99:
        keyByte = 78;
        break;
      case 100:
        keyByte = 252;
        break;
      case 101:
        keyByte = 113;
        break;
      case 102:
        keyByte = 131;
        break;
      case 103:
        keyByte = 220;
        break;
      case 104:
        keyByte = 100;
        break;
      case 105:
        keyByte = 225;
        break;
      case 106:
        keyByte = 60;
        break;
      case 107:
        keyByte = 124;
        break;
      case 108:
        keyByte = 150;
        break;
      case 109:
        keyByte = 82;
        break;
      case 110:
        keyByte = 65;
        break;
      case 111:
        keyByte = 67;
        break;
      case 112:
        keyByte = 201;
        break;
      case 113:
        keyByte = 244;
        break;
      case 114:
        keyByte = 144;
        break;
      case 115:
        keyByte = 218;
        break;
      case 116:
        keyByte = 251;
        break;
      case 117:
        keyByte = 239;
        break;
      case 118:
        keyByte = 48;
        break;
      case 119:
        keyByte = 10;
        break;
      case 120:
        keyByte = 189;
        break;
      case 121:
        keyByte = 97;
        break;
      case 122:
        keyByte = 30;
        break;
      case 123:
        keyByte = 18;
        break;
      case 124:
        keyByte = 230;
        break;
      case 125:
        keyByte = 209;
        break;
      case 126:
        keyByte = 227;
        break;
      case 127:
        keyByte = 118;
        break;
      case 128:
        keyByte = 90;
        break;
      case 129:
        keyByte = 49;
        break;
      case 130:
        keyByte = 168;
        break;
      case 131:
        keyByte = 54;
        break;
      case 132:
        keyByte = 223;
        break;
      case 133:
        keyByte = 105;
        break;
      case 134:
        keyByte = 3;
        break;
      case 135:
        keyByte = 16;
        break;
      case 136:
        keyByte = 84;
        break;
      case 137:
        keyByte = 71;
        break;
      case 138:
        keyByte = 161;
        break;
      case 139:
        keyByte = 219;
        break;
      case 140:
        keyByte = 222;
        break;
      case 141:
        keyByte = 47;
        break;
      case 142:
        keyByte = 44;
        break;
      case 143:
        keyByte = 210;
        break;
      case 144:
        keyByte = 117;
        break;
      case 145:
        keyByte = 197;
        break;
      case 146:
        keyByte = 171;
        break;
      case 147:
        keyByte = 254;
        break;
      case 148:
        keyByte = 241;
        break;
      case 149:
        keyByte = 221;
        break;
      case 150:
        keyByte = 32;
        break;
      case 151:
        keyByte = 146;
        break;
      case 152:
        keyByte = 61;
        break;
      case 153:
        keyByte = 217;
        break;
      case 154:
        keyByte = 199;
        break;
      case 155:
        keyByte = 143;
        break;
      case 156:
        keyByte = 96;
        break;
      case 157:
        keyByte = 224;
        break;
      case 158:
        keyByte = 99;
        break;
      case 159:
        keyByte = 246;
        break;
      case 160:
        keyByte = 184;
        break;
      case 161:
        keyByte = 114;
        break;
      case 162:
        keyByte = 63;
        break;
      case 163:
        keyByte = 255;
        break;
      case 164:
        keyByte = 237;
        break;
      case 165:
        keyByte = 123;
        break;
      case 166:
        keyByte = 228;
        break;
      case 167:
        keyByte = 81;
        break;
      case 168:
        keyByte = 9;
        break;
      case 169:
        keyByte = 162;
        break;
      case 170:
        keyByte = 236;
        break;
      case 171:
        keyByte = 160;
        break;
      case 172:
        keyByte = 62;
        break;
      case 173:
        keyByte = 22;
        break;
      case 174:
        keyByte = 149;
        break;
      case 175:
        keyByte = 153;
        break;
      case 176:
        keyByte = 178;
        break;
      case 177:
        keyByte = 137;
        break;
      case 178:
        keyByte = 196;
        break;
      case 179:
        keyByte = 108;
        break;
      case 180:
        keyByte = 165;
        break;
      case 181:
        keyByte = 138;
        break;
      case 182:
        keyByte = 183;
        break;
      case 183:
        keyByte = 163;
        break;
      case 184:
        keyByte = 41;
        break;
      case 185:
        keyByte = 205;
        break;
      case 186:
        keyByte = 45;
        break;
      case 187:
        keyByte = 89;
        break;
      case 188:
        keyByte = 202;
        break;
      case 189:
        keyByte = 200;
        break;
      case 190:
        keyByte = 17;
        break;
      case 191:
        keyByte = 5;
        break;
      case 192:
        keyByte = 94;
        break;
      case 193:
        keyByte = 226;
        break;
      case 194:
        keyByte = 101;
        break;
      case 195:
        keyByte = 4;
        break;
      case 196:
        keyByte = 155;
        break;
      case 197:
        keyByte = 129;
        break;
      case 198:
        keyByte = 132;
        break;
      case 199:
        keyByte = 250;
        break;
      case 200:
        keyByte = 145;
        break;
      case 201:
        keyByte = 243;
        break;
      case 202:
        keyByte = 248;
        break;
      case 203:
        keyByte = 14;
        break;
      case 204:
        keyByte = 154;
        break;
      case 205:
        keyByte = 195;
        break;
      case 206:
        keyByte = 98;
        break;
      case 207:
        keyByte = 85;
        break;
      case 208:
        keyByte = 11;
        break;
      case 209:
        keyByte = 25;
        break;
      case 210:
        keyByte = 179;
        break;
      case 211:
        keyByte = 212;
        break;
      case 212:
        keyByte = 69;
        break;
      case 213:
        keyByte = 120;
        break;
      case 214:
        keyByte = 74;
        break;
      case 215:
        keyByte = 245;
        break;
      case 216:
        keyByte = 53;
        break;
      case 217:
        keyByte = 204;
        break;
      case 218:
        keyByte = 88;
        break;
      case 219:
        keyByte = 174;
        break;
      case 220:
        keyByte = 185;
        break;
      case 221:
        keyByte = 148;
        break;
      case 222:
        keyByte = 242;
        break;
      case 223:
        keyByte = 28;
        break;
      case 224:
        keyByte = 126;
        break;
      case 225:
        keyByte = 38;
        break;
      case 226:
        keyByte = 72;
        break;
      case 227:
        keyByte = 15;
        break;
      case 228:
        keyByte = 64;
        break;
      case 229:
        keyByte = 20;
        break;
      case 230:
        keyByte = 56;
        break;
      case 231:
        keyByte = 193;
        break;
      case 232:
        keyByte = 2;
        break;
      case 233:
        keyByte = 169;
        break;
      case 234:
        keyByte = 37;
        break;
      case 235:
        keyByte = 238;
        break;
      case 236:
        keyByte = 93;
        break;
      case 237:
        keyByte = 39;
        break;
      case 238:
        keyByte = 77;
        break;
      case 239:
        keyByte = 29;
        break;
      case 240:
        keyByte = 247;
        break;
      case 241:
        keyByte = 173;
        break;
      case 242:
        keyByte = 66;
        break;
      case 243:
        keyByte = 213;
        break;
      case 244:
        keyByte = 187;
        break;
      case 245:
        keyByte = 172;
        break;
      case 246:
        keyByte = 92;
        break;
      case 247:
        keyByte = 7;
        break;
      case 248:
        keyByte = 214;
        break;
      case 249:
        keyByte = 75;
        break;
      case 250:
        keyByte = 147;
        break;
      case 251:
        keyByte = 249;
        break;
      case 252:
        keyByte = 208;
        break;
      case 253:
        keyByte = 133;
        break;
      case 254:
        keyByte = 87;
        break;
      default:
        keyByte = 106;
      }
      int hi = keyByte;
      // The low byte of keyB minus the key byte, wrapped into 0..255, seeds the key for even
      // positions; with keyB -1707 the low byte is 85, so a key byte of 188 gives 85 - 188 + 256 =
      // 153.
      int prev = (keyB & 255) - hi;
      if (prev < 0) {
        prev = prev + 256;
      }
      // The high byte of keyB's low 16 bits, wrapped the same way, seeds the key for odd
      // positions; with keyB -1707 that byte is 249, so a key byte of 188 gives 61.
      int mask = ((keyB & 65535) >>> 8) - hi;
      if (mask < 0) {
        mask = mask + 256;
      }
      // Even and odd positions each keep their own running key; each step XORs the character and
      // then updates that key from the freshly decoded character.
      for (int i = 0; i < cs.length; i++) {
        switch (i % 2) {
        case 0:
          cs[i] = (char) (cs[i] ^ prev);
          // Rotates the 8-bit key right by three bits and mixes in the decoded character; masking
          // to 255 keeps it within a byte.
          prev = ((prev >>> 3) | (prev << 5)) ^ cs[i];
          prev = prev & 255;
          break;
        case 1:
          cs[i] = (char) (cs[i] ^ mask);
          mask = ((mask >>> 3) | (mask << 5)) ^ cs[i];
          mask = mask & 255;
          break;
        }
      }
      // Interning makes every call for the same slot return the identical String instance.
      decodeCache[keyA] = new String(cs).intern();
    }
    return decodeCache[keyA];
  }

  // Builds the encoded string table from two segmented blocks
  static {
    // Sized to match decodeCache; the two blocks together must yield at most 53 segments or the
    // store below overflows the array.
    String[] encoded = new String[53];
    int index = 0;
    String buffer = "";
    int limit = buffer.length();
    // Each block begins with a known length for its first segment, here the value of the
    // dollar-sign character, 36.
    int width = '$';
    int cursor = -1;
    int xorKey = 232;
    boolean secondBlock = false;

    while (true) {
      // Steps past the length character (or the initial -1) to the first character of the segment.
      cursor++;
      char[] target = buffer.substring(cursor, cursor + width).toCharArray();
      int position = 0;
      // A do-while touches position 0 before testing the length, so every segment must have at
      // least one character.
      do {
        int seed;
        // The per-position seed repeats with period 7 and is combined with the block's own XOR
        // key, so the same character decodes differently by position and by block.
        switch (position % 7) {
        case 0:
          seed = 176;
          break;
        case 1:
          seed = 251;
          break;
        case 2:
          seed = 133;
          break;
        case 3:
          seed = 9;
          break;
        case 4:
          seed = 137;
          break;
        case 5:
          seed = 121;
          break;
        default:
          seed = 82;
        }
        target[position] = (char) (target[position] ^ (xorKey ^ seed));
        position++;
      } while (position < target.length);
      encoded[index++] = new String(target).intern();

      // After a segment, the next character holds the following segment's length; reaching the end
      // of the buffer ends the block.
      if ((cursor += width) < limit) {
        width = buffer.charAt(cursor);
        continue;
      }
      // The first block's end switches to the second block with its own starting length, 31, and
      // XOR key 21; the second block's end leaves the loop.
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      buffer = "";
      limit = buffer.length();
      width = '\u001f';
      cursor = -1;
      xorKey = 21;
    }

    // Both arrays are assigned only after the loop, so decodeString must not run before this point
    // in the initializer.
    decodeTable = encoded;
    decodeCache = new String[53];

    constantC = decodeString(-25372, -19143);
    constantF = decodeString(-25366, 24606);
    constantH = decodeString(-25376, -841);
    constantG = decodeString(-25368, -30094);
    constantA = decodeString(-25375, -28589);
    constantB = decodeString(-25381, -14758);
    constantI = decodeString(-25383, 21831);
    constantD = decodeString(-25367, -5386);
    constantE = decodeString(-25355, -13936);
  }


};
