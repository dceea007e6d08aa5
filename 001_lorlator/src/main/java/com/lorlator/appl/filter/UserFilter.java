package com.lorlator.appl.filter;

import com.google.common.net.UrlEscapers;
import com.lorlator.clock.Clock;
import com.lorlator.clock.ResultReader;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.catalog.dynamicattributes.AttributeValue;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.criteria.AttributeKind;
import com.lorlator.appl.criteria.CriteriaBase;
import com.lorlator.appl.criteria.CriteriaField;
import com.lorlator.appl.search.criteria.CriteriaParser;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.HrProfile;
import com.lorlator.appl.user.UserAttributes2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.competency.CriteriaDao;
import com.lorlator.dao.key.UserKey;
import com.lorlator.net.StringEncoder;
import com.lorlator.search.model.SearchItem;
import com.lorlator.util.Validate;
import com.lorlator.util.Restriction;
import com.lorlator.util.Range;
import com.lorlator.util.DateUtil;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class UserFilter extends CriteriaBase<UserKey>
  {

  public static final String TYPE;

  private boolean dateFilterSet = false;
  private boolean active = true;

  private int offset = 0;
  private boolean detailsOnly = false;

  private String userId = null;

  public UserFilter(String userId, boolean applyEntitlement)
    {
    this(userId, applyEntitlement, null);
    }

  public UserFilter(String userId, boolean applyEntitlement, String companyId)
    {
    super(applyEntitlement);
    setUserId(userId);
    setCompanyId(companyId);
    }

  public boolean isDateFilterSet()
    {
    return dateFilterSet;
    }

  public void setDateFilterSet(boolean b)
    {
    dateFilterSet = b;
    }

  public void setOffset(int offset)
    {
    this.offset = offset;
    }

  public final String getUserId()
    {
    return userId;
    }

  @Override
  public String getKey()
    {
    return userId;
    }

  public final void setUserId(String userId)
    {
    this.userId = userId;
    setKeyObject(new UserKey(userId));
    }

  public void applyCriteria(
          Connection c,
          QueryBuilder qb,
          AccessControl ac,
          AuditContext auditContext)
    {
    criteriaTimestamp = Clock.now();
    int count = 0;
    int counter = Dispatcher.getCounter();

    boolean hasPermissionJobProfile = ac.hasPermission(Permission.USER_SEARCH);
    if (hasPermissionJobProfile || detailsOnly)
      {
      qb.deleteAll(c, userId);
      CriteriaDao criDao = createCriteriaDao(c);
      criDao.saveProfileCriteria(profileCriteria, getKeyObject());
      if (counter == 0)
        {
        qb.deleteFields(
                c,
                userId,
                EnumSet.of(CriteriaField.JOB_PROFILE,
                        CriteriaField.COMPETENCY));
        }
      }
    else
      {
      qb.deleteFields(
              c,
              userId,
              EnumSet.of(CriteriaField.JOB_PROFILE, CriteriaField.COMPETENCY));
      }

    if (!detailsOnly)
      {
      if (!Validate.isEmpty(organizations))
        {
        count += addValueList(c, qb, organizations, null, CriteriaField.ORG);
        }
      if (!Validate.isEmpty(userGroups))
        {
        count += addValueList(c, qb, userGroups, null, CriteriaField.USER_GROUP);
        }
      if (!Validate.isEmpty(roles))
        {
        count += addValueList(c, qb, roles, null, CriteriaField.ROLE);
        }

      if (!hasPermissionJobProfile
              || jobProfileText.equals("")) // not applied if user has no search permission
        {
        jobProfiles = null;
        }
      else
        {
        jobProfiles = new ArrayList<String>();
        count += addValueList(c, qb, jobProfiles, jobProfileText,
                CriteriaField.JOB_PROFILE);
        if (counter == 0)
          {
          jobProfiles = null;
          }
        }

      if (attribute1Text.equals(""))
        {
        attribute1Values = null;
        }
      else
        {
        attribute1Values = new ArrayList<String>();
        count += addValueList(c, qb, attribute1Values, attribute1Text,
                CriteriaField.ATTRIBUTE_1);
        if (counter == 0)
          {
          attribute1Values = null;
          }
        }

      if (attribute2Text.equals(""))
        {
        attribute2Values = null;
        }
      else
        {
        attribute2Values = new ArrayList<String>();
        count += addValueList(c, qb, attribute2Values, attribute2Text,
                CriteriaField.ATTRIBUTE_2);
        if (counter == 0)
          {
          attribute2Values = null;
          }
        }

      if (attribute3Text.equals(""))
        {
        attribute3Values = null;
        }
      else
        {
        attribute3Values = new ArrayList<String>();
        count += addValueList(c, qb, attribute3Values, attribute3Text,
                CriteriaField.ATTRIBUTE_3);
        if (counter == 0)
          {
          attribute3Values = null;
          }
        }

      if (attribute4Text.equals(""))
        {
        attribute4Values = null;
        }
      else
        {
        attribute4Values = new ArrayList<String>();
        count += addValueList(c, qb, attribute4Values, attribute4Text, CriteriaField.ATTRIBUTE_4);
        if (counter == 0)
          {
          attribute4Values = null;
          }
        }

      if (attribute5Text.equals(""))
        {
        attribute5Values = null;
        }
      else
        {
        attribute5Values = new ArrayList<String>();
        count += addValueList(c, qb, attribute5Values, attribute5Text, CriteriaField.ATTRIBUTE_5);
        if (counter == 0)
          {
          attribute5Values = null;
          }
        }

      if (attribute6Text.equals(""))
        {
        attribute6Values = null;
        }
      else
        {
        attribute6Values = new ArrayList<String>();
        count += addValueList(c, qb, attribute6Values, attribute6Text, CriteriaField.ATTRIBUTE_6);
        if (counter == 0)
          {
          attribute6Values = null;
          }
        }

      if (attribute7Text.equals(""))
        {
        attribute7Values = null;
        }
      else
        {
        attribute7Values = new ArrayList<String>();
        count += addValueList(c, qb, attribute7Values, attribute7Text, CriteriaField.ATTRIBUTE_7);
        if (counter == 0)
          {
          attribute7Values = null;
          }
        }

      if (attribute8Text.equals(""))
        {
        attribute8Values = null;
        }
      else
        {
        attribute8Values = new ArrayList<String>();
        count += addValueList(c, qb, attribute8Values, attribute8Text, CriteriaField.ATTRIBUTE_8);
        if (counter == 0)
          {
          attribute8Values = null;
          }
        }

      count = addOptionalValue(c, qb, count, directAppraiser,
              CriteriaField.DIRECT_APPRAISER);
      if (hasPermissionJobProfile
              && !Validate.isEmpty(competencies))
        {
        count += addValueList(c, qb, new ArrayList<String>(),
                StringUtils.join(getCompetencyIds(), ""), CriteriaField.COMPETENCY);
        createCriteriaDao(c).saveCriteria(getKeyObject(), competencies);
        }

      if (!Validate.isEmpty(userAttributeExt))
        {
        count += addValueList(c, qb, new ArrayList<String>(),
                StringUtils.join(getUserAttributeExtIds(), ""),
                CriteriaField.USER_ATTRIBUTE_EXTENSION);
        }
      createCriteriaDao(c).saveUserAttributeExtensions(getKeyObject(), userAttributeExt);

      if (!Validate.isEmpty(organizationAttributes))
        {
        count += addValueList(c, qb, new ArrayList<String>(),
                StringUtils.join(getOrganizationAttributeIds(), ""),
                CriteriaField.ORGANIZATION_ATTRIBUTE);
        createCriteriaDao(c).saveCriteria(getKeyObject(), (Collection) organizationAttributes);
        if (counter == 0)
          {
          createCriteriaDao(c).deleteOrganizationAttributes(getKeyObject());
          }
        }
      else
        {
        createCriteriaDao(c).deleteOrganizationAttributes(getKeyObject());
        }

      if (dateRange.start.orNull() != null
              || dateRange.end.orNull() != null
              || dateRestriction != null)
        {
        count += addDateRange(
                c, qb, dateRange, dateKind, dateRestriction,
                CriteriaField.DATE, decode(-13771, -7288));
        }

      if (languageId != 9999)
        {
        count += addValue(c, qb, languageId + "",
                CriteriaField.LANGUAGE);
        }

      count = addTokenizedValues(c, qb, count, getJobTitle(), CriteriaField.JOB_TITLE);
      count = addTokenizedValues(c, qb, count, getLocation(), CriteriaField.LOCATION);
      count = addOptionalValue(c, qb, count, hrManager, CriteriaField.HR_MANAGER);
      count = addOptionalValue(c, qb, count, manager, CriteriaField.MANAGER);
      count = addOptionalValue(c, qb, count, costCenterName, CriteriaField.COST_CENTER_NAME);
      count = addTokenizedValues(c, qb, count, getDepartmentId(), CriteriaField.DEPARTMENT_ID);
      count = addOptionalValue(c, qb, count, departmentName, CriteriaField.DEPARTMENT_NAME);
      count = addTokenizedValues(c, qb, count, getCostCenter(), CriteriaField.COST_CENTER);
      count = addTokenizedValues(c, qb, count, getEmployeeNo(), CriteriaField.EMPLOYEE_NO);

      if (hrProfileLoaded)
        {
        if (hrProfile.employmentStatus != UserAttributes2.EmploymentStatus.UNKNOWN)
          {
          count += addValue(c, qb, hrProfile.employmentStatus.getCode(),
                  CriteriaField.HR_ESTATUS);
          }
        count += addValue(c, qb, hrProfile.fullOrPart, CriteriaField.HR_FULL_OR_PART);
        count += addValue(c, qb, hrProfile.regOrTemp, CriteriaField.HR_REG_OR_TEMP);
        count += addValue(c, qb, hrProfile.consultant, CriteriaField.HR_CONSULTANT);
        count += addValue(c, qb, hrProfile.language, CriteriaField.HR_LANGUAGE);
        count += addDateRange(
                c, qb, hrProfile.returnDate, null, null,
                CriteriaField.HR_RETURN_DATE, decode(-13771, -7288));
        count += addValueList(c, qb, hrProfile.locations, null,
                CriteriaField.HR_LOCATION);
        count += addValueList(c, qb, hrProfile.taxLocations, null,
                CriteriaField.HR_TAX_LOCATION);
        }

      if (!Validate.isEmpty(completedCourses))
        {
        int withCourses = count
                + addValueList(c, qb, completedCourses, null,
                CriteriaField.COMPLETED_COURSE)
                + addValue(c, qb,
                (completedFlag) ? "" : "",
                CriteriaField.COMPLETED_COURSE_PLUS_ENROLLED_FLAG);
        count = withCourses + addOptionalValue(c, qb, withCourses,
                completedDelay,
                CriteriaField.COMPLETED_COURSE_DELAY);
        }

      if (count > 0)
        {
        Range<Timestamp> dr = new Range<Timestamp>(criteriaTimestamp, criteriaTimestamp);
        count += addDateRange(c, qb, dr, null, null,
                CriteriaField.TIMESTAMP,
                decode(-13774, 23201));
        }
      }

    qb.updateTimestamps(c, criteriaTimestamp, criteriaTimestamp, auditContext);
    if (PageContext.current() == null)
      {
      counter++;
      Dispatcher.setCounter(counter);
      }
    }

  private int addOptionalValue(
          Connection c,
          QueryBuilder qb,
          int count,
          String value,
          CriteriaField criteriaField)
    {
    if (!Validate.isBlank(value))
      {
      count += addValue(c, qb, value, criteriaField);
      }
    return count;
    }

  private int addTokenizedValues(
          Connection c,
          QueryBuilder qb,
          int count,
          String value,
          CriteriaField criteriaField)
    {
    int count2 = Dispatcher.getFlag();

    if (!Validate.isBlank(value))
      {
      for (Object s : CriteriaParser.split(value))
        {
        count += addValue(c, qb, (String) s, criteriaField);
        if (count2 != 0)
          {
          break;
          }
        }
      }
    return count;
    }

  private final void splitInto(Collection<String> result, String valueList)
    {
    int count = Dispatcher.getFlag();
    StringTokenizer st
            = new StringTokenizer(valueList, "");
    while (st.hasMoreTokens())
      {
      String token = decodeToken(st.nextToken());
      result.add(token);
      if (count != 0)
        {
        break;
        }
      }
    }

  public final void loadFromDatabase(ContextManager cm, Connection c)
          throws SQLException
    {
    hrProfile = new HrProfile();
    List<String> costCenters = new ArrayList<String>();
    int count = Dispatcher.getFlag();
    List<String> jobTitles = new ArrayList<String>();
    List<String> employeeNos = new ArrayList<String>();
    List<String> locations = new ArrayList<String>();
    List<String> departmentIds = new ArrayList<String>();
    String sql;
    sql = decode(-13772, -28064);

    PreparedStatement ps = c.prepareStatement(sql);
    CriteriaDao criDao = createCriteriaDao(c);
    try
      {
      ps.setString(1, userId);
      ResultSet rs = ps.executeQuery();
      try
        {
        while (rs.next())
          {
          CriteriaField cf = CriteriaField.fromCode(rs.getString(1));
          String fieldValue = rs.getString(2);
          Timestamp startDate = rs.getTimestamp(3);
          Timestamp endDate = rs.getTimestamp(4);
          boolean negateValue = ResultReader.getBoolean(rs, 5);
          int offset = rs.getInt(6);
          int restrictionUnit = rs.getInt(7);
          String dateKindCode = rs.getString(8);
          String rowCompanyId = rs.getString(decode(-13773, 24));
          // a non-zero flag lets a case run on into the next one
          switch (cf)
            {
            case TIMESTAMP:
              criteriaTimestamp = startDate;
              if (count == 0)
                {
                break;
                }
              PageContext.setArguments(new String[3]);
            case DATE:
              hasCriteria = true;
              dateFilterSet = true;
              dateRange = new Range<Timestamp>(startDate, endDate);
              Restriction restriction = negateValue
                      ? new Restriction(
                              DateUtil.toUnit(restrictionUnit), offset)
                      : null;
              dateRestriction = restriction;
              dateKind = negateValue ? AttributeKind.parse(dateKindCode) : null;
              if (count == 0)
                {
                break;
                }
            case JOB_PROFILE:
              hasCriteria = true;
              if (jobProfiles == null)
                {
                jobProfiles = new ArrayList<String>();
                }
              jobProfiles.add(fieldValue);
              if (count == 0)
                {
                break;
                }
            case ORG:
              hasCriteria = true;
              if (organizations == null)
                {
                organizations = new ArrayList<String>();
                }
              organizations.add(fieldValue);
              if (count == 0)
                {
                break;
                }
            case USER_GROUP:
              hasCriteria = true;
              if (userGroups == null)
                {
                userGroups = new ArrayList<String>();
                }
              userGroups.add(fieldValue);
              if (count == 0)
                {
                break;
                }
            case ATTRIBUTE_1:
              hasCriteria = true;
              if (attribute1Values == null)
                {
                attribute1Values = new ArrayList<String>();
                }
              attribute1Values.add(UrlEscapers.urlFormParameterEscaper().escape(fieldValue));
              if (count == 0)
                {
                break;
                }
            case ATTRIBUTE_2:
              hasCriteria = true;
              if (attribute2Values == null)
                {
                attribute2Values = new ArrayList<String>();
                }
              attribute2Values.add(UrlEscapers.urlFormParameterEscaper().escape(fieldValue));
              if (count == 0)
                {
                break;
                }
            case ATTRIBUTE_3:
              hasCriteria = true;
              if (attribute3Values == null)
                {
                attribute3Values = new ArrayList<String>();
                }
              attribute3Values.add(UrlEscapers.urlFormParameterEscaper().escape(fieldValue));
              if (count == 0)
                {
                break;
                }
            case ATTRIBUTE_4:
              hasCriteria = true;
              if (attribute4Values == null)
                {
                attribute4Values = new ArrayList<String>();
                }
              attribute4Values.add(UrlEscapers.urlFormParameterEscaper().escape(fieldValue));
              if (count == 0)
                {
                break;
                }
            case ATTRIBUTE_5:
              hasCriteria = true;
              if (attribute5Values == null)
                {
                attribute5Values = new ArrayList<String>();
                }
              attribute5Values.add(UrlEscapers.urlFormParameterEscaper().escape(fieldValue));
              if (count == 0)
                {
                break;
                }
            case ATTRIBUTE_6:
              hasCriteria = true;
              if (attribute6Values == null)
                {
                attribute6Values = new ArrayList<String>();
                }
              attribute6Values.add(UrlEscapers.urlFormParameterEscaper().escape(fieldValue));
              if (count == 0)
                {
                break;
                }
            case ATTRIBUTE_7:
              hasCriteria = true;
              if (attribute7Values == null)
                {
                attribute7Values = new ArrayList<String>();
                }
              attribute7Values.add(UrlEscapers.urlFormParameterEscaper().escape(fieldValue));
              if (count == 0)
                {
                break;
                }
            case ATTRIBUTE_8:
              hasCriteria = true;
              if (attribute8Values == null)
                {
                attribute8Values = new ArrayList<String>();
                }
              attribute8Values.add(UrlEscapers.urlFormParameterEscaper().escape(fieldValue));
              if (count == 0)
                {
                break;
                }
            case COST_CENTER:
              hasCriteria = true;
              costCenters.add(fieldValue);
              if (count == 0)
                {
                break;
                }
            case LANGUAGE:
              hasCriteria = true;
              languageId = Integer.parseInt(fieldValue);
              if (count == 0)
                {
                break;
                }
            case EMPLOYEE_NO:
              hasCriteria = true;
              employeeNos.add(fieldValue);
              if (count == 0)
                {
                break;
                }
            case HR_MANAGER:
              hasCriteria = true;
              setHrManager(fieldValue);
              if (count == 0)
                {
                break;
                }
            case MANAGER:
              hasCriteria = true;
              setManager(fieldValue);
              if (count == 0)
                {
                break;
                }
            case COST_CENTER_NAME:
              hasCriteria = true;
              setCostCenterName(fieldValue);
              if (count == 0)
                {
                break;
                }
            case DEPARTMENT_ID:
              hasCriteria = true;
              departmentIds.add(fieldValue);
              if (count == 0)
                {
                break;
                }
            case JOB_TITLE:
              hasCriteria = true;
              jobTitles.add(fieldValue);
              if (count == 0)
                {
                break;
                }
            case LOCATION:
              hasCriteria = true;
              locations.add(fieldValue);
              if (count == 0)
                {
                break;
                }
            case DEPARTMENT_NAME:
              hasCriteria = true;
              setDepartmentName(fieldValue);
              if (count == 0)
                {
                break;
                }
            case COMPETENCY:
              hasCriteria = true;
              setCompetencies(criDao.loadCompetencies(getKeyObject()));
              setCompetencyProfiles(criDao.loadCompetencyProfiles(userId));
              if (count == 0)
                {
                break;
                }
            case ROLE:
              hasCriteria = true;
              if (roles == null)
                {
                roles = new ArrayList<String>();
                }
              roles.add(fieldValue);
              if (count == 0)
                {
                break;
                }
            case DIRECT_APPRAISER:
              hasCriteria = true;
              directAppraiser = fieldValue;
              if (count == 0)
                {
                break;
                }
            case USER_ATTRIBUTE_EXTENSION:
              hasCriteria = true;
              setUserAttributeExtensions(criDao.loadUserAttributeExtensions(getKeyObject()));
              if (count == 0)
                {
                break;
                }
            case ORGANIZATION_ATTRIBUTE:
              hasCriteria = true;
              setOrganizationAttributes(criDao.loadOrganizationAttributes(getKeyObject()));
              if (count == 0)
                {
                break;
                }
            case EXTERNAL_ID_OR_USERNAME:
              hasCriteria = true;
              if (count == 0)
                {
                break;
                }
            case HR_TAX_LOCATION:
              hrProfileActive = true;
              if (hrProfile.taxLocations == null)
                {
                hrProfile.taxLocations = new ArrayList<String>();
                }
              hrProfile.taxLocations.add(fieldValue);
              if (count == 0)
                {
                break;
                }
            case HR_LOCATION:
              hrProfileActive = true;
              if (hrProfile.locations == null)
                {
                hrProfile.locations = new ArrayList<String>();
                }
              hrProfile.locations.add(fieldValue);
              if (count == 0)
                {
                break;
                }
            case HR_CONSULTANT:
              hrProfileActive = true;
              hrProfile.consultant = fieldValue;
              if (count == 0)
                {
                break;
                }
            case HR_FULL_OR_PART:
              if ("".equals(fieldValue))
                {
                break;
                }
              hrProfileActive = true;
              hrProfile.fullOrPart = fieldValue;
              if (count == 0)
                {
                break;
                }
            case HR_REG_OR_TEMP:
              if ("".equals(fieldValue))
                {
                break;
                }
              hrProfileActive = true;
              hrProfile.regOrTemp = fieldValue;
              if (count == 0)
                {
                break;
                }
            case HR_LANGUAGE:
              hrProfileActive = true;
              hrProfile.language = fieldValue;
              if (count == 0)
                {
                break;
                }
            case HR_ESTATUS:
              hrProfileActive = true;
              hrProfile.employmentStatus = UserAttributes2.EmploymentStatus.fromCode(
                      fieldValue);
              if (count == 0)
                {
                break;
                }
            case HR_RETURN_DATE:
              hrProfileActive = true;
              hrProfile.returnDate = new Range<Timestamp>(startDate, endDate);
              if (count == 0)
                {
                break;
                }
            case COMPLETED_COURSE:
              hasCriteria = true;
              if (completedCourses == null)
                {
                completedCourses = new ArrayList<String>();
                }
              completedCourses.add(fieldValue);
              if (count == 0)
                {
                break;
                }
            case COMPLETED_COURSE_PLUS_ENROLLED_FLAG:
              completedFlag = "".equalsIgnoreCase(fieldValue);
              if (count == 0)
                {
                break;
                }
            case COMPLETED_COURSE_DELAY:
              setCompletedDelay(fieldValue);
              break;
            default:
              break;
            }
          setCompanyId(rowCompanyId);
          if (count != 0)
            {
            break;
            }
          }

        if (!costCenters.isEmpty())
          {
          setCostCenters(costCenters);
          }
        if (!jobTitles.isEmpty())
          {
          setJobTitles(jobTitles);
          }
        if (!employeeNos.isEmpty())
          {
          setEmployeeNos(employeeNos);
          }
        if (!locations.isEmpty())
          {
          setLocations(locations);
          }
        if (!departmentIds.isEmpty())
          {
          setDepartmentIds(departmentIds);
          }
        }
      finally
        {
        rs.close();
        }
      }
    finally
      {
      ps.close();
      }
    setActive(criDao.isActive(userId, cm.getContext()));
    }

  public final boolean matches(
          Assignment assignment,
          boolean do_bindvar,
          boolean useFullText,
          List<String> managers,
          Map<Integer, String> employingOrganizations,
          Map<String, Map<String, AttributeValue>> criteria_map,
          List<SearchItem> searchItems,
          String userObjectId,
          List<String> directors)
    {
    int count = Dispatcher.getFlag();
    if (!active)
      {
      return false;
      }
    if (!this.hasCriteria)
      {
      if (!hrProfileLoaded)
        {
        return false;
        }
      if (!hrProfileActive)
        {
        return false;
        }
      }

    if (dateFilterSet)
      {
      if (assignment.getDate() != null)
        {
        if (!dateRange.contains(assignment.getDate()))
          {
          return false;
          }
        if (dateRestriction != null)
          {
          if (dateKind.excludes(assignment, dateRestriction))
            {
            return false;
            }
          }
        }
      else
        {
        if (dateRange.start.orNull() != null
                || dateRange.end.orNull() != null
                || dateRestriction != null)
          {
          return false;
          }
        }
      }

    if (languageId != 9999)
      {
      if (languageId != assignment.getLanguageId())
        {
        return false;
        }
      }

    if (!Validate.isEmpty(organizations))
      {
      boolean found = false;
      for (int i = 0; i < organizations.size(); i++)
        {
        String organizationId = organizations.get(i);
        if (assignment.getOrganizationPath().includes(organizationId))
          {
          found = true;
          }
        if (count != 0)
          {
          break;
          }
        }
      if (!found)
        {
        return false;
        }
      }

    if (!Validate.isEmpty(userGroups))
      {
      boolean found = false;
      for (String userGroupId : userGroups)
        {
        if (managers.contains(userGroupId))
          {
          found = true;
          if (count == 0)
            {
            break;
            }
          }
        if (count != 0)
          {
          break;
          }
        }
      if (!found)
        {
        return false;
        }
      }

    // match simple attributes
    if (attribute1Values != null && attribute1Values.size() > 0)
      {
      boolean found = false;
      for (int i = 0; i < attribute1Values.size(); i++)
        {
        String attributeValue = StringEncoder.decode(
                attribute1Values.get(i));
        if ((!useFullText && attributeValue.equals(assignment.getAttribute(1)))
                || (useFullText
                && containsToken(assignment.getAttribute(1), attributeValue)))
          {
          found = true;
          }
        if (count != 0)
          {
          break;
          }
        }
      if (!found)
        {
        return false;
        }
      }
    if (attribute2Values != null && attribute2Values.size() > 0)
      {
      boolean found = false;
      for (int i = 0; i < attribute2Values.size(); i++)
        {
        String attributeValue_1 = StringEncoder.decode(
                attribute2Values.get(i));
        if ((!useFullText && attributeValue_1.equals(assignment.getAttribute(2)))
                || (useFullText
                && containsToken(assignment.getAttribute(2), attributeValue_1)))
          {
          found = true;
          }
        if (count != 0)
          {
          break;
          }
        }
      if (!found)
        {
        return false;
        }
      }

    if (attribute3Values != null && attribute3Values.size() > 0)
      {
      boolean found = false;
      for (int i = 0; i < attribute3Values.size(); i++)
        {
        String attributeValue_2 = StringEncoder.decode(
                attribute3Values.get(i));
        if (do_bindvar)
          {
          if ((useFullText
                  && (containsToken(assignment.getAttribute(3), attributeValue_2)
                  || containsToken(assignment.getAttribute(4), attributeValue_2)
                  || containsToken(assignment.getAttribute(5), attributeValue_2)))
                  || (!useFullText
                  && (attributeValue_2.equals(assignment.getAttribute(3))
                  || attributeValue_2.equals(assignment.getAttribute(4))
                  || attributeValue_2.equals(assignment.getAttribute(5))))
                  )
            {
            found = true;
            }
          }
        else
          {
          if ((!useFullText && attributeValue_2.equals(assignment.getAttribute(3)))
                  || (useFullText
                  && containsToken(assignment.getAttribute(3), attributeValue_2)))
            {
            found = true;
            }
          }
        if (count != 0)
          {
          break;
          }
        }
      if (!found)
        {
        return false;
        }
      }
    if (attribute4Values != null && attribute4Values.size() > 0)
      {
      boolean found = false;
      for (int i = 0; i < attribute4Values.size(); i++)
        {
        String attributeValue_3 = StringEncoder.decode(
                attribute4Values.get(i));
        if ((!useFullText && attributeValue_3.equals(assignment.getAttribute(4)))
                || (useFullText
                && containsToken(assignment.getAttribute(4), attributeValue_3)))
          {
          found = true;
          }
        if (count != 0)
          {
          break;
          }
        }
      if (!found)
        {
        return false;
        }
      }

    if (attribute5Values != null && attribute5Values.size() > 0)
      {
      boolean found = false;
      for (int i = 0; i < attribute5Values.size(); i++)
        {
        String attributeValue_4 = StringEncoder.decode(
                attribute5Values.get(i));
        if ((!useFullText && attributeValue_4.equals(assignment.getAttribute(5)))
                || (useFullText
                && containsToken(assignment.getAttribute(5), attributeValue_4)))
          {
          found = true;
          }
        if (count != 0)
          {
          break;
          }
        }
      if (!found)
        {
        return false;
        }
      }

    if (this.attribute6Values != null && this.attribute6Values.size() > 0)
      {
      boolean found = false;
      for (int i = 0; i < attribute6Values.size(); i++)
        {
        String attributeValue_5 = StringEncoder.decode(
                this.attribute6Values.get(i));
        if ((!useFullText && attributeValue_5.equals(assignment.getAttribute(6)))
                || (useFullText
                && containsToken(assignment.getAttribute(6), attributeValue_5)))
          {
          found = true;
          }
        if (count != 0)
          {
          break;
          }
        }
      if (!found)
        {
        return false;
        }
      }

    if (attribute7Values != null && attribute7Values.size() > 0)
      {
      boolean found = false;
      for (int i = 0; i < attribute7Values.size(); i++)
        {
        String attributeValue_6 = StringEncoder.decode(
                attribute7Values.get(i));
        if ((!useFullText && attributeValue_6.equals(assignment.getAttribute(7)))
                || (useFullText
                && containsToken(assignment.getAttribute(7), attributeValue_6)))
          {
          found = true;
          }
        if (count != 0)
          {
          break;
          }
        }
      if (!found)
        {
        return false;
        }
      }

    if (attribute8Values != null && attribute8Values.size() > 0)
      {
      boolean found = false;
      for (int i = 0; i < attribute8Values.size(); i++)
        {
        String attributeValue_7 = StringEncoder.decode(
                attribute8Values.get(i));
        if ((!useFullText && attributeValue_7.equals(assignment.getAttribute(8)))
                || (useFullText
                && containsToken(assignment.getAttribute(8), attributeValue_7)))
          {
          found = true;
          }
        if (count != 0)
          {
          break;
          }
        }
      if (!found)
        {
        return false;
        }
      }

    if (!this.matchesNames(directors))
      {
      return matchesUser(assignment.getId(),
              decode(-13770, 1792));
      }
    if (!matchesEmployment(assignment, employingOrganizations, searchItems, userObjectId))
      {
      return false;
      }
    if (!matchesDynamicAttributes(assignment, criteria_map))
      {
      return false;
      }

    if (hrProfileLoaded && hrProfileActive)
      {
      return matchesHrProfile(assignment);
      }
    return true;
    }

  private final static boolean containsToken(String value, String token)
    {
    int count = Dispatcher.getFlag();
    StringTokenizer st = new StringTokenizer(value, "");
    while (st.hasMoreTokens())
      {
      String valueToken = st.nextToken();
      if (!Validate.isBlank(valueToken) && valueToken.trim().equals(token))
        {
        return true;
        }
      if (count != 0)
        {
        break;
        }
      }
    return false;
    }

  public final boolean isActive()
    {
    return active;
    }

  protected final void setActive(boolean b)
    {
    active = b;
    }

  public final void setHrProfile(HrProfile hrProfile)
    {
    this.hrProfile = hrProfile;
    }

  private final int addValueList(
          Connection c,
          QueryBuilder qb,
          List<String> values,
          String singleValue,
          CriteriaField cf)
    {
    int count = Dispatcher.getFlag();
    List<String> allValues = new ArrayList<String>(
            values == null ? 0 : values.size());
    if (!Validate.isBlank(singleValue))
      {
      List<String> valueList = new ArrayList<String>();
      splitInto(valueList, singleValue);

      for (String value : valueList)
        {
        if (!Validate.isBlank(value))
          {
          allValues.add(value);
          }
        if (count != 0)
          {
          break;
          }
        }
      }

    if (!Validate.isEmpty(values))
      {
      for (String value : values)
        {
        if (!Validate.isBlank(value))
          {
          allValues.add(value);
          }
        if (count != 0)
          {
          break;
          }
        }
      }

    if (allValues.isEmpty())
      { // nothing to add
      return 0;
      }

    qb.addValues(c, allValues, cf, userId, companyId);
    return allValues.size();
    }

  private final int addValue(
          Connection c,
          QueryBuilder qb,
          String value,
          CriteriaField cf)
    {
    if (Validate.isBlank(value))
      {
      return 0;
      }
    if (CriteriaField.HR_REG_OR_TEMP != cf && CriteriaField.HR_FULL_OR_PART != cf
            || !value.equals(""))
      {
      qb.addCriterion(c, value, cf, userId, null, null, null, null, companyId);
      return 1;
      }
    else
      {
      return 0;
      }
    }

  private final int addDateRange(
          Connection c,
          QueryBuilder qb,
          Range<Timestamp> dateRange,
          AttributeKind dateKind,
          Restriction restriction,
          CriteriaField cf,
          String sql)
    {
    if (dateRange.start.orNull() == null
            && dateRange.end.orNull() == null
            && restriction == null)
      {
      return 0;
      }
    qb.addCriterion(c,
            sql, cf,
            userId,
            dateRange.start.orNull(), dateRange.end.orNull(),
            dateKind, restriction, companyId);
    return 1;
    }

  private final boolean matchesHrProfile(Assignment assignment)
    {
    int count = Dispatcher.getFlag();

    if (assignment.getHrInfo().getReturnDate() != null)
      {
      if (hrProfile.returnDate.start.orNull() != null)
        {
        if (hrProfile.returnDate.start.orNull().after(
                assignment.getHrInfo().getReturnDate()))
          {
          return false;
          }
        }
      if (hrProfile.returnDate.end.orNull() != null)
        {
        if (hrProfile.returnDate.end.orNull().before(
                assignment.getHrInfo().getReturnDate()))
          {
          return false;
          }
        }
      }
    else
      {
      if (hrProfile.returnDate.start.orNull() != null
              || hrProfile.returnDate.end.orNull() != null)
        {
        // if anything is set, null cannot match..
        return false;
        }
      }

    if (!Validate.isBlank(hrProfile.consultant)
            && !hrProfile.consultant.equals(
            assignment.getHrInfo().getConsultant()))
      {
      return false;
      }

    if (!Validate.isBlank(hrProfile.fullOrPart)
            && !"".equalsIgnoreCase(hrProfile.fullOrPart)
            && !hrProfile.fullOrPart.equals(
            assignment.getHrInfo().getFullOrPart()))
      {
      return false;
      }

    if (!Validate.isBlank(hrProfile.regOrTemp)
            && !"".equalsIgnoreCase(hrProfile.regOrTemp)
            && !hrProfile.regOrTemp.equals(
            assignment.getHrInfo().getRegOrTemp()))
      {
      return false;
      }

    if (!Validate.isBlank(hrProfile.language)
            && !hrProfile.language.equals(
            assignment.getHrInfo().getLanguage()))
      {
      return false;
      }

    if (hrProfile.employmentStatus != UserAttributes2.EmploymentStatus.UNKNOWN
            && hrProfile.employmentStatus != assignment.getHrInfo().getEmploymentStatus())
      {
      return false;
      }

    if (hrProfile.locations != null
            && hrProfile.locations.size() > 0)
      {
      boolean match = false;
      for (int i = 0; i < hrProfile.locations.size();
              i++)
        {
        if (hrProfile.locations.get(i).equals(
                assignment.getHrInfo().getLocation()))
          {
          match = true;
          }
        if (count != 0)
          {
          break;
          }
        }
      if (!match)
        {
        return false;
        }
      }

    if (hrProfile.taxLocations != null
            && hrProfile.taxLocations.size() > 0)
      {
      boolean match = false;
      for (int i = 0; i < hrProfile.taxLocations.size();
              i++)
        {
        if (hrProfile.taxLocations.get(i).equals(assignment.getHrInfo().getTaxLocation()))
          {
          match = true;
          }
        if (count != 0)
          {
          break;
          }
        }
      if (!match)
        {
        return false;
        }
      }

    if (hrProfileActive)
      {
      return true;
      }
    return false;
    }

  public int getOffset()
    {
    return offset;
    }

  private String decodeToken(String value)
    {
    String replaced = value.replace('+', ' ');
    return StringEncoder.decode(replaced);
    }

  public CriteriaDao createCriteriaDao(Connection c)
    {
    return new CriteriaDao(c);
    }

  @Override
  public UserKey getKeyObject()
    {
    return new UserKey(userId);
    }

  public void setDetailsOnly(boolean b)
    {
    this.detailsOnly = b;
    }

  private String companyId;

  public void setCompanyId(String companyId)
    {
    this.companyId = companyId;
    }

  public String getCompanyId()
    {
    return companyId;
    }

  private static final String[] encodedStrings;

  private static final String[] decodedStrings;

  // unpacks the string table read by decode
  static
    {
    String[] table = new String[6];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0014';
    int position = -1;
    int key = 13;
    boolean lastPart = false;
    while (true)
      {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do
        {
        int mask;
        switch (index % 7)
          {
          case 0:
            mask = 237;
            break;
          case 1:
            mask = 190;
            break;
          case 2:
            mask = 150;
            break;
          case 3:
            mask = 57;
            break;
          case 4:
            mask = 136;
            break;
          case 5:
            mask = 112;
            break;
          default:
            mask = 85;
            break;
          }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
        }
      while (index < chars.length);
      table[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packedLength)
        {
        chunkLength = packed.charAt(position);
        continue;
        }
      if (lastPart)
        {
        break;
        }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u000b';
      position = -1;
      key = 177;
      lastPart = true;
      }
    encodedStrings = table;
    decodedStrings = new String[6];
    TYPE = decode(-13769, -11680);
    }

  // decodes an entry of the string table once and caches it
  private static String decode(int id, int seed)
    {
    int index = (id ^ 0xffffca36) & 0xffff;
    if (decodedStrings[index] == null)
      {
      char[] cs = encodedStrings[index].toCharArray();
      int base;
      switch (cs[0] & 0xff)
        {
        case 0: base = 221; break;
        case 1: base = 100; break;
        case 2: base = 51; break;
        case 3: base = 179; break;
        case 4: base = 169; break;
        case 5: base = 92; break;
        case 6: base = 249; break;
        case 7: base = 130; break;
        case 8: base = 20; break;
        case 9: base = 184; break;
        case 10: base = 220; break;
        case 11: base = 38; break;
        case 12: base = 199; break;
        case 13: base = 187; break;
        case 14: base = 66; break;
        case 15: base = 136; break;
        case 16: base = 143; break;
        case 17: base = 250; break;
        case 18: base = 82; break;
        case 19: base = 55; break;
        case 20: base = 81; break;
        case 21: base = 140; break;
        case 22: base = 95; break;
        case 23: base = 103; break;
        case 24: base = 174; break;
        case 25: base = 6; break;
        case 26: base = 108; break;
        case 27: base = 191; break;
        case 28: base = 173; break;
        case 29: base = 212; break;
        case 30: base = 132; break;
        case 31: base = 144; break;
        case 32: base = 27; break;
        case 33: base = 154; break;
        case 34: base = 127; break;
        case 35: base = 8; break;
        case 36: base = 22; break;
        case 37: base = 158; break;
        case 38: base = 251; break;
        case 39: base = 255; break;
        case 40: base = 121; break;
        case 41: base = 113; break;
        case 42: base = 117; break;
        case 43: base = 157; break;
        case 44: base = 68; break;
        case 45: base = 118; break;
        case 46: base = 44; break;
        case 47: base = 15; break;
        case 48: base = 237; break;
        case 49: base = 219; break;
        case 50: base = 115; break;
        case 51: base = 116; break;
        case 52: base = 31; break;
        case 53: base = 180; break;
        case 54: base = 129; break;
        case 55: base = 79; break;
        case 56: base = 241; break;
        case 57: base = 83; break;
        case 58: base = 24; break;
        case 59: base = 162; break;
        case 60: base = 152; break;
        case 61: base = 139; break;
        case 62: base = 189; break;
        case 63: base = 28; break;
        case 64: base = 14; break;
        case 65: base = 60; break;
        case 66: base = 204; break;
        case 67: base = 56; break;
        case 68: base = 215; break;
        case 69: base = 74; break;
        case 70: base = 88; break;
        case 71: base = 36; break;
        case 72: base = 164; break;
        case 73: base = 105; break;
        case 74: base = 146; break;
        case 75: base = 90; break;
        case 76: base = 94; break;
        case 77: base = 193; break;
        case 78: base = 77; break;
        case 79: base = 185; break;
        case 80: base = 194; break;
        case 81: base = 110; break;
        case 82: base = 228; break;
        case 83: base = 153; break;
        case 84: base = 72; break;
        case 85: base = 151; break;
        case 86: base = 11; break;
        case 87: base = 243; break;
        case 88: base = 84; break;
        case 89: base = 12; break;
        case 90: base = 45; break;
        case 91: base = 133; break;
        case 92: base = 32; break;
        case 93: base = 37; break;
        case 94: base = 63; break;
        case 95: base = 239; break;
        case 96: base = 183; break;
        case 97: base = 104; break;
        case 98: base = 203; break;
        case 99: base = 224; break;
        case 100: base = 192; break;
        case 101: base = 101; break;
        case 102: base = 168; break;
        case 103: base = 57; break;
        case 104: base = 149; break;
        case 105: base = 211; break;
        case 106: base = 188; break;
        case 107: base = 138; break;
        case 108: base = 61; break;
        case 109: base = 80; break;
        case 110: base = 99; break;
        case 111: base = 71; break;
        case 112: base = 89; break;
        case 113: base = 26; break;
        case 114: base = 53; break;
        case 115: base = 244; break;
        case 116: base = 62; break;
        case 117: base = 214; break;
        case 118: base = 128; break;
        case 119: base = 238; break;
        case 120: base = 0; break;
        case 121: base = 137; break;
        case 122: base = 178; break;
        case 123: base = 222; break;
        case 124: base = 226; break;
        case 125: base = 233; break;
        case 126: base = 205; break;
        case 127: base = 10; break;
        case 128: base = 29; break;
        case 129: base = 234; break;
        case 130: base = 148; break;
        case 131: base = 91; break;
        case 132: base = 124; break;
        case 133: base = 67; break;
        case 134: base = 102; break;
        case 135: base = 73; break;
        case 136: base = 107; break;
        case 137: base = 182; break;
        case 138: base = 2; break;
        case 139: base = 54; break;
        case 140: base = 159; break;
        case 141: base = 25; break;
        case 142: base = 245; break;
        case 143: base = 41; break;
        case 144: base = 160; break;
        case 145: base = 208; break;
        case 146: base = 254; break;
        case 147: base = 21; break;
        case 148: base = 236; break;
        case 149: base = 196; break;
        case 150: base = 202; break;
        case 151: base = 114; break;
        case 152: base = 177; break;
        case 153: base = 23; break;
        case 154: base = 48; break;
        case 155: base = 119; break;
        case 156: base = 229; break;
        case 157: base = 7; break;
        case 158: base = 218; break;
        case 159: base = 69; break;
        case 160: base = 190; break;
        case 161: base = 135; break;
        case 162: base = 227; break;
        case 163: base = 109; break;
        case 164: base = 42; break;
        case 165: base = 209; break;
        case 166: base = 197; break;
        case 167: base = 86; break;
        case 168: base = 1; break;
        case 169: base = 134; break;
        case 170: base = 210; break;
        case 171: base = 223; break;
        case 172: base = 195; break;
        case 173: base = 9; break;
        case 174: base = 206; break;
        case 175: base = 165; break;
        case 176: base = 200; break;
        case 177: base = 198; break;
        case 178: base = 141; break;
        case 179: base = 216; break;
        case 180: base = 17; break;
        case 181: base = 171; break;
        case 182: base = 175; break;
        case 183: base = 111; break;
        case 184: base = 126; break;
        case 185: base = 19; break;
        case 186: base = 87; break;
        case 187: base = 98; break;
        case 188: base = 59; break;
        case 189: base = 201; break;
        case 190: base = 207; break;
        case 191: base = 33; break;
        case 192: base = 131; break;
        case 193: base = 213; break;
        case 194: base = 64; break;
        case 195: base = 52; break;
        case 196: base = 58; break;
        case 197: base = 142; break;
        case 198: base = 170; break;
        case 199: base = 30; break;
        case 200: base = 35; break;
        case 201: base = 40; break;
        case 202: base = 16; break;
        case 203: base = 167; break;
        case 204: base = 242; break;
        case 205: base = 120; break;
        case 206: base = 93; break;
        case 207: base = 85; break;
        case 208: base = 155; break;
        case 209: base = 231; break;
        case 210: base = 65; break;
        case 211: base = 18; break;
        case 212: base = 50; break;
        case 213: base = 3; break;
        case 214: base = 47; break;
        case 215: base = 125; break;
        case 216: base = 96; break;
        case 217: base = 43; break;
        case 218: base = 97; break;
        case 219: base = 248; break;
        case 220: base = 240; break;
        case 221: base = 145; break;
        case 222: base = 70; break;
        case 223: base = 217; break;
        case 224: base = 49; break;
        case 225: base = 161; break;
        case 226: base = 232; break;
        case 227: base = 253; break;
        case 228: base = 181; break;
        case 229: base = 252; break;
        case 230: base = 46; break;
        case 231: base = 172; break;
        case 232: base = 166; break;
        case 233: base = 186; break;
        case 234: base = 176; break;
        case 235: base = 34; break;
        case 236: base = 13; break;
        case 237: base = 5; break;
        case 238: base = 122; break;
        case 239: base = 230; break;
        case 240: base = 225; break;
        case 241: base = 76; break;
        case 242: base = 4; break;
        case 243: base = 150; break;
        case 244: base = 247; break;
        case 245: base = 163; break;
        case 246: base = 112; break;
        case 247: base = 246; break;
        case 248: base = 78; break;
        case 249: base = 123; break;
        case 250: base = 106; break;
        case 251: base = 156; break;
        case 252: base = 235; break;
        case 253: base = 75; break;
        case 254: base = 39; break;
        default: base = 147; break;
        }

      int evenKey = (seed & 0xff) - base;
      if (evenKey < 0)
        {
        evenKey += 256;
        }
      int oddKey = ((seed & 0xffff) >>> 8) - base;
      if (oddKey < 0)
        {
        oddKey += 256;
        }

      for (int i = 0; i < cs.length; i++)
        {
        if (i % 2 == 0)
          {
          cs[i] = (char) (cs[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ cs[i]) & 0xff;
          }
        else
          {
          cs[i] = (char) (cs[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ cs[i]) & 0xff;
          }
        }
      decodedStrings[index] = new String(cs).intern();
      }
    return decodedStrings[index];
    }

  }
