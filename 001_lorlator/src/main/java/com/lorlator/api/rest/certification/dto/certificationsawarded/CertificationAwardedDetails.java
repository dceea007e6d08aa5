/*
 * Groups the details of one awarded certification into named string maps and string lists, with
 * accessors generated by Lombok.
 */
package com.lorlator.api.rest.certification.dto.certificationsawarded;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/** The details of one awarded certification, by section. */
@Data
public class CertificationAwardedDetails {
    private Map<String, String> certDetail;
    private Map<String, String> courseDetail;
    private Map<String, String> learnerDetail;
    private Map<String, String> taskApproverDetail;
    /**
     * Unlike the other fields, which stay null until set, the two instructor maps start empty and
     * keep entries in insertion order.
     */
    private Map<String, String> instructorDetail = new LinkedHashMap<>();
    private Map<String, String> instructorDaDetail = new LinkedHashMap<>();
    private List<String> objectiveList;
    private List<String> moduleAttributeList;
    private List<String> certificateAttributeList;
    private List<String> userAttributeList;
    private List<String> userAttributeExtensionList;
}
