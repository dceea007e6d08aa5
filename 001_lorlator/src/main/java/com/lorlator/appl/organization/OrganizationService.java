package com.lorlator.appl.organization;

import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.lorlator.objects.ObjectType;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.catalog.dynamicattributes.AttributeList;
import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.appl.esignature.ConfigSource;
import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.SettingEntry;
import com.lorlator.appl.esignature.SignaturePolicy;
import com.lorlator.appl.esignature.SignatureSettings;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.appl.permission.PermissionSet;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.UserFilter;
import com.lorlator.appl.user.search.criteria.CriteriaItem;
import com.lorlator.core.ContextManager;
import com.lorlator.core.ProcessContext;
import com.lorlator.core.UserSession;
import com.lorlator.core.index.IndexType;
import com.lorlator.dao.appl.assignment.AssignmentDao;
import com.lorlator.dao.appl.catalog.policy.PolicyNameLookup;
import com.lorlator.dao.appl.costcenter.CostCenterDao;
import com.lorlator.dao.appl.manager.ManagerDao;
import com.lorlator.dao.appl.region.RegionDao;
import com.lorlator.dao.client.organization.ClientOrganizationDao;
import com.lorlator.dao.location.lookup.LocationDao;
import com.lorlator.clock.DatabaseType;
import com.lorlator.error.AppException;
import com.lorlator.net.Response2;
import com.lorlator.render.TemplateRenderer;
import com.lorlator.tx.system.PermissionsTX;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.view.component.tree.TreeNode;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrganizationService {

    private final Connection connection;
    private final ContextManager context;
    private final OrganizationIndexer indexer;
    private static final String[] ENCODED_STRINGS;
    private static final String[] DECODED_STRINGS;

    // Splits the encoded data into length-prefixed chunks and unmasks each chunk.
    static {
        String[] values = new String[16];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u0013';
        int position = -1;
        int key = 126;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 186;
                        break;
                    case 2:
                        mask = 132;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 233;
                        break;
                    case 5:
                        mask = 219;
                        break;
                    default:
                        mask = 131;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            values[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            key = 21;
        }
        ENCODED_STRINGS = values;
        DECODED_STRINGS = new String[16];
    }

    public OrganizationService(ContextManager context, Connection connection, OrganizationIndexer indexer) {
        this.connection = connection;
        this.context = context;
        this.indexer = indexer;
    }

    private int getUserLevel(Assignment assignment) {
        return assignment.getLevel(context);
    }

    public Pair<Organization, OrganizationSummary> loadOrganizationSummary(Assignment assignment) {
        Organization topLevelOrg = Organization.load(context, connection, decode(-287, -25516));
        OrganizationSummary orgSummary = new OrganizationSummary(topLevelOrg.getId());
        orgSummary.evaluate(assignment, getUserLevel(assignment), 0);
        return new Pair<>(topLevelOrg, orgSummary);
    }

    public Pair<Integer, Integer> moveOrganization(String orgId, String fromOrgId, String toOrgId, String requestingUserId, UserSession userSession) throws ApplicationException, OrganizationException {
        validateInputs(orgId, fromOrgId, toOrgId);
        checkVisibility(orgId, toOrgId, requestingUserId);
        Organization organizationToMove = Organization.load(context, connection, orgId);
        List<Organization> subOrganizations = Organization.listSubOrganizations(connection, organizationToMove);
        if (!isNameAvailable(toOrgId, subOrganizations)) {
            throw new OrganizationException(new ErrorMessage(decode(-285, 6195)));
        }

        Organization toOrg = Organization.load(context, connection, toOrgId);

        String fromRootOrgId = organizationToMove.getClientId();
        String toRootOrgId = toOrg.getClientId();
        ClientSettings clientSettings;

        if (!fromRootOrgId.equals(toRootOrgId)) {
            clientSettings = context.getClientManager().getClientSettings(fromRootOrgId);

            if (clientSettings.getOwnerOrganizations().contains(orgId)) {
                throw new OrganizationException(new ErrorMessage(decode(-282, -3855)));
            }

            ClientOrganizationDao.moveOrganization(context, connection, toRootOrgId, orgId);
        }

        if (null != toOrg.findChild(context, connection, organizationToMove.getCode()))
            throw new OrganizationException(new ErrorMessage(decode(-286, 28827), organizationToMove.getCode()));

        int originalOrganizationAssignmentCount = organizationToMove.getAncestors(context, connection).size();

        reparent(toOrgId, organizationToMove);

        List<Organization> currentOrganization = organizationToMove.getAncestors(context, connection);
        Map<String, Organization> organizationsById = Maps.newHashMap();
        indexById(currentOrganization, organizationsById);
        indexById(subOrganizations, organizationsById);
        int updatedCount = countAffected(context, connection, organizationToMove, originalOrganizationAssignmentCount, currentOrganization, organizationsById);

        if (updatedCount > 0) {
            context.getIndexManager().reindex(IndexType.USER, connection, new AssignmentDao(connection).findUserIds(organizationToMove.getPath()), false);
        }

        reportProgress(userSession);

        return new Pair<>(subOrganizations.size(), updatedCount);
    }

    private void indexById(List<Organization> orgGroup, Map<String, Organization> organizationsById) {
        for (Organization organization : orgGroup) {
            organizationsById.put(organization.getId(), organization);
        }
    }

    private static void reportProgress(UserSession userSession) {
        if(userSession != null) {
            userSession.write(decode(-273, -29407));
            userSession.write(decode(-278, 17109));
            userSession.write(decode(-274, 1341));
        }
    }

    private void reparent(String newParent, Organization organization) {
        organization.moveTo(context, connection, newParent);
    }

    private final int countAffected(ContextManager contextManager, Connection connection,
                                    Organization organization,
                                    int previousAssignmentCount,
                                    List<Organization> currentOrganizations,
                                    Map<String, Organization> organizationsById) {
        Set<String> updateUserIds = Organization.findUserIds(connection, organization.getId(),"");
        OrganizationAssignment.recalculate(connection, updateUserIds, previousAssignmentCount, currentOrganizations,"");
        clearUserCaches(contextManager, updateUserIds);

        int updateCount = updateUserIds.size();

        if (contextManager.getSettings().getOrganizationSettings().isEnabled()) {
            Set<String> organizationUserIds = Organization.findUserIds(connection, organization.getId(),"");
            OrganizationAssignment.recalculate(connection, organizationUserIds, previousAssignmentCount, currentOrganizations,"");
            clearUserCaches(contextManager, organizationUserIds);
            updateCount += organizationUserIds.size();
        }

        return updateCount;
    }

    private void clearUserCaches(ContextManager contextManager, Set<String> userIds) {
        for (String uid : userIds) {
            contextManager.getCacheManager().invalidateUser(connection, uid);
        }
    }

    private final boolean isNameAvailable(String name, List<Organization> list) {
        for (Organization otherOrg : list) {
            if (name.equals(otherOrg.getId())) {
                return false;
            }
        }
        return true;
    }

    private void validateInputs(String orgIdArg, String fromOrgIdArg, String toOrgIdArg) throws ApplicationException {
        if (Validate.isBlank(orgIdArg))
            throw new ApplicationException(new ErrorMessage(decode(-288, -13320)));
        if (Validate.isBlank(fromOrgIdArg))
            throw new ApplicationException(new ErrorMessage(decode(-283, 27932)));
        if (Validate.isBlank(toOrgIdArg))
            throw new ApplicationException(new ErrorMessage(decode(-275, 2555)));
        if (fromOrgIdArg.equals(toOrgIdArg))
            throw new ApplicationException(new ErrorMessage(decode(-277, -7548)));
    }

    private void checkVisibility(String organizationId, String destinationOrgId, String requestingUserId) throws ApplicationException {
        PermittedObjectPool pool = context.getPermittedObjects(requestingUserId, connection);
        boolean visibleOrgCheck = pool.isPermitted(ObjectType.VISIBLE_ORG, destinationOrgId) &&
                pool.isPermitted(ObjectType.VISIBLE_ORG, organizationId);

        if (!visibleOrgCheck)
            throw new ApplicationException(new ErrorMessage(decode(-276, -4371)));
    }

    public ErrorMessage resetCache() {
        try {
            Organization.reload(context, connection, Sets.newHashSet(decode(-287, -25516)), null);
            context.getIndexManager().rebuild(IndexType.USER);
            context.getCacheManager().invalidate(new String[0]);
            context.getCacheManager().refresh();
        } catch(Exception e) {
            return new ErrorMessage(e.getMessage());
        }

        return null;
    }

    public Response2 listAccessibleOrganizations(String orgId, Assignment assignment, List<CriteriaItem> searchCriteria) {
        List summaries = new LinkedList<>();
        List<Organization> userOrganizations;
        Organization organization;

        if (Validate.isBlank(orgId) || decode(-287, -25516).equals(orgId)) {
            organization = Organization.load(context, connection, decode(-287, -25516));
            Organization topLevel = assignment.getOrganization(context);
            if (decode(-287, -25516).equals(topLevel.getId())) {
                userOrganizations = organization.getChildren(context, connection);
            } else {
                userOrganizations = ImmutableList.of(assignment.getOrganization(context));
            }
        } else {
            organization = Organization.load(context, connection, orgId);
            userOrganizations = organization.getChildren(context, connection);
        }

        if (!userOrganizations.isEmpty()) {
            int userOrgLevel = getUserLevel(assignment);
            FluentIterable<String> descendantIds = FluentIterable.from(organization.getDescendants(context, connection))
                    .transform(Organization.TO_ID);
            Set<String> userOrgIds = Sets.newHashSet(Organization.getUserOrganizationIds(context, connection, assignment));
            boolean userWithinOrg = descendantIds.anyMatch(Predicates.in(userOrgIds));

            FluentIterable<String> groupOrgIds = FluentIterable.from(assignment.getOrganizationGroup().getOrganizations())
                    .transform(Organization.TO_ID);

            boolean primaryOrgIsDescendant = descendantIds.contains(assignment.getPrimaryOrganization().getId());

            List<Organization> filteredOrganizations = filterByAccess(userOrganizations, searchCriteria);

            for (Organization listedOrg : filteredOrganizations) {
                String listedOrgId = listedOrg.getId();

                if (userOrgIds.contains(listedOrgId)) {
                    TreeNode orgSummary =
                            createSummary(listedOrg, userOrgLevel, assignment);
                    summaries.add(orgSummary.toJson());
                } else if (userWithinOrg) {
                    TreeNode orgSummary =
                            createSummary(listedOrg, userOrgLevel + 1, assignment);
                    summaries.add(orgSummary.toJson());
                } else if (groupOrgIds.contains(listedOrgId) || primaryOrgIsDescendant) {
                    TreeNode orgSummary =
                            createSummary(listedOrg, userOrgLevel - 1, assignment);
                    summaries.add(orgSummary.toJson());
                }
            }
        }

        // render response
        return TemplateRenderer.of(summaries).render();
    }

    private List<Organization> filterByAccess(List<Organization> organizationsToFilter, List<CriteriaItem> searchCriteria) {
        if (hasNonBlankCriteria(searchCriteria)) {

            List<Organization> searchResults = Lists.newArrayList();
            DisplayInfoFunction organizationSearch = new DisplayInfoFunction(true);
            Set<String> matchingIds;
            try {
                matchingIds = Sets.newHashSet(organizationSearch.search(context, connection, searchCriteria, null, true, Collections.<String>emptyList()));
            } catch (SQLException e) {
                throw rethrow(e);
            }
            Set<String> matchingWithDescendants = expandWithChildren(matchingIds);

            for (Organization organization : organizationsToFilter) {

                if (matchingWithDescendants.contains(organization.getId())) {
                    searchResults.add(organization);
                }
            }
            return searchResults;
        }

        return organizationsToFilter;
    }

    private Set<String> expandWithChildren(Set<String> matchingIds) {
        Set<String> matchingWithDescendants = Sets.newHashSet(matchingIds);
        for (String currentId : matchingIds) {
            Organization current = Organization.load(context, connection, currentId);
            List<String> descendantIds = Lists.transform(current.getDescendants(context, connection), Organization.TO_ID);
            matchingWithDescendants.addAll(descendantIds);
        }

        return matchingWithDescendants;
    }

    public void update(OrganizationRequest request, String userId, UserSession userSession) throws ApplicationException {
        String organizationId = request.getOrganizationId();
        Organization organization = loadOrganization(organizationId);
        OrganizationDao lookup = new OrganizationDao(connection);
        organization.setStoredSettings(lookup.findSettings(organization.getId()));
        save(request, organization, userId, userSession, ChangeType.UPDATE);
    }

    public String create(OrganizationRequest request, ProcessContext processContext, String userId, UserSession userSession) throws ApplicationException {
        String id = processContext.getKeyGenerator().nextKey();
        Organization organization = new Organization(id);
        organization.setClientId(request.getParent().getCode());
        organization.setPath(request.getPath());
        save(request, organization, userId, userSession, ChangeType.ADD);
        return id;
    }

    public int delete(OrganizationRequest request, String userId, UserSession userSession) throws ApplicationException {
        String organizationId = request.getOrganizationId();
        boolean usedByClient = context.getClientManager().isClientOrganization(connection, organizationId);
        boolean userVisible = isVisible(organizationId, userId);
        if (!(organizationId.equals(decode(-287, -25516)) || organizationId.equals(decode(-284, -6697))) && !usedByClient && userVisible) {
            Organization organization = loadOrganization(organizationId);
            if (Organization.hasMembers(organization.getPath())) {
                clearOrganizationData(organizationId);
            }
            if (ChangeType.DELETE.apply(context, connection, userSession, organization, userId, true)) {
                return 1;
            }
        } else if (usedByClient) {
            throw new ApplicationException(new ErrorMessage(decode(-281, 24146)));
        }
        throw new ApplicationException(new ErrorMessage(decode(-280, -6690)));
    }

    private void clearOrganizationData(String organizationId) throws ApplicationException {
        Organization organization = Organization.load(context, connection, organizationId);
        if (context.getClientManager().isClientOrganization(connection, organizationId)) {
            throw new ApplicationException(new ErrorMessage(decode(-281, 24146)));
        }
        int originalOrganizationAssignmentCount = organization.getAncestors(context, connection).size();

        organization.moveTo(context, connection, decode(-284, -6697));

        List<Organization> currentOrganizations = organization.getAncestors(context, connection);
        Map<String, Organization> organizationsById = Maps.newHashMap();
        indexById(currentOrganizations, organizationsById);
        countAffected(context, connection, organization, originalOrganizationAssignmentCount, currentOrganizations, organizationsById);
    }

    private boolean isVisible(String organizationId, String requestingUserId) {
        PermittedObjectPool pool = context.getPermittedObjects(requestingUserId, connection);
        return pool.isPermitted(ObjectType.VISIBLE_ORG, organizationId);
    }

    public Organization loadOrganization(String organizationId) throws ApplicationException {
        try {
            return Organization.find(connection, organizationId);
        } catch (AppException e) {
            throw new ApplicationException(new ErrorMessage(decode(-279, 26338)));
        }
    }

    private TreeNode createSummary(Organization organization, int hierarchicalLevel, Assignment assignment) {
        TreeNode orgSummary = new TreeNode(organization.getId(), organization.getName(), true);
        OrganizationSummary userView = new OrganizationSummary(organization.getId());
        userView.evaluate(assignment, getUserLevel(assignment), hierarchicalLevel);
        orgSummary.setFlags(PermissionMapper.toFlags(userView.getPermissions()));
        return orgSummary;
    }

    private void save(OrganizationRequest request, Organization organization, String userId, UserSession userSession, ChangeType changeType) throws ApplicationException {
        boolean fullLoad = changeType == ChangeType.ADD;
        boolean setReference = applyRequest(request, organization, userId);
        indexer.index(organization, fullLoad);
        changeType.apply(context, connection, userSession, organization, userId, setReference);
    }

    private boolean applyRequest(OrganizationRequest request, Organization organization, String userId) {
        organization.setCode(request.getCode());
        boolean setReference = organization.updateName(request.getName(), context.getSettings().getLanguageSettings().getDefaultLanguage());
        organization.setDescription(request.getDescription());
        organization.setClientId(request.getClientId());
        organization.setType(request.getType());
        organization.setRoot(request.getRoot());
        organization.setContactDetails(request.getContactPerson(organization.isRoot()), request.getContactPhone(), request.getContactFax(), request.getContactAddress());
        if (context.getESignatureSettings().isEnabled()) {
            organization.setSignatureSettings(createSignatureSettings(request));
            for (ESignatureConfig config : ESignatureConfig.values()) {
                SettingEntry entry = request.getSignatureSetting(config);
                if (entry != null) {
                    String source = entry.getSource();
                    if (Validate.isBlank(source) && organization.isRoot()) {
                        source = ConfigSource.DISABLED.getValue();
                    } else if (Validate.isBlank(source)) {
                        source = ConfigSource.INHERITED.getValue();
                    }
                    organization.setSignatureSetting(config, source, entry.getValue());
                }
            }
        }
        organization.setPolicyId(request.getPolicyId(new PolicyNameLookup(connection)));
        organization.setLocationId(request.getLocationId(new LocationDao(connection)));
        organization.setCostCenterId(request.getCostCenterId(new CostCenterDao(connection)));
        organization.setRegionId(request.getRegionId(new RegionDao(connection)));
        organization.setEmail(request.getEmail());
        organization.setHeader(resolveDisplayValue(userId, organization.getHeader(), request.getHeader()));
        organization.setFooter(resolveDisplayValue(userId, organization.getFooter(), request.getFooter()));
        organization.setWelcomeText(resolveDisplayValue(userId, organization.getWelcomeText(), request.getWelcomeText()));
        organization.setNotes(resolveDisplayValue(userId, organization.getNotes(), request.getNotes()));
        organization.setManagerId(request.getManagerId(new ManagerDao(connection)));
        organization.setBackupManagerId(request.getBackupManagerId(new ManagerDao(connection)));
        organization.setStartDate(request.getStartDate());
        organization.setEndDate(request.getEndDate());
        organization.setExternalId(request.getExternalId());
        organization.setSortOrder(request.getSortOrder());
        organization.setCustomAttributes(request.getCustomAttributes(organization, new OrganizationDao(connection)));
        request.applyTo(organization);
        grantAdminPermissions(request.getAdminPermissions(), organization);
        organization.setTheme(request.getTheme());
        organization.setLogo(request.getLogo());
        organization.setTimeZone(request.getTimeZone());
        organization.setLanguage(request.getLanguage());
        return setReference;
    }

    private void grantAdminPermissions(PermissionSet newPermissions, Organization organization) {
        if (newPermissions != null) {
            String orgId = organization.getId();
            Set<String> orgIds = newPermissions.getObjectIds();
            try {
                PermissionsTX.updatePermissions(null, orgId, 1,  ObjectType.ADMIN_ORGS, connection, newPermissions);
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            } catch (ApplicationException ex) {
                // a rejected permission update leaves the organization unchanged
            }
        } else {
            try {
                PermissionChecker.revokeAll(connection, organization.getId(), ObjectType.ADMIN_ORGS);
            } catch(SQLException e) {
                throw rethrow(e);
            }
        }
    }

    private SignatureSettings createSignatureSettings(OrganizationRequest request) {
        SignatureSettings settings = new SignatureSettings();
        String signatureMode = request.getSignatureMode();

        if (signatureMode == null) {
            signatureMode = SignaturePolicy.INHERIT.getValue();
        }

        if (signatureMode.equals(SignaturePolicy.INHERIT.getValue())) {
            settings.setValue(signatureMode);
        } else {
            // not reverting to default(inherit), so we should have a signature type set
            // in the request.
            settings.setValue(request.getSignatureType());
        }

        return settings;
    }

    private String resolveDisplayValue(String userId, String original, String newValue) {
        return Assignment.mergeText(context, connection, userId, original, newValue);
    }

    public Pair<Integer, List<OrganizationView>> getPage(Assignment assignment, List<CriteriaItem> filters,
                                                         SortOption direction, int pageNumber, UserFilter userFilter, boolean ascending) {
        return searchOrganizations(assignment, filters, direction, pageNumber,
                userFilter, ascending, Collections.<String>emptyList(), Collections.<String>emptyList(),true);
    }

    public Pair<Integer, List<OrganizationView>> searchOrganizations(Assignment assignment, List<CriteriaItem> filters,
                                                                     SortOption direction,
                                                                     int pageNumber, UserFilter userFilter,
                                                                     boolean ascending, List<String> seedIds, List<String> additionalOrgs, boolean showReadOnlyOrgs) {
        List<String> matchingOrganizations = findMatching(assignment, filters, direction, ascending, seedIds, additionalOrgs, showReadOnlyOrgs);
        List<String> paginatedOrganizations = paginate(matchingOrganizations, pageNumber, userFilter);
        List<OrganizationView> organizationViews = buildViews(assignment, paginatedOrganizations);

        return new Pair<>(matchingOrganizations.size(), organizationViews);
    }

    private List<String> findMatching(Assignment assignment, List<CriteriaItem> filters, SortOption direction, boolean ascending, List<String> seedIds, List<String> additionalOrgs, boolean showReadOnlyOrgs) {
        try {
            List<String> matches = new DisplayInfoFunction(true).search(context, connection, filters, direction, ascending, seedIds);
            final Set<String> accessibleIds = Sets.newHashSet(Organization.getAccessibleOrganizationIds(context, connection, assignment, false, showReadOnlyOrgs));
            accessibleIds.addAll(additionalOrgs);
            return FluentIterable.from(matches)
                    .filter(new Sessions2(this, accessibleIds))
                    .toList();
        } catch (SQLException sqle) {
            throw new RuntimeException(sqle);
        }
    }

    private List<String> paginate(List<String> matches, int pageNumber, UserFilter userFilter) {
        if (UserFilter.ALL == userFilter) {
            return matches;
        } else {
            int pageSize = userFilter.getPageSize();

            if (matches.isEmpty()) {
                return matches;
            } else {
                int fromIndex = pageSize * (pageNumber - 1);
                int toIndex = pageSize * pageNumber;

                if (toIndex >= matches.size()) {
                    toIndex = matches.size();
                }

                if (fromIndex >= matches.size()) {
                    fromIndex = toIndex;
                }

                return matches.subList(fromIndex, toIndex);
            }
        }
    }

    private List<OrganizationView> buildViews(final Assignment assignment, List<String> paginatedOrgIds) {
        int userLevel = assignment.getLevel(context);
        final HashSet<String> userOrgIds = Sets.newHashSet(Organization.getUserOrganizationIds(context, connection, assignment));
        Map<String, Organization> organizationsById = new OrganizationDao(connection).findByIds(Sets.newHashSet(paginatedOrgIds));
        AttributeList attributeList = context.getCacheManager().getAttributes(AttributeScope.ORGANIZATION, connection, true);
        return FluentIterable.from(paginatedOrgIds)
                .transform(new OrganizationViewFunction(this, userOrgIds, assignment, userLevel, organizationsById, attributeList))
                .toList();
    }

    private boolean hasNonBlankCriteria(List<CriteriaItem> criteria) {
        List params = Lists.newArrayList();
        Set modifiers = Sets.newHashSet();

        if(criteria != null) {
            for(CriteriaItem criteriaItem : criteria) {
                String criteriaValue = criteriaItem.buildCondition(params, modifiers, DatabaseType.of(connection));
                if(!Validate.isBlank(criteriaValue))
                    return true;
            }
        }

        return false;
    }

    static void notifyProgress(UserSession r) {
        reportProgress(r);
    }

    static ContextManager contextOf(OrganizationService service) {
        return service.context;
    }

    static Connection connectionOf(OrganizationService service) {
        return service.connection;
    }

    // Looks up an entry of the encoded string table and unmasks it once, caching the result.
    private static String decode(int index, int key) {
        int slot = (index ^ 0xfffffeef) & 0xffff;
        if (DECODED_STRINGS[slot] == null) {
            char[] chars = ENCODED_STRINGS[slot].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0: seed = 218; break;
                case 1: seed = 139; break;
                case 2: seed = 233; break;
                case 3: seed = 100; break;
                case 4: seed = 123; break;
                case 5: seed = 77; break;
                case 6: seed = 98; break;
                case 7: seed = 38; break;
                case 8: seed = 113; break;
                case 9: seed = 225; break;
                case 10: seed = 37; break;
                case 11: seed = 138; break;
                case 12: seed = 192; break;
                case 13: seed = 189; break;
                case 14: seed = 229; break;
                case 15: seed = 120; break;
                case 16: seed = 239; break;
                case 17: seed = 153; break;
                case 18: seed = 12; break;
                case 19: seed = 154; break;
                case 20: seed = 206; break;
                case 21: seed = 43; break;
                case 22: seed = 5; break;
                case 23: seed = 204; break;
                case 24: seed = 246; break;
                case 25: seed = 176; break;
                case 26: seed = 182; break;
                case 27: seed = 7; break;
                case 28: seed = 8; break;
                case 29: seed = 175; break;
                case 30: seed = 129; break;
                case 31: seed = 195; break;
                case 32: seed = 240; break;
                case 33: seed = 40; break;
                case 34: seed = 48; break;
                case 35: seed = 215; break;
                case 36: seed = 115; break;
                case 37: seed = 232; break;
                case 38: seed = 108; break;
                case 39: seed = 63; break;
                case 40: seed = 33; break;
                case 41: seed = 18; break;
                case 42: seed = 22; break;
                case 43: seed = 168; break;
                case 44: seed = 60; break;
                case 45: seed = 116; break;
                case 46: seed = 186; break;
                case 47: seed = 157; break;
                case 48: seed = 235; break;
                case 49: seed = 83; break;
                case 50: seed = 67; break;
                case 51: seed = 171; break;
                case 52: seed = 152; break;
                case 53: seed = 208; break;
                case 54: seed = 146; break;
                case 55: seed = 248; break;
                case 56: seed = 136; break;
                case 57: seed = 10; break;
                case 58: seed = 50; break;
                case 59: seed = 221; break;
                case 60: seed = 93; break;
                case 61: seed = 191; break;
                case 62: seed = 112; break;
                case 63: seed = 91; break;
                case 64: seed = 151; break;
                case 65: seed = 234; break;
                case 66: seed = 165; break;
                case 67: seed = 163; break;
                case 68: seed = 211; break;
                case 69: seed = 133; break;
                case 70: seed = 212; break;
                case 71: seed = 140; break;
                case 72: seed = 188; break;
                case 73: seed = 111; break;
                case 74: seed = 141; break;
                case 75: seed = 30; break;
                case 76: seed = 57; break;
                case 77: seed = 219; break;
                case 78: seed = 223; break;
                case 79: seed = 184; break;
                case 80: seed = 210; break;
                case 81: seed = 217; break;
                case 82: seed = 21; break;
                case 83: seed = 254; break;
                case 84: seed = 132; break;
                case 85: seed = 167; break;
                case 86: seed = 45; break;
                case 87: seed = 101; break;
                case 88: seed = 251; break;
                case 89: seed = 2; break;
                case 90: seed = 164; break;
                case 91: seed = 231; break;
                case 92: seed = 222; break;
                case 93: seed = 76; break;
                case 94: seed = 180; break;
                case 95: seed = 201; break;
                case 96: seed = 236; break;
                case 97: seed = 97; break;
                case 98: seed = 228; break;
                case 99: seed = 42; break;
                case 100: seed = 230; break;
                case 101: seed = 147; break;
                case 102: seed = 64; break;
                case 103: seed = 36; break;
                case 104: seed = 24; break;
                case 105: seed = 244; break;
                case 106: seed = 87; break;
                case 107: seed = 126; break;
                case 108: seed = 70; break;
                case 109: seed = 178; break;
                case 110: seed = 34; break;
                case 111: seed = 46; break;
                case 112: seed = 243; break;
                case 113: seed = 205; break;
                case 114: seed = 75; break;
                case 115: seed = 159; break;
                case 116: seed = 51; break;
                case 117: seed = 54; break;
                case 118: seed = 194; break;
                case 119: seed = 105; break;
                case 120: seed = 121; break;
                case 121: seed = 156; break;
                case 122: seed = 145; break;
                case 123: seed = 82; break;
                case 124: seed = 56; break;
                case 125: seed = 162; break;
                case 126: seed = 128; break;
                case 127: seed = 102; break;
                case 128: seed = 174; break;
                case 129: seed = 169; break;
                case 130: seed = 17; break;
                case 131: seed = 135; break;
                case 132: seed = 6; break;
                case 133: seed = 4; break;
                case 134: seed = 196; break;
                case 135: seed = 185; break;
                case 136: seed = 59; break;
                case 137: seed = 71; break;
                case 138: seed = 227; break;
                case 139: seed = 173; break;
                case 140: seed = 96; break;
                case 141: seed = 224; break;
                case 142: seed = 118; break;
                case 143: seed = 198; break;
                case 144: seed = 226; break;
                case 145: seed = 144; break;
                case 146: seed = 197; break;
                case 147: seed = 73; break;
                case 148: seed = 181; break;
                case 149: seed = 214; break;
                case 150: seed = 250; break;
                case 151: seed = 32; break;
                case 152: seed = 143; break;
                case 153: seed = 179; break;
                case 154: seed = 213; break;
                case 155: seed = 114; break;
                case 156: seed = 130; break;
                case 157: seed = 95; break;
                case 158: seed = 39; break;
                case 159: seed = 9; break;
                case 160: seed = 149; break;
                case 161: seed = 127; break;
                case 162: seed = 216; break;
                case 163: seed = 117; break;
                case 164: seed = 44; break;
                case 165: seed = 94; break;
                case 166: seed = 92; break;
                case 167: seed = 13; break;
                case 168: seed = 41; break;
                case 169: seed = 155; break;
                case 170: seed = 19; break;
                case 171: seed = 86; break;
                case 172: seed = 220; break;
                case 173: seed = 29; break;
                case 174: seed = 31; break;
                case 175: seed = 237; break;
                case 176: seed = 148; break;
                case 177: seed = 122; break;
                case 178: seed = 203; break;
                case 179: seed = 11; break;
                case 180: seed = 170; break;
                case 181: seed = 199; break;
                case 182: seed = 134; break;
                case 183: seed = 131; break;
                case 184: seed = 124; break;
                case 185: seed = 78; break;
                case 186: seed = 25; break;
                case 187: seed = 99; break;
                case 188: seed = 16; break;
                case 189: seed = 253; break;
                case 190: seed = 69; break;
                case 191: seed = 107; break;
                case 192: seed = 172; break;
                case 193: seed = 1; break;
                case 194: seed = 0; break;
                case 195: seed = 52; break;
                case 196: seed = 58; break;
                case 197: seed = 247; break;
                case 198: seed = 202; break;
                case 199: seed = 158; break;
                case 200: seed = 79; break;
                case 201: seed = 27; break;
                case 202: seed = 119; break;
                case 203: seed = 90; break;
                case 204: seed = 255; break;
                case 205: seed = 88; break;
                case 206: seed = 65; break;
                case 207: seed = 166; break;
                case 208: seed = 68; break;
                case 209: seed = 53; break;
                case 210: seed = 183; break;
                case 211: seed = 190; break;
                case 212: seed = 47; break;
                case 213: seed = 193; break;
                case 214: seed = 103; break;
                case 215: seed = 28; break;
                case 216: seed = 104; break;
                case 217: seed = 85; break;
                case 218: seed = 161; break;
                case 219: seed = 160; break;
                case 220: seed = 20; break;
                case 221: seed = 238; break;
                case 222: seed = 200; break;
                case 223: seed = 207; break;
                case 224: seed = 209; break;
                case 225: seed = 125; break;
                case 226: seed = 242; break;
                case 227: seed = 106; break;
                case 228: seed = 252; break;
                case 229: seed = 49; break;
                case 230: seed = 142; break;
                case 231: seed = 187; break;
                case 232: seed = 249; break;
                case 233: seed = 15; break;
                case 234: seed = 110; break;
                case 235: seed = 55; break;
                case 236: seed = 66; break;
                case 237: seed = 81; break;
                case 238: seed = 14; break;
                case 239: seed = 3; break;
                case 240: seed = 177; break;
                case 241: seed = 74; break;
                case 242: seed = 61; break;
                case 243: seed = 150; break;
                case 244: seed = 245; break;
                case 245: seed = 84; break;
                case 246: seed = 72; break;
                case 247: seed = 80; break;
                case 248: seed = 35; break;
                case 249: seed = 137; break;
                case 250: seed = 62; break;
                case 251: seed = 89; break;
                case 252: seed = 26; break;
                case 253: seed = 109; break;
                case 254: seed = 23; break;
                default: seed = 241; break;
            }
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            DECODED_STRINGS[slot] = new String(chars).intern();
        }
        return DECODED_STRINGS[slot];
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
