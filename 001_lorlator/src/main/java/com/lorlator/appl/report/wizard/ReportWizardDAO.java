package com.lorlator.appl.report.wizard;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lorlator.A.values.ParamConstants;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.objects.ObjectType;
import com.lorlator.appl.ReportListItem;
import com.lorlator.appl.catalog.dynamicattributes.AttributeList;
import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.appl.permission.PermissionDeniedException;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.Assignment;
import com.lorlator.archive.DefaultCharset;
import com.lorlator.clock.BooleanQuery;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.DatabaseType;
import com.lorlator.clock.NullableParam;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.permission.ObjectPermissionDao;
import com.lorlator.lms.model.access.org.UserOrg;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportFormat;
import com.lorlator.newreports.Scheduler;
import com.lorlator.newreports.reportOptionsKey.CSVFormat;
import com.lorlator.error.AppException;
import com.lorlator.base.persistence.Persistable;
import com.lorlator.base.persistence.PersistenceController;
import com.lorlator.tx.dashboard.DashboardReportDao;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;
import com.lorlator.view.catalog.attributes.AttributeLoader;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class ReportWizardDAO    //NOPMD
implements Persistable, Serializable {


  private static final long serialVersionUID = -6230168191511812518L;

  private String reportId;

  private String owner;

  private String description    = "";

  private String charsetName = DefaultCharset.get().name();

  private boolean includeHidden = false;

  private boolean visible = true;

  private boolean hideTotals = false;

  private ReportType reportType;

  private ReportFormat format;

  private CSVFormat.Formats csvFormat = CSVFormat.Formats.DEFAULT_FORMAT;

  private String groupBy;

  private String orderBy;

  private String title = "";

  private String dataSource;

  private String subtitle;

  private String footer;

  private Map<ReportTable, Boolean> tableSelection = new HashMap<ReportTable, Boolean>();

  private Map<ReportColumn, AggregateItem> aggregates = new HashMap<ReportColumn, AggregateItem>();

  private List<ReportCriteriaValue> criteria = new ArrayList<ReportCriteriaValue>();

  private List<ReportColumn> columns = new ArrayList<ReportColumn>();

  private List<ReportColumn> groupColumns = new ArrayList<ReportColumn>();

  private ReportWizardHiddenOrgSettings hiddenOrgSettings;

  private UserOrg userOrg;

  private boolean dirty = false;

  private Map<AttributeScope, List<DynamicAttribute>> dynamicAttributes;

  private boolean orgVisible = false;

  private static final String[] ENCODED_STRINGS;

  private static final String[] DECODED_STRINGS;

  // Unpacks the encoded string table used by decode(int, int).
  static {
    String[] strings = new String[40];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0003';
    int pos = -1;
    int key = 146;
    boolean lastBlock = false;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + partLength).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0: mask = 253; break;
          case 1: mask = 132; break;
          case 2: mask = 220; break;
          case 3: mask = 160; break;
          case 4: mask = 145; break;
          case 5: mask = 193; break;
          default: mask = 63; break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);
      strings[count++] = new String(chars).intern();
      if ((pos += partLength) < packedLength) {
        partLength = packed.charAt(pos);
        continue;
      }
      if (lastBlock) {
        break;
      }
      packed = "";
      packedLength = "".length();
      partLength = '\u0006';
      pos = -1;
      key = 103;
      lastBlock = true;
    }
    ENCODED_STRINGS = strings;
    DECODED_STRINGS = new String[40];
  }

  public final String getDataSource() {
    return dataSource;
  }

  public final void setDataSource(String dataSource) {
    this.dataSource = dataSource;
  }

  public final String getSubtitle() {
    return subtitle;
  }

  public final void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public final String getFooter() {
    return footer;
  }

  public final void setFooter(String footer) {
    this.footer = footer;
  }

  public final ReportWizardHiddenOrgSettings getHiddenOrgSettings() {
    if (hiddenOrgSettings == null) {
      hiddenOrgSettings = new ReportWizardHiddenOrgSettings(this.getObjectId());
    }
    return hiddenOrgSettings;
  }

  public final void setHiddenOrgSettings(ReportWizardHiddenOrgSettings hiddenOrgSettings) {
    this.hiddenOrgSettings = hiddenOrgSettings;
  }

  /**
   * Generate a query that will determine what criteria need to be applied.
   *
   * @param ctx
   *
   * @param con
   *
   * @param us
   *
   * @param reportContext
   *
   * @return The criteria that need to be applied
   */
  public final String resolveAccess(final ContextManager ctx,final Connection con, final UserSession us, final ReportContext reportContext) {
    final Assignment user = resolveUser(reportContext);
    PermittedObjectPool permittedObjects = reportContext.getPermissionManager().getPermittedObjects(user.getId(), reportContext.getScope());
    return getHiddenOrgSettings().buildCriteria(
          ctx,con,
          permittedObjects,
          us,
          this.userOrg
          );
  }

  public final void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  public final boolean isDirty() {
    return this.dirty;
  }

  public ReportWizardDAO(final String reportId, final ContextManager ctx) {
    this.reportId = reportId;
    reportType = ReportWizardManager.getDefaultReportType(ctx);
    final String formatName = ctx.getSettings().getReportSettings().getDefaultFormat();
    this.userOrg = ctx.getSettings().getUserOrg();
    format = ReportFormat.fromString(formatName);
    this.orgVisible = ctx.getConfiguration().getOrgSettings().isOrgVisible();
  }


  public static final boolean reportExists(final Connection con, final String reportId) {

    if (reportId == null) {
      throw new NullPointerException(decode(-13312, -12555));
    }

    final String sqlStr = decode(-13273, -6025);
    return new BooleanQuery(decode(-13309, -26292), sqlStr, new StringParam(reportId))
        .evaluate(con, ParamConstants.DEFAULT).booleanValue();
  }

  public static boolean isReferenced(final Connection conn, final String reportId) {
    final String sqlStr = decode(-13259, 8770);
    return QueryRunner.selectOne(decode(-13271, 5509), conn,
        sqlStr, ColumnType.STRING, new StringParam(reportId)) != null;
  }


  public static boolean matchesOwner(final Connection conn, final String reportId, final String owner) {

      if (Validate.isBlank(reportId) )
          throw new NullPointerException(decode(-13312, -12555));

      final String sqlStr = decode(-13257, -18246);

      try {

        final PreparedStatement pstmt = conn.prepareStatement(sqlStr);

        try {
            pstmt.setString(1, reportId);
            final ResultSet rset = pstmt.executeQuery();

            try {
                while(rset.next() ) {
                    if ( !owner.equals(rset.getString(1)) ) return false;
                }
            }
            finally {
                rset.close();
            }
        }
        finally {
           pstmt.close();
        }
      }
      catch( final SQLException ise) {
          return false; // a database error is treated as a mismatch
      }

      return true;
  }
  /**
   * Check whether a matching report exists.
   *
   * @param con connection
   * @param reportId Report id
   * @return does it exist?
   */
  public static final boolean existsByName(final Connection con, final String reportId) {
    if (Validate.isBlank(reportId)) {
      throw new NullPointerException(decode(-13312, -12555));
    }
    final String sqlStr = decode(-13308, 3854);
    return new BooleanQuery(decode(-13263, 8813), sqlStr, new StringParam(reportId))
        .evaluate(con, ParamConstants.DEFAULT).booleanValue();
  }

  /**
   * Create the report.
   *
   * @param con connection
   */
  @Override
  public final void save (final Connection con) {

    PreparedStatement statement  = null;

    try {

        final String sql = decode(-13274, -12325);

       statement = con.prepareStatement(sql);
        try {
        statement.setString(1, reportId);
        statement.setString(2, owner);
        statement.setString(3, reportType.getCode());
        if (Validate.isBlank(description)) {
            description = "";
        }
        statement.setString(4, description);
        statement.setString(5, groupBy);
        statement.setString(6, orderBy);
        statement.setString(7, TextUtils.formatBoolean(includeHidden));
        statement.setString(8, TextUtils.formatBoolean(visible));
        statement.setString(9, format.toString());
        statement.setString(10, charsetName);
        statement.setString(11, title);
        statement.setString(12, TextUtils.formatBoolean(hideTotals));
        statement.setString( 13, csvFormat.code);
        statement.executeUpdate();
        addDefaultCriteria();

        saveChildren(con);

        }
       finally {
         statement.close();
       }

    }
    catch( final SQLException sqle) {
        throw new RuntimeException(sqle);
    }
  }

  /**
   * Add the default criteria control value.
   *
   */

  private void addDefaultCriteria() {

     if (!this.reportType.usesDefaultCriteria() ) {
         return;
     }

     final ReportCriteriaValue criteriaValue = new ReportCriteriaValue(
        ReportWizardManager.getColumn(decode(-13252, -26044))
      , new String[] { decode(-13276, 288) }
      , decode(-13256, 15156)
      , null
      );

     for(final ReportCriteriaValue rcv : this.criteria) {
         if ( decode(-13256, 15156).equals(rcv.getTableCode()) ) {
             return;
         }
         if ( decode(-13262, -15574).equals(rcv.getTableCode()) ) {
             return;
         }
     }

     this.criteria.add(criteriaValue);
  }

  /**
   * Load the report.
   *
   */
  @Override
  public final void saveDefault(final Connection con) throws AppException {
      loadReport(con, null, decode(-13305, 19516), null);
  }

  /**
   * Load an existing report.
   *
   * @param con conn
   *
   * @param ctxm
   *
   * @param userId
   *
   * @param locale
   *
   * @throws AppException report does not exist
   */
  public final void loadReport(final Connection con, ContextManager ctxm, String userId, Locale locale) throws AppException {
    if (findExisting(con) ) {
      criteria = ReportCriteriaValue.load(con, reportId, ctxm, userId);
      columns = ReportColumn.loadColumns(con, reportId);
      groupColumns = ReportColumn.loadGroupColumns(con, reportId);

      loadTables(con, ctxm);

      aggregates = AggregateItem.load(con, reportId);
    }
    else {
      throw new AppException(decode(-13311, -22177) + reportId);
    }
  }

  /**
   * Load the tables.
   *
   * This method checks the appropriate checkboxes.
   *
   * @param con conn
   */
  private final void loadTables(final Connection con, ContextManager ctxm) {
    // Clear the initial table selections
    clearTableSelection();

    // Compute the joining order
    try {
      final SQLGenerator gen = new SQLGenerator();
      final Collection<ReportTable> joinedTables = gen.computeJoinedTables(this);

      // Clear the initial table list
      for (final ReportTable rt : joinedTables) {
        if (rt.selectable) {
            setTableSelected(rt, false);
        }
      }
    }
    catch (final ReportWizardException e) {
      // the joined tables are left unmarked
    }


    // Now check the appropriate ones.
    final Set<ReportTable> selectedTables = ReportJoiningDao.loadTables(con, reportId);

    for (final ReportTable rt : selectedTables) {
      setTableSelected(rt, true);
    }

  }

  /**
   * Finds a report.
   *
   * @param con conn
   * @return loaded
   */
  private final Boolean findExisting(final Connection con) {
    final String sqlStr = decode(-13265, -32031);
    final BooleanQuery query =
      new BooleanQuery(decode(-13278, -1672), sqlStr, new StringParam(reportId));

    return  query.query(con, new BooleanHandler(){
        public Boolean handle(final ResultSet rset) {
            try {
                if (!rset.next()) {
                  return false;
                }
                owner = rset.getString(2);
                description = rset.getString(3);
                reportType = ReportWizardManager.getReportType(rset.getString(4));
                groupBy = rset.getString(5);
                orderBy = rset.getString(6);
                includeHidden = "Y".equals(rset.getString(7));
                visible = "Y".equals(rset.getString(8));
                format = ReportFormat.fromString(rset.getString(9));
                charsetName = rset.getString(10);
                title = rset.getString(11);
                hideTotals = "Y".equals(rset.getString(12));
             return true;
            }
            catch (final SQLException e) {
                throw new RuntimeException(e);
            }
        }
    });
  }

    /**
     * Insert the report definition record and its children.
     *
     * @param con
     * @param userId
     * @throws AppException
     */
    @Override
    public final void insertReport(final Connection con, final String userId) throws AppException {
        try {
            final String sql = decode(-13253, -5951);

            PreparedStatement ps = con.prepareStatement(sql);

            try {
              ps.setString(1, this.reportId);
              ps.setString(2, this.owner);
              ps.setString(3, this.reportType.getCode());
              ps.setString(4, this.description);
              ps.setString(5, this.groupBy);
              ps.setString(6, this.orderBy);
              ps.setString(7, TextUtils.formatBoolean(this.includeHidden));
              ps.setString(8, TextUtils.formatBoolean(this.visible));
              ps.setString(9, this.format.toString());
              ps.setString(10, this.charsetName);
              ps.setString(11, this.title);
              ps.setString(12, TextUtils.formatBoolean(this.hideTotals));
              ps.setString(13, this.csvFormat.code);
              ps.setString(14, this.reportId);
              ps.executeUpdate();
              saveChildren(con);
            }
            finally {
              ps.close();
            }
         }
         catch(final SQLException ise) {
            throw new RuntimeException(ise);
         }


    }
    /**
     * Save children.
     *
     * @param con conn
     */
    private final void saveChildren(final Connection con) throws SQLException {

    ReportColumn.saveColumns(con, reportId, columns, groupColumns);
    ReportCriteriaValue.save(con, reportId, criteria);
    AggregateItem.save(con, reportId, aggregates.values());

    ReportJoiningDao.insertJoinRows(con, reportId, getSelectedTables());
    }


  /**
   * Delete all resources to which this report has a foreign key dependency.
   *
   * @param con conn
   */
  @Override
  public final void delete(final Connection con) {
    if (Scheduler.isScheduled(con, reportId)) {
      throw new PermissionDeniedException(decode(-13260, -24050));
    }
    final DashboardReportDao dashboard = new DashboardReportDao(con,null);
    if (dashboard.containsReport(reportId)) {
      dashboard.removeReport(reportId);
    }
    deleteChildren(con, reportId);

    final String sqlStr = decode(-13269, -31543);
    new BooleanQuery(decode(-13267, -15329), sqlStr, new StringParam(reportId)).execute(con);
  }



  /**
   * Delete the children.
   *
   * @param con
   *
   * @param reportId
   */
  private static final void deleteChildren(final Connection con, final String reportId) {
    ReportCriteriaValue.delete(con, reportId);
    AggregateItem.delete(con, reportId);
    ReportColumn.deleteColumns(con, reportId);
    ReportJoiningDao.deleteJoinRows(con, reportId);
  }

  public final static ReportWizardDAO loadOrCreate(
      final ContextManager ctxm,
      final Connection con,
      final String reportId,
      final UserSession us) throws PermissionDeniedException {

    final ReportWizardDAO reportFromSession = us.getReportSession().getReportWizard();

    if ( reportFromSession==null ) {
        return createReportWizard(ctxm, con, reportId, us);
    }

    // Without an identifier, the report held in the session is returned.
    if (Validate.isBlank(reportId) ) {
        return reportFromSession;
    }

    if (reportId.equals(reportFromSession.reportId) ) {
        return reportFromSession;
    }

    return createReportWizard(ctxm, con, reportId, us);

  }

  /** The report that the session edits, or the report of the id. */
  public static ReportWizardDAO load(final ContextManager ctxm, final Connection con, final String reportId,
      final UserSession us) throws PermissionDeniedException {
    return loadOrCreate(ctxm, con, reportId, us);
  }

  /** The stored report of the id, read afresh for its owner to edit; refused to any other user. */
  public static ReportWizardDAO loadForOwnerEdit(final ContextManager ctxm, final Connection con, final String reportId,
      final UserSession us) throws PermissionDeniedException {
    if (!matchesOwner(con, reportId, us.getUserId())) {
      throw new PermissionDeniedException();
    }
    return createReportWizard(ctxm, con, reportId, us);
  }

  public static ReportWizardDAO createReportWizard( final ContextManager ctxm, final Connection con, final String reportId, final UserSession us )
  throws PermissionDeniedException {
    ReportWizardDAO reportWizard;
    if(reportId !=null && reportExists(con, reportId))
    {
        reportWizard =  new ReportWizardDAO(reportId, ctxm);
        reportWizard.loadReport(con, ctxm, us.getUserId(), us.getLocale());
        us.getAccessLog().record(con, reportId, reportWizard.getObjectType(), 1);
        us.getReportSession().setReportWizard(reportWizard);
    }
    else
    {
        reportWizard =  new ReportWizardDAO(reportId, ctxm);
        us.getReportSession().setReportWizard(reportWizard);
    }

    return reportWizard;

  }

  /*
   * Load dynamic attributes for user override detail field
   * @param con
   * @param ctxm
   */
  public final void loadDynamicAttributes(final Connection con, ContextManager ctxm, String userId, Locale locale) {
      if (ctxm == null) {
          return;
      }
      if (dynamicAttributes != null) {
          return;
      }
      dynamicAttributes = Maps.newHashMap();
      for (ReportColumn column : reportType.getColumns()) {
          if (column.getAttributeInfo().getScope() == null) {
              continue;
          }
          if (dynamicAttributes.containsKey(column.getAttributeInfo().getScope())) {
              continue;
          }
          AttributeList attrList = ctxm.getAttributeManager().getAttributeList(column.getAttributeInfo().getScope(), con, false);
          if (column.getAttributeInfo().isUserOverride()) {
              dynamicAttributes.put(column.getAttributeInfo().getScope(), AttributeLoader.load(con, ctxm, Assignment.lookup(ctxm, con, userId), attrList.getAttributes(locale), column.getAttributeInfo().getScope()));
          } else {
              dynamicAttributes.put(column.getAttributeInfo().getScope(), attrList.getAttributes(locale));
          }
      }
  }

  @SuppressWarnings({ "unchecked" })
  public final static List<ReportListItem> listReports(final ContextManager ctxm, final Connection con,final String prefix,
      final String uid) {
    final List<ReportListItem> ret = new ArrayList<ReportListItem>();
    int standardReportsPermissionCount =  new ObjectPermissionDao(con).countPermissions(ObjectType.STANDARD_REPORT);
    final Assignment user = Assignment.lookup(ctxm, con, uid);

    if(standardReportsPermissionCount > 0 || user.isSuperUser())
    {
        final String rowPrefix = prefix + decode(-13254, -2622);

        String owner = describeOwner(ctxm, con, uid);
        String dbType = DatabaseType.of(con).getQueryHint();
        String sqlStr = decode(-13279, 5186) + dbType + owner + decode(-13261, -17933);

        QueryRunner.query(decode(-13251, -1441), con,
            sqlStr,
            new RowCallback() {
                public void processResultRow(final ResultSet rset) throws SQLException {
                    ReportListItem rpt = new ReportListItem(rset.getString(1), rset.getString(2),
                        rset.getString(3), rset.getString(4), rowPrefix);
                    ret.add(rpt);
                }
            });
        return ret;
    }
    return Collections.emptyList();
  }

  private static String describeOwner(final ContextManager ctxm, final Connection conn, final String uid) {
    String userId = (ctxm.getUserContext(uid, conn)).getOrgFilter(ObjectType.REPORT_WIZARD);
    if(Validate.isBlank(userId))
    {
        return "";
    }
    else
    {
        return decode(-13268, 10667) + userId + "";
    }
  }


  /**
   * Validate the report.
   *
   * @throws ReportWizardException when at least one report or aggregated characteristic
   *         has not been selected
   */
  public final void validate() throws ReportWizardException {

    if (columns.size() == 0) {
      throw new ReportWizardException(ReportWizardError.NO_COLUMN_SELECTED);
    }

    validateColumns();
    ensureValueCriteria();

  }

  /**
   * Ensure the columns are ok.
   *
   * @throws ReportWizardException when both aggregate columns and detail columns are selected
   */
  private final void validateColumns() throws ReportWizardException {
    // See if either summarized columns or ungrouped columns are selected
    boolean anyAggregated = false;
    boolean allAggregated = true;

    for (int i = 0; i < this.getColumnInstances().size(); i++) {
      final AggregateItem ai =
        this.getAggregateItem(this.getColumnInstances().get(i).getColumn());

      if (ai.getAggregateCount() > 0) {
        anyAggregated = true;
      }
      else {
        allAggregated = false;
      }
    }

    if (anyAggregated && !allAggregated) {
      for (int i = 0; i < this.getColumnInstances().size(); i++) {
        final AggregateItem ai =
            this.getAggregateItem(this.getColumnInstances().get(i).getColumn());

          ai.clear();
      }
    }
  }

  /**
   * Ensure a value criteria has been added.
   *
   */
  private final void ensureValueCriteria() {
      final ReportColumn valueColumn = ReportWizardManager.getColumn(decode(-13275, 3143));
      final List<ReportCriteriaValue> criteria = getCriteria();
      boolean requiresValueCriteria = decode(-13250, -1173).equals( this.getReportType().getCode() );
      if (requiresValueCriteria ) {
          boolean present = false;
          for (ReportCriteriaValue rcv: criteria) {
              if (rcv.getColumn().equals(valueColumn) ) {
                  present = true;
                  break;
              }
          }

          if (!present) {
            final NavItem item = NavItem.homeItem;
            String code = item.getCode();
            String label = item.getLocalizedName(Locale.getDefault());
            addCriteria( new ReportCriteriaValue (valueColumn, new String[]{decode(-13306, -1339)}, code, label));
            return;
          }
          return;
      }

      for (ReportCriteriaValue rcv: criteria) {
            if (rcv.getColumn().equals(valueColumn) ) {
                removeCriteria( criteria.indexOf(rcv) );
                return;
            }
        }

  }

  /**
   * Indicate which reports a given user does not have permission to run.
   *
   * @param conn connection
   * @param reportIds report identifier
   * @param ownerPermissions Permissions
   * @param ctx Context
   * @return The titles of the reports for which the permission check failed
   * @throws SQLException When something went wrong with the database
   */
  public static final List<String> filterReportNames(final Connection conn, final String[] reportIds,
      final PermissionChecker ownerPermissions, final ContextManager ctx)
  throws SQLException  {

    final List<String> deniedTitles = new ArrayList<String>();

    for (String rid : reportIds) {
      try {
        ReportWizardDAO wizard = new ReportWizardDAO(rid, ctx);
        PersistenceController controller = new PersistenceController(wizard, ownerPermissions);
        controller.ensureReadable(conn);
      }
      catch (final PermissionDeniedException e) {
        final ReportWizardDAO wizard = new ReportWizardDAO(rid, ctx);
        wizard.findExisting(conn);
        deniedTitles.add(wizard.title);
      }
    }
    return deniedTitles;
  }

  public final void changeOwner(final Connection conn,
      final String newOwner, final PermissionChecker ownerPermissions)
  throws SQLException, PermissionDeniedException {

    if (reportExists(conn, this.reportId)) {
      this.owner = newOwner;
      PersistenceController controller = new PersistenceController(this, ownerPermissions);
      controller.update(conn);
      return;
    }
    this.owner = newOwner;
    PersistenceController controller =
      new PersistenceController(this, ownerPermissions);
    controller.create(conn, newOwner);
    return;
  }

  public final void updatePermissions(final Connection con, final String owner) {

    PermissionChecker.updateOwner(
        con,
        this.getHiddenOrgSettings().getObjectId(),
        this.getHiddenOrgSettings().getObjectType(),
        owner
        );
  }

  /**
   * Save a copy of the report under a new identifier and owner.
   *
   * @param conn
   * @param name
   * @param newOwner
   * @param ownerPermissions
   * @throws SQLException
   * @throws PermissionDeniedException
   * @throws ReportWizardException
   */
  public void saveCopy(final Connection conn,
      final String name, final String newOwner, final PermissionChecker ownerPermissions)
  throws SQLException, PermissionDeniedException, ReportWizardException {
    if (reportExists(conn, this.reportId)) {
        PersistenceController controller =
          new PersistenceController(this, ownerPermissions);

        // Copy the object permissions to the new identifier
        ObjectPermissionDao permissionDao = new ObjectPermissionDao(conn);
        permissionDao.copyPermissions(this.reportId, name, controller.getObject().getObjectType());

        this.setReportId(name);
        this.owner = newOwner;
        controller.create(conn, newOwner);

        return;
    }
    else {

        throw new ReportWizardException(ReportWizardError.NO_SUCH_REPORT);
    }
  }

  // bean access start


  /**
   * Returns the description.
   * @return java.lang.String
   */
  public final String getDescription() {
      if (description == null) {
        return "";
      }
      return description;
  }

  /**
   * Returns the reportId.
   * @return java.lang.String
   */
  public String getReportId() {
    return reportId;
  }

  /**
   * Returns the owner.
   * @return java.lang.String
   */
  public final String getOwner() {
    return owner;
  }

  /**
   * Returns the reportType.
   * @return ReportType
   */
  public final ReportType getReportType() {
    return reportType;
  }

  /**
   * Sets the description.
   * @param description_ The description to set
   */
  public final void setDescription(String description_) throws ReportWizardException {
    if ( description_ == null ) {
        this.description = "";
    }
    else {
        int max_size = 50;
        if ( description_.length() > max_size ) {
          throw new ReportWizardException(ReportWizardError.DESCRIPTION_TOO_LONG);
        }
        this.description = description_.trim();
    }
  }

  /**
   * Sets the reportType.
   * @param reportTypeName The name of the report type to set
   */
  public final void setReportType(String reportTypeName) {
    this.reportType = ReportWizardManager.getReportType(reportTypeName);
  }

  /**
   * Sets the reportId.
   * @param s The reportId to set
   */
  public final void setReportId(String s) throws ReportWizardException {

    if ( !Validate.isValidId(s)) {
        throw new ReportWizardException(ReportWizardError.INVALID_IDENTIFIER);
    }

    if ( s.length() > 15) {
        throw new ReportWizardException(ReportWizardError.IDENTIFIER_TOO_LONG);
    }

    this.reportId = s;
  }

  /**
   * Returns the aggregates.
   * @return AggregateItem
   */
  public final AggregateItem getAggregateItem(ReportColumn column) {
      AggregateItem ai = aggregates.get(column);
      if (ai == null) {
          ai = new AggregateItem(reportId, column);
          aggregates.put(column, ai);
      }
      return ai;
  }

  /**
   * Returns the criteria.
   * @return ReportCriteriaValue
   */
  public final List<ReportCriteriaValue> getCriteria() {
    return new LinkedList<ReportCriteriaValue>(criteria);
  }

  /**
   * Removes the ReportCriteriaValue at the given position from criteria.
   */
  public final void removeCriteria(int i) {
    criteria.remove(i);
  }
  /**
   * Adds a criteria value.
   * @param criteria_ The criteria to add
   */
  public final void addCriteria(ReportCriteriaValue criteria_) {
    if (!criteria.contains(criteria_)) {
      criteria.add(criteria_);
    }
  }

  /**
   * Remove a criteria value that already exists.
   * @param criteria_
   */
  public final void removeCriteria(ReportCriteriaValue criteria_) {
      if (criteria_ != null && criteria.contains(criteria_)) {
          criteria.remove(criteria_);
      }
  }

  /**
   * Replace a critera value with another.
   *
   * @param rcv
   */
  public final void replaceCriteria(ReportCriteriaValue rcv) {

      List<ReportCriteriaValue> crits = Lists.newArrayList();

      for(ReportCriteriaValue critVal : criteria) {
          if ( critVal.getColumn().getId()==rcv.getColumn().getId()) {
              crits.add(critVal);
          }
      }

      for(ReportCriteriaValue toRemove : crits) {
          this.removeCriteria(toRemove);
      }

      this.addCriteria(rcv);
  }

  /**
   * Sets the criteria from the database.
   * @param con conn
   */
  public final void setCriteria(final Connection con, ContextManager ctxm, String userId) {
    criteria.clear();
    criteria = ReportCriteriaValue.load(con, reportId, ctxm, userId);
  }

  /**
   * Returns the columns.
   * @return ReportColumn
   */
  public final List<ReportColumn> getColumns() {
    return new ArrayList<ReportColumn>(columns);
  }

  /**
   * Add a column.
   * @param column The column to add
   */
  public final void addColumn(ReportColumn column) {
    if (!columns.contains(column)) {
      columns.add(column);
    }
  }

  /**
   * Clear the columns.
   */
  public final void clearColumns() {
      columns.clear();
  }

  /**
   * Remove a column.
   *
   * @param column
   */
  public final void removeColumn(ReportColumn column) {
    columns.remove(column);
  }

  /**
   * Get pure group columns.
   */
  public final List<ReportColumn> getGroupColumns() {
    return new ArrayList<ReportColumn>(groupColumns);
  }

  /**
   * Add a group column.
   * @param column The column to add
   */
  public final void addGroupColumn(ReportColumn column) {
    if (!groupColumns.contains(column)) {
      groupColumns.add(column);
    }
  }

  /**
   * Clear the group columns.
   */
  public final void clearGroupColumns() {
      groupColumns.clear();
  }

  /**
   * Remove a group column.
   *
   * @param column
   */
  public final void removeGroupColumn(ReportColumn column) {
    groupColumns.remove(column);
  }

  /**
   * Retain the columns specified in the given list.
   *
   *
   */
  public final void retainColumns(Collection<ReportColumn> nc) {
      for(int i=columns.size()-1; i >= 0; --i) {
        if (!nc.contains(columns.get(i))) {
            columns.remove(i);
        }
        if (groupColumns.size() > i && !nc.contains(groupColumns.get(i))) {
            groupColumns.remove(i);
        }
      }

      for (ReportColumn rc : nc) {
          addColumn(rc);
      }
  }

  /**
   * The columns created for ordering the result set.
   * @return List of ReportColumnInstance
   */
  public final List<ReportColumnInstance> getColumnInstances() {

    return buildColumnInstances(this.columns);

  }

  public final List<ReportColumnInstance> getSortedColumnInstances() {
    SortedSet<ReportColumn> sc = new TreeSet<ReportColumn>( new Comparator<ReportColumn>() {
      public int compare(ReportColumn o1, ReportColumn o2) {
        if (o1.equals(o2)) {
          return 0;
        }
        return columns.indexOf(o1)-columns.indexOf(o2);
      }
    });

    sc.addAll(this.groupColumns);

    return buildColumnInstances(sc);

  }

  /**
   * Build list of ReportColumnInstance.
   *
   * @param col Input list
   *
   * @return list
   */
  private final List<ReportColumnInstance> buildColumnInstances(Collection<ReportColumn> col) {
    final List<ReportColumnInstance> rci = new ArrayList<ReportColumnInstance>();
    for (final ReportColumn rc : col) {
      final AggregateItem ai = this.getAggregateItem(rc);
      if (ai.isCount()) {
        rci.add(new ReportColumnInstance(rc, decode(-13307, -18308), ai.isPercentage()));
      }
      if (ai.isSum()) {
        rci.add(new ReportColumnInstance(rc, decode(-13255, 30948), ai.isPercentage()));
      }
      if (ai.isAverage()) {
        rci.add(new ReportColumnInstance(rc, decode(-13266, -30695), false));
      }
      if (ai.isMinimum()) {
        rci.add(new ReportColumnInstance(rc, decode(-13270, 4117), false));
      }
      if (ai.isMaximum()) {
        rci.add(new ReportColumnInstance(rc, decode(-13280, -18241), ai.isPercentage()));
      }
      if (!hasSubtotalColumns() && ai.isSubtotal()) {
        rci.add(new ReportColumnInstance(rc, decode(-13310, 10645), false));
      }
      if ((hasSubtotalColumns() && ai.isSubtotal()) || ai.getAggregateCount() == 0) {
        rci.add(new ReportColumnInstance(rc, null, false));
      }
    }

    return rci;
  }

  /**
   * Generates a SELECT statement.
   * @param databaseType
   * @param requester
   *
   * @throws ReportWizardException
   * @return The generated SQL statement
   */

  public final String generateSql(DatabaseType databaseType, ReportContext requester)
  throws ReportWizardException {
    validate();
    SQLGenerator gen = new SQLGenerator();
    return gen.generate(databaseType, this, requester);
  }

  /**
   * Implements Persistable.
   * @return The report's object name
   * @see  Persistable#getObjectId
   */
  @Override
  public final String getObjectId() {
    return this.getReportId();
  }

  /**
   * Implements Persistable.
   * @return The report's object type
   * @see  Persistable#getObjectType
   */
  @Override
  public final ObjectType getObjectType() {
    return ObjectType.REPORT_WIZARD;
  }

  /**
   * Include the hidden involvement relationships in the result set.
   *
   * @param includeHidden
   */
  public final void setIncludeHidden(final boolean includeHidden) {
    this.includeHidden = includeHidden;
  }

  /**
   * Check whether hidden involvement relationships are to be included
   * in the result set.
   *
   * @return
   */
  public final boolean isIncludeHidden() {
    return includeHidden;
  }

  /**
   * Get the selected tables.
   *
   * @return
   */
  public final Set<ReportTable> getSelectedTables() {
    Set<ReportTable> selectedTables = new HashSet<ReportTable>();
    for(Map.Entry<ReportTable, Boolean> entry : tableSelection.entrySet()) {
       if ( entry.getValue() ) {
           selectedTables.add(entry.getKey());
       }
    }
    return selectedTables;
  }

  /**
   * Check whether a table is selected.
   *
   * @param rt
   */
  public final boolean isTableSelected(ReportTable rt) {
    return Boolean.TRUE.equals(tableSelection.get(rt));
  }

  /**
   * Set whether a table is selected or not.
   *
   * @param rt
   *
   * @param fSelected
   */
  public final void setTableSelected(ReportTable rt, boolean fSelected) {
    tableSelection.put(rt, fSelected);
  }

  public final void clearTableSelection() {
    tableSelection.clear();
  }

  public final String getGroupBy() {
    return groupBy;
  }

  public final void setGroupBy(String groupBy) {
    this.groupBy = groupBy;
  }

  public final String getOrderBy() {
    return orderBy == null ? "" : orderBy;
  }

  public final void setOrderBy(String orderBy) {
    this.orderBy = orderBy;
  }

  public final boolean isVisible() {
    return visible;
  }

  public final void setVisible(boolean visible) {
    this.visible = visible;
  }

  public final boolean isHideTotals() {
    return hideTotals;
  }

  public final void setHideTotals(boolean hideTotals) {
    this.hideTotals = hideTotals;
  }

  public final ReportFormat getFormat() {
    return format;
  }

  public final void setFormat(String format_) {
    this.format = ReportFormat.fromString(format_);
  }

  public final Charset getCharset() {
      if (Validate.isBlank(charsetName)) {
          return DefaultCharset.get();
      }
      return Charset.forName(charsetName);
  }

  public final void setCharsetName(String charsetName_) {
    this.charsetName = charsetName_;
  }

  /**
   * Returns the title.
   * @return java.lang.String
   */
  public String getTitle() {
    return title;
  }

  /**
   * Sets the title.
   * @param name The title to set
   */
  public void setTitle(String name) throws ReportWizardException {

    if ( !Validate.isValidId(name)) {
        throw new ReportWizardException(ReportWizardError.INVALID_IDENTIFIER);
    }

    if ( name.length() > 255) {
        throw new ReportWizardException(ReportWizardError.IDENTIFIER_TOO_LONG);
    }

    this.title = name;
  }

  /**
   * Get the format for CSV formatting.
   * @return
   */
  public CSVFormat.Formats getCsvFormat() {
    return csvFormat;
  }

  /**
   * Set the format for CSV formatting.
   *
   * @param csvformat
   */
  public void setCsvFormat(CSVFormat.Formats csvformat) {
    this.csvFormat = csvformat;
  }

  // bean access stop

  /**
   * Remove the selected and group columns that are not among the columns
   * of the current report type.
   */
  public final void removeStaleColumns() {
    final Set<ReportColumn> permittedColumns = this.getReportType().getColumns();
    // loop all the group by columns,
    for(ReportColumn rc : this.getGroupColumns() ) {
        if (!permittedColumns.contains(rc)) {
            this.removeGroupColumn(rc);
        }
    }
    // loop all the select columns
    for (ReportColumn rc : this.getColumns() ) {
        if (!permittedColumns.contains(rc)) {
            this.removeColumn(rc);
        }
    }

  }

  /**
   * Checks if any selected column is marked as 'Subtotal'.
   *
   * @return true if there is at least one.
   */
  public boolean hasSubtotalColumns() {
    for (ReportColumn col: getColumns()) {
        if (col.isSubtotal()) {
            return true;
        }
    }
    return false;
  }

  /**
   * Checks whether a summed aggregate is used on a column of a particular data type.
   *
   * @return true if there is at least one
   */
  public boolean hasSummarizedColumn() {
    for (ReportColumn col: getColumns()) {
        AggregateItem item = getAggregateItem(col);
        if (item.isSum()
            && col.getDataType().equalsIgnoreCase(decode(-13272, -19370))) {
            return true;
        }
    }
    return false;
  }

  /**
   * Helper method to determine whether this report has an org column.
   *
   * @return true if the report contains an org column
   */
  public boolean hasOrgColumn() {
    if (!this.orgVisible) return false;
    for (ReportColumn col : this.getColumns()) {
        if (col.getDataType().equalsIgnoreCase(decode(-13258, 19383))
                || col.getDataType().equalsIgnoreCase(decode(-13264, -10701))) {
            return true;
        }
    }
    return false;
  }

  public List<DynamicAttribute> getDynamicAttributes(AttributeScope scope) {
      return dynamicAttributes.get(scope);
  }

  public Assignment resolveUser(ReportContext contextManager) {
      ReportExecutorUserOrgVisibilityResolver rs = null;
      for(ReportCriteriaValue rcv : getCriteria()) {
        if (decode(-13262, -15574).equals(rcv.getTableCode()) ) {
            rs = new ReportExecutorUserOrgVisibilityOwnerResolver();
        }
        else if (decode(-13256, 15156).equals(rcv.getTableCode()) ) {
            rs = new ReportExecutorUserOrgVisibilityUserResolver();
        }
      }

      return
        rs!=null
        ? rs.resolve(contextManager)
        : contextManager!=null
          ? contextManager.getUser()
          : null;
  }

  public void clearDynamicAttributes() {
      dynamicAttributes = null;
  }

    public static String fetchUserId(final Connection conn, final String profileName) {
        return BooleanQuery
            .builder()
            .with( decode(-13249, -18284) , new NullableParam[]{
                ParameterFactory.ofString(profileName)
            })
            .build()
            .selectOne( decode(-13277, -32485),conn, ColumnType.STRING);
    }

  // Decodes an entry of the encoded string table and caches the result.
  private static String decode(int id, int key) {
    int index = (id ^ 0xffffcc20) & 0xffff;
    if (DECODED_STRINGS[index] == null) {
      char[] chars = ENCODED_STRINGS[index].toCharArray();
      int mask;
      switch (chars[0] & 0xff) {
        case 0: mask = 65; break;
        case 1: mask = 248; break;
        case 2: mask = 25; break;
        case 3: mask = 216; break;
        case 4: mask = 204; break;
        case 5: mask = 133; break;
        case 6: mask = 189; break;
        case 7: mask = 67; break;
        case 8: mask = 123; break;
        case 9: mask = 213; break;
        case 10: mask = 46; break;
        case 11: mask = 50; break;
        case 12: mask = 76; break;
        case 13: mask = 219; break;
        case 14: mask = 30; break;
        case 15: mask = 226; break;
        case 16: mask = 165; break;
        case 17: mask = 247; break;
        case 18: mask = 55; break;
        case 19: mask = 132; break;
        case 20: mask = 39; break;
        case 21: mask = 117; break;
        case 22: mask = 229; break;
        case 23: mask = 221; break;
        case 24: mask = 63; break;
        case 25: mask = 69; break;
        case 26: mask = 38; break;
        case 27: mask = 214; break;
        case 28: mask = 11; break;
        case 29: mask = 31; break;
        case 30: mask = 252; break;
        case 31: mask = 170; break;
        case 32: mask = 202; break;
        case 33: mask = 0; break;
        case 34: mask = 223; break;
        case 35: mask = 145; break;
        case 36: mask = 95; break;
        case 37: mask = 53; break;
        case 38: mask = 218; break;
        case 39: mask = 102; break;
        case 40: mask = 107; break;
        case 41: mask = 151; break;
        case 42: mask = 23; break;
        case 43: mask = 60; break;
        case 44: mask = 206; break;
        case 45: mask = 180; break;
        case 46: mask = 103; break;
        case 47: mask = 251; break;
        case 48: mask = 178; break;
        case 49: mask = 147; break;
        case 50: mask = 182; break;
        case 51: mask = 86; break;
        case 52: mask = 104; break;
        case 53: mask = 184; break;
        case 54: mask = 45; break;
        case 55: mask = 141; break;
        case 56: mask = 33; break;
        case 57: mask = 75; break;
        case 58: mask = 134; break;
        case 59: mask = 108; break;
        case 60: mask = 167; break;
        case 61: mask = 17; break;
        case 62: mask = 240; break;
        case 63: mask = 44; break;
        case 64: mask = 91; break;
        case 65: mask = 212; break;
        case 66: mask = 231; break;
        case 67: mask = 2; break;
        case 68: mask = 27; break;
        case 69: mask = 129; break;
        case 70: mask = 230; break;
        case 71: mask = 22; break;
        case 72: mask = 190; break;
        case 73: mask = 217; break;
        case 74: mask = 125; break;
        case 75: mask = 238; break;
        case 76: mask = 35; break;
        case 77: mask = 205; break;
        case 78: mask = 139; break;
        case 79: mask = 47; break;
        case 80: mask = 113; break;
        case 81: mask = 196; break;
        case 82: mask = 37; break;
        case 83: mask = 208; break;
        case 84: mask = 207; break;
        case 85: mask = 228; break;
        case 86: mask = 13; break;
        case 87: mask = 131; break;
        case 88: mask = 188; break;
        case 89: mask = 211; break;
        case 90: mask = 106; break;
        case 91: mask = 140; break;
        case 92: mask = 172; break;
        case 93: mask = 136; break;
        case 94: mask = 225; break;
        case 95: mask = 179; break;
        case 96: mask = 83; break;
        case 97: mask = 164; break;
        case 98: mask = 89; break;
        case 99: mask = 15; break;
        case 100: mask = 74; break;
        case 101: mask = 237; break;
        case 102: mask = 160; break;
        case 103: mask = 115; break;
        case 104: mask = 255; break;
        case 105: mask = 191; break;
        case 106: mask = 254; break;
        case 107: mask = 92; break;
        case 108: mask = 155; break;
        case 109: mask = 153; break;
        case 110: mask = 68; break;
        case 111: mask = 233; break;
        case 112: mask = 163; break;
        case 113: mask = 235; break;
        case 114: mask = 161; break;
        case 115: mask = 171; break;
        case 116: mask = 9; break;
        case 117: mask = 210; break;
        case 118: mask = 58; break;
        case 119: mask = 154; break;
        case 120: mask = 148; break;
        case 121: mask = 10; break;
        case 122: mask = 96; break;
        case 123: mask = 119; break;
        case 124: mask = 174; break;
        case 125: mask = 166; break;
        case 126: mask = 24; break;
        case 127: mask = 21; break;
        case 128: mask = 127; break;
        case 129: mask = 126; break;
        case 130: mask = 84; break;
        case 131: mask = 118; break;
        case 132: mask = 112; break;
        case 133: mask = 16; break;
        case 134: mask = 250; break;
        case 135: mask = 36; break;
        case 136: mask = 124; break;
        case 137: mask = 20; break;
        case 138: mask = 4; break;
        case 139: mask = 62; break;
        case 140: mask = 82; break;
        case 141: mask = 6; break;
        case 142: mask = 143; break;
        case 143: mask = 93; break;
        case 144: mask = 54; break;
        case 145: mask = 40; break;
        case 146: mask = 152; break;
        case 147: mask = 26; break;
        case 148: mask = 149; break;
        case 149: mask = 244; break;
        case 150: mask = 90; break;
        case 151: mask = 98; break;
        case 152: mask = 162; break;
        case 153: mask = 121; break;
        case 154: mask = 71; break;
        case 155: mask = 173; break;
        case 156: mask = 97; break;
        case 157: mask = 85; break;
        case 158: mask = 29; break;
        case 159: mask = 146; break;
        case 160: mask = 111; break;
        case 161: mask = 192; break;
        case 162: mask = 94; break;
        case 163: mask = 199; break;
        case 164: mask = 57; break;
        case 165: mask = 157; break;
        case 166: mask = 101; break;
        case 167: mask = 51; break;
        case 168: mask = 158; break;
        case 169: mask = 232; break;
        case 170: mask = 169; break;
        case 171: mask = 220; break;
        case 172: mask = 12; break;
        case 173: mask = 198; break;
        case 174: mask = 183; break;
        case 175: mask = 236; break;
        case 176: mask = 28; break;
        case 177: mask = 8; break;
        case 178: mask = 246; break;
        case 179: mask = 128; break;
        case 180: mask = 32; break;
        case 181: mask = 215; break;
        case 182: mask = 49; break;
        case 183: mask = 176; break;
        case 184: mask = 197; break;
        case 185: mask = 73; break;
        case 186: mask = 135; break;
        case 187: mask = 243; break;
        case 188: mask = 181; break;
        case 189: mask = 7; break;
        case 190: mask = 114; break;
        case 191: mask = 203; break;
        case 192: mask = 122; break;
        case 193: mask = 222; break;
        case 194: mask = 80; break;
        case 195: mask = 64; break;
        case 196: mask = 79; break;
        case 197: mask = 77; break;
        case 198: mask = 52; break;
        case 199: mask = 194; break;
        case 200: mask = 185; break;
        case 201: mask = 137; break;
        case 202: mask = 193; break;
        case 203: mask = 110; break;
        case 204: mask = 34; break;
        case 205: mask = 59; break;
        case 206: mask = 245; break;
        case 207: mask = 120; break;
        case 208: mask = 168; break;
        case 209: mask = 239; break;
        case 210: mask = 48; break;
        case 211: mask = 150; break;
        case 212: mask = 156; break;
        case 213: mask = 19; break;
        case 214: mask = 14; break;
        case 215: mask = 116; break;
        case 216: mask = 227; break;
        case 217: mask = 144; break;
        case 218: mask = 88; break;
        case 219: mask = 18; break;
        case 220: mask = 200; break;
        case 221: mask = 70; break;
        case 222: mask = 201; break;
        case 223: mask = 3; break;
        case 224: mask = 72; break;
        case 225: mask = 242; break;
        case 226: mask = 186; break;
        case 227: mask = 241; break;
        case 228: mask = 99; break;
        case 229: mask = 1; break;
        case 230: mask = 61; break;
        case 231: mask = 78; break;
        case 232: mask = 42; break;
        case 233: mask = 253; break;
        case 234: mask = 138; break;
        case 235: mask = 209; break;
        case 236: mask = 41; break;
        case 237: mask = 81; break;
        case 238: mask = 249; break;
        case 239: mask = 87; break;
        case 240: mask = 142; break;
        case 241: mask = 195; break;
        case 242: mask = 175; break;
        case 243: mask = 5; break;
        case 244: mask = 66; break;
        case 245: mask = 224; break;
        case 246: mask = 43; break;
        case 247: mask = 130; break;
        case 248: mask = 100; break;
        case 249: mask = 56; break;
        case 250: mask = 105; break;
        case 251: mask = 234; break;
        case 252: mask = 159; break;
        case 253: mask = 177; break;
        case 254: mask = 187; break;
        default: mask = 109; break;
      }
      int evenKey = (key & 0xff) - mask;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((key & 0xffff) >>> 8) - mask;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int pos = 0; pos < chars.length; pos++) {
        if (pos % 2 == 0) {
          chars[pos] = (char) (chars[pos] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
        } else {
          chars[pos] = (char) (chars[pos] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
        }
      }
      DECODED_STRINGS[index] = new String(chars).intern();
    }
    return DECODED_STRINGS[index];
  }
}
