/*
 * Filter predicate that delegates to AttributeGroup.isKnownAttribute, so filterKnownAttributes
 * keeps only attributes whose code is in a group's ordinal map.
 */
package com.lorlator.custom.porsche.attributes;

import com.google.common.base.Predicate;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;

final class KnownAttributePredicate implements Predicate<DynamicAttribute> {

    @Override
    public boolean apply( DynamicAttribute dynamicAttribute ) {
        return AttributeGroup.isKnownAttribute( dynamicAttribute );
    }
}
