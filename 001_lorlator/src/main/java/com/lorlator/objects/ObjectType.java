package com.lorlator.objects;

/**
 * Types of the objects that permissions are granted on. An object's permission key is the type's
 * key prefix followed by the object's id.
 */
public enum ObjectType {
    UNKNOWN,
    ADMIN_ORGS,
    APPRAISAL_TEMPLATE,
    CATALOG,
    CATALOG_SCHEDULE,
    CATALOG_SUBJECT,
    CATEGORY,
    CERTIFICATION,
    CERTIFICATION_POOL,
    COMPETENCY,
    COMPETENCY_APPROVAL,
    COMPETENCY_ASSESSMENT_TEMPLATE,
    COMPETENCY_CATALOG,
    COURSEWARE,
    ENROLLMENT_POLICY,
    EQUIVALENCY_RULE_TARGET,
    EQUIVALENCY_RULE_TARGET_INCLUDE_INACTIVE,
    EXTERNAL_LINK,
    FORUM,
    FORUM_CATEGORY,
    JOB_PROFILE,
    JOB_PROFILE_CATALOG,
    LANGUAGE_BUNDLE,
    LEARNING_OBJECT,
    LO_SESSION,
    NEWS,
    NEWS_CATEGORY,
    ORGANIZATION,
    PERMISSION_TEMPLATE_SETUP,
    PERSON_EQUIVALENCY_RULE_TARGET,
    QUESTION,
    QUESTION_POOL,
    REPORT_WIZARD,
    STANDARD_REPORT,
    SUPERVISOR_ASSESSMENT,
    TERMS_OF_USE_TARGET,
    TEST,
    TEST_POOL,
    TEST_REVIEW,
    THIRD_PARTY_TRANSCRIPT_VIEWING_PERMISSION,
    TRAINING_CENTER,
    USER_ATTRIBUTE_EXTENSION,
    USER_ATTRIBUTE_EXTENSION_VALUE,
    USER_GROUP,
    USER_TARGETING_TEMPLATE,
    VISIBLE_NO_LOGICAL_DELETED_USER,
    VISIBLE_ORG,
    VISIBLE_PARTICIPANT,
    VISIBLE_USER;

    /** The type's code, as stored with permissions. */
    public String getCode() {
        return name();
    }

    /** The type's label: its code. */
    public String getLabel() {
        return getCode();
    }

    /** The resource key of the type's label: its label. */
    public String getLabelKey() {
        return getLabel();
    }

    /** The type's numeric id. */
    public int getId() {
        return ordinal();
    }

    /** Prefix of the permission keys of this type's objects. */
    public String getKeyPrefix() {
        return name() + ':';
    }

    public String getPrefix() {
        return getKeyPrefix();
    }

    /** The condition that keeps the objects of this type that permissions are held on. */
    public com.lorlator.appl.permission.PermissionValue createPermission() {
        return new com.lorlator.appl.permission.PermissionValue(this);
    }

    /** The type whose permission decides who may set this type's permissions: the type itself. */
    public ObjectType getParent() {
        return this;
    }

    /** The type with the code, or null if there is none. */
    public static ObjectType fromCode(final String code) {
        for (final ObjectType type : values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        return null;
    }
}
