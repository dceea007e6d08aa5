package com.lorlator.appl.catalog.dynamicattributes;

/** The kind of value a dynamic attribute holds. Dates are held as milliseconds since the epoch. */
public enum AttributeType {
    FREE_TEXT,
    TEXT_AREA,
    NUMERIC,
    DATE,
    DROP_DOWN,
    FILE;

    /**
     * The search criterion of an attribute of this type; null where the filter does not accept the attribute.
     */
    public com.lorlator.appl.search.criteria.DynamicAttributeCriteria<?> createCriteria(final DynamicAttribute attribute,
            final com.lorlator.appl.search.criteria.CriteriaList criteria, final boolean includeInvisible, final String name,
            final AttributeScope scope, final com.lorlator.dao.appl.filter.SearchFilter searchFilter,
            final CriteriaFilter filter) {
        return filter == null || filter.accepts(attribute)
                ? new com.lorlator.appl.search.criteria.DynamicAttributeCriteria<String>(attribute) : null;
    }
}
