package com.lorlator.appl.question.criteria;

import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.CriteriaFilter;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.search.criteria.CriteriaList;
import com.lorlator.appl.search.criteria.DynamicAttributeCriteria;
import com.lorlator.appl.user.search.criteria.CriteriaItem;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.attribute.DynamicAttributeDao;
import com.lorlator.dao.appl.filter.SearchFilter;
import com.lorlator.format.IdFormat2;
import com.lorlator.objects.ObjectType;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/** Builds the search criteria of a scope's dynamic attributes. */
public final class CriteriaFactory {

    private CriteriaFactory() {
    }

    /**
     * One criterion for each attribute of the scope that the filter accepts (all where the filter is null);
     * with an object type, only for the attributes that the pool permits of that type. Hidden attributes
     * count only with includeInvisible.
     */
    public static List<CriteriaItem> createCriteria(final CriteriaList criteria, final ContextManager contextManager,
                                                    final Connection connection, final String userId,
                                                    final IdFormat2 titleAndIdFormat, final boolean includeInvisible,
                                                    final String name, final AttributeScope scope,
                                                    final ObjectType objectType, final CriteriaFilter filter,
                                                    final SearchFilter searchFilter, final PermittedObjectPool pool) {
        final List<String> permitted = objectType == null ? null : pool.getObjectIds(objectType);
        final List<CriteriaItem> items = new ArrayList<>();
        for (final DynamicAttribute attribute
                : new DynamicAttributeDao(connection).getAttributeList(scope, includeInvisible).getAttributes()) {
            if ((filter == null || filter.accepts(attribute))
                    && (permitted == null || permitted.contains(attribute.getAttributeId()))) {
                items.add(new DynamicAttributeCriteria(attribute));
            }
        }
        return items;
    }
}
