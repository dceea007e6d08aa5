package com.lorlator.appl.certification;

import java.util.List;
import java.util.Map;

import com.lorlator.util.Pair;

import lombok.Value;

/**
 * What a certificate shows: its attribute values by name, and the lists of its sections.
 */
@Value
public class CertificateData {
    Map<String, String> attributeValues;
    List<String> objectives;
    List<AttributeDescriptor> moduleAttributes;
    List<AttributeDescriptor> certificateAttributes;
    List<Pair<String, String>> userAttributes;
    List<AttributeDescriptor> userAttributeExtensions;
    Map<String, String> instructorValues;
}
