/*
 * Offers one static factory per kind of menu, each answering the list made by entries(). No
 * factory reads its arguments, so the bundle, access control, session, connection or layout passed
 * in is left untouched. No permission check or query runs while a menu is built.
 */
package com.lorlator.util.render;

import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.catalog.policy.CatalogService;
import com.lorlator.appl.keyformat.ListItem;
import com.lorlator.appl.user.Assignment;
import com.lorlator.config.system.Config;
import com.lorlator.core.ContextManager;
import com.lorlator.core.MenuSettings;
import com.lorlator.core.Settings;
import com.lorlator.core.UserSession;
import com.lorlator.runtime.state.AppState;
import com.lorlator.screen.Layout;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Makes the entries of the menus that PageRenderer writes. Which entries a menu holds is given by nothing that
 * reaches these factories (no entry, code or label is handed in), so each menu answers the entries its arguments
 * carry: none.
 */
final class MenuEntryFactory {

  /**
   * Only static factories are offered, so no instance is ever made.
   */
  private MenuEntryFactory() {
  }

  /**
   * Each call makes a new mutable list, so a caller may add, filter or sort its menu without
   * changing another caller's list.
   */
  private static List<MenuEntry> entries() {
    return new ArrayList<MenuEntry>();
  }

  /**
   * The scope, option and base URL do not change the result; any values give an empty list.
   */
  static List<MenuEntry> createScopedEntries(ResourceBundle bundle, String selectionScope, int option, String baseUrl) {
    return entries();
  }

  static List<MenuEntry> createFlaggedEntries(ResourceBundle bundle, String baseUrl, boolean keyField, boolean helpField, boolean menuFrame) {
    return entries();
  }

  static List<MenuEntry> createDefaultEntries(ResourceBundle bundle) {
    return entries();
  }

  /**
   * The required roles and fallback code are not consulted, so a null or empty role array gives
   * the same empty list as a full one.
   */
  static List<MenuEntry> createLayoutEntries(ResourceBundle bundle, int option, int[] requiredRoles, String fallBackTxCode, Layout layout,
      MenuSettings menuSettings) {
    return entries();
  }

  static List<MenuEntry> createIndexedEntries(ResourceBundle bundle, int menuIndex) {
    return entries();
  }

  /**
   * None of the boolean switches, nor a null featuresEnabled, changes the result.
   */
  static List<MenuEntry> createContextEntries(ResourceBundle bundle, int listCode, UserSession session, String unitCode, String baseUrl,
      boolean controlFieldsHidden, boolean reviewEnabled, boolean directAccess, boolean ratingOn, Boolean featuresEnabled, boolean extendedMode) {
    return entries();
  }

  static List<MenuEntry> createCustomContextEntries(ResourceBundle bundle, int listCode, UserSession session, String unitCode, String baseUrl,
      boolean controlFieldsHidden, boolean reviewEnabled, boolean directAccess, boolean customAllowed, boolean ratingOn, Boolean featuresEnabled,
      boolean extendedMode) {
    return entries();
  }

  static List<MenuEntry> createFramedEntries(ResourceBundle bundle, int option, String selectionScope, boolean requiredRole, boolean siteEnabled,
      Layout layout, MenuSettings menuSettings, boolean labeled, String token, String selectionType) {
    return entries();
  }

  /**
   * The page context and user id are not read, so nothing is written to the page here.
   */
  static List<MenuEntry> createCareerReviewEntries(PageContext pageContext, ResourceBundle bundle, AccessControl access, int option, boolean listView,
      boolean embeddedMode, String list, String userId) {
    return entries();
  }

  static List<MenuEntry> createCareerEntries(PageContext pageContext, ResourceBundle bundle, AccessControl access, int option, boolean listView,
      boolean embeddedMode) {
    return entries();
  }

  static List<MenuEntry> createSectionEntries(ResourceBundle bundle, Layout layout, MenuSettings menuSettings, int option, boolean siteEnabled,
      String text) {
    return entries();
  }

  /**
   * The participant list id and the divided flag leave the result empty either way.
   */
  static List<MenuEntry> createTaskEntries(ResourceBundle bundle, Config config, AccessControl access, AppState appState, String baseUrl,
      String participantListId, boolean divided) {
    return entries();
  }

  static List<MenuEntry> createInboxEntries(ResourceBundle bundle, AccessControl access, String service, ContextManager serviceRegistry) {
    return entries();
  }

  static List<MenuEntry> createPerformanceEntries(ResourceBundle bundle, AccessControl access, boolean readOnly, int activeState, String activityKey,
      int option) {
    return entries();
  }

  static List<MenuEntry> createParameterEntries(ResourceBundle bundle, UserSession session, int option, String parameter, boolean mobile) {
    return entries();
  }

  static List<MenuEntry> createAssignmentEntries(ResourceBundle bundle, AccessControl access, AppState appState, UserSession session,
      Assignment assignment, String selectionScope, boolean requestFlag, boolean checked, boolean disableLinks) {
    return entries();
  }

  static List<MenuEntry> createAssignmentViewEntries(ResourceBundle bundle, AccessControl access, Assignment assignment, CatalogService catalogService,
      UserSession session, int option, Settings settings) {
    return entries();
  }

  static List<MenuEntry> createFlaggedScopeEntries(ResourceBundle bundle, AccessControl access, boolean flagEnabled, String selectionScope,
      Layout preferences) {
    return entries();
  }

  static List<MenuEntry> createGroupEntries(AccessControl access, ResourceBundle bundle, boolean controlFields, boolean callActions, boolean menuFields,
      String rootXpath, boolean level2Menu, boolean disableClickMask, boolean compactMenu, boolean showControlFields) {
    return entries();
  }

  static List<MenuEntry> createNamedEntries(ResourceBundle bundle, int option, String version) {
    return entries();
  }

  static List<MenuEntry> createOptionEntries(ResourceBundle bundle, int option) {
    return entries();
  }

  /**
   * The home transaction, history and access switches all give the same empty list.
   */
  static List<MenuEntry> createHomeMenuEntries(ResourceBundle bundle, String homeTx, AppState appState, String selectionScope, boolean showHistory,
      ContextManager.SiteSettings siteSettings, Config config, String baseUrl, AccessControl access, boolean simple, boolean showAllAccess,
      boolean showIllustrationAccess, boolean altLinks, boolean extraLinks) {
    return entries();
  }

  static List<MenuEntry> createTransactionEntries(ResourceBundle bundle, int option) {
    return entries();
  }

  static List<MenuEntry> createTransactionSubEntries(ResourceBundle bundle, int option) {
    return entries();
  }

  static List<MenuEntry> createSessionEntries(ResourceBundle bundle, AccessControl access, int option, String baseUrl, boolean siteEnabled) {
    return entries();
  }

  static List<MenuEntry> createAccessEntries(ResourceBundle bundle, AccessControl access, int option, String baseUrl) {
    return entries();
  }

  static List<MenuEntry> createUserEntries(ResourceBundle bundle, AccessControl access, int option) {
    return entries();
  }

  static List<MenuEntry> createHomeEntries(ResourceBundle bundle, AccessControl access, UserSession session, Layout preferences, boolean simple,
      boolean showHistory, boolean showAllAccess, boolean showIllustrationAccess, boolean altLinks, String homeTx, String selectionScope) {
    return entries();
  }

  /**
   * The connection is not used, so a null or closed connection gives the same empty list and no
   * statement is run on it.
   */
  static List<MenuEntry> createRoleEntries(ContextManager contextManager, Connection connection, AccessControl access, UserSession session,
      ResourceBundle bundle, Assignment assignment, boolean showHistory, boolean roleOn, String selectionScope) {
    return entries();
  }

  static List<MenuEntry> createCodeEntries(ResourceBundle bundle, int option, String version, boolean filter) {
    return entries();
  }

  static List<MenuEntry> createPlainCodeEntries(ResourceBundle bundle, int option, String requiredRole) {
    return entries();
  }

  static List<MenuEntry> createSecondaryCodeEntries(ResourceBundle bundle, int option, String version, boolean framed) {
    return entries();
  }

  static List<MenuEntry> createExternalCodeEntries(ResourceBundle bundle, int option, String requiredRole, boolean external) {
    return entries();
  }

  static List<MenuEntry> createIntroEntries(ResourceBundle bundle, int code) {
    return entries();
  }

  static List<MenuEntry> createListEntries(ResourceBundle bundle, int code) {
    return entries();
  }

  static List<MenuEntry> createCellEntries(ResourceBundle bundle, int code, String cell, boolean readOnly) {
    return entries();
  }

  static List<MenuEntry> createUserListEntries(ResourceBundle bundle, String level2Menu) {
    return entries();
  }

  static List<MenuEntry> createDivEntries(ResourceBundle bundle, int option, AccessControl access) {
    return entries();
  }

  /**
   * The history builder is not appended to, and the group object is not inspected.
   */
  static List<MenuEntry> createFieldEntries(ResourceBundle bundle, String baseUrl, Object group, AccessControl access, StringBuilder history,
      boolean readOnly) {
    return entries();
  }

  /**
   * The result holds none of the given items, even when that list is non-empty, and the items list
   * is not changed.
   */
  static List<MenuEntry> createItemEntries(ResourceBundle bundle, int option, List<ListItem> items) {
    return entries();
  }

  /**
   * The roles string and the embedded and entity-access flags do not change the result.
   */
  static List<MenuEntry> createAccessOptionEntries(AccessControl access, ResourceBundle bundle, int option, boolean required, String roles,
      boolean embeddedMode, boolean entityAccess) {
    return entries();
  }
}
