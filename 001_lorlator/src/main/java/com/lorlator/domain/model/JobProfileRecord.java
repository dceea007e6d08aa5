package com.lorlator.domain.model;

import com.lorlator.dao.question.LanguageBundle2;

/**
 * A job profile as stored: id, code, image, catalog, how many competencies it asks for (0: only the mandatory
 * ones), whether users may assign it to themselves, whether it is active, and its primary language bundle.
 */
public class JobProfileRecord {

    private final String id;
    private final String code;
    private final String imageFile;
    private final int catalogId;
    private final int minimumCompetencyCount;
    private final boolean selfServiceAllowed;
    public final boolean active;
    private final LanguageBundle2 primaryBundle;

    public JobProfileRecord(final String id, final String code, final String imageFile, final int catalogId,
            final int minimumCompetencyCount, final boolean selfServiceAllowed, final boolean active,
            final LanguageBundle2 primaryBundle) {
        this.id = id;
        this.code = code;
        this.imageFile = imageFile;
        this.catalogId = catalogId;
        this.minimumCompetencyCount = minimumCompetencyCount;
        this.selfServiceAllowed = selfServiceAllowed;
        this.active = active;
        this.primaryBundle = primaryBundle;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getImageFile() {
        return imageFile;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public int getMinimumCompetencyCount() {
        return minimumCompetencyCount;
    }

    public boolean isSelfServiceAllowed() {
        return selfServiceAllowed;
    }

    public LanguageBundle2 getPrimaryBundle() {
        return primaryBundle;
    }
}
