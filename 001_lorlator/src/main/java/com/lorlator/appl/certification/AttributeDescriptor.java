package com.lorlator.appl.certification;

import lombok.Value;

/**
 * An attribute shown on a certificate: the bundle keys of its label and value, and the ids they name.
 */
@Value
public class AttributeDescriptor {
    String labelKey;
    String labelId;
    String valueKey;
    String valueId;
}
