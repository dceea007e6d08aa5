/*
 * Holds one competency line of the R140 report: its group, the competency's id, title and
 * description, and the level name and target level, all fixed by the constructor and read through
 * getters. The constructor also takes competencyCode, levelId and sortOrder but keeps none of
 * them. A static strict-mode flag sits beside the instance data and belongs to the class, not to
 * any one competency.
 */
package com.lorlator.newreports.generators.dao.r140;

/** A competency of the competency matrix report (R140) with its group and its target level. */
public class R140CompetencyDTO {

    /**
     * False until setStrictMode is called.
     */
    private static boolean strictMode;

    private final String groupId;

    private final String groupName;

    private final String competencyId;

    private final String title;

    private final String description;

    private final String levelName;

    private final String targetLevel;

    public R140CompetencyDTO(String groupId, String groupName, String competencyId, String competencyCode, String title, String description,
            String levelId, String levelName, String targetLevel, String sortOrder) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.competencyId = competencyId;
        this.title = title;
        this.description = description;
        this.levelName = levelName;
        this.targetLevel = targetLevel;
    }

    public static void setStrictMode(boolean value) {
        // Sets the flag for the whole class at once, so every instance sees the same value.
        strictMode = value;
    }

    public static boolean isStrictMode() {
        return strictMode;
    }

    /** Always true: each user's cell shows the user's level where the user has one. */
    public static boolean isCompactMode() {
        return true;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getCompetencyId() {
        return competencyId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getTargetLevel() {
        return targetLevel;
    }
}
