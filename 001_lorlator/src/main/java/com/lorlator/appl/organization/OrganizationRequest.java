package com.lorlator.appl.organization;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.SettingEntry;
import com.lorlator.appl.permission.PermissionSet;
import com.lorlator.dao.appl.catalog.policy.PolicyNameLookup;
import com.lorlator.dao.appl.costcenter.CostCenterDao;
import com.lorlator.dao.appl.manager.ManagerDao;
import com.lorlator.dao.appl.region.RegionDao;
import com.lorlator.dao.location.lookup.LocationDao;
import com.lorlator.objects.ObjectType;
import com.lorlator.transaction.TransactionContext;

/**
 * The organization form as submitted: each value is the request parameter named {@link Organization#FIELD_PREFIX}
 * and the field's name (e.g. {@code organization_code}); policy, location, cost center, region and managers are given
 * by name or code and resolved to ids; e-signature settings come as {@code organization_esig_<kind>} (value) and
 * {@code organization_esig_<kind>_source}; custom attributes as {@code organization_attr_<name>}.
 */
public class OrganizationRequest {

	private static final String SIGNATURE_PREFIX = Organization.FIELD_PREFIX + "esig_";

	private static final String ATTRIBUTE_PREFIX = Organization.FIELD_PREFIX + "attr_";

	private final TransactionContext context;

	public OrganizationRequest(TransactionContext context) {
		this.context = context;
	}

	private String get(String field) {
		return context.getStringParameter(Organization.FIELD_PREFIX + field);
	}

	public String getOrganizationId() {
		return get("id");
	}

	/** The organization that a new organization is added under. */
	public Organization getParent() {
		return Organization.load(context.getConnection(), get("parentId"));
	}

	public String getPath() {
		return get("path");
	}

	public String getCode() {
		return get("code");
	}

	public String getName() {
		return get("name");
	}

	public String getDescription() {
		return get("description");
	}

	public String getClientId() {
		return get("clientId");
	}

	public String getType() {
		return get("type");
	}

	public boolean getRoot() {
		return context.getBooleanParameter(Organization.FIELD_PREFIX + "root");
	}

	/** The contact person; a top organization's is its own contact, given as rootContact. */
	public String getContactPerson(boolean root) {
		return get(root ? "rootContact" : "contact");
	}

	public String getContactPhone() {
		return get("contactPhone");
	}

	public String getContactFax() {
		return get("contactFax");
	}

	public String getContactAddress() {
		return get("contactAddress");
	}

	/** The e-signature setting of the kind; null where the form has none. */
	public SettingEntry getSignatureSetting(ESignatureConfig config) {
		String value = context.getStringParameter(SIGNATURE_PREFIX + config.name());
		if (value == null) {
			return null;
		}
		SettingEntry entry = new SettingEntry(config.name(), value, null);
		entry.setSource(context.getStringParameter(SIGNATURE_PREFIX + config.name() + "_source"));
		return entry;
	}

	public String getSignatureMode() {
		return get("signatureMode");
	}

	public String getSignatureType() {
		return get("signatureType");
	}

	public String getPolicyId(PolicyNameLookup lookup) {
		return get("policy") == null ? null : lookup.findIdByName(get("policy"));
	}

	public String getLocationId(LocationDao dao) {
		return get("location") == null ? null : dao.findIdByCode(get("location"));
	}

	public String getCostCenterId(CostCenterDao dao) {
		return get("costCenter") == null ? null : dao.findIdByCode(get("costCenter"));
	}

	public String getRegionId(RegionDao dao) {
		return get("region") == null ? null : dao.findIdByCode(get("region"));
	}

	public String getManagerId(ManagerDao dao) {
		return get("manager") == null ? null : dao.findIdByUsername(get("manager"));
	}

	public String getBackupManagerId(ManagerDao dao) {
		return get("backupManager") == null ? null : dao.findIdByUsername(get("backupManager"));
	}

	public String getEmail() {
		return get("email");
	}

	public String getHeader() {
		return get("header");
	}

	public String getFooter() {
		return get("footer");
	}

	public String getWelcomeText() {
		return get("welcomeText");
	}

	public String getNotes() {
		return get("notes");
	}

	public Timestamp getStartDate() {
		return context.getTimestampParameter(Organization.FIELD_PREFIX + "startDate");
	}

	public Timestamp getEndDate() {
		return context.getTimestampParameter(Organization.FIELD_PREFIX + "endDate");
	}

	public String getExternalId() {
		return get("externalId");
	}

	public int getSortOrder() {
		return context.getIntParameter(Organization.FIELD_PREFIX + "sortOrder");
	}

	/** The custom attribute values of the form, by attribute name. */
	public Map<String, String> getCustomAttributes(Organization organization, OrganizationDao dao) {
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		for (Object name : context.getRequest().getParameterMap().keySet()) {
			String parameter = String.valueOf(name);
			if (parameter.startsWith(ATTRIBUTE_PREFIX)) {
				attributes.put(parameter.substring(ATTRIBUTE_PREFIX.length()), context.getStringParameter(parameter));
			}
		}
		return attributes;
	}

	/** Takes the form's name as the organization's name (shown with the organization where orgInName is set). */
	public void applyTo(Organization organization) {
		if (getName() != null) {
			organization.setName(getName(), context.getBooleanParameter(Organization.FIELD_PREFIX + "orgInName"));
		}
	}

	/** The administrators granted on the organization (the request's grantees); null where the form sends none. */
	public PermissionSet getAdminPermissions() {
		if (context.getUtf8ParameterValues("granteeId") == null) {
			return null;
		}
		PermissionSet permissions = new PermissionSet(getOrganizationId(), ObjectType.ADMIN_ORGS, 1, null);
		permissions.readParameters(context);
		return permissions;
	}

	public String getTheme() {
		return get("theme");
	}

	public String getLogo() {
		return get("logo");
	}

	public String getTimeZone() {
		return get("timeZone");
	}

	public String getLanguage() {
		return get("language");
	}
}
