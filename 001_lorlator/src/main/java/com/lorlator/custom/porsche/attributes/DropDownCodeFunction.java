package com.lorlator.custom.porsche.attributes;

import com.google.common.base.Function;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;

/**
 * Maps a drop-down attribute to its code and any other attribute to null.
 */
final class DropDownCodeFunction implements Function<DynamicAttribute,String> {

    @Override
    public String apply(DynamicAttribute attr) {
        if( attr.getType() == AttributeType.DROP_DOWN ) {
            return attr.getCode();
        }

        return null;
    }


}
