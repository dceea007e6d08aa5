/*
 * Holds the values of a saved criteria set and tests a user's data against some of them. The
 * setters store the caller's list reference as is. The singular getters join a list into one
 * separated text, and the ...Ids getters give an empty list in place of null. The protected
 * matches... checks treat an unset field (null or empty list, blank text) as no restriction. So a
 * fresh instance passes matchesNames, matchesEmployment and matchesDynamicAttributes for any user.
 */
package com.lorlator.appl.criteria;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import com.lorlator.appl.catalog.dynamicattributes.AttributeValue;
import com.lorlator.appl.search.criteria.CriteriaParser;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.HrProfile;
import com.lorlator.search.model.SearchItem;
import com.lorlator.util.Range;
import com.lorlator.util.Restriction;

/**
 * Saved search criteria of an owner (keyed by K): the values each criterion field asks for. Lists stay null and texts
 * blank where a field asks nothing; languageId 9999 asks for no language.
 */
public abstract class CriteriaBase<K> {

	protected final boolean applyEntitlement;

	/**
	 * Stays null from the constructor until setKeyObject is called; getKey is the separate text
	 * form that matchesUser compares against.
	 */
	private K keyObject;

	protected Timestamp criteriaTimestamp;

	protected boolean hasCriteria;

	protected List<String> organizations;

	protected List<String> userGroups;

	protected List<String> roles;

	protected List<String> jobProfiles;

	protected String jobProfileText = "";

	protected List<String> attribute1Values;
	protected List<String> attribute2Values;
	protected List<String> attribute3Values;
	protected List<String> attribute4Values;
	protected List<String> attribute5Values;
	protected List<String> attribute6Values;
	protected List<String> attribute7Values;
	protected List<String> attribute8Values;

	protected String attribute1Text = "";
	protected String attribute2Text = "";
	protected String attribute3Text = "";
	protected String attribute4Text = "";
	protected String attribute5Text = "";
	protected String attribute6Text = "";
	protected String attribute7Text = "";
	protected String attribute8Text = "";

	protected String directAppraiser;

	protected String hrManager;

	protected String manager;

	protected String costCenterName;

	protected String departmentName;

	protected List<String> competencies;

	protected List<String> profileCriteria;

	protected List<String> userAttributeExt;

	protected List<String> organizationAttributes;

	/**
	 * Starts as a range with both ends null rather than as a null reference.
	 */
	protected Range<Timestamp> dateRange = new Range<Timestamp>(null, null);

	protected AttributeKind dateKind;

	protected Restriction dateRestriction;

	protected int languageId = 9999;

	protected HrProfile hrProfile;

	protected boolean hrProfileLoaded;

	protected boolean hrProfileActive;

	protected List<String> completedCourses;

	protected boolean completedFlag;

	protected String completedDelay;

	/**
	 * These five lists have no list getters: they are read back only as joined text through
	 * getJobTitle, getLocation, getDepartmentId, getCostCenter and getEmployeeNo, and jobTitles,
	 * departmentIds and employeeNos also feed matchesEmployment.
	 */
	private List<String> jobTitles;
	private List<String> locations;
	private List<String> departmentIds;
	private List<String> costCenters;
	private List<String> employeeNos;

	/**
	 * Only the entitlement flag is set here; keyObject stays null until a subclass calls
	 * setKeyObject.
	 */
	protected CriteriaBase(boolean applyEntitlement) {
		this.applyEntitlement = applyEntitlement;
	}

	/** The owner's key as text. */
	public abstract String getKey();

	public K getKeyObject() {
		return keyObject;
	}

	protected void setKeyObject(K keyObject) {
		this.keyObject = keyObject;
	}

	public String getJobTitle() {
		return join(jobTitles);
	}

	public void setJobTitles(List<String> jobTitles) {
		this.jobTitles = jobTitles;
	}

	public String getLocation() {
		return join(locations);
	}

	public void setLocations(List<String> locations) {
		this.locations = locations;
	}

	public String getDepartmentId() {
		return join(departmentIds);
	}

	public void setDepartmentIds(List<String> departmentIds) {
		this.departmentIds = departmentIds;
	}

	public String getCostCenter() {
		return join(costCenters);
	}

	public void setCostCenters(List<String> costCenters) {
		this.costCenters = costCenters;
	}

	public String getEmployeeNo() {
		return join(employeeNos);
	}

	public void setEmployeeNos(List<String> employeeNos) {
		this.employeeNos = employeeNos;
	}

	public void setHrManager(String hrManager) {
		this.hrManager = hrManager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public void setCostCenterName(String costCenterName) {
		this.costCenterName = costCenterName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public void setCompletedDelay(String completedDelay) {
		this.completedDelay = completedDelay;
	}

	public void setCompetencies(List<String> competencies) {
		this.competencies = competencies;
	}

	/**
	 * Gives a new empty list when none are set, else the stored list itself, so adding to the
	 * result changes the criteria only in the non-null case.
	 */
	public List<String> getCompetencyIds() {
		return competencies == null ? new ArrayList<String>() : competencies;
	}

	/** The job profiles whose competencies the criteria ask for. */
	public void setCompetencyProfiles(List<String> profiles) {
		this.profileCriteria = profiles;
	}

	public void setUserAttributeExtensions(List<String> extensionIds) {
		this.userAttributeExt = extensionIds;
	}

	public List<String> getUserAttributeExtIds() {
		return userAttributeExt == null ? new ArrayList<String>() : userAttributeExt;
	}

	public void setOrganizationAttributes(List<String> attributeIds) {
		this.organizationAttributes = attributeIds;
	}

	public List<String> getOrganizationAttributeIds() {
		return organizationAttributes == null ? new ArrayList<String>() : organizationAttributes;
	}

	/** Whether the criteria name no direct appraiser, or one of the names. */
	protected boolean matchesNames(List<String> names) {
		// && binds before ||: a blank appraiser passes whatever names holds, even null; otherwise
		// names must be non-null and contain it exactly, e.g. appraiser "u1" passes for [u1, u2]
		// and fails for null.
		return StringUtils.isBlank(directAppraiser) || names != null && names.contains(directAppraiser);
	}

	/** Whether the user is the owner of the criteria. */
	protected boolean matchesUser(String userId, String type) {
		// The subclass's key text decides; a null userId never matches.
		return userId != null && userId.equals(getKey());
	}

	/** Whether the user's job title, department, employee number and manager are among those asked for. */
	protected boolean matchesEmployment(Assignment assignment, Map<Integer, String> employingOrganizations,
			List<SearchItem> searchItems, String userObjectId) {
		// Every part must hold: an unset list or blank manager passes, while a set one must
		// contain the assignment's value exactly and case-sensitively, e.g. jobTitles [Nurse]
		// rejects a job title of "nurse".
		return matchesAny(jobTitles, assignment.getJobTitle()) && matchesAny(departmentIds, assignment.getDepartment())
				&& matchesAny(employeeNos, assignment.getEmployeeNumber())
				&& (StringUtils.isBlank(manager) || manager.equals(assignment.getManagerName()));
	}

	/** Whether the user has a value of each user attribute extension asked for (attributes by user id). */
	protected boolean matchesDynamicAttributes(Assignment assignment, Map<String, Map<String, AttributeValue>> attributes) {
		// Nothing asked means a match, even when attributes is null.
		if (userAttributeExt == null || userAttributeExt.isEmpty()) {
			return true;
		}
		// Looks up the user's attributes by assignment id; a null map or no entry for the user
		// fails once something is asked.
		Map<String, AttributeValue> values = attributes == null ? null : attributes.get(assignment.getId());
		// Only the keys count, not the values: asked [a, b] fails against keys {a} and passes
		// against {a, b, c}.
		return values != null && values.keySet().containsAll(userAttributeExt);
	}

	private static boolean matchesAny(List<String> asked, String value) {
		// Null and empty both mean no restriction; a null value passes only when the list is unset
		// or itself contains null.
		return asked == null || asked.isEmpty() || asked.contains(value);
	}

	private static String join(List<String> values) {
		// Null stays null, while an empty list joins to an empty string; entries are joined with
		// CriteriaParser.SEPARATOR, so [a, b] gives a, the separator, then b.
		return values == null ? null : StringUtils.join(values, CriteriaParser.SEPARATOR);
	}
}
