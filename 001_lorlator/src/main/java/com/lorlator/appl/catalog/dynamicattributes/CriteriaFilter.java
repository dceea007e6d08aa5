package com.lorlator.appl.catalog.dynamicattributes;

/** Chooses the dynamic attributes that search criteria are offered for. */
public interface CriteriaFilter {

    boolean accepts(DynamicAttribute attribute);
}
