package com.lorlator.appl.language;

/**
 * The texts of one language version of a learning object: title, summary, keywords and objectives, with the
 * version's id and language, and whether it is the object's primary version.
 */
public class LanguageSummary {

    private final String courseId;
    private final String title;
    private final String summary;
    private final String keywords;
    private final String objectives;
    private final String bundleId;
    private final String language;
    private final boolean primary;

    public LanguageSummary(String courseId, String title, String summary, String keywords, String objectives,
            String bundleId, String language, boolean primary) {
        this.courseId = courseId;
        this.title = title;
        this.summary = summary;
        this.keywords = keywords;
        this.objectives = objectives;
        this.bundleId = bundleId;
        this.language = language;
        this.primary = primary;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getObjectives() {
        return objectives;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isPrimary() {
        return primary;
    }
}
