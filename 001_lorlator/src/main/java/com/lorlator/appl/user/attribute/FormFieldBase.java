package com.lorlator.appl.user.attribute;

import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.AttributeDefinition;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.UserContext;
import com.lorlator.appl.user.UserForm;
import com.lorlator.appl.permission.PermissionChecker2;
import com.lorlator.format.IdFormat2;
import com.lorlator.core.ContextManager;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.CollectionFilter;
import com.lorlator.util.Comparators;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ecs.Element;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Span;

/**
 * The base implementation of all form fields
 */
public abstract class FormFieldBase
{
    public abstract void render(PageContext pc, Element parent, Assignment assignment, boolean editable,
            Map<FieldsetKey, Object> fieldsetDefinitions, Map<FieldsetKey, String> formContextValues);

    public void preprocess(UserContext context)
    {

    }

    public abstract void updateFromForm(UserForm form);

    public void afterUpdate(UserForm form)
    {
        // By default, doesn't do anything
    }

    @Deprecated
    protected boolean isCustomEnabled(PageContext pageContext)
    {
        if (pageContext.getContextManager().getConfiguration().getUserSettings().isCustomFeatureEnabled())
        {
            return com.lorlator.custom.computerbookshops.web.access.CustomAccess.isAllowed(pageContext);
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns the passed values that are accepted by a {@link NameMatcher} for the given definition name.
     * 
     * @param definitionName
     *            the name of the definition
     * @param valuesToFilterOut
     *            the values to filter, may be null
     * @return the accepted values, empty if no values were passed
     */
    protected Set<String> filterValues(final String definitionName, String[] valuesToFilterOut)
    {
        if (valuesToFilterOut == null)
        {
            return Collections.emptySet();
        }

        final List<String> list = Arrays.asList(valuesToFilterOut);
        return new HashSet<String>(CollectionFilter.filter(list, Comparators.toFilter(new NameMatcher(this, definitionName))));

    }

    /**
     * Checks whether the selected value and the passed roles may be assigned. Stops at the first role that is not
     * permitted.
     * 
     * @return 0 if everything is permitted, otherwise an error code
     */
    protected int checkPermissions(ContextManager cm, Connection connection, PermittedObjectPool pop,
            Assignment assignment, String currentDefinitionName, String selectedSpecValue, String[] roles)
    {
        int result = 0;
        PermissionChecker2 permissionChecker2 = new PermissionChecker2(pop, assignment);
        if ((currentDefinitionName.equals("")) && (!assignment.isNewUserAllowed()))
        {
            result = 102;
        }

        String userKey = assignment.getUserKey(cm);

        if (!cm.getRequestPermissions().isAllowed(userKey, currentDefinitionName, selectedSpecValue))
        {
            result = 201;
        }
        if (!currentDefinitionName.equals(selectedSpecValue) && !permissionChecker2.isPermitted(selectedSpecValue))
        {
            result = 201;
        }

        if (roles != null)
        {
            for (String role : roles)
            {
                if (!cm.getRequestPermissions().isAllowed(userKey, currentDefinitionName, role))
                {
                    return 201;
                }
                if (!permissionChecker2.isPermitted(role))
                {
                    return 201;
                }
            }
        }
        return result;
    }

    protected boolean isEditable(PageContext pageContext)
    {
        final boolean canChangeUserId = pageContext.getContextManager().getConfiguration().getUserSettings().canChangeUserId();
        final boolean canModifyUserId = pageContext.getContextManager().getConfiguration().getUserSettings().canModifyUserId();
        return canChangeUserId || canModifyUserId;
    }

    /**
     * Checks the user's value of the main attribute definition against the default value of that definition.
     * 
     * @param pc
     *            The PageContext
     * @param user
     *            The user whose values are checked
     * @return false if there is no main definition or the user's value is its default value, true otherwise.
     */
    public static boolean hasChangedPrimary(PageContext pc, Assignment user)
    {
        boolean different = true;
        boolean foundMain = false;
        Map<Integer, AttributeDefinition> definitions = pc.getContextManager().getServerSideInfo()
                .getAttributeRegistry().getDefinitions();

        IdFormat2 titleAndIdFormat = pc.getTitleAndIdFormat();
        PermittedObjectPool pop = pc.getContextManager().getPermittedObjectPool(pc.assignment().get().getId(),
                ((TransactionContext) pc).getConnection());

        int mainKey = -1;
        for (Map.Entry<Integer, AttributeDefinition> defEntry : definitions.entrySet())
        {
            if (defEntry.getValue().getName().equalsIgnoreCase(KEYNAME))
            {
                mainKey = defEntry.getKey();
                foundMain = true;
            }
            Map<String, com.lorlator.appl.user.AttributeValue> tempMap = defEntry.getValue().getValues();
            Map<String, String> namesAndTitles = UserAttributesFieldsetBuilder.formatValues(pop, tempMap,
                    user.getAttribute(defEntry.getKey()), titleAndIdFormat);
            String mainTitle = UserAttributesFieldsetBuilder.findDefaultKey(tempMap);

            String selectedValue = user.getAttribute(defEntry.getKey());
            if (!tempMap.isEmpty())
            {
                for (Map.Entry<String, String> entry : namesAndTitles.entrySet())
                {
                    if (entry.getKey().equals(user.getAttribute(defEntry.getKey())))
                    {
                        selectedValue = entry.getValue();
                        if ((mainKey == defEntry.getKey()) && entry.getKey().equalsIgnoreCase(mainTitle))
                        {
                            different = false;
                        }
                    }
                }
            }
        }
        // Without a main definition there is nothing to compare
        if (!foundMain)
        {
            return false;
        }

        return different;
    }

    protected void addLabeledField(FieldSet parent, String fieldId, boolean editable, String labelText,
            String formField, String localizedLabel)
    {
        Label label = new Label();
        label.addElement(localizedLabel);
        parent.addElement(label);

        if (editable)
        {
            parent.addElement(new Span(labelText));
        }
        else
        {
            label.setFor(fieldId);
            parent.addElement(formField);
        }
    }

    private static final String KEYNAME;
    static
    {
        KEYNAME = "".intern();
    }

    private static String[] strings = new String[4];

    public static void setStrings(final String[] theStrings)
    {
        strings = theStrings;
    }

    public static String[] getStrings()
    {
        return strings;
    }
}
